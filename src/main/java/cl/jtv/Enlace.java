package cl.jtv;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.font.FontRenderContext;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

class Enlace extends Maquina {
	public CondicionEnlace condicionEnlace;
	private Vector puntos;	//Lista de puntos intermedios por donde pasa el enlace ( si hay que evitar instrucciones ).

	/** extremos de la maquina */
	private Point p0, p1;
	protected Arrow arrow;

	private int w0, h0, w1, h1;

	int x1, y1;

//-------------------------------------

	static final Font FONT_TRI10 = new Font("TIMESROMAN", Font.PLAIN | Font.ITALIC, 10);
	// Direcciones cardinales
	public static final int COORD_N=0, COORD_S=1, COORD_E=2, COORD_W=3;
	public static final int COORD_NE=4, COORD_NW=5, COORD_SE=6, COORD_SW=7;

	//CONSTRUCTORES
	public Enlace(int x, int y) {
		super(x, y, 0, null, null);
		condicionEnlace= new CondicionEnlace();
		puntos= new Vector();
		arrow= new Arrow();
		setIconValue( 2 );
	}

	public Enlace(int x, int y, Cinta cin, Maquina prev, Maquina prox){
		super(x, y, cin ,prev, prox);
		condicionEnlace= new CondicionEnlace();
		arrow= new Arrow();
		puntos= new Vector();
		setExtremos();
		setIconValue( 2 );
	}

	public Enlace(int x, int y, Cinta cin, Maquina prev, Maquina prox, String _nombre){
		super(x, y, cin ,prev, prox);
		p0=new Point();
		p1=new Point();
		condicionEnlace= new CondicionEnlace();
		arrow= new Arrow();
		puntos= new Vector();
		setExtremos();
		setIconValue(8);
	}

	public Enlace (int x, int y, int _indiceCinta, Maquina prev, Maquina prox) {
		super(x, y, _indiceCinta, prev, prox);
		p0=new Point();
		p1=new Point();
		condicionEnlace= new CondicionEnlace();
		arrow= new Arrow();
		puntos= new Vector();
		setExtremos();
		setIconValue(8);
	}

	public void setPoints () {
		p0=new Point();
		p1=new Point();
		setExtremos();
	}

//------------------------------------
	public void setExtremos () {
		Rectangle2D rect1 = previa.getBounds();
		Rectangle2D rect2 = proxima.getBounds();
		w0= (int)rect1.getWidth();
		h0= (int)rect1.getHeight();
		w1= (int)rect2.getWidth();
		h1= (int)rect2.getHeight();

		if( puntos.isEmpty() ){
			// Picks the closest pair among the four side midpoints of each machine, so a straight
			// link leaves and enters through the facing sides.
			Point[] puntos= getCoord2(w0, h0, w1, h1, previa.x0, previa.y0, proxima.x0, proxima.y0);
			p0= puntos[0];
			p1= puntos[1];
		}else {
			// With bend points, each end is clipped toward its neighbouring bend point instead of
			// toward the other machine.
			Object[] arrayPuntos= puntos.toArray();
			Point pi= (Point)arrayPuntos[0];
			Point pf= (Point)arrayPuntos[arrayPuntos.length-1];
			// The argument order here is height then width, matching getCoord's signature, unlike
			// getCoord2 above.
			p0= getCoord(h0, w0, previa.x0, previa.y0, (int)pi.getX(), (int)pi.getY());
			p1= getCoord(h1, w1, proxima.x0, proxima.y0, (int)pf.getX(), (int)pf.getY());
		}
	}

	public void accion() {}

	public void accion( Cinta _cinta ) {}

	/**
	 * Only a cyclic link moves its own label and bend points. Otherwise the call changes nothing.
	 */
	public void mover(int xi, int yi) {		//NO PINTA NADA
		if( esCiclico() ){
			condicionEnlace.x0= condicionEnlace.x0 + xi;
			condicionEnlace.y0= condicionEnlace.y0 + yi;
			Object[] arrayPuntos= puntos.toArray();
			// The points are moved in place, so anyone holding the vector from getPuntos sees the
			// change.
			for(int i= 0; i < arrayPuntos.length; i++) {		//mueve los puntos del enlace
				((Point)arrayPuntos[i]).setLocation((int)((Point)arrayPuntos[i]).getX()+xi, (int)((Point)arrayPuntos[i]).getY()+yi);
			}
		}
	}

