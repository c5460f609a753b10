/*
 * Moves a java.awt.Point artefacto to the x and y stored at construction, which restores a vertex
 * position.
 */
package cl.jtv;

import java.awt.Point;

public class ComandoEVE extends Comando {
	int x;
	int y;

	public ComandoEVE(Object newArtefacto, Vector2 newVector2, int newX, int newY) {
		super(newArtefacto, newVector2);
		this.x = newX;
		this.y = newY;
	}
	
	public void doIt() {
		Point vertice = (Point)this.artefacto;
		vertice.setLocation(x, y);
	}
}
