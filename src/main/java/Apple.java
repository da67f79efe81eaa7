/*
 * Inert item; the elephant removes it on contact and counts it.
 */
import greenfoot.Actor;

public class Apple extends Actor
{
}
