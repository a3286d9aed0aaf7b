/*
 * MIDlet that builds the route graph from the built-in scheme, keeps the chosen start and end
 * stations, and shows a five-item route menu. Menu selections open station selection, show a
 * computed route, or open the map. Once both ends are known, setStation computes two routes, one
 * for minimum time and one for fewest transfers. startApp rewrites the menu text from that state
 * on each start or resume. The static instance gives other screens the MIDlet for Display lookups.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class MetroNavigator extends MIDlet implements CommandListener {
	public List routeList;
	private Station startStation;
	static final Command exitCommand = new Command(Labels.exitLabel, Command.BACK, 1);
	static final Command backCommand = new Command(Labels.backLabel, Command.BACK, 1);
	static final Command selectCommand = new Command(Labels.selectLabel, Command.ITEM, 1);
	static final Command searchCommand = new Command(Labels.searchLabel, Command.ITEM, 2);
	static final Command minTimeCommand = new Command(Labels.minTimeLabel, Command.ITEM, 2);
	static final Command transfersCommand = new Command(Labels.transfersMinLabel, Command.ITEM, 2);
	static final Command showCommand = new Command(Labels.showLabel, Command.ITEM, 1);

	/**
	 * Set in the constructor and cleared in exit; PrefixSearchBox and SplashCanvas reach the
	 * Display through getInstance.
	 */
	private static MetroNavigator instance = null;
	static final int alertTimeout = 2000;
	private Metro router;
	Route transferRoute;
	private Station endStation;
	Route timeRoute;
	/**
	 * Index order is fixed: 0 start, 1 end, 2 minimum time, 3 fewest transfers, 4 scheme.
	 * commandAction and startApp address the items by these numbers.
	 */
	private static String[] menuItems = {
		Labels.startPrefix + "?", Labels.endPrefix + "?", Labels.minTimeLabel + ": ?", Labels.transfersMinLabel + ": ?", Labels.schemeTitle
	};
	/**
	 * Remembered so that setStation knows whether the station being picked is the start (0) or the
	 * end.
	 */
	private int selectedIndex;
        MainMenu pendingScreen;
        SplashCanvas splashScreen;

	public MetroNavigator() {
		Scheme scheme = new Scheme("/scheme.xml");
		router = new Metro(scheme.lines, scheme.connections);
		routeList = new List(Labels.routeTitle, List.IMPLICIT, menuItems, null);
		routeList.setCommandListener(this);
		routeList.addCommand(exitCommand);
		instance = this;
	}


	public void commandAction(Command c, Displayable disp) {
		if (c == exitCommand) {
			exit();
			return;
		}
		// Every command other than exit dispatches on the highlighted menu item, not on which
		// command was issued.
		selectedIndex = routeList.getSelectedIndex();
		switch (selectedIndex) {
			case 0:
			case 1:
				new MainMenu();
				break;
			case 2:
				if (isRouteComplete()) showRoute(timeRoute);
				break;
			case 3:
				if (isRouteComplete()) showRoute(transferRoute);
				break;
			// Index 4, the scheme item, lands here.
			default:
				new MapCanvas(this);
				break;
		}
	}

	/**
	 * The start is checked first, so with both ends missing only the start message appears.
	 */
	boolean isRouteComplete() {
		if (startStation == null) {
			showError(Labels.startRequiredMessage);
			return false;
		}
		if (endStation == null) {
			showError(Labels.endRequiredMessage);
			return false;
		}
		return true;
	}

	protected void destroyApp(boolean unconditional) {
		routeList = null;
	}

	static MetroNavigator getInstance() {
		return instance;
	}

	protected void pauseApp() {}

	/**
	 * The MIDlet is reported destroyed before the static instance is cleared.
	 */
	public void exit() {
		destroyApp(true);
		notifyDestroyed();
		instance = null;
	}

	/**
	 * Any selectedIndex other than 0 sets the end station; in practice that is 1, because only
	 * items 0 and 1 open station selection.
	 */
	public void setStation(Station newStation) {
		if (selectedIndex == 0) {
			startStation = newStation;
		} else {
			endStation = newStation;
		}
		// Both routes are recomputed only when both ends are set. Otherwise the route fields keep
		// their previous values, which are null before the first complete pair.
		if (startStation != null && endStation != null) {
			// a large per-transfer penalty yields the route with the fewest transfers
			timeRoute = router.findRoute(startStation, endStation, 0);
			transferRoute = router.findRoute(startStation, endStation, 100);
		}
	}

	void showAlert(AlertType atype, String title, String message, int timeout) {
		Alert alert = new Alert(title);
		alert.setTimeout(timeout);
		alert.setString(message);
		alert.setType(atype);
		// The second argument makes the display return to the route menu once the alert is
		// dismissed.
		Display.getDisplay(this).setCurrent(alert, routeList);
	}

	public void showError(String message) {
		showAlert(AlertType.ERROR, Labels.errorTitle, message, alertTimeout);
	}

	/**
	 * Builds one line per transfer. If the source and target share a base name, the line names
	 * only the new line; otherwise it names the target station and its line. For example, two
	 * transfers produce lines numbered 1 and 2 after the station count.
	 */
	void showRoute(Route route) {
		String message = Labels.travelTimeLabel + route.time + Labels.minutesSuffix;
		message += Labels.transfersInfix + route.transfers.length;
		message += Labels.stationCountLine + route.stationCount;
		for (int i = 0; i < route.transfers.length; i++) {
			String station1 = route.transfers[i].transferStation.getBaseName();
			String station2 = route.transfers[i].target.getBaseName();
			if (station1.equals(station2)) {
				message += "\n" + (i + 1) + Labels.transferAtStationText + station1 + Labels.onLineInfix +
					route.transfers[i].target.line.lineName;
			} else {
				message += "\n" + (i + 1) + Labels.transferAtStationText + station1 + Labels.atStationInfix +
					station2 + Labels.lineInfix +
					route.transfers[i].target.line.lineName;
			}
		}
		// FOREVER keeps the route on screen until the user dismisses it.
		showAlert(AlertType.INFO, Labels.routeTitle, message, Alert.FOREVER);
	}

	protected void startApp() {
		if (startStation != null) {
			routeList.set(0, Labels.startPrefix + startStation.getBaseName(), null);
		}
		if (endStation != null) {
			routeList.set(1, Labels.endPrefix + endStation.getBaseName(), null);
		}
		if (timeRoute != null) {
			routeList.set(2, Labels.minTimeLabel + ": " + timeRoute.time + Labels.minutesSuffix, null);
			// transferRoute is non-null whenever timeRoute is, because setStation assigns both
			// together.
			routeList.set(3, Labels.transfersMinLabel + ": " + transferRoute.transfers.length, null);
		}
                // The splash appears only until its thread sets the static finished flag. Later
                // resumes go straight to the menu.
                if (!SplashCanvas.finished) {
                    Display.getDisplay(this).setCurrent( new SplashCanvas( routeList ));
                } else {
                    Display.getDisplay(this).setCurrent( routeList );
                }
	}
}
