package greenfoot;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Greenfoot engine's World, with the members this game calls: a bounded grid of
 * cells holding actors, over a background image of the world's full pixel size.
 */
public abstract class World {
    final int width;
    final int height;
    final int cellSize;
    private final GreenfootImage background;
    private final List<Actor> actors = new ArrayList<>();
    private List<Class<?>> actOrder = List.of();
    /** The window's view of this world, where one shows it. */
    Component view;

    public World(int worldWidth, int worldHeight, int cellSize) {
        this.width = worldWidth;
        this.height = worldHeight;
        this.cellSize = cellSize;
        background = new GreenfootImage(worldWidth * cellSize, worldHeight * cellSize);
    }

    public void act() {
    }

    /** Tiles images/filename from the classpath over the background. */
    public void setBackground(String filename) {
        BufferedImage tile;
        try (InputStream in = World.class.getResourceAsStream("/images/" + filename)) {
            tile = in == null ? null : ImageIO.read(in);
        } catch (IOException e) {
            throw new IllegalArgumentException(filename, e);
        }
        if (tile == null) {
            throw new IllegalArgumentException("no image images/" + filename);
        }
        Graphics g = background.getAwtImage().getGraphics();
        for (int x = 0; x < background.getWidth(); x += tile.getWidth()) {
            for (int y = 0; y < background.getHeight(); y += tile.getHeight()) {
                g.drawImage(tile, x, y, null);
            }
        }
        g.dispose();
    }

    public GreenfootImage getBackground() {
        return background;
    }

    /** Actors of these classes act first, in this order, then the rest. */
    public void setActOrder(Class... classes) {
        actOrder = Arrays.asList(classes);
    }

    /** The actors of the class (null: all). */
    public <A> List<A> getObjects(Class<A> cls) {
        List<A> found = new ArrayList<>();
        for (Actor actor : actors) {
            if (cls == null || cls.isInstance(actor)) {
                found.add((A) actor);
            }
        }
        return found;
    }

    /** The actors of the class (null: all) on that cell. */
    public <A> List<A> getObjectsAt(int x, int y, Class<A> cls) {
        List<A> found = getObjects(cls);
        // Only the actor's own cell counts here; Greenfoot tests which actors' images cover the
        // cell's centre.
        found.removeIf(actor -> ((Actor) actor).getX() != x || ((Actor) actor).getY() != y);
        return found;
    }

    public void addObject(Actor object, int x, int y) {
        // An actor already here is moved and re-added last; Greenfoot leaves it as it is.
        if (object.world != null) {
            object.world.removeObject(object);
        }
        object.world = this;
        actors.add(object);
        object.setLocation(x, y);
    }

    public void removeObject(Actor object) {
        if (actors.remove(object)) {
            object.world = null;
        }
    }

    public void removeObjects(Collection<?> objects) {
        for (Object object : objects) {
            removeObject((Actor) object);
        }
    }

    public void repaint() {
        if (view != null) {
            view.repaint();
        }
    }

    /** The actors in the order they act. */
    List<Actor> actorsInActOrder() {
        List<Actor> ordered = new ArrayList<>(actors);
        ordered.sort(Comparator.comparingInt(actor -> {
            int rank = actOrder.indexOf(actor.getClass());
            return rank < 0 ? actOrder.size() : rank;
        }));
        return ordered;
    }

    /** Draws the background, and each actor as its class name centred on its cell. */
    void paint(Graphics g) {
        g.drawImage(background.getAwtImage(), 0, 0, null);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
        FontMetrics metrics = g.getFontMetrics();
        for (Actor actor : actors) {
            String name = actor.getClass().getName();
            g.drawString(name, actor.getX() * cellSize + (cellSize - metrics.stringWidth(name)) / 2,
                    actor.getY() * cellSize + (cellSize + metrics.getAscent()) / 2);
        }
    }
}