	public void moverPrevia(int xi, int yi) {

	}

	public void moverProxima(int xi, int yi) {

	}

	public void moveRewind() {
	}

	public void moveForward() {
	}

	public void moveForward2() {
	}

	/**
	 * Assumes previa.proxima is an EnlaceCompuesto holding this link. Once its last link goes, the
	 * previous machine is left with no successor.
	 */
	public void deleteMachine( Vector repository ){
		((EnlaceCompuesto)previa.proxima).eliminar(this);
		if( ((EnlaceCompuesto)previa.proxima).getSize() == 0 ) previa.proxima= null;
		repository.remove(this);
	}

	public void dibujar(Graphics g) {
		if( selectedMachine != null && this == selectedMachine ) {
			g.setColor(Color.magenta);
		}else if( JTV.searchedMachine != null && this == JTV.searchedMachine ) {
			g.setColor(Color.pink);
		}else if( playMachine != null && this == playMachine ) {
			g.setColor(Color.red);
		}else {
			g.setColor(Color.black);
		}
		g.setFont(FONT_TRI10);
		setExtremos();
		if( puntos.isEmpty() ){
			g.drawLine((int)p0.getX(), (int)p0.getY(), (int)p1.getX(), (int)p1.getY());
			arrow.drawArrow(g,(int)p0.getX(), (int)p0.getY(), (int)p1.getX(), (int)p1.getY());
			int x0= (int)p0.getX();
			int y0= (int)p0.getY();
			int x1= (int)p1.getX();
			int y1= (int)p1.getY();
			condicionEnlace.setOperandos();
			Rectangle2D rect= FONT_TRI10.getStringBounds(condicionEnlace.getOperandos(), new FontRenderContext(FONT_TRI10.getTransform(), true, true));
			// Sine of the segment angle, from 0 for horizontal to 1 for vertical. Coincident
			// endpoints give 0/0, which is NaN.
			double sin= (Math.abs(y0-y1)/Math.sqrt(Math.pow(y1-y0,2)+Math.pow(x1-x0,2)) );
			// Casting sin to int makes 3*(int)sin equal 3 only for an exactly vertical line,
			// otherwise 0. With width 20 and sin 0, the label is shifted left by 10, centring it
			// on the midpoint.
			condicionEnlace.x0= (x0+x1)/2 + 3*(int)sin - (int)(rect.getWidth()* (1-sin)/2);
			condicionEnlace.y0=(y0+y1)/2;
			condicionEnlace.dibujar(g);
		}else{
			Point auxPoint0= p0;
			Enumeration en= puntos.elements();
			while( en.hasMoreElements() ) {		//dibuja los puntos intermedios
				Point auxPoint1= (Point)en.nextElement();
				// Bend-point handles are drawn only in JTV.ESTADO_PUNTOS and only while no machine
				// is running.
				if( JTV.estadoJTV == JTV.ESTADO_PUNTOS && !Maquina.running ) {
					g.fillRect((int)(auxPoint1.getX()-2.5), (int)(auxPoint1.getY()-2.5), 5, 5);
				}
				g.drawLine((int)auxPoint0.getX(), (int)auxPoint0.getY(), (int)auxPoint1.getX(), (int)auxPoint1.getY());
				auxPoint0= auxPoint1;
			}
			g.drawLine((int)auxPoint0.getX(), (int)auxPoint0.getY(), (int)p1.getX(), (int)p1.getY());
			arrow.drawArrow(g,(int)auxPoint0.getX(), (int)auxPoint0.getY(), (int)p1.getX(), (int)p1.getY());
			int xIni= (int)auxPoint0.getX();
			int yIni= (int)auxPoint0.getY();
			int xFin= (int)p1.getX();
			int yFin= (int)p1.getY();
			condicionEnlace.setOperandos();
			Rectangle2D rect= FONT_TRI10.getStringBounds(condicionEnlace.getOperandos(), new FontRenderContext(FONT_TRI10.getTransform(), true, true));
			double sin= (Math.abs(yIni-yFin)/Math.sqrt(Math.pow(yFin-yIni,2)+Math.pow(xFin-xIni,2)) );
			// Same label placement as the straight case, measured on the last segment only, with a
			// 7 pixel offset for a vertical segment.
			condicionEnlace.x0= (xIni+xFin)/2 + 7*(int)sin - (int)(rect.getWidth() * (1 - sin )/2);
			condicionEnlace.y0=(yIni + yFin)/2;
			condicionEnlace.dibujar(g);
		}
		// no se dibuja si es ciclico
		if( !esCiclico() ){
			super.dibujar(g);
		}
	}

