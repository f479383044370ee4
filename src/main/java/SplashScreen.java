/*
 * Timed splash sequence showing a cropped logo and then two more logo images, each for one
 * countdown. Each render draws the current image centred, subtracts the elapsed time, and moves to
 * the next stage when the timer runs out. After the third image, the canvas screen is replaced by
 * a language menu on a first run with efigsEnabled, and by SplashScreen3 otherwise.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends MenuList
{
    public SplashScreen()
    {
        super(0);
        logoImage = null;
        stage = 0;
        // render subtracts the toFixed(ms)/1000 values that GameCanvas.paint passes, so toFixed(3)
        // lasts about three seconds.
        timer = RandomUtil.toFixed(3);
        try
        {
            logoImage = Image.createImage("/hom_exit.png");
            // Keeps the 176x125 region starting 25 pixels down; a load failure leaves logoImage
            // null, so only the base screen renders.
            logoImage = Image.createImage(logoImage,0,25,176,125,0);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    public void onSelect(int step)
    {
        timer = RandomUtil.toFixed(3);
        stage += step;
        // The old image is dropped and a collection is requested before the next image loads.
        logoImage = null;
        System.gc();
        int current = stage;
        switch (current)
        {
            case 1:
                try
                {
                    logoImage = Image.createImage("/sa_logo.png");
                }
                catch (Exception ex1)
                {
                    ex1.printStackTrace();
                }
                break;

            case 2:
                try
                {
                    logoImage = Image.createImage("/mwnw_logo.png");
                    // Set only when this image loads successfully.
                    backgroundColor = -1;
                }
                catch (Exception ex1)
                {
                    ex1.printStackTrace();
                }
                break;

            default:
                // From stage 3 the canvas screen is replaced, so this splash stops being rendered.
                if (stage >= 3)
                {
                    if (AppBase.firstRun && AppBase.efigsEnabled)
                    {
                        MainMenuScreen langMenu = new MainMenuScreen(true);
                        langMenu.onEnter();
                        AppBase.gameCanvas.screen = langMenu;
                        return;
                    }
                    SplashScreen3 splash3 = new SplashScreen3();
                    splash3.onEnter();
                    AppBase.gameCanvas.screen = splash3;
                }
                break;
        }
    }
    public void render(javax.microedition.lcdui.Graphics g, int deltaMs)
    {
        super.render(g, deltaMs);
        if (logoImage != null)
        {
            g.drawImage(logoImage, ScreenUtil.screenWidth >> 1,
                        ScreenUtil.screenHeight >> 1,
                        Graphics.HCENTER | Graphics.VCENTER);
        }
        timer -= deltaMs;
        if (timer <= 0)
        {
            onSelect(1);
            return;
        }
    }
    private Image logoImage;
    private int stage;
    private int timer;
}
