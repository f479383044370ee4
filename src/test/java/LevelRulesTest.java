/*
 * Builds a bare LevelMap before each test, with one route from cell (0, 6) to (16, 6), an empty
 * walker list and a zeroed Economy. Each test then calls the level's own classes directly,
 * reaching private fields and methods by reflection. Cells are indexed y * 17 + x throughout, as
 * map.cells is. Each test checks one rule by its numbers: the path length round an obstacle,
 * refused placements, prices and sell value, wave contents, 16.16 results, missile splash, the goo
 * slow and the sprite order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the level rests on, run on the game's classes directly: path finding, the placement
 * check, prices, waves, fixed-point arithmetic, projectiles, the slow and the draw order.
 */
public class LevelRulesTest
{
    /**
     * Rebuilt for every test by straightMap, so no test sees another's towers or walls.
     */
    private LevelMap map;

    /**
     * The only spawn-and-goal pair; its goalTiles are what findPath is asked to reach.
     */
    private TileMarkers route;

    @Before
    public void straightMap() throws Exception
    {
        map = new LevelMap(null);
        // initGrid is private, so it is reached through invoke; the tests read and write map.cells
        // after it has run.
        invoke("initGrid");
        route = new TileMarkers();
        route.addSpawn(map, 0, 6);
        route.addGoal(map, 16, 6);
        Vector routes = new Vector();
        routes.addElement(route);
        // routes is private, so the list holding the one route is written by reflection.
        Field f = LevelMap.class.getDeclaredField("routes");
        f.setAccessible(true);
        f.set(map, routes);
        // An empty walker list and an Economy whose int fields start at 0, so walker and money
        // checks start from nothing.
        map.spawnQueue = new Vector();
        map.stats = new Economy();
    }

