/*
 * Moves one enemy along its path of tile Points toward index 0 and draws it with a temporary
 * health bar. update turns elapsed time, scaled down while slowed, into a fixed-point subStep that
 * consumes path indices, and writes shared state on owner: the wave's alive count, spawnCount,
 * gold, lives, flashTimer and, when lives run out, the mode and result screen. paint must follow
 * update, since it wraps frameIndex and reads the position update computed.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Walks a path from its last index down to 0. State 0 is moving, 1 is the animation after
 * health runs out, and 2 is reaching index 0.
 */
public final class Walker extends SortableDrawable {
    int kind;
    int bounty;
    int frameInterval;
    /**
     * While slowed, slowFactor is the fixed-point fraction taken off each delta, e.g. half of
     * RandomUtil.one halves speed and animation.
     */
    boolean slowed;
    int slowFactor;
    int routeIndex;

    /**
     * Counts down by unscaled elapsed time; reaching zero ends the slow.
     */
    int slowTimer;
    /**
     * While set, the walker backs away from the tile lastTileKey until the next path tile is that
     * tile again or, outside kind 2, its subStep goes negative.
     */
    boolean turning;

    private int state;

    private int frameIndex;

    private int direction;

    private int animPhase;

    private boolean finished;
    int pathIndex;
    private int subStep;
    /**
     * Tile key x + y * 17 of the tile being approached, e.g. (3, 2) gives 37; LevelMap.indexToCell
     * turns it back into a cell.
     */
    private int lastTileKey;
    int deathTimer;

    int healthBarTimer;

    int frameTimer;

    LevelMap owner;

    Vector path;
    int speed;

    long maxHealth;
    long health;

    public Walker() {
        kind = -1;
        state = 0;
        bounty = 0;
        direction = 1;
        slowed = false;
        finished = false;
        path = new Vector();
        sortIndex = 2;
    }

    /**
     * Returns true once the walker is finished. In state 1 that is after the last frame has held
     * for deathTimer; in state 2 it is immediately. Calls with elapsedTime under 65 change nothing.
     */
    public final boolean update(int elapsedTime) {
        if (elapsedTime < 65) {
            return false;
        }

        int delta = elapsedTime;

        if (slowed) {
            delta = RandomUtil.multiply(delta, RandomUtil.one - slowFactor);
            this.slowTimer -= elapsedTime;

            if (this.slowTimer <= 0) {
                slowed = false;
            }
        }

        switch (state) {
            default:
                break;
            case 1:
                // Row 1 of levelFrames is the animation that animPhase 1 selects on death.
                SpriteSheet anim = SpriteTable.levelFrames[1][this.direction];
                int animLen = anim.frames.length;

                // The last frame holds for deathTimer, one RandomUtil unit, before the walker
                // reports finished.
                if (this.frameIndex == animLen - 1) {
                    this.deathTimer -= delta;

                    if (this.deathTimer < 0) {
                        return true;
                    }
                } else {
                    this.frameTimer -= delta;

                    if (frameTimer <= 0) {
                        frameTimer = frameInterval;
                        this.frameIndex = this.frameIndex + 1;
                    }
                }

                break;
            case 0:
                // Death is noticed on the first update after health drops to zero. Cheat mode adds
                // four times the bounty again, so a bounty of 10 pays 50.
                if (this.health <= 0L) {
                    this.state = 1;
                    owner.currentWave.alive--;
                    owner.spawnCount--;
                    owner.stats.gold += bounty;
                    if (AppBase.cheatMode) {
                        owner.stats.gold += bounty << 2;
                    }
                    deathTimer = RandomUtil.one;

                    if (animPhase != 1) {
                        animPhase = 1;
                        frameIndex = 0;
                        frameTimer = frameInterval;
                    }

                    if (kind == 2) {
                        direction = 1;
                    }
                    break;
                }

                frameTimer -= delta;

                if (frameTimer <= 0) {
                    frameTimer = frameInterval;
                    frameIndex = this.frameIndex + 1;
                }

                if ((pathIndex >= 0) && (pathIndex < path.size())) {
                    boolean stepForward = true;

                    if (turning) {
                        if (pathIndex > path.size() - 1) {
                            pathIndex = (path.size() - 1);
                        }

                        if (pathIndex - 1 >= 0) {
                            Point target = (Point) path.elementAt(pathIndex - 1);

                            if (target.x + target.y * 17 != lastTileKey) {
                                stepForward = false;
                            } else {
                                turning = false;
                            }
                        }

                    }

                    // Progress within the current step is fixed point; delta times speed is added
                    // going forward and subtracted while backing up.
                    subStep += (stepForward ? RandomUtil.multiply(delta, speed) : -RandomUtil.multiply(delta, speed));

                    // Outside kind 2, backing past the tile start flips the walker to move forward
                    // again.
                    if ((subStep < 0) && (kind != 2)) {
                        stepForward = true;
                        subStep = (-subStep);
                        turning = false;
                    }

                    // Each whole unit moves one index toward 0, e.g. 2.5 units drop two indices
                    // and leave 0.5; exactly one unit is kept until it grows.
                    while (this.subStep > RandomUtil.one) {
                        this.subStep -= RandomUtil.one;
                        pathIndex = (pathIndex - 1);
                    }

                    // Reaching index 0 costs a life and removes the walker from the counts; the
                    // break skips the position update below.
                    if (pathIndex <= 0) {
                        pathIndex = 0;
                        this.state = 2;
                        owner.spawnCount--;
                        owner.currentWave.alive--;
                        owner.stats.lives -= 1;
                        owner.flashTimer = RandomUtil.fromThousandths(200);

                        if (owner.stats.lives <= 0) {
                            // With no lives left, ten times the gold goes to addIncome, e.g. 35
                            // gold adds 350, then showResult(false) is called.
                            owner.addIncome(owner.stats.gold * 10);
                            owner.stats.lives = 0;
                            owner.mode = 1;
                            owner.gameCanvas.showResult(false);
                        }
                        break;
                    }

                    Point currentTile = (Point) path.elementAt(pathIndex);
                    // Tiles are 16 pixels, so the base position is the tile centre, e.g. x = 3
                    // gives 56.
                    this.sortZ = (currentTile.x + currentTile.y * 17);
                    this.sortX = RandomUtil.toFixed((currentTile.x << 4) + 8);
                    this.sortY = RandomUtil.toFixed((currentTile.y << 4) + 8);

                    if (pathIndex - 1 >= 0) {
                        Point prevTile;

                        if (!turning) {
                            prevTile = (Point) path.elementAt(pathIndex - 1);
                            this.lastTileKey = (prevTile.x + prevTile.y * 17);
                        } else {
                            prevTile = LevelMap.indexToCell(this.lastTileKey);
                        }

                        // The shift binds after the subtraction, so this is the tile difference in
                        // pixels times subStep, e.g. one tile right at half a step adds 8 pixels
                        // in fixed point.
                        int dx = (prevTile.x - currentTile.x << 4) * subStep;
                        int dy = (prevTile.y - currentTile.y << 4) * subStep;

                        this.sortX += dx;
                        this.sortY += dy;

                        // Direction follows the axis of travel, swapped while backing up, and
                        // picks the column of levelFrames.
                        if (prevTile.x > currentTile.x) {
                            this.direction = (stepForward ? 1 : 3);
                        } else if (prevTile.x < currentTile.x) {
                            this.direction = (stepForward ? 3 : 1);
                        } else if (prevTile.y > currentTile.y) {
                            this.direction = (stepForward ? 2 : 0);
                        } else {
                            this.direction = (stepForward ? 0 : 2);
                        }

                    }

                }

                break;
            case 2:
                // A negative health keeps the health bar from drawing, since it needs
                // health > 0.
                this.health = RandomUtil.toFixed(-1);

                return true;
        }
        return false;
    }

