import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness: starts the built MIDlet from its JAD in MicroEmulator's headless phone, so the
 * game runs through the emulator's own MIDlet class loader, then presses keys and reads the
 * game's state by reflection. Record stores are files under user.home, which the build points
 * at target/phone-home.
 */
final class Phone
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /**
     * Ends the running MIDlet, if any, and forgets every saved record store.
     */
    static void reset()
    {
        stop();
        deleteTree(new File(System.getProperty("user.home"), ".microemulator"));
    }

    /**
     * Starts target/NAME.jad and waits for its MIDlet.
     */
    static void start(String jad)
    {
        stop();
        Headless.main(new String[] { "--rms", "file", new File("target", jad).getPath() });
        for (int i = 0; i < 100 && !running(); i++)
        {
            sleep(100);
        }
    }

    /**
     * A new player's start: the game from the first descriptor, English, then the main menu.
     */
    static void startToMainMenu()
    {
        reset();
        start("tower-defence.jad");
        waitForScreen("MainMenuScreen", 15);
        press(FIRE);
        waitForScreen("SplashScreen3", 2);
    }

    /**
     * Ends the game the way its own exit does, and waits until the emulator shows its launcher.
     */
    static void stop()
    {
        if (running())
        {
            setStatic("GameCanvas", "stopRequested", Boolean.TRUE);
            waitUntilEnded(5);
        }
    }

    static MIDlet midlet()
    {
        return MIDletBridge.getCurrentMIDlet();
    }

    static boolean running()
    {
        MIDlet m = midlet();
        return m != null && m.getClass().getName().equals("mrcMIDlet");
    }

    static boolean waitUntilEnded(int seconds)
    {
        for (int i = 0; i < seconds * 10 && running(); i++)
        {
            sleep(100);
        }
        return !running();
    }

    static void press(int key)
    {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet()).getDisplayAccess();
        display.keyPressed(key);
        display.keyReleased(key);
        sleep(300);
    }

    static void press(int... keys)
    {
        for (int i = 0; i < keys.length; i++)
        {
            press(keys[i]);
        }
    }

    /**
     * The canvas's current menu screen, or null while the game screen is shown.
     */
    static Object screen()
    {
        return get(getStatic("AppBase", "gameCanvas"), "screen");
    }

    static Object game()
    {
        return get(getStatic("AppBase", "gameCanvas"), "game");
    }

    static String screenName()
    {
        Object screen = screen();
        return screen == null ? null : screen.getClass().getName();
    }

    /**
     * Waits until the current screen is of the named class; returns that screen or fails.
     */
    static Object waitForScreen(String name, int seconds)
    {
        for (int i = 0; i < seconds * 10; i++)
        {
            if (name.equals(screenName()))
            {
                return screen();
            }
            sleep(100);
        }
        throw new AssertionError("expected screen " + name + " but was " + screenName());
    }

    static String text(int id)
    {
        return ((String[])getStatic("AppBase", "texts"))[id];
    }

    static Class<?> type(String name)
    {
        try
        {
            return Class.forName(name, true, midlet().getClass().getClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            throw new AssertionError(e);
        }
    }

    static Object getStatic(String cls, String name)
    {
        try
        {
            return field(type(cls), name).get(null);
        }
        catch (IllegalAccessException e)
        {
            throw new AssertionError(e);
        }
    }

    static void setStatic(String cls, String name, Object value)
    {
        try
        {
            field(type(cls), name).set(null, value);
        }
        catch (IllegalAccessException e)
        {
            throw new AssertionError(e);
        }
    }

    static Object get(Object obj, String name)
    {
        try
        {
            return field(obj.getClass(), name).get(obj);
        }
        catch (IllegalAccessException e)
        {
            throw new AssertionError(e);
        }
    }

    static int getInt(Object obj, String name)
    {
        return ((Number)get(obj, name)).intValue();
    }

    static void set(Object obj, String name, Object value)
    {
        try
        {
            field(obj.getClass(), name).set(obj, value);
        }
        catch (IllegalAccessException e)
        {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> cls, String name)
    {
        for (Class<?> c = cls; c != null; c = c.getSuperclass())
        {
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            }
            catch (NoSuchFieldException e)
            {
            }
        }
        throw new AssertionError("no field " + name + " in " + cls);
    }

    static void sleep(int ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
        }
    }

    private static void deleteTree(File file)
    {
        File[] children = file.listFiles();
        if (children != null)
        {
            for (int i = 0; i < children.length; i++)
            {
                deleteTree(children[i]);
            }
        }
        file.delete();
    }
}
