package greenfoot;

/**
 * Stand-in for the Greenfoot engine's MouseInfo, with the members this game calls: the cell under
 * the pointer.
 */
public class MouseInfo {
    private final int x;
    private final int y;

    MouseInfo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
