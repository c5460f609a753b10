/*
 * Text cursor drawn as a magenta vertical bar 30 pixels tall, shown only while activated.
 */
package cl.jtv;

import java.awt.Color;
import java.awt.Graphics;

class Cursor
{
    int x, y;
    private boolean activado;
    
    public Cursor(int ix, int iy)
    {
    	x = ix;
    	y = iy;
    	activado=false;
    }

    /**
     * Sets an absolute position; the arguments are not offsets.
     */
    public void mover(int dx, int dy){
    	x=dx;
    	y=dy;
    }
    
    /**
     * Advances x by a fixed 35 pixels.
     */
    public void mover(){
    	x=x+35;
    }    
    
    public void activar()
    {
    	activado=true;
    }

    public void desactivar()
    {
    	activado=false;
    }    
    
    public boolean activado()
    {
    	return activado;
    }
    
    public void dibujar(Graphics g)
    {
    	if(!activado) return;
        g.setColor(Color.magenta);
        g.drawLine(x, y, x, y+30);
        g.setColor(Color.black);
    }    
}
