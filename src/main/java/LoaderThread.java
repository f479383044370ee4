/**
 * Runs the loading steps in order: sprites, then the map, then the handover to the screen.
 * loadFinished is set last, after gameState and the soft keys are updated.
 */
final class LoaderThread implements Runnable {

	private final GameMenuScreen owner;
	/**
	 * Null after construction. It must be assigned before run starts, because renderer.init reads
	 * its difficulty and map index.
	 */
	GameMenuScreen screen;
	private LevelMap renderer;

	LoaderThread(GameMenuScreen s) {
		owner = s;
		screen = null;
	}

	@Override
	public final void run() {

		// Load the tower and projectile sprites.
		SpriteTable.loadBaseSprites();
		// The short sleeps between steps give other threads time to run during the load.
		try {
			Thread.sleep(10);
		} catch (Exception ignored) {
		}
		
		// Build the level map.
		renderer = new LevelMap((AppBase) AppBase.midlet);
		try {
			Thread.sleep(10);
		} catch (Exception ignored) {
		}
		
		// Hand the map the screen, the difficulty and the map index.
		renderer.init(screen, screen.difficulty, screen.mapIndex);
		try {
			Thread.sleep(10);
		} catch (Exception ignored) {
		}
		// Switch the screen over to the map.
		screen.gameState = renderer;
		// Refresh the soft key labels for the new state.
		screen.updateSoftKeys();
		// Tell the owning menu that loading is finished.
		owner.loadFinished = true;
		
		try {
			Thread.sleep(10);
		} catch (Exception ignored) {
		}
	}
}
