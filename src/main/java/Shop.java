/**
 * Runs the upgrade shop screen. The item index constants key the parallel name, price, icon,
 * overlay and owned arrays, selected marks the item on show, and Game.money pays for purchases.
 * updateShop turns key flags into buying, browsing and leaving. drawShop paints the layout, the
 * selected item's name, price and icon, and overlays of owned and selected parts on a ship
 * picture. loadShopResources must run before drawShop, loadItemNames replaces the default names
 * with game texts, and unloadShop drops the sheet and backdrop tiles.
 */
public final class Shop {

	public static final byte cannonDouble = 0;
	public static final byte cannonDouble45 = 1;
	public static final byte extraBombModule = 2;
	public static final byte fuelModule = 3;
	public static final byte extraMissileModule = 4;
	public static final byte missileSelfGuided = 5;
	public static final byte armour1 = 6;
	public static final byte armour2 = 7;
	public static final byte armour3 = 8;
	public static final byte superBomb = 9;
	public static String[] itemNames = {"Double canon","Double canon 45","Extra bombs","Extra fuel","Missiles","SG Missiles","Armor 1","Armor 2","Armor 3","Super bomb"};//1-DC,2-DC45,3-extra bombs,4-extra fuel,5-missiles,6-selfg.missiles,7-armour1,8-armour2,9-armour3,10-super bomb
	public static PictureBank shopSheet;
	public static boolean[] owned = new boolean[itemNames.length];
	/**
	 * Prices are indexed like itemNames and run from 1000 for item 0 to 10000 for item 9.
	 */
	public static int[] prices = {1000,2000,3000,4000,5000,6000,7000,8000,9000,10000};
	public static int selected = 0;
	
	public static String[] iconNames = {"cannonDouble.png","cannonDouble45.png","extraBombModule.png","fuelModule.png","extraMissileModule.png","missileSelfGuided.png","armour1.png","armour2.png","armour3.png","superBomb.png"};
	/**
	 * Items can share an overlay picture: both cannons use one, and all three armour levels use
	 * another.
	 */
	public static String[] overlayNames = {"_cannon.png","_cannon.png","_extraBombModule.png","_fuelModule.png","_extraMissileModule.png","_missileSelfGuided.png","_armour.png","_armour.png","_armour.png","_superBomb.png"};

	/**
	 * Clears every purchase and returns the selection to the first item.
	 */
	public static void resetShop() {
		selected = 0;
		int i = owned.length;
        while (i-- > 0) {
            owned[i] = false;
        }
	}

	public static void unloadShop() {
		shopSheet = null;
		Backdrop.backdropTiles = null;
		System.gc();
	}
	
