/*
 * Traces the run of a chain of Maquina steps as nodes of a Swing tree, with each running trace on
 * its own thread. run() follows maquinaActual through proxima, executes each step's accion on
 * arrayOfTapes with dicMetavalores, and inserts one child per step through the shared
 * DefaultTreeModel. A Submaquina step runs a nested trace on another thread and waits for it. An
 * EnlaceCompuesto either continues in place or forks a new NodeTreeTrace, with copied tapes, for
 * each non-cyclic link that holds. Traces sharing one SharedInteger take turns under its monitor,
 * count their steps in it and stop once it passes the global maximum.
 */
package cl.jtv;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/* Esta clase representa la traza del algoritmo en el JTree */
public class NodeTreeTrace extends DefaultMutableTreeNode implements Runnable {
	public Maquina maquina;
	public ContextoSubmaquina contextoSubmaquina;
	public Maquina playMachine;
	public Maquina parentPlayMachine;
	/**
	 * Set by the calling trace after a nested run finishes, to the tree path of the node that
	 * represents this submachine call.
	 */
	public TreeNode[] parentTreePath;
	public static Boolean contextChange=Boolean.FALSE;
	public static Boolean runningValueChange=Boolean.FALSE;
	public boolean flagAOT0=true; // Si es true, run() guarda una copia de las cintas en arrayOfTapes0

	/**
	 * For a submachine's root trace, the trace that started it; assigned before the nested thread
	 * starts.
	 */
	public NodeTreeTrace parentRootTreeTrace;
	/**
	 * Tape copies taken at the start of run() when flagAOT0 is true.
	 */
	public Cinta[] arrayOfTapes0; 
	/**
	 * Tape copies taken after the run loop; the error paths that return early leave this
	 * unassigned.
	 */
	public Cinta[] arrayOfTapes1; 

	
	/**
	 * Bindings read by conditions and written by actions; a forked branch receives the dictionary
	 * held by its link's result.
	 */
	public DiccionarioMetavalores dicMetavalores;
    /**
     * Bound to this node by the first two constructors; the other constructors leave it null, so
     * setThread must come before start.
     */
    Thread thread;
    private Maquina maquinaNodo;
	private Maquina maquinaActual; // Maquina que se ejecuta en el paso actual
	private Maquina ultimaMaquina; // Ultima maquina ejecutada
	private Cinta cintaDummy;
	public Cinta[] arrayOfTapes;
	public Simbolo simboloEscrito;
	/**
	 * Counter and lock shared by the traces of one run; a submachine trace gets a fresh one.
	 */
	private SharedInteger numOfNodes; 
	private boolean esPrincipal; // Principal o no
	private int indiceO; 
	private NodeTreeTrace rootTreeTrace;
	public NodeTreeTrace choosedNodeND=null;
	private DefaultTreeModel dtm;
	
	private JTree jtree; 
	private int iconValue;

	/**
	 * Outcome read by a calling trace after join: 4 when the chain or every link ran out, 1 when a
	 * step failed, 7 on error, 5 when forked, 6 at the node limit, 0 while running.
	 */
	int estado=0;

	
	public DefaultMutableTreeNode realTree;
	public NodeTreeTrace(String n, SharedInteger numOfNodes, boolean esPrincipal, NodeTreeTrace rootTreeTrace, DefaultTreeModel dtm, JTree jt) {
		super(n);
		this.numOfNodes=numOfNodes;
		thread = new Thread(this);
		this.esPrincipal=esPrincipal;
		indiceO=0;
		this.rootTreeTrace=rootTreeTrace;
		this.dtm=dtm;
		dicMetavalores=new DiccionarioMetavalores();
		jtree=jt;
	}
	
	/**
	 * Used for forked branches; unlike the constructor above it creates no dictionary, so the
	 * creator assigns dicMetavalores before starting it.
	 */
	public NodeTreeTrace(SharedInteger numOfNodes, boolean esPrincipal, NodeTreeTrace rootTreeTrace, DefaultTreeModel dtm, JTree jt) {
		this.numOfNodes=numOfNodes;
		thread = new Thread(this);
		this.esPrincipal=esPrincipal;
		indiceO=0;
		this.rootTreeTrace=rootTreeTrace;
		this.dtm=dtm;
		jtree=jt;
	}

