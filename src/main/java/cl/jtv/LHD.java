/*
 * Draws a left-pointing triangle sized from the bounds of "R" in Maquina.FONT_TRI25, with the
 * height cut to 55 percent.
 */
package cl.jtv;

import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * <p>Título: JTV Simulator</p>
 *
 * <p>Descripción: Clase estática que grafica la maquina pero al revés</p>
 *
 */


public class LHD {

    private static Rectangle2D rect = null;

    static{
        rect = Maquina.FONT_TRI25.getStringBounds("R",
                              new FontRenderContext(
                                     Maquina.FONT_TRI25.getTransform(), true,
                                                     true));
        // For example, bounds 15 wide and 20 high give a triangle 15 wide and 11 high.
        rect.setRect(rect.getX(), rect.getY(), rect.getWidth(),
                     rect.getHeight() * 0.55);
    }


    public static void dibujar(Graphics g, int x0, int y0){

		// The tip is at (x0, y0 - h/2) and the vertical base is at x0 + w, spanning y0 to y0 - h;
		// h is cast to int before the halving.
		g.drawLine(x0,y0 - (int) rect.getHeight() / 2,x0 + (int) rect.getWidth(), y0 );
		g.drawLine(x0 + (int) rect.getWidth(),y0,x0 + (int)rect.getWidth(), y0 - (int) rect.getHeight());
		g.drawLine(x0 + (int) rect.getWidth(),y0 - (int) rect.getHeight(),x0,y0 - (int)rect.getHeight()/2);

    }


}
