import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ExitScreen extends MenuList {
	private Image exitImage;
	private int timer;
	private boolean confirm;

	public ExitScreen(boolean demoExit) {
		super(0);
		softKeysVisible = true;
		confirm = demoExit;
		// The screen stays 5 seconds for a demo exit and 3 otherwise; render then requests the
		// stop.
		if (confirm)
			timer = RandomUtil.toFixed(5);
		else
			timer = RandomUtil.toFixed(3);
	}

	public final void onEnter() {
		// A failed load is only logged. render skips the image while it is null.
		try {
			exitImage = Image.createImage("/hom_exit.png");
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
		// Labels are set only for the confirming variant. demoMode picks the right label.
		if (confirm) {
			if (AppBase.demoMode)
				setRightLabel(8);
			else
				setRightLabel(10);
			setLeftLabel(9);
		}
	}

	/**
	 * Keys 32768 and 4194304 request a stop, key 2097152 requests an exit; all
	 * other keys get the default handling.
	 */
	@Override
	public final void handleKey(int keyCode) {
		// The handled keys return here and never reach the default handling.
		switch (keyCode) {
		case 32768:
		case 4194304:
			GameCanvas.stopRequested = true;
			return;
		case 2097152:
			GameCanvas.exitRequested = true;
			return;
		}
		super.handleKey(keyCode);
	}

	/**
	 * render
	 * 
	 * Draws the menu and the exit image, and requests a stop once the timer has
	 * run out.
	 * 
	 * @param g      Graphics
	 * @param dt     int
	 */
	public final void render(Graphics g, int dt) {
		// the MenuList render routine
		super.render(g, dt);
		if (exitImage != null) {
			// Centred on the screen and raised 6 pixels above the vertical middle.
			g.drawImage(exitImage, ScreenUtil.screenWidth / 2, -6 + (ScreenUtil.screenHeight / 2), Graphics.HCENTER | Graphics.VCENTER);
		}

		// check duration
		timer -= dt;
		if (timer <= 0)
			GameCanvas.stopRequested = true;
	}
}
