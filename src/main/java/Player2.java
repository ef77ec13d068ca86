/**
 * Player ship: each update counts down fuel and weapon timers, turns KeyState's held flags into a
 * fixed-speed move plus shots, bombs and specials added to Game as sprites, then adds wind,
 * scrolls the camera and checks terrain. Positions and speeds are 16.16 fixed point, shifted right
 * 16 for pixels. A hit that uses up the hit points sets dead, so the ship sinks while
 * Level.deathAnim plays; reaching the bottom or running out of hit points on terrain clears alive
 * and plays deadAnim, after whose last frame update switches Game to the shop or game over. reset
 * restores the start values and applies Shop.owned upgrades.
 */
public class Player2 extends Sprite {
    /**
     * Three independent shot slots; each shot reloads its slot for 25 updates.
     */
    public int cooldown1;
    public int cooldown2;
    public int cooldown3;
    /**
     * Burns 2 per update; at 0 the ship sinks at MAX_SPEED.
     */
    public int fuel;
    /**
     * Hits the ship can still take; below zero it is destroyed.
     */
    public byte hitPoints;
    public byte livesLeft;
    /**
     * alive stays true while a shot-down ship (dead) sinks; it turns false only on reaching the
     * bottom or on terrain, which starts deadAnim.
     */
    public boolean alive;
    public boolean dead;
    public byte spawnState;
    public int bombs;
    public int bombCooldown;
    public int specialCooldown;
    public int specialCount;
    public boolean smartBombReady;
    public byte powerLevel;
    public int specialType;
    /**
     * Keeps at least 5 updates between shots, whichever slot fires.
     */
    public int fireTimer;
    public boolean paused;
    public boolean invulnerable;
    public int shotType;
    public Vector2 velocity;
    public byte frameIndex;
    public Animation deadAnim;
    /**
     * 0 when idle, 2 when moving right; update indexes Game.playerFrames with it and the frame
     * after it.
     */
    public byte moveDir;
    // Speed of a held direction, in 16.16 pixels per turn.
    public static final int MAX_SPEED = 0x48000;
    public static final byte START_LIVES = 6;

    public Player2() {
        // Starts 16 pixels in from the top-left corner (0x100000 in 16.16).
        position = new Vector2(0x100000, 0x100000);
        input = new Vector2(0, 0);
        frame = Game.playerFrames[0];
        width = frame.width;
        height = frame.frameHeight;
        velocity = new Vector2();
        livesLeft = START_LIVES;
        spawnState = 0;
        powerLevel = 0;
        hitPoints = 0;
        alive = true;
        dead = false;
        bombs = 8;
        fuel = 4500;
        specialCount = 0;
        shotType = 0;
        specialType = 0;
        smartBombReady = false;
        paused = false;
        invulnerable = false;
        deadAnim = new Animation(Level.playerAnim);
    }

    public final void render(Vector2 camera) {
        if (alive) {
            if (dead) {
                // While shot down, the shared Level.deathAnim is drawn at the ship's place.
                Level.deathAnim.draw(position.x - camera.x >> 16, position.y - camera.y >> 16);
            } else {
                frame.draw(position.x - camera.x >> 16, position.y - camera.y >> 16);
            }
        } else {
            // The crash animation is centred on the ship horizontally and bottom-aligned with it;
            // e.g. a 30-pixel-wide frame over a 20-pixel ship starts (15 - 10) = 5 pixels further
            // left.
            deadAnim.draw((position.x - camera.x >> 16) - ((deadAnim.frames[0].width >> 1) - (width >> 1)),
                    (position.y - camera.y >> 16) - (deadAnim.frames[0].frameHeight - height));
        }
    }

    public final void onHit(Sprite other) {
        if (Game.gameOver) {
            return;
        }
        // Types 14, 17 and 18 cost one hit point and vibrate; any other sprite sets hitPoints to
        // -1 and so destroys the ship outright.
        switch (other.type) {
        case 14:
        case 17:
        case 18:
            hitPoints--;
            SoundPlayer.vibrate(500);
            break;
        default:
            hitPoints = -1;
        }
        // dead is set only once, so hits while sinking take no further life.
        if (!dead) {
            if (hitPoints < 0) {
                dead = true;
                Level.deathAnim.start();
                livesLeft--;
            }
        }
    }