    public final void paint(int elapsedTime, Graphics g) {
        int duration = elapsedTime;

        // The health bar timer runs slower while slowed, except during the death animation.
        if ((this.slowed) && (state != 1)) {
            duration = RandomUtil.multiply(duration, RandomUtil.one - slowFactor);
        }

        SpriteSheet anim = SpriteTable.levelFrames[animPhase][this.direction];
        // frameIndex grows without bound in update, so it is wrapped to the current
        // animation here.
        this.frameIndex = (this.frameIndex % anim.frames.length);
        SpriteTable.levelFrames[animPhase][this.direction].draw(g, this.frameIndex, RandomUtil.toPixels(this.sortX) - owner.cameraX, RandomUtil.toPixels(this.sortY) - owner.cameraY);

        if ((this.showHealthBar) && (this.health > 0L)) {
            this.healthBarTimer -= duration;

            if (this.healthBarTimer < 0) {
                this.healthBarTimer = 0;
                this.showHealthBar = false;
            }

            if (this.showHealthBar) {
                // pct is the fraction of health lost, e.g. 30 of 120 left gives 0.75, so the green
                // part is 20 - 15 = 5 pixels over the 20-pixel red bar.
                int pct = RandomUtil.one - (int) FixedPoint.divide(this.health, this.maxHealth);
                int hb = 0;

                g.setColor(255, 0, 0);
                g.fillRect(RandomUtil.toPixels(this.sortX) - 8 - owner.cameraX,
                        RandomUtil.toPixels(this.sortY) - 16 - owner.cameraY, 20, 2);

                // At full health hb stays 0 and the bar is all green.
                if (maxHealth != health) {
                    hb = RandomUtil.toPixels(pct * 20);
                }

                g.setColor(0, 255, 0);
                g.fillRect(RandomUtil.toPixels(this.sortX) - 8 - owner.cameraX,
                        RandomUtil.toPixels(this.sortY) - 16 - owner.cameraY, 20 - hb, 2);
            }
        }
    }

    private boolean showHealthBar;

    /**
     * Shows the health bar for one RandomUtil unit of paint time after a hit.
     */
    public final void markHit() {
        this.showHealthBar = true;
        this.healthBarTimer = RandomUtil.one;
    }
}