	public static void drawShop() {

		Backdrop.setDirty(false); //Reset this variable
		
		//Shop background
		Picture pic = Shop.shopSheet.getPicture("back.png");
		// The back picture is right-aligned and centered vertically in the area above hudTop + 14.
		int x = GameScreen.screenWidth - pic.width,
		y = (Backdrop.hudTop + 14-pic.height)>>1;
		pic.draw(x,y);
		
		//Title bar background
		int my = Backdrop.hudTop + 14;
		Backdrop.fillBand(0, my, GameScreen.screenHeight - my);
		
		//HUD Bar background
		Backdrop.fillFrom(0, Backdrop.hudTop-7);
	
		//Title title
		FontRenderer.drawString(GameScreen.graphics,Game.shopTitle,3,my+3,20);
		
		//Item title background 1
		GameScreen.graphics.setColor(0xbacfaa);
		// A vertical divider just right of the shop title separates it from the item name, which
		// starts 12 pixels past the title.
		GameScreen.graphics.drawLine(FontRenderer.getStringWidth(Game.shopTitle)+6, my,FontRenderer.getStringWidth(Game.shopTitle)+6,GameScreen.screenHeight);
		// my moves below the title row, to the top of the row that holds the money, icon and
		// price.
		my = my + FontRenderer.getFontHeight()+6;
		
		//Item title background 2
		GameScreen.graphics.drawLine(0, my,GameScreen.screenWidth,my);
		// The price column is as wide as five digits plus 6 pixels, measured from the right screen
		// edge.
		GameScreen.graphics.drawLine(GameScreen.screenWidth-FontRenderer.getStringWidth("00000")-6, Backdrop.hudTop + 14+FontRenderer.getFontHeight()+6,GameScreen.screenWidth-FontRenderer.getStringWidth("00000")-6,GameScreen.screenHeight);
		
		//Money
		int cH = (GameScreen.screenHeight - my)>>1;
		// cH is half the remaining height, and flag 64 centers the money vertically on that
		// midpoint, while flag 4 leaves it at x.
		FontRenderer.drawString(GameScreen.graphics,""+Game.money,3,my+cH, 4 | 64);
	
		//Item title
		FontRenderer.drawString(GameScreen.graphics,Shop.itemNames[selected],FontRenderer.getStringWidth(Game.shopTitle)+12,Backdrop.hudTop + 14+3,20);
		
		//Price
		FontRenderer.drawString(GameScreen.graphics,""+prices[selected],GameScreen.screenWidth-3,my+cH, 8 | 64);
		
		//Item image
		pic = Shop.shopSheet.getPicture(iconNames[selected]);
		// The icon is centered horizontally between the item name column and the price divider,
		// and vertically in the bottom row.
		int sX = FontRenderer.getStringWidth(Game.shopTitle)+12,
		sY = my+((GameScreen.screenHeight-my-pic.height)>>1);
		sX += ((GameScreen.screenWidth-FontRenderer.getStringWidth("00000")-6-sX-pic.width)>>1);
		pic.draw(sX,sY);
		
		// Armour and fuel icons get a text label centered on top of them.
		if (selected == Shop.armour1 || selected == Shop.armour2 || selected == Shop.armour3) {
			Picture text = Game.shopResources.getPicture("armourText.png");
			text.draw(sX+((pic.width-text.width)>>1),sY+((pic.height-text.height)>>1));
		}
		else if (selected == Shop.fuelModule) {
			Picture text = Game.shopResources.getPicture("fuelText.png");
			text.draw(sX+((pic.width-text.width)>>1),sY+((pic.height-text.height)>>1));
		}
		
		//Item overlay gfx
		if (owned[Shop.armour1])
			drawItemOverlay(Shop.armour1,x,y);
		if (owned[Shop.armour2])
			drawItemOverlay(Shop.armour2,x,y);
		if (owned[Shop.armour3])
			drawItemOverlay(Shop.armour3,x,y);
		if (owned[Shop.cannonDouble])
			drawItemOverlay(Shop.cannonDouble,x,y);
		if (owned[Shop.cannonDouble45])
			drawItemOverlay(Shop.cannonDouble45,x,y);
		if (owned[Shop.extraBombModule])
			drawItemOverlay(Shop.extraBombModule,x,y);
		if (owned[Shop.fuelModule])
			drawItemOverlay(Shop.fuelModule,x,y);
		if (owned[Shop.extraMissileModule])
			drawItemOverlay(Shop.extraMissileModule,x,y);
		if (owned[Shop.missileSelfGuided])
			drawItemOverlay(Shop.missileSelfGuided,x,y);
		if (owned[Shop.superBomb])
			drawItemOverlay(Shop.superBomb,x,y);
		
		// The selected item is drawn last, over the owned ones, as a preview whether or not it is
		// owned.
		drawItemOverlay(selected,x,y);
	}
	
	/**
	 * Places one item's overlay at a fixed offset from the back picture's top-left x,y. Armour 2
	 * and 3 and cannonDouble45 draw the same picture two or three times at the same spot.
	 */
	public static void drawItemOverlay(int type, int x, int y) {
		Picture pic = Shop.shopSheet.getPicture(Shop.overlayNames[type]);
		int x2 = 0, y2 = 0;
		switch (type) {
			case Shop.armour1:
				x2 = 65; y2 = 65;
				pic.draw(x2+x,y2+y);
				break;
			case Shop.armour2:
				x2 = 65; y2 = 65;
				pic.draw(x2+x,y2+y);
				pic.draw(x2+x,y2+y);
				break;
			case Shop.armour3:
				x2 = 65; y2 = 65;
				pic.draw(x2+x,y2+y);
				pic.draw(x2+x,y2+y);
				pic.draw(x2+x,y2+y);
				break;
			case Shop.cannonDouble:
				x2 = 156; y2 = 137;
				pic.draw(x2+x,y2+y);
				break;
			case Shop.cannonDouble45:
				x2 = 156; y2 = 137;
				pic.draw(x2+x,y2+y);
				pic.draw(x2+x,y2+y);
				break;
			case Shop.extraBombModule:
				x2 = 141; y2 = 113;
				pic.draw(x2+x,y2+y);
				break;
			case Shop.fuelModule:
				x2 = 146; y2 = 62;
				pic.draw(x2+x,y2+y);
				break;
			case Shop.extraMissileModule:
				x2 = 126; y2 = 106;
				pic.draw(x2+x,y2+y);
				break;
			case Shop.missileSelfGuided:
				x2 = 87; y2 = 110;
				pic.draw(x2+x,y2+y);
				break;
			case Shop.superBomb:
				x2 = 108; y2 = 111;
				pic.draw(x2+x,y2+y);
				break;
		}

	}
	