    public final void reset() {
        position.set(0x100000, 0x100000);
        input.set(0, 0);
        velocity.set(0, 0);
        cooldown1 = 0;
        cooldown2 = 0;
        cooldown3 = 0;
        fireTimer = 0;
        bombCooldown = 0;
        specialCooldown = 0;
        bombs = 8;
        fuel = 4500;
        alive = true;
        dead = false;
        spawnState = 0;
        powerLevel = 0;
        hitPoints = 0;
        specialCount = 0;
        shotType = 0;
        specialType = 0;

        // owned[0] outranks owned[1] for the shot type, owned[4] outranks owned[5] for the
        // special, and the lowest owned index of 6..8 sets powerLevel.
        boolean[] owned = Shop.owned;
        if (owned[0]) {
            shotType = 1;
        } else if (owned[1]) {
            shotType = 2;
        }
        if (owned[2]) {
            // Doubles the base load: 8 bombs become 16, and below, 4500 fuel becomes 9000.
            bombs += bombs;
        }
        if (owned[3]) {
            fuel += fuel;
        }
        if (owned[4]) {
            specialType = 0;
            specialCount = 10;
        } else if (owned[5]) {
            specialType = 1;
            specialCount = 10;
        }
        if (owned[6]) {
            powerLevel = 1;
        } else if (owned[7]) {
            powerLevel = 2;
        } else if (owned[8]) {
            powerLevel = 3;
        }
        smartBombReady = owned[9];

        // e.g. powerLevel 2 gives 3 + 2 * 2 = 7 hit points; with none of 6..8 owned it is 3.
        hitPoints = (byte) (3 + powerLevel * 2);
    }

