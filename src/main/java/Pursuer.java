import javax.microedition.lcdui.Graphics;

/**
 * A projectile flying from a turret to a walker. It deals its damage on arrival, then plays its
 * animation until finished.
 */
public final class Pursuer extends SortableDrawable
{
	private LevelMap level;

	private Turret turret;

	private Walker target;

	private Vec2 velocity = new Vec2();

	private int frameTimer = 0;

	private int frameDelay;

	private int frame = 0;

	private boolean active = false;

	private boolean finished = false;

	private int speed;

	private int kind;

	private Point position = new Point();

	/**
	 * These scratch points are shared by all instances, so two updates must not run at the same
	 * time.
	 */
	private static Point boundCorner1 = new Point();

	private static Point boundCorner2 = new Point();

	private static Point boundCorner3 = new Point();

	private static Point boundCorner4 = new Point();

	private static Point segmentStart = new Point();

	private static Point segmentEnd = new Point();

	private static Point hitPoint = new Point();

	private static Vec2 tmpVector = new Vec2();

	/**Creates a projectile shot by a tower*
	 * @param kind The type of projectile
	 * @param level The currently loaded level
	 * @param turret The tower that shot the projectile
	 * @param target The walker being targeted
	 */
	Pursuer(int kind, LevelMap level, Turret turret, Walker target)
	{
		this.frameDelay = RandomUtil.fromThousandths(100);
		// The default speed. Kinds 1 and 2 replace it below.
		this.speed = RandomUtil.one;
		this.sortIndex = 3;

		this.kind = kind;
		this.level = level;
		this.turret = turret;
		this.target = target;

		if (this.turret != null)
		{
			this.sortX = this.turret.sortX;
			this.sortY = this.turret.sortY;
		}

		this.position.x = RandomUtil.toFixed(this.sortX);
		this.position.y = RandomUtil.toFixed(this.sortY);

		switch (kind)
		{
			case 1:
				this.speed = RandomUtil.toFixed(170);
				break;
			case 2:
				this.speed = RandomUtil.toFixed(145);
				break;
		}
	}

	/**Paints the projectile in the indicated surface
	 *@param milliseconds since the last frame
	 *@param g the Graphics object
	 */
	public final void paint(int milliseconds, Graphics g)
	{
		if (active)
		{
			this.frameTimer -= milliseconds;
			if (this.frameTimer <= 0)
			{
				this.frame += 1;
				this.frameTimer = this.frameDelay;
				SpriteSheet ps = SpriteTable.projectileFrames[(this.kind - 1)];

				// The animation only advances after the hit. Reaching the last frame clamps to it
				// and marks the projectile finished.
				if (this.frame >= ps.frames.length - 1)
				{
					ps = SpriteTable.projectileFrames[(this.kind - 1)];
					this.frame = (ps.frames.length - 1);
					this.finished = true;
				}
			}
		}
		// kind is used minus one, so it must be 1 or more.
		SpriteTable.projectileFrames[(this.kind - 1)].draw(
				g, this.frame, RandomUtil.toPixels(this.sortX) - level.cameraX, RandomUtil.toPixels(this.sortY) - level.cameraY);
	}

	/**Returns if 2 segments of points intersect*
	 * @param p1 First point of segment A
	 * @param p2 Last point of segment A
	 * @param p3 First point of segment B
	 * @param p4 Last point of segment B
	 * @param hitPoint Point where the 2 segments intersect
	 * @return If segments intersect
	 */
	private static boolean segmentIntersect(Point p1, Point p2, Point p3, Point p4, Point hitPoint)
	{
		int bigx1 = p1.x;
		int bigy1 = p1.y;
		int bigx2 = p2.x;
		int bigy2 = p2.y;
		int bigx3 = p3.x;
		int bigy3 = p3.y;
		int bigx4 = p4.x;
		int bigy4 = p4.y;
		int a1 = bigy1 - bigy3;
		int b1 = bigx4 - bigx3;
		int c1 = bigx1 - bigx3;
		int d1 = bigy4 - bigy3;
		int e = bigx2 - bigx1;
		int f = bigy2 - bigy1;
		int k = bigx4 - bigx3;
		int l = bigy4 - bigy3;
		int A = a1 * b1 - c1 * d1;
		int B = e * l - f * k;
		// Both cross products are divided by 128 before the shift by 6, which keeps a << 6
		// smaller. If |B| is under 128, b is 0 and the call returns false, as it does for parallel
		// segments.
		int a = A / 128;
		int b = B / 128;
		int t1 = 0;

		if (b == 0)
		{
			return false;
		}
		// Positions along the segments, scaled so that 64 is the segment end
		t1 = (a << 6) / b;
		// A hit exactly at an endpoint (0 or 64) does not count. E.g. a 32 and b 64 give t1 32,
		// the midpoint of p1-p2.
		if ((t1 <= 0) || (t1 >= 64))
		{
			return false;
		}
		int A1 = bigy1 - bigy3;
		int B1 = bigx2 - bigx1;
		int C1 = bigx1 - bigx3;
		int D1 = bigy2 - bigy1;
		int A2 = A1 * B1 - C1 * D1;
		int a2 = A2 / 128;
		int t2 = 0;
		t2 = (a2 << 6) / b;
		if ((t2 <= 0) || (t2 >= 64))
		{
			return false;
		}
		// The hit point lies on the first segment, at t1 / 64 of its length.
		int x = bigx1 + t1 * (bigx2 - bigx1) / 64;
		int y = bigy1 + t1 * (bigy2 - bigy1) / 64;

		hitPoint.x = x;
		hitPoint.y = y;
		return true;
	}

