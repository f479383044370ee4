/**
 * Lists the language choices; the selected entry always marks the current language.
 */
public final class MainMenuScreen extends MenuList { 

	//Distinguishes between opening this screen in the normal way
	//and opening it on the first run:
	private boolean firstRun;
	
	public MainMenuScreen(boolean firstRun) {
		super(0);
		this.firstRun=firstRun;
	}

	public final void onEnter() {
		this.title=AppBase.texts[3];
		items=new MenuItem[5];
		items[0]=new MenuItem(this, AppBase.texts[4], 0);
		items[1]=new MenuItem(this, AppBase.texts[5], 0);
		items[2]=new MenuItem(this, AppBase.texts[6], 0);
		items[3]=new MenuItem(this, AppBase.texts[7], 0);
		items[4]=new MenuItem(this, AppBase.texts[8], 0);

		 //Always show the current language as selected:
		selectedIndex=AppBase.languageIndex;
		setRightLabel(5);
		//Show left soft key label ONLY during normal operating mode
		if(firstRun == false) setLeftLabel(4);
	}
	
	/**
	 * On first run, index 0 continues to the logo screen instead of picking a language.
	 */
	public final void onSelect(int index) {
		if(firstRun && index == 0) {
			//On the first run, the first entry goes straight on to the next screen:
			AppBase.firstRun=false;
			SplashScreen3 logoScreen=new SplashScreen3();
			logoScreen.onEnter();
			AppBase.gameCanvas.screen=logoScreen;
			return;
		}
		
		// Choosing the current language changes nothing. Otherwise the screen is cleared with a
		// two-frame transition.
		if(index == AppBase.languageIndex) {
			return;
		}
		
		GameCanvas.transitionFrames = 2;
		
		//Set the appropriate language as active:
		AppBase.languageIndex=index;
		AppBase.gameCanvas.screen=null;
	}
	
	public final void onFire() {
		// On first run there is no back action, matching the missing left label.
		if(!firstRun) {
			SplashScreen3 logoScreen=new SplashScreen3();
			logoScreen.onEnter();
			AppBase.gameCanvas.screen=logoScreen;
			return;
		}
	}
}
