/**
 * Homing projectile with eight headings, steered toward the nearest live enemy when chasing and
 * toward the player otherwise. Type 18 re-aims on a timer, other live types keep their first
 * course, type 19 plays the explosion animation and type 13 is spent and ignored. Each re-aim
 * moves the heading at most one step, rebuilds velocity from it through applyDirection, rotates it
 * by turnAngle and adds it and the wind to steering, which is what moves the tank. It explodes on
 * blocked tiles, is spent on leaving the view, and on contact hits its target through onHit and is
 * spent.
 */
public class Tank extends Sprite {
    /**
     * Angle given to Vector2.rotate after each new heading; fixed at construction.
     */
    public int turnAngle;
    /**
     * Sums every earlier velocity; compared with the new aim to estimate the turn.
     */
    public Vector2 prevVelocity;
    public Vector2 velocity;
    public boolean chasing;
    /**
     * Index into Level.tankFrames of the current flame frame, swapped on each render.
     */
    public int frameIndex;
    /**
     * Heading 0..7: left, up-left, up, up-right, right, down-right, down, down-left, as set by
     * applyDirection.
     */
    public int direction;
    /**
     * Explosion offset in 16.16 that centres the animation on the tank.
     */
    public int offsetX;
    public int offsetY;
    public int turnTimer;
    /**
     * Per-update displacement; it is only ever added to, so each re-aim adds to the drift instead
     * of replacing it.
     */
    public Vector2 steering;
    public Animation anim;

    public Tank(byte type, Vector2 pos, int turn, boolean chase) {
        position = pos;
        chasing = chase;
        this.type = type;
        turnAngle = turn;
        anim = new Animation(Level.tankAnim);
        steering = new Vector2();
        velocity = new Vector2();
        // Chasing tanks start heading right, others up, before the turnAngle rotation.
        if (chasing) {
            velocity.set(1 << 16, 0);
            direction = 4;
        } else {
            velocity.set(0, -(1 << 16));
            direction = 2;
        }
        frame = Level.tankFrames[direction];
        width = frame.width;
        height = frame.frameHeight;
        velocity.rotate(turn);
        prevVelocity = new Vector2(velocity);
        steering.add(velocity);
        steering.add(Game.wind);
        // First re-aim after 10 updates when chasing and 5 otherwise; later ones every 20 or 10.
        if (chasing) {
            turnTimer = 10;
        } else {
            turnTimer = 5;
        }
        frameIndex = 9;
    }

    public void render(Vector2 camera) {
        switch (type) {
        case 13:
            break;

        case 19:
            // The offset is added in 16.16 before the shift to pixels.
            anim.draw(position.x - camera.x + offsetX >> 16, position.y - camera.y + offsetY >> 16);
            break;

        default:
            int x = position.x - camera.x >> 16;
            int y = position.y - camera.y >> 16;
            frame.draw(x, y);
            // Draw the two-frame exhaust flame on the side opposite the heading
            switch (direction) {
            default:
                break;

            case 0:
                // Each render swaps between the two flame frames of this heading, e.g. 10, 11, 10.
                frameIndex = frameIndex != 10 ? 10 : 11;
                Level.tankFrames[frameIndex].draw(x + frame.width, y + 2);
                break;

            case 4:
                frameIndex = frameIndex != 8 ? 8 : 9;
                Level.tankFrames[frameIndex].draw(x - Level.tankFrames[frameIndex].width, y + (frame.frameHeight - Level.tankFrames[frameIndex].frameHeight >> 1));
                break;

            case 7:
                frameIndex = frameIndex != 14 ? 14 : 15;
                Level.tankFrames[frameIndex].draw(x + frame.width, y - Level.tankFrames[frameIndex].frameHeight);
                break;

            case 3:
                frameIndex = frameIndex != 20 ? 20 : 21;
                Level.tankFrames[frameIndex].draw(x - Level.tankFrames[frameIndex].width, y + frame.frameHeight);
                break;

            case 1:
                frameIndex = frameIndex != 22 ? 22 : 23;
                Level.tankFrames[frameIndex].draw(x + frame.width, y + frame.frameHeight);
                break;

            case 5:
                frameIndex = frameIndex != 12 ? 12 : 13;
                Level.tankFrames[frameIndex].draw(x - Level.tankFrames[frameIndex].width, y - Level.tankFrames[frameIndex].frameHeight);
                break;

            case 6:
                frameIndex = frameIndex != 16 ? 16 : 17;
                Level.tankFrames[frameIndex].draw(x + (frame.width - Level.tankFrames[frameIndex].width >> 1), y - Level.tankFrames[frameIndex].frameHeight - 4);
                break;

            case 2:
                frameIndex = frameIndex != 18 ? 18 : 19;
                // The flame sits 4 pixels below the tank's bottom edge.
                Level.tankFrames[frameIndex].draw(x + 1, y + frame.frameHeight + 4);
                break;
            }
            break;
        }
    }

