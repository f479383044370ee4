/**
 * One row of a MenuList. A label wider than its row scrolls left and right between minX and 8.
 */
public final class MenuItem
{
    /**
     * Matches no key action, so an item without a shortcut is never selected by a key.
     */
    private static final int NO_COMMAND = Integer.MIN_VALUE;

    String label;
    boolean enabled = true;
    int commandId;

    boolean animating;
    long animStart;
    boolean animatingRight = true;
    int textX = 8;
    int minX;

    public MenuItem(MenuList owner, String label, int style)
    {
        this(owner, label, style, NO_COMMAND);
    }

    /**
     * style is not read: every item is drawn alike.
     */
    public MenuItem(MenuList owner, String label, int style, int commandId)
    {
        this.label = label;
        this.commandId = commandId;
        // The row leaves 8 px either side, as paintContent's scroll does.
        minX = ScreenUtil.screenWidth - 8 - owner.itemFont.stringWidth(label);
        animating = minX < 8;
    }
}
