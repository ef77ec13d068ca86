/*
 * Draws the bottom status panel with hit points, bomb and special counts, the super bomb state,
 * and fuel and ammo bars. init sizes the bars from the player's current fuel and bombs, update
 * shrinks or refills them, and draw paints them, blinking a bar red while it is short.
 * loadResources must set the images before draw or getPanelHeight give real values.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HudPanel {
	public static Image panelImage;
	public static Picture superBombIcon;
	public static Picture superBombText1;
	public static Picture superBombText2;

	public static final int barThickness = 4;
	public static final int barSegments = 37;
	public static final int blinkThreshold = 12;
	public static final int barPadding = 4;
	public static final int barMaxLength = 27;
	public static final int blinkLimit = 13;

	public static int blinkTimerA = 0, blinkTimerB = 0;
	public static int fuelBarWidth, unitsToDrain, lastFuelMax;
	public static int ammoBarWidth, pixelsPerBomb, lastAmmoMax;

	public static void init() {
		// With 370 fuel, each of the 37 pixels stands for 10 units.
		unitsToDrain = Game.player.fuel/barSegments;
		lastFuelMax = Game.player.fuel;
		fuelBarWidth = barSegments;
		// Integer division: 27 pixels over 5 bombs gives 5 pixels each, and zero ammo would
		// throw.
		pixelsPerBomb = barMaxLength/Game.player.bombs;
		lastAmmoMax = Game.player.bombs;
		ammoBarWidth = barMaxLength;
	}

	public static void update() {
  	// At most one pixel goes per call. With lastFuelMax 370 and fuel 359, the gap 11 exceeds 10,
  	// so the bar drops to 36 and lastFuelMax to 360. Any rise above lastFuelMax rescales the bar
  	// to full.
  	if (lastFuelMax - Game.player.fuel > unitsToDrain) {
  		fuelBarWidth--;

  		lastFuelMax -= unitsToDrain;
  	}
		else if (lastFuelMax < Game.player.fuel) {
  		unitsToDrain = Game.player.fuel/barSegments;
  		lastFuelMax = Game.player.fuel;
  		fuelBarWidth = barSegments;
		}

		if (fuelBarWidth < 0)
			fuelBarWidth = 0;

		if (lastAmmoMax != Game.player.bombs) { //Were bombs dropped?
  		lastAmmoMax = Game.player.bombs;
  		// The ammo bar is recomputed from the per-bomb width fixed in init, so it may stay
  		// shorter than barMaxLength even when full.
  		ammoBarWidth = lastAmmoMax * pixelsPerBomb;
		}

		if (ammoBarWidth < 0) //Just in case!?
			ammoBarWidth = 0;
	}

	public static void draw() {
		GameScreen.graphics.drawImage(panelImage,0,GameScreen.screenHeight,Graphics.LEFT|Graphics.BOTTOM);
		// The panel is anchored to the bottom, so pY is its top edge, and every text and bar
		// position is relative to it.
		int pY = GameScreen.screenHeight - panelImage.getHeight();
		Game.drawText(String.valueOf(Game.player.hitPoints),31,pY+12);
		Game.drawText(String.valueOf(Game.player.bombs),147,pY+24);
		Game.drawText(String.valueOf(Game.player.specialCount),147,pY+7);
		if (Game.player.smartBombReady) {
			superBombIcon.draw(61,pY+19);
			superBombText2.draw(64+superBombIcon.width,pY+19);
		}
		else
			superBombText1.draw(64+superBombIcon.width,pY+19);
		GameScreen.graphics.setColor(0x789069);
  	if (fuelBarWidth < blinkThreshold) { //Blink when the fuel bar is low
  		// The timer counts draws. Counts 7 to 11 paint the bar red, and the timer wraps to 0 after
  		// reaching 13, giving a 13-frame blink cycle.
  		blinkTimerA++;
  		if (blinkTimerA > 6 && blinkTimerA < blinkThreshold)
  			GameScreen.graphics.setColor(0x892c19);
  		if (blinkTimerA > blinkThreshold) blinkTimerA = 0;
  	}
  	GameScreen.graphics.fillRect(69,pY+8,fuelBarWidth,barThickness);

		GameScreen.graphics.setColor(0x789069);
  	// The ammo bar blinks below 13 pixels, using the same timing thresholds with its own timer.
  	if (ammoBarWidth < blinkLimit) {
  		blinkTimerB++;
  		if (blinkTimerB > 6 && blinkTimerB < blinkThreshold)
  			GameScreen.graphics.setColor(0x892c19);
  		if (blinkTimerB > blinkThreshold) blinkTimerB = 0;
  	}
  	GameScreen.graphics.fillRect(9,pY+25,ammoBarWidth,barThickness);

  	//Draw bar ends
  	GameScreen.graphics.setColor(0xcbd4c5);
  	// The light one-pixel mark sits on each bar's last column, or just left of the bar's start
  	// when its width is 0.
  	GameScreen.graphics.fillRect(69+fuelBarWidth-1,pY+8,1,barThickness);
		GameScreen.graphics.fillRect(9+ammoBarWidth-1,pY+25,1,barThickness);
	}

   public static int getPanelHeight() {
      int pHeight = 0;
      // Returns 0 if reading the height throws, as it does while panelImage is still null.
      try {
         pHeight = panelImage.getHeight();
      } catch (Exception E) {}
      return pHeight;
   }

   public static void loadResources(PictureBank stripA, PictureBank stripB) {
   	try {
   		// An exception stops the remaining assignments and leaves those fields as they were.
   		panelImage = GameLib.loadImage("/res/panel");
   		superBombIcon = stripA.getPicture("superBombIcon.png");
   		superBombText1 = stripB.getPicture("sBomb_txt1.png");
   		superBombText2 = stripB.getPicture("sBomb_txt2.png");
   	} catch (Exception E) { }
   }
}
