/*
 * Shows the shared version lines as a menu list titled from the shared text table; firing swaps
 * the canvas screen to a new splash screen.
 */
import javax.microedition.lcdui.Font;

public final class FontScreen extends MenuList
{
    public FontScreen() 
    {
        super(8);
    }

    public final void onEnter() 
    {
        this.title = AppBase.texts[28];
        this.titleFont = Font.getFont(Font.FACE_PROPORTIONAL, 0, 0);
        this.lines = AppBase.versionLines;
        setLeftLabel(4);
    }

    public final void onFire() 
    {
        SplashScreen3 splash = new SplashScreen3();
        // The splash is entered before it becomes the canvas screen, so it is set up before the
        // canvas holds it.
        splash.onEnter();
        AppBase.gameCanvas.screen = splash;
    }
}
