/*
 * JUnit tests that drive the shop screen, the HUD panel and the font renderer through the
 * emulator. Before each test, openShop starts the emulator, resets the shop and enters the shop
 * state. Tests then send key codes through key() and check the shop's static fields, or draw a
 * frame and check screen pixels with shows(). All of this state is static, so each test depends on
 * that reset.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class ShopTest {
	static final int WHITE = 0xffffff;

	/**
	 * Each test starts in the shop after resetShop, so ownership, money checks and the selection
	 * don't carry over from an earlier test.
	 */
	@Before
	public void openShop() throws Exception {
		Emulator.start();
		Game.setState(Game.MENU);
		Shop.resetShop();
		Game.setState(Game.SHOP);
	}

	/**
	 * One press is always followed by exactly one update, so each call is one step of input
	 * handling.
	 */
	static void key(int keyCode) {
		Emulator.press(keyCode);
		Emulator.game.update();
	}

	/**
	 * Scans the half-open rectangle from (x0,y0) up to but not including (x1,y1) and stops at the
	 * first match; an empty range returns false.
	 */
	static boolean shows(int colour, int x0, int y0, int x1, int y1) {
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				if (Emulator.pixel(x, y) == colour) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void armour3MarksAllLevelsAndTheSelectionMovesOn() {
		// The assertions expect this purchase to use up exactly all of this money.
		Game.money = 9000;
		Shop.selected = Shop.armour3;
		key(53);
		assertTrue(Shop.owned[Shop.armour1] && Shop.owned[Shop.armour2] && Shop.owned[Shop.armour3]);
		assertEquals(0, Game.money);
		assertEquals(Shop.superBomb, Shop.selected);
	}

	@Test
	public void unaffordableItemIsRefused() {
		Game.money = 999;
		// With 999 the purchase must change nothing, including the default selection,
		// cannonDouble.
		key(-7);
		assertFalse(Shop.owned[Shop.cannonDouble]);
		assertEquals(999, Game.money);
		assertEquals(Shop.cannonDouble, Shop.selected);
	}

	@Test
	public void cannonsAndMissileKindsExcludeEachOther() {
		Game.money = 100000;
		// The first press buys the default cannonDouble and moves on to cannonDouble45; the second
		// buys that, which removes cannonDouble.
		key(53);
		key(53);
		assertFalse(Shop.owned[Shop.cannonDouble]);
		assertTrue(Shop.owned[Shop.cannonDouble45]);
		Shop.selected = Shop.missileSelfGuided;
		key(53);
		Shop.selected = Shop.extraMissileModule;
		key(53);
		assertTrue(Shop.owned[Shop.extraMissileModule]);
		assertFalse(Shop.owned[Shop.missileSelfGuided]);
	}

	@Test
	public void browsingSkipsOwnedItemsBothWays() {
		// Both owned items must be stepped over, forward from cannonDouble to fuelModule and then
		// back twice.
		Shop.owned[Shop.cannonDouble45] = Shop.owned[Shop.extraBombModule] = true;
		key(54);
		assertEquals(Shop.fuelModule, Shop.selected);
		key(52);
		assertEquals(Shop.cannonDouble, Shop.selected);
		key(52);
		assertEquals(Shop.superBomb, Shop.selected);
	}

	static int colour(Image image) {
		int[] rgb = new int[1];
		// Reads only the top-left pixel and masks off alpha so the result compares with
		// Emulator.pixel.
		image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		return rgb[0] & 0xffffff;
	}

	static int colour(String picture) {
		return colour(Shop.shopSheet.getPicture(picture).image);
	}

	@Test
	public void shopScreenDrawsItsPicturesAndTexts() {
		Shop.owned[Shop.armour1] = true;
		Shop.selected = Shop.fuelModule;
		Emulator.game.draw();
		Picture back = Shop.shopSheet.getPicture("back.png");
		int x = GameScreen.screenWidth - back.width;
		// Shift binds looser than minus, so this is (hudTop + 14 - height) / 2; with 200 and 120
		// it gives 40.
		int y = Backdrop.hudTop + 14 - back.height >> 1;
		assertEquals(colour("back.png"), Emulator.pixel(x + 1, y + 1));
		assertEquals("owned", colour("_armour.png"), Emulator.pixel(x + 66, y + 66));
		assertEquals("selected", colour("_fuelModule.png"), Emulator.pixel(x + 147, y + 63));
		int band = Backdrop.hudTop + 14;
		int w = GameScreen.screenWidth;
		int h = GameScreen.screenHeight;
		assertTrue("backdrop", shows(colour(Backdrop.backdropTiles), 0, band, w, h));
		assertTrue("title", shows(WHITE, 0, band, FontRenderer.getStringWidth(Game.shopTitle) + 3, band + 14));
		assertTrue("icon", shows(colour("fuelModule.png"), 0, band, w, h));
		assertTrue("fuel text", shows(colour(Game.shopResources.getPicture("fuelText.png").image), 0, band, w, h));
		// Leaving the shop must release its sprite sheet.
		Game.setState(Game.MENU);
		assertNull("unloaded on leaving", Shop.shopSheet);
	}

	@Test
	public void hudShowsCountsAndBarsThatDrain() throws Exception {
		Game game = Emulator.newGame();
		int top = GameScreen.screenHeight - HudPanel.getPanelHeight();
		game.draw();
		assertEquals(colour(HudPanel.panelImage), Emulator.pixel(0, GameScreen.screenHeight - 1));
		assertTrue("hit points", shows(WHITE, 31, top + 12, 45, top + 24));
		assertEquals(0x789069, Emulator.pixel(69, top + 9));
		Game.player.fuel -= 1000;
		Game.player.bombs = 4;
		// The bar widths are checked only after ten updates, when the assertions expect them to
		// have reached their targets.
		for (int i = 0; i < 10; i++) {
			HudPanel.update();
		}
		// Integer division, for example 45 segments gives 100 fuel per segment, so losing 1000
		// leaves 35.
		assertEquals(HudPanel.barSegments - 1000 / (4500 / HudPanel.barSegments), HudPanel.fuelBarWidth);
		assertEquals(4 * (HudPanel.barMaxLength / 8), HudPanel.ammoBarWidth);
		game.draw();
		assertEquals(colour(HudPanel.panelImage), Emulator.pixel(69 + HudPanel.fuelBarWidth, top + 9));
		HudPanel.fuelBarWidth = 5;
		boolean red = false;
		// A short bar blinks, so several frames are drawn and red only has to appear in one.
		for (int i = 0; i < 13; i++) {
			game.draw();
			red |= Emulator.pixel(69, top + 9) == 0x892c19;
		}
		assertTrue("short fuel blinks red", red);
	}

	@Test
	public void fontDrawsTextWithItsAlignments() {
		Graphics g = GameScreen.graphics;
		int w = FontRenderer.getStringWidth("SHOP");
		int h = FontRenderer.getFontHeight();
		// RIGHT and HCENTER from Graphics, each with BASELINE; lefts holds the left edge each one
		// should give at x = 100.
		int[] aligns = {8 | 64, 1 | 64};
		int[] lefts = {100 - w, 100 - w / 2};
		for (int i = 0; i < aligns.length; i++) {
			g.setColor(0);
			g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			FontRenderer.drawString(g, "shop", 100, 50, aligns[i]);
			assertTrue(shows(WHITE, lefts[i], 50 - h / 2, lefts[i] + w, 50 + h / 2));
			// No white may appear left of, right of or below the expected text box.
			assertFalse(shows(WHITE, 0, 0, lefts[i], 100));
			assertFalse(shows(WHITE, lefts[i] + w, 0, GameScreen.screenWidth, 100));
			assertFalse(shows(WHITE, 0, 50 + h / 2 + 1, GameScreen.screenWidth, 100));
		}
	}
}
