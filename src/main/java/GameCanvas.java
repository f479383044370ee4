/*
 * Full-screen canvas that owns the game thread. Each loop pass measures frame time, advances a
 * pending language transition, repaints, and sleeps to aim for one frame every 100 ms. Painting
 * and key presses go to the current MenuList screen when one is set, and to the GameMenuScreen
 * otherwise, so a non-null screen hides the game. Raw key codes become single-bit action values in
 * keyToAction and are filtered by Flags before dispatch. Visibility changes pause and resume both
 * the loop and the game, and the static exit and stop flags end the loop and call notifyDestroyed.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable
{
    /**
     * Running sum of frame deltas in milliseconds; frameCount counts the frames that added to it.
     */
    private long accumulatedTime;
    /**
     * Milliseconds between the last two frame starts; it stays 0 until the second frame.
     */
    private long frameDelta;
    private long frameCount;
    private long frameStart;
    private long lastFrameStart;
    private Thread gameThread;
    GameMenuScreen game;
    MenuList screen;
    private AppBase midlet;
    /**
     * Read by run: exitRequested ends the loop and opens AppBase.hoUrl if set, and stopRequested
     * ends it after the current frame.
     */
    public static boolean exitRequested = false;
    public static boolean stopRequested = false;
    private boolean paused;
    private long frameTime;
    /**
     * Frames left on the language-change screen. While positive, paint shows only texts[54]; when
     * run counts it down to zero, texts are reloaded and the next menu opens.
     */
    public static int transitionFrames = 0;
    protected GameCanvas(AppBase midlet)
    {
        accumulatedTime = frameDelta = frameCount = frameStart = 0L;
        // -1 is the marker run checks so that the first frame records no delta.
        lastFrameStart = -1L;
        gameThread = null;
        game = null;
        screen = null;
        this.midlet = null;
        paused = false;
        setFullScreenMode(true);
        // Screen size is fixed at 176x208 and shared through ScreenUtil with all drawing code.
        ScreenUtil.screenWidth = 176;
        ScreenUtil.screenHeight = 208;
        screen = new SplashScreen();
        screen.onEnter();
        gameThread = new Thread(this);
        gameThread.start();
        this.midlet = midlet;
    }
    /**
     * Maps a key code to one bit. '0' to '9' give 1 to 512 (code 51, '3', gives 8), '*' gives 1024
     * and '#' gives 2048. Canvas UP, DOWN, LEFT, RIGHT and FIRE give 65536, 131072, 262144, 524288
     * and 1048576, and codes -6, -7 and -8 give 2097152, 4194304 and 32768. Code -10 gives -1 and
     * anything unmapped gives 0.
     */
    private int keyToAction(int keyCode)
    {
        if (keyCode == -10)
        {
            return -1;
        }
        switch (keyCode)
        {
            case 48:
                return 1;

            case 49:
                return 2;

            case 50:
                return 4;

            case 51:
                return 8;

            case 52:
                return 16;

            case 53:
                return 32;

            case 54:
                return 64;

            case 55:
                return 128;

            case 56:
                return 256;

            case 57:
                return 512;

            case 42:
                return 1024;

            case 35:
                return 2048;

            // Codes not matched by any case fall back to the platform game action, and an action
            // outside the five listed breaks out to return 0. The -6, -7 and -8 cases below still
            // match directly, because case order does not affect matching.
            default:
                int gameAction;
                switch (gameAction = getGameAction(keyCode))
                {
                    case 1: // '\001'
                        return 65536;

                    case 6: // '\006'
                        return 131072;

                    case 2: // '\002'
                        return 262144;

                    case 5: // '\005'
                        return 524288;

                    case 8: // '\b'
                        return 1048576;
                }
                break;

            case -6:
                return 2097152;

            case -7:
                return 4194304;

            case -8:
                return 32768;
        }
        return 0;
    }
    /**
     * Presses are dropped while paused, or while a game exists that has not finished loading.
     */
    protected final synchronized void keyPressed(int keyCode)
    {
        if (paused)
        {
            return;
        }
        if (game != null && !game.loadFinished)
        {
            return;
        }
        int action;
        // A negative result from Flags.addFlagsA drops the press.
        if ((action = Flags.addFlagsA(keyToAction(keyCode))) < 0)
        {
            return;
        }
        // A menu screen takes every key while set; the game sees keys only when screen is null.
        if (screen != null)
        {
            // The 2097152 key is ignored while MenuList.rightIndex is -1, the same index that
            // gates drawing leftLabel in paint.
            if (action == 2097152 && 
                MenuList.rightIndex == -1)
            {
                return;
            }
            // Code -8 (32768) is treated as the 4194304 key, so both are ignored together while
            // MenuList.leftIndex is -1.
            if (action == 32768)
            {
                action = 4194304;
            }
            if (action == 4194304 && 
                MenuList.leftIndex == -1)
            {
                return;
            }
            screen.handleKey(action);
        }
        else
        if (game != null)
        {
            game.handleKey(action);
        }
    }
    /**
     * Releases only update Flags through addFlagsB; nothing is sent to the screen or the game.
     */
    protected final synchronized void keyReleased(int keyCode)
    {
        if (paused)
        {
            return;
        }
        int action;
        if ((action = Flags.addFlagsB(keyToAction(keyCode))) < 0)
        {
            return;
        }
    }
    protected final void hideNotify()
    {
        pause();
    }
    protected final void showNotify()
    {
        resume();
    }
    /**
     * Sets the flag that run polls; the game's resetMode runs only once gameState exists.
     */
    public final void pause()
    {
        paused = true;
        if (game != null && game.gameState != null)
        {
            game.resetMode();
        }
    }
    public final void resume()
    {
        // Both frame stamps are set to now, so the first delta after resuming leaves out the
        // paused time.
        frameStart = System.currentTimeMillis();
        lastFrameStart = frameStart;
        if (paused)
        {
            paused = false;
            if (game != null && game.gameState != null)
            {
                game.onResume();
            }
        }
    }
    public final void paint(Graphics gfx)
    {
        Graphics g = gfx;
        // While a language change is pending, the whole screen is cleared to black and only
        // texts[54] is drawn, in yellow.
        if (transitionFrames > 0)
        {
            g.setClip(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
            g.setColor(0xffff00);
            Font smFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
                                   Font.SIZE_MEDIUM);
            g.setFont(smFont);
            // Without loaded texts the frame stays plain black.
            if (AppBase.texts == null || AppBase.texts[54] == null)
            {
                return;
            }
            // Text wider than the screen is split after the first space at or past its middle; for
            // a 20-character string the search starts at index 10. The two parts are drawn one
            // font height above and below the centre. With no such space, drawing falls through to
            // a single line.
            if (smFont.stringWidth(AppBase.texts[54]) >= 
                    ScreenUtil.screenWidth)
            {
                int spaceIdx = AppBase.texts[54].indexOf(' ',
                        AppBase.texts[54].length() >> 1);
                if (spaceIdx >= 0)
                {
                    g.drawSubstring(AppBase.texts[54], 0, spaceIdx + 1,
                            ScreenUtil.screenWidth >> 1,
                            (ScreenUtil.screenHeight >> 1) - smFont.getHeight(),
                            Graphics.HCENTER | Graphics.TOP);
                    g.drawSubstring(AppBase.texts[54], spaceIdx + 1,
                            AppBase.texts[54].length() - spaceIdx - 1,
                            ScreenUtil.screenWidth >> 1,
                            (ScreenUtil.screenHeight >> 1) + smFont.getHeight(),
                            Graphics.HCENTER | Graphics.TOP);
                    return;
                }
            }
            g.drawString(AppBase.texts[54], ScreenUtil.screenWidth >> 1,
                         ScreenUtil.screenHeight >> 1,
                         Graphics.HCENTER | Graphics.TOP);
            return;
        }
        // frameDelta in milliseconds becomes toFixed(ms)/1000, the elapsed seconds in toFixed's
        // scale, so a 100 ms frame passes about a tenth of toFixed(1).
        int elapsed = (int)frameDelta;
        elapsed = RandomUtil.toFixed(elapsed);
        elapsed = elapsed / 1000;
        int l = elapsed;
        if (screen != null)
        {
            screen.render(g, l);
        }
        else
        if (game != null)
        {
            game.updateGame(l);
            // Checked again so that render is skipped if the field was cleared during updateGame.
            if (game != null)
            {
                game.render(g, l);
            }
        }
        // Soft-key labels are drawn over whatever the screen or game painted, whenever either
        // index is set.
        if (MenuList.rightIndex >= 0 ||
                MenuList.leftIndex >= 0)
        {
            g.setClip(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
            g.setFont(MenuList.smallFont);
            int textH = MenuList.smallFont.getHeight();
            // leftLabel is shown only while rightIndex is set, matching the key filter in
            // keyPressed.
            if (MenuList.leftLabel != null && 
                    MenuList.rightIndex >= 0)
            {
                int labelW = MenuList.smallFont.stringWidth(MenuList.leftLabel);
                // When softKeysVisible is false, a black rounded box with a white outline backs
                // the label. The box starts 2*textH left of the screen, so only its right corners
                // show; with textH 12 and labelW 40 it spans x -24 to 56.
                if (!MenuList.softKeysVisible)
                {
                    g.setColor(0);
                    g.fillRoundRect(0 - (textH << 1),
                                    ScreenUtil.screenHeight - MenuList.smallFont
                                    .getHeight(),
                                    labelW + 4 + textH * 3,
                                    MenuList.smallFont.getHeight() + 2, textH,
                                    textH);
                    g.setColor(16777215);
                    g.drawRoundRect(0 - (textH << 1),
                                    ScreenUtil.screenHeight - MenuList.smallFont
                                    .getHeight(),
                                    labelW + 4 + textH * 3,
                                    MenuList.smallFont.getHeight() + 2, textH,
                                    textH);
                }
                else
                {
                    g.setColor(16777215);
                }
                g.drawString(MenuList.leftLabel, 2,
                             ScreenUtil.screenHeight - MenuList.smallFont
                             .getHeight() + 1,
                             Graphics.TOP | Graphics.LEFT);
            }
            // rightLabel pairs with leftIndex and ends 2 pixels from the right edge.
            if (MenuList.rightLabel != null && 
                    MenuList.leftIndex >= 0)
            {
                int labelW = MenuList.smallFont.stringWidth(MenuList.rightLabel);
                if (!MenuList.softKeysVisible)
                {
                    g.setColor(0);
                    // This box starts textH left of the label and is as wide as the left one, so
                    // it runs 2*textH past the right edge: with textH 12 and labelW 40 it spans x
                    // 120 to 200 on a 176-wide screen.
                    g.fillRoundRect(ScreenUtil.screenWidth - labelW - 4 - textH,
                                    ScreenUtil.screenHeight - MenuList.smallFont
                                    .getHeight(),
                                    labelW + 4 + textH * 3,
                                    MenuList.smallFont.getHeight() + 2, textH,
                                    textH);
                    g.setColor(16777215);
                    g.drawRoundRect(ScreenUtil.screenWidth - labelW - 4 - textH,
                                    ScreenUtil.screenHeight - MenuList.smallFont
                                    .getHeight(),
                                    labelW + 4 + textH * 3,
                                    MenuList.smallFont.getHeight() + 2, textH,
                                    textH);
                }
                else
                {
                    g.setColor(16777215);
                }
                g.drawString(MenuList.rightLabel,
                             ScreenUtil.screenWidth - labelW - 2,
                             ScreenUtil.screenHeight - MenuList.smallFont
                             .getHeight() + 1,
                             Graphics.TOP | Graphics.LEFT);
            }
        }
    }
    /**
     * Any exception, interruption included, is swallowed, so an early wake-up just shortens the
     * pause.
     */
    public static final void sleepMs(int ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (Exception ex)
        {
        }
    }
    public final void run()
    {
        try
        {
            // The loop ends once gameThread no longer refers to this thread, or once exitRequested
            // is set.
            while (gameThread == Thread.currentThread() && !exitRequested)
            {
                if (paused)
                {
                    // A paused loop polls every 300 ms without touching the frame stamps.
                    sleepMs(300);
                    continue;
                }
                frameStart = System.currentTimeMillis();
                if (lastFrameStart != -1L)
                {
                    frameDelta = frameStart - lastFrameStart;
                    accumulatedTime += frameDelta;
                    ++frameCount;
                }
                // The countdown fires once, on the frame it reaches zero. Texts are reloaded, the
                // first run goes to SplashScreen3 and later runs go to the main menu, and then the
                // language index is saved.
                if (transitionFrames > 0 && --transitionFrames == 0)
                {
                    midlet.loadTexts();
                    if (AppBase.firstRun)
                    {
                        AppBase.firstRun = false;
                        SplashScreen3 splash3 = new SplashScreen3();
                        splash3.onEnter();
                        screen = splash3;
                    }
                    else
                    {
                        MainMenuScreen mainMenu = new MainMenuScreen(false);
                        mainMenu.onEnter();
                        screen = mainMenu;
                    }
                    ResourceLoader.saveLanguageIndex(AppBase.languageIndex);
                }
                repaint();
                // serviceRepaints returns only after the pending paint has run, so frameTime
                // covers both the update and the drawing.
                serviceRepaints();
                frameTime = System.currentTimeMillis() - frameStart;
                int sleepMs = 0;
                // Frames under 70 ms are padded to 100 ms, so a 40 ms frame sleeps 60 ms and a 69
                // ms frame sleeps 31. Slower frames yield and rest a fixed 30 ms, so a 70 ms frame
                // sleeps 30.
                if (frameTime < 70L)
                {
                    sleepMs = (int)(100L - frameTime);
                    sleepMs(sleepMs);
                }
                else
                {
                    try
                    {
                        Thread.yield();
                    }
                    catch (Exception ex)
                    {
                    }
                    sleepMs(30);
                }
                lastFrameStart = frameStart;
                // stopRequested is checked after a full frame. Like exitRequested it leads to
                // notifyDestroyed below, but it does not open hoUrl.
                if (stopRequested)
                {
                    break;
                }
            }
            if (exitRequested)
            {
                try
                {
                    // A failing platform request is swallowed so that shutdown still reaches
                    // notifyDestroyed.
                    if (AppBase.hoUrl != null)
                    {
                        AppBase.midlet.platformRequest(AppBase.hoUrl);
                    }
                }
                catch (Exception ex)
                {
                }
            }
            gameThread = null;
            AppBase.midlet.notifyDestroyed();
        }
        catch (Throwable ex)
        {
            // A throwable raised inside the loop is reported through AppBase.showError and skips
            // notifyDestroyed.
            AppBase.showError("FieldrunnersCanvas.run", ex.toString());
            ex.printStackTrace();
        }
    }
}
