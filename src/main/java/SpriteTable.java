/**
 * SpriteTable:
 * 
 * Static sprite loader and cache. It holds the tower animation sheets, the
 * projectile sheets and the creature sheets of the currently loaded level.
 *
 * <p>
 * <b>Tower animations ({@link #unitFrames}):</b>
 * <ul>
 * <li>Row 0 = {@code gattling_idle} frames</li>
 * <li>Row 1 = {@code slow_idle} frames</li>
 * <li>Row 2 = {@code missile_idle} frames</li>
 * <li>Row 3 = {@code gattling_attack} frames</li>
 * </ul>
 * </p>
 *
 * <p>
 * <b>Projectile animations ({@link #projectileFrames}):</b>
 * <ul>
 * <li>0 = {@code goo} frames</li>
 * <li>1 = {@code missile} frames</li>
 * </ul>
 * </p>
 */
public final class SpriteTable {
	/* === Internal === */

	/**
	 * Level whose creature sprites are currently loaded, -1 when none. Asking for
	 * the same level again skips the reload.
	 */
	private static int loadedLevel;

	static {
		// -1 marks no level as loaded, so the first loadLevelSprites call for any level other than
		// -1 always loads.
		loadedLevel = -1;
	}

	/* === Public Sprite Collections === */

	/**
	 * Tower sprites.
	 *
	 * <p>
	 * Indexed as: {@code [row][variant]}, with three variants per row.
	 * </p>
	 * 
	 * <ul>
	 * <li>Row 0 = {@code gattling_idle1..3}</li>
	 * <li>Row 1 = {@code slow_idle1..3}</li>
	 * <li>Row 2 = {@code missile_idle1..3}</li>
	 * <li>Row 3 = {@code gattling_attack1..3}</li>
	 * </ul>
	 */
	public static SpriteSheet unitFrames[][] = null;

	/**
	 * Creature sprites for the currently loaded level.
	 *
	 * <p>
	 * Indexed as: {@code [animState][direction]}
	 * </p>
	 * 
	 * <ul>
	 * <li><b>animState = 0 -> run cycle</b></li>
	 * <li><b>animState = 1 -> death animation</b></li>
	 * <li><b>Direction index:</b>
	 * <ul>
	 * <li>0 = north</li>
	 * <li>1 = east</li>
	 * <li>2 = south</li>
	 * <li>3 = east sheet, mirrored horizontally</li>
	 * </ul>
	 * </li>
	 * </ul>
	 *
	 * <p>
	 * These are swapped out when you load a new level via
	 * {@link #loadLevelSprites(int)}.
	 * </p>
	 */
	public static SpriteSheet levelFrames[][] = null;

	/**
	 * Projectile sprites, indexed by projectile type:
	 * <ul>
	 * <li>0 = {@code goo}</li>
	 * <li>1 = {@code missile}</li>
	 * </ul>
	 */
	public static SpriteSheet projectileFrames[] = null;

	/* === Lifecycle Methods === */

