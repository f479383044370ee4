/*
 * Serves as the MIDlet base. The first startApp restores the stored language, builds the
 * GameCanvas, turns application properties into static flags, loads the localized texts and shows
 * the canvas; later calls only reshow and resume it. Texts come from a per-language resource of
 * counted UTF strings and are kept 1-based. wrapText and wrapChar share static working state to
 * split text into lines that fit a pixel width.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class AppBase extends MIDlet {
    public static Display display;

    public static GameCanvas gameCanvas;

    public static MIDlet midlet;

    /**
     * Set on the first startApp so setup runs once; the platform calls startApp again after every
     * pause.
     */
    private static boolean initialized;

    public static boolean firstRun = true;

    public static boolean cheatMode;

    public static String hoUrl;

    public static boolean demoMode = true;

    public static boolean showExitItem;

    public static boolean showMenuItem;

    public static boolean labelOverride;

    public static boolean efigsEnabled = true;

    public static String[] texts;

    public static Vector versionLines;

    public static Vector textLines;

    public static int languageIndex;

    /**
     * Appended to the path passed to loadStrings and picked by languageIndex, so languageIndex
     * must stay between 0 and 4.
     */
    private static final String[] languageFiles =
            {
                    "/english.mu8",
                    "/french.mu8",
                    "/italian.mu8",
                    "/german.mu8",
                    "/spanish.mu8"
            };

    static {
        new Random(System.currentTimeMillis());
    }

    /**
     * Working state of one wrapText run; being static, only one wrap may run at a time, and
     * wrapText resets all of it on entry.
     */
    private static Vector wrapLines;

    private static int wrapCursor;

    private static int wrapPos;

    private static int wrapBreakPos;

    private static int wrapWidth;

    private static StringBuffer wrapBuffer;

    private static int lastSpacePos = -1;

    private static int lastHyphenPos = -1;

    public AppBase() {
        midlet = this;
    }

    protected void startApp() {
        try {
            if (!initialized) {

                initialized = true;

                // A stored language file means an earlier run already chose a language, so the
                // index is restored and firstRun is cleared.
                if (ResourceLoader.hasLanguageFile()) {

                    languageIndex = ResourceLoader.readLanguageIndex();
                    firstRun = false;
                }

                AppBase.gameCanvas = new GameCanvas(this);

                {
                    String strValue = getAppProperty("MW-Cheat");

                    if ((strValue != null)) {
                        // Any value except exactly "off" enables cheat mode; an absent property
                        // leaves it false.
                        cheatMode = !strValue.equals("off");
                    }
                }
                {
                    String strFps = getAppProperty("ShowFPS");

                    if ((strFps != null)) {
                        if (strFps.equals("true")) {
                        }
                    }
                }
                {
                    String strUrl = getAppProperty("HO-URL");

                    // A URL of five characters or fewer is ignored and hoUrl stays null, which
                    // suppresses the buy items below and changes IntroScreen's content.
                    if ((strUrl != null) && (strUrl.length() > 5)) {
                        hoUrl = strUrl;
                    }
                }

                {
                    String strDemoMode = getAppProperty("HO-Demo");

                    if ((strDemoMode != null)) {
                        // demoMode starts true; only the exact value "false" turns it off.
                        demoMode = !strDemoMode.equals("false");
                    }
                }
                {
                    String strEfigs = getAppProperty("HO-EFIGS");

                    if ((strEfigs != null)) {
                        // efigsEnabled starts true; when the property is present, only "on" keeps
                        // it.
                        efigsEnabled = strEfigs.equals("on");
                    }
                }
                {
                    String strSetup = getAppProperty("HO-BuySetup");

                    if (strSetup != null) {
                        // Buy items need both this property and a URL. Matching runs on the
                        // lowercased value; in demo mode the menu item always shows and the exit
                        // item never does.
                        if (hoUrl != null) {
                            strSetup = strSetup.toLowerCase().trim();

                            if ((strSetup.indexOf("menu") >= 0)) {
                                showMenuItem = true;
                            } else if (demoMode) {
                                showMenuItem = true;
                            }

                            if ((strSetup.indexOf("exit") >= 0)) {
                                if (!demoMode) {
                                    showExitItem = true;
                                }
                            }
                        }
                    }
                }
                {
                    String strLabelOverride = getAppProperty("HO-Label");

                    // The override is honoured only outside demo mode and only when the label
                    // contains the fixed digit sequence.
                    if (!demoMode) {
                        if (strLabelOverride != null) {
                            if ((strLabelOverride.indexOf("2345678901234567890") != -1)) {
                                labelOverride = true;
                            }
                        }
                    }
                }
                loadTexts();
                display = Display.getDisplay(this);
                display.setCurrent(gameCanvas);
            } else if (gameCanvas != null) {
                // Showing the canvas that is already current would make MicroEmulator send it
                // hideNotify after showNotify, which pauses it again.
                if (display.getCurrent() != gameCanvas) {
                    display.setCurrent(gameCanvas);
                }
                gameCanvas.resume();
            }
        } catch (Exception e) {
        }
    }

    protected void destroyApp(boolean arg0) {
        display = null;
        gameCanvas = null;
        midlet.notifyDestroyed();
    }

    protected void pauseApp() {
        if (gameCanvas != null) {
            gameCanvas.pause();
        }
    }

    public static void showError(String title, String msg) {
        title = "Error-" + title;

        Alert alert = new Alert(title, msg, null, AlertType.ERROR);
        alert.setTimeout(10000);

        AlertSetter alertSetter = new AlertSetter(alert);
        // callSerially runs the setter in step with UI events; display must already be set, so
        // this works only after the first startApp and before destroyApp.
        display.callSerially(alertSetter);
    }

    /**
     * Nulls each slot, requesting a collection after each one, then empties the vector; a null
     * vector is ignored.
     */
    public static void clearVector(Vector vec) {
        if (vec != null) {
            for (int i = 0; i < vec.size(); i++) {
                vec.setElementAt(null, i);
                System.gc();
            }

            vec.removeAllElements();
            System.gc();
        }
    }

    public static void clearArray(Object[] arr) {
        if (arr != null) {
            for (int i = 0; i < arr.length; i++) {
                arr[i] = null;
                System.gc();
            }
        }
    }

    /**
     * Reads a short count and then that many UTF strings into slots 1 to count, leaving slot 0
     * null so text ids start at 1. The resource is file plus the language suffix, e.g. "" with
     * index 1 gives "/french.mu8". On failure it prints a message and returns null or a partly
     * filled array.
     */
    private static String[] loadStrings(String file) {
        String[] strValues = null;
        InputStream is = null;

        try {
            is =
                    "".getClass().getResourceAsStream(file + languageFiles[languageIndex]);
            DataInputStream dis =
                    new DataInputStream(is);

            int count = dis.readShort();
            strValues = new String[count + 1];

            for (int i = 1; i < count + 1; i++) {
                strValues[i] = dis.readUTF();
            }
        } catch (Exception e) {
            System.out.println("loadUTF8File: " + e + " " + file + languageFiles[languageIndex]);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }

        return strValues;
    }

    public final void loadTexts() {
        texts = null;
        System.gc();
        GameCanvas.sleepMs(20);
        texts = loadStrings("");

        String strVersion = getAppProperty("MIDlet-Version");
        versionLines = wrapText(texts[30] + strVersion + texts[31], Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), ScreenUtil.screenWidth - 12);

        String strText = texts[32];

        // Replaces every $1 to $4 in text 32 with texts 33 to 36; c - 49 is c - '1', so "$3" takes
        // texts[35].
        for (char c = '1'; c <= '4'; c++) {
            int idx = strText.indexOf("$" + c);

            while (idx >= 0) {
                strText = strText.substring(0, idx) +
                        texts[32 + 1 + (c - 49)] +
                        strText.substring(idx + 2);
                idx = strText.indexOf("$" + c);
            }
        }

        // Only the first "$5" is removed, with nothing put in its place.
        int idx5 = strText.indexOf("$5");

        if (idx5 >= 0) {
            strText = strText.substring(0, idx5) +
                    strText.substring(idx5 + 2);
        }

        textLines = wrapText(strText, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), ScreenUtil.screenWidth - 12);
    }

    /**
     * A space adds width and marks a break point; '^' marks a break point and adds nothing; '|'
     * adds nothing and forces the line out; other characters are appended, with '.', '/' and '-'
     * noted as fallback break points.
     */
    private static void wrapChar(char c, Font f, int width) {

        if (c == ' ') {
            wrapBreakPos = wrapPos;
            wrapWidth = wrapWidth + f.charWidth(c);
            wrapBuffer.append(c);
            wrapPos++;
        } else if (c == '^') {
            wrapBreakPos = wrapPos;
            return;
        } else if (c == '|') {
        } else {
            if (c == '.' || c == '/') {
                lastSpacePos = wrapPos;
            } else if (c == '-') {
                lastHyphenPos = wrapPos;
            }

            wrapWidth = wrapWidth + f.charWidth(c);
            wrapBuffer.append(c);
            wrapPos++;
        }

        if (wrapWidth >= width || c == '|') {
            if (wrapWidth >= width) {
                // On overflow the cut is the last space or '^', else just before the last '.' or
                // '/', else just after the last '-', else one character back so the newest
                // character moves down; a break point at 0 counts as none.
                if (wrapBreakPos > 0) {
                    wrapPos = wrapBreakPos;
                } else if (lastSpacePos > 0) {
                    wrapPos = lastSpacePos;
                } else if (lastHyphenPos > 0) {
                    wrapPos = lastHyphenPos + 1;
                } else {
                    wrapPos--;
                }
            }

            // Zero width means a '|' on an empty line, which yields an empty line, e.g. "a||b"
            // gives "a", "" and "b".
            if (wrapWidth == 0) {
                wrapLines.addElement(new String(""));
            } else {
                char[] line = new char[wrapPos];
                wrapBuffer.getChars(0, wrapPos, line, 0);
                wrapLines.addElement(new String(line));
            }

            // The overflow remainder starts the next line, minus one leading space, and its width
            // is measured afresh; e.g. "ab cd" cut at the space gives "ab" and keeps "cd".
            if (wrapWidth >= width) {
                if (wrapPos < wrapBuffer.length() && wrapBuffer.charAt(wrapPos) == ' ') {
                    wrapBuffer.delete(0, wrapPos + 1);
                } else {
                    wrapBuffer.delete(0, wrapPos);
                }

                wrapCursor = 0;
                wrapBreakPos = 0;
                wrapPos = wrapBuffer.length();
                wrapWidth = f.stringWidth(wrapBuffer.toString());
            } else {
                wrapBuffer.setLength(0);
                wrapCursor = 0;
                wrapBreakPos = 0;
                wrapPos = 0;
                wrapWidth = 0;
            }

            lastSpacePos = -1;
            lastHyphenPos = -1;
        }
    }

    /**
     * Runs every character through wrapChar, then a final '|' flushes the last partial line; an
     * empty string gives one empty line.
     */
    public static Vector wrapText(String strTxt, Font f, int width) {
        wrapWidth = 0;
        wrapBreakPos = 0;
        wrapPos = 0;
        wrapCursor = 0;
        lastSpacePos = -1;
        lastHyphenPos = -1;
        wrapLines = new Vector();
        wrapBuffer = new StringBuffer();

        for (int i = 0; i < strTxt.length(); i++) {
            wrapChar(strTxt.charAt(i), f, width);
        }

        wrapChar('|', f, width);

        Vector result = wrapLines;
        wrapLines = null;
        wrapBuffer = null;
        return result;
    }
}
