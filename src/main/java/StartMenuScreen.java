 /**
  * Shows three entries. Picking index 0 to 2 opens a TitleScreen with that index as its selection,
  * while any other index and onFire return to SplashScreen3. Each new screen gets onEnter before
  * it becomes the canvas screen.
  */
 public final class StartMenuScreen extends MenuList {
 
 	public StartMenuScreen() {
 		super(0);
 	}
 
 public final void onEnter() {
	title = AppBase.texts[20];
	items = new MenuItem[3];
	items[0] = new MenuItem(this, AppBase.texts[21], 0);
	items[1] = new MenuItem(this, AppBase.texts[22], 0);
	items[2] = new MenuItem(this, AppBase.texts[23], 0);
	MenuList.setRightLabel(5);
	MenuList.setLeftLabel(4);
	
	return;
 }
 
 public final void onSelect(int navbar_item_index) {
	if (navbar_item_index < 3) {
		TitleScreen s = new TitleScreen();
		s.selection = navbar_item_index;
		s.onEnter();
		AppBase.gameCanvas.screen = s;
		return;
	}
	this.onFire();
 }
 
 public final void onFire() {
	SplashScreen3 s = new SplashScreen3();
	s.onEnter();
	AppBase.gameCanvas.screen = s;
 }
}
