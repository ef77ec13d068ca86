/**
 * Pickup that stays where placed and refills the player on contact: type 19 refills fuel, type 20
 * bombs, and type 18 marks it spent, so it is neither drawn nor updated. It becomes spent once
 * collected, or when it falls behind the camera's left edge, leaves the top or passes
 * Level.worldSize.
 */
public class PowerUp extends Sprite {
    public PowerUp(byte wtype) {
        super();
        type = wtype;
        position = new Vector2(0, 0);
        input = new Vector2(0, 0);
        switch (wtype) {
        case 18:
        default:
            break;

        case 19:
            frame = Game.powerUpFrames[0];
            break;

        case 20:
            frame = Game.powerUpFrames[1];
            break;
        }
        if (frame != null) {
            width = frame.width;
            height = frame.frameHeight;
        }
    }

    public void render(Vector2 camera) {
        switch (type) {
        case 18:
            break;

        default:
            if (frame != null)
                frame.draw(position.x - camera.x >> 16, position.y - camera.y >> 16);
            break;
        }
    }

    public void update() {
        if (type == 18)
            return;
        if (position.x < Game.camera.x - (width << 16)) {
            type = 18;
            return;
        }
        if (position.y < -(height << 16)) {
            type = 18;
            return;
        }
        if (position.y > Level.worldSize) {
            type = 18;
            return;
        }
        // Pickups only work while the ship has not crashed.
        if (Game.player.alive) {
            int playerX = Game.player.position.x >> 16;
            int playerY = Game.player.position.y >> 16;
            int x = position.x >> 16;
            int y = position.y >> 16;
            if (Game.overlaps(playerX, playerY, x, y, Game.player.width, Game.player.height, width, height)) {
                switch (type) {
                case 18:
                default:
                    break;

                case 19:
                    // Refills to a full load rather than adding to it, with the same 4500 and 8
                    // bases as Player2.reset, doubled by the matching upgrade.
                    Game.player.fuel = 4500;
                    if (Shop.owned[3])
                        Game.player.fuel += 4500;
                    break;

                case 20:
                    Game.player.bombs = 8;
                    if (Shop.owned[2])
                        Game.player.bombs += 8;
                    break;
                }
                type = 18;
                Game.sendEvent(13, 1);
            }
        }
    }
}