	/**Activate the projectile and take the damage from the target's health*
	 * @param milliseconds since the last frame
	 */
	private void hit(int milliseconds)
	{
		// The effect runs only once per projectile.
		if (!this.active)
		{
			this.active = true;
			Walker mainTarget = this.target;
			// One damage roll is shared by the splash and the main target. turret must be non-null
			// here.
			int targetDamage = ScreenUtil.randomBetween(this.turret.minDamage, this.turret.maxDamage);
			if (this.kind == 2)
			{
				// Area damage hits every other walker whose health is not below 0 and whose
				// squared distance is within splashRadius squared. The damage is scaled by
				// splashFactor.
				for (int i = 0; i < this.level.spawnQueue.size(); i++)
				{
					Walker w = (Walker)this.level.spawnQueue.elementAt(i);
					if (w != mainTarget)
					{
						if (w.health >= 0L)
						{
							long DistSq = ScreenUtil.distanceSquared(this.sortX, this.sortY, w.sortX, w.sortY);
							if (DistSq <= FixedPoint.multiply(this.turret.splashRadius, this.turret.splashRadius))
							{
								w.health -= FixedPoint.multiply(targetDamage, this.turret.splashFactor);
								w.markHit();
							}
						}
					}
				}
			}
			this.active = true;
			if (mainTarget != null)
			{
				mainTarget.health -= targetDamage;
				mainTarget.markHit();
				// Slowing projectiles also start a slow using the turret's slowFactor.
				if (this.kind == 1)
				{
					mainTarget.slowed = true;
					mainTarget.slowTimer = RandomUtil.fromThousandths(2200);
					mainTarget.slowFactor = this.turret.slowFactor;
				}
			}
		}
	}

	/**Moves the projectile toward its target and hits it on arrival
	 *@param milliseconds since the last frame
	 * @return if the projectile is done
	 */
	public final boolean update(int milliseconds)
	{
		// Updates shorter than 65 ms do nothing and report not finished, even after the animation
		// has ended.
		if (milliseconds < 65)
		{
			return false;
		}
		// Without a target, the projectile hits where it is.
		if (this.target == null)
		{
			hit(milliseconds);
			return this.finished;
		}

		this.tmpVector.x = (this.target.sortX - this.sortX);
		this.tmpVector.y = (this.target.sortY - this.sortY);

		this.tmpVector.normalize();

		this.velocity.x = RandomUtil.multiply(this.tmpVector.x, RandomUtil.multiply(this.speed, milliseconds));
		this.velocity.y = RandomUtil.multiply(this.tmpVector.y, RandomUtil.multiply(this.speed, milliseconds));

		long distanceSq = ScreenUtil.distanceSquared(this.sortX, this.sortY, this.target.sortX, this.target.sortY);

		long projectileDist = ScreenUtil.distanceSquared(0, 0, this.velocity.x, this.velocity.y);

		this.segmentStart.x = RandomUtil.toPixels(this.sortX);
		this.segmentStart.y = RandomUtil.toPixels(this.sortY);

		// Compares the squared step length with the squared distance. A step that would overshoot
		// snaps onto the target and hits.
		if (projectileDist <= distanceSq)
		{
			this.sortX += this.velocity.x;
			this.sortY += this.velocity.y;
		}
		else
		{
			this.sortX = this.target.sortX;
			this.sortY = this.target.sortY;
			if (!this.active)
			{
				hit(milliseconds);
			}
		}
		// A box around the target. The path from the old position to the new one is tested against
		// its four edges, so a fast projectile cannot pass through it in one step.
		int minX = this.target.sortX - 16 * RandomUtil.fromThousandths(300);
		int maxX = this.target.sortX + 16 * RandomUtil.fromThousandths(300);
		int minY = this.target.sortY - 16 * RandomUtil.fromThousandths(300);
		int maxY = this.target.sortY + 16 * RandomUtil.fromThousandths(300);

		// The box and segment ends are whole pixels, which keeps the products in segmentIntersect
		// within int.
		this.boundCorner1.x = RandomUtil.toPixels(minX);
		this.boundCorner1.y = RandomUtil.toPixels(minY);
		this.boundCorner2.x = RandomUtil.toPixels(minX);this.boundCorner2.y = RandomUtil.toPixels(maxY);
		this.boundCorner3.x = RandomUtil.toPixels(maxX);this.boundCorner3.y = RandomUtil.toPixels(minY);
		this.boundCorner4.x = RandomUtil.toPixels(maxX);this.boundCorner4.y = RandomUtil.toPixels(maxY);

		this.segmentEnd.x = RandomUtil.toPixels(this.sortX);
		this.segmentEnd.y = RandomUtil.toPixels(this.sortY);
		if ((segmentIntersect(this.boundCorner1, this.boundCorner2, this.segmentStart, this.segmentEnd, this.hitPoint)) 
				|| (segmentIntersect(this.boundCorner1, this.boundCorner3, this.segmentStart, this.segmentEnd, this.hitPoint)) 
				|| (segmentIntersect(this.boundCorner2, this.boundCorner4, this.segmentStart, this.segmentEnd, this.hitPoint))
				|| (segmentIntersect(this.boundCorner3, this.boundCorner4, this.segmentStart, this.segmentEnd, this.hitPoint)))
		{
			this.sortX = this.target.sortX;
			this.sortY = this.target.sortY;
		}
		// Once active or inside the box, the projectile hits and then follows the target on every
		// update.
		if ((this.active) || ((this.sortX >= minX) && (this.sortX <= maxX) 
				&& (this.sortY >= minY) && (this.sortY <= maxY)))
		{
			if (!this.active)
			{
				hit(milliseconds);
			}
			this.sortX = this.target.sortX;
			this.sortY = this.target.sortY;
		}
		return this.finished;
	}
}
