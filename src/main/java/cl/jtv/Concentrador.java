/*
 * A Maquina that is drawn as a small filled circle and passes accion on to its next machine.
 * Position changes come only through mover, which shifts x0 and y0 directly. The neighbour-moving,
 * rewind, forward, bound-update and insertion methods are all empty. Deleting it removes the links
 * held by a following EnlaceCompuesto, calls deleteMachine on every Enlace in the repository whose
 * proxima is this machine, then drops the machine itself. It serialises itself as a concentrador
 * XML element and produces no LaTeX.
 */
package cl.jtv;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Vector;

@SuppressWarnings({"serial", "unchecked"})
class Concentrador extends Maquina {

    // Passes the coordinates, c and both neighbours to Maquina, then sets a fixed icon value and
    // name.
    public Concentrador(int x, int y, int c, Maquina prev, Maquina prox) {
        super(x, y, c, prev, prox);
        setIconValue(12);
        setNombre("o");
    }

    
    public void setNombre(String newNombre){
        this.nombre = newNombre;
    }
    public void accion() {
        // Throws NullPointerException when no next machine is set.
        proxima.accion();
    }

    public void dibujar(Graphics g) {
        // Highlight precedence is selected first, then searched, then playing, and black
        // otherwise.
        if (selectedMachine != null && this == selectedMachine)
            g.setColor(Color.magenta);
        else if (JTV.searchedMachine != null && this == JTV.searchedMachine)
            g.setColor(Color.pink);
        else if (playMachine != null && this == playMachine)
            g.setColor(Color.red);
        else
            g.setColor(Color.black);
        // The circle occupies x0 to x0+10 horizontally and y0-10 to y0 vertically, the same box
        // that isMouseClicked and getBoundRectangle use.
        g.fillOval(x0, y0 - 10, 10, 10);
    }

    public void insertMachine(Maquina newMachine, boolean leftInsert, java.util.Vector repository) {
    }

    public void deleteMachine(Vector repository) {
        // Links held by a following EnlaceCompuesto leave the repository before the scan for
        // incoming links.
        if (proxima instanceof EnlaceCompuesto) {
            Enumeration enlaces = (((EnlaceCompuesto) proxima).getEnlaces());
            while (enlaces.hasMoreElements()) {
                Enlace enlace = (Enlace) enlaces.nextElement();
                repository.remove(enlace);
            }
        }
        Vector enlacesRemovidos = new Vector();
        // Incoming links are collected first and deleted afterwards, because their deleteMachine
        // receives the same repository that this loop walks by index.
        for (int i = 0; i < repository.size(); i++) {
            if (repository.get(i) instanceof Enlace)
                if (((Maquina) repository.get(i)).proxima == this)
                    enlacesRemovidos.add(repository.get(i));
        }
        Enumeration enRem = enlacesRemovidos.elements();
        while (enRem.hasMoreElements()) ((Enlace) enRem.nextElement()).deleteMachine(repository);
        // The next-machine link is cleared before the machine leaves the repository.
        proxima = null;
        repository.remove(this);
    }

    public boolean isMouseClicked(int x, int y) {
        return (new Ellipse2D.Double(x0, y0 - 10, 10, 10).contains(x, y));
    }

    public Rectangle2D getBounds() {
        // Covers x0 to x0+10 and y0 to y0+20.
        return new Rectangle2D.Double(x0, y0, 10, 20);
    }

    public void mover(int dx, int dy) {
        x0 += dx;
        y0 += dy;
    }

    public void moverPrevia(int dx, int dy) {
    }

    public void moverProxima(int dx, int dy) {
    }

    public void moveRewind() {
    }

    public void moveForward() {
    }

    public void moveForward2() {
    }

    public void updateBounds() {
    }

    public Rectangle getBoundRectangle() {
        return new Rectangle(x0, y0 - 10, 10, 10);
    }

    public String getXML() {
        String xml = "";
        xml += "<concentrador \n";
        xml += "    id=\"" + idMaquina + "\"\n";
        // For example, id 4 with no proxima gives id-proxima="null", and a proxima with id 7 gives
        // id-proxima="7".
        xml += "    id-proxima=\"" + (proxima == null ? "null" : Integer.toString(proxima.idMaquina)) + "\"\n";
        xml += "    x=\"" + x0 + "\"\n";
        xml += "    y=\"" + y0 + "\"\n";
        xml += "/>\n\n";
        return xml;
    }


    // Contributes nothing to LaTeX output, whatever maxCintas is.
    public String getLatex(int maxCintas) {
        return "";
    }

}
