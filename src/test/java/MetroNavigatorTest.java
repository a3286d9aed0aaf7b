/*
 * Runs the MetroNavigator MIDlet in a headless MicroEmulator and checks its screens: the splash,
 * the route list, line and station menus, prefix search, route alerts and the scrollable map. The
 * helpers poll the emulator's current Displayable, choose list items by calling the screens'
 * commandAction directly, and read private fields and commands through reflection. All tests share
 * the MIDlet instance and its state, so each test either sets the start and end it needs or builds
 * on what earlier tests left.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Starts the MIDlet once in MicroEmulator and acts on its screens as a user does. The tests share
 * that run, so they go in name order: the first two need a fresh start, and exit comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MetroNavigatorTest {
    /**
     * Indexes into Scheme.instance.lines; in the line menu each line sits one item lower, because
     * item 0 is the all-stations entry.
     */
    static final int RED = 0, BLUE = 1;
    /**
     * Set once in startInEmulator and read by every test; s99 leaves it holding a MIDlet that has
     * exited.
     */
    static MetroNavigator mn;
    static Displayable firstScreen;
    static long splashMillis;

    @BeforeClass
    public static void startInEmulator() throws Exception {
        // The test reads static state of the classes the emulator runs, such as
        // MetroNavigator.getInstance() and SplashCanvas.finished, so the MIDlet is started with
        // the system class loader.
        org.microemu.app.Headless.main(new String[]{"--appclassloader", "system", "MetroNavigator"});
        while ((mn = MetroNavigator.getInstance()) == null || current() == null) Thread.sleep(10);
        firstScreen = current();
        // The clock starts only after the splash is already current, so splashMillis is a lower
        // bound on how long the splash stayed up.
        long begin = System.currentTimeMillis();
        await(mn.routeList);
        splashMillis = System.currentTimeMillis() - begin;
    }

    static Displayable current() {
        return Display.getDisplay(mn).getCurrent();
    }

    /**
     * Polls for up to 500 × 10 ms, about 5 s, until a screen of the given type is current, then
     * fails the test or returns that screen cast to the type.
     */
    static <T> T await(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 500 && !type.isInstance(current()); i++) Thread.sleep(10);
        assertTrue("expected " + type + " but " + current(), type.isInstance(current()));
        return type.cast(current());
    }

    /**
     * Same wait as the typed await, but it compares identity, so a different List of the same
     * class does not count.
     */
    static void await(Displayable screen) throws InterruptedException {
        for (int i = 0; i < 500 && current() != screen; i++) Thread.sleep(10);
        assertSame(screen, current());
    }

    /**
     * Does what a list's implicit select does: it moves the selection and then fires
     * SELECT_COMMAND. The listener is passed in because the route list reports to the MIDlet,
     * while each menu handles its own commands.
     */
    static void select(List list, int index, CommandListener listener) {
        list.setSelectedIndex(index, true);
        listener.commandAction(List.SELECT_COMMAND, list);
    }

    /** Chooses the start (0) or the end (1) from a line's station list. */
    static void choose(int end, int line, int station) throws InterruptedException {
        select(mn.routeList, end, mn);
        MainMenu menu = await(MainMenu.class);
        select(menu, line + 1, menu);
        LineMenu stations = await(LineMenu.class);
        select(stations, station, stations);
        await(mn.routeList);
    }

    /**
     * Leaves both routes computed: s04 expects 35 minutes and 1 transfer for this pair.
     */
    static void academyToLybidska() throws InterruptedException {
        choose(0, RED, 0);
        choose(1, BLUE, 11);
    }

    /** As a user dismissing an alert: a setCurrent is queued, so it is left out when not needed. */
    static void backToRouteList() throws InterruptedException {
        // Waits only when the route list is not already current, because a queued setCurrent could
        // replace a screen that a later step brings up.
        if (current() != mn.routeList) Display.getDisplay(mn).setCurrent(mn.routeList);
        await(mn.routeList);
    }

    /**
     * Items 2 and 3 are the minimum-time and fewest-transfers entries; with both ends set,
     * selecting one shows the route, and otherwise it shows an error.
     */
    static Alert routeListAlert(int index) throws InterruptedException {
        backToRouteList();
        select(mn.routeList, index, mn);
        return await(Alert.class);
    }

    /**
     * Reads only fields declared on the object's own class. int fields come back as Integer, so
     * assertEquals(400, field(...)) compares two boxed Integers.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static Vector commands(Displayable d) throws Exception {
        // getCommands is not public in this lcdui implementation, so it is called through
        // reflection to see which commands a screen currently carries.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector) m.invoke(d);
    }

    static MapCanvas openMap() throws Exception {
        backToRouteList();
        // Item 4 is the scheme entry, which opens the map.
        select(mn.routeList, 4, mn);
        return await(MapCanvas.class);
    }

    static void tap(MapCanvas map, int keyCode) {
        // A press followed at once by a release gives one single step, with no key repeat.
        map.keyPressed(keyCode);
        map.keyReleased(keyCode);
    }

    @Test
    public void s01StartShowsSplashThenRouteList() throws Exception {
        assertTrue(firstScreen instanceof SplashCanvas);
        assertTrue(SplashCanvas.finished);
        assertTrue("splash lasted " + splashMillis, splashMillis >= 2000);
        String[] items = {"Початок: ?", "Кінець: ?", "Мін.час: ?", "Мін.пересадок: ?", "Схема"};
        assertEquals(items.length, mn.routeList.size());
        for (int i = 0; i < items.length; i++) assertEquals(items[i], mn.routeList.getString(i));
        assertTrue(commands(mn.routeList).contains(MetroNavigator.exitCommand));
    }

    @Test
    public void s02WithoutStationsRoutesAskForThemAndMapOpensAtCentre() throws Exception {
        MapCanvas map = openMap();
        // With no route set, the view starts at 400, 300.
        assertEquals(400, field(map, "viewX"));
        assertEquals(300, field(map, "viewY"));
        Alert alert = routeListAlert(2);
        assertEquals("Помилка", alert.getTitle());
        assertEquals(AlertType.ERROR, alert.getType());
        assertEquals("Задайте початок маршруту", alert.getString());
        // The test does nothing to dismiss the error alert; it waits for the alert to return to
        // the route list by itself.
        await(mn.routeList);
        choose(0, RED, 0);
        assertEquals("Задайте кінець маршруту", routeListAlert(3).getString());
    }

    @Test
    public void s03ChooseStartByLine() throws Exception {
        select(mn.routeList, 0, mn);
        MainMenu menu = await(MainMenu.class);
        assertEquals("Лінії", menu.getTitle());
        assertEquals("Всі станції", menu.getString(0));
        assertEquals("Куренівсько-Червоноармійська", menu.getString(2));
        assertNotNull(menu.getImage(2));
        // Menu item 3 is line index 2 (Сирецько-Печерська).
        select(menu, 3, menu);
        LineMenu line = await(LineMenu.class);
        assertEquals("Сирецько-Печерська", line.getTitle());
        assertEquals("Лук'янівська", line.getString(2));
        select(line, 2, line);
        await(mn.routeList);
        assertEquals("Початок: Лук'янівська", mn.routeList.getString(0));
    }

    @Test
    public void s04ChooseEndComputesBothRoutesAndRecomputes() throws Exception {
        academyToLybidska();
        assertEquals("Кінець: Либідська", mn.routeList.getString(1));
        assertEquals("Мін.час: 35 хв.", mn.routeList.getString(2));
        assertEquals("Мін.пересадок: 1", mn.routeList.getString(3));
        // An end on the start's own line gives a route with no transfer: 21 minutes and 0
        // transfers.
        choose(1, RED, 9);
        assertEquals("Кінець: Театральна", mn.routeList.getString(1));
        assertEquals("Мін.час: 21 хв.", mn.routeList.getString(2));
        assertEquals("Мін.пересадок: 0", mn.routeList.getString(3));
    }

    static AllStationsMenu openAllStations(int end) throws Exception {
        backToRouteList();
        select(mn.routeList, end, mn);
        MainMenu menu = await(MainMenu.class);
        // Item 0 of the line menu is the list of all stations.
        select(menu, 0, menu);
        return await(AllStationsMenu.class);
    }

    /**
     * Returns -1 when no item matches, and the callers pass that straight to selection.
     */
    static int indexOf(List list, String name) {
        for (int i = 0; i < list.size(); i++) if (list.getString(i).equals(name)) return i;
        return -1;
    }

    @Test
    public void s05ChooseFromAllStations() throws Exception {
        AllStationsMenu all = openAllStations(0);
        select(all, indexOf(all, "Хрещатик"), all);
        await(mn.routeList);
        assertEquals("Початок: Хрещатик", mn.routeList.getString(0));
        all = openAllStations(1);
        // Uses the explicit select command rather than the list's implicit one, so both paths are
        // covered.
        all.setSelectedIndex(indexOf(all, "Видубичи"), true);
        all.commandAction(MetroNavigator.selectCommand, all);
        await(mn.routeList);
        assertEquals("Кінець: Видубичи", mn.routeList.getString(1));
    }

    @Test
    public void s06AllStationsAreSortedWithTheirLineIcons() throws Exception {
        AllStationsMenu all = openAllStations(0);
        assertEquals(45, all.size());
        // compareTo < 0 between neighbours means the list is in strictly ascending UTF-16 order
        // and has no duplicate names.
        for (int i = 1; i < all.size(); i++)
            assertTrue(all.getString(i - 1) + " before " + all.getString(i),
                    all.getString(i - 1).compareTo(all.getString(i)) < 0);
        assertEquals("Академмістечко", all.getString(0));
        assertEquals("Шулявська", all.getString(44));
        // Each station's image is the same Image object as its line's icon, not a copy.
        assertSame(Scheme.instance.lines[BLUE].icon, all.getImage(indexOf(all, "Либідська")));
    }

    @Test
    public void s07SearchSelectsFirstMatchIgnoringCase() throws Exception {
        backToRouteList();
        select(mn.routeList, 0, mn);
        MainMenu menu = await(MainMenu.class);
        select(menu, RED + 1, menu);
        LineMenu line = await(LineMenu.class);
        line.commandAction(MetroNavigator.searchCommand, line);
        PrefixSearchBox box = await(PrefixSearchBox.class);
        // Upper-case "ДАР" still finds "Дарниця", so matching ignores case; after a match the box
        // returns to the line list with that item selected.
        box.setString("ДАР");
        box.commandAction(MetroNavigator.searchCommand, box);
        await(line);
        assertEquals("Дарниця", line.getString(line.getSelectedIndex()));
        line.commandAction(MetroNavigator.searchCommand, line);
        box = await(PrefixSearchBox.class);
        // Back leaves the search box and returns to the list it came from.
        box.commandAction(MetroNavigator.backCommand, box);
        await(line);
    }

    @Test
    public void s08SearchWithoutMatchShowsErrorThenRouteList() throws Exception {
        AllStationsMenu all = openAllStations(0);
        all.commandAction(MetroNavigator.searchCommand, all);
        PrefixSearchBox box = await(PrefixSearchBox.class);
        box.setString("Київ");
        box.commandAction(MetroNavigator.searchCommand, box);
        Alert alert = await(Alert.class);
        assertEquals(AlertType.ERROR, alert.getType());
        assertEquals("Ничего не найдено", alert.getString());
        await(mn.routeList);
    }

    /**
     * Shared by s09 and s10, because for this pair the minimum-time route and the fewest-transfers
     * route produce the same text.
     */
    static final String ACADEMY_TO_LYBIDSKA = "Час у дорозі: 35 хв.\nПересадок: 1\nСтанцій: 14"
            + "\n1.Пересадка на станції Хрещатик на станцію Майдан Незалежності линії Куренівсько-Червоноармійська";

    @Test
    public void s09MinimumTimeRouteAlert() throws Exception {
        academyToLybidska();
        Alert alert = routeListAlert(2);
        assertEquals("Маршрут", alert.getTitle());
        assertEquals(AlertType.INFO, alert.getType());
        assertEquals(Alert.FOREVER, alert.getTimeout());
        assertEquals(ACADEMY_TO_LYBIDSKA, alert.getString());
    }

    @Test
    public void s10FewestTransfersRouteAlert() throws Exception {
        academyToLybidska();
        assertEquals(ACADEMY_TO_LYBIDSKA, routeListAlert(3).getString());
    }

    @Test
    public void s11RouteRulesOnOneLineAcrossATransferAndForEqualEnds() throws Exception {
        academyToLybidska();
        Route route = mn.transferRoute;
        assertEquals(35, route.time);
        assertEquals(14, route.stationCount);
        // stations holds 17 entries while stationCount is 14; the last entry is the chosen end
        // station.
        assertEquals(17, route.stations.length);
        assertEquals("Хрещатик", route.transfers[0].transferStation.name);
        assertEquals("Майдан Незалежності", route.transfers[0].target.name);
        assertSame(Scheme.instance.lines[BLUE].stations[11], route.stations[16]);
        choose(1, RED, 9);
        assertEquals(21, mn.timeRoute.time);
        assertEquals(9, mn.timeRoute.stationCount);
        assertEquals(0, mn.timeRoute.transfers.length);
        assertEquals(10, mn.timeRoute.stations.length);
        // Start and end are the same station: time is 0, there are no transfers, and stations is
        // null. The map then opens at the default view and paints without a route.
        choose(1, RED, 0);
        assertEquals(0, mn.timeRoute.time);
        assertEquals(0, mn.transferRoute.transfers.length);
        assertNull(mn.timeRoute.stations);
        MapCanvas map = openMap();
        assertEquals(400, field(map, "viewX"));
        map.paint(Image.createImage(100, 100).getGraphics());
        map.commandAction(MetroNavigator.backCommand, map);
        await(mn.routeList);
    }

    @Test
    public void s12SchemeMapFollowsTheRoute() throws Exception {
        choose(0, RED, 10);
        choose(1, BLUE, 11);
        MapCanvas map = openMap();
        int width = (Integer) field(map, "viewWidth"), height = (Integer) field(map, "viewHeight");
        // The view centres on point (424, 341) of the route: its x is that point minus half the
        // view width.
        assertEquals(424 - width / 2, field(map, "viewX"));
        assertEquals(341 - height / 2, field(map, "viewY"));
        assertSame(mn.timeRoute, field(map, "route"));
        // KEY_NUM6 scrolls 50 to the right and the UP game action scrolls 50 up, so each tap moves
        // the view by 50.
        tap(map, Canvas.KEY_NUM6);
        assertEquals(424 - width / 2 + 50, field(map, "viewX"));
        tap(map, map.getKeyCode(Canvas.UP));
        assertEquals(341 - height / 2 - 50, field(map, "viewY"));
        // The show command centres the view again and starts stepping through the route; routeStep
        // is polled for up to about 5 s until it reaches 1.
        map.commandAction(MetroNavigator.showCommand, map);
        assertEquals(424 - width / 2, field(map, "viewX"));
        for (int i = 0; i < 500 && (Integer) field(map, "routeStep") < 1; i++) Thread.sleep(10);
        assertEquals(1, field(map, "routeStep"));
        // Switching to the fewest-transfers route also puts the min-time command in place of the
        // transfers command.
        map.commandAction(MetroNavigator.transfersCommand, map);
        assertSame(mn.transferRoute, field(map, "route"));
        assertTrue(commands(map).contains(MetroNavigator.minTimeCommand));
        map.commandAction(MetroNavigator.backCommand, map);
        await(mn.routeList);
    }

    @Test
    public void s13MapViewStaysInsideTheMapAndAHeldKeyRepeats() throws Exception {
        choose(0, RED, 0);
        choose(1, RED, 17);
        MapCanvas map = openMap();
        int width = (Integer) field(map, "viewWidth"), height = (Integer) field(map, "viewHeight");
        assertEquals(0, field(map, "viewX"));
        // NUM1 scrolls up and left, and from 0, 0 the view stays clamped at 0, 0.
        tap(map, Canvas.KEY_NUM1);
        assertEquals(0, field(map, "viewX"));
        assertEquals(0, field(map, "viewY"));
        // A key held for 3 s repeats until the view is clamped at 900 − viewWidth and 600 −
        // viewHeight.
        map.keyPressed(Canvas.KEY_NUM9);
        Thread.sleep(3000);
        map.keyReleased(Canvas.KEY_NUM9);
        assertEquals(900 - width, field(map, "viewX"));
        assertEquals(600 - height, field(map, "viewY"));
        map.commandAction(MetroNavigator.backCommand, map);
    }

    @Test
    public void s14MapSwitchesBackToMinimumTimeRoute() throws Exception {
        academyToLybidska();
        MapCanvas map = openMap();
        map.commandAction(MetroNavigator.transfersCommand, map);
        map.commandAction(MetroNavigator.minTimeCommand, map);
        assertSame(mn.timeRoute, field(map, "route"));
        assertTrue(commands(map).contains(MetroNavigator.transfersCommand));
        assertFalse(commands(map).contains(MetroNavigator.minTimeCommand));
        map.commandAction(MetroNavigator.backCommand, map);
    }

    @Test
    public void s15PrintRoute() throws Exception {
        academyToLybidska();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Sends System.out to a UTF-8 buffer so the Cyrillic names can be compared; the finally
        // block puts the console back even if printRoute throws.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            // printRoute is called on an empty Metro, so the output depends only on the route
            // passed in.
            new Metro(new LineInfo[0], new Connection[0]).printRoute(mn.timeRoute);
        } finally {
            System.setOut(console);
        }
        // println ends each line with the platform's line separator, so the expected text is built
        // with it.
        String n = System.getProperty("line.separator");
        assertEquals("Time: 35" + n + "Station: 14" + n + "Cross from station Хрещатик of line "
                + "Святошинско-Броварська to line Куренівсько-Червоноармійська" + n, out.toString("UTF-8"));
    }

    @Test
    public void s99ExitEndsTheMidlet() throws Exception {
        backToRouteList();
        // Exiting clears the static instance and the route list, which is why this test has to run
        // last.
        mn.commandAction(MetroNavigator.exitCommand, mn.routeList);
        assertNull(MetroNavigator.getInstance());
        assertNull(mn.routeList);
    }
}
