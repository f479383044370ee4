import javax.microedition.lcdui.Font;

/*
 * This class renders a titled screen of text lines.
 */
public final class SplashScreen2 extends MenuList { 

	private boolean resumeMode;

	public SplashScreen2(boolean resumeMode) {
		super(8);
		this.resumeMode=resumeMode;
	}
	
	public final void onEnter() {
		title=AppBase.texts[29];
		titleFont=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		lines=AppBase.textLines;
		//Set up the soft button label:
		setLeftLabel(4);
	}
	
	/**
	 * In resume mode, returns to the paused game; otherwise goes on to the logo screen.
	 */
	public final void onFire() {
		if(resumeMode) {
			//Return to the paused game:
			AppBase.gameCanvas.game.pause();
		} else {
			SplashScreen3 logoScreen=new SplashScreen3();
			logoScreen.onEnter();
			AppBase.gameCanvas.screen=logoScreen;
		}
	}
}
