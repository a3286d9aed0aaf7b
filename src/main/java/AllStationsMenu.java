/*
 * Builds one alphabetical list of every station on every line, each entry showing its line's icon,
 * and turns a pick into the navigator's chosen station. The constructor gathers stations, names
 * and icons into three parallel arrays, sorts them together, appends them and makes the list
 * current. The station array keeps the same order as the list entries, so the selected index maps
 * straight back to a station.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class AllStationsMenu extends List
        implements CommandListener {
    /**
     * Holds one entry per station slot of each line, in the sorted order of the list entries.
     */
    private Station[] stations;

    public AllStationsMenu() {
        super(Labels.allStationsLabel, Choice.IMPLICIT);
        LineInfo[] lines = Scheme.instance.lines;
        // The first pass only counts slots, so the three arrays can be sized exactly.
        int count = 0;
        for (int i = 0; i < lines.length; ++i)
            count += lines[i].stations.length;
        String[] names = new String[count];
        Image[] images = new Image[count];
        this.stations = new Station[count];
        // Count is reused as the write position and ends equal to the total again.
        count = 0;
        for (int i = 0; i < lines.length; ++i)
            for (int j = 0; j < lines[i].stations.length; ++j, ++count) {
                stations[count] = lines[i].stations[j];
                names[count] = stations[count].getBaseName();
                images[count] = lines[i].icon;
            }
        // Every swap is applied to all three arrays at once, so each name keeps its station and
        // icon.
        AllStationsMenu.sortStations(stations, names, images);
        for (int i = 0; i < count; ++i) {
            this.append(names[i], images[i]);
        }
        this.setCommandListener(this);
        this.addCommand(MetroNavigator.backCommand);
        this.addCommand(MetroNavigator.searchCommand);
        this.addCommand(MetroNavigator.selectCommand);
        Display.getDisplay(MetroNavigator.getInstance()).setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        MetroNavigator mn = MetroNavigator.getInstance();
        if (c == MetroNavigator.searchCommand)
            new PrefixSearchBox(this);
        else if (c == MetroNavigator.backCommand)
            Display.getDisplay(mn).setCurrent(mn.routeList);
        else {
            // Any command other than search and back lands here, including the implicit select.
            mn.setStation(this.stations[this.getSelectedIndex()]);
            mn.startApp();
        }
    }

    // Sorts stations, names and images together by name: the smallest name is moved
    // to the front as a sentinel, then an insertion sort orders the rest
    private static void sortStations(Station[] stations, String[] names, Image[] images) {
        // The loop advances i before each comparison and stops at the last index, so it needs at
        // least two entries; names are compared with String.compareTo, by character code.
        int m = 1;
        for (int i = 1, last = stations.length - 1; i != last; )
            if (names[m].compareTo(names[++i]) > 0)
                m = i;
        if (names[0].compareTo(names[m]) > 0) {
            Station s = stations[0];
            String n = names[0];
            Image img = images[0];
            stations[0] = stations[m];
            stations[m] = s;
            names[0] = names[m];
            names[m] = n;
            images[0] = images[m];
            images[m] = img;
        }
        // Insertion step, e.g. for [A,C,D,B]: D > B, so D and then C shift right and B lands at
        // index 1. The inner loop stops at index 0 at the latest, because names[0] is no greater
        // than any name.
        for (int i = 1, last = stations.length - 1; i != last; ) {
            int j = i++;
            if (names[j].compareTo(names[i]) > 0) {
                int pos = i;
                Station s = stations[pos];
                String n = names[pos];
                Image img = images[pos];
                do {
                    stations[pos] = stations[j];
                    names[pos] = names[j];
                    images[pos] = images[j];
                    --pos;
                } while (names[--j].compareTo(n) > 0);
                stations[pos] = s;
                names[pos] = n;
                images[pos] = img;
            }
        }
    }
}
