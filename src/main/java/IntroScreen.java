/*
 * Shows the opening text screen: onEnter picks title, lines and soft labels from demoMode and
 * whether a buy URL is set, and handleKey moves on to ExitScreen or SplashScreen3 depending on
 * afterLogo. Every switch builds the next screen, calls its onEnter, then assigns it to
 * AppBase.gameCanvas.screen.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class IntroScreen extends MenuList {
    private int introTimer = RandomUtil.toFixed(10);

    private boolean afterLogo;

    public IntroScreen(boolean afterLogo) {
        super(0);
        this.afterLogo = afterLogo;
    }

    public final void onEnter() {
        centered = true;
        textOffset = -6;
        titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

        if (AppBase.demoMode) {
            title = AppBase.texts[64];

            // Without a URL only the left label is set, and the screen leaves on its own once
            // introTimer runs out in render.
            if (AppBase.hoUrl == null) {
                lines = AppBase.wrapText(AppBase.texts[65], itemFont, ScreenUtil.screenWidth - 12);
                setLeftLabel(9);
                return;
            } else {
                lines = AppBase.wrapText(AppBase.texts[63], itemFont, ScreenUtil.screenWidth - 12);
            }
        } else {
            title = AppBase.texts[58];
            lines = AppBase.wrapText(AppBase.texts[59], itemFont, ScreenUtil.screenWidth - 12);
        }

        setRightLabel(6);
        setLeftLabel(7);
    }

    public final void handleKey(int keyCode) {
        switch (keyCode) {
            // Both key codes take the same path forward.
            case 32768:
            case 4194304:
                if (this.afterLogo) {
                    ExitScreen m = new ExitScreen(false);
                    m.onEnter();
                    AppBase.gameCanvas.screen = m;
                } else {
                    SplashScreen3 m = new SplashScreen3();
                    m.onEnter();
                    AppBase.gameCanvas.screen = m;
                }
                break;
            case 2097152:
                // Only raises the exit flag; this screen stays current.
                GameCanvas.exitRequested = true;
                break;
            default:
                super.handleKey(keyCode);
                break;
        }
    }

    public final void render(Graphics g, int timePassed) {

        super.render(g, timePassed);

        if (AppBase.demoMode) {
            if (AppBase.hoUrl == null) {
                // introTimer starts at ten units of RandomUtil fixed point and counts down by each
                // frame's timePassed.
                this.introTimer -= timePassed;

                if (this.introTimer <= 0) {
                    ExitScreen m = new ExitScreen(AppBase.showExitItem);
                    m.onEnter();
                    AppBase.gameCanvas.screen = m;
                }
            }
        }
    }
}
