import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * In-game screen. It shows a loading bar while the loader thread runs, then the map, the gold and
 * income line, a timed message and two menus: inMenu is the in-game menu and menuOpen is the popup
 * over a cell.
 */
public final class GameMenuScreen extends MenuList{
 
    LevelMap gameState;

	private GameCanvas canvas=null;
	/** The indicated value cycles between 0 and RandomUtil.LIMIT */
	private int frameTimer=0, frameCount=0;
	private String message="";
	boolean firstPass=true;
	/** This value counts down to 0 across many animation frames while a message is shown.
		A value of zero means that no message should be displayed; -RandomUtil.LIMIT keeps it shown. */
	private int messageTimer=0;
	private boolean inMenu=false, menuOpen=false, altMenu=false;
	
	/** Background thread that runs the startup loading task. */
	private Thread loader=null;
	private boolean countingDown=false;
	private int countdown=RandomUtil.toFixed(5);
	private int loadTotal=RandomUtil.toFixed(10), loadRemaining=RandomUtil.toFixed(10);
	boolean loadFinished=false;

int difficulty, mapIndex;

	public GameMenuScreen() { 
		super(8); 
		centerVertically=true; 
	} 

	/**
	 * Clears loadFinished before the thread starts, so render shows the loading bar until the task
	 * sets it again. Always returns true.
	 */
	public final boolean beginLoad(GameCanvas c, int difficulty, int mapIndex) {
		loadFinished=false;
		super.onEnter();
		this.difficulty = difficulty;
		this.mapIndex = mapIndex;
		
		firstPass=true;
		canvas=c;
		
		LoaderThread task=new LoaderThread(this);
		task.screen=this;
		loader=new Thread(task);
		loader.start();
		return true;
	}
	
	
	public final void updateGame(int delta) {
		if(gameState == null) return;
		// Recomputed every update, so the map stays frozen only while a tower is held or the popup
		// is open.
		gameState.frozen = (gameState.selectedTower != null || menuOpen);
		gameState.update(delta);
	}
	
