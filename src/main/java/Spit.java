/*
 * Projectile launched by the elephant. start sets its direction, and each act moves it one cell
 * and removes it when it would leave the 10 by 10 field. After moving, it removes the first
 * alligator found on its own cell, then to the left, then to the right, and removes itself with
 * it.
 */
import greenfoot.Actor;

public class Spit extends Actor
{
    private static final int RIGHT = 0;
    private static final int LEFT = 1;
    private static final int UP = 2;
    private static final int DOWN = 3;

    /**
     * Set by start; until then it holds 0, the RIGHT code.
     */
    private int direction;

    public void act() 
    {
        int x = getX(); int y = getY();
        if (direction == LEFT) {
            x--;
            if (x == -1) {
                getWorld().removeObject(this);
                return;
            }
        } else if (direction == RIGHT) {
            x++;
            // Columns 10 and 11 exist in the world but belong to the panel, so the spit is removed
            // on entering column 10.
            if (x == 10) {
                getWorld().removeObject(this);
                return;
            }
        } else if (direction == UP) {
            y--;
            if (y == -1) {
                getWorld().removeObject(this);
                return;
            }
        } else if (direction == DOWN) {
            y++;
            if (y == 10) {
                getWorld().removeObject(this);
                return;
            }
        }

        setLocation(x, y);

        Alligator alligator = (Alligator)getOneObjectAtOffset(0, 0, Alligator.class);
        if (alligator != null) {
            getWorld().removeObject(alligator);
            getWorld().removeObject(this);
        } else {
            alligator = (Alligator)getOneObjectAtOffset(-1, 0, Alligator.class);
            if (alligator != null) {
                getWorld().removeObject(alligator);
                getWorld().removeObject(this);
            } else {
                alligator = (Alligator)getOneObjectAtOffset(1, 0, Alligator.class);
                if (alligator != null) {
                    getWorld().removeObject(alligator);
                    getWorld().removeObject(this);
                }
            }
        }
    }
    public void start(int dir) {
        direction = dir;
    }

}