	/**
	 * Reads the current symbol of every tape named on the left side and binds it. Any failure,
	 * such as an index beyond the tape array, is reported as false.
	 */
	public boolean accion(Cinta[] _arrayOfTapes, DiccionarioMetavalores dicMetavalores ) {
		//Asigna los valores a las metavariables de la condicionEnlace
		Enumeration en= condicionEnlace.operandosIzquierdo.keys();
		try{
			while( en.hasMoreElements() ){
				Integer indexCinta= (Integer)en.nextElement();
				Simbolo simbolo= _arrayOfTapes[indexCinta.intValue()].leer();
				condicionEnlace.asignar(simbolo, indexCinta, dicMetavalores);
			}
			return true;
		}
		catch(Exception ex) {
			return false;
		}
	}


	public ResultadoEvaluacion evaluarCondicion(Cinta[] arrayOfTapes, DiccionarioMetavalores dicMetavalores) throws NonSetException {
		return condicionEnlace.evaluar(arrayOfTapes, dicMetavalores);
	}

	/**
	 * The result is the largest index named on either side. With no operands it is 0.
	 */
	public int getMaxIndiceCinta() {
		// reune los indices de cinta de ambos lados de la condicion y retorna el mayor
		Set claves= null;
		Enumeration en= null;
		if( condicionEnlace.operandosDerecho.size() > condicionEnlace.operandosIzquierdo.size()) {
			claves= condicionEnlace.operandosDerecho.keySet();
			en= condicionEnlace.operandosIzquierdo.keys();
		}else {
			claves= condicionEnlace.operandosIzquierdo.keySet();
			en= condicionEnlace.operandosDerecho.keys();
		}
		List list= new ArrayList(claves);
		while( en.hasMoreElements() ){
			Object obj= en.nextElement();
			if( !list.contains(obj) ) list.add(obj);
		}
		if( list.size() == 0 ) return 0;
		return ((Integer)Collections.max(list)).intValue();
	}

	/**
	 * Walks backward from previa. The link is cyclic when proxima is reached before any other
	 * Enlace or the start of the chain.
	 */
	public boolean esCiclico() {
		Maquina auxMaquina= previa;
		while( auxMaquina != null ) {
			if( auxMaquina instanceof Enlace ) {
				return false;
			}else if( auxMaquina == proxima ) {
				return true;
			}
			auxMaquina= auxMaquina.previa;
		}
		return false;
	}

	public void agregaPunto(int x, int y) {
		puntos.add( new Point(x,y) );
	}

	/**
	*	Para la recta con pendiente positiva k=h/w
	*/
	private static double L1(int h, int w, int x0, int y0, int xi){
		return (double)h*xi/w + y0 - h/2.0 - (double)h/w*(x0+w/2.0);
	}

	/**
	*	Para la recta con pendiente negativa k=-h/w
	*/
	private static double L2(int h, int w, int x0, int y0, int xi){
		return -(double)h*xi/w + y0 - h/2.0 + (double)h/w*(x0+w/2.0);
	}

	/**
	*	p(xi,yi) es un punto que no se encuentra en la definición del rectangulo, y h, w son los parametros del rectagulo con esquina SupIzq=(x0,y0).
	*	retorna el punto que se encuentra en algún borde del rectangulo. si p no se encuentra en el rectangulo, el punto que se encuentra es el más cercano en algún borde del rectangulo.
	*/
	private static Point getCoord(int h, int w, int x0, int y0, int xi, int yi){
		double L1= L1(h, w, x0, y0, xi);
		double L2= L2(h, w, x0, y0, xi);
			//caso N
		if( L1>yi && L2 > yi ){ return new Point(x0+w/2,y0-h+10); }
			//caso S
		if( L1<yi && L2 < yi ){ return new Point(x0+w/2,y0); }
			//caso E
		if( L1>yi && L2 < yi ){ return new Point(x0+w, y0-h/2); }
			//caso W
		if( L1<yi && L2 > yi ){ return new Point(x0, y0-h/2); }

			//puntos esquinas
			//caso NW
		if( L1 == yi && L2 > yi ){ return new Point(x0,y0-h); }
			//caso NE
		if( L2 == yi && L1 > yi ){ return new Point(x0+w,y0-h); }
			//caso SE
		if( L1 == yi && L2 < yi ){ return new Point(x0+w,y0); }
			//caso SW
		if( L2 == yi && L1 < yi ){ return new Point(x0,y0); }
		
		// Falls through only when L1 and L2 both equal yi. Then it returns the origin (0,0).
		return new Point();
	}