	/**
	 * Bare node used for step, end and error markers; every field comes from setters and it has no
	 * thread.
	 */
	public NodeTreeTrace() {
	}

	/**
	 * When wrapping another NodeTreeTrace, copies its tree, model and root so that the new node
	 * inserts into the same model.
	 */
	public NodeTreeTrace(Object userObject) {
		super(userObject);
		if (userObject instanceof NodeTreeTrace) {
			setJTree(((NodeTreeTrace)userObject).getJTree());
			setTreeModel(((NodeTreeTrace)userObject).getTreeModel());
			setRootTreeTrace(((NodeTreeTrace)userObject).getRootTreeTrace());
		}
	}

	public void setNumOfNodes(SharedInteger _val){numOfNodes=_val;}

	public SharedInteger getNumOfNodes(){return numOfNodes;}

	public void setRootTreeTrace(NodeTreeTrace _val){rootTreeTrace=_val;}

	public void setTreeModel(DefaultTreeModel _val){dtm=_val;}

	public void setJTree(JTree _val){jtree=_val;}

	public NodeTreeTrace getRootTreeTrace(){return rootTreeTrace;}

	public DefaultTreeModel getTreeModel(){return dtm;}

	public JTree getJTree(){return jtree;}

	public void setMachine(Maquina _val){
		maquinaNodo=_val;		
	}

	public Maquina getMachine() {
		return maquinaNodo;
	}

	public Maquina getMachine0() {
		return maquinaNodo;
	}

	public void setTape(Cinta _val){
		cintaDummy=_val;
	}

	public Cinta getTape(){return cintaDummy;}

    public void setArrayOfTapes(Cinta[] _val){
            arrayOfTapes=_val;
    }

	/**
	 * Returns a new array of new Cinta objects built from each stored tape, so changing its
	 * entries leaves the stored array as it was; arrayOfTapes must be set first.
	 */
	public Cinta[] getArrayOfTapes(){
		Cinta[] arrayOut=new Cinta[arrayOfTapes.length];
		for(int i=0; i<arrayOfTapes.length; i++){
			arrayOut[i]=new Cinta(arrayOfTapes[i],true);
		}
		return arrayOut;
	}

	public void setIconValue(int value){iconValue=value;}

	public int getIconValue(){return iconValue;}

	/**
	 * A Thread can be started only once, so each start variant works once per thread object.
	 */
	public void start(){
		indiceO=0;
		maquinaActual=maquinaNodo;
        thread.start();
	}

	public void start(DefaultMutableTreeNode node1f){
		// Resumes after node1f: indiceO becomes the index after it among this node's children, and
		// the step is the one after node1f's machine.
		indiceO=getIndex(node1f)+1;
		maquinaActual=(((NodeTreeTrace)node1f).getMachine()).proxima;
        thread.start();
	}

	
	/**
	 * Makes node1f the root that run() passes on to the step, end and error nodes it creates.
	 */
	public void start2(DefaultMutableTreeNode node1f){
		
		rootTreeTrace=(NodeTreeTrace)node1f;
		maquinaActual=maquinaNodo;
        thread.start();
	}

	public void start(DefaultMutableTreeNode node1f, DefaultMutableTreeNode node1p){
		indiceO=node1p.getIndex(node1f)+1;
		rootTreeTrace=(NodeTreeTrace)node1f;
		maquinaActual=maquinaNodo;
        thread.start();
	}

	public void join() throws InterruptedException {
		thread.join();
	}

	/**
	 * Only drops the reference; a thread already running keeps going.
	 */
	public void stop(){
		thread=null;
	}

	public void yield(){
		Thread.yield();
	}

	public void suspend(){}

	public void resume(){}

	public void setThread(Thread _val){thread=_val;}

