/*
 * Buffers key presses and releases in a 32-slot queue and applies one per replayQueued call,
 * turning each into the held flags that game code polls. The queue is linear rather than circular:
 * when replay drains it, both indices go back to -1 and writing starts again at slot 0. The
 * enqueue and replay methods are synchronized on the class, so their index updates do not
 * interleave. initQueue must run before the first event.
 */
import javax.microedition.lcdui.Canvas;

public final class KeyState {

    public static boolean starHeld;
    public static boolean poundHeld;
    public static boolean anyKeyHeld;
    public static boolean rightSoftHeld;
    public static boolean leftSoftHeld;
    public static boolean key4Held;
    public static boolean key8Held;
    public static boolean key5Held;
    public static boolean key6Held;
    public static boolean key9Held;
    public static boolean key7Held;
    public static boolean key1Held;
    public static boolean key3Held;
    public static boolean key0Held;
    public static boolean key2Held;

    public static int rightSoftCode = -6;
    public static int rightSoftCodeAlt = 0;
    public static int leftSoftCode = -7;
    public static int leftSoftCodeAlt = 0;
    public static int lastKeyCode;

    public static final int QUEUE_LAST = 31;
    public static final int QUEUE_SIZE = QUEUE_LAST + 1;

    public static int queueWrite;
    public static int queueRead;
    public static int[][] queueBuffer;

    public static void initQueue() {
        queueBuffer = new int[QUEUE_SIZE][2];
        // -1 in both indices means the queue is empty. queueWrite is the last written slot and
        // queueRead the next one to replay.
        queueWrite = -1;
        queueRead = -1;
    }

    public static synchronized void enqueuePress(int keyCode, Canvas src) {
        // lastKeyCode follows presses only; releases leave it unchanged.
        lastKeyCode = keyCode;
        // On an empty queue, replay starts at slot 0, which this event fills.
        if (queueWrite < 0) {
            queueRead = 0;
        }
        // Once the write index reaches slot 31 it stays there, so further events overwrite the
        // last slot until replay drains the queue.
        if (queueWrite < QUEUE_LAST) {
            queueWrite++;
        }
        queueBuffer[queueWrite][0] = keyCode;
        queueBuffer[queueWrite][1] = 1;
    }

    public static synchronized void enqueueRelease(int keyCode, Canvas src) {
        if (queueWrite < 0) {
            queueRead = 0;
        }
        if (queueWrite < QUEUE_LAST) {
            queueWrite++;
        }
        queueBuffer[queueWrite][0] = keyCode;
        queueBuffer[queueWrite][1] = 0;
    }

    public static synchronized void replayQueued(Canvas src) {
        if (queueRead >= 0) {
            // Column 1 holds 1 for a press and 0 for a release.
            setKeyState(queueBuffer[queueRead][0], src, queueBuffer[queueRead][1] != 0);
            queueRead++;
            // Past the last written slot the queue is empty; e.g. with slots 0..2 written, the
            // third replay leaves queueRead at 3 and resets both indices to -1.
            if (queueRead > queueWrite) {
                queueWrite = -1;
                queueRead = -1;
            }
        }
    }

    /**
     * Clears every held flag and lastKeyCode but leaves the queue alone, so events still queued
     * are applied afterwards.
     */
    public static void clearKeys() {
        lastKeyCode = 0;
        key4Held = key6Held = key2Held = key8Held = key5Held = false;
        key0Held = key1Held = key3Held = key7Held = key9Held = false;
        poundHeld = false;
        starHeld = false;
        leftSoftHeld = false;
        rightSoftHeld = false;
        anyKeyHeld = false;
    }

    protected static void setKeyState(int keyCode, Canvas src, boolean held) {
        // anyKeyHeld follows the latest event of any key, so releasing one key clears it even
        // while another is still down.
        anyKeyHeld = held;

        // Soft keys are matched by raw code first and return early, before any game-action
        // mapping.
        if (keyCode == rightSoftCode || keyCode == rightSoftCodeAlt) {
            rightSoftHeld = held;
            return;
        }
        if (keyCode == leftSoftCode || keyCode == leftSoftCodeAlt) {
            leftSoftHeld = held;
            return;
        }

        // In each test the game action is checked alongside the digit code, so a key mapped to UP
        // sets key2Held whatever its code; a key matching nothing changes only anyKeyHeld.
        int action = src.getGameAction(keyCode);

        if (action == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            key2Held = held;
        } else if (action == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
            key4Held = held;
        } else if (action == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
            key6Held = held;
        } else if (action == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
            key8Held = held;
        } else if (action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            key5Held = held;
        } else if (keyCode == Canvas.KEY_NUM1) {
            key1Held = held;
        } else if (keyCode == Canvas.KEY_NUM3) {
            key3Held = held;
        } else if (keyCode == Canvas.KEY_NUM7) {
            key7Held = held;
        } else if (keyCode == Canvas.KEY_NUM9) {
            key9Held = held;
        } else if (keyCode == Canvas.KEY_NUM0) {
            key0Held = held;
        } else if (keyCode == Canvas.KEY_STAR) {
            starHeld = held;
        } else if (keyCode == Canvas.KEY_POUND) {
            poundHeld = held;
        }
    }

}
