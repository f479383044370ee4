/*
 * Drives the packaged MIDlet through Phone, which starts it to the main menu before each test,
 * presses keys and reads private fields by name. Screens are told apart by their class names, so
 * each test is a key sequence followed by checks on the current screen, its fields and the
 * MenuList soft-key labels. Some tests also call into the emulator directly: a Graphics subclass
 * records where paintContent draws, the MIDlet access pauses and resumes the app, and a message
 * listener records what the MIDlet asks the platform to open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

/**
 * The menu jobs, each through the running MIDlet: main menu, help, about, full version, exit,
 * languages and pause.
 */
public class MenuIT
{
    @Before
    public void toMainMenu()
    {
        Phone.startToMainMenu();
    }

    /**
     * Collects each item's label in order, so a whole menu can be compared as one joined string.
     */
    private static String[] labels(Object menu)
    {
        Object[] items = (Object[])Phone.get(menu, "items");
        String[] labels = new String[items.length];
        for (int i = 0; i < items.length; i++)
        {
            labels[i] = (String)Phone.get(items[i], "label");
        }
        return labels;
    }

    @Test
    public void mainMenuMovesWrapsAndOpensEachItem()
    {
        Object menu = Phone.screen();
        assertEquals("Play|Help|About|Language|Full version|Exit", String.join("|", labels(menu)));
        // Up from the first of six items wraps to the last, index 5; down twice from there passes
        // 0 and reaches 1.
        Phone.press(Phone.UP);
        assertEquals(5, Phone.getInt(menu, "selectedIndex"));
        Phone.press(Phone.DOWN, Phone.DOWN);
        assertEquals(1, Phone.getInt(menu, "selectedIndex"));
        // The screen each main-menu item opens, in item order; the right soft key brings each one
        // back to SplashScreen3.
        String[] screens = { "StartMenuScreen", "SplashScreen2", "FontScreen", "MainMenuScreen", "IntroScreen", "MainMenuScreen2" };
        for (int i = 0; i < screens.length; i++)
        {
            menu = Phone.screen();
            // Setting selectedIndex directly saves counting key presses for every item.
            Phone.set(menu, "selectedIndex", Integer.valueOf(i));
            // The left soft key is labelled "Select" and selects like fire.
            assertEquals("Select", Phone.getStatic("MenuList", "leftLabel"));
            Phone.press(Phone.LEFT_SOFT);
            assertEquals(screens[i], Phone.screenName());
            Phone.press(Phone.RIGHT_SOFT);
            Phone.waitForScreen("SplashScreen3", 1);
        }
    }

    @Test
    public void menuWrapSkipsDisabledItemsAndDigitSelectsByCommandId()
    {
        Object menu = Phone.screen();
        Object[] items = (Object[])Phone.get(menu, "items");
        Phone.set(items[5], "enabled", Boolean.FALSE);
        Phone.set(items[1], "enabled", Boolean.FALSE);
        // With items 5 and 1 disabled, up from 0 skips 5 and stops at 4.
        Phone.press(Phone.UP);
        assertEquals(4, Phone.getInt(menu, "selectedIndex"));
        // Down from 4 skips 5 and wraps to 0; down again skips 1 and reaches 2.
        Phone.press(Phone.DOWN);
        assertEquals(0, Phone.getInt(menu, "selectedIndex"));
        Phone.press(Phone.DOWN);
        assertEquals(2, Phone.getInt(menu, "selectedIndex"));
        // A disabled item is not selected by fire; an item's commandId selects it by key.
        Phone.set(menu, "selectedIndex", Integer.valueOf(5));
        // Fire on disabled item 5 does nothing, so the menu stays on screen.
        Phone.press(Phone.FIRE);
        assertEquals("SplashScreen3", Phone.screenName());
        // The test expects key '1' to reach the item whose commandId is 2, which opens FontScreen.
        Phone.set(items[2], "commandId", Integer.valueOf(2));
        Phone.press('1');
        assertEquals("FontScreen", Phone.screenName());
    }

