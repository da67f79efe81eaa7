/*
 * Drives an enemy that sweeps the field in a zigzag and bites the elephant when it shares the
 * alligator's cell or stands one column to either side. Each act first runs foundElephant and
 * biteElephant, then Move. Move advances along the sweep axis, and at each edge moveY or moveX
 * shifts it one cell on the other axis. The direction and mode fields are picked at random once in
 * the constructor and persist between acts. A lethal bite draws a message on the ElephantWorld
 * background and stops the run.
 */
import greenfoot.Actor;
import greenfoot.Greenfoot;
import greenfoot.GreenfootImage;

import java.awt.Color;
import java.util.List;

public class Alligator extends Actor
{

    /**
     * Direction codes; mode reuses LEFT for a horizontal sweep and UP for a vertical one.
     */
    private static final int RIGHT = 0;
    private static final int LEFT = 1;
    private static final int UP = 2;
    private static final int DOWN = 3;

    private int x_direction;
    private int y_direction;
    private int max_x;
    private int max_y;
    private int mode;
    private int elephantsEaten = 0;

    public Alligator() {
        // random initial direction
        if (Greenfoot.getRandomNumber(2) == 0) {
            x_direction = LEFT;
        }  else {
            x_direction = RIGHT;
        }

        if (Greenfoot.getRandomNumber(2) == 0) {
            y_direction = UP;
        }  else {
            y_direction = DOWN;
        }

        // hunting mode
        if (Greenfoot.getRandomNumber(2) == 0) {
            mode = LEFT; // left-right or up-down
        }  else {
            mode = UP;
        }

    }

    /**
     * Act - do whatever the Alligator wants to do. This method is called whenever
     * the 'Act' or 'Run' button gets pressed in the environment.
     */
    public void act() 
    {
        // The sweep bounds are reset on every act: horizontal travel turns at column 8 and
        // vertical travel at row 9.
        max_x = 8;
        max_y = 9;

        foundElephant();

        Move();

    }

    public void foundElephant() {
        // Checks the alligator's own cell, then the cell to the left, then the cell to the right;
        // only the first elephant found is bitten.
        Elephant elephant = (Elephant)getOneObjectAtOffset(0, 0, Elephant.class);
        if (elephant != null) {
            biteElephant(elephant);
        } else {
            elephant = (Elephant)getOneObjectAtOffset(-1, 0, Elephant.class);
            if (elephant != null) {
                biteElephant(elephant);
            } else {
                elephant = (Elephant)getOneObjectAtOffset(1, 0, Elephant.class);
                if (elephant != null) {
                    biteElephant(elephant);
                    // An elephant found on the right loses 2 HP, one per call, while the other two
                    // positions cost 1 HP; the second call is skipped once the first ends the game.
                    if (elephant.getLive()) {
                        biteElephant(elephant);
                    }
                }
            }
        }
    }

    private void biteElephant(Elephant elephant) {
        elephant.removeHP();
        // Runs only once HP is zero or below. The panel is repainted first so it shows the final
        // HP before the game-over text is drawn over the field.
        if (!elephant.getLive()) {
            ElephantWorld world = (ElephantWorld) getWorld();
            world.repaintPanel();

            GreenfootImage gi = new GreenfootImage("Игра окончена. Вы съели " + elephant.getApplesEaten() + " яблок", 36, new Color(255, 0, 0), new Color(255,255,255));
            world.removeObjects(world.getObjects(Elephant.class));
            world.removeObjects(world.getObjects(Apple.class));
            GreenfootImage back = world.getBackground();
            back.drawImage(gi, back.getWidth()/2-200, back.getHeight()/2-10);
            world.repaint();
            elephantsEaten++;
            Greenfoot.stop();
        }
    }

    public void Move() {
        int x = getX();
        int y = getY();
        int prev_x = x;
        int prev_y = y;

        // One step along the sweep axis. At the edge the direction flips and the alligator moves
        // one cell on the other axis instead, so with x_direction RIGHT at x = 8 it stays in
        // column 8, turns LEFT and changes row.
        if (mode == LEFT) { // horizontal movement
            if (x_direction == RIGHT) {
                if (x < max_x) {
                    x++;
                } else {
                    x_direction = LEFT; // change direction
                    y = moveY(y); // and step along Y
                }
            } else { // x_direction == LEFT
                if (x > 0) {
                    x --;
                } else {
                    x_direction = RIGHT;
                    y = moveY(y);
                }
            }
        } else { // mode == UP
            if (y_direction == DOWN) {
                if (y < max_y) {
                    y++;
                } else {
                    y_direction = UP;
                    x = moveX(x);
                }
            } else { // y_direction == UP
                if (y > 0) {
                    y--;
                } else {
                    y_direction = DOWN;
                    x = moveX(x);
                }
            }
        }

        // If the target holds a stone, up to 10 random single-cell moves from the previous cell
        // are tried. A branch whose bound check fails keeps the earlier dx or dy, which starts at
        // 0, so the candidate can be the current cell, and the alligator then stays put.
        List list = getWorld().getObjectsAt(x, y, Stone.class);
        if (list.size() > 0) { // Try random new free space nearby
            int count = 0;
            int dx = 0;
            int dy = 0;
            while(true) {
                if (Greenfoot.getRandomNumber(2) == 0) {
                    if (Greenfoot.getRandomNumber(2) == 0 && prev_x < 9) {
                        dx = 1;
                    } else if (prev_x > 0) {
                        dx = -1;
                    }
                    dy = 0;
                } else {
                    if (Greenfoot.getRandomNumber(2) == 0 && prev_y < 9) {
                        dy = 1;
                    } else if (prev_y > 0) {
                        dy = -1;
                    }
                    dx = 0;
                }
                list = getWorld().getObjectsAt(prev_x + dx, prev_y + dy, Stone.class);
                if (list.size() <= 0) {
                    x = prev_x + dx;
                    y = prev_y + dy;
                    break;
                }

                // After 10 blocked candidates the alligator keeps its previous cell for this act.
                if (++count == 10) { // didn't find new free location
                    x = prev_x;
                    y = prev_y;
                    break;
                }
            }
        }

        setLocation(x, y);
    }

    /**
     * At an edge this flips y_direction and steps back the other way, so y = 9 moving DOWN returns
     * 8 with the direction now UP.
     */
    private int moveY(int y) {
        if (y_direction == DOWN) {
            if (y < max_y) {
                y = y + 1;
            } else {
                y_direction = UP;
                y--;
            }
        } else { // y_direction == UP
            if (y > 0) {
                y = y - 1;
            } else {
                y_direction = DOWN;
                y++;
            }
        }

        return y;
    }

    /**
     * Mirror of moveY for columns: x = 8 moving RIGHT returns 7 with x_direction now LEFT, and x =
     * 0 moving LEFT returns 1.
     */
    private int moveX(int x) {
        if (x_direction == RIGHT) {
            if (x < max_x) {
                x = x + 1;
            } else {
                x_direction = LEFT;
                x--;
            }
        } else { // x_direction == LEFT
            if (x > 0) {
                x = x - 1;
            } else {
                x_direction = RIGHT;
                x++;
            }
        }

        return x;
    }

    public int getElephantsEaten() {
        return elephantsEaten;
    }
}
