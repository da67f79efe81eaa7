package greenfoot;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Random;
import java.util.concurrent.FutureTask;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the Greenfoot engine's Greenfoot class, with the members this game calls, and the
 * start: {@code main} shows the world named in its argument in a window and runs act cycles about
 * one a second until {@link #stop()}; the window then stays open with the last picture.
 */
public class Greenfoot {
    private static final Random RANDOM = new Random();
    private static String key;
    private static MouseInfo mouse;
    private static boolean stopped;

    /** 0 to limit - 1. */
    public static int getRandomNumber(int limit) {
        return RANDOM.nextInt(limit);
    }

    /** Ends the run after the current act cycle. */
    public static void stop() {
        stopped = true;
    }

    /** The last key pressed since the previous call, else null. */
    public static String getKey() {
        String last = key;
        key = null;
        return last;
    }

    /** The cell under the pointer while it is over the world, else null. */
    public static MouseInfo getMouseInfo() {
        return mouse;
    }

    /**
     * One act cycle: the world acts, then the actors that were in it when the cycle began, in the
     * world's act order; one removed meanwhile does not act. False once stop() was called in it.
     */
    public static boolean act(World world) {
        stopped = false;
        List<Actor> actors = world.actorsInActOrder();
        world.act();
        for (Actor actor : actors) {
            if (actor.getWorld() == world) {
                actor.act();
            }
        }
        world.repaint();
        return !stopped;
    }

    /** The window's key listener: arrows by name, a letter as its typed lower-case letter. */
    public static void keyPressed(int keyCode, char typed) {
        switch (keyCode) {
            case KeyEvent.VK_LEFT -> key = "left";
            case KeyEvent.VK_RIGHT -> key = "right";
            case KeyEvent.VK_UP -> key = "up";
            case KeyEvent.VK_DOWN -> key = "down";
            // Other keys, space and digits among them, give nothing here; Greenfoot names them, as
            // "space" or "1".
            default -> {
                if (Character.isLetter(typed)) {
                    key = String.valueOf(Character.toLowerCase(typed));
                }
            }
        }
    }

    /** The window's mouse listener: the pointer at that pixel of the world's view. */
    public static void pointerAt(World world, int x, int y) {
        int cellX = Math.floorDiv(x, world.cellSize);
        int cellY = Math.floorDiv(y, world.cellSize);
        boolean over = cellX >= 0 && cellX < world.width && cellY >= 0 && cellY < world.height;
        mouse = over ? new MouseInfo(cellX, cellY) : null;
    }

    public static void main(String[] args) throws Exception {
        World world = (World) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        JPanel view = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                world.paint(g);
            }
        };
        view.setPreferredSize(new Dimension(world.width * world.cellSize, world.height * world.cellSize));
        view.setFocusable(true);
        view.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                Greenfoot.keyPressed(e.getKeyCode(), e.getKeyChar());
            }
        });
        MouseAdapter pointer = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                pointerAt(world, e.getX(), e.getY());
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                pointerAt(world, e.getX(), e.getY());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                pointerAt(world, -1, -1);
            }
        };
        view.addMouseListener(pointer);
        view.addMouseMotionListener(pointer);
        world.view = view;
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame(args[0]);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(view);
            frame.pack();
            frame.setVisible(true);
            view.requestFocusInWindow();
        });
        boolean running = true;
        while (running) {
            Thread.sleep(1000);
            FutureTask<Boolean> cycle = new FutureTask<>(() -> act(world));
            SwingUtilities.invokeLater(cycle);
            running = cycle.get();
        }
    }
}
