/**
 * Three-item menu titled texts[24]. Any item creates a new GameMenuScreen, starts loading it with
 * selection and the item index, and clears the canvas screen so the game gets frames and keys.
 * Other indices and the fire action open a new StartMenuScreen.
 */
public final class TitleScreen extends MenuList
{
    int selection;

    public TitleScreen()
    {
        super(0);
        selection = 0;
    }
    public void onEnter()
    {
        title = AppBase.texts[24];
        items = new MenuItem[3];
        items[0] = new MenuItem(this, AppBase.texts[25], 0);
        items[1] = new MenuItem(this, AppBase.texts[26], 0);
        items[2] = new MenuItem(this, AppBase.texts[27], 0);
        setRightLabel(5);
        setLeftLabel(4);
    }
    public void onSelect(int index)
    {
        if (index < 3)
        {
            AppBase.gameCanvas.game = new GameMenuScreen();
            AppBase.gameCanvas.game.beginLoad(AppBase.gameCanvas, selection, index);
            AppBase.gameCanvas.screen = null;
        }
        else
        {
            onFire();
        }
    }
    public void onFire()
    {
        StartMenuScreen previous = new StartMenuScreen();
        previous.onEnter();
        AppBase.gameCanvas.screen = previous;
    }
}
