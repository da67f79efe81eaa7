/*
 * Actor with no behaviour: its act method does nothing.
 */
import greenfoot.Actor;

public class MachineGun extends Actor
{
    public void act() 
    {
    }  
     
}
