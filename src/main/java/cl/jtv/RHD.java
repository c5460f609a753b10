/*
 * Draws the right-move symbol as an outlined right-pointing triangle, sized from the bounds of "R"
 * in the shared font with height cut to 55%; a vertical edge rises from the baseline point, and
 * its apex sits halfway up.
 */
package cl.jtv;

import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class RHD {
	
	private static Rectangle2D rect = null;
	
	static {
        rect = Maquina.FONT_TRI25.getStringBounds("R", new FontRenderContext(Maquina.FONT_TRI25.getTransform(), true, true));
		rect.setRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight() * 0.55);
	}
	
	public static void dibujar(Graphics g, int x0, int y0) {
        g.drawLine(x0, y0, x0 + (int)rect.getWidth(), y0 - (int)rect.getHeight() / 2);
        g.drawLine(x0, y0, x0, y0 - (int)rect.getHeight());
        g.drawLine(x0 + (int)rect.getWidth(), y0 - (int)rect.getHeight() / 2, x0, y0 - (int)rect.getHeight());
	}
}
