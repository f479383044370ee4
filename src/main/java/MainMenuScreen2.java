/**
 * Two-item menu: item 0 opens ExitScreen with the showExitItem flag, while item 1 and onFire both
 * open SplashScreen3. Each switch builds the screen, calls its onEnter to fill it, then assigns it
 * to AppBase.gameCanvas.screen; any other index does nothing.
 */
public final class MainMenuScreen2 extends MenuList {

    public MainMenuScreen2() {
        super(0);
    }

    public final void onEnter() {
        title = AppBase.texts[19];
        items = new MenuItem[2];
        items[0] = new MenuItem(this, AppBase.texts[1], 0);
        items[1] = new MenuItem(this, AppBase.texts[2], 0);
        setRightLabel(5);
        setLeftLabel(4);
    }

    public final void onSelect(int idx) {
        switch (idx) {
            case 0:
                ExitScreen m1 = new ExitScreen(AppBase.showExitItem);
                m1.onEnter();
                AppBase.gameCanvas.screen = m1;
                break;
            case 1:
                SplashScreen3 m2 = new SplashScreen3();
                m2.onEnter();
                AppBase.gameCanvas.screen = m2;
                break;
			default:
		}
    }

    public final void onFire() {
        SplashScreen3 m2 = new SplashScreen3();
        m2.onEnter();
        AppBase.gameCanvas.screen = m2;
    }
}
