/*
 * Holds a line's name and its stations, plus a 9×9 icon drawn as a filled circle in the line
 * colour.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LineInfo {

    String lineName;
    Image icon;
    Station[] stations;
    int[] extraData;

    LineInfo(String name, int color, Station[] sta) {
        lineName = name;
        Image tempImg = Image.createImage(9, 9);
        Graphics g = tempImg.getGraphics();
        g.setColor(color);
        g.fillArc(0, 0, 9, 9, 0, 360);
        // The circle is drawn on a mutable image, and this call makes an immutable image from it.
        icon = Image.createImage(tempImg);
        stations = sta;
    }
}
