/*
 * Offers the top-level choice between an all-stations list and one list per line, and opens
 * AllStationsMenu or LineMenu for the pick. Names and icons come from two helpers that both put
 * the all-stations entry at index 0, ahead of the lines. For that reason a selection index is
 * shifted down by one before it picks a line.
 */
import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class MainMenu extends List
        implements CommandListener {
    static Image icon;

    static {
        // A failed load leaves icon null, so the first entry is shown without an image.
        try {
            icon = Image.createImage("/images/metro.png");
        } catch (IOException e) {
        }
    }

    public MainMenu() {
        super("Лінії", Choice.IMPLICIT, getLineNames(Scheme.instance.lines), getLineImages(Scheme.instance.lines));
        // MicroEmulator's List constructor drops the images of an IMPLICIT list, so they are set again.
        Image[] images = getLineImages(Scheme.instance.lines);
        for (int i = 0; i < images.length; ++i)
            this.set(i, this.getString(i), images[i]);
        this.setCommandListener(this);
        this.addCommand(MetroNavigator.backCommand);
        Display.getDisplay(MetroNavigator.getInstance()).setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        MetroNavigator mn = MetroNavigator.getInstance();
        if (c == MetroNavigator.backCommand)
            Display.getDisplay(mn).setCurrent(mn.routeList);
        else {
            int idx = this.getSelectedIndex();
            switch (idx) {
                // -1 means nothing is selected, so no menu opens.
                case -1:
                    break;

                case 0:
                    new AllStationsMenu();
                    break;

                default:
                    new LineMenu(idx - 1);
                    break;
            }
        }
    }

    static Image[] getLineImages(LineInfo[] lines) {
        // The extra slot at the front lines up with the name array from getLineNames.
        Image[] result = new Image[lines.length + 1];
        result[0] = icon;
        for (int i = 0; i < lines.length; ++i)
            result[i + 1] = lines[i].icon;
        return result;
    }

    static String[] getLineNames(LineInfo[] lines) {
        String[] names = new String[lines.length + 1];
        names[0] = Labels.allStationsLabel;
        for (int i = 0; i < lines.length; ++i)
            names[i + 1] = lines[i].lineName;
        return names;
    }
}