    public void update() {
        if (type == 13)
            return;
        if (type == 19) {
            // Once the explosion shows its last frame the tank is spent.
            if (anim.frameIndex == anim.frames.length - 1)
                type = 13;
            return;
        }
        int minDist;
        if (turnTimer != 0)
            turnTimer--;
        // Only type 18 re-aims; for the other types the timer just runs down.
        if (turnTimer == 0 && type == 18) {
            turnTimer = chasing ? 20 : 10;
            Enemy target = null;
            minDist = 0x7fffffff;
            if (chasing) {
                for (int i = 0; i < Level.enemyCount; i++) {
                    Enemy enemy = Level.enemies[i];
                    // Distances are taken in whole pixels before squaring, so large pixel offsets
                    // still fit in an int; the closest live enemy wins, the first one on a tie.
                    int dx = (enemy.position.x - position.x) >> 16;
                    int dy = (enemy.position.y - position.y) >> 16;
                    int d = dx * dx + dy * dy;
                    // Spent enemies (type 0) are skipped; with none left the heading stays as it
                    // was.
                    if (enemy.type != 0 && minDist > d) {
                        minDist = d;
                        target = enemy;
                    }
                }

                if (target != null) {
                    target.targeted = true;
                    prevVelocity.add(velocity);
                    int targetFx = target.position.x - position.x;
                    int targetFy = target.position.y - position.y;
                    velocity.set(targetFx, targetFy);
                    // Estimates the turn needed from the dot product of old and new headings
                    // divided by the product of their lengths; only turns over 45 (integer
                    // part) step the heading.
                    int numer = FixedMath.mul(prevVelocity.x, velocity.x) + FixedMath.mul(prevVelocity.y, velocity.y);
                    int denom = FixedMath.mul(velocity.length(), prevVelocity.length());
                    int dist = FixedMath.sqrt(FixedMath.div(numer, denom));
                    int turn = FixedMath.mul(dist, Enemy.turnScale);
                    // Chasing tanks step toward a target below (e.g. right to down-right) and back
                    // toward one above, stopping at headings 0 and 7 instead of wrapping.
                    if (turn > 0) {
                        if (targetFy > 0 && (turn >> 16) > 45) {
                            if (direction < 7)
                                direction++;
                        } else if (targetFy < 0 && (turn >> 16) > 45) {
                            if (direction > 0)
                                direction--;
                        }
                    }
                    applyDirection();
                    // The same fixed turnAngle rotation as in the constructor is applied after
                    // every heading change.
                    velocity.rotate(turnAngle);
                    steering.add(velocity);
                    frame = Level.tankFrames[direction];
                    width = frame.width;
                    height = frame.frameHeight;
                    steering.add(Game.wind);
                }
            } else {
                prevVelocity.add(velocity);
                int playerFx = Game.player.position.x - position.x;
                int playerFy = Game.player.position.y - position.y;
                velocity.set(playerFx, playerFy);
                int dot = FixedMath.mul(prevVelocity.x, velocity.x);
                dot += FixedMath.mul(prevVelocity.y, velocity.y);
                int lengths = FixedMath.mul(velocity.length(), prevVelocity.length());
                int dist = FixedMath.sqrt(FixedMath.div(dot, lengths));
                int turn = FixedMath.mul(dist, Enemy.turnScale);
                // Tanks aimed at the player wrap around, so heading 7 steps to 0 and 0 to 7.
                if ((turn >> 16) > 45) {
                    if (playerFy > 0) {
                        if (direction < 7)
                            direction++;
                        else
                            direction = 0;
                    } else if (direction > 0)
                        direction--;
                    else
                        direction = 7;
                }
                applyDirection();
                velocity.rotate(turnAngle);
                steering.add(velocity);
                frame = Level.tankFrames[direction];
                width = frame.width;
                height = frame.frameHeight;
                steering.add(Game.wind);
            }
        }
        // Movement uses steering; velocity only holds the latest heading.
        position.translate(steering);
        // Spent when more than its width left of the camera, more than a world size to its right,
        // more than its height above the camera, or below the world.
        if (position.x < Game.camera.x - (width << 16)) {
            type = 13;
            return;
        }
        if (position.x > Game.camera.x + Level.worldSize) {
            type = 13;
            return;
        }
        if (position.y < Game.camera.y - (height << 16)) {
            type = 13;
            return;
        }
        if (position.y > Level.worldSize) {
            type = 13;
            return;
        }
        // A blocked tile under the bounding box starts the explosion; e.g. a 10-pixel-wide tank
        // with a 20-pixel explosion gets offsetX = (5 - 10) << 16, drawing it 5 pixels further
        // left.
        int left = FixedMath.mul(position.x, Level.tileSize) >> 16;
        int top = FixedMath.mul(position.y, Level.tileSize) >> 16;
        int right = FixedMath.mul(position.x + (width << 16), Level.tileSize) >> 16;
        int bottom = FixedMath.mul(position.y + (height << 16), Level.tileSize) >> 16;
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                int tile = Level.tileAt(x, y);
                if (Level.isBlocked(tile)) {
                    type = 19;
                    offsetX = (width >> 1) - (Level.tankAnim.frames[0].width >> 1) << 16;
                    offsetY = (height >> 1) - (Level.tankAnim.frames[0].frameHeight >> 1) << 16;
                    anim.start();
                    return;
                }
            }
        }

        // Chasing tanks hit the first live enemy they overlap, in array order; others only the
        // player, and only while it has not crashed.
        if (chasing) {
            for (int idx = 0; idx < Level.enemyCount; idx++)
                if (Level.enemies[idx].type != 0) {
                    Enemy enemy = Level.enemies[idx];
                    int enemyX = enemy.position.x >> 16;
                    int enemyY = enemy.position.y >> 16;
                    int x = position.x >> 16;
                    int y = position.y >> 16;
                    if (Game.overlaps(enemyX, enemyY, x, y, enemy.width, enemy.height, width, height)) {
                        enemy.onHit(this);
                        type = 13;
                        return;
                    }
                }

        } else if (Game.player.alive) {
            int playerX = Game.player.position.x >> 16;
            int playerY = Game.player.position.y >> 16;
            int x = position.x >> 16;
            int y = position.y >> 16;
            if (Game.overlaps(playerX, playerY, x, y, Game.player.width, Game.player.height, width, height)) {
                Game.player.onHit(this);
                type = 13;
                return;
            }
        }
    }

    /**
     * Each heading starts one pixel (1 << 16) along each moving axis; diagonal ones are then
     * passed through Vector2.normalize.
     */
    public final void applyDirection() {
        switch (direction) {
        case 0:
            velocity.set(-(1 << 16), 0);
            break;

        case 1:
            velocity.set(-(1 << 16), -(1 << 16));
            velocity.normalize();
            break;

        case 2:
            velocity.set(0, -(1 << 16));
            break;

        case 3:
            velocity.set(1 << 16, -(1 << 16));
            velocity.normalize();
            break;

        case 4:
            velocity.set(1 << 16, 0);
            break;

        case 5:
            velocity.set(1 << 16, 1 << 16);
            velocity.normalize();
            break;

        case 6:
            velocity.set(0, 1 << 16);
            break;

        case 7:
            velocity.set(-(1 << 16), 1 << 16);
            velocity.normalize();
            break;
        }
    }

}
