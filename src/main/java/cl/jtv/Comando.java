/*
 * Base of a command pattern with one global undo/redo history. Each command keeps its target, a
 * Vector2, an inverse command and child commands that the default doIt runs in order. The static
 * history holds at most MAX_SIZE_UR commands; indexUR marks the current one and lastRedo tells
 * whether it is applied (true) or undone (false). Every history change notifies vectorUndoRedo,
 * waking the DaemonUR thread that enables or disables the undo, redo and save controls;
 * setSaveComponents must come before startDaemonUR, which copies the save controls.
 */
package cl.jtv;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;

public abstract class Comando {

  public Comando( Object newArtefacto, Vector2 newVector2 ) {
    artefacto = newArtefacto;
    vector2 = newVector2;
    comandos = new Vector();
  }

  protected Object artefacto; //COPY: representa el Vector2 objetivo
  protected Vector2 vector2;
  protected Comando inverse;
  protected Vector comandos;

  public static int MAX_SIZE_UR = 20;
  private static Vector vectorUndoRedo = new Vector();
  private static int indexUR = 0;
  private static boolean lastRedo = true;
  public static boolean flagDelete = false;

  private static DaemonUR daemonUR;
  private static Thread threadUR;

  public static void setSaveComponents( JButton _jButtonSave, JMenuItem _jMenuItemSave ) {
    jButtonSave = _jButtonSave;
    jMenuItemSave = _jMenuItemSave;
  }

  public static void updateIndexURSave() {
    indexURSave = indexUR;
  }

  /**
   * Drops the redo branch first: entries after indexUR, plus the one at indexUR if undone. E.g.
   * [A,B,C] after undoing C and B (index 1, lastRedo false), adding D gives [A,D] with index 1.
   * Past the cap the oldest entry is dropped and the index shifted.
   */
  public static void addComando2UR( Comando comando ) {
    if( ( indexUR < ( vectorUndoRedo.size() - 1 ) ) ||
            ( ( indexUR == vectorUndoRedo.size() - 1 ) && !lastRedo ) ) {
      while( indexUR != vectorUndoRedo.size() - 1 )
        vectorUndoRedo.removeElementAt( vectorUndoRedo.size() - 1 );
      if( !lastRedo )
        vectorUndoRedo.removeElementAt( vectorUndoRedo.size() - 1 );
      indexUR = vectorUndoRedo.size();
      lastRedo = true;
    }
    vectorUndoRedo.add( comando );
    indexUR = vectorUndoRedo.size() - 1;
    if( vectorUndoRedo.size() > MAX_SIZE_UR ) {
      vectorUndoRedo.removeElementAt( 0 );
      indexUR--;
    }
    synchronized( vectorUndoRedo ) {
      vectorUndoRedo.notifyAll();
    }
  }

  /**
   * Steps back first only if the last move was an undo, then runs the current command's inverse.
   * Returns false once index 0 has been undone; lastRedo=false then makes the daemon disable undo.
   */
  public static boolean undo() {
    boolean out = true;
    if( !lastRedo ) {
      indexUR--;
    }
    if( indexUR == 0 ) {
      indexUR = 0;
      out = false;
    }
    ( (Comando)vectorUndoRedo.get( indexUR ) ).getInverse().doIt();
    lastRedo = false;
    synchronized( vectorUndoRedo ) {
      vectorUndoRedo.notifyAll();
    }
    return out;
  }

  /**
   * Mirror of undo: steps forward only if the last move was a redo, runs the command, and returns
   * false when the index would pass the end.
   */
  public static boolean redo() {
    boolean out = true;
    if( lastRedo ) {
      indexUR++;
    }
    if( indexUR == vectorUndoRedo.size() ) {
      indexUR = vectorUndoRedo.size() - 1;
      out = false;
    }
    ( (Comando)vectorUndoRedo.get( indexUR ) ).doIt();
    lastRedo = true;
    synchronized( vectorUndoRedo ) {
      vectorUndoRedo.notifyAll();
    }
    return out;
  }

  /**
   * Needs startDaemonUR to have run. The flag makes the daemon's next pass disable undo and skip
   * re-enabling save.
   */
  public static void reset() {
    vectorUndoRedo.clear();
    lastRedo = true;
    indexUR = 0;
    synchronized( vectorUndoRedo ) {
      daemonUR.setFlagUndoButton( true );
      vectorUndoRedo.notifyAll();
    }
  }

