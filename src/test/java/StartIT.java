/*
 * Checks a first launch from a cleared phone: the splash screen appears, then a Language menu of
 * five entries, English first and Español last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class StartIT
{
    @Before
    public void freshPhone()
    {
        // Reset removes saved record stores, so each test sees a first run.
        Phone.reset();
    }

    @Test
    public void firstRunShowsSplashThenEnglishLanguageMenu()
    {
        Phone.start("tower-defence.jad");
        Phone.waitForScreen("SplashScreen", 5);
        Object menu = Phone.waitForScreen("MainMenuScreen", 12);
        assertEquals("Language", Phone.get(menu, "title"));
        Object[] items = (Object[])Phone.get(menu, "items");
        assertEquals(5, items.length);
        assertEquals("English", Phone.get(items[0], "label"));
        assertEquals("Español", Phone.get(items[4], "label"));
        assertTrue(Phone.running());
    }
}
