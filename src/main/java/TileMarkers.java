import java.util.Vector;

public final class TileMarkers {

	/****
	 * spawnTiles indices of the spawn tiles
	 ****/
	Vector spawnTiles = new Vector();

	/****
	 * goalTiles indices of the goal tiles
	 ****/
	Vector goalTiles = new Vector();

	/**
	 * addGoal
	 * 
	 * mark a certain tile as a goal
	 * 
	 * @param map   LevelMap
	 * @param posx  int
	 * @param posy  int
	 */
	final void addGoal(LevelMap map, int posx, int posy) {
		// The map is 17 tiles wide, stored row by row. For example, x 3 and y 2 give 2 * 17 + 3 =
		// 37.
		int tileIndex = posy * 17 + posx;
		// Any exception is logged and swallowed. The tile is added to goalTiles first, so it stays
		// recorded even if a later step throws.
		try {
			// add marker to vector
			goalTiles.addElement(new Integer(tileIndex));
			// no more images here
			map.cells[tileIndex] = null;
			// EMPTY
			map.tileImageIndex[tileIndex] = -1;
			// marker images on the tiles above and below
			if (posy > 0 && posy < 12) {
				// Markers go on the tiles above and below the goal, and only for rows 1 to 11.
				map.tileImageIndex[tileIndex - 17] = 10;
				map.tileImageIndex[tileIndex + 17] = 11;
			}
		} catch (Exception ex) {
			System.out.println("goal tile index = " + tileIndex);
			System.out.println("goal x,y" + posx + "," + posy);
			ex.printStackTrace();
		}
		return;
	}

	/**
	 * addSpawn
	 * 
	 * mark a certain tile as a spawn point
	 * 
	 * @param map  LevelMap
	 * @param posx int
	 * @param posy int
	 */
	final void addSpawn(LevelMap map, int posx, int posy) {
		// Same indexing as addGoal, 17 tiles per row, and the tile is added to spawnTiles before
		// any step that can throw.
		int tileIndex = posy * 17 + posx;
		try {
			// add marker to vector
			spawnTiles.addElement(new Integer(tileIndex));
			// no more images here
			map.cells[tileIndex] = null;
			// EMPTY
			map.tileImageIndex[tileIndex] = -1;
			// it's neither the first nor the last row
			if (posy > 0 && posy < 12) {
				// Markers go on the tiles above and below the spawn, and only for rows 1 to 11.
				map.tileImageIndex[tileIndex - 17] = 8;
				map.tileImageIndex[tileIndex + 17] = 9;
			}
		} catch (Exception ex) {
			System.out.println("spawn tile index = " + tileIndex);
			System.out.println("spawn x,y" + posx + "," + posy);
			ex.printStackTrace();
		}
		return;
	}
}