	/**
	 * Loads the tower and projectile sprite sheets. If they are already loaded,
	 * it returns immediately.
	 */
	public static void loadBaseSprites() {
		// unitFrames alone marks whether towers and projectiles are loaded, since the same call
		// fills both tables.
		if (unitFrames != null)
			return;

		// 4 rows of 3 variants, laid out in the row order given in the class comment.
		unitFrames = new SpriteSheet[4][3];

		// row 0: gattling idle
		unitFrames[0][0] = new SpriteSheet("/gattling_idle1", 5, 12, 14, true, false);
		unitFrames[0][1] = new SpriteSheet("/gattling_idle2", 5, 12, 18, true, false);
		unitFrames[0][2] = new SpriteSheet("/gattling_idle3", 5, 12, 19, true, false);

		// row 1: slow idle
		unitFrames[1][0] = new SpriteSheet("/slow_idle1", 5, 15, 21, true, false);
		unitFrames[1][1] = new SpriteSheet("/slow_idle2", 5, 15, 22, true, false);
		unitFrames[1][2] = new SpriteSheet("/slow_idle3", 5, 16, 22, true, false);

		// row 2: missile idle
		unitFrames[2][0] = new SpriteSheet("/missile_idle1", 5, 8, 12, true, false);
		unitFrames[2][1] = new SpriteSheet("/missile_idle2", 5, 12, 19, true, false);
		unitFrames[2][2] = new SpriteSheet("/missile_idle3", 5, 12, 19, true, false);

		// row 3: gattling attack
		unitFrames[3][0] = new SpriteSheet("/gattling_attack1", 5, 17, 17, true, false);
		unitFrames[3][1] = new SpriteSheet("/gattling_attack2", 5, 17, 23, true, false);
		unitFrames[3][2] = new SpriteSheet("/gattling_attack3", 5, 17, 24, true, false);

		// projectiles: 0 = goo, 1 = missile
		projectileFrames = new SpriteSheet[2];
		projectileFrames[0] = new SpriteSheet("/goo", 4, 8, 8, false, false);
		projectileFrames[1] = new SpriteSheet("/missile", 4, 7, 7, false, false);
	}

