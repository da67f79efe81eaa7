/*
 * Controls the player's elephant. Each act it first collects any apple, ambulance or ammo on its
 * own cell, then moves one cell by keyboard or, if no key is pending, toward the mouse. Apples are
 * counted for the score, ambulances add HP and ammo adds spits. Fired spits are new Spit actors
 * launched from the elephant's cell. Alligators lower HP through removeHP and read getLive, and
 * ElephantWorld reads the counters to draw its panel.
 */
import greenfoot.Actor;
import greenfoot.Greenfoot;
import greenfoot.MouseInfo;

import java.util.List;

public class Elephant extends Actor
{
    private static final int RIGHT = 0;
    private static final int LEFT = 1;
    private static final int UP = 2;
    private static final int DOWN = 3;

    private int x_direction;
    private int y_direction;
    private int max_x;
    private int max_y;
    private int applesEaten = 0;
    /**
     * Starts at 2 and has no upper bound: each ambulance adds 1 and each alligator bite removes 1.
     */
    private int HP = 2;
    /**
     * Spits left to fire; starts at 3, and each ammo pickup adds 3.
     */
    private int spits = 3;
    

    public Elephant() {
        x_direction = RIGHT;
        y_direction = DOWN;
    }


    public void act() 
    {
        // The elephant may reach columns and rows 0 to 9.
        max_x = 9;
        max_y = 9;

        // Pickups are checked before moving, so an item is collected on the act after the elephant
        // steps onto it.
        if (foundApple()) {
            eatApple();
        }
        if(foundAmbulance()) {
            eatAmbulance();
        }
        if(foundAmmo()) {
            eatAmmo();
        }

        Move();

    }

    public boolean foundApple() {
        Actor apple = getOneObjectAtOffset(0, 0, Apple.class);
        if (apple != null)
            return true;
        else 
            return false;
    }

    public void eatApple() {
        Actor apple = getOneObjectAtOffset(0, 0, Apple.class);
        if (apple != null) {
            getWorld().removeObject(apple);

            applesEaten++;
        }
    }
    
    public boolean foundAmbulance() {
        Actor amb = getOneObjectAtOffset(0, 0, ambulance.class);
        if (amb != null)
            return true;
        else 
            return false;
    }

    public void eatAmbulance() {
        Actor amb = getOneObjectAtOffset(0, 0, ambulance.class);
        if (amb != null) {
            getWorld().removeObject(amb);
            
            HP++;
        }
    }
    
    public boolean foundAmmo() {
        Actor ammo = getOneObjectAtOffset(0, 0, Ammo.class);
        if (ammo != null)
            return true;
        else 
            return false;
    }

    public void eatAmmo() {
        Actor ammo = getOneObjectAtOffset(0, 0, Ammo.class);
        if (ammo != null) {
            getWorld().removeObject(ammo);
            
            spits += 3;
        }
    }

    public void Move() {
        int x = getX(); int y = getY();
        int prev_x = x;
        int prev_y = y;

        // перемещение и плевки по клавишам
        String key = Greenfoot.getKey();
        // A pending key takes priority over the mouse. Each move key is accepted as a Latin
        // letter, a Cyrillic letter or an arrow name, and a move against the border is ignored.
        if (key != null) {
            if ( key.equals("a") || key.equals("ф") || key.equals("left")) {
                if (x > 0) {
                    x --;
                }
            } else if ( key.equals("d") || key.equals("в") || key.equals("right")) {
                if (x < max_x) {
                    x++;
                }
            } else if ( key.equals("w") || key.equals("ц") || key.equals("up")) {
                if (y > 0) {
                    y--;
                }
            } else if ( key.equals("s") || key.equals("ы") || key.equals("down")) {
                if (y < max_y) {
                    y++;
                }
            } else if ( key.equals("j") || key.equals("о")) {
                spawnSpit(LEFT);
            } else if ( key.equals("l") || key.equals("д")) {
                spawnSpit(RIGHT);
            } else if ( key.equals("i") || key.equals("ш")) {
                spawnSpit(UP);
            } else if ( key.equals("k") || key.equals("л")) {
                spawnSpit(DOWN);
            }
        } else { // перемещение за мышью
            // Without a key, the elephant takes one step along the axis with the larger distance
            // to the mouse, and ties go to the vertical axis. With the mouse at (7,5) and the
            // elephant at (5,4), dx = 2 and dy = 1, so x becomes 6.
            MouseInfo mi = Greenfoot.getMouseInfo();
            if (mi != null) {
                int dx = Math.abs(mi.getX() - x);
                int dy = Math.abs(mi.getY() - y);
                if (dx > dy) {
                    if (mi.getX() < x) {
                        x--;
                    } else if(mi.getX() > x && x < max_x) {
                        x++;
                    }
                } else {
                    if (mi.getY() < y) {
                        y--;
                    } else if(mi.getY() > y && y < max_y) {
                        y++;
                    }
                }
            }
        }

        List list = getWorld().getObjectsAt(x, y, Stone.class);
        // The whole step is cancelled, leaving the elephant in place this act.
        if (list.size() > 0) { // Forbid move to location with a stone
            x = prev_x;
            y = prev_y;
        }
        
        setLocation(x, y);
    }

    private void spawnSpit(int dir) {
        int x = getX();
        int y = getY();
        // With no spits left the key press does nothing.
        if (spits > 0) {
            Spit spit = new Spit();
            getWorld().addObject(spit, x, y);
            spit.start(dir);
            spits--;
        }
    }

    public int getApplesEaten() {
        return applesEaten;
    }

    public void removeHP() {
        HP--;
    }

    public boolean getLive() {
        // Alive only while HP is above zero; zero and negative values both count as dead.
        if(HP>0) {
            return true;
        }
        else if(HP==0) {
            return false;
        }
        return false;
    }
    
    public int getHP()
    {
        return HP;
    }
    
    public int getSpits()
    {
        return spits;
    }
}
