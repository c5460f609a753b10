/*
 * Draws a straight line and a filled triangular head 8 pixels long at its end point. drawArrow
 * computes the line's angle once, then picks one of four formulas by direction (rightward,
 * leftward, downward, otherwise) to place the head's two back corners, reusing the instance's
 * point arrays on every call.
 */
package cl.jtv;

import java.awt.Graphics;

public class Arrow {

  public Arrow() {
  }

  public final double pi = Math.PI;

  public static final int SIDE_LEAD  = 0;
  public static final int SIDE_TRAIL = 1;
  public static final int SIDE_BOTH  = 2;
  public static final int SIDE_NONE  = 3;

  private int[] xPoints = new int[3];
  private int[] yPoints = new int[3];

  public void drawArrow( Graphics g, int xi, int yi, int xf, int yf ) {
    double distance = Math.sqrt( Math.pow( xf - xi, 2 ) + Math.pow( yf - yi, 2 ) );
    double theta = 0;
    final int arrowLength = 8;
    if( xf - xi != 0 ) {
      // y is negated because screen y grows downward; atan only spans -90° to 90°, so leftward
      // lines need their own branch below.
      theta = Math.atan( -(double)( yf - yi ) / ( xf - xi ) );
    }
    g.drawLine( xi, yi, xf, yf );
    xPoints[0] = xf;
    yPoints[0] = yf;
    // The corners sit at ±150° from the line's angle so the head points back toward the start,
    // e.g. (0,0)→(10,0) gives corners (4,4) and (4,-4) around tip (10,0).
    if( xi < xf ) {
      xPoints[1] = (int)Math.ceil(xf +
        arrowLength * Math.cos( theta + 7 * pi / 6 ) );
      yPoints[1] = (int)Math.ceil(yf -
        arrowLength * Math.sin( theta + 7 * pi / 6 ) );
      xPoints[2] = (int)Math.ceil(xf +
        arrowLength * Math.cos( theta + 5 * pi / 6 ) );
      yPoints[2] = (int)Math.ceil(yf -
        arrowLength * Math.sin( theta + 5 * pi / 6 ) );
    }
    else if( xi > xf ) {
      xPoints[1] = (int)Math.ceil(xf +
        arrowLength * Math.cos( theta - pi / 6 ) );
      yPoints[1] = (int)Math.ceil(yf -
        arrowLength * Math.sin( theta - pi / 6 ) );
      xPoints[2] = (int)Math.ceil(xf +
        arrowLength * Math.cos( theta + pi / 6 ) );
      yPoints[2] = (int)Math.ceil(yf -
        arrowLength * Math.sin( theta + pi / 6 ) );
    }
    else if( yi < yf ) {
      xPoints[1] = (int)Math.ceil(xf -
        arrowLength * Math.sin( 7 * pi / 6 ) );
      yPoints[1] = (int)Math.ceil(yf +
        arrowLength * Math.cos( 7 * pi / 6 ) );
      xPoints[2] = (int)Math.ceil(xf -
        arrowLength * Math.sin( 5 * pi / 6 ) );
      yPoints[2] = (int)Math.ceil(yf +
        arrowLength * Math.cos( 5 * pi / 6 ) );
    }
    else {
      xPoints[1] = (int)Math.ceil(xf -
      arrowLength * Math.sin( -pi / 6 ) );
      yPoints[1] = (int)Math.ceil(yf +
      arrowLength * Math.cos( -pi / 6 ) );
      xPoints[2] = (int)Math.ceil(xf -
      arrowLength * Math.sin( pi / 6 ) );
      yPoints[2] = (int)Math.ceil(yf +
      arrowLength * Math.cos( pi / 6 ) );
    }
    g.fillPolygon( xPoints, yPoints, 3 );
  }

}
