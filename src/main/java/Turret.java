import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A tower that picks, aims at and damages walkers. State 2 performs one level upgrade each time it
 * is entered.
 */
public final class Turret extends SortableDrawable
{
	/**
	 * Tower type: 0, 1 = slowing projectiles, 2 = projectiles with area damage
	 */
	int type;

	private Vector targets;

	/**
	 * The level of the turret. It dictates its power and its speed properties
	 */
	int level;

	/**
	 * Walker that the tower is aiming at or shooting at
	 */
	Walker target;

	private int direction;

	private int angle;

	private int animFrame = 0;

	/**
	 * 0 = searching for a target, 1 = shooting at the target, 2 = upgrading
	 */
	int state;

	private int cooldown;

	private boolean aimed;

	boolean finished;

	/**
	 * Set once an update longer than 65 ms has run
	 */
	boolean active;

	/**
	 * Map data for the level this tower is on.
	 */
	LevelMap world;

	private int turnSpeed = RandomUtil.toFixed(270);

	private int fireDelay = RandomUtil.one;

	int range;

	private int rangeSquared;

	private int aimTolerance = RandomUtil.toFixed(60);

	//unique properties

	/**
	 * Area damage: factor applied to the damage dealt to nearby walkers
	 */
	int splashFactor = 0;

	/**
	 * Area damage: range of the explosion
	 */
	int splashRadius = 0;

	/**
	 * Min damage
	 */
	int minDamage = 0;

	/**
	 * Max damage
	 */
	int maxDamage = 0;

	/**
	 * Slow: strength of the slow effect applied to hit walkers
	 */
	int slowFactor = RandomUtil.one;

	/**
	 * Price of the current level, from levelPrice
	 */
	int price;

	/**Creates a tower of the given type at level 0
	 *@param type the type of tower
	 *@param world the currently active map
	 */
	public Turret(int type, LevelMap world)
	{
		this.sortIndex = 1;
		this.type = type;
		this.world = world;
		this.target = null;
		this.targets = new Vector();
		this.level = 0;
		this.state = 0;
		configure(this.level);
		this.angle = RandomUtil.toFixed(180);
		this.direction = 0;
		this.finished = false;
		updateDirection();
	}

	/**Returns the price of the given tower type*
	 * @param type Type of the defence
	 * @return 5, 10 or 20 for the known types, 1000000 otherwise
	 */
	static int priceOf(int type)
	{
		switch (type)
		{
			case 0:
				return 5;
			case 1:
				return 10;
			case 2:
				return 20;
		}
		return 1000000;
	}

	/**
	 * Returns the price of a level of this tower type
	 * @param level level of the defence
	 * @return the price of the level, or -1 past the last level
	 */
	final int levelPrice(int level)
	{
		// Levels 3 and above return -1. An unknown type returns 0 for every level.
		if (level >= 3)
		{
			return -1;
		}
		int[] prices = new int[3];
		switch (this.type)
		{
			case 0:
				prices[0] = 5;
				prices[1] = 4;
				prices[2] = 4;
				break;
			case 1:
				prices[0] = 10;
				prices[1] = 5;
				prices[2] = 5;
				break;
			case 2:
				prices[0] = 20;
				prices[1] = 15;
				prices[2] = 15;
				break;
		}
		return prices[level];
	}