	public static Point[] getCoord2(int w0, int h0, int w1, int h1, int x0, int y0, int x1, int y1) {
		//cada punto se escoje con respecto a su posición relativa al rectangulo los puntos se posicionan en el medio de su lado
		Point[] p0= new Point[4];
		p0[0]= new Point(x0+w0/2, y0-h0+10);		//Top
		p0[1]= new Point(x0+w0/2, y0);			//Bottom
		p0[2]= new Point(x0+w0, y0-h0/2);			//East
		p0[3]= new Point(x0, y0-h0/2);			//West
		Point[] p1= new Point[4];
		p1[0]= new Point(x1+w1/2, y1-h1+10);		//Top
		p1[1]= new Point(x1+w1/2, y1);			//Bottom
		p1[2]= new Point(x1+w1, y1-h1/2);			//East
		p1[3]= new Point(x1, y1-h1/2);			//West
		Hashtable medidas= new Hashtable();		//distacias euclideanas entre los puntos (p0[],p1[])
		for(int i= 0; i < 4; i++){
			for(int j= 0; j < 4; j++){
				Point[] puntos= new Point[2];
				puntos[0]= p0[i];
				puntos[1]= p1[j];
				// Keyed by distance, so equal distances overwrite one another and the pair kept
				// for a tie is the last one put.
				medidas.put(new Double(Point.distance(p0[i].getX(),p0[i].getY(),p1[j].getX(),p1[j].getY())), puntos);
			}
		}
		List list= new ArrayList(medidas.keySet());
		Collections.sort(list);
		// Sorting the Double keys ascending makes element 0 the shortest distance.
		return (Point[])medidas.get(list.get(0));
	}

	public boolean isMouseClicked(int x, int y){
		Object[] puntos= this.puntos.toArray();
		// A 3x3 box with its top-left corner at the click gives a small hit tolerance.
		if( (puntos.length == 0) && new Line2D.Double(p0,p1).intersects(x,y,3,3) ) return true;		//si el link no tiene puntos intermedios y el mouse se hizo click en la linea ( diferencia del palo ) de la condicion
		if( puntos.length != 0 ){		//si tiene puntos
			if( new Line2D.Double(p0,(Point)puntos[0]).intersects(x,y,3,3) ) return true;		//punto inicial
			if( new Line2D.Double((Point)puntos[puntos.length-1],p1).intersects(x,y,3,3) ) return true;	//punto final
			for(int i= 0; i < puntos.length-1; i++){		//verifica los puntos intermedios
				if( new Line2D.Double((Point)puntos[i],(Point)puntos[i+1]).intersects(x,y,3,3) ) return true;
			}
		}
		return false;
	}

	/**
	*	@return Punto en que el mouse se hizo click
	*/
	public Point getNearestPoint(int x, int y){
		// Returns a bend point only when the click is within 5 pixels. The returned Point is the
		// stored one, so moving it reshapes the link.
		if( puntos.size() == 0 ) return null;
		Enumeration en= puntos.elements();
		while( en.hasMoreElements() ){
			Point p= (Point)en.nextElement();
			if( Math.sqrt( Math.pow(p.getX()-x, 2) + Math.pow(p.getY()-y, 2) ) < 5 ) return p;
		}
		return null;
	}

	public void updateBounds(){}

	public boolean esEnlazable(){ return false; }

	public int showDialog( int numOfTapes, boolean addComando ) {
		JFrame frame= new JFrame();
		DialogEnlace dv= new DialogEnlace( frame, true, numOfTapes, this, addComando );
		dv.setSize(400,400);
		dv.setVisible(true);
		frame.dispose();
		return dv.getReturnStatus();
	}

