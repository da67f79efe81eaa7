/*
 * Inert obstacle; the elephant and the alligators do not move onto its cell.
 */
import greenfoot.Actor;

public class Stone extends Actor
{

    public void act() 
    {
    }
}
