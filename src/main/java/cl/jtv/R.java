package cl.jtv;

import java.awt.Color;
import java.awt.Graphics;

public class R extends Maquina {

    R(int _x, int _y, Cinta _cinta, Maquina _previa, Maquina _proxima) {
        super(_x, _y, _cinta, _previa, _proxima);
        setIconValue(1);
        setNombre("R");
    }

    R(int _x, int _y, int _i, Maquina _previa, Maquina _proxima) {
        super(_x, _y, _i, _previa, _proxima);
        setIconValue(1);
        setNombre("R");
    }

    public void accion() {
        cinta.mover_R();
        super.accion();
    }

    public void accion(Cinta _cinta) {
        _cinta.mover_R();
    }

    public boolean accion(Cinta[] _arrayOfTapes, DiccionarioMetavalores dicMetavalores) {
        return _arrayOfTapes[getIndiceCinta()].mover_R();
    }

    public void dibujar(Graphics g) {
        if (selectedMachine != null && this == selectedMachine)
            g.setColor(Color.magenta);
        else
        if (JTV.searchedMachine != null && this == JTV.searchedMachine)
            g.setColor(Color.pink);
        else
        if (playMachine != null && this == playMachine)
            g.setColor(Color.red);
        else
            g.setColor(Color.black);
        g.setFont(FONT_TRI25);
        if (oldNotation)
            g.drawString(getNombre(), x0, y0);
        else
            RHD.dibujar(g, x0, y0);
        if (isInicial())
            g.drawString(">", x0 - (int)RECT_INICIAL.getWidth(), y0);
        if (displayIndex) {
            g.setFont(FONT_TRP13);
            g.drawString("(" + (getIndiceCinta() + 1) + ")", x0 + 10, y0 - 15);
        }
        super.dibujar(g);
    }
    
    public int getIconValue() {
        if (oldNotation)
            return iconValue;
        return 14;
    }

    public String getXML() {
        String xml = "";
        xml   += "<R \n";
        xml   += "    id=\""          + idMaquina                                                                     + "\"\n";
        xml   += "    id-previa=\""   + (previa   == null ? "null" : Integer.toString(previa.idMaquina))              + "\"\n";
        xml   += "    id-proxima=\""  + (proxima  == null ? "null" : Integer.toString(proxima.idMaquina))             + "\"\n";
        xml   += "    x=\""           + x0                                                                             + "\"\n";
        xml   += "    y=\""           + y0                                                                             + "\"\n";
        xml   += "    cinta=\""       + getIndiceCinta()                                                              + "\"\n";
        xml   += "    inicial=\""     + isInicial()                                                                   + "\"\n";
        xml   += "/>\n\n";
        return xml;
    }
}
