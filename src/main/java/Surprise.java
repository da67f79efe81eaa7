/*
 * Hazard that moves one cell per act to the right or downward. It clears any alligator on the cell
 * it enters and ends the game in a loss if it reaches the elephant's cell. ElephantWorld places
 * it, sets the public direction field and removes it at the field's edge.
 */
import greenfoot.Actor;
import greenfoot.Greenfoot;
import greenfoot.GreenfootImage;
import greenfoot.World;

import java.awt.Color;

public class Surprise extends Actor
{
    private static final int RIGHT = 0;
    private static final int LEFT = 1;
    private static final int UP = 2;
    private static final int DOWN = 3;
    
    public int direction;

    public void act() 
    {
        int x = getX();
        int y = getY();

        // RIGHT and DOWN are the only directions ElephantWorld assigns.
        if (direction == RIGHT) {
            x++;
        }
        if (direction == DOWN) {
            y++;
        }

        setLocation(x,y);

        Alligator alligator = (Alligator)getOneObjectAtOffset(0, 0, Alligator.class);
        if (alligator != null) {
            getWorld().removeObject(alligator);
        }

        // Meeting the elephant draws the loss message and stops the run, as the timeout in
        // ElephantWorld does.
        Elephant elephant = (Elephant)getOneObjectAtOffset(0, 0, Elephant.class);
        if (elephant != null) {
            GreenfootImage gi = new GreenfootImage("Вы проиграли!", 36, new Color(255, 0, 0), new Color(255,255,255));
            World world = getWorld();
            world.removeObjects(world.getObjects(Elephant.class));
            world.removeObjects(world.getObjects(Alligator.class));
            world.removeObjects(world.getObjects(Apple.class));
            GreenfootImage back = world.getBackground();
            back.drawImage(gi, 50, back.getHeight()/2-10);
            world.repaint();
            Greenfoot.stop();
        }

    }    
}