  public static int getIndexUR() {
    return indexUR;
  }

  private static JButton jButtonSave = null;
  private static JMenuItem jMenuItemSave = null;

  private static int indexURSave = 0;

  /**
   * Loops forever: sets undo and redo from indexUR and lastRedo, applies a pending flagUndoButton,
   * waits for a notify, then enables save unless the flag was set meanwhile.
   */
  public static class DaemonUR implements Runnable {
    private JButton jButtonUndo;
    private JButton jButtonRedo;
    private JButton jButtonSave;
    private JMenuItem jMenuItemUndo;
    private JMenuItem jMenuItemRedo;
    private JMenuItem jMenuItemSave;
    private boolean flagUndoButton = false;

    public DaemonUR( JButton _jButtonUndo, JButton _jButtonRedo, JButton _jButtonSave,
            JMenuItem _jMenuItemUndo, JMenuItem _jMenuItemRedo, JMenuItem _jMenuItemSave ) {
      jButtonUndo = _jButtonUndo;
      jButtonRedo = _jButtonRedo;
      jButtonSave = _jButtonSave;
      jMenuItemUndo = _jMenuItemUndo;
      jMenuItemRedo = _jMenuItemRedo;
      jMenuItemSave = _jMenuItemSave;
    }

    public void run() {
      do {
        synchronized( vectorUndoRedo ) {
          jButtonUndo.setEnabled(
                  ( ( indexUR == 0 ) && lastRedo ) ||
                  ( indexUR > 0 ) );
          jButtonRedo.setEnabled(
                  ( ( indexUR == vectorUndoRedo.size() - 1 ) && !lastRedo ) ||
                  ( indexUR < vectorUndoRedo.size() - 1 ) );
          jMenuItemUndo.setEnabled( jButtonUndo.isEnabled() );
          jMenuItemRedo.setEnabled( jButtonRedo.isEnabled() );
          if( flagUndoButton ) {
            jButtonUndo.setEnabled( false );
            jMenuItemUndo.setEnabled( false );
            flagUndoButton = false;
          }
          try {
            vectorUndoRedo.wait();
          }
          catch( Exception ex1 ) {
            ex1.printStackTrace();
          }
          if( !flagUndoButton ) {
            jButtonSave.setEnabled( true );
            jMenuItemSave.setEnabled( true );
          }
        }
      }
      while( true );
    } //run

    public JButton getJButtonUndo() {
      return jButtonUndo;
    }

    public boolean isFlagUndoButton() {
      return flagUndoButton;
    }

    public void setFlagUndoButton( boolean flagUndoButton ) {
      this.flagUndoButton = flagUndoButton;
    }

  } //DaemonUR

  /**
   * The daemon's first pass enables undo for an empty history (index 0, lastRedo true); the
   * one-second sleep lets it reach wait before undo is disabled here.
   */
  public static void startDaemonUR( JButton jButtonUndo, JButton jButtonRedo,
          JMenuItem jMenuItemUndo, JMenuItem jMenuItemRedo ) {
    daemonUR = new DaemonUR( jButtonUndo, jButtonRedo, jButtonSave, jMenuItemUndo , jMenuItemRedo, jMenuItemSave );
    threadUR = new Thread( daemonUR );
    threadUR.setDaemon( true );
    threadUR.start();
    try { Thread.sleep( 1000 ); }
    catch( Exception ex ) {
      ex.printStackTrace();
    }
    jButtonUndo.setEnabled( false );
    jMenuItemUndo.setEnabled( false );
  }

  public Object getArtefacto() {
    return artefacto;
  }

  public void setArtefacto( Object artefacto ) {
    this.artefacto = artefacto;
  }

  public Vector2 getVector2() {
    return vector2;
  }

  public void setVector2( Vector2 vector2 ) {
    this.vector2 = vector2;
  }

  public void addComando( Comando comando ) {
    if( comandos == null ) {
      comandos = new Vector();
    }
    comandos.add( comando );
  }

  /**
   * Throws NoSuchElementException when the history is empty.
   */
  public static Comando getLastComando() {
    return (Comando)vectorUndoRedo.lastElement();
  }

  public void doIt() {
    for( int i = 0; i < comandos.size(); i++ ) {
      ( (Comando)comandos.get( i ) ).doIt();
    }
  }

  public Comando getInverse() {
    return inverse;
  }

  public void setInverse( Comando inverse ) {
    this.inverse = inverse;
  }

}