	public final void render(Graphics g, int delta) {
		if(loader != null && !loadFinished) {
			// The bar fills as loadRemaining counts down by each frame's delta from its random
			// start.
			loadRemaining-=delta;
		
			//Fill background with black
			g.setColor(0);
			g.fillRect(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
		
			//Draw loading bar
			int progressW = ScreenUtil.screenWidth/2;
			// Example for width 176: the border spans 44..132, and the fill starts at 88 - 86/2 =
			// 45, one pixel inside it.
			int barXStart = ScreenUtil.screenWidth/2 - progressW/2;
			int barYStart = ScreenUtil.screenHeight/2;
		
			//Draw empty progress bar with border
			g.setColor(0, 255, 0);
			g.drawRect(barXStart, barYStart - 3, progressW, 6);
			
			g.setColor(255, 255, 0);
			progressW-=2;//compensate for the border
			int loadRatio = RandomUtil.divide(loadTotal - loadRemaining, loadTotal);
			
			g.fillRect(ScreenUtil.screenWidth/2 - progressW/2, barYStart - 2, RandomUtil.toWhole(loadRatio * (progressW)), 4);
			System.out.println("Loading... "+RandomUtil.toWhole(loadRatio));
			// Nothing else is drawn while loading. handleKey separately ignores input while the
			// thread is alive.
			return;
		} else if(gameState == null) {
			return;
		}
		frameTimer+=delta;
		// frameCount counts frames inside the current window of RandomUtil.LIMIT time units.
		if(frameTimer>=RandomUtil.LIMIT) {
			frameTimer=0;
			frameCount=0;
		}
		frameCount++;
		if(gameState != null) gameState.render(delta, g);
		
		if(countingDown) {
			countdown-=delta;
			// switchScreen nulls gameState, so this return is needed before the text UI
			// dereferences it.
			if(countdown<=0) { switchScreen(false); return; }
		}
		if(inMenu == false) {
			//Render text UI: gold, income, and possibly a message:
			g.setFont(itemFont); 
			
			drawText(g, "$"+gameState.stats.gold, -1, 
						0, 0, 0);
			
			drawText(g, ""+gameState.stats.score, -1, 
						((Displayable) canvas).getWidth(), 0, Graphics.TOP|Graphics.RIGHT);
			
			if(message.length() > 0) {
				// Only positive timers count down. If one lands exactly on 0, the text stays set
				// but is no longer drawn.
				if(messageTimer>0) {
					messageTimer-=delta;
					if(messageTimer<0) {messageTimer=0; message="";}
				}
			
				// -RandomUtil.LIMIT is the sentinel from showMessage for a message that never
				// expires.
				if(messageTimer>0 || messageTimer==-RandomUtil.LIMIT) {
					int split;
					// Splits into two lines when the text is wider than the room beside the gold
					// and income texts. It splits at the first space at or after the middle.
					// Example: "aa bb cc" searches from index 4 and gives "aa bb" / "cc". With no
					// such space, it draws one line.
					if((itemFont.stringWidth(message) > ((Displayable) canvas).getWidth() - (itemFont.stringWidth("$"+gameState.stats.gold) * 2) - 5)
						&& (split = message.indexOf(' ', message.length() >> 1)) > 0) { 
						drawText(g, message.substring(0, split), -1, ((Displayable) canvas).getWidth()/2, 16, Graphics.TOP|Graphics.HCENTER); 
						drawText(g, message.substring(split + 1), -1, ((Displayable) canvas).getWidth()/2, 16 + itemFont.getHeight(), Graphics.TOP|Graphics.HCENTER); 
					} else {
						drawText(g, message, -1, ((Displayable) canvas).getWidth()/2, 16, Graphics.TOP|Graphics.HCENTER);
					}
				}
			}
		} else {
			//Render menu options. Note that inMenu and menuOpen refer to
			//different menus: one is an in-game menu and one an in-game popup:
			super.render(g, delta);
		}
		if(menuOpen) {
			//Render menu options. Note that inMenu and menuOpen refer to
			//different menus: one is an in-game menu and one an in-game popup:
			super.render(g, delta);
		}
	}

	private static final void drawText(Graphics g, String text, int color, int x, int y, int anchor) {
		//Text is always drawn in white:
		g.setColor(-1);
		//Draw the string:
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Starts the countdown that ends in switchScreen(false) from render. Keys, resetMode and
	 * onResume are ignored meanwhile.
	 */
	public final void showResult(boolean won) {
		if(won) {
			showMessage(AppBase.texts[49], RandomUtil.toFixed(8));
		} else {
			showMessage(AppBase.texts[50], RandomUtil.toFixed(5));
		}
		countingDown=true;
		countdown=RandomUtil.toFixed(5);		
		resetKeys();
	}

	/**
	 * A timer of zero or less shows the message until it is replaced.
	 */
	final void showMessage(String string, int timer) {
		this.message=string;
		if(timer > 0) messageTimer=timer;
		else messageTimer=-RandomUtil.LIMIT;
	}


	/**
	 * Ignores input while loading, during the result countdown, and once the game has been
	 * released.
	 */
	public final void handleKey(int keyCode) {
		if(loader != null && loader.isAlive()) return;		
		if(countingDown) return;
		if(gameState == null) return;
		
		if(inMenu || menuOpen) {
			super.handleKey(keyCode);
			return;
		}
		
		if(firstPass) {
			//The first key press only starts the game:
			firstPass=false;
			gameState.mode = 2; 
			updateSoftKeys();
			return;
		}
		
		int dx=0, dy=0;
		switch(keyCode) {
			// Keys 2, 4 and 8 pick up tower type 0, 1 or 2, replacing any held one. Pressing the
			// key of the held type again places it if the spot allows and gold covers price.
			// The popup items in buildMenu carry these same codes.
			case 2:
				if(gameState.selectedTower != null) {
					if(gameState.selectedTower.type != 0) {
						buildUnit(0);
					} else {
						//Try to place this unit:
						if(gameState.canPlaceSelected) {
							if(gameState.selectedTower.price <= gameState.stats.gold) {
								//Actually create the defense object on the map:
								gameState.placeTower(gameState.selectedTower);
			
								//Deselect current unit (otherwise it'll follow the cursor around)
								gameState.selectTower(null);
								updateSoftKeys();
							}
						}
					}
				} else {
					buildUnit(0);
				}
				return;
			
			case 4:
				if(gameState.selectedTower != null) {
					if(gameState.selectedTower.type != 1) {
						buildUnit(1);
					} else {
						//Try to place this unit:
						if(gameState.canPlaceSelected) {
							if(gameState.selectedTower.price <= gameState.stats.gold) {
								//Actually create the defense object on the map:
								gameState.placeTower(gameState.selectedTower);
			
								//Deselect current unit (otherwise it'll follow the cursor around)
								gameState.selectTower(null);
								updateSoftKeys();
							}
						}
					}
				} else {
					buildUnit(1);
				}
				return;
			
			case 8:
				if(gameState.selectedTower != null) {
					if(gameState.selectedTower.type != 2) {
						buildUnit(2);
					} else {
						//Try to place this unit:
						if(gameState.canPlaceSelected) {
							if(gameState.selectedTower.price <= gameState.stats.gold) {
								//Actually create the defense object on the map:
								gameState.placeTower(gameState.selectedTower);
			
								//Deselect current unit (otherwise it'll follow the cursor around)
								gameState.selectTower(null);
								updateSoftKeys();
							}
						}
					}
				} else {
					buildUnit(2);
				}
				return;
			
			// Selling and upgrading work only with an empty hand.
			case 128:
				if(gameState.selectedTower == null) {
					collectReward();
				} 
				return;
			
			case 512:
				if(gameState.selectedTower == null) {
					purchaseUpgrade();
				} 
				return;
		
			case 32768:
				if(gameState.selectedTower != null) {
					gameState.selectTower(null);
					resetKeys();
					updateSoftKeys();
				}
				return;
			
			// Only the four direction cases break out to moveCursorBy; every other case returns.
			case 65536: dy=-1; break;

			case 131072: dy=1; break;

			case 262144: dx=-1; break;
	
			case 524288: dx=1; break;
		
			case 1048576:
				//If there is a unit in the player's hand, then place it immediately,
				//no menu needed:
				if(gameState.selectedTower != null) {
					//Try to place this unit:
					if(gameState.canPlaceSelected) {
						if(gameState.selectedTower.price <= gameState.stats.gold) {
							//Actually create the defense object on the map:
							gameState.placeTower(gameState.selectedTower);

							//Deselect current unit (otherwise it'll follow the cursor around)
							gameState.selectTower(null);
							updateSoftKeys();
						}
					}
				} else {
					//Instead of placing units directly, we now open the appropriate
					//in-game unit menu:
					buildMenu(true, gameState.getTowerAt(gameState.cursor.x + gameState.cursor.y * 17) != null);
				}
				return;
			
    		case 2097152:
				if(gameState.selectedTower == null) {
					buildMenu(true, gameState.getTowerAt(gameState.cursor.x + gameState.cursor.y * 17) != null);
				} else {
					gameState.selectTower(null);
					resetKeys();
					updateSoftKeys();
				}
				return;
		
			case 4194304:
				if(!inMenu && gameState.mode != 2) {
					gameState.mode = 2; 
					updateSoftKeys();
					return;
				}
				// The first press only switches to mode 2. A press while already in mode 2 opens
				// the menu and sets mode 1.
				buildInGameMenu();
				gameState.mode = 1;
				return;

			default:
				return;
		}
		//Check the player's request to move the cursor:
		gameState.moveCursorBy(dx,dy);
	}
	
	/**
	 * Item order must match the inMenu switch in onSelect.
	 */
	private void buildInGameMenu() {
		resetKeys();
		inMenu=true;
		items=new MenuItem[4];
		items[0]=new MenuItem(this, AppBase.texts[40], 0);
		items[1]=new MenuItem(this, AppBase.texts[41], 0);
		items[2]=new MenuItem(this, AppBase.texts[16], 0);
		items[3]=new MenuItem(this, AppBase.texts[42], 0);
		selectedIndex=0;
		setRightLabel(5);
		setLeftLabel(4);
	}
	
	private void buildMenu(boolean game, boolean altGame) {
		//Clear key states before the popup menu opens:
		resetKeys();

		// altMenu tells onSelect which layout the indices refer to.
		menuOpen=true;  altMenu=altGame;

		if(menuOpen) {
			if(altGame) {
				SortableDrawable overTower=gameState.getTowerAt(gameState.cursor.x + gameState.cursor.y * 17);
				int upgradeCost = ((Turret) overTower).levelPrice(((Turret) overTower).level + 1);
				int sellValue = gameState.getSellValue(((Turret) overTower).sortZ);
				
				// A negative cost from levelPrice means no further level. onSelect detects this
				// two-item layout by its length.
				if(upgradeCost < 0) {
					//The tower is already upgraded to the max level:
					items=new MenuItem[2];
					items[0]=new MenuItem(this, "7: "+AppBase.texts[44]+" ($"+sellValue+")", 0, 128);
					items[1]=new MenuItem(this, AppBase.texts[12], 0);
					selectedIndex = 0;
				} else {
					items=new MenuItem[3];
					items[0]=new MenuItem(this, "9: "+AppBase.texts[45]+" ($"+upgradeCost+")", 0, 512);
					// An unaffordable upgrade is disabled and the selection starts on sell
					// instead.
					if(gameState.stats.gold < upgradeCost) {
						items[0].enabled=false;
						selectedIndex = 1;
					} else {
						selectedIndex = 0;
					}
					items[1]=new MenuItem(this, "7: "+AppBase.texts[44]+" ($"+sellValue+")", 0, 128);
					items[2]=new MenuItem(this, AppBase.texts[12], 0);
				}
			} else {
				int dollarDiff=0;
				items=new MenuItem[4];
				items[0]=new MenuItem(this, "1: "+AppBase.texts[46]+" ($"+(dollarDiff=Turret.priceOf(0))+")", 0, 2);
				if(gameState.stats.gold < dollarDiff) items[0].enabled=false;
				

				items[1]=new MenuItem(this, "2: "+AppBase.texts[47]+" ($"+(dollarDiff=Turret.priceOf(1))+")", 0, 4);
				if(gameState.stats.gold < dollarDiff) items[1].enabled=false;
				
				
				items[2]=new MenuItem(this, "3: "+AppBase.texts[48]+" ($"+(dollarDiff=Turret.priceOf(2))+")", 0, 8);
				if(gameState.stats.gold < dollarDiff) items[2].enabled=false;
				
				items[3]=new MenuItem(this, AppBase.texts[12], 0);
			
				// selectedIndex is carried over from the previous menu, so it is moved off an
				// out-of-range or disabled item.
				if(items.length <= selectedIndex || !(items[selectedIndex].enabled)) selectPrevious();
			}			
			setLeftLabel(4);
			//Show the right soft key label only if some item is enabled:
			if(items != null) {
				for(int i=0;i<items.length;i++) {
					if(items[i].enabled == true) { setRightLabel(5); return; } 
				}
			}
		}
	}
	
	/**
	 * Re-evaluates enabled flags while the popup is open, as gold changes. Indices 0..2 are the
	 * tower types, or item 0 is the upgrade when a further level exists.
	 */
	public final void refreshAffordability() {
		if(items == null) return;
		if(menuOpen == false) return;
		SortableDrawable overTower=gameState.getTowerAt(gameState.cursor.x + gameState.cursor.y * 17);
		if(overTower == null) { 
			items[0].enabled=gameState.stats.gold>=Turret.priceOf(0);
			items[1].enabled=gameState.stats.gold>=Turret.priceOf(1);
			items[2].enabled=gameState.stats.gold>=Turret.priceOf(2);			
		} else {
			int upgradeCost = ((Turret) overTower).levelPrice(((Turret) overTower).level + 1); 
			if(upgradeCost >= 0)
				items[0].enabled = gameState.stats.gold >= upgradeCost;
		}
	}
	
	/**
	 * Drops both references to the game so it can be collected; gameState is null afterwards.
	 */
	public final void switchScreen(boolean success) {
		resetKeys();
		if(success) {
			IntroScreen nextState = new IntroScreen(success);
			nextState.onEnter();
			AppBase.gameCanvas.screen=nextState;
		} else {
			SplashScreen3 logoScreen=new SplashScreen3();
			logoScreen.onEnter();
			AppBase.gameCanvas.screen=logoScreen;
		}
		gameState=null;
		AppBase.gameCanvas.game=null;
		System.gc();
	}
	
	public final void onSelect(int index) {
		if(inMenu) {
			switch(index) {
				case 0: inMenu=false; updateSoftKeys(); return;
				case 1: inMenu=false; gameState.mode = 2; updateSoftKeys(); return;
				case 2: 
					SplashScreen2 resumeScreen=new SplashScreen2(true);
					resumeScreen.onEnter();
					AppBase.gameCanvas.screen=resumeScreen;
					return;
				case 3:
					HelpScreen nextScreen=new HelpScreen();
					nextScreen.onEnter();
					AppBase.gameCanvas.screen=nextScreen;
					return;
			}
			return;
		}
		if(menuOpen) {
			updateSoftKeys();
			// Runs before menuOpen is cleared, so onFire closes the popup.
			if(index == items.length-1) { onFire(); return; } //The last item is shared by all popup menus to mean "dismiss me"
			menuOpen=false;
			if(altMenu) {				
				if(items.length == 2) {
					//Sell is the only possible option:
					menuOpen=false; collectReward();
				} else {
					menuOpen=false;
					switch(index) {
						case 0: purchaseUpgrade(); break;
						case 1: collectReward(); break;
					}
				}
			} else {
				// In the build popup, the index equals the tower type.
				buildUnit(index);
			}
			return;
		}
	}
	
	
	
	/**
	 * SplashScreen2 in resume mode calls this to come back with the in-game menu flagged open.
	 */
	public final void pause() {
		inMenu=true;
		AppBase.gameCanvas.screen=null;
		setRightLabel(5);
		setLeftLabel(4);
	}
	
	public final void onFire() { 
		if(menuOpen) {
			menuOpen = false;
		}
		if(inMenu) {
			inMenu = false;
		}
		resetKeys();
		updateSoftKeys();
	}
	
	
	/**
	 * The sold tower is only flagged; a tower that was placed also costs 2500 score.
	 */
	private void collectReward() {
		//If there's a tower here, sell it
		if(gameState.selectedTower != null) return;
		SortableDrawable overTower = gameState.getTowerAt(gameState.cursor.x + gameState.cursor.y * 17);

		if(overTower != null) {
			int cellIndex = overTower.sortZ;
			int sellValue = gameState.getSellValue(cellIndex);
			Turret soldTower = (Turret) gameState.cells[cellIndex];
			gameState.stats.gold+=sellValue;
			if(soldTower.active) {
				gameState.addIncome(-2500);
			}
			soldTower.finished=true;
			gameState.update(0);
		}
	}
	
	private void purchaseUpgrade() {
		//If there's an upgradable tower here, upgrade it
		SortableDrawable overTower = gameState.getTowerAt(gameState.cursor.x + gameState.cursor.y * 17);
		if(overTower != null) {
			SortableDrawable tower = gameState.cells[overTower.sortZ];
			// Only entries with sortIndex 1 are upgraded, and no further than level 2.
			if(tower.sortIndex == 1) {
				Turret oldOne=(Turret) tower;
				if(oldOne.level >= 2) return;
				//Get the cost:
				int upgradeCost = oldOne.levelPrice(oldOne.level + 1);
				
				//Check current dollar amount:
				if(oldOne.world.stats.gold >= upgradeCost) {
					oldOne.world.stats.gold-=upgradeCost;

					// Gold is taken here, and the tower enters state 2 at once through a
					// zero-length update.
					if(oldOne.state == 1) {
						//An active tower drops its current target:
						oldOne.target=null;
					}
					oldOne.state=2;
					oldOne.update(0);
				}
			}
		}
	}
	
	/**
	 * Only puts the tower in hand; no gold is taken here. An unaffordable type does nothing.
	 */
	private void buildUnit(int type) {
		int cost = Turret.priceOf(type);
		
		if(gameState.stats.gold >= cost) {
			//Enough money - go!
			Turret t = new Turret(type, gameState);
			gameState.selectTower(t);
			resetKeys();
			updateSoftKeys();
		}
	}
	
	public final void updateSoftKeys() {
		if(inMenu || gameState.mode == 2) {
			setLeftLabel(1);
		} else {
			setLeftLabel(0);
		}
		//The right soft key label depends on whether a unit is being held:
		if(gameState.selectedTower == null) {
			setRightLabel(2);
		} else {
			setRightLabel(3);
		}
	}
	
	public final void resetMode() {
		if(countingDown) return;
		gameState.mode = 1; 
	}	
	
	public final void onResume() {
		if(countingDown) return;
		// Open menus keep their own soft key labels.
		if(menuOpen || inMenu) {
		
		} else {
			updateSoftKeys();
		}
	}
	
}