    /**
     * Calls the first declared LevelMap method with the given name, whatever its parameters; if
     * the name were overloaded, whichever one reflection lists first would run. An unknown name
     * fails the test with an AssertionError that carries the name. Primitive results come back
     * boxed, hence the Boolean casts where it is called.
     */
    private Object invoke(String name, Object... args) throws Exception
    {
        for (Method m : LevelMap.class.getDeclaredMethods())
        {
            if (m.getName().equals(name))
            {
                m.setAccessible(true);
                return m.invoke(map, args);
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Reads the map's private pathfinder so findPath can be called with the test's own cells, path
     * and goals.
     */
    private PathFinder finder() throws Exception
    {
        Field f = LevelMap.class.getDeclaredField("pathfinder");
        f.setAccessible(true);
        return (PathFinder)f.get(map);
    }

    /**
     * Fills column x from row fromY to row toY, both included, with
     * SortableDrawable.getInstance(), which the path and placement checks below expect to block a
     * cell.
     */
    private void wall(int x, int fromY, int toY)
    {
        for (int y = fromY; y <= toY; y++)
        {
            map.cells[y * 17 + x] = SortableDrawable.getInstance();
        }
    }

    @Test
    public void pathFinderGoesRoundATowerAndFailsWhenSealed() throws Exception
    {
        // A gun tower (type 0) stands on the straight line at (5, 6).
        map.cells[6 * 17 + 5] = new Turret(0, map);
        Vector path = new Vector();
        assertTrue(finder().findPath(0, 6, map.cells, path, map, false, route.goalTiles));
        // findPath fills path goal first: the first element is the goal end and the last is the
        // spawn.
        Point goal = (Point)path.firstElement();
        Point start = (Point)path.lastElement();
        assertEquals(16, goal.x);
        assertEquals(0, start.x);
        for (int i = 0; i < path.size(); i++)
        {
            Point p = (Point)path.elementAt(i);
            assertFalse(p.x == 5 && p.y == 6);
        }
        // Detour: one step round the tower costs two cells more than the straight 17.
        assertEquals(19, path.size());
        // Filling column 5 from row 1 to row 11 is expected to leave no way through, so findPath
        // must return false.
        wall(5, 1, 11);
        path.removeAllElements();
        assertFalse(finder().findPath(0, 6, map.cells, path, map, false, route.goalTiles));
    }

    @Test
    public void placementRefusesACellThatSealsTheSpawn() throws Exception
    {
        // Column 8 is blocked above and below row 6, so (8, 6) is the only gap between spawn and
        // goal.
        wall(8, 1, 5);
        wall(8, 7, 11);
        // A tower in that gap would seal the route and is refused, while (7, 5) beside it is
        // allowed.
        assertFalse((Boolean)invoke("canPlaceAt", 6 * 17 + 8));
        assertTrue((Boolean)invoke("canPlaceAt", 5 * 17 + 7));
        // Border cells and taken cells are refused; the probe leaves the cell empty.
        assertFalse((Boolean)invoke("canPlaceAt", 6 * 17 + 16));
        assertEquals(null, map.cells[6 * 17 + 8]);
    }

    @Test
    public void pricesUpgradesAndSellValue()
    {
        // Base prices by type: gun 5, goo 10, missile 20.
        assertEquals(5, Turret.priceOf(0));
        assertEquals(10, Turret.priceOf(1));
        assertEquals(20, Turret.priceOf(2));
        Turret missile = new Turret(2, map);
        // The missile costs 15 for level 1 and 15 for level 2, and levelPrice(3) gives -1.
        assertEquals(15, missile.levelPrice(1));
        assertEquals(15, missile.levelPrice(2));
        assertEquals(-1, missile.levelPrice(3));
        // sortZ is set to the cell index so getSellValue finds the tower at (5, 5).
        missile.sortZ = 5 * 17 + 5;
        map.cells[missile.sortZ] = missile;
        // Not yet active, it sells back for its whole price of 20.
        assertEquals(20, map.getSellValue(missile.sortZ));
        // With state 2, one update with no elapsed time is expected to bring level to 1.
        missile.state = 2;
        missile.update(0);
        assertEquals(1, missile.level);
        missile.active = true;
        // Active after one upgrade: three quarters of 20 + 15 = 35 is 26.25, kept as 26.
        assertEquals(26, map.getSellValue(missile.sortZ));
        // (6, 5) is empty and sells for 0.
        assertEquals(0, map.getSellValue(5 * 17 + 6));
    }

    @Test
    public void wavesTheirCountSpacingAndRoute()
    {
        // createWave(4, 1) gives kind 0, ten walkers and one every 1.5 s (98304 in 16.16).
        ActorState wave = LevelFactory.createWave(4, 1);
        assertEquals(0, wave.kind);
        assertEquals(10, wave.toSpawn);
        assertEquals(RandomUtil.fromThousandths(1500), wave.spawnInterval);
        // A negative route leaves the choice to the round-robin nextRoute; -3 would start at 2.
        assertEquals(0, wave.nextRoute);
        assertEquals(2, new ActorState(0, 1, -3, 0, 0, 0L).nextRoute);
        // Index 50 is beyond the defined waves and yields null.
        assertEquals(null, LevelFactory.createWave(50, 0));
    }

    @Test
    public void fixedPointArithmetic()
    {
        assertEquals(196608, RandomUtil.toFixed(3));
        // 350 × 65536 = 22937600, and 22937600 / 1000 = 22937.6, truncated to 22937.
        assertEquals(22937, RandomUtil.fromThousandths(350));
        assertEquals(1, RandomUtil.toWhole(98304));
        // The arithmetic shift rounds toward minus infinity, so -1 stays -1 rather than becoming
        // 0.
        assertEquals(-1, RandomUtil.toWhole(-1));
        // 98304 is 1.5, and 1.5 × 2.0 = 3.0.
        assertEquals(3 << 16, RandomUtil.multiply(98304, 2 << 16));
        // 1.0 / 4.0 = 0.25, which is 16384.
        assertEquals(16384, RandomUtil.divide(1 << 16, 4 << 16));
        assertEquals(98304L, FixedPoint.fromMillis(1500));
        assertEquals(6L << 16, FixedPoint.multiply(2L << 16, 3L << 16));
        assertEquals(0x4000L, FixedPoint.divide(0x8000, 2L << 16));
        // The test expects a zero divisor to give 0, where RandomUtil.divide would throw.
        assertEquals(0L, FixedPoint.divide(5, 0));
        // 50.0 / 0.5 = 100.0.
        assertEquals(100L << 16, FixedPoint.divide(50L << 16, 0x8000));
        // 1.0 divided by the smallest 16.16 step is 65536.0, which needs more than 32 bits.
        assertEquals(1L << 32, FixedPoint.divide(1L << 16, 1));
        assertEquals(4, IntMath.sqrt(17));
        // The acos checks allow a difference of 8; acos(0.5) is a third of 205887, about 68629.
        assertEquals(0, IntMath.acos(RandomUtil.one), 8);
        assertEquals(102944, IntMath.acos(0), 8);
        assertEquals(205887, IntMath.acos(-RandomUtil.one), 8);
        assertEquals(68629, IntMath.acos(RandomUtil.one / 2), 8);
        // One step above 1.0 is out of range and must give IntMath.OUT_OF_RANGE exactly.
        assertEquals(2130706431, IntMath.acos(RandomUtil.one + 1));
    }

    /**
     * Places a walker at whole-unit x, y with whole-point health, all stored as 16.16, and also
     * adds it to map.spawnQueue.
     */
    private Walker walkerAt(int x, int y, int health)
    {
        Walker w = new Walker();
        w.sortX = RandomUtil.toFixed(x);
        w.sortY = RandomUtil.toFixed(y);
        w.health = RandomUtil.toFixed(health);
        map.spawnQueue.addElement(w);
        return w;
    }

    @Test
    public void missileHitsItsTargetAndWalkersAroundIt()
    {
        // A missile tower (type 2) at (40, 40): the target is 30 to the east, near is 8 beyond the
        // target and far is 40 beyond it.
        Turret tower = new Turret(2, map);
        tower.sortX = RandomUtil.toFixed(40);
        tower.sortY = RandomUtil.toFixed(40);
        Walker target = walkerAt(70, 40, 1000);
        Walker near = walkerAt(78, 40, 1000);
        Walker far = walkerAt(110, 40, 1000);
        Pursuer missile = new Pursuer(2, map, tower, target);
        // Updates in 0.1 s steps until the target loses health, at most ten times.
        for (int i = 0; i < 10 && target.health == RandomUtil.toFixed(1000); i++)
        {
            missile.update(RandomUtil.fromThousandths(100));
        }
        // The damage dealt, in 16.16: it must lie within the tower's range, near must lose that
        // amount scaled by splashFactor, and far must lose nothing.
        long hit = RandomUtil.toFixed(1000) - target.health;
        assertTrue(hit >= tower.minDamage && hit <= tower.maxDamage);
        assertEquals(FixedPoint.multiply(hit, tower.splashFactor), RandomUtil.toFixed(1000) - near.health);
        assertEquals(RandomUtil.toFixed(1000), far.health);
        assertEquals(target.sortX, missile.sortX);
    }

    @Test
    public void gooSlowsItsTarget()
    {
        // A goo tower (type 1) fires at a walker 20 units away.
        Turret tower = new Turret(1, map);
        Walker target = walkerAt(20, 0, 10);
        Pursuer goo = new Pursuer(1, map, tower, target);
        for (int i = 0; i < 10 && !target.slowed; i++)
        {
            goo.update(RandomUtil.fromThousandths(100));
        }
        assertTrue(target.slowed);
        // 0.35 in 16.16 is 22937.
        assertEquals(RandomUtil.fromThousandths(350), target.slowFactor);
        // A slowed walker covers 1 - 0.35 of the way of a free one.
        map.currentWave = new ActorState(0, 1, 0, 0, 0, 0L);
        // free is never hit and is the unslowed walker to compare against.
        Walker free = walkerAt(0, 0, 10);
        for (Walker w : new Walker[] { target, free })
        {
            w.owner = map;
            w.speed = RandomUtil.one;
            // Each walker gets a straight 20-point path along row 6; pathIndex starts at the last
            // point and counts down toward the goal end.
            for (int x = 0; x < 20; x++)
            {
                w.path.addElement(new Point(x, 6));
            }
            w.pathIndex = 19;
            // One half-second update for each walker before the measuring starts.
            w.update(RandomUtil.fromThousandths(500));
        }
        Walker[] both = { target, free };
        int[] steps = new int[2];
        // Four more half-second updates each; steps is how far pathIndex has dropped from 19.
        for (int i = 0; i < 2; i++)
        {
            for (int t = 0; t < 4; t++)
            {
                both[i].update(RandomUtil.fromThousandths(500));
            }
            steps[i] = 19 - both[i].pathIndex;
        }
        assertTrue(steps[0] + " slowed, free " + steps[1], steps[0] < steps[1]);
    }

    @Test
    public void spritesSortByYThenX()
    {
        Vector items = new Vector();
        // Four key pairs repeat; adding i to sortX makes every x distinct, while sortY, a multiple
        // of 100, repeats.
        int[][] keys = { { 3, 2 }, { 1, 2 }, { 5, 0 }, { 0, 9 } };
        for (int i = 0; i < 40; i++)
        {
            SortableDrawable d = new SortableDrawable();
            d.sortX = keys[i % 4][0] + i;
            d.sortY = keys[i % 4][1] * 100;
            items.addElement(d);
        }
        // After sorting, each neighbouring pair must compare as less or equal.
        SpriteSorter.sort(items);
        for (int i = 1; i < items.size(); i++)
        {
            assertTrue(((SortableDrawable)items.elementAt(i - 1)).compareTo(items.elementAt(i)) <= 0);
        }
    }
}
