/*
 * Checks Game's screen flow: startup to the menu, the menu to play or the shop and back, a lost
 * life through the shop into the next life, game over back to the menu, play held on a hidden
 * canvas, and sounds. Emulator.start runs startApp once and stops the loop thread, so the tests
 * call Game.update or Emulator.turn themselves. Static state carries over between tests, so each
 * test first forces a known state with Emulator.start, setState or newGame.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GameTest {

	@Test
	public void startReachesMenuWithFontAndItemNames() throws Exception {
		Emulator.start();
		assertEquals(Game.MENU, Game.state);
		// Layout numbers used in the other tests rely on this 176 by 220 screen of the default
		// device.
		assertEquals(176, GameScreen.screenWidth);
		assertEquals(220, GameScreen.screenHeight);
		// Item names come from texts.txt rather than from a fixed English string.
		assertEquals(GameLib.getText("SHOP_IT_0"), Shop.itemNames[0]);
		assertNotEquals("Double canon", Shop.itemNames[0]);
		assertTrue(FontRenderer.getStringWidth("PLAY") > 0);
	}

	@Test
	public void menuChoosesPlayOrShopAndTheShopReturnsToIt() throws Exception {
		Game game = Emulator.start();
		Game.setState(Game.MENU);
		Game.menuIndex = 0;
		// Game.update treats key2Held and key8Held alike and sets menuIndex to 1 - menuIndex.
		Emulator.press(56);
		game.update();
		assertEquals(1, Game.menuIndex);
		Emulator.press(53);
		game.update();
		assertEquals(Game.SHOP, Game.state);
		assertEquals(Game.MENU, Game.menuState);
		assertFalse("keys are cleared on a change of screen", KeyState.key5Held);
		// Key code -6 leaves the shop for menuState, which is the menu here.
		Emulator.press(-6);
		game.update();
		assertEquals(Game.MENU, Game.state);
		// Toggling back to index 0 makes the next 53 start a game with full lives and three hit
		// points.
		Emulator.press(50);
		game.update();
		Emulator.press(53);
		game.update();
		assertEquals(Game.PLAY, Game.state);
		assertEquals(Player2.START_LIVES, Game.player.livesLeft);
		assertEquals(3, Game.player.hitPoints);
		assertTrue(Level.enemyCount > 0);
	}

	@Test
	public void lostLifeOpensShopAndNextLifeHasWhatWasBought() throws Exception {
		Game game = Emulator.newGame();
		Player2 player = Game.player;
		// This leftover missile must be gone in the next life: startLife empties the sprites and
		// Level.load adds back only pickups.
		Game.addSprite(new Missile(new Vector2(player.position), new Vector2(), true));
		player.position.x = 100 << 16;
		Game.camera.x = 50 << 16;
		// Putting the ship at the bottom edge of the level ends the life in one turn and sets
		// phase to 0.
		player.position.y = Level.levelHeight << 16;
		Emulator.turn(1);
		assertFalse(player.alive);
		assertEquals(0, Game.phase);
		// Within 30 turns the death leads to the shop with transition still set and menuState
		// PLAY, so leaving the shop runs startLife.
		for (int i = 0; i < 30 && Game.state == Game.PLAY; i++) {
			Emulator.turn(1);
		}
		assertEquals(Game.SHOP, Game.state);
		assertTrue(Game.transition);
		assertEquals(Game.PLAY, Game.menuState);
		// 1000 money is enough for the 53 press to buy the double cannon, which gives shotType 1
		// in the next life.
		Game.money = 1000;
		Emulator.press(53);
		game.update();
		assertTrue(Shop.owned[Shop.cannonDouble]);
		Emulator.press(-6);
		game.update();
		assertEquals(Game.PLAY, Game.state);
		assertTrue(player.alive);
		assertEquals(1, player.shotType);
		// 0x100000 is 16 pixels in 16.16, the start position; startLife also puts the camera back
		// at 0.
		assertEquals(0x100000, player.position.x);
		assertEquals(0, Game.camera.x);
		for (int i = 0; i < Game.sprites.size(); i++) {
			assertTrue(Game.sprites.elementAt(i) instanceof PowerUp);
		}
	}

	@Test
	public void lastLifeShowsGameOverThenMenu() throws Exception {
		Game game = Emulator.newGame();
		// With one life and no hit points left, this hit ends the last life.
		Game.player.livesLeft = 1;
		Game.player.hitPoints = 0;
		Game.player.onHit(Level.enemies[0]);
		assertEquals(0, Game.player.livesLeft);
		for (int i = 0; i < 100 && Game.state == Game.PLAY; i++) {
			Emulator.turn(1);
		}
		assertEquals(Game.GAME_OVER, Game.state);
		assertTrue(Game.gameOver);
		Emulator.turn(1);
		assertEquals(Game.GAME_OVER, Game.state);
		// Moving stateTime back past GAME_OVER_TIME lets the next update return to the menu
		// without waiting three seconds.
		Game.stateTime -= Game.GAME_OVER_TIME + 1;
		game.update();
		assertEquals(Game.MENU, Game.state);
	}

	@Test
	public void hiddenCanvasHoldsPlayUntilAKey() throws Exception {
		Emulator.newGame();
		// After the canvas is hidden and shown again, play stays paused: three turns burn no fuel,
		// and the key turn unpauses and then burns two.
		GameScreen.canvas.hideNotify();
		assertTrue(GameLib.hidden);
		GameScreen.canvas.showNotify();
		int fuel = Game.player.fuel;
		Emulator.turn(3);
		assertEquals(fuel, Game.player.fuel);
		Emulator.press(53);
		Emulator.turn(1);
		assertEquals(fuel - 2, Game.player.fuel);
	}

	@Test
	public void eventsPlayTheirSounds() throws Exception {
		Emulator.start();
		// These are the ids sendEvent is called with; the poll of 400 steps of 5 ms gives playback
		// about two seconds to start.
		int[] sent = {5, 6, 8, 11, 12, 13};
		for (int i = 0; i < sent.length; i++) {
			assertNotNull("sound " + sent[i], GameLib.sound.players[sent[i]]);
		}
		Game.sendEvent(6, 1);
		boolean played = false;
		for (int i = 0; i < 400 && !played; i++) {
			played = GameLib.sound.isPlaying();
			Thread.sleep(5);
		}
		assertTrue(played);
	}
}
