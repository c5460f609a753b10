/*
 * Models one tape as a sparse map from cell index to Simbolo, where a missing key reads as the
 * blank "#", plus a head index and a saved initial copy of both so a run can be rewound. leer,
 * escribir and the mover methods change only the current state; cargar and the incr/decr methods
 * edit current and initial state together. dibujar paints the 69-cell window chosen by pageBrowse,
 * which head moves reset to the head's page.
 */
package cl.jtv;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

public class Cinta {

  int x0, y0;                                 //coordenadas a partir de la cual se dibuja la cinta
  private int i_cabezal;                      //indice del cabezal
  private int i_cabezal0;                     //indice inicial del cabezal
  private Hashtable caracteres;                           //contenedor de los caracteres
  private Hashtable caracteres0;                          //copia de los caracteres iniciales
  int numero;                                 //numero de la cinta

  //Constants
  static final int MAX_i_cabezal = 1024;             //valoriMaxI_Cabezal
  static final int VECINDAD = 34;           //margen de puntos a la izquierda y derecha
  static final int SEPARACION = 20;         //separacion entre dos tapes
  static final int MAXd2 = 512;
  static final int H = 17;                  //altura y largo de la celda de caracter
  static final int D = 2;                   //delta
  static final Font FONT_ARI17 = new Font( "ARIAL", Font.BOLD, 17 );    //tipo de letra
  static final Font FONT_ARI10 = new Font( "ARIAL", Font.BOLD, 10 );    //tipo de letra
  static final Font FONT_TRP17 = new Font( "TIMESROMAN", Font.PLAIN, 17 ); //tipo de letra
  static final Font FONT_CB = new Font( "COURIER", Font.BOLD, 15 );     //tipo de letra
  static final int delta_x = 5, delta_y = 13;
  /**
   * escribir and cargar compare against this instance with !=, so writing it removes the cell
   * instead of storing it.
   */
  static final Simbolo BLANCO = Simbolo.getSimbolo( "#" );

  //Read/Write
  public boolean writeMode = false;
  public boolean browseMode = false;
  /**
   * Index of the 69-cell window drawn: page p shows cells 69p to 69p+68, so head 70 lies on page
   * 1.
   */
  private int pageBrowse = 0;
  private int pageHead; //used internally in paint method

  public Cinta( int x, int y, int num ) {
    i_cabezal = 0;
    caracteres = new Hashtable();
    x0 = x;
    y0 = y;
    numero = num;
    i_cabezal0 = i_cabezal;
    caracteres0 = getCloneCaracteres(); //sin caracteres
  }

  /**
   * The source's current tape and head become both the current and the initial state of the copy.
   */
  public Cinta( Cinta _cinta ) {
    i_cabezal = _cinta.getIndiceCabezal();
    caracteres = _cinta.getCloneCaracteres();
    x0 = _cinta.x0;
    y0 = _cinta.y0;
    numero = _cinta.numero;
    i_cabezal0 = i_cabezal;
    caracteres0 = getCloneCaracteres();
  }

  /**
   * Keeps the source's initial snapshot apart from its current state, so setValoresIniciales on
   * the copy returns to the source's starting tape.
   */
  public Cinta( Cinta _cinta, boolean flag ) {
    i_cabezal = _cinta.getIndiceCabezal();
    caracteres = _cinta.getCloneCaracteres();
    x0 = _cinta.x0;
    y0 = _cinta.y0;
    numero = _cinta.numero;
    i_cabezal0 = _cinta.getIndiceCabezal0();
    try {
      caracteres0 = (Hashtable)_cinta.getCaracteres0().clone();
    }
    catch( Exception ex ) {
    }
  }

  public void setValoresIniciales() {
    i_cabezal = i_cabezal0;
    try {
      // Restores a clone rather than the snapshot itself, so the run can be rewound again later.
      caracteres = (Hashtable)caracteres0.clone();
    }
    catch( Exception ex ) {
    }
  }