	public String getXML() {
		String xml="";
		xml+="<enlace \n";
		xml+="    id=\""+ idMaquina + "\"\n";
		xml+="    id-previa=\""+ previa.idMaquina + "\"\n";
		xml+="    id-proxima=\""+ proxima.idMaquina +"\"\n";
		// With no operands, only the bend points are written, and an element with no bend points
		// is self-closed.
		if( condicionEnlace.operandosDerecho.size() == 0 && condicionEnlace.operandosIzquierdo.size() == 0 ) {		//enlace sin condiciones
			if( puntos.size() == 0 ){
				xml+="/>\n\n";
				return xml;
			}
			xml+=">\n\n";
			Enumeration en= puntos.elements();
			while( en.hasMoreElements() ){
				Point punto= (Point)en.nextElement();
				xml+="     <punto x=\""+ (int)punto.getX() +"\" y=\""+ (int)punto.getY() +"\"/>\n";
			}
			xml+="</enlace>\n";
			return xml;
		}
		xml+=">\n\n";
		// First pass writes every tape with right operands, plus its left operand if any. Assumes
		// operandosNots has an entry for each such tape.
		Enumeration en= condicionEnlace.operandosDerecho.keys();
		while( en.hasMoreElements() ) {
			Integer indexCinta= (Integer)en.nextElement();
			Vector operandosDerecho= (Vector)condicionEnlace.operandosDerecho.get(indexCinta);
			xml+="    <condicion cinta=\""+ indexCinta +"\" not=\""+ ((Boolean)condicionEnlace.operandosNots.get(indexCinta)).toString() +"\"";
			if( condicionEnlace.operandosIzquierdo.containsKey(indexCinta) ){
				String operandoIzquierdo= (String)condicionEnlace.operandosIzquierdo.get(indexCinta);
				xml+=" operando-izquierdo=\""+ Hellada.symbol2XML(operandoIzquierdo) +"\"";
			}
			if( operandosDerecho.size() == 0 ){
				xml+="/>\n";
				continue;
			}
			xml+=">\n";
			Enumeration en2= operandosDerecho.elements();
			while( en2.hasMoreElements() ){
				String operandoDerecho= (String)en2.nextElement();
				xml+="          <operando-derecho nombre=\""+ Hellada.symbol2XML(operandoDerecho) +"\"/>\n";
			}
			xml+="     </condicion>\n";
		}
		// Second pass covers tapes with only a left operand.
		en= condicionEnlace.operandosIzquierdo.keys();		//si hay condiciones en una cinta sin comparacion, aqui se deben ingresar.
		while( en.hasMoreElements() ) {
			Integer indexCinta= (Integer)en.nextElement();
			if( condicionEnlace.operandosDerecho.containsKey(indexCinta) ) continue;		//si ya fueron ingresados anteriormente, no se deben ingresar nuevamente
			String operandoIzquierdo= (String)condicionEnlace.operandosIzquierdo.get(indexCinta);
			xml+="     <condicion cinta=\""+ indexCinta +"\" not=\""+ ((Boolean)condicionEnlace.operandosNots.get(indexCinta)).toString() +"\"";
			xml+=" operando-izquierdo=\""+ Hellada.symbol2XML(operandoIzquierdo) +"\"/>\n";
		}
		en= puntos.elements();
		while( en.hasMoreElements() ){
			Point punto= (Point)en.nextElement();
			xml+="     <punto x=\""+ (int)punto.getX() +"\" y=\""+ (int)punto.getY() +"\"/>\n";
		}
		xml+="</enlace>\n";
		return xml;
	}

	public void setScrollBars( JScrollPane scrollPane ){
		proxima.setScrollBars(scrollPane);
	}

	public Vector getPuntos(){
		return puntos;
	}

	/**
	 * The vector is kept by reference, not copied.
	 */
	public void setPuntos(Vector puntos) {
		this.puntos= puntos;
	}

	public String getLatex(int maxCintas) {
		return "";
	}
	public void reemplazaParametro(Hashtable parametros) throws NonSetException {
		Enumeration en= condicionEnlace.operandosDerecho.elements();
		while( en.hasMoreElements() ) {
			Vector operandos= (Vector)en.nextElement();
			Enumeration en2= operandos.elements();
			// Only the first right operand of each tape is checked for a parameter. Replacing it
			// moves the new name to the end of the vector.
			if( en2.hasMoreElements() ) {
				String operando= (String)en2.nextElement();
				if( parametros.containsKey(operando) ) {
					Parametro parametro= (Parametro)parametros.get(operando);
					if( parametro.isSet() ) {
						operandos.remove(operando);
						try{ operandos.add(parametro.getNombre());
						}catch(Exception ex){ ex.printStackTrace(); }
					}else { throw new NonSetException(); }
				}
			}
		}
	}
}
