import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The level jobs, played through the running MIDlet: new game, build, fight, upgrade and sell,
 * lives, trial end and the in-game menu.
 */
public class GameIT
{
    private Object game;

    private Object map;

    @Before
    public void freshPhone()
    {
        Phone.startToMainMenu();
    }

    /**
     * Play, then the given difficulty and map, until the loaded map waits for its first key.
     */
    private void newGame(int difficulty, int mapIndex)
    {
        Phone.press(Phone.FIRE);
        Phone.waitForScreen("StartMenuScreen", 1);
        for (int i = 0; i < difficulty; i++)
        {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        Phone.waitForScreen("TitleScreen", 1);
        for (int i = 0; i < mapIndex; i++)
        {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        game = Phone.game();
        for (int i = 0; i < 50 && !(Boolean)Phone.get(game, "loadFinished"); i++)
        {
            Phone.sleep(100);
        }
        map = Phone.get(game, "gameState");
        assertNotNull(map);
    }

    private Object stats(String name)
    {
        return Phone.get(Phone.get(map, "stats"), name);
    }

    private void setStat(String name, int value)
    {
        Phone.set(Phone.get(map, "stats"), name, Integer.valueOf(value));
    }

    private Object cell(int x, int y)
    {
        return ((Object[])Phone.get(map, "cells"))[y * 17 + x];
    }

    /** Moves the cursor by dx, dy cells. */
    private void moveCursor(int dx, int dy)
    {
        for (int i = 0; i < Math.abs(dx); i++)
        {
            Phone.press(dx > 0 ? Phone.RIGHT : Phone.LEFT);
        }
        for (int i = 0; i < Math.abs(dy); i++)
        {
            Phone.press(dy > 0 ? Phone.DOWN : Phone.UP);
        }
    }

    private void waitForWave(int waveIndex, int seconds)
    {
        for (int i = 0; i < seconds * 10 && Phone.getInt(map, "waveIndex") < waveIndex; i++)
        {
            Phone.sleep(100);
        }
        assertEquals(waveIndex, Phone.getInt(map, "waveIndex"));
    }

    @Test
    public void newGameCountsDownThenWalkersFollowTheRoutes() throws Exception
    {
        newGame(1, 1);
        assertEquals(Phone.text(51), Phone.get(game, "message"));
        assertEquals(Integer.valueOf(15), stats("gold"));
        assertEquals(Integer.valueOf(20), stats("lives"));
        // Skip to the wave with no fixed route (route -1): walkers alternate between the routes.
        Phone.set(map, "waveNumber", Integer.valueOf(3));
        Phone.press(Phone.FIRE);
        Phone.sleep(1000);
        assertTrue((String)Phone.get(game, "message"), ((String)Phone.get(game, "message")).startsWith("Starting in "));
        waitForWave(4, 12);
        Phone.sleep(200);
        assertEquals("Wave 5", Phone.get(game, "message"));
        Vector walkers = (Vector)Phone.get(map, "spawnQueue");
        for (int i = 0; i < 40 && walkers.size() < 3; i++)
        {
            Phone.sleep(100);
        }
        int[] spawns = { 6 * 17, 8 };
        int[] goals = { 6 * 17 + 16, 12 * 17 + 8 };
        for (int i = 0; i < 3; i++)
        {
            Object walker = walkers.get(i);
            int route = Phone.getInt(walker, "routeIndex");
            assertEquals(i % 2, route);
            Vector path = (Vector)Phone.get(walker, "path");
            Object goal = path.get(0);
            Object start = path.get(path.size() - 1);
            assertEquals(goals[route], Phone.getInt(goal, "y") * 17 + Phone.getInt(goal, "x"));
            assertEquals(spawns[route], Phone.getInt(start, "y") * 17 + Phone.getInt(start, "x"));
            // Normal difficulty leaves the kind's speed as it is: 0.75 cells a second.
            assertEquals(49152, Phone.getInt(walker, "speed"));
        }
        Object first = walkers.get(0);
        int index = Phone.getInt(first, "pathIndex");
        Phone.sleep(3000);
        assertTrue(Phone.getInt(first, "pathIndex") < index);
        // A mirrored sheet's anchor is mirrored once, whatever its frame count: two frames of 20.
        Object sheet = Phone.type("SpriteSheet").getConstructor(String.class, int.class, int.class, int.class, boolean.class, boolean.class)
                .newInstance("/bike_run_e", 2, 4, 6, false, true);
        assertEquals(20 - 4, Phone.getInt(sheet, "offsetX"));
    }

    @Test
    public void buildChecksPlacementAndTakesThePrice()
    {
        newGame(0, 0);
        Phone.press(Phone.FIRE);
        // Fire on an empty cell opens the build popup; the missile tower ($20) is unaffordable.
        Phone.press(Phone.FIRE);
        assertTrue((Boolean)Phone.get(game, "menuOpen"));
        Object[] items = (Object[])Phone.get(game, "items");
        assertEquals("1: Gun ($5)", Phone.get(items[0], "label"));
        assertFalse((Boolean)Phone.get(items[2], "enabled"));
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse((Boolean)Phone.get(game, "menuOpen"));
        // Key 2 puts the goo tower in hand; the left soft key, labelled cancel, drops it.
        Phone.press('2');
        assertEquals(1, Phone.getInt(Phone.get(map, "selectedTower"), "type"));
        assertEquals("Cancel", Phone.getStatic("MenuList", "leftLabel"));
        Phone.press(Phone.LEFT_SOFT);
        assertNull(Phone.get(map, "selectedTower"));
        // With an empty hand the left soft key opens the build popup like fire.
        Phone.press(Phone.LEFT_SOFT);
        assertTrue((Boolean)Phone.get(game, "menuOpen"));
        Phone.press(Phone.FIRE);
        assertEquals(0, Phone.getInt(Phone.get(map, "selectedTower"), "type"));
        // A wall cell is no place for it: the cursor stays inside. The cell right of the spawn
        // would seal it off, so the frame turns red and fire places nothing.
        moveCursor(-3, 0);
        assertEquals(1, Phone.getInt(Phone.get(map, "cursor"), "x"));
        assertFalse((Boolean)Phone.get(map, "canPlaceSelected"));
        Phone.press(Phone.FIRE);
        assertNull(cell(1, 6));
        assertEquals(Integer.valueOf(15), stats("gold"));
        moveCursor(1, 0);
        assertTrue((Boolean)Phone.get(map, "canPlaceSelected"));
        Phone.press(Phone.FIRE);
        assertEquals(Integer.valueOf(10), stats("gold"));
        assertEquals("Turret", cell(2, 6).getClass().getName());
        assertNull(Phone.get(map, "selectedTower"));
        // The clear key drops a tower in hand.
        Phone.press('1');
        Phone.press(-8);
        assertNull(Phone.get(map, "selectedTower"));
    }

    @Test
    public void towersAimShootAndKillsPayGold()
    {
        newGame(0, 0);
        setStat("gold", 100);
        Phone.press(Phone.FIRE);
        // The goo tower first by the route, then the missile tower, then the gun.
        int[][] towers = { { 6, 5 }, { 2, 5 }, { 4, 7 } };
        int x = 3, y = 6;
        for (int type = 0; type < 3; type++)
        {
            moveCursor(towers[type][0] - x, towers[type][1] - y);
            x = towers[type][0];
            y = towers[type][1];
            Phone.press('1' + type);
            Phone.press(Phone.FIRE);
            assertEquals("Turret", cell(x, y).getClass().getName());
        }
        assertEquals(Integer.valueOf(100 - 35), stats("gold"));
        waitForWave(0, 12);
        boolean aimed = false, slowed = false;
        for (int i = 0; i < 300 && Phone.getInt(map, "waveIndex") == 0; i++)
        {
            Phone.sleep(50);
            for (int type = 0; type < 3; type++)
            {
                Object tower = cell(towers[type][0], towers[type][1]);
                Object target = Phone.get(tower, "target");
                if (target != null && Phone.getInt(tower, "state") == 1)
                {
                    // A shooting tower faces its target: east of it is direction 2 (90 degrees).
                    int dx = Phone.getInt(target, "sortX") - Phone.getInt(tower, "sortX");
                    int dy = Phone.getInt(target, "sortY") - Phone.getInt(tower, "sortY");
                    int expected = (int)Math.round(Math.toDegrees(Math.atan2(dx, -dy)) / 45 + 8) % 8;
                    int off = Math.abs(Phone.getInt(tower, "direction") - expected);
                    aimed |= off <= 1 || off == 7;
                }
            }
            for (Object w : (Vector)Phone.get(map, "spawnQueue"))
            {
                slowed |= (Boolean)Phone.get(w, "slowed");
            }
        }
        assertTrue(aimed);
        assertTrue(slowed);
        assertEquals(1, Phone.getInt(map, "waveIndex"));
        // Both walkers of wave 1 died before the goal: each paid 1 gold.
        assertEquals(Integer.valueOf(20), stats("lives"));
        assertEquals(Integer.valueOf(100 - 35 + 2), stats("gold"));
    }

    @Test
    public void upgradeAndSellByPopupAndKeys()
    {
        newGame(0, 0);
        setStat("gold", 40);
        Phone.press(Phone.FIRE);
        Phone.press('1', Phone.FIRE);
        Object tower = cell(3, 6);
        assertEquals(Integer.valueOf(35), stats("gold"));
        // Fire on the tower opens its popup: upgrade for 4, sell for 3/4 of 5 as it is active.
        Phone.press(Phone.FIRE);
        Object[] items = (Object[])Phone.get(game, "items");
        assertEquals("9: Upgrade ($4)", Phone.get(items[0], "label"));
        assertEquals("7: Sell ($3)", Phone.get(items[1], "label"));
        Phone.press(Phone.FIRE);
        assertEquals(1, Phone.getInt(tower, "level"));
        assertEquals(Integer.valueOf(31), stats("gold"));
        Phone.press('9');
        assertEquals(2, Phone.getInt(tower, "level"));
        assertEquals(Integer.valueOf(27), stats("gold"));
        // The last level: the popup offers only selling; 5 + 4 + 4 = 13 pays 3/4 once active.
        Phone.press(Phone.FIRE);
        assertEquals(2, ((Object[])Phone.get(game, "items")).length);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press('7');
        Phone.sleep(300);
        assertEquals(Integer.valueOf(27 + 9), stats("gold"));
        assertNull(cell(3, 6));
    }

    @Test
    public void aWalkerAtTheGoalCostsALifeAndNoLivesEndTheLevel()
    {
        newGame(2, 0);
        setStat("lives", 2);
        Phone.press(Phone.FIRE);
        waitForWave(0, 12);
        for (int i = 0; i < 400 && Phone.game() != null && (Integer)stats("lives") == 2; i++)
        {
            Phone.sleep(50);
        }
        assertEquals(Integer.valueOf(1), stats("lives"));
        int flash = Phone.getInt(map, "flashTimer");
        assertTrue(flash > 0 && flash <= 13107);
        for (int i = 0; i < 100 && !(Boolean)Phone.get(game, "countingDown"); i++)
        {
            Phone.sleep(50);
        }
        assertEquals(Integer.valueOf(0), stats("lives"));
        assertEquals(Phone.text(50), Phone.get(game, "message"));
        Phone.waitForScreen("SplashScreen3", 7);
        assertNull(Phone.game());
    }

    @Test
    public void trialEndsAfterWave14WithTheTrialTextThenExit()
    {
        newGame(2, 0);
        Phone.press(Phone.FIRE);
        waitForWave(0, 12);
        // Wave 14 is under way: when its walkers are gone the trial ends.
        Phone.set(map, "waveNumber", Integer.valueOf(14));
        Object intro = Phone.waitForScreen("IntroScreen", 40);
        assertEquals("Trial", Phone.get(intro, "title"));
        assertTrue((Boolean)Phone.getStatic("AppBase", "demoMode"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScreen("ExitScreen", 1);
        assertTrue(Phone.waitUntilEnded(7));
    }

    @Test
    public void inGameMenuPausesResumesHelpsAndQuits()
    {
        newGame(0, 0);
        Phone.press(Phone.FIRE);
        assertEquals(2, Phone.getInt(map, "mode"));
        assertEquals("Menu", Phone.getStatic("MenuList", "rightLabel"));
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue((Boolean)Phone.get(game, "inMenu"));
        assertEquals(1, Phone.getInt(map, "mode"));
        Object[] items = (Object[])Phone.get(game, "items");
        assertEquals("Resume paused|Resume|Help|Quit", Phone.get(items[0], "label") + "|" + Phone.get(items[1], "label") + "|" + Phone.get(items[2], "label") + "|" + Phone.get(items[3], "label"));
        // Resume paused: the level stays still until the right soft key (Play) runs it.
        Phone.press(Phone.FIRE);
        assertFalse((Boolean)Phone.get(game, "inMenu"));
        assertEquals(1, Phone.getInt(map, "mode"));
        assertEquals("Play", Phone.getStatic("MenuList", "rightLabel"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, Phone.getInt(map, "mode"));
        Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.FIRE);
        assertEquals(2, Phone.getInt(map, "mode"));
        // Help, and back to the menu.
        Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.waitForScreen("SplashScreen2", 1);
        Phone.press(Phone.RIGHT_SOFT);
        assertNull(Phone.screen());
        assertTrue((Boolean)Phone.get(game, "inMenu"));
        // Quit: no returns to the menu, yes to the main menu.
        Phone.set(game, "selectedIndex", Integer.valueOf(3));
        Phone.press(Phone.FIRE);
        Phone.waitForScreen("HelpScreen", 1);
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertNull(Phone.screen());
        assertTrue((Boolean)Phone.get(game, "inMenu"));
        Phone.set(game, "selectedIndex", Integer.valueOf(3));
        Phone.press(Phone.FIRE);
        Phone.waitForScreen("HelpScreen", 1);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen("SplashScreen3", 1);
        assertNull(Phone.game());
    }
}