  public Simbolo leer() {
    if( !caracteres.containsKey( indiceCabezal2Integer() ) ) {
      return BLANCO;
    }
    return (Simbolo)caracteres.get( indiceCabezal2Integer() );
  }

  public boolean escribir( Simbolo simbolo ) {
    // Removing first and storing only non-blank symbols keeps the map holding just written cells;
    // the result is always true.
    caracteres.remove( indiceCabezal2Integer() );
    if( simbolo != BLANCO ) {
      caracteres.put( indiceCabezal2Integer(), simbolo );
    }
    return true;
  }

  public void setIndiceCabezal( int _indice ) {
    i_cabezal = _indice;
  }

  public void setIndiceCabezal0( int _indice ) {
    i_cabezal0 = _indice;
  }

  public int getIndiceCabezal() {
    return i_cabezal;
  }

  public int getIndiceCabezal0() {
    return i_cabezal0;
  }

  public Hashtable getCaracteres0() {
    return caracteres0;
  }

  public Hashtable getCaracteres() {
    return caracteres;
  }

  public boolean mover_L() {
    // Cell 0 is the left end: the head stays put and false is returned.
    if( i_cabezal == 0 ) {
      System.out.println( "MAQUINA COLGADA" );
      return false;
    }
    i_cabezal--;
    // The browsed page follows the head, e.g. moving from 69 to 68 switches to page 0.
    pageBrowse = i_cabezal / 69;
    return true;
  }

  public boolean mover_R() {
    i_cabezal++;
    pageBrowse = i_cabezal / 69;
    return true;
  }

  /**
   * Shifts current and initial head together, so a later setValoresIniciales keeps the new
   * position.
   */
  public void incrCabezal() {
    i_cabezal++;
    i_cabezal0++;
    pageBrowse = i_cabezal / 69;
  }

  public void decrCabezal() {
    // Unlike mover_L, hitting cell 0 silently does nothing.
    if( i_cabezal == 0 ) {
      return;
    }
    i_cabezal--;
    i_cabezal0--;
    pageBrowse = i_cabezal / 69;
  }

  public void limpiar() {
    pageBrowse = 0;
    i_cabezal0 = 0;
    i_cabezal = 0;
    caracteres.clear();
    caracteres0.clear();
  }

  /**
     * carga un simbolo en la posicion del cabezal y lo avanza;
     * con BLANCO la celda queda vacia
     */
  public void cargar( Simbolo simbolo ) {
    // Both maps change so the loaded symbol survives setValoresIniciales.
    caracteres.remove( indiceCabezal2Integer() );
    caracteres0.remove( indiceCabezal2Integer() );
    if( simbolo != BLANCO ) {
      caracteres.put( indiceCabezal2Integer(), simbolo );
      caracteres0.put( indiceCabezal2Integer(), simbolo );
    }
    i_cabezal++; //incrementando el cabezal
    i_cabezal0++;
    pageBrowse = i_cabezal / 69;
  }

  /**
   * Replaces the tape with input from cell 1 on, leaving cell 0 blank and the head just past the
   * end, e.g. "ab" fills cells 1 and 2 and puts the head on 3. Null or empty input leaves a
   * cleared tape with the head at 0.
   */
  public void cargar( String input ) {
    limpiar();
    if( input == null || input.length() == 0 ) return;
    for( int i = 0; i < input.length(); i++ ) {
      caracteres.put( new Integer( i + 1 ), Simbolo.getSimbolo( input.charAt( i ) ) );
      caracteres0.put( new Integer( i + 1 ), Simbolo.getSimbolo( input.charAt( i ) ) );
    }
    i_cabezal = i_cabezal0 = input.length() + 1;
  }

