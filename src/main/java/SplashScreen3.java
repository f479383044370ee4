/*
 * Builds a menu of three fixed entries, up to two optional ones switched on by AppBase flags, and
 * a final entry, then maps the picked index to the next screen. Each new screen gets onEnter
 * before it is set on the canvas. The logo is static, so it is read once and shared by every
 * instance.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen3 extends MenuList {
	private static Image logoImage = null;

	public SplashScreen3() {
		super(0);
		title = " ";
	}

	public final void onEnter() {
		// read the logo image once
		try {
			// A failed read leaves logoImage null; render then skips the logo, and a later onEnter
			// tries the read again.
			if (logoImage == null)
				logoImage = Image.createImage("/fr_logo.png");

		} catch (Exception ioe) {
		}

		int index = 0;
		// the item count depends on the optional entries
		int labelCount = 4;
		if (AppBase.showMenuItem)
			labelCount++;
		if (AppBase.efigsEnabled)
			labelCount++;
		items = new MenuItem[labelCount];

		items[index++] = new MenuItem(this, AppBase.texts[15], 0);
		items[index++] = new MenuItem(this, AppBase.texts[16], 0);
		items[index++] = new MenuItem(this, AppBase.texts[17], 0);

		// optional entry at index 3
		if ((AppBase.efigsEnabled) && (index == 3))
			items[index++] = new MenuItem(this, AppBase.texts[55], 0);

		// optional entry just before the last one
		if (AppBase.showMenuItem)
			if (AppBase.demoMode)
				items[index++] = new MenuItem(this, AppBase.texts[62], 0);
			else if (AppBase.labelOverride)
				items[index++] = new MenuItem(this, "é234567890123456", 0);
			else
				items[index++] = new MenuItem(this, AppBase.texts[57], 0);

		// last entry
		items[index++] = new MenuItem(this, AppBase.texts[18], 0);

		// only the right soft key label is set
		setRightLabel(5);

	}

	public final void onSelect(int navbar_item_index) {
		int subtractIndex;
		switch (navbar_item_index) {
		case 0: {
			StartMenuScreen s = new StartMenuScreen();
			s.onEnter();
			AppBase.gameCanvas.screen = s;
			break;
		}
		case 1: {
			SplashScreen2 s = new SplashScreen2(false);
			s.onEnter();
			AppBase.gameCanvas.screen = s;
			break;
		}
		case 2: {
			FontScreen s = new FontScreen();
			s.onEnter();
			AppBase.gameCanvas.screen = s;
			break;
		}
		// Indices past 2 depend on the flags, so the item count is rebuilt the same way as in
		// onEnter. With both flags set there are 6 items: 3 is the efigs entry, 4 (6 - 2) the
		// optional entry and 5 (6 - 1) the last. With only showMenuItem set there are 5 items: 3
		// is the optional entry and 4 the last.
		default:
			subtractIndex = 4;
			if (AppBase.showMenuItem)
				subtractIndex++;
			if (AppBase.efigsEnabled)
				subtractIndex++;
			// The break leaves the switch, so the last entry never reaches the checks below.
			if (navbar_item_index == subtractIndex - 1) {
				MainMenuScreen2 s = new MainMenuScreen2();
				s.onEnter();
				AppBase.gameCanvas.screen = s;
				break;
			}
			if ((AppBase.efigsEnabled) && (navbar_item_index == 3)) {
				MainMenuScreen s = new MainMenuScreen(false);
				s.onEnter();
				AppBase.gameCanvas.screen = s;
			} else if ((AppBase.showMenuItem) && (navbar_item_index == subtractIndex - 2)) {
				IntroScreen s = new IntroScreen(false);
				s.onEnter();
				AppBase.gameCanvas.screen = s;
			}
			break;
		}
		return;
	}

	public final void onFire() {
	}

	public final void render(Graphics g, int dt) {
		super.paintContent(g);
		if (logoImage != null) {
			// Screens wider than 176 pixels center the logo horizontally; narrower ones draw it at
			// the left edge.
			if (ScreenUtil.screenWidth > 176)
				g.drawImage(logoImage, (ScreenUtil.screenWidth - logoImage.getWidth()) / 2, 0, 0);
			else
				g.drawImage(logoImage, 0, 0, 0);
		}

		// label shown only in demo mode, drawn with a shadow
		if (AppBase.demoMode) {
			// The black copy goes first, one pixel right and down, so the white copy drawn over it
			// leaves a shadow.
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.setColor(0x000000);
			g.drawString(AppBase.texts[64], ScreenUtil.screenWidth - 1, 31, Graphics.RIGHT | Graphics.TOP);
			g.setColor(0xFFFFFF);
			g.drawString(AppBase.texts[64], ScreenUtil.screenWidth - 2, 30, Graphics.RIGHT | Graphics.TOP);
		}
	}
}