	/**Configures the tower for the new level and applies upgrade effects based on its level*
	 * @param level Level of the defence
	 */
	private void configure(int level)
	{
		this.price = levelPrice(level);
		switch (this.type)
		{
			case 0:
				this.range = RandomUtil.toFixed(27);
				// With fireDelay 0, this type can fire on every qualifying update.
				this.fireDelay = 0;
				switch (level)
				{
					case 0:
						this.minDamage = RandomUtil.toFixed(4);
						this.maxDamage = RandomUtil.toFixed(43);
						break;
					case 1:
						this.turnSpeed = RandomUtil.toFixed(290);
						this.minDamage = RandomUtil.toFixed(84);
						this.maxDamage = RandomUtil.toFixed(86);
						break;
					case 2:
						this.turnSpeed = RandomUtil.toFixed(310);
						this.minDamage = RandomUtil.toFixed(126);
						this.maxDamage = RandomUtil.toFixed(129);
						break;
				}
				break;
			case 1:
				this.range = RandomUtil.toFixed(31);
				this.fireDelay = RandomUtil.toFixed(2);
				switch (level)
				{
					case 0:
						this.slowFactor = RandomUtil.fromThousandths(350);
						break;
					case 1:
						this.slowFactor = RandomUtil.fromThousandths(500);
						break;
					case 2:
						this.slowFactor = RandomUtil.fromThousandths(650);
						break;
				}
				break;
			case 2:
				this.range = RandomUtil.toFixed(45);
				this.splashRadius = RandomUtil.toFixed(16);
				this.splashFactor = RandomUtil.fromThousandths(500);
				switch (level)
				{
					case 0:
						this.minDamage = RandomUtil.toFixed(100);
						this.maxDamage = RandomUtil.toFixed(110);
						break;
					case 1:
						this.minDamage = RandomUtil.toFixed(180);
						this.maxDamage = RandomUtil.toFixed(210);
						break;
					case 2:
						this.minDamage = RandomUtil.toFixed(260);
						this.maxDamage = RandomUtil.toFixed(310);
						break;
				}
				break;
		}
		// range holds a squared distance, so it can be compared with distanceSquared without a
		// square root.
		this.rangeSquared = RandomUtil.multiply(this.range, this.range);
	}

	/**The tower logic, has the states idle, targeting and upgrading found here<br>
	 *Idle: picks the walker in range with the least health and switches to "targeting" once aimed at it<br>
	 *Targeting: while the target is alive and in range, aims at it and fires when the cooldown is over<br>
	 *Upgrading: raises the level, applies its stats and switches state to "idle"<br>
	 *@param d the time since the last frame<br>
	 *@return whether the tower is finished
	 */
	public final boolean update(int d)
	{
		this.cooldown -= d;
		this.cooldown = ScreenUtil.clampNonNegative(this.cooldown, 0);
		// Target search and firing only run on updates longer than 65 ms. The cooldown still
		// counts down on every update.
		if (d > 65)
		{
			this.active = true;
		}
		updateDirection();
		switch (this.state)
		{
			case 0:
				if (d > 65)
				{
					Walker best = null;
					// targets is rebuilt on each search with all live walkers in range, and the
					// one with the least health is chosen.
					this.targets.removeAllElements();
					long minHealth = FixedPoint.maxValue;
					for (int i = 0; i < this.world.spawnQueue.size(); i++)
					{
						Walker w = (Walker)this.world.spawnQueue.elementAt(i);
						if (w.health > 0L)
						{
							long distSq = ScreenUtil.distanceSquared(w.sortX, w.sortY, this.sortX, this.sortY);
							if (distSq <= this.rangeSquared)
							{
								this.targets.addElement(w);
								if (w.health < minHealth)
								{
									minHealth = w.health;
									best = w;
								}
							}
						}
					}
					if (best != null)
					{
						this.target = best;
						aimAt(d);
						// If the aim is not yet within tolerance, the target is dropped and the
						// search repeats next update while the turret keeps turning.
						if (this.aimed)
						{
							this.state = 1;
						}
						else
						{
							this.target = null;
						}
					}
				}
				break;
			case 1:
				if (d > 65)
				{
					boolean targetLost = false;
					if (this.target.health > 0L)
					{
						long distSq = ScreenUtil.distanceSquared(this.target.sortX, this.target.sortY, this.sortX, this.sortY);
						if (distSq <= this.rangeSquared)
						{
							aimAt(d);
							if (this.aimed)
							{
								// Fires once the cooldown is within 65 ms of running out, then
								// restarts it from fireDelay.
								if (this.cooldown <= 65)
								{
									this.cooldown = this.fireDelay;
									if (this.type > 0)
									{ 
										Pursuer proj = new Pursuer(this.type, this.world, this, this.target);

										proj.sortX = this.sortX;
										proj.sortY = this.sortY;
										this.world.projectiles.addElement(proj);
									}
									else
									{
										// Direct damage for type 0, scaled by the update's
										// duration.
										int currD = RandomUtil.multiply(ScreenUtil
												.randomBetween(this.minDamage, this.maxDamage + RandomUtil.one), d);
										this.target.health -= currD;
										this.target.markHit();
									}
								}
							}
						}
						else
						{
							targetLost = true;
						}
					}
					else
					{
						targetLost = true;
					}
					if (targetLost)
					{
						this.target = null;
						this.state = 0;
						this.aimed = false;
					}
				}
				break;
			// The upgrade runs regardless of d and returns to searching at once. configure only
			// covers levels 0 to 2.
			case 2:
				this.level += 1;
				configure(this.level);
				this.state = 0;
		}
		return this.finished;
	}

