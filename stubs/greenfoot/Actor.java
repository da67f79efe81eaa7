package greenfoot;

/**
 * Stand-in for the Greenfoot engine's Actor, with the members this game calls: an object on one
 * cell of a world.
 */
public abstract class Actor {
    World world;
    private int x;
    private int y;

    public void act() {
    }

    public World getWorld() {
        return world;
    }

    /**
     * Greenfoot throws outside a world; this keeps the last x.
     */
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /** Moves to the cell, kept inside the world's edges. */
    public void setLocation(int x, int y) {
        this.x = Math.max(0, Math.min(x, world.width - 1));
        this.y = Math.max(0, Math.min(y, world.height - 1));
    }

    /** Another actor of the class (null: any) on the cell at that offset, or null. */
    protected Actor getOneObjectAtOffset(int dx, int dy, Class<?> cls) {
        for (Object other : world.getObjectsAt(x + dx, y + dy, cls)) {
            if (other != this) {
                return (Actor) other;
            }
        }
        return null;
    }
}