    @Test
    public void helpShowsFilledTextAndScrolls()
    {
        Phone.press(Phone.DOWN, Phone.FIRE);
        Object help = Phone.waitForScreen("SplashScreen2", 1);
        assertEquals("Help", Phone.get(help, "title"));
        // lines holds the help text already wrapped for the screen.
        Vector lines = (Vector)Phone.get(help, "lines");
        String all = String.join(" ", lines);
        // No '$' left means every placeholder in the text has been filled.
        assertFalse(all, all.contains("$"));
        assertTrue(all, all.contains("1: gun tower"));
        assertTrue(all, all.contains("9 upgrades"));
        int width = (Integer)Phone.getStatic("ScreenUtil", "screenWidth");
        Object font = Phone.get(help, "itemFont");
        // Each wrapped line must fit strictly inside the screen width in the help font.
        for (int i = 0; i < lines.size(); i++)
        {
            assertTrue((String)lines.get(i), ((Font)font).stringWidth((String)lines.get(i)) < width);
        }
        // From 0, down twice scrolls to 2 and up once goes back to 1.
        Phone.press(Phone.DOWN, Phone.DOWN);
        assertEquals(2, Phone.getInt(help, "scrollIndex"));
        Phone.press(Phone.UP);
        assertEquals(1, Phone.getInt(help, "scrollIndex"));
        // One press per line is more than enough to reach the end; scrolling stops once the last
        // line shows, so scrollIndex plus visibleRows equals the line count.
        for (int i = 0; i < lines.size(); i++)
        {
            Phone.press(Phone.DOWN);
        }
        assertEquals(lines.size(), Phone.getInt(help, "scrollIndex") + Phone.getInt(help, "visibleRows"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("SplashScreen3", Phone.screenName());
    }

    @Test
    public void aboutShowsTheDescriptorVersion()
    {
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Object about = Phone.waitForScreen("FontScreen", 1);
        // The first line shows the version read from the application descriptor.
        assertEquals("Version 1.0.0", ((Vector)Phone.get(about, "lines")).get(0));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("SplashScreen3", Phone.screenName());
    }

    @Test
    public void fullVersionBuyOpensTheUrlAndEnds() throws Exception
    {
        // Collects the text of every emulator message, where the purchase request is expected to
        // appear.
        final StringBuffer requests = new StringBuffer();
        org.microemu.app.ui.Message.addListener((level, title, text, e) -> requests.append(text));
        // Up twice from item 0 wraps to 5 and then 4, Full version.
        Phone.press(Phone.UP, Phone.UP, Phone.FIRE);
        Object intro = Phone.waitForScreen("IntroScreen", 1);
        assertEquals("Trial", Phone.get(intro, "title"));
        Vector lines = (Vector)Phone.get(intro, "lines");
        assertTrue(String.join(" ", lines).startsWith("This trial ends after wave 14."));
        // The text is centred in the space between the title and the soft keys.
        final Vector rows = new Vector();
        // Records only the y of each drawString call; the other overrides keep the font and ignore
        // colours and fills.
        Graphics g = new Graphics()
        {
            private Font font;
            public void setFont(Font f) { font = f; }
            public Font getFont() { return font; }
            public void setColor(int c) { }
            public void fillRect(int x, int y, int w, int h) { }
            public void drawString(String s, int x, int y, int anchor) { rows.addElement(Integer.valueOf(y)); }
        };
        // paintContent is called directly, outside the frame loop, to capture the row positions.
        Phone.type("MenuList").getMethod("paintContent", Graphics.class).invoke(intro, g);
        // top is just below the title, bottom is just above the soft-key labels, and end is the
        // foot of the last text row.
        int top = ((Font)Phone.get(intro, "titleFont")).getHeight() + 4;
        int bottom = (Integer)Phone.getStatic("ScreenUtil", "screenHeight") - ((Font)Phone.getStatic("MenuList", "smallFont")).getHeight() - 5;
        int end = (Integer)rows.lastElement() + ((Font)Phone.get(intro, "itemFont")).getHeight() + 1;
        // One row for the title plus one per text line, so rows.elementAt(1) is the first text
        // row.
        assertEquals(lines.size() + 1, rows.size());
        // The space above the text and the space below it may differ by one pixel at most.
        assertEquals((Integer)rows.elementAt(1) - top, bottom - end, 1);
        assertEquals("Buy", Phone.getStatic("MenuList", "leftLabel"));
        Phone.press(Phone.LEFT_SOFT);
        // Buy must end the MIDlet within three seconds; half a second later the request must have
        // been reported.
        assertTrue(Phone.waitUntilEnded(3));
        Phone.sleep(500);
        assertTrue(requests.toString(), requests.toString().contains("http://localhost/full-version"));
    }

    @Test
    public void trialTextWithoutUrlMovesOnToTheExitScreen()
    {
        // With hoUrl null, the trial screen must show text 65 as it is, then move on to ExitScreen
        // by itself within twelve seconds.
        Phone.setStatic("AppBase", "hoUrl", null);
        Phone.press(Phone.UP, Phone.UP, Phone.FIRE);
        Object intro = Phone.waitForScreen("IntroScreen", 1);
        assertEquals(Phone.text(65), String.join(" ", (Vector)Phone.get(intro, "lines")));
        Phone.waitForScreen("ExitScreen", 12);
        assertTrue(Phone.waitUntilEnded(8));
    }

    @Test
    public void exitAsksThenEnds()
    {
        // Up from item 0 wraps to Exit, which asks a question first.
        Phone.press(Phone.UP, Phone.FIRE);
        Object question = Phone.waitForScreen("MainMenuScreen2", 1);
        assertEquals("Exit the game?", Phone.get(question, "title"));
        // The second answer goes back to SplashScreen3, while fire on the first answer leads to
        // ExitScreen.
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitForScreen("SplashScreen3", 1);
        Phone.press(Phone.UP, Phone.FIRE, Phone.FIRE);
        Object exit = Phone.waitForScreen("ExitScreen", 1);
        assertNotNull(Phone.get(exit, "exitImage"));
        // After 2 s the MIDlet must still run, and it must end within 3 s more.
        Phone.sleep(2000);
        assertTrue("the exit screen stays about 3 s", Phone.running());
        assertTrue(Phone.waitUntilEnded(3));
    }

    @Test
    public void languageChoiceReloadsTextsAndIsKeptForTheNextStart()
    {
        // Down three times from Play reaches Language.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Object languages = Phone.waitForScreen("MainMenuScreen", 1);
        // The current language changes nothing.
        Phone.press(Phone.FIRE);
        assertEquals(languages, Phone.screen());
        Phone.press(Phone.DOWN);
        // While the texts reload, the canvas shows texts[54] on its own for two frames.
        final boolean[] transition = new boolean[1];
        // Runs beside the key press and polls every 5 ms, at most 100 times, for the window where
        // no screen is set and GameCanvas.transitionFrames is positive.
        Thread watch = new Thread(() -> {
            for (int i = 0; i < 100 && !transition[0]; i++)
            {
                transition[0] = Phone.screen() == null && ((Integer)Phone.getStatic("GameCanvas", "transitionFrames")) > 0;
                Phone.sleep(5);
            }
        });
        watch.start();
        Phone.press(Phone.FIRE);
        assertTrue(transition[0]);
        // After the reload the language screen comes back in French, and the main menu and the
        // help text follow.
        Object french = Phone.waitForScreen("MainMenuScreen", 2);
        assertEquals("Langue", Phone.get(french, "title"));
        Phone.press(Phone.RIGHT_SOFT);
        Object menu = Phone.waitForScreen("SplashScreen3", 1);
        assertEquals("Jouer", labels(menu)[0]);
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertTrue(String.join(" ", (Vector)Phone.get(Phone.screen(), "lines")).contains("tour à canon"));

        // A fresh start from the descriptor, given up to 15 s to reach the menu, still shows
        // French labels, so the choice outlives the run.
        Phone.start("tower-defence.jad");
        menu = Phone.waitForScreen("SplashScreen3", 15);
        assertEquals("Jouer", labels(menu)[0]);
    }

    @Test
    public void pauseByThePhoneIdlesTheLoopAndResumeKeepsTheScreen() throws Exception
    {
        Phone.press(Phone.DOWN, Phone.FIRE);
        Object help = Phone.waitForScreen("SplashScreen2", 1);
        // Emulator access to the MIDlet's lifecycle, used to pause and resume it as the phone
        // would.
        org.microemu.MIDletAccess access = org.microemu.MIDletBridge.getMIDletAccess(Phone.midlet());
        Object canvas = Phone.getStatic("AppBase", "gameCanvas");
        access.pauseApp();
        Phone.sleep(400);
        // frameCount is read after pauseApp has had 400 ms to take hold.
        long frames = ((Long)Phone.get(canvas, "frameCount")).longValue();
        // A key pressed while paused is not acted on: the frame count stays the same and the help
        // does not scroll.
        Phone.press(Phone.DOWN);
        Phone.sleep(600);
        assertEquals(frames, ((Long)Phone.get(canvas, "frameCount")).longValue());
        assertEquals(0, Phone.getInt(help, "scrollIndex"));
        // After startApp the frames advance again, the same help screen is current and the next
        // key scrolls it.
        access.startApp();
        Phone.sleep(600);
        assertTrue(((Long)Phone.get(canvas, "frameCount")).longValue() > frames);
        assertEquals(help, Phone.screen());
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.getInt(help, "scrollIndex"));
    }

    @Test
    public void longLabelScrollsAndShortOneStaysCentred()
    {
        // Opens Language, picks the language above the current one and goes back to the main menu,
        // where item 4's label is long.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.waitForScreen("MainMenuScreen", 1);
        Phone.press(Phone.UP, Phone.FIRE);
        Phone.waitForScreen("MainMenuScreen", 2);
        Phone.press(Phone.RIGHT_SOFT);
        Object menu = Phone.waitForScreen("SplashScreen3", 1);
        Object[] items = (Object[])Phone.get(menu, "items");
        assertEquals("Desbloquear la versión completa", Phone.get(items[4], "label"));
        // In MenuItem, a label animates only when minX, the screen width less 8 less the label
        // width, is below 8; the short first label does not.
        assertFalse((Boolean)Phone.get(items[0], "animating"));
        assertTrue((Boolean)Phone.get(items[4], "animating"));
        int minX = Phone.getInt(items[4], "minX");
        assertTrue(minX < 8);
        // The label runs left to minX, then back right to 8.
        boolean reachedLeft = false, backRight = false;
        // Polls every 100 ms, for up to 10 s, until textX reaches minX and afterwards returns to
        // 8.
        for (int i = 0; i < 100 && !backRight; i++)
        {
            Phone.sleep(100);
            reachedLeft |= Phone.getInt(items[4], "textX") == minX;
            backRight = reachedLeft && Phone.getInt(items[4], "textX") == 8;
        }
        assertTrue(backRight);
    }

    @Test
    public void wrapTextBreaksAtBarsSpacesAndHyphens() throws Exception
    {
        // wrapText is public and static, so it is invoked with a null receiver; each result is
        // compared by its toString text.
        java.lang.reflect.Method wrap = Phone.type("AppBase").getMethod("wrapText", String.class, Font.class, int.class);
        Font font = (Font)Phone.get(Phone.screen(), "itemFont");
        // A bar forces a line break, so two bars in a row leave an empty line between a and b; an
        // empty string gives no lines.
        assertEquals("[a, , b]", wrap.invoke(null, "a||b", font, 100).toString());
        assertEquals("[]", wrap.invoke(null, "", font, 100).toString());
        // A width of 'aaaa ' plus 2 fits one word but not both, so the line breaks at the space,
        // which is dropped.
        int word = font.stringWidth("aaaa ");
        assertEquals("[aaaa, bbbb]", wrap.invoke(null, "aaaa bbbb", font, word + 2).toString());
        // Whether the width fits 'aaaa-b' or only 'aaaa-', the break falls after the hyphen: the
        // hyphen stays on the first line and the second word stays whole.
        assertEquals("[aaaa-, bbbb]", wrap.invoke(null, "aaaa-bbbb", font, font.stringWidth("aaaa-b")).toString());
        assertEquals("[aaaa-, bbbb]", wrap.invoke(null, "aaaa-bbbb", font, font.stringWidth("aaaa-")).toString());
    }
}