    public final void update() {
        // While the death animation plays nothing moves; on its last frame the game goes to the
        // game over screen with no lives left, otherwise to the shop.
        if (!alive) {
            if (deadAnim.frameIndex == deadAnim.frames.length - 1) {
                if (livesLeft <= 0) {
                    Game.setState(Game.GAME_OVER);
                    Game.stateTime = System.currentTimeMillis();
                } else {
                    Shop.resetShop();
                    Game.setState(Game.SHOP);
                    Game.transition = true;
                }
            }
            return;
        }

        // Starting from an even load, fuel reaches exactly 0; 4500 lasts 2250 updates.
        if (fuel != 0) {
            fuel -= 2;
        }
        // Every timer counts down to 0 and stops there.
        if (cooldown1 != 0) {
            cooldown1--;
        }
        if (cooldown2 != 0) {
            cooldown2--;
        }
        if (cooldown3 != 0) {
            cooldown3--;
        }
        if (fireTimer != 0) {
            fireTimer--;
        }
        if (bombCooldown != 0) {
            bombCooldown--;
        }
        if (specialCooldown != 0) {
            specialCooldown--;
        }

        // Input is rebuilt from the keys each update, and each test overwrites the last, so with
        // several direction keys held only the last in the order 4, 6, 2, 8 counts; e.g. 6 and 8
        // together move straight down while moveDir stays 2.
        input.set(0, 0);
        moveDir = 0;

        if (!dead) {
            if (KeyState.key4Held) {
                input.set(-MAX_SPEED, 0);
            }
            if (KeyState.key6Held) {
                input.set(MAX_SPEED, 0);
                moveDir = 2;
            }
            if (KeyState.key2Held) {
                input.set(0, -MAX_SPEED);
            }
            if (KeyState.key8Held) {
                input.set(0, MAX_SPEED);
            }
            // The smart bomb goes off once; only reset arms it again.
            if (smartBombReady && KeyState.key0Held) {
                Vector2 blastPos = Vector2.center(position, width >> 1 << 16, height << 16);
                Blast blast = new Blast(blastPos, new Vector2(0x180000, 0), true);
                blast.fromPlayer = true;
                Game.addSprite(blast);
                smartBombReady = false;
            }
            // With fire held, volleys leave at updates 0, 5 and 10 from the three slots, then wait
            // until slot 1 reloads at update 25.
            if (KeyState.key5Held && fireTimer == 0) {
                if (cooldown1 == 0) {
                    cooldown1 = 25;
                    fireTimer = 5;
                } else if (cooldown2 == 0) {
                    cooldown2 = 25;
                    fireTimer = 5;
                } else if (cooldown3 == 0) {
                    cooldown3 = 25;
                    fireTimer = 5;
                }
                // fireTimer is non-zero here only if one of the slots was free.
                if (fireTimer != 0) {
                    // Shots start at the ship's right edge, 2 pixels above its bottom.
                    Vector2 shotPos = new Vector2(width << 16, height - 2 << 16);
                    shotPos.translate(position);
                    switch (shotType) {
                    case 0:
                        Game.addSprite(new Missile(shotPos, new Vector2(0x6E0000, 0), true));
                        break;
                    case 1:
                        // The twin missiles are 5 pixels apart; when not moving sideways the pair
                        // starts 5 pixels higher.
                        if (input.x == 0) {
                            shotPos.offset(0, -(5 << 16));
                        }
                        Game.addSprite(new Missile(shotPos, new Vector2(0x6E0000, 0), true));
                        Vector2 offsetPos = new Vector2(shotPos);
                        offsetPos.offset(0, 5 << 16);
                        Game.addSprite(new Missile(offsetPos, new Vector2(0x6E0000, 0), true));
                        break;
                    case 2:
                        // Spread shot: one missile angled up and one down, with equal speed on
                        // both axes.
                        Game.addSprite(new Missile(shotPos, new Vector2(0x410000, -0x410000), true));
                        Game.addSprite(new Missile(new Vector2(shotPos), new Vector2(0x410000, 0x410000), true));
                        break;
                    }
                    Game.sendEvent(6, 1);
                }
            }
            // Clearing the flags makes one key press drop at most one bomb: holding the key does
            // not repeat, since only a new replayed press sets the flag again.
            if (KeyState.poundHeld || KeyState.key7Held) {
                if (bombs != 0 && bombCooldown == 0) {
                    bombCooldown = 30;
                    Vector2 bombPos = Vector2.center(position, width >> 1 << 16, height << 16);
                    Game.addSprite(new Blast(bombPos, new Vector2(0x180000, 0), true));
                    bombs--;
                    Game.sendEvent(5, 1);
                }
                KeyState.key7Held = false;
                KeyState.poundHeld = false;
            }
            if (KeyState.starHeld || KeyState.key9Held) {
                if (specialCount != 0 && specialCooldown == 0) {
                    specialCooldown = 20;
                    // Tanks leave at mid-height when idle and at the bottom edge when moving
                    // right.
                    Vector2 specPos = new Vector2(width << 16, (moveDir == 0 ? height >> 1 : height) << 16);
                    specPos.translate(position);
                    switch (specialType) {
                    case 0:
                        Game.addSprite(new Tank((byte) 17, specPos, 0x3C0000, true));
                        break;
                    case 1:
                        Game.addSprite(new Tank((byte) 18, specPos, 0x3C0000, true));
                        break;
                    }
                    Game.sendEvent(8, 1);
                    specialCount--;
                }
                KeyState.key9Held = false;
                KeyState.starHeld = false;
            }
        }

        // Vertical input is forced to MAX_SPEED so the ship sinks; sideways keys still work only
        // while not dead.
        if (fuel == 0 || dead) {
            input.y = MAX_SPEED;
        }

        // Velocity is rebuilt from input and wind each update, so the ship stops when keys are
        // released.
        velocity.set(input.x, input.y);
        velocity.add(Game.wind);
        position.translate(velocity);

        // The ship cannot drop behind the camera's left edge, and pushing past half a screen
        // scrolls the camera; e.g. on a 240-pixel screen it stays within 120 pixels of camera.x.
        if (position.x < Game.camera.x) {
            position.x = Game.camera.x;
        }
        if (position.x > Game.camera.x + (GameScreen.screenWidth >> 1 << 16)) {
            Game.camera.x = position.x - (GameScreen.screenWidth >> 1 << 16);
        }
        // Touching the level's bottom edge ends the flight and pins the ship on that edge.
        if (position.y > Level.levelHeight - height << 16) {
            alive = false;
            deadAnim.start();
            Game.phase = 0;
            Game.sendEvent(11, 1);
            position.y = Level.levelHeight - height << 16;
        }
        if (position.y < 0) {
            position.y = 0;
        }

        // The bounding box is converted to tile indices through Level.tileSize, and every tile it
        // touches, edges included, is tested.
        int left = FixedMath.mul(position.x, Level.tileSize) >> 16;
        int top = FixedMath.mul(position.y, Level.tileSize) >> 16;
        int right = FixedMath.mul(position.x + (width << 16), Level.tileSize) >> 16;
        int bottom = FixedMath.mul(position.y + (height << 16), Level.tileSize) >> 16;
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                int tile = Level.tileAt(x, y);
                // Any non-zero tile costs one hit point and ends the update, skipping the
                // animation step, so a lasting contact costs one point per update.
                if (tile != 0) {
                    hitPoints--;
                    if (hitPoints < 0) {
                        // A ship already dead lost its life in onHit, so it is not charged a
                        // second one.
                        if (!dead) {
                            livesLeft--;
                        }
                        alive = false;
                        deadAnim.start();
                        Game.phase = 0;
                        Game.sendEvent(11, 1);
                    }
                    return;
                }
            }
        }

        // frameIndex runs 0..10: five updates on the first frame of the pair, five on the second,
        // one unchanged, an 11-update cycle.
        if (frameIndex < 5) {
            frame = Game.playerFrames[moveDir];
        } else if (frameIndex < 10) {
            frame = Game.playerFrames[moveDir + 1];
        }
        frameIndex = frameIndex == 10 ? 0 : (byte) (frameIndex + 1);
    }
}