  /**
   * Draws the tape number, red end bars labelled with the window's first and last index (page 2
   * shows 138 and 206), 69 cells of H pixels, the head cell when visible, and each cell's symbol
   * or "#".
   */
  public void dibujar( Graphics g ) throws NonSetException {
    FontRenderContext frc;
    g.setFont( FONT_ARI17 );
    //dibujar el numero de la cinta
    g.drawString( "" + numero, x0 - 15 - 14 - 8 - H, y0 + H );
    //dibujar los rectangulos en los extremos
    g.setColor( Color.red );
    g.fillRect( x0 - D - VECINDAD, y0 + 4, VECINDAD, H - 8 );
    g.fillRect( x0 + D + (69 * H), y0 + 4, VECINDAD, H - 8 );
    //dibujar las etiquetas de los extremos
    g.setFont( FONT_ARI10 );
    pageHead = getIndiceCabezal() / 69;
    int delta = pageBrowse * 69;
    String indiceInicial = String.valueOf( delta ); //"0"
    String indiceFinal = String.valueOf( delta + 68 ); //"N"
    frc = new FontRenderContext( FONT_ARI10.getTransform(), true, true );
    Rectangle2D rectIni = FONT_ARI10.getStringBounds( indiceInicial, frc );
    Rectangle2D rectFin = FONT_ARI10.getStringBounds( indiceFinal, frc );
    g.setColor( Color.white );
    g.drawString( indiceInicial, x0 - D - VECINDAD / 2 - (int)rectIni.getWidth() / 2,
            y0 + H - 5 );
    g.drawString( indiceFinal, x0 + D + (69 * H) + VECINDAD / 2 - (int)rectFin.getWidth() / 2,
            y0 + H - 5 );
    //dibujar el rectangulo
    g.setColor( Color.black );
    g.drawRect( x0, y0, 69 * H, H );
    g.setColor( Color.cyan );
    g.fillRect( x0 + 1, y0 + 1, 69 * H - 1, H - 1 );
    int i, j;
    g.setColor( Color.black );
    for( i = x0, j = 1; j <= 69; j++ ) {
      if( j == VECINDAD && j == 69 - VECINDAD ) {
      }
      else g.drawLine( i, y0, i, y0 + H );
      i = i + H;
    }
    //dibujo el cabezal
    if( pageHead == pageBrowse ) {
      g.setColor( Color.red );
      g.drawRect( x0 + (getIndiceCabezal() % 69) * H, y0, H, H );
      if( writeMode ) g.setColor( Color.magenta );
      else g.setColor( Color.yellow );
      g.fillRect( x0 + (getIndiceCabezal() % 69) * H + 1, y0 + 1, H - 1, H - 1 );
    }
    g.setColor( Color.black );
    g.setFont( FONT_CB );
    Integer integer;
    for( i = delta; i < 69 + delta; i++ ) {
      integer = new Integer( i );
      if( caracteres.containsKey( integer ) ) {
        g.drawString( ( (Simbolo)caracteres.get( integer ) ).getNombre(),
                x0 + (i - delta) * H + delta_x, y0 + delta_y );
      }
      else {
        g.drawString( "#", x0 + (i - delta) * H + delta_x, y0 + delta_y );
      }
    }

  } //dibujar

  public Integer indiceCabezal2Integer() {
    // A new Integer each call still finds the stored key, since Hashtable matches keys with
    // equals.
    return new Integer( i_cabezal );
  }

  private Hashtable getCloneCaracteres() {
    // Hashtable.clone is shallow: the map is new but the Simbolo values are shared. On failure the
    // error is printed and null returned.
    try {
      return (Hashtable)caracteres.clone();
    }
    catch( Exception ex ) {
      System.out.println( ex.toString() );
    }
    return null;
  }

  public void incrPageBrowse() {
    pageBrowse++;
  }

  public void decrPageBrowse() {
    if( pageBrowse == 0 ) return;
    pageBrowse--;
  }

  public int getPageBrowse() {
    return pageBrowse;
  }

  public void setPageBrowse( int pageBrowse ) {
    this.pageBrowse = pageBrowse;
  }

  public void findCabezal() {
    pageBrowse = i_cabezal / 69;
  }

} //clase Cinta
