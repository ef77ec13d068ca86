/*
 * Drives a fresh game from Emulator.newGame and checks flight, fuel, ground damage, the gun, bombs
 * and missiles by reading Player2, Game.sprites and Level.enemies. Some tests step a whole turn
 * with Emulator.turn (update, then draw). Others call player.update or tank.update alone, so only
 * that object moves and its shots stay in the list unspent. To test an upgrade, a test sets a
 * Shop.owned flag and then calls player.reset before checking the upgrade's effect.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class FlightTest {

	/**
	 * Blast extends Missile, so count(Missile.class) includes bombs as well as gun shots.
	 */
	static int count(Class kind) {
		int n = 0;
		for (int i = 0; i < Game.sprites.size(); i++) {
			if (kind.isInstance(Game.sprites.elementAt(i))) {
				n++;
			}
		}
		return n;
	}

	/**
	 * addSprite appends, so this is the newest sprite; Vector.lastElement throws if the list is
	 * empty.
	 */
	static Sprite last() {
		return (Sprite) Game.sprites.lastElement();
	}

	@Test
	public void arrowsFlyTheShipAndTheCameraFollows() throws Exception {
		Emulator.newGame();
		Player2 player = Game.player;
		int fuel = player.fuel;
		// Key code 54 stays held for all 30 turns, which cost two fuel per turn: 30 turns take 60.
		Emulator.press(54);
		Emulator.turn(30);
		assertEquals(fuel - 60, player.fuel);
		assertTrue(player.frame == Game.playerFrames[2] || player.frame == Game.playerFrames[3]);
		assertTrue(Game.camera.x > 0);
		// The camera keeps the ship half a screen from its left edge: on the 176-pixel screen,
		// camera.x is the ship's x minus 88 << 16.
		assertEquals(player.position.x - (GameScreen.screenWidth >> 1 << 16), Game.camera.x);
		assertEquals("no speed beyond MAX_SPEED", Player2.MAX_SPEED, player.velocity.x);
		// Each loop turn replays key events before its update, so the test replays the release by
		// hand.
		GameScreen.canvas.keyReleased(54);
		GameScreen.replayKeyEvent();
		// One turn lets the release take effect before x is sampled.
		Emulator.turn(1);
		int x = player.position.x;
		Emulator.turn(5);
		assertEquals("the ship stops when the key is released", x, player.position.x);
		// Puts the ship 200 pixels behind the camera; one turn must bring it back to camera.x.
		player.position.x = Game.camera.x - (200 << 16);
		Emulator.turn(1);
		assertEquals("the ship cannot fall behind the camera", Game.camera.x, player.position.x);
	}

	@Test
	public void emptyTankFallsAndGroundCostsHitPoints() throws Exception {
		Emulator.newGame();
		Player2 player = Game.player;
		// With an empty tank, two turns leave the fall speed at MAX_SPEED plus one wind step of
		// 0x800.
		player.fuel = 0;
		Emulator.turn(2);
		assertEquals(Player2.MAX_SPEED + Game.wind.y, player.velocity.y);
		player.reset();
		// At 140 pixels down the ship meets ground: the first turn takes one of its three hit
		// points, and three more end this life.
		player.position.y = 140 << 16;
		Emulator.turn(1);
		assertEquals(2, player.hitPoints);
		Emulator.turn(3);
		assertFalse(player.alive);
		assertEquals(Player2.START_LIVES - 1, player.livesLeft);
	}

	@Test
	public void gunFiresThreeVolleysThenCoolsDown() throws Exception {
		Emulator.newGame();
		Player2 player = Game.player;
		// Setting key5Held directly skips key events, so fire stays held for every update below.
		KeyState.key5Held = true;
		// Only player.update runs, so the shots are never moved or spent: 25 updates leave three
		// and the 26th adds a fourth.
		for (int turn = 1; turn <= 25; turn++) {
			player.update();
		}
		assertEquals(3, count(Missile.class));
		player.update();
		assertEquals(4, count(Missile.class));

		// player.reset leaves Game.sprites alone, so one double-cannon update takes the count from
		// 4 to 6, with the pair 5 pixels apart vertically.
		Shop.owned[Shop.cannonDouble] = true;
		player.reset();
		player.update();
		assertEquals(6, count(Missile.class));
		assertEquals(5 << 16, last().position.y - ((Sprite) Game.sprites.elementAt(Game.sprites.size() - 2)).position.y);

		Shop.owned[Shop.cannonDouble] = false;
		// The newest shot heads right and down, and the one before it has the same vertical speed
		// with the opposite sign.
		Shop.owned[Shop.cannonDouble45] = true;
		player.reset();
		player.update();
		Missile down = (Missile) last();
		assertTrue(down.velocity.x > 0 && down.velocity.y > 0);
		assertEquals(-down.velocity.y, ((Missile) Game.sprites.elementAt(Game.sprites.size() - 2)).velocity.y);
	}

	@Test
	public void shotDestroysTheEnemyItMeets() throws Exception {
		Emulator.newGame();
		Player2 player = Game.player;
		Enemy enemy = Level.enemies[0];
		// The first enemy sits 60 pixels ahead at the ship's height, in the path of a straight
		// shot.
		enemy.position.set(player.position.x + (60 << 16), player.position.y);
		int money = Game.money;
		KeyState.key5Held = true;
		Emulator.turn(1);
		KeyState.key5Held = false;
		// Bounded at 20 turns so that a miss fails the assertion instead of looping; the hit pays
		// REWARD and spends the shot, and Game.update then removes it.
		for (int i = 0; i < 20 && enemy.type != 0; i++) {
			Emulator.turn(1);
		}
		assertEquals(0, enemy.type);
		assertEquals(money + Enemy.REWARD, Game.money);
		assertEquals(0, count(Missile.class));
	}

	@Test
	public void bombFallsOnTheEnemyBelowOnePer30Turns() throws Exception {
		Emulator.newGame();
		Player2 player = Game.player;
		// Key code 35 and one turn leave 7 bombs; key code 55 a turn later changes nothing.
		Emulator.press(35);
		Emulator.turn(1);
		assertEquals(7, player.bombs);
		Emulator.press(55);
		Emulator.turn(1);
		assertEquals("one bomb per 30 turns", 7, player.bombs);
		Blast bomb = (Blast) last();
		int y = bomb.position.y;
		Emulator.turn(10);
		// Blast adds Game.wind, whose y is positive, to its velocity on every update, so after ten
		// turns it is falling.
		assertTrue(bomb.velocity.y > 0 && bomb.position.y > y);
		Enemy enemy = Level.enemies[0];
		// The enemy is placed 6 pixels below the bomb, so the falling bomb overlaps it within a
		// few turns.
		enemy.position.set(bomb.position.x, bomb.position.y + (6 << 16));
		for (int i = 0; i < 20 && enemy.type != 0; i++) {
			Emulator.turn(1);
		}
		assertEquals(0, enemy.type);
		assertEquals(0, count(Blast.class));

		Shop.owned[Shop.extraBombModule] = true;
		player.reset();
		assertEquals(16, player.bombs);
	}

	@Test
	public void superBombOnceAndOnlyWhenBought() throws Exception {
		Emulator.newGame();
		Player2 player = Game.player;
		// Without the superBomb item, holding key0 launches nothing.
		KeyState.key0Held = true;
		player.update();
		assertEquals(0, count(Blast.class));
		Shop.owned[Shop.superBomb] = true;
		player.reset();
		// Two updates with key0 held add only one Blast, and smartBombReady is cleared after it.
		player.update();
		player.update();
		assertEquals(1, count(Blast.class));
		assertFalse(player.smartBombReady);
	}

	@Test
	public void straightMissileFliesUntilTheGroundThenExplodes() throws Exception {
		Emulator.newGame();
		Player2 player = Game.player;
		KeyState.key9Held = true;
		player.update();
		assertEquals("missiles need shop item 4 or 5", 0, count(Tank.class));
		Shop.owned[Shop.extraMissileModule] = true;
		player.reset();
		// Both presses reach KeyState before the single update, because replayKeyEvent runs after
		// each of them.
		GameScreen.canvas.keyPressed(42);
		Emulator.press(53);
		GameScreen.replayKeyEvent();
		player.update();
		assertEquals("star then fire in one turn launches", 1, count(Tank.class));
		// Holding key9 on the next update adds no second missile, and specialCount falls to 9.
		KeyState.key9Held = true;
		player.update();
		assertEquals(1, count(Tank.class));
		assertEquals(9, player.specialCount);
		Tank tank = (Tank) last();
		assertEquals(17, tank.type);
		boolean exploded = false;
		// The straight missile (type 17) is driven alone for at most 300 steps, rendering each
		// one, until it is spent at 13; seeing type 19 on the way counts as the explosion.
		for (int i = 0; i < 300 && tank.type != 13; i++) {
			tank.update();
			tank.render(Game.camera);
			if (tank.type == 19) {
				exploded = true;
			}
		}
		assertTrue(exploded);
		assertEquals(13, tank.type);
	}

	@Test
	public void selfGuidedMissileTurnsTowardTheEnemyBelowAndHitsIt() throws Exception {
		Emulator.newGame();
		Player2 player = Game.player;
		Shop.owned[Shop.missileSelfGuided] = true;
		player.reset();
		// The ship is at (40, 40) pixels, a live enemy below it at (60, 128) and a destroyed one
		// at (70, 20); the guided missile must pick the live one.
		player.position.set(40 << 16, 40 << 16);
		Enemy enemy = Level.enemies[0];
		enemy.position.set(60 << 16, 128 << 16);
		Enemy dead = Level.enemies[1];
		dead.position.set(70 << 16, 20 << 16);
		dead.type = 0;
		KeyState.key9Held = true;
		player.update();
		Tank tank = (Tank) last();
		assertEquals(18, tank.type);
		assertTrue(tank.chasing);
		for (int i = 0; i < 100 && enemy.type != 0; i++) {
			tank.update();
		}
		assertTrue(enemy.targeted);
		assertFalse("a destroyed enemy is no target", dead.targeted);
		// Direction 6 is the heading the missile ends on, one of the eight headings in
		// Level.tankFrames 0-7.
		assertEquals(6, tank.direction);
		assertEquals(0, enemy.type);
		assertEquals(13, tank.type);
	}
}
