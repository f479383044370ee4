/**
 * Two-item help menu titled texts[43]. Item 0 calls game.switchScreen(false); item 1 and the fire
 * action both pause the game.
 */
public final class HelpScreen extends MenuList
{
    public HelpScreen()
    {
        super(0);
    }
    public void onEnter()
    {
        title = AppBase.texts[43];
        items = new MenuItem[2];
        items[0] = new MenuItem(this, AppBase.texts[1], 0);
        items[1] = new MenuItem(this, AppBase.texts[2], 0);
        setRightLabel(5);
        setLeftLabel(4);
    }
    /**
     * Indices other than 0 and 1 do nothing.
     */
    public void onSelect(int index)
    {
        switch (index)
        {
            case 0:
                AppBase.gameCanvas.game.switchScreen(false);
                break;

            case 1:
                onFire();
                break;

            default:
                break;
        }
    }
    public void onFire()
    {
        AppBase.gameCanvas.game.pause();
    }
}
