/*
 * Text box where the user types a prefix of up to 8 characters to jump within a list. Search scans
 * the list from the top for the first entry that starts with the prefix, ignoring case. On a match
 * it selects that entry and returns to the list; with no match it shows an error. Any other
 * command returns to the list. The constructor displays the box immediately.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class PrefixSearchBox extends TextBox implements CommandListener {

    List list;

    PrefixSearchBox(List list) {
        super(Labels.prefixPrompt, "", 8, TextField.ANY);
        this.list = list;
        setCommandListener(this);
        addCommand(MetroNavigator.searchCommand);
        addCommand(MetroNavigator.backCommand);
        Display.getDisplay(MetroNavigator.getInstance()).setCurrent(this);
    }

    public void commandAction(Command c, Displayable disp) {
        MetroNavigator midlet = MetroNavigator.getInstance();
        if (c == MetroNavigator.searchCommand) {
            // Both the prefix and each entry are uppercased, so the match ignores case. An empty
            // prefix matches entry 0 whenever the list is non-empty.
            String prefix = getString().toUpperCase();
            int count = list.size();
            for (int i = 0; i < count; i++) {
                if (list.getString(i).toUpperCase().startsWith(prefix)) {
                    list.setSelectedIndex(i, true);
                    Display.getDisplay(midlet).setCurrent(list);
                    return;
                }
            }
            // showError's alert returns to the route menu rather than to this list or box.
            midlet.showError("Ничего не найдено");
            return;
        }
        Display.getDisplay(midlet).setCurrent(list);
    }
}
