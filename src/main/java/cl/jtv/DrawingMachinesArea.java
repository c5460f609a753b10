/*
 * Prints the current machine components on a single page at half scale, drawing each one as a
 * Maquina and then drawing the Vector2's long name near the top-left corner.
 */
package cl.jtv;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Vector;

import javax.swing.JPanel;

public abstract class DrawingMachinesArea extends JPanel implements Printable
{
	public Vector currentMachineComponents;
	
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException
	{
		// Only page index 0 exists; any later index ends the print job.
		if(pageIndex >= 1)return Printable.NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D)graphics;
		
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		g2.scale(.5,.5);
		g2.setFont(Maquina.FONT_TRP10);
		
		for (int i = 0; i < currentMachineComponents.size(); i++)
		{
			((Maquina)currentMachineComponents.elementAt(i)).dibujar(g2);
		}
		g2.setFont(Maquina.FONT_TRP10);
		// The cast requires currentMachineComponents to actually reference a Vector2; otherwise a
		// ClassCastException is thrown.
		g2.drawString(((Vector2)currentMachineComponents).getNombreLargo(), 20, 30);
		
		return PAGE_EXISTS;
	}
	
}