	/**
	 * Load all the creature sprites for a specific level. This wipes out the
	 * previous level's creature sprites and loads the new ones. If you ask for the
	 * same level that's already loaded, it does nothing.
	 * 
	 * IMPORTANT - If you add more creature types per level, you must increase the
	 * animation/direction arrays accordingly (currently [2][4]) and fill their
	 * slots in each case.
	 *
	 * @param level Your current Level index.
	 */
	public static void loadLevelSprites(final int level) {
		// The default case records the number it was given, so asking again for any level,
		// including one outside 1 to 5, skips the reload.
		if (loadedLevel == level) {
			return;
		}
		// The old sheets are dropped and collection is requested before the new ones are built, so
		// the previous level's set need not stay in memory alongside the new one.
		levelFrames = null;
		System.gc();
		switch (level) {
		// Every level other than 1 to 5, including 0 and negative numbers, gets the soldier1 set.
		// Switching between two such numbers, say 0 and 7, reloads the same sheets.
		default:
			levelFrames = new SpriteSheet[2][4];

			levelFrames[0][0] = new SpriteSheet("/soldier1_run_n", 3, 4, 9, false, false);
			levelFrames[0][1] = new SpriteSheet("/soldier1_run_e", 3, 6, 8, false, false);
			levelFrames[0][2] = new SpriteSheet("/soldier1_run_s", 3, 4, 9, false, false);
			// Direction 3 reuses the east sheet with the last flag set, which gives the mirrored
			// east sheet the class comment describes for that slot.
			levelFrames[0][3] = new SpriteSheet("/soldier1_run_e", 3, 6, 8, false, true);

			levelFrames[1][0] = new SpriteSheet("/soldier1_death_n", 3, 7, 7, false, false);
			levelFrames[1][1] = new SpriteSheet("/soldier1_death_e", 3, 9, 9, false, false);
			levelFrames[1][2] = new SpriteSheet("/soldier1_death_s", 3, 7, 8, false, false);

			levelFrames[1][3] = new SpriteSheet("/soldier1_death_e", 3, 9, 9, false, true);

			// loadedLevel changes only after every sheet of the case is built. If a constructor
			// throws, the next call for this level retries the load.
			loadedLevel = level;
			break;
		case 1:
			levelFrames = new SpriteSheet[2][4];

			levelFrames[0][0] = new SpriteSheet("/bike_run_n", 2, 5, 9, false, false);
			levelFrames[0][1] = new SpriteSheet("/bike_run_e", 2, 10, 6, false, false);
			levelFrames[0][2] = new SpriteSheet("/bike_run_s", 2, 5, 11, false, false);
			levelFrames[0][3] = new SpriteSheet("/bike_run_e", 2, 10, 6, false, true);

			levelFrames[1][0] = new SpriteSheet("/bike_death_n", 4, 8, 12, false, false);
			levelFrames[1][1] = new SpriteSheet("/bike_death_e", 4, 10, 8, false, false);
			levelFrames[1][2] = new SpriteSheet("/bike_death_s", 4, 8, 13, false, false);
			levelFrames[1][3] = new SpriteSheet("/bike_death_e", 4, 10, 8, false, true);

			loadedLevel = level;
			break;
		case 2:
			levelFrames = new SpriteSheet[2][4];

			// For level 2, slots 0 and 3 of the run row stay null. Only east and south have
			// sheets.
			levelFrames[0][1] = new SpriteSheet("/chopper_run_e", 2, 23, 26, false, false);
			levelFrames[0][2] = new SpriteSheet("/chopper_run_s", 2, 14, 24, false, false);

			// The death row of level 2 holds only direction 1, the explosion sheet. Slots 0, 2 and
			// 3 stay null.
			levelFrames[1][1] = new SpriteSheet("/explosion", 3, 23, 26, false, false);

			loadedLevel = level;
			break;
		case 3:
			levelFrames = new SpriteSheet[2][4];

			levelFrames[0][0] = new SpriteSheet("/soldier2_run_n", 3, 9, 15, false, false);
			levelFrames[0][1] = new SpriteSheet("/soldier2_run_e", 3, 8, 15, false, false);
			levelFrames[0][2] = new SpriteSheet("/soldier2_run_s", 3, 7, 12, false, false);
			levelFrames[0][3] = new SpriteSheet("/soldier2_run_e", 3, 8, 15, false, true);

			levelFrames[1][0] = new SpriteSheet("/soldier2_death_n", 2, 8, 2, false, false);
			levelFrames[1][1] = new SpriteSheet("/soldier2_death_e", 2, 15, 14, false, false);
			levelFrames[1][2] = new SpriteSheet("/soldier2_death_s", 2, 9, 18, false, false);
			levelFrames[1][3] = new SpriteSheet("/soldier2_death_e", 2, 15, 14, false, true);

			loadedLevel = level;
			break;
		case 4:
			levelFrames = new SpriteSheet[2][4];

			levelFrames[0][0] = new SpriteSheet("/bike2_run_n", 2, 9, 17, false, false);
			levelFrames[0][1] = new SpriteSheet("/bike2_run_e", 2, 10, 12, false, false);
			levelFrames[0][2] = new SpriteSheet("/bike2_run_s", 2, 8, 8, false, false);
			levelFrames[0][3] = new SpriteSheet("/bike2_run_e", 2, 10, 12, false, true);

			levelFrames[1][0] = new SpriteSheet("/bike2_death_n", 2, 13, 21, false, false);
			levelFrames[1][1] = new SpriteSheet("/bike2_death_e", 2, 12, 14, false, false);
			levelFrames[1][2] = new SpriteSheet("/bike2_death_s", 2, 14, 13, false, false);
			levelFrames[1][3] = new SpriteSheet("/bike2_death_e", 2, 12, 14, false, true);

			loadedLevel = level;
			break;
		case 5:
			levelFrames = new SpriteSheet[2][4];

			levelFrames[0][0] = new SpriteSheet("/tank_run_n", 2, 9, 13, false, false);
			levelFrames[0][1] = new SpriteSheet("/tank_run_e", 2, 12, 11, false, false);
			levelFrames[0][2] = new SpriteSheet("/tank_run_s", 2, 8, 9, false, false);
			levelFrames[0][3] = new SpriteSheet("/tank_run_e", 2, 12, 11, false, true);

			levelFrames[1][0] = new SpriteSheet("/tank_death_n", 2, 15, 18, false, false);
			levelFrames[1][1] = new SpriteSheet("/tank_death_e", 2, 12, 20, false, false);
			levelFrames[1][2] = new SpriteSheet("/tank_death_s", 2, 13, 16, false, false);
			levelFrames[1][3] = new SpriteSheet("/tank_death_e", 2, 12, 25, false, true);

			loadedLevel = level;
			break;

		}
	}
}
