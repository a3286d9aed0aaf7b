/*
 * Shows the stations of one line in their stored order and hands a selected station to the
 * navigator. Search opens a prefix search over this list, and back returns to the route list.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class LineMenu extends List
        implements CommandListener {
    /**
     * Kept so that a selection can be looked up again in the line's station array.
     */
    private int lineIndex;

    public LineMenu(int idx) {
        super(Scheme.instance.lines[idx].lineName, Choice.IMPLICIT);
        this.lineIndex = idx;
        LineInfo line = Scheme.instance.lines[idx];
        for (int i = 0; i < line.stations.length; ++i)
            this.append(line.stations[i].getBaseName(), null);
        this.setCommandListener(this);
        this.addCommand(MetroNavigator.searchCommand);
        this.addCommand(MetroNavigator.backCommand);
        Display.getDisplay(MetroNavigator.getInstance()).setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        MetroNavigator mn = MetroNavigator.getInstance();
        if (c == MetroNavigator.searchCommand)
            new PrefixSearchBox(this);
        else if (c == MetroNavigator.backCommand)
            Display.getDisplay(mn).setCurrent(mn.routeList);
        else {
            // Entries were appended in the line's own order, so the selected index indexes that
            // array directly.
            mn.setStation(Scheme.instance.lines[this.lineIndex].stations[this.getSelectedIndex()]);
            mn.startApp();
        }
    }

}