	public synchronized void waitUntilCondition(int o)throws InterruptedException{
		// Blocks until some run() calls notifyAll on the shared counter, but only when more than
		// one node has been counted.
		if(numOfNodes.getValue()>1)synchronized(numOfNodes){numOfNodes.wait();}
		// After waking, drops the thread reference once the count has reached o.
		if(numOfNodes.getValue()>=o)stop();

	}

	/**
	 * At the limit, this node is removed if it has no children and its thread is dropped, yet nodo
	 * is still inserted under it and counted.
	 */
	public synchronized void incNumOfNodes(int max, DefaultMutableTreeNode nodo)throws InterruptedException{
		synchronized(numOfNodes){
			if(numOfNodes.getValue()>=max){
				if(getChildCount()==0)removeFromParent();
				this.stop();
			}
			dtm.insertNodeInto(nodo,this,this.getChildCount());
			numOfNodes.incrValue();
		}
	}

	public synchronized boolean isLimitOfNodes(int max){
			return numOfNodes.getValue()>=max;
	}


	/**
	 * Every way out of the loop, including errors, calls notifyAll on numOfNodes so threads
	 * waiting on it can wake up.
	 */
	public void run() {
		String mat=" ";
		Enlace enlace=null;


		// Snapshot taken before any step changes the tapes.
		if(flagAOT0){
			arrayOfTapes0=new Cinta[arrayOfTapes.length];
			for(int k=0; k<arrayOfTapes.length; k++){
				arrayOfTapes0[k]=new Cinta(arrayOfTapes[k],true);
			}
		}



		for(;;){
			mat=" ";
			// Holding the shared counter for a whole step makes traces that share it advance one
			// step at a time.
			synchronized(numOfNodes){
				// Chain exhausted: add an end marker with icon 6 that carries the last executed
				// machine, then finish with estado 4.
				if(maquinaActual==null){
					NodeTreeTrace ntTr= new NodeTreeTrace();
					ntTr.setJTree(jtree);
					ntTr.setTreeModel(dtm);
					ntTr.setRootTreeTrace(rootTreeTrace);
					ntTr.setNumOfNodes(numOfNodes);
					ntTr.setIconValue(6);
					ntTr.setUserObject(" ");
					estado=4;
					ntTr.setMachine(ultimaMaquina);
					dtm.insertNodeInto(ntTr,this,this.getChildCount());
					break;
				}
				else if(maquinaActual  instanceof Submaquina){
					NodeTreeTrace ntTr= new NodeTreeTrace();

					ntTr.contextoSubmaquina = new ContextoSubmaquina(((Submaquina)maquinaActual).getNombreLargo());
					
					Submaquina submaquina = (Submaquina)maquinaActual;
					Vector2 v2MC = submaquina.machineComponents;
					int numeroCintasSM = v2MC.getNumeroCintas();
	
					ntTr.contextoSubmaquina.rootTreeTrace.arrayOfTapes=new Cinta[numeroCintasSM];
					
					
					// Slots 1 to numeroCintasSM-1 get new tapes; slot 0 is filled below.
					for(int k=1; k<numeroCintasSM; k++){
						ntTr.contextoSubmaquina.rootTreeTrace.arrayOfTapes[k]= new Cinta(55, Cinta.SEPARACION*k, k+1);
					}
					
					
					// La cinta 0 de la submaquina es la cinta del llamador que le corresponde
					if(!v2MC.isMonocinta() && submaquina.getIndiceCinta()==0){ 
						ntTr.contextoSubmaquina.rootTreeTrace.arrayOfTapes[0]= arrayOfTapes[0]; 
					}
					else if(v2MC.isMonocinta()||submaquina.getIndiceCinta()>0){
						// Slot 0 receives the caller's tape object itself, not a copy, so the
						// submachine's writes appear on that caller tape. For example, indiceCinta
						// 2 maps caller tape 2 to submachine tape 0.
						ntTr.contextoSubmaquina.rootTreeTrace.arrayOfTapes[0]= arrayOfTapes[submaquina.getIndiceCinta()]; 
					}

					ntTr.contextoSubmaquina.rootTreeTrace.parentRootTreeTrace = this;
					
					ntTr.contextoSubmaquina.rootTreeTrace.parentPlayMachine = playMachine;

					ntTr.contextoSubmaquina.rootTreeTrace.setThread(new Thread(ntTr.contextoSubmaquina.rootTreeTrace,"SUM"));
					// Ahora lo que va a correr corresponde al nodo de la propia submaquina
					ntTr.contextoSubmaquina.rootTreeTrace.setAuxMachine(v2MC.inicial);

					ntTr.contextoSubmaquina.rootTreeTrace.playMachine = v2MC.inicial;

					ntTr.contextoSubmaquina.rootTreeTrace.setTreeModel(dtm);
					ntTr.contextoSubmaquina.rootTreeTrace.dicMetavalores=
						new DiccionarioMetavalores(submaquina.variables, submaquina.parametros);
					
					// A separate counter is required because this thread keeps the caller's
					// counter locked while it joins, and a nested thread locking that same counter
					// would block forever.
					ntTr.contextoSubmaquina.rootTreeTrace.numOfNodes=new SharedInteger();
					ntTr.contextoSubmaquina.rootTreeTrace.thread.start(); // Corro el nodo de la submaquina
					try{
						// Waits for the submachine run to end, so its estado is final when it is
						// read below.
						ntTr.contextoSubmaquina.rootTreeTrace.thread.join();
					}catch(InterruptedException ie){
						ie.printStackTrace();
						JOptionPane.showMessageDialog(null, "Se produjo un error durante la ejecución","JTV",JOptionPane.ERROR_MESSAGE); 
						synchronized(numOfNodes){
							try{
								numOfNodes.notifyAll();
							}catch(IllegalMonitorStateException ime){
								ime.printStackTrace();
							}
						}

						return;
					}
					ntTr.setTreeModel(dtm);
					ntTr.setNumOfNodes(numOfNodes);
					ntTr.setIconValue(maquinaActual.getIconValue());
					ntTr.setUserObject(submaquina.getNombreLargo() + "()");
					ntTr.setMachine(maquinaActual);
					dtm.insertNodeInto(ntTr,this,this.getChildCount());
					// Set after the insert so that the path already ends at the new call node.
					ntTr.contextoSubmaquina.rootTreeTrace.parentTreePath=ntTr.getPath(); // Se asocia a la submáquina con el nodo padre del JTree

					// A nested outcome of 1, 7, 5 or 6 becomes this trace's estado and ends it,
					// with a matching icon on the call node; any other outcome moves on to the
					// next step.
					if(ntTr.contextoSubmaquina.rootTreeTrace.estado==1){ 
						ntTr.setIconValue(17);
						ntTr.setUserObject(" ");
						estado=1;
						break;
					}
					else if(ntTr.contextoSubmaquina.rootTreeTrace.estado==7){ 
						ntTr.setIconValue(16);
						estado=7;
						break;
					}
					else if(ntTr.contextoSubmaquina.rootTreeTrace.estado==5){ 
						ntTr.setIconValue(18);
						ntTr.setUserObject(" ");
						estado=5;
						break;
					}
					else if(ntTr.contextoSubmaquina.rootTreeTrace.estado==6){ 
						ntTr.setIconValue(19);
						estado=6;
						break;
					}
					
					
					ultimaMaquina=maquinaActual;
					maquinaActual = maquinaActual.proxima;

					Thread.yield();
					continue;
				}
				boolean contin=false; 
				boolean simple=false;
				if(maquinaActual  instanceof EnlaceCompuesto){ 
					// Evaluates every link on the current tapes; a link whose evaluation throws
					// counts as not holding.
					Enumeration enu=((EnlaceCompuesto)maquinaActual).getEnlaces();
					Vector v=new Vector();
					while(enu.hasMoreElements()){
						Enlace e=(Enlace)enu.nextElement();
						ResultadoEvaluacion re=null;
						try{re=e.condicionEnlace.evaluar(arrayOfTapes,dicMetavalores);
						}catch(Exception ex){System.out.println("ERROR EN EVALUACION");}

						if(re!=null&&re.isResultado()){
							re.setEnlace(e);
							v.add(re);
						}
					}
					Enumeration en=v.elements();
					// When no link holds, add an end marker carrying the machine before the
					// compound link, with estado 4.
					if(v.size()==0){
						NodeTreeTrace ntTr= new NodeTreeTrace();
						ntTr.setJTree(jtree);
						ntTr.setTreeModel(dtm);
						ntTr.setRootTreeTrace(rootTreeTrace);
						ntTr.setNumOfNodes(numOfNodes);
						ntTr.setIconValue(6);
						ntTr.setUserObject(" ");
						estado=4;
						ntTr.setMachine(maquinaActual.previa);
						dtm.insertNodeInto(ntTr,this,this.getChildCount());
						break;
					}else if(v.size()==1)simple=true;

					// Exactly one holding link sets simple, so the trace follows that link in this
					// thread.
					while(en.hasMoreElements()){
						ResultadoEvaluacion re=(ResultadoEvaluacion)en.nextElement();
						enlace=re.getEnlace();
						


						if(!re.isError()){ // Osea NO hay ERROR
							try{
								// In the simple case bindings are written in place; with several
								// holding links each result works on a clone, so branches never
								// see each other's bindings.
								if(simple){
									mat=(re.asignar(dicMetavalores));
									dicMetavalores.setValoresIniciales0();
								}
								else{
									mat=(re.asignar((DiccionarioMetavalores)dicMetavalores.clone()));
									re.dicMetavalores.setValoresIniciales0();
								}
							}catch(Exception e){System.out.println("ERROR EN ASIGNACION");}

							// Cyclic links, and the single holding link, continue in this thread;
							// when several cyclic links hold, each overwrites maquinaActual and
							// the last one is followed.
							if(enlace.esCiclico()||simple){
								contin=true;
								maquinaActual=enlace;
									if(enlace  instanceof AutoEnlace){
										enlace.setIconValue(5);
									}
									else{
										enlace.setIconValue(2);
									}

							}
							else{ // Cada enlace no ciclico se recorre en su propio nodo e hilo
								// A non-cyclic link in a multi-way choice becomes a trace of its
								// own, with its own tape copies, sharing the counter and model;
								// start2(ntTr) makes it its own root.
								NodeTreeTrace ntTr= new NodeTreeTrace(numOfNodes, true, rootTreeTrace, dtm,jtree);
								ntTr.setMachine(enlace);
								

									if(mat.trim().length()!=0)ntTr.setUserObject(mat);
									else ntTr.setUserObject(" ");
								
								Cinta[] clon=new Cinta[arrayOfTapes.length];

								for(int k=0; k<arrayOfTapes.length; k++){
									clon[k]=new Cinta(arrayOfTapes[k]);
								}
								ntTr.setArrayOfTapes(clon);
								ntTr.setNumOfNodes(numOfNodes);
								ntTr.dicMetavalores=re.dicMetavalores;
								ntTr.parentPlayMachine=playMachine;
								ntTr.playMachine=playMachine;
								estado=5;

								dtm.insertNodeInto(ntTr,this,this.getChildCount());
								ntTr.start2(ntTr);
							}

						}else{
							// An error result gets a node with copies of the tapes and the current
							// dictionary, and estado becomes 7.
							NodeTreeTrace nErr= new NodeTreeTrace();
							nErr.setJTree(jtree);
							nErr.setTreeModel(dtm);
							nErr.setRootTreeTrace(rootTreeTrace);
							Cinta[] clon=new Cinta[arrayOfTapes.length];

							for(int k=0; k<arrayOfTapes.length; k++){
								clon[k]=new Cinta(arrayOfTapes[k]);
							}

							nErr.setArrayOfTapes(clon);
							nErr.setNumOfNodes(numOfNodes);
							nErr.dicMetavalores=dicMetavalores;
							estado=7;
							nErr.setMachine(enlace);
							dtm.insertNodeInto(nErr,this,this.getChildCount());

							// With a single holding link the error ends this trace: the node shows
							// the error text, and the thread notifies waiters and returns without
							// taking the final tape snapshot.
							if(simple){
								nErr.setIconValue(9);
								nErr.setUserObject(re.getStrError());

								synchronized(numOfNodes){
									try{
										numOfNodes.notifyAll();
									}catch(IllegalMonitorStateException ime){
										ime.printStackTrace();
									}
								}
								return;
							}

							// With several links, the error text goes in a child under the error
							// node and the remaining results are still handled.
							NodeTreeTrace copyNode = new NodeTreeTrace();
							copyNode.setJTree(jtree);
							copyNode.setTreeModel(dtm);
							copyNode.setRootTreeTrace(rootTreeTrace);
							copyNode.setArrayOfTapes(clon);
							copyNode.setNumOfNodes(numOfNodes);
							copyNode.setIconValue(9);
							copyNode.setMachine(enlace);
							copyNode.setUserObject(re.getStrError());
							copyNode.dicMetavalores=dicMetavalores;
							dtm.insertNodeInto(copyNode,nErr,nErr.getChildCount());

						}
					}if(!contin){
						// Reached when no result kept this trace going, because every choice was
						// forked or failed.
						break; 
					}

				}

				// Step node for the current machine; after a link was followed, mat holds that
				// link's assignment text.
				NodeTreeTrace ntTr= new NodeTreeTrace();

				
				// Se asigna una cadena identificadora propia del elemento que ejecuta el paso.
				if(mat.trim().length()!=0){ ntTr.setUserObject(mat);
				}
				else { ntTr.setUserObject(" ");
				}
				ntTr.setJTree(jtree);
				ntTr.setTreeModel(dtm);
				ntTr.setRootTreeTrace(rootTreeTrace);
				ntTr.setNumOfNodes(numOfNodes);
				ntTr.setIconValue(maquinaActual.getIconValue());
				// Icons 0 and 1 get a blank label; icon 3 is labelled with the machine's name.
				if(ntTr.getIconValue()==0||ntTr.getIconValue()==1){
					ntTr.setUserObject(" ");
				}
				if(ntTr.getIconValue()==3){
					ntTr.setUserObject(maquinaActual.getNombre());
				}
				ntTr.setMachine(maquinaActual);
				// For an icon 3 step whose name is not a symbol name, a successful action turns
				// the label into name=value, using the bound metavalue.
				if(maquinaActual.accion(arrayOfTapes,dicMetavalores)){
					try{
						if(ntTr.getIconValue()==3) {
							if(!CondicionEnlace.isNombreSimbolo(maquinaActual.getNombre())){
								String var = (String)ntTr.getUserObject();
								String mv = (dicMetavalores.getMetavalor(var)).getValor().getNombre();
								ntTr.setUserObject(ntTr.getUserObject() + "=" + mv);
							}
						}
					}catch(Exception mnfe){mnfe.printStackTrace();} 
				}else{
					// A failed step ends the trace. An icon 3 step becomes an error node marked
					// INDEFINIDO with estado 7; any other step gets icon 7 with estado 1.
					if(ntTr.getIconValue()==3){
						ntTr.setIconValue(9);
						ntTr.setUserObject(ntTr.getUserObject()+"=INDEFINIDO");
							estado=7;
					}else{
						ntTr.setIconValue(7);
						estado=1;
					}
					dtm.insertNodeInto(ntTr,this,this.getChildCount());
					break;

				}
				

					try{
						int k=this.getChildCount();
						// A failed insert shows a dialog, notifies waiters and ends the thread.
						dtm.insertNodeInto(ntTr,this,k);
					}catch(Exception ex){
						ex.printStackTrace();
						JOptionPane.showMessageDialog(null, "Se produjo un error durante la ejecución","JTV",JOptionPane.ERROR_MESSAGE); 
						synchronized(numOfNodes){
							try{
								numOfNodes.notifyAll();
							}catch(IllegalMonitorStateException ime){
								ime.printStackTrace();
							}
						}
						return;
					}

				ultimaMaquina=maquinaActual;
				maquinaActual = maquinaActual.proxima;
				// The limit check comes before the increment, so the step that finds the count
				// above the maximum is already in the tree and only a stop node follows it.
				int maxT=numOfNodes.getValue();

				if(maxT>SharedInteger.getMaxValue()){ 
					ntTr=new NodeTreeTrace(); 
					ntTr.setJTree(jtree);
					ntTr.setTreeModel(dtm);
					ntTr.setRootTreeTrace(rootTreeTrace);
					ntTr.setNumOfNodes(numOfNodes);
					// Stop node: icon 6 with estado 4 if the chain has just ended, otherwise icon
					// 4 with estado 6; either way it carries the last executed machine.
					if(maquinaActual==null){
						ntTr.setIconValue(6);
						ntTr.setUserObject(" ");
						estado=4;
					}
					else{
						ntTr.setIconValue(4);
						ntTr.setUserObject(" ");
						estado=6;
					} 
					ntTr.setMachine(ultimaMaquina);
					try{
						dtm.insertNodeInto(ntTr,this,this.getChildCount());
					}catch(Exception ex){
						ex.printStackTrace();
						JOptionPane.showMessageDialog(null, "Se produjo un error durante la ejecución","JTV",JOptionPane.ERROR_MESSAGE); 
						synchronized(numOfNodes){
							try{
								numOfNodes.notifyAll();
							}catch(IllegalMonitorStateException ime){
								ime.printStackTrace();
							}
						}
					}
					break;
				}
				else {
					// Counted while the lock is held, like the increment in incNumOfNodes.
					numOfNodes.incrValue();
				}
				
				Thread.yield(); 
			} 
		} 

		// Snapshot of the tapes as this trace left them.
		arrayOfTapes1=new Cinta[arrayOfTapes.length];
        for(int k=0; k<arrayOfTapes.length; k++){
            arrayOfTapes1[k]=new Cinta(arrayOfTapes[k],true);
        }

        synchronized(numOfNodes){
			try{
				numOfNodes.notifyAll();
				
			}catch(IllegalMonitorStateException ime){
				ime.printStackTrace();
			}
        }

	}


