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
        // Indexes 0 to 2 match the three items; any other index acts like the fire action.
        if (index < 3)
        {
            AppBase.screens.game = new GameMenuScreen();
            AppBase.screens.game.init(AppBase.screens, selection, index);
            // Clearing the menu screen makes GameCanvas paint the game and route keys to it
            // instead.
            AppBase.screens.screen = null;
        }
        else
        {
            onFire();
        }
    }
    public void onFire()
    {
        PreviousMenuScreen previous = new PreviousMenuScreen();
        previous.onEnter();
        AppBase.screens.screen = previous;
    }
}
