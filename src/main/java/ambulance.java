/*
 * Pickup that gives the elephant one HP and disappears on its 26th act.
 */
import greenfoot.Actor;

public class ambulance extends Actor
{
    private int step = 0;

    public void act() 
    {
        step++;
        if (step > 25) {
            getWorld().removeObject(this);
        }
    }    
}