	/**
	 * Calculates the angle of the tower in relation to the enemy. If it's not aiming, turns toward it based on turnspeed stat 
	 * @param delta time since last frame
	 */
	private void aimAt(int delta)
	{
		Vec2 v = new Vec2();
		v.x = (this.target.sortX - this.sortX);
		v.y = (this.target.sortY - this.sortY);
		v.normalize();

		int radians = v.angleTo(Vec2.up());

		if (radians == IntMath.OUT_OF_RANGE)
		{
			radians = v.y < 0 ? 0 : 205887;
		}
		else if (v.isLeftOf(Vec2.up()))
		{
			radians = 411774 - radians;
		}
		
		int targetAngle = ScreenUtil.radiansToDegrees(radians);
		int turnDelta = targetAngle - this.angle;
		// aimed uses the angle from before this update's turn, within half of aimTolerance either
		// way.
		this.aimed = (ScreenUtil.absValue(turnDelta) <= this.aimTolerance >> 1);

		boolean clockWise = turnDelta >= 0;

		// A difference beyond 180 either way is shorter the other way round, so the direction
		// flips.
		if ((turnDelta > RandomUtil.toFixed(180)) || (turnDelta < RandomUtil.toFixed(-180)))
		{
			clockWise = !clockWise;
		}
		int turnVel = RandomUtil.multiply(delta, this.turnSpeed);

		// Turns by turnSpeed scaled by delta, snapping to the target angle when that step would
		// overshoot.
		if (turnVel < ScreenUtil.absValue(turnDelta))
		{
			this.angle += (clockWise ? 1 : -1) * turnVel;
		}
		else
		{
			this.angle = targetAngle;
		}
		this.angle = ScreenUtil.normalizeAngle(this.angle, 0, 360);
	}

	/**Paints the tower in the selected surface
	 *@param d time since the last frame
	 *@param g the Graphics object
	 */
	public final void paint(int d, Graphics g)
	{
		if (this.type == 0)
		{
			if (this.state == 1)
			{
				// Type 0 alternates between rows 0 and 3 on each paint while shooting.
				this.animFrame = (this.animFrame == 3 ? 0 : 3);
			}
			else
			{
				this.animFrame = 0;
			}
		}
		SpriteTable.unitFrames[(this.type + this.animFrame)][this.level]
				.draw(g, this.direction, RandomUtil.toPixels(this.sortX) - this.world.cameraX, RandomUtil.toPixels(this.sortY) - this.world.cameraY);
	}

	/**Transforms the data of the angle to values of animations so its rendered correctly<br>
	 * Values: the angle rounded to steps of 45 degrees, 0 to 7
	 */
	private void updateDirection()
	{
		this.direction = RandomUtil.toWhole(this.angle);

		// Rounds to the nearest 45 and wraps 360 to 0. E.g. 200 gives 222 / 45 * 45 = 180, which
		// is index 4, and 340 gives 360 % 360 = 0, which is index 0.
		this.direction = ((this.direction + 22) / 45 * 45 % 360);
		this.direction /= 45;
	}
}