	/**
	 * A leaf walks backwards in preorder to the nearest earlier non-leaf node, or returns null if
	 * none exists; a non-leaf returns itself.
	 */
	public NodeTreeTrace getMyRoot(){
		if(this.isLeaf()){
			DefaultMutableTreeNode n=this;
			while(n!=null&&n.isLeaf()){
				n=n.getPreviousNode();
			}
			return (NodeTreeTrace)n;
		}else return this;
	}


    /**
     * The step pointer that run() follows; set before a submachine trace is started.
     */
    public Maquina getAuxMachine() {
        return maquinaActual;
    }

    public void setAuxMachine(Maquina pil) {
        this.maquinaActual = pil;
    }

	/**
	 * Lists the path from the root to nodo, adding before each path step the leaf children that
	 * precede it. For R with children A (leaf), B and D, where B has the leaf child C, nodo C
	 * gives [R, A, B, C]. A root passed alone appears twice.
	 */
	public static Vector getCompletePathVector(DefaultMutableTreeNode nodo){
		DefaultMutableTreeNode n=nodo;
		Vector v=new Vector();
		Object[] obj= n.getPath();
		for(int i=0; i<obj.length; i++){
			v.add(obj[i]);
			if(obj.length==1){
				v.add(n);
				break;
			}
			if(i==obj.length-1){
				v.remove(obj[i]);
				v.add(n);
				break;
			}
			Enumeration enu=((DefaultMutableTreeNode)obj[i]).children();
			while(enu.hasMoreElements()){
				DefaultMutableTreeNode n2=(DefaultMutableTreeNode)enu.nextElement();
				if(n2.isLeaf () && n2!=n){
					v.add(n2);
				}
				else if(n2.isLeaf () && n2==n){
					v.add(n2);
					return v;
				}
				else if(n2==obj[i+1]){
					break;
				}
			}
		}
		return v;
	}


} // Fin de la clase NodeTreeTrace
