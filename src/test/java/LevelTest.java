/*
 * Checks Level against its resource file, enemy fire and steering, and pickups. The first test
 * reads level.txt again with a BufferedReader. It compares each character's tile and the counts of
 * enemies and pickups with what Level.load built, then draws the play screen and compares pixels.
 * The other tests move Level.enemies[0] and the ship to fixed spots and step Enemy.update,
 * Tank.update or Game.update directly.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.junit.Test;

public class LevelTest {

	@Test
	public void levelComesFromItsFileAndIsDrawnWhereTheCameraLooks() throws Exception {
		Game game = Emulator.newGame();
		BufferedReader in = new BufferedReader(new InputStreamReader(Level.class.getResourceAsStream("/res/level.txt")));
		ArrayList<String> rows = new ArrayList<String>();
		for (String row = in.readLine(); row != null; row = in.readLine()) {
			rows.add(row);
		}
		int enemies = 0;
		int pickups = 0;
		for (int y = 0; y < rows.size(); y++) {
			for (int x = 0; x < rows.get(y).length(); x++) {
				char c = rows.get(y).charAt(x);
				// Only '#' becomes a blocked tile; E, F and B leave sky behind them.
				assertEquals(c == '#' ? 1 : 0, Level.tileAt(x, y));
				enemies += c == 'E' ? 1 : 0;
				pickups += c == 'F' || c == 'B' ? 1 : 0;
			}
		}
		assertEquals(enemies, Level.enemyCount);
		// After newGame the sprite list holds only the pickups that Level.load added.
		assertEquals(pickups, Game.sprites.size());
		assertEquals(0, Level.tileAt(-1, rows.size() - 1));
		assertEquals(rows.size() * Level.TILE, Level.levelHeight);
		assertTrue(Level.levelHeight <= Backdrop.hudTop);

		int column = rows.get(0).indexOf('#');
		// The camera sits 8 pixels left of the first ground tile in row 0, so screen pixel (12, 4)
		// lies inside that tile.
		Game.camera.x = column * Level.TILE - 8 << 16;
		game.draw();
		assertEquals(Emulator.pixel(8, 150), Emulator.pixel(12, 4));
		assertNotEquals(Emulator.pixel(40, 40), Emulator.pixel(12, 4));
	}

	@Test
	public void enemyShootsOnlyWhileAliveAndInView() throws Exception {
		Emulator.newGame();
		Enemy enemy = Level.enemies[0];
		// With the camera at 0, x 400 is outside the range where the enemy fires (between camera.x
		// and camera.x plus 176 minus its width), so these updates launch nothing.
		enemy.position.x = 400 << 16;
		for (int i = 0; i < Enemy.FIRE_DELAY; i++) {
			enemy.update();
		}
		assertEquals(0, FlightTest.count(Tank.class));
		// In view, fireTimer counts down from FIRE_DELAY / 2 = 30: the 30th update fires and
		// resets it to 60, and the remaining 30 leave it at 30, so there is one missile.
		enemy.position.x = 100 << 16;
		for (int i = 0; i < Enemy.FIRE_DELAY; i++) {
			enemy.update();
		}
		assertEquals(1, FlightTest.count(Tank.class));
		Tank tank = (Tank) FlightTest.last();
		assertEquals(18, tank.type);
		assertFalse(tank.chasing);
		// onHit sets type 0, so 120 further updates launch nothing.
		enemy.onHit(tank);
		for (int i = 0; i < 2 * Enemy.FIRE_DELAY; i++) {
			enemy.update();
		}
		assertEquals(1, FlightTest.count(Tank.class));
	}

	@Test
	public void enemyMissileSteersAtTheShipAndCostsAHitPoint() throws Exception {
		Emulator.newGame();
		Player2 player = Game.player;
		Enemy enemy = Level.enemies[0];
		// The ship is 20 pixels left of the enemy and 40 pixels above it; the missile must turn
		// from direction 2 to reach it, and the hit vibrates the device for 500 ms.
		enemy.position.set(150 << 16, 128 << 16);
		player.position.set(130 << 16, 88 << 16);
		for (int i = 0; i < Enemy.FIRE_DELAY; i++) {
			enemy.update();
		}
		Tank tank = (Tank) FlightTest.last();
		for (int i = 0; i < 100 && tank.type == 18; i++) {
			tank.update();
		}
		assertTrue(tank.direction != 2);
		assertEquals(13, tank.type);
		assertEquals(2, player.hitPoints);
		assertEquals(500, Emulator.vibration);
	}

	@Test
	public void pickupsOfTheLevelRefillFuelAndBombs() throws Exception {
		Game game = Emulator.newGame();
		Player2 player = Game.player;
		Shop.owned[Shop.fuelModule] = true;
		player.fuel = 100;
		player.bombs = 0;
		int pickups = Game.sprites.size();
		// Each pass moves the ship onto the sprite at index 0 and runs one update; collecting it
		// removes it, so the next pickup moves up to index 0.
		for (int i = 0; i < 2; i++) {
			PowerUp pickup = (PowerUp) Game.sprites.elementAt(0);
			player.position.set(pickup.position.x, pickup.position.y);
			Game.camera.x = pickup.position.x - (20 << 16);
			game.update();
		}
		assertEquals("9000 with shop item 3, less two turns of burn", 9000 - 4, player.fuel);
		// The second pickup refills bombs from 0 to 8.
		assertEquals(8, player.bombs);
		assertEquals(pickups - 2, Game.sprites.size());
	}
}
