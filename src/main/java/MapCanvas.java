/*
 * Shows a pannable map built from 100-pixel tile images and overlays the current route as a
 * blinking dotted polyline with dots at its stations. The view is a window onto a 900×600 map
 * whose top-left corner is viewX/viewY. Key handling moves it, clampView keeps it on the map, and
 * paint draws the tiles under it and clips route segments to it. A repaint timer fires every
 * second and each paint flips the route colour; while the show animation runs, every second paint
 * steps to the next station and recentres on it. handleKey and paint are synchronized because
 * handleKey can run on the key-repeat timer's thread while paint runs on the UI thread.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapCanvas extends Canvas
        implements CommandListener {
    /**
     * Milliseconds a key must stay down before it starts repeating; after that, repeats come every
     * 100 ms.
     */
    static final int REPEAT_DELAY = 1000;
    /**
     * Milliseconds between the repaints that drive the blinking and the show animation.
     */
    static final int REPAINT_PERIOD = 1000;
    private Route route;
    /**
     * Incremented once per paint when a route is present; its parity picks the line colour and
     * decides when the animation advances.
     */
    private int frameCounter;
    private KeyRepeatTask keyTask;
    private Timer animTimer;
    private Timer keyTimer = new Timer();
    /**
     * Index of the station being shown by the animation, or -1 when all visible stations are drawn
     * instead.
     */
    private int routeStep;
    MetroNavigator navigator;
    /**
     * View origin in map pixels, plus the view size, which is taken from the canvas size once at
     * construction.
     */
    private int viewX, viewY, viewWidth, viewHeight;
    private int flag;
    private int mode;

    MapCanvas(MetroNavigator navigator) {
        this.navigator = navigator;
        this.viewWidth = this.getWidth();
        this.viewHeight = this.getHeight();
        this.mode = 0;
        this.setCommandListener(this);
        this.addCommand(MetroNavigator.backCommand);
        // When both routes exist, timeRoute is shown first and a command offers the transfer
        // route; otherwise whichever route exists is used.
        if (navigator.transferRoute != null) {
            if (navigator.timeRoute != null) {
                this.route = navigator.timeRoute;
                this.addCommand(MetroNavigator.transfersCommand);
            } else
                this.route = navigator.transferRoute;
        } else
            this.route = navigator.timeRoute;
        this.routeStep = -1;
        // Only a route with a station array gets the show command, the opening centre and the
        // repaint timer; otherwise the view starts at a fixed spot.
        if (this.route != null && this.route.stations != null) {
            this.addCommand(MetroNavigator.showCommand);
            centerOn(0);
            this.animTimer = new Timer();
            this.animTimer.scheduleAtFixedRate(new RepaintTask(this), REPAINT_PERIOD, REPAINT_PERIOD);
        } else {
            this.viewX = 400;
            this.viewY = MAP_HEIGHT / 2;
        }
        Display.getDisplay(navigator).setCurrent(this);
    }

    /**
     * Keeps the view inside the map. For example, with a 240-pixel-wide canvas a viewX of 700
     * becomes 900 - 240 = 660, and a negative viewX becomes 0.
     */
    private void clampView() {
        if (this.viewX < MIN_POS)
            this.viewX = MIN_POS;
        else if (this.viewX + this.viewWidth > MAP_WIDTH)
            this.viewX = MAP_WIDTH - this.viewWidth;
        if (this.viewY < MIN_POS)
            this.viewY = MIN_POS;
        else if (this.viewY + this.viewHeight > MAP_HEIGHT)
            this.viewY = MAP_HEIGHT - this.viewHeight;
    }

    public void commandAction(Command c, Displayable d) {
        if (c == MetroNavigator.backCommand) {
            // The repaint timer exists only when a route was drawable, hence the null check.
            if (this.animTimer != null)
                this.animTimer.cancel();
            this.keyTimer.cancel();
            Display.getDisplay(this.navigator).setCurrent(this.navigator.routeList);
        } else if (c == MetroNavigator.showCommand) {
            // Starting at step 0 with frameCounter 0 makes the next paint odd, so station 0 is
            // drawn in black first and the step advances on the paint after that.
            this.routeStep = 0;
            this.frameCounter = 0;
            centerOn(0);
        } else if (c == MetroNavigator.transfersCommand) {
            this.route = this.navigator.transferRoute;
            // Switching routes stops any running animation; the new route appears on the next
            // timer repaint.
            this.routeStep = -1;
            this.removeCommand(MetroNavigator.transfersCommand);
            if (this.navigator.timeRoute != null)
                this.addCommand(MetroNavigator.minTimeCommand);
        } else if (c == MetroNavigator.minTimeCommand) {
            this.route = this.navigator.timeRoute;
            this.routeStep = -1;
            // Mirrors the transfers command, so the two commands toggle between the routes.
            this.removeCommand(MetroNavigator.minTimeCommand);
            this.addCommand(MetroNavigator.transfersCommand);
        }
    }

    /**
     * Returns null for a missing or unreadable tile, which paint covers with a white square.
     */
    private Image loadTile(int idx) {
        try {
            return Image.createImage("/images/scheme" + idx + ".png");
        } catch (Exception e) {
            return null;
        }
    }

    private Image[] tileIndex;
    private int[] heights;

    /**
     * Number keys pan by MOVE_STEP in eight directions, and other keys fall back to their game
     * action. Any pan cancels the show animation and clamps the view before repainting. Keys with
     * neither meaning return without a repaint.
     */
    public synchronized void handleKey(int keyCode) {
        switch (keyCode) {
            case KEY_NUM1:
                this.viewX -= MOVE_STEP;
                this.viewY -= MOVE_STEP;
                break;

            case KEY_NUM2:
                this.viewY -= MOVE_STEP;
                break;

            case KEY_NUM3:
                this.viewX += MOVE_STEP;
                this.viewY -= MOVE_STEP;
                break;

            case KEY_NUM4:
                this.viewX -= MOVE_STEP;
                break;

            case KEY_NUM6:
                this.viewX += MOVE_STEP;
                break;

            case KEY_NUM7:
                this.viewX -= MOVE_STEP;
                this.viewY += MOVE_STEP;
                break;

            case KEY_NUM8:
                this.viewY += MOVE_STEP;
                break;

            case KEY_NUM9:
                this.viewX += MOVE_STEP;
                this.viewY += MOVE_STEP;
                break;

            default:
                switch (this.getGameAction(keyCode)) {
                    case LEFT:
                        this.viewX -= MOVE_STEP;
                        this.routeStep = -1;
                        this.clampView();
                        this.repaint();
                        return;

                    case RIGHT:
                        this.viewX += MOVE_STEP;
                        this.routeStep = -1;
                        this.clampView();
                        this.repaint();
                        return;

                    case UP:
                        this.viewY -= MOVE_STEP;
                        this.routeStep = -1;
                        this.clampView();
                        this.repaint();
                        return;

                    case DOWN:
                        this.viewY += MOVE_STEP;
                        this.routeStep = -1;
                        this.clampView();
                        this.repaint();
                        return;
                }
                return;
        }
        this.routeStep = -1;
        this.clampView();
        this.repaint();
    }

    /**
     * A press alone does not move the view. It only arms a repeat task that starts after
     * REPEAT_DELAY and then pans every 100 ms while the key is held. Any earlier task is cancelled
     * first, so only one key repeats at a time.
     */
    public void keyPressed(int keyCode) {
        if (this.keyTask != null)
            this.keyTask.cancel();
        this.keyTask = new KeyRepeatTask(this, keyCode);
        this.keyTimer.schedule(this.keyTask, REPEAT_DELAY, 100);
    }

    public void keyReleased(int keyCode) {
        // The release makes the one guaranteed step, so a quick tap pans exactly once.
        this.handleKey(keyCode);
        if (this.keyTask != null) {
            this.keyTask.cancel();
            this.keyTask = null;
        }
    }

    static final int MIN_POS = 0;
    static final int MOVE_STEP = 50;
    static final int TILE_SIZE = 100;
    /**
     * Map size in pixels, which is nine tiles across and six down.
     */
    static final int MAP_WIDTH = 900;
    static final int MAP_HEIGHT = 600;

    static final int TILE = 100;

    static Image[][] tileCache;

    static final int WHITE = 0xFFFFFF;

    protected synchronized void paint(Graphics g) {
        g.setColor(WHITE);
        // Tiles start at the tile boundary at or before the view edge. For example, viewX 250 and
        // viewY 120 give column 2, row 1, drawn on screen at (-50, -20).
        for (int y = (this.viewY / TILE_SIZE) * TILE_SIZE, sy = this.viewY / TILE_SIZE; y < this.viewY + this.viewHeight; y += TILE_SIZE, ++sy)
            for (int x = (this.viewX / TILE_SIZE) * TILE_SIZE, sx = this.viewX / TILE_SIZE; x < this.viewX + this.viewWidth; x += TILE_SIZE, ++sx) {
                // Tiles are numbered from 1 in rows of MAP_WIDTH / TILE_SIZE = 9, so row 1, column
                // 2 loads scheme12.png.
                Image i = loadTile(sy * MAP_WIDTH / TILE_SIZE + sx + 1);
                if (i != null)
                    g.drawImage(i, x - this.viewX, y - this.viewY, Graphics.TOP | Graphics.LEFT);
                else
                    g.fillRect(x - this.viewX, y - this.viewY, TILE_SIZE, TILE_SIZE);
            }
        if (this.route != null && this.route.stations != null) {
            // The colour flips on every paint, which makes the route blink black and white.
            if ((++this.frameCounter & 1) != 0)
                g.setColor(0);
            else
                g.setColor(WHITE);
            g.setStrokeStyle(Graphics.DOTTED);
            for (int i = 1; i < this.route.stations.length; ++i) {
                int x1 = this.route.stations[i - 1].x;
                int y1 = this.route.stations[i - 1].y;
                int x2 = this.route.stations[i].x;
                int y2 = this.route.stations[i].y;
                // Each segment is clipped first against the left and right view edges, then
                // against the top and bottom, by linear interpolation in integer arithmetic. For
                // example, with viewX 100 the segment (50,200)-(150,300) has its start moved to
                // (100,250). A segment lying wholly beyond one edge is skipped. The divisors are
                // never zero, because an endpoint is only moved when the two endpoints lie on
                // opposite sides of that edge.
                if (x1 < this.viewX)
                    if (x2 < this.viewX)
                        continue;
                    else {
                        y1 += (y2 - y1) * (this.viewX - x1) / (x2 - x1);
                        x1 = this.viewX;
                    }
                else if (x1 > this.viewX + this.viewWidth)
                    if (x2 > this.viewX + this.viewWidth)
                        continue;
                    else {
                        y1 += (y2 - y1) * (this.viewX + this.viewWidth - x1) / (x2 - x1);
                        x1 = this.viewX + this.viewWidth;
                    }
                if (x2 < this.viewX) {
                    y2 += (y1 - y2) * (this.viewX - x2) / (x1 - x2);
                    x2 = this.viewX;
                } else if (x2 > this.viewX + this.viewWidth) {
                    y2 += (y1 - y2) * (this.viewX + this.viewWidth - x2) / (x1 - x2);
                    x2 = this.viewX + this.viewWidth;
                }
                if (y1 < this.viewY)
                    if (y2 < this.viewY)
                        continue;
                    else {
                        x1 += (x2 - x1) * (this.viewY - y1) / (y2 - y1);
                        y1 = this.viewY;
                    }
                else if (y1 > this.viewY + this.viewHeight)
                    if (y2 > this.viewY + this.viewHeight)
                        continue;
                    else {
                        x1 += (x2 - x1) * (this.viewY + this.viewHeight - y1) / (y2 - y1);
                        y1 = this.viewY + this.viewHeight;
                    }

                if (y2 < this.viewY) {
                    x2 += (x1 - x2) * (this.viewY - y2) / (y1 - y2);
                    y2 = this.viewY;
                } else if (y2 > this.viewY + this.viewHeight) {
                    x2 += (x1 - x2) * (this.viewY + this.viewHeight - y2) / (y1 - y2);
                    y2 = this.viewY + this.viewHeight;
                }
                g.drawLine(x1 - this.viewX, y1 - this.viewY,
                        x2 - this.viewX, y2 - this.viewY);
            }
            // During the show animation only the current station gets a dot. On even frames the
            // step moves on and the view recentres; passing the last station returns to drawing
            // every visible station.
            if (this.routeStep >= 0) {
                g.fillArc(this.route.stations[this.routeStep].x - this.viewX - 2, this.route.stations[this.routeStep].y - this.viewY - 2, 5, 5, 0, 360);
                if ((this.frameCounter & 1) == 0) {
                    if (++this.routeStep >= this.route.stations.length)
                        this.routeStep = -1;
                    else
                        centerOn(this.routeStep);
                }
            } else
                for (int i = 0; i < this.route.stations.length; ++i) {
                    int x = this.route.stations[i].x;
                    int y = this.route.stations[i].y;
                    // Only stations inside the view get a 5-pixel dot centred on them.
                    if (x >= this.viewX && y >= this.viewY && x < this.viewX + this.viewWidth && y < this.viewY + this.viewHeight)
                        g.fillArc(x - this.viewX - 2, y - this.viewY - 2, 5, 5, 0, 360);
                }
            return;
        }
    }

    private void centerOn(int step) {
        // Centres on the station and then clamps. For example, a station at x 100 with a 240-pixel
        // view gives viewX -20, which is clamped to 0.
        this.viewX = this.route.stations[step].x - this.viewWidth / 2;
        this.viewY = this.route.stations[step].y - this.viewHeight / 2;
        this.clampView();
    }

    /**
     * Runs on keyTimer's thread and repeats one pan for as long as the key is held.
     */
    static class KeyRepeatTask extends TimerTask {
        int keyCode;
        private final MapCanvas canvas;

        KeyRepeatTask(MapCanvas canvas, int keyCode) {
            this.canvas = canvas;
            this.keyCode = keyCode;
        }

        public void run() {
            canvas.handleKey(keyCode);
        }
    }

    /**
     * Only requests a repaint; paint itself runs later on the UI thread.
     */
    static class RepaintTask extends TimerTask {
        private final MapCanvas canvas;

        RepaintTask(MapCanvas canvas) {
            this.canvas = canvas;
        }

        public void run() {
            canvas.repaint();
        }
    }


}
