/*
 * Pickup that adds spits when eaten and removes itself on its 26th act.
 */
import greenfoot.Actor;

public class Ammo extends Actor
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