	public static void loadShopResources() {
		try {
			// An exception ends loading and leaves the remaining fields as they were.
			Shop.shopSheet = new PictureBank("/res/shop");
			Backdrop.backdropTiles = GameLib.loadImage("/res/hs_tile");
		} catch (Exception E) { }
	}

	/**
	 * Keys run from SHOP_IT_0 to SHOP_IT_9 in item index order.
	 */
	public static void loadItemNames() { //Load the shop item names from the game texts
		for (int i = 0; i < Shop.itemNames.length; i++)
			Shop.itemNames[i] = GameLib.getText("SHOP_IT_"+i);
	}

	public static void updateShop() {

		// The key flags are cleared here, so one press buys at most once.
		if (KeyState.leftSoftHeld || KeyState.key5Held) {
			KeyState.leftSoftHeld = false;
			KeyState.key5Held = false;
			// Only an item that is unowned and affordable is bought.
			if (Shop.owned[Shop.selected] == false && Shop.prices[Shop.selected] <= Game.money) {
				switch (Shop.selected) {
					// Armour levels are cumulative, so buying level 3 also marks levels 1 and 2
					// owned.
					case Shop.armour3:
						Shop.owned[Shop.armour1] = Shop.owned[Shop.armour2] = Shop.owned[Shop.armour3] = true;
						break;
					case Shop.armour2:
						Shop.owned[Shop.armour1] = Shop.owned[Shop.armour2] = true;
						break;
					case Shop.armour1:
						Shop.owned[Shop.armour1] = true;
						break;
					// Double canon and Double canon 45
					case Shop.cannonDouble:
						Shop.owned[Shop.cannonDouble] = true;
						Shop.owned[Shop.cannonDouble45] = false;
						break;
					case Shop.cannonDouble45:
						Shop.owned[Shop.cannonDouble] = false;
						Shop.owned[Shop.cannonDouble45] = true;
						break;
					// Missles and SG Missiles
					case Shop.extraMissileModule: 
						Shop.owned[Shop.extraMissileModule] = true;
						Shop.owned[Shop.missileSelfGuided] = false;
						break;
					case Shop.missileSelfGuided:
						Shop.owned[Shop.extraMissileModule] = false;
						Shop.owned[Shop.missileSelfGuided] = true;
						break;
					// And all other standard cases
					default:
						Shop.owned[Shop.selected] = true;
						break;
				}
				// The switch does not change selected, so the bought item's price is the one
				// charged.
				Game.money -= Shop.prices[Shop.selected];
				// Setting key6Held makes the step-right block below move the selection off the
				// item just bought, within this same call.
				KeyState.key6Held = true;
			}
		}

		if (KeyState.rightSoftHeld) { //Exit shop
			// Opened from the menu, the shop returns there; from anywhere else it goes to play.
			if (Game.menuState == Game.MENU)
				Game.setState(Game.menuState);
			else
				Game.setState(Game.PLAY);
			KeyState.rightSoftHeld = false;
		}

		if (KeyState.key6Held) { //Loop right selecting shop items
			Shop.selected++;
			if (Shop.selected >= Shop.itemNames.length) {
				Shop.selected = 0;
			}
			// Owned items are skipped, so the selection only rests on items still for sale.
			while (Shop.owned[Shop.selected]) {
				Shop.selected++;
				if (Shop.selected == Shop.itemNames.length) {
					Shop.selected = 0;
				} 
			}
			KeyState.key6Held = false;
		}

		// Works like the step right but moves down, wrapping from 0 to the last item.
		if (KeyState.key4Held) {  //Loop left selecting shop items
			Shop.selected--;
			if (Shop.selected < 0) {
				Shop.selected = Shop.itemNames.length - 1;
			}
			
			while (Shop.owned[Shop.selected]) {
				Shop.selected--;
				if (Shop.selected < 0) {
					Shop.selected = Shop.itemNames.length - 1;
				}
			}
			KeyState.key4Held = false;
		}
	}
}
