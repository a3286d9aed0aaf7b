/*
 * Full-screen splash that draws an image and a row of red dots. A background thread polls the
 * clock and, each time more than 400 ms have passed, repaints and adds a dot. When the count
 * reaches 8, after seven steps or roughly three seconds, the thread sets the static finished flag
 * and switches to the screen passed in.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas implements Runnable {
    
    private Displayable nextScreen;
    private int dotCount = 1;
    private Image splashImage;
    public static boolean finished = false;

    private String dotsText;
    
    private Thread thread;
    
    public SplashCanvas(Displayable nextScreen) {
        super();
        
        this.setFullScreenMode(true);
        this.nextScreen = nextScreen;
        
        // The thread starts before the image is loaded, which is why paint checks for null.
        thread = new Thread(this);
        thread.start();
        
        try {
            splashImage = Image.createImage("/images/splash.png");
        } catch (IOException ioe) {
            // A failed load only prints a message; paint then draws the dots without the image.
            System.out.println("Splash image not created");
        }
    }
    
    protected void paint(Graphics g) {
        if (splashImage != null) {
            g.drawImage(splashImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
        g.setColor(0xD00000);
        // The text is rebuilt from dotCount on every paint, giving 1 to 8 dots.
        dotsText = "";
        for (int i = 0; i < dotCount; i++) {
            dotsText += ".";
        }
        
        g.drawString(dotsText, 8, 120, Graphics.LEFT | Graphics.TOP);
    }
    
    public void run() {
        long lastTime = System.currentTimeMillis();
        
        do {
            // The loop spins without sleeping and acts only when the 400 ms interval has passed.
            if (lastTime + 400L < System.currentTimeMillis()) {
                repaint();
                dotCount++;
                lastTime = System.currentTimeMillis();
            }
        } while(dotCount < 8);
        
        // The flag is static, so MetroNavigator.startApp skips the splash on later starts.
        SplashCanvas.finished = true;
        Display.getDisplay(MetroNavigator.getInstance()).setCurrent( nextScreen);

    }
    
}
