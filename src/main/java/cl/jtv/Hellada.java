package cl.jtv;

import java.awt.Font;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>Título: Hellada</p>
 *
 * <p>Descripción: Clase que me administra toda la utilidad de las helladas.
 * </p>
 *
 */

public class Hellada {

    /**
     * Filled once by the static block below in table order, so position in this vector is the
     * index the constants below name.
     */
    private static Vector greekChars = new Vector();
    /**
     * Shared by every drawChar call; setFont replaces it for all later drawing.
     */
    private static Font font = new Font("TIMESROMAN", Font.ITALIC, 25);

    /**
     * Índices de cada hellada en la tabla de caracteres
     */
    public static final int ALPHA    = 0;
    /**
     * The values must follow the order of the letters in the static block's string, since getChar
     * uses them as positions.
     */
    public static final int BETA     = 1;
    public static final int GAMMA    = 2;
    public static final int DELTA    = 3;
    public static final int EPSILON  = 4;
    public static final int ZETA     = 5;
    public static final int ETA      = 6;
    public static final int THETA    = 7;
    public static final int IOTA     = 8;
    public static final int KAPPA    = 9;
    public static final int LAMBDA   = 10;
    public static final int MU       = 11;
    public static final int NU       = 12;
    public static final int XI       = 13;
    public static final int OMICRON  = 14;
    public static final int PI       = 15;
    public static final int RHO      = 16;
    /**
     * Final sigma comes before sigma, matching the string in the static block.
     */
    public static final int VARSIGMA = 17;
    public static final int SIGMA    = 18;
    public static final int TAU      = 19;
    public static final int UPSILON  = 20;
    public static final int PHI      = 21;
    public static final int CHI      = 22;
    public static final int PSI      = 23;
    public static final int OMEGA    = 24;

    /**
     * Para crear las helladas el procedimiento es el siguiente. Se crea un
     * <tt>ByteArrayOutputStream</tt>, posteriormente un <tt>
     * OutputStreamWriter</tt> con <tt>8859_7</tt> -> Hellada.
     */

    static{


    	// The letters are written as ISO-8859-7 bytes and read back with the same charset, and the
    	// result replaces str.
    	ByteArrayOutputStream byteArray    = new ByteArrayOutputStream(100);
        String str = "α,β,γ,δ,ε,ζ,η,θ,ι,κ,λ,μ,ν,ξ,ο,π,ρ,ς,σ,τ,υ,φ,χ,ψ,ω";

        try {
			Writer out = new OutputStreamWriter( byteArray, "8859_7");

			out.write(str);
			out.close();

		} catch (IOException e) {

			// On failure the stack trace is printed and loading goes on with whatever bytes were
			// written.
			e.printStackTrace();

		}

		try {
			ByteArrayInputStream bais = new ByteArrayInputStream( byteArray.toByteArray( ) );

			InputStreamReader isr = new InputStreamReader( bais, "8859_7" );
			Reader in = new BufferedReader( isr );
	        int ch;

	        StringBuffer buf = new StringBuffer( );

	        while ( (ch = in.read( ) ) > -1 ) {
	            buf.append( ( char )ch );
	        }
	        in.close( );

	        // Only reached when decoding finishes; otherwise str keeps its previous text.
	        str = buf.toString();
		} catch (IOException e) {

			e.printStackTrace();
		}



        // Commas separate the letters, so a letter's position in the string becomes its index,
        // e.g. β gives 1.
        StringTokenizer st = new StringTokenizer(str, ",");
        while (st.hasMoreTokens()) {
        		greekChars.add(st.nextToken());
        }

    }

    public Hellada() {
    }

    public static String getChar(int indexChar){
    	// Valid indices run from 0 to the vector size minus one; anything else throws.
    	return (String) greekChars.get(indexChar);
    }

    public static void setFont(Font newFont){
    	font = newFont;
    }

    public static void drawChar(Graphics g, int indexChar, int x, int y){
    	g.setFont(font);
    	g.drawString(getChar(indexChar), x, y);
    }

    /**
     * Método encargado de generar la forma en que se rescate cada símbolo para
     * escribir en el XML
     * @param symbol String caracter a convertir
     * @return Estructura XML equivalente
     */

    public static String symbol2XML(String symbol){

    	// For example β becomes "HELLADA_1"; a symbol not in the table is returned unchanged.
    	if (greekChars.contains(symbol))
    		return "HELLADA_" + greekChars.indexOf(symbol);
    	else
    		return symbol;

    }

    /**
     * Método inverso al anterior
     * @param symbol String referencia XML
     * @return Caracter equivalente
     */
    public static String XML2symbol(String symbol){

    	// Parses the digits after the first underscore, so "HELLADA_1" gives β; a non-numeric
    	// suffix throws NumberFormatException.
    	if (symbol.startsWith("HELLADA_"))
    		return (String) greekChars.get(Integer.parseInt(symbol.substring(symbol.indexOf('_') + 1)));
    	else
    		return symbol;

    }

    public static void main(String args[]){
    	// Prints the absolute path of the working directory.
    	File file =  new File("./");
    	System.out.println(file.getAbsolutePath());
    }
}
