/*
 * Runs one tower-defence level on a 17 by 13 grid of 16-pixel cells, so the map is 272 by 208
 * pixels. init must run first: it resets the economy, builds the cell grid, the pathfinder, the
 * actor lists, the wall images and the spawn-to-goal routes that all other methods read. update
 * spawns walkers wave by wave, ticks every actor and ends the level after wave index 49, and
 * render draws floor, walls, sprites and the cursor. The cells array is the shared state: walls
 * hold one sentinel drawable, towers hold their Turret, and each change to it is followed by
 * rebuildPaths so live walkers replan. setCursor moves cursor and camera together and re-tests
 * whether the selected tower may be placed.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelMap {
    private Image floorImage = null;
    /**
     * Gold, score and lives, created once and reset on every init.
     */
    Economy stats = null;
    /**
     * Walkers of the current wave still to be spawned; set from the wave's toSpawn in advanceWave
     * and decremented per spawn.
     */
    private int pendingSpawns = 0;
    int spawnCount = 0;
    private boolean finished = false;
    /**
     * While true, update runs every tick with zero elapsed time.
     */
    boolean frozen = false;
    /**
     * 221 cells, indexed row * 17 + column; null is free, the shared
     * SortableDrawable.getInstance() sentinel is a wall, and a Turret marks a placed tower.
     */
    SortableDrawable[] cells;
    GameMenuScreen gameCanvas;
    private PathFinder pathfinder;
    /**
     * 0 draws nothing, 1 draws with animation stopped, and 2 lets update accept ticks of any
     * length.
     */
    int mode = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int halfViewWidth = 0;
    private int halfViewHeight = 0;
    /**
     * Pixel coordinates of the view's top-left corner on the 272 by 208 map, kept in range by
     * setCursor.
     */
    int cameraX = 0;
    int cameraY = 0;
    private int difficulty = 0;
    private int reserved = 0;
    private int levelNumber = 0;
    private Vector effects = null;
    /**
     * Non-boss walkers together with placed towers, so both are updated and depth-sorted as one
     * list.
     */
    private Vector enemies = null;
    /**
     * Kind 2 walkers, kept apart so rebuildPaths does not replan them.
     */
    private Vector bosses = null;
    /**
     * Live walkers of the current wave; the wave counts as cleared when it is empty and nothing is
     * left to spawn.
     */
    Vector spawnQueue = null;
    private Vector placedTowers = null;
    Vector projectiles = null;
    /**
     * One TileMarkers per route, each holding spawn tiles and goal tiles; walkers pick a route by
     * index.
     */
    private Vector routes = null;
    Point cursor = new Point(5, 5);
    Turret selectedTower = null;
    boolean canPlaceSelected = false;
    int flashTimer = 0;
    /**
     * Time left before the first wave starts, reduced by elapsed time in update.
     */
    private int countdown = 0;
    ActorState currentWave = null;
    private int waveIndex = 0;
    private int waveNumber = 0;
    private boolean defeated = false;
    /**
     * Bounds used by advanceWave to wrap a wave index back into a repeating range.
     */
    private int waveCycleStart = -1;
    private int waveCycleEnd = -1;
    /**
     * The cursor and any tower are kept inside columns 1 to 15 and rows 1 to 11, the cells inside
     * the border walls.
     */
    private int minCellX = 1;
    private int minCellY = 1;
    private int maxCellX = 15;
    private int maxCellY = 11;
    private int spareW = 0;
    private int spareX = 0;
    private Image[] wallImages = new Image[12];
    /**
     * Per cell, the slot in wallImages drawn for a wall, or -1 for none.
     */
    int[] tileImageIndex = null;
    /**
     * Set by advanceWave so the first tick of a new wave runs with zero elapsed time.
     */
    private boolean skipNextTick = false;

    public LevelMap(AppBase app) {
    }

    /**
     * Resets the level for the given difficulty and level number and always returns true. The view
     * is as wide as the screen and at most 208 pixels high, the map height.
     */
    public final boolean init(GameMenuScreen canvas, int difficulty, int levelNumber) {
        this.levelNumber = levelNumber;
        this.difficulty = difficulty;
        this.viewWidth = ScreenUtil.screenWidth;
        this.halfViewWidth = this.viewWidth / 2;
        this.viewHeight = Math.min(ScreenUtil.screenHeight, 208);
        this.halfViewHeight = this.viewHeight / 2;
        this.gameCanvas = canvas;
        Economy economy;
        if (this.stats == null) {
            this.stats = new Economy();
        }

        (economy = this.stats).gold = 15;
        economy.score = 0;
        economy.lives = 20;
        this.countdown = 655360;
        // waveIndex and waveNumber both start at -1, the state update treats as the countdown
        // before the first wave.
        this.waveIndex = -1;
        this.waveNumber = this.waveIndex;
        this.pendingSpawns = 0;
        this.spawnCount = 0;
        this.mode = 1;
        this.defeated = false;
        this.finished = false;
        // Old lists are emptied before being replaced by fresh ones.
        AppBase.clearVector(this.projectiles);
        AppBase.clearVector(this.spawnQueue);
        AppBase.clearVector(this.placedTowers);
        AppBase.clearVector(this.enemies);
        AppBase.clearVector(this.effects);
        AppBase.clearVector(this.bosses);
        this.projectiles = new Vector();
        this.spawnQueue = new Vector();
        this.placedTowers = new Vector();
        this.enemies = new Vector();
        this.effects = new Vector();
        this.bosses = new Vector();
        // Must come before setCursor, which reads cells and the pathfinder.
        this.initGrid();
        this.setCursor(3, 6);

        // Each slot matches the tileImageIndex values set in initGrid: 0 to 3 are corners, 4 the
        // top edge, 5 the right edge, 6 the bottom edge and 7 the left edge. Most slots come from
        // one loaded image turned by a Sprite transform code (for example 2 mirrors and 3 rotates
        // by 180 degrees). If a load throws, the exception is swallowed and the remaining slots
        // keep their earlier images.
        try {
            switch (this.levelNumber) {
                case 1:
                    this.floorImage = Image.createImage("/floor2.png");
                    this.wallImages[0] = Image.createImage("/wall_corner2.png");
                    this.wallImages[1] = Image.createImage(this.wallImages[0], 0, 0, this.wallImages[0].getWidth(), this.wallImages[0].getHeight(), 2);
                    this.wallImages[2] = Image.createImage(this.wallImages[0], 0, 0, this.wallImages[0].getWidth(), this.wallImages[0].getHeight(), 3);
                    this.wallImages[3] = Image.createImage(this.wallImages[0], 0, 0, this.wallImages[0].getWidth(), this.wallImages[0].getHeight(), 1);
                    this.wallImages[4] = Image.createImage("/wall2.png");
                    this.wallImages[7] = Image.createImage("/wall_end2.png");
                    this.wallImages[5] = Image.createImage(this.wallImages[7], 0, 0, this.wallImages[7].getWidth(), this.wallImages[7].getHeight(), 2);
                    this.wallImages[6] = Image.createImage(this.wallImages[4], 0, 0, this.wallImages[4].getWidth(), this.wallImages[4].getHeight(), 3);
                    this.wallImages[8] = Image.createImage("/wall_end2.png");
                    this.wallImages[9] = Image.createImage("/wall_end2.png");
                    this.wallImages[10] = Image.createImage(this.wallImages[8], 0, 0, this.wallImages[8].getWidth(), this.wallImages[8].getHeight(), 2);
                    this.wallImages[11] = Image.createImage(this.wallImages[8], 0, 0, this.wallImages[8].getWidth(), this.wallImages[8].getHeight(), 2);
                    break;
                case 2:
                    this.floorImage = Image.createImage("/floor3.png");
                    this.wallImages[0] = Image.createImage("/wall_corner3.png");
                    this.wallImages[1] = Image.createImage(this.wallImages[0], 0, 0, this.wallImages[0].getWidth(), this.wallImages[0].getHeight(), 2);
                    this.wallImages[2] = Image.createImage(this.wallImages[0], 0, 0, this.wallImages[0].getWidth(), this.wallImages[0].getHeight(), 3);
                    this.wallImages[3] = Image.createImage(this.wallImages[0], 0, 0, this.wallImages[0].getWidth(), this.wallImages[0].getHeight(), 1);
                    this.wallImages[4] = Image.createImage("/wall3.png");
                    this.wallImages[7] = Image.createImage("/wall_end3.png");
                    this.wallImages[5] = Image.createImage(this.wallImages[7], 0, 0, this.wallImages[7].getWidth(), this.wallImages[7].getHeight(), 2);
                    this.wallImages[6] = Image.createImage(this.wallImages[4], 0, 0, this.wallImages[4].getWidth(), this.wallImages[4].getHeight(), 0);
                    this.wallImages[8] = Image.createImage(this.wallImages[0], 0, 0, this.wallImages[0].getWidth(), this.wallImages[0].getHeight(), 1);
                    this.wallImages[9] = Image.createImage(this.wallImages[0], 0, 0, this.wallImages[0].getWidth(), this.wallImages[0].getHeight(), 0);
                    this.wallImages[10] = Image.createImage(this.wallImages[0], 0, 0, this.wallImages[0].getWidth(), this.wallImages[0].getHeight(), 3);
                    this.wallImages[11] = Image.createImage(this.wallImages[0], 0, 0, this.wallImages[0].getWidth(), this.wallImages[0].getHeight(), 2);
                    break;
                default:
                    this.floorImage = Image.createImage("/floor.png");
                    this.wallImages[0] = Image.createImage("/wall_corner.png");
                    this.wallImages[1] = Image.createImage(this.wallImages[0], 0, 0, this.wallImages[0].getWidth(), this.wallImages[0].getHeight(), 5);
                    this.wallImages[2] = Image.createImage(this.wallImages[0], 0, 0, this.wallImages[0].getWidth(), this.wallImages[0].getHeight(), 3);
                    this.wallImages[3] = Image.createImage(this.wallImages[0], 0, 0, this.wallImages[0].getWidth(), this.wallImages[0].getHeight(), 6);
                    this.wallImages[4] = Image.createImage("/wall.png");
                    this.wallImages[5] = Image.createImage(this.wallImages[4], 0, 0, this.wallImages[4].getWidth(), this.wallImages[4].getHeight(), 5);
                    this.wallImages[6] = Image.createImage(this.wallImages[5], 0, 0, this.wallImages[5].getWidth(), this.wallImages[5].getHeight(), 5);
                    this.wallImages[7] = Image.createImage(this.wallImages[6], 0, 0, this.wallImages[6].getWidth(), this.wallImages[6].getHeight(), 5);
                    this.wallImages[8] = Image.createImage("/wall_end.png");
                    this.wallImages[9] = Image.createImage(this.wallImages[8], 0, 0, this.wallImages[8].getWidth(), this.wallImages[8].getHeight(), 1);
                    this.wallImages[10] = Image.createImage(this.wallImages[8], 0, 0, this.wallImages[8].getWidth(), this.wallImages[8].getHeight(), 2);
                    this.wallImages[11] = Image.createImage(this.wallImages[8], 0, 0, this.wallImages[8].getWidth(), this.wallImages[8].getHeight(), 3);
            }
        } catch (Exception ignored) {
        }

        if (this.routes != null) {
            this.routes = null;
        }

        // Level 0 has one route along row 6 from column 0 to column 16; level 1 adds a route down
        // column 8 from row 0 to row 12; level 2 uses rows 2 and 10 plus column 8.
        this.routes = new Vector();
        switch (this.levelNumber) {
            case 0:
                TileMarkers straightRoute;
                (straightRoute = new TileMarkers()).addSpawn(this, 0, 6);
                straightRoute.addGoal(this, 16, 6);
                this.routes.addElement(straightRoute);
                break;
            case 1:
                TileMarkers crossRoute;
                (crossRoute = new TileMarkers()).addSpawn(this, 0, 6);
                crossRoute.addGoal(this, 16, 6);
                this.routes.addElement(crossRoute);
                (crossRoute = new TileMarkers()).addSpawn(this, 8, 0);
                crossRoute.addGoal(this, 8, 12);
                this.routes.addElement(crossRoute);
                break;
            case 2:
                TileMarkers route;
                (route = new TileMarkers()).addSpawn(this, 0, 2);
                route.addGoal(this, 16, 2);
                this.routes.addElement(route);
                (route = new TileMarkers()).addSpawn(this, 0, 10);
                route.addGoal(this, 16, 10);
                this.routes.addElement(route);
                (route = new TileMarkers()).addSpawn(this, 8, 0);
                route.addGoal(this, 8, 12);
                this.routes.addElement(route);
        }

        // The negative time appears to keep the message on screen; the countdown message in update
        // uses the same sign.
        this.gameCanvas.showMessage(AppBase.texts[51], -RandomUtil.messageTime);
        return true;
    }

    /**
     * Does nothing when the tower's cell is occupied. Towers share the enemies list, so they are
     * updated and depth-sorted together with walkers. The cell is filled before rebuildPaths so
     * live walkers replan around it. The amount from Turret.priceOf for the type is taken from
     * coins without checking the balance.
     */
    public final void placeTower(Turret tower) {
        if (this.cells[tower.sortZ] == null) {
            SortableDrawable drawable = tower;
            if (this.cells[drawable.sortZ] == null) {
                this.enemies.addElement(drawable);
                this.cells[drawable.sortZ] = drawable;
                this.rebuildPaths();
                this.placedTowers.addElement(drawable);
            }
            int cost = Turret.priceOf(tower.type);
            this.stats.gold -= cost;
        }
    }

    /**
     * Advances the level by elapsed time: pre-wave countdown, wave progression, at most one spawn,
     * actor and projectile updates, then end-of-wave cleanup.
     */
    public final void update(int elapsed) {
        if (this.skipNextTick || this.frozen) {
            elapsed = 0;
            this.skipNextTick = false;
        }

        // Outside mode 2 a tick of 65 or more is dropped entirely, so a long pause does not move
        // everything at once.
        if (this.mode != 2) {
            if (elapsed >= 65) {
                return;
            }
        }

        // waveIndex -1 marks the countdown before the first wave. countdown runs down by elapsed
        // time, and reaching zero starts wave 0 through advanceWave.
        if (!this.gameCanvas.firstPass && this.waveIndex == -1) {
            // Shown as toWhole(countdown) + 1, so the counter reaches 1 before the wave begins
            // rather than showing 0 early.
            this.countdown -= elapsed;
            String message = AppBase.texts[52] + " ";
            if (this.countdown <= 0) {
                message = message + "0";
                this.gameCanvas.showMessage(message, RandomUtil.messageTime);
                this.defeated = true;
                // Reaching zero starts the first wave at once.
                this.advanceWave();
            } else {
                message = message + (RandomUtil.toWhole(this.countdown) + 1);
                this.gameCanvas.showMessage(message, -RandomUtil.messageTime);
            }
        }

        if (this.waveIndex >= 0 && !this.finished && this.spawnQueue != null) {
            // A wave is done when all its walkers have left spawnQueue and pendingSpawns is used
            // up; this check advances to the next wave on the tick after that happens.
            if (this.spawnQueue.size() == 0 && this.pendingSpawns <= 0) {
                // In demo mode the game leaves the level once wave number 14 has been cleared
                // instead of advancing.
                if (AppBase.demoMode && this.waveNumber >= 14) {
                    this.gameCanvas.switchScreen(true);
                    return;
                }

                this.advanceWave();
            }

            // spawnClock accumulates elapsed time. Each time it reaches zero one walker spawns and
            // spawnClock drops by spawnInterval, the spacing between spawns. At most one walker
            // spawns per tick, however long the tick.
            this.currentWave.stepCount += elapsed;
            this.currentWave.spawnClock += elapsed;
            if (this.currentWave.toSpawn > 0 && this.currentWave.spawnClock >= 0) {
                --this.pendingSpawns;
                ++this.spawnCount;
                this.currentWave.spawnClock -= this.currentWave.spawnInterval;
                ++this.currentWave.alive;
                --this.currentWave.toSpawn;
                Walker walker = new Walker();
                int kind = this.currentWave.kind;
                walker.frameTimer = 0;
                walker.slowTimer = 0;
                walker.deathTimer = 0;
                walker.healthBarTimer = 0;
                // Defaults, overwritten below by the per-kind table and then scaled by wave and
                // difficulty.
                walker.frameInterval = RandomUtil.fromThousandths(100);
                walker.speed = RandomUtil.messageTime;
                walker.maxHealth = RandomUtil.toFixed(100);
                walker.health = RandomUtil.messageTime;
                walker.owner = this;
                walker.kind = kind;
                SpriteTable.loadLevelSprites(kind);
                // Per-kind base health, speed and gold bounty: kind 5 has 8000 health at speed 500
                // thousandths, kind 1 200 health at 1200 thousandths. Kinds outside 0 to 5 keep
                // the defaults.
                switch (walker.kind) {
                    case 0:
                        walker.health = RandomUtil.toFixed(100);
                        walker.speed = RandomUtil.fromThousandths(750);
                        walker.bounty = 1;
                        break;
                    case 1:
                        walker.health = RandomUtil.toFixed(200);
                        walker.speed = RandomUtil.fromThousandths(1200);
                        walker.bounty = 1;
                        break;
                    case 2:
                        walker.health = RandomUtil.toFixed(650);
                        walker.speed = RandomUtil.fromThousandths(750);
                        walker.bounty = 5;
                        break;
                    case 3:
                        walker.health = RandomUtil.toFixed(150);
                        walker.speed = RandomUtil.fromThousandths(950);
                        walker.bounty = 1;
                        break;
                    case 4:
                        walker.health = RandomUtil.toFixed(300);
                        walker.speed = RandomUtil.fromThousandths(1250);
                        walker.bounty = 3;
                        break;
                    case 5:
                        walker.health = RandomUtil.toFixed(8000);
                        walker.speed = RandomUtil.fromThousandths(500);
                        walker.bounty = 10;
                }

                // Recorded again after scaling further down; this first copy only covers the
                // unscaled value.
                walker.maxHealth = walker.health;
                ActorState wave = this.currentWave;
                int routeCount = this.routes.size();
                int routeIndex;
                // A non-negative route pins every walker of the wave to that route. Otherwise
                // nextRoute cycles round-robin; with 3 routes it yields 0, 1, 2, 0, and so on.
                if (wave.route >= 0) {
                    routeIndex = wave.route;
                } else {
                    // no fixed route: cycle through the routes in turn
                    if (wave.nextRoute < 0) {
                        wave.nextRoute = 0;
                    }

                    routeIndex = wave.nextRoute++;
                    wave.nextRoute %= routeCount;
                }

                walker.routeIndex = routeIndex;
                // Difficulty 0 lowers the speed factor by 500 and the health factor by 150
                // thousandths; difficulty 2 raises them by 500 and 200 thousandths; difficulty 1
                // leaves both at messageTime.
                int timeFactor = RandomUtil.messageTime;
                int speedFactor = RandomUtil.messageTime;
                switch (this.difficulty) {
                    case 0:
                        speedFactor -= RandomUtil.fromThousandths(500);
                        timeFactor -= RandomUtil.fromThousandths(150);
                        break;
                    case 2:
                        speedFactor += RandomUtil.fromThousandths(500);
                        timeFactor += RandomUtil.fromThousandths(200);
                }

                // Health is scaled by the wave's speed value times the difficulty health factor,
                // so harder waves and settings give tougher walkers.
                walker.health = FixedPoint.multiply(walker.health, FixedPoint.multiply(this.currentWave.speed, timeFactor));
                walker.speed = RandomUtil.multiply(RandomUtil.multiply(walker.speed, this.currentWave.speed), speedFactor);
                walker.maxHealth = walker.health;
                // The walker starts on the first spawn tile of its route, stored as a cell index.
                walker.sortZ = (Integer)((TileMarkers)this.routes.elementAt(walker.routeIndex)).spawnTiles.elementAt(0);

                Point start = indexToCell(walker.sortZ);
                // Only waves 0-49 get a path. The pathfinder's boolean flag is set for kind 2
                // walkers only.
                if (this.waveIndex >= 0 && this.waveIndex < 50) {
                    Vector goals = ((TileMarkers)this.routes.elementAt(walker.routeIndex)).goalTiles;
                    this.pathfinder.findPath(start.x, start.y, this.cells, walker.path, this, walker.kind == 2, goals);
                }

                // The walker follows path from its last element, so pathIndex starts there; an
                // empty path falls back to 0.
                walker.pathIndex = walker.path.size() - 1;
                if (walker.pathIndex < 0) {
                    walker.pathIndex = 0;
                }

                // Kind 2 walkers go to bosses, which rebuildPaths never reroutes. Every walker
                // also enters spawnQueue, which tracks the wave's live walkers.
                if (walker.kind != 2) {
                    this.enemies.addElement(walker);
                } else {
                    this.bosses.addElement(walker);
                }

                this.spawnQueue.addElement(walker);
            }
        }

        // Effects, then walkers and towers, then bosses are ticked, each removed when its update
        // returns true.
        this.updateList(this.effects, elapsed);
        this.updateList(this.enemies, elapsed);
        this.updateList(this.bosses, elapsed);
        if (this.projectiles != null) {
            // Iterates backwards so removing an element does not skip the next one.
            for (int i = this.projectiles.size() - 1; i >= 0; --i) {
                Pursuer projectile = (Pursuer)this.projectiles.elementAt(i);
                if (projectile.update(elapsed)) {
                    this.projectiles.removeElementAt(i);
                }
            }
        }

        // Same cleared-wave test as above, checked after this tick's updates.
        if (this.waveIndex >= 0 && !this.finished && this.spawnQueue != null && this.spawnQueue.size() == 0 && this.pendingSpawns <= 0) {
            // Clearing wave index 49 ends the level: remaining lives and gold are added to the
            // score through addIncome, with lives weighted 100 times more than gold, before the
            // result is shown.
            if (this.waveIndex + 1 >= 50) {
                this.finished = true;
                this.addIncome(this.stats.lives * 1000);
                this.addIncome(this.stats.gold * 10);
                this.gameCanvas.showResult(true);
            }

            // Stray projectiles are dropped between waves.
            if (this.projectiles != null) {
                this.projectiles.removeAllElements();
                System.gc();
            }

            if (this.spawnQueue != null) {
                this.spawnQueue.removeAllElements();
                System.gc();
            }

            System.gc();
        }

    }

    /**
     * Ticks every item in list and removes those whose update returns true. A finished item with
     * sortIndex 2 also leaves spawnQueue; one with sortIndex 1 frees its cell, triggers a path
     * rebuild and leaves placedTowers. Synchronized like rebuildPaths.
     */
    private synchronized void updateList(Vector list, int elapsed) {
        if (list != null && list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; --i) {
                SortableDrawable item = (SortableDrawable)list.elementAt(i);
                boolean done = item.update(elapsed);
                if (done) {
                    if (item.sortIndex == 2) {
                        this.spawnQueue.removeElement(item);
                    } else if (item.sortIndex == 1) {
                        int cellIndex = item.sortZ;
                        this.cells[cellIndex] = null;
                        this.rebuildPaths();
                        this.placedTowers.removeElement(item);
                    }

                    list.removeElement(item);
                }
            }

        }
    }

    /**
     * Draws one frame; any exception during drawing is swallowed so the frame is just cut short.
     * In mode 1 animation is frozen by passing zero elapsed time to each sprite.
     */
    public final void render(int elapsed, Graphics g) {
        try {
            if (this.mode == 0) {
                return;
            }

            if (this.mode == 1) {
                elapsed = 0;
            }

            // The whole screen is cleared to black first, then drawing is clipped to the map view.
            g.setClip(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
            g.setClip(0, 0, this.viewWidth, this.viewHeight);
            int y;
            int x;
            int drawX;
            int drawY;
            if (this.floorImage != null) {
                // the floor image covers 2x2 cells
                x = 0;

                // Steps two cells (32 pixels) at a time; an image is drawn only when some part of
                // its 32-pixel square can fall inside the view, so off-screen tiles are skipped.
                while (true) {
                    if (x >= 17) {
                        break;
                    }

                    y = 0;

                    while (y < 13) {
                        drawX = (x << 4) - this.cameraX;
                        drawY = (y << 4) - this.cameraY;
                        if (drawX + 32 >= 0 && drawY + 32 >= 0 && drawX <= this.viewWidth && drawY <= this.viewHeight) {
                            g.drawImage(this.floorImage, drawX, drawY, 0);
                        }

                        y += 2;
                    }

                    x += 2;
                }
            }

            g.setColor(0, 128, 0);
            x = 0;

            // Walls are the cells holding the sentinel; each is drawn with its wallImages slot
            // when it is near the view and has a slot of 0 or more.
            while (true) {
                if (x < 17) {
                    for (y = 0; y < 13; ++y) {
                        int cellIndex = y * 17 + x;
                        SortableDrawable cellObj = this.cells[cellIndex];
                        if (cellObj == SortableDrawable.getInstance()) {
                            drawX = (x << 4) - this.cameraX;
                            drawY = (y << 4) - this.cameraY;
                            if (drawX + 32 >= 0 && drawY + 32 >= 0 && drawX <= this.viewWidth && drawY <= this.viewHeight && this.tileImageIndex[cellIndex] >= 0) {
                                g.drawImage(this.wallImages[this.tileImageIndex[cellIndex]], drawX, drawY, 0);
                            }
                        }
                    }

                    ++x;
                    continue;
                }

                // Sorting just before painting orders walkers and towers by depth each frame.
                SpriteSorter.sort(this.enemies);
                SpriteSorter.sort(this.bosses);
                SortableDrawable sprite;

                // Paint order puts effects at the bottom, then walkers and towers, then bosses,
                // then projectiles on top.
                for (x = 0; x < this.effects.size(); ++x) {
                    sprite = (SortableDrawable)this.effects.elementAt(x);
                    sprite.paint(elapsed, g);
                }

                for (x = 0; x < this.enemies.size(); ++x) {
                    sprite = (SortableDrawable)this.enemies.elementAt(x);
                    sprite.paint(elapsed, g);
                }

                for (x = 0; x < this.bosses.size(); ++x) {
                    sprite = (SortableDrawable)this.bosses.elementAt(x);
                    sprite.paint(elapsed, g);
                }

                for (x = 0; x < this.projectiles.size(); ++x) {
                    sprite = (SortableDrawable)this.projectiles.elementAt(x);
                    sprite.paint(elapsed, g);
                }

                // The cursor frame is red when a tower is selected that cannot be placed here,
                // dark green otherwise.
                if (this.selectedTower != null && (this.selectedTower == null || !this.canPlaceSelected)) {
                    g.setColor(255, 0, 0);
                } else {
                    g.setColor(0, 50, 0);
                }

                g.drawRect((this.cursor.x << 4) - this.cameraX, (this.cursor.y << 4) - this.cameraY, 16, 16);
                // The range circle and preview tower are drawn bright green when placement is
                // allowed; on a blocked cell they stay red.
                if (this.selectedTower == null || this.selectedTower != null && this.canPlaceSelected) {
                    g.setColor(0, 255, 0);
                }

                if (this.selectedTower != null) {
                    // The range circle is centred on the tower with a diameter of twice range,
                    // converted with toWhole and shifted by the camera.
                    g.drawArc(RandomUtil.toWhole(this.selectedTower.sortX - this.selectedTower.range) - this.cameraX, RandomUtil.toWhole(this.selectedTower.sortY - this.selectedTower.range) - this.cameraY, RandomUtil.toWhole(this.selectedTower.range) << 1, RandomUtil.toWhole(this.selectedTower.range) << 1, 0, 360);
                    // The preview tower is painted with zero elapsed time, so it does not animate.
                    this.selectedTower.paint(0, g);
                }

                // A positive flashTimer fills the view red and counts down by the render's elapsed
                // time, so the flash lasts until the timer runs out.
                if (this.flashTimer > 0) {
                    this.flashTimer -= elapsed;
                    g.setColor(255, 0, 0);
                    g.fillRect(0, 0, this.viewWidth, this.viewHeight);
                }

                return;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Inverse of row * 17 + column: index 40 gives column 6, row 2.
     */
    public static Point indexToCell(int index) {
        return new Point(index % 17, index / 17);
    }

    /**
     * Adds amount to the score scaled by difficulty: the factor is fromThousandths(500) plus half
     * of toFixed(difficulty), which gives half, one and one and a half times amount for difficulty
     * 0, 1 and 2. A result below zero sets the score to 0, and the soft keys are refreshed either
     * way.
     */
    public final void addIncome(int amount) {
        int gain = RandomUtil.toWhole(amount * (RandomUtil.fromThousandths(500) + RandomUtil.toFixed(this.difficulty) / 2));
        if (this.stats.score + gain < 0) {
            this.stats.score = 0;
        } else {
            this.stats.score += gain;
        }

        this.gameCanvas.updateSoftKeys();
    }

    // Converts grid cell coordinates to pixel coordinates (16 pixels per cell).
    private Point cellToPixel(int x, int y) {
        return new Point(x << 4, y << 4);
    }

    /**
     * Sums levelPrice for every level up to and including the tower's own. An active tower returns
     * 3/4 of that, rounded down: 10 + 20 = 30 gives 22. A cell without a tower returns 0.
     */
    public final int getSellValue(int cellIndex) {
        int value = 0;
        if (this.cells[cellIndex] != null && this.cells[cellIndex].sortIndex == 1) {
            Turret tower = (Turret)this.cells[cellIndex];

            for (int i = 0; i <= tower.level; ++i) {
                value += tower.levelPrice(i);
            }

            if (tower.active) {
                value = value * 3 / 4;
            }
        }

        return value;
    }

    /**
     * Moves to the next wave while fewer than 50 have started; waveNumber counts waves started,
     * from -1 before the first.
     */
    private void advanceWave() {
        if (this.waveIndex + 1 < 50) {
            ++this.waveNumber;
            if (this.defeated) {
                this.defeated = false;
            }

            int next;
            if ((next = this.waveNumber) < 50) {
                this.waveIndex = next;
                if (this.waveIndex >= 50) {
                    while (this.waveIndex > this.waveCycleEnd) {
                        this.waveIndex -= this.waveCycleEnd - this.waveCycleStart + 1;
                    }
                }

                // The wave's spawn settings come from LevelFactory for this wave index and level.
                this.currentWave = LevelFactory.createWave(this.waveIndex, this.levelNumber);
                this.pendingSpawns = 0;
                // The first tick of the new wave is run with zero elapsed time.
                this.skipNextTick = true;
                SpriteTable.loadLevelSprites(this.currentWave.kind);
                // pendingSpawns and spawnCount are taken from the freshly created wave so the
                // cleared-wave test in update does not fire at once.
                this.pendingSpawns = this.currentWave.toSpawn;
                this.spawnCount = this.currentWave.alive;
            }

            // The announced wave number is 1-based: waveNumber 0 shows 1; Math.max keeps a -1 from
            // showing 0.
            String message = AppBase.texts[53] + " " + (Math.max(this.waveNumber, 0) + 1);
            this.gameCanvas.showMessage(message, -RandomUtil.messageTime);
        }
    }

    /**
     * Rebuilds the 17 by 13 grid with walls on the border and a fresh pathfinder whose nodes
     * mirror the cells.
     */
    private void initGrid() {
        if (this.cells != null) {
            AppBase.clearArray(this.cells);
            this.cells = null;
            System.gc();
        }

        this.cells = new SortableDrawable[221];
        this.tileImageIndex = new int[221];

        for (int col = 0; col < 17; ++col) {
            for (int row = 0; row < 13; ++row) {
                int index = row * 17 + col;
                this.cells[index] = null;
                this.tileImageIndex[index] = -1;
                // Border cells get the wall sentinel; corners take slots 0 to 3, the left column
                // slot 7, the right column slot 5, the top row slot 4 and the bottom row slot 6.
                if (col == 0 || row == 0 || col == 16 || row == 12) {
                    this.cells[index] = SortableDrawable.getInstance();
                    if (col == 0) {
                        switch (row) {
                            case 0:
                                this.tileImageIndex[index] = 0;
                                break;
                            case 12:
                                this.tileImageIndex[index] = 3;
                                break;
                            default:
                                this.tileImageIndex[index] = 7;
                        }
                    } else if (col == 16) {
                        switch (row) {
                            case 0:
                                this.tileImageIndex[index] = 1;
                                break;
                            case 12:
                                this.tileImageIndex[index] = 2;
                                break;
                            default:
                                this.tileImageIndex[index] = 5;
                        }
                    } else if (row == 0) {
                        this.tileImageIndex[index] = 4;
                    } else if (row == 12) {
                        this.tileImageIndex[index] = 6;
                    }
                }
            }
        }

        if (this.pathfinder != null) {
            this.pathfinder = null;
            System.gc();
        }

        // One PathNode per cell, each starting with no parent, zero cost and length, state 2, and
        // its heapIndex equal to its cell index.
        this.pathfinder = new PathFinder();
        PathFinder finder = this.pathfinder;
        finder.width = 17;
        finder.height = 13;
        finder.nodes = new PathNode[finder.width * finder.height];

        for (int row = 0; row < finder.height; ++row) {
            for (int col = 0; col < finder.width; ++col) {
                int index = finder.toIndex(col, row);
                PathNode node = new PathNode(finder);
                finder.nodes[index] = node;
                node.x = col;
                node.y = row;
                node.heapIndex = index;
                node.parent = null;
                node.pathLength = 0;
                node.cost = 0;
                node.state = 2;
            }
        }

        // The queue and closed set are sized for all 221 cells, the most one search can visit.
        finder.queue = new PriorityStack(finder, finder.width * finder.height);
        finder.closedSet = new PathNode[finder.width * finder.height];
        finder.closedCount = 0;
    }

    /**
     * Returns the Turret in the cell, or null for a free cell, a wall, or cell index 0 and below.
     */
    public final Turret getTowerAt(int cellIndex) {
        return cellIndex > 0 && this.cells[cellIndex] != null && this.cells[cellIndex].sortIndex == 1 ? (Turret)this.cells[cellIndex] : null;
    }

    // Temporarily blocks the cell and checks that the neighbours and every spawn still reach a goal
    // without cutting off a living walker.
    private boolean canPlaceAt(int cellIndex) {
        // Cells outside columns 1 to 15 and rows 1 to 11, and cells already occupied, are refused
        // without a path search.
        boolean isEmpty = this.cells[cellIndex] == null;
        Point cell;
        if ((cell = indexToCell(cellIndex)).x >= this.minCellX && cell.x <= this.maxCellX && cell.y >= this.minCellY && cell.y <= this.maxCellY) {
            boolean reachable = true;
            if (isEmpty) {
                this.cells[cellIndex] = SortableDrawable.getInstance();
                Vector path = new Vector();
                Point spawnCell;
                TileMarkers route = null;

                // Steps 0 to 3 test the four neighbours against route 0's goals; each later step
                // tests one route's first spawn tile against that route's goals. Neighbours that
                // are not free are skipped; the cell coordinates stay in 1 to 15 and 1 to 11, so
                // neighbour indices stay inside the grid.
                for (int step = 0; step < 4 + this.routes.size(); ++step) {
                    int checkIndex;
                    int checkX;
                    int checkY;
                    switch (step) {
                        case 0:
                            route = (TileMarkers)this.routes.elementAt(0);
                            checkX = cell.x + 1;
                            checkY = cell.y;
                            checkIndex = checkY * 17 + checkX;
                            break;
                        case 1:
                            checkX = cell.x - 1;
                            checkY = cell.y;
                            checkIndex = checkY * 17 + checkX;
                            break;
                        case 2:
                            checkX = cell.x;
                            checkY = cell.y - 1;
                            checkIndex = checkY * 17 + checkX;
                            break;
                        case 3:
                            checkX = cell.x;
                            checkY = cell.y + 1;
                            checkIndex = checkY * 17 + checkX;
                            break;
                        default:
                            Integer spawnIndex;
                            spawnIndex = (Integer)(route = (TileMarkers)this.routes.elementAt(Math.max(step - 4, 0))).spawnTiles.elementAt(0);
                            spawnCell = indexToCell(spawnIndex);
                            checkX = spawnCell.x;
                            checkY = spawnCell.y;
                            checkIndex = spawnIndex;
                    }

                    boolean checkEmpty = this.cells[checkIndex] == null;
                    if (checkEmpty) {
                        path.removeAllElements();
                        reachable = this.pathfinder.findPath(checkX, checkY, this.cells, path, this, false, route.goalTiles);
                        // A neighbour with no path to a goal is still accepted unless some live
                        // walker stands on a cell listed in the points findPath left in path. A
                        // spawn tile with no path always blocks placement.
                        if (!reachable && step < 4) {
                            reachable = true;
                            int i = 0;

                            for (; i < this.spawnQueue.size(); ++i) {
                                Walker walker = (Walker)this.spawnQueue.elementAt(i);
                                if (walker.health > 0L) {
                                    int pixelX = RandomUtil.toWhole(walker.sortX);
                                    int pixelY = RandomUtil.toWhole(walker.sortY);
                                    // A walker's fixed-point position is turned into pixels and
                                    // then into a cell; a position off the grid gives -1, which
                                    // matches no path point.
                                    int tileX = pixelX / 16;
                                    int tileY = pixelY / 16;
                                    int walkerCell;
                                    if (tileX >= 0 && tileX < 17 && tileY >= 0 && tileY < 13) {
                                        walkerCell = tileY * 17 + tileX;
                                    } else {
                                        walkerCell = -1;
                                    }

                                    for (int j = 0; j < path.size(); ++j) {
                                        Point point;
                                        int pointX = (point = (Point)path.elementAt(j)).x;
                                        int pointY = point.y;
                                        int pointIndex = pointY * 17 + pointX;
                                        if (pointIndex == walkerCell) {
                                            reachable = false;
                                            break;
                                        }
                                    }
                                }

                                if (!reachable) {
                                    break;
                                }
                            }
                        }
                    }

                    if (!reachable) {
                        break;
                    }
                }

                // The trial wall is removed before returning, so the check leaves cells as it
                // found it.
                this.cells[cellIndex] = null;
                return reachable;
            } else {
                reachable = false;
                return reachable;
            }
        } else {
            return false;
        }
    }

    /**
     * Replans every live non-boss walker after the grid changed, from the cell in its sortZ
     * towards its route's goals. Kind 2 walkers keep their old path. pathIndex is reset to the
     * last path element, or to 0 for an empty path.
     */
    private synchronized void rebuildPaths() {
        for (int i = 0; i < this.spawnQueue.size(); ++i) {
            Walker walker = (Walker)this.spawnQueue.elementAt(i);
            if (walker.health > 0L && walker.kind != 2) {
                Point start = indexToCell(walker.sortZ);
                Vector goals = ((TileMarkers)this.routes.elementAt(walker.routeIndex)).goalTiles;
                walker.path.removeAllElements();
                int startX = start.x;
                int startY = start.y;
                this.pathfinder.findPath(startX, startY, this.cells, walker.path, this, false, goals);
                walker.turning = true;
                walker.pathIndex = walker.path.size() - 1;
                if (walker.pathIndex < 0) {
                    walker.pathIndex = 0;
                }
            }
        }

    }

    /**
     * Clamps the target into the interior, then moves the cursor there unless that cell holds a
     * wall. The camera is centred on the cell and clamped to the map: with a 176-pixel view,
     * column 15 gives 240 - 80 = 160, which is then cut to 272 - 176 = 96.
     */
    private void setCursor(int x, int y) {
        int cellX = x;
        int cellY = y;
        if (cellX < this.minCellX) {
            cellX = this.minCellX;
        }

        if (cellY < this.minCellY) {
            cellY = this.minCellY;
        }

        if (cellX > this.maxCellX) {
            cellX = this.maxCellX;
        }

        if (cellY > this.maxCellY) {
            cellY = this.maxCellY;
        }

        int cellIndex = cellY * 17 + cellX;
        SortableDrawable occupant = this.cells[cellIndex];
        // A target holding the wall sentinel leaves cursor, camera and preview unchanged.
        if (occupant != SortableDrawable.getInstance()) {
            this.cursor.x = cellX;
            this.cursor.y = cellY;
            int offsetX = this.halfViewWidth - 8;
            int offsetY = this.halfViewHeight - 8;
            Point pixel = this.cellToPixel(this.cursor.x, this.cursor.y);
            this.cameraX = pixel.x - offsetX;
            this.cameraY = pixel.y - offsetY;
            if (this.cameraX < 0) {
                this.cameraX = 0;
            }

            if (this.cameraY < 0) {
                this.cameraY = 0;
            }

            if (this.cameraX + this.viewWidth > 272) {
                this.cameraX = 272 - this.viewWidth;
            }

            if (this.cameraY + this.viewHeight > 208) {
                this.cameraY = 208 - this.viewHeight;
            }

            // The preview tower is moved to the cell centre, 8 pixels in from its corner, in fixed
            // point, and its placement is re-tested.
            if (this.selectedTower != null) {
                Point towerPixel = this.cellToPixel(cellX, cellY);
                this.selectedTower.sortX = RandomUtil.toFixed(towerPixel.x + 8);
                this.selectedTower.sortY = RandomUtil.toFixed(towerPixel.y + 8);
                this.selectedTower.sortZ = cellIndex;
                this.canPlaceSelected = this.canPlaceAt(cellIndex);
            }
        }

    }

    /**
     * Moves the cursor by a cell offset; clamping in setCursor keeps it at the interior edge when
     * pushed past it.
     */
    final void moveCursorBy(int dx, int dy) {
        this.setCursor(this.cursor.x + dx, this.cursor.y + dy);
    }

    /**
     * Makes tower the placement preview at the cursor and tests whether it may be placed there.
     * Passing null clears the preview and leaves canPlaceSelected as it was.
     */
    final void selectTower(Turret tower) {
        this.selectedTower = tower;
        if (this.selectedTower != null) {
            int cursorX = this.cursor.x;
            int cellIndex = this.cursor.y * 17 + cursorX;
            Point pixel = this.cellToPixel(this.cursor.x, this.cursor.y);
            this.selectedTower.sortX = RandomUtil.toFixed(pixel.x + 8);
            this.selectedTower.sortY = RandomUtil.toFixed(pixel.y + 8);
            this.selectedTower.sortZ = cellIndex;
            this.canPlaceSelected = this.canPlaceAt(cellIndex);
        }

    }
}
