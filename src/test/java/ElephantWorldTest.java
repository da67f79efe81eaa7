/*
 * Drives ElephantWorld through Greenfoot.act cycles, simulated key presses and pointer positions,
 * then checks actor cells, counters and the panel text drawn into the background. Each test starts
 * from field(), which leaves one elephant at (5,5) and one apple at (0,9) and clears pending key
 * and pointer input. act() then runs one cycle and removes whatever appeared in it except Spit
 * objects, so random spawns cannot disturb later cycles. shows() compares rendered text pixel by
 * pixel with the background, and running records whether the last cycle stopped the game.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import greenfoot.Actor;
import greenfoot.Greenfoot;
import greenfoot.GreenfootImage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs, each through ElephantWorld as its constructor makes it and through the act cycles, keys
 * and mouse of the window's own code.
 */
class ElephantWorldTest {
    /**
     * WHITE is the background shows() renders reference text on; RED is the colour assertOver
     * expects the final message in.
     */
    private static final Color WHITE = new Color(255, 255, 255);
    private static final Color RED = new Color(255, 0, 0);

    private ElephantWorld world;
    private Elephant elephant;
    /**
     * False after a cycle in which Greenfoot.stop was called; assertOver requires that.
     */
    private boolean running;

    /** The world cleared to the elephant at (5,5) and one apple, so that the game is not won. */
    @BeforeEach
    void field() {
        world = new ElephantWorld();
        // Removes every actor the constructor placed, so random apples, alligators and stones
        // cannot block or feed the elephant.
        world.removeObjects(world.getObjects(null));
        elephant = put(new Elephant(), 5, 5);
        // A single apple kept well away, so the apple count does not reach zero unless a test
        // places another apple.
        put(new Apple(), 0, 9);
        Greenfoot.getKey();
        // floorDiv(-1, cellSize) is -1, outside the grid, so the pointer reads as absent.
        Greenfoot.pointerAt(world, -1, -1);
    }

    private <A extends Actor> A put(A actor, int x, int y) {
        world.addObject(actor, x, y);
        return actor;
    }

    /** One act cycle; what the world spawned at random in it is taken out before it acts, and returned. */
    private List<Actor> act() {
        // Snapshot taken first: anything present after the cycle but not in it counts as spawned.
        List<Actor> before = world.getObjects(null);
        running = Greenfoot.act(world);
        List<Actor> spawned = world.getObjects(null);
        spawned.removeAll(before);
        // Spits come from the elephant's own keys, and tests follow them, so they stay.
        spawned.removeIf(actor -> actor instanceof Spit);
        world.removeObjects(spawned);
        return spawned;
    }

    private void act(int times) {
        for (int i = 0; i < times; i++) {
            act();
        }
    }

    private void press(int keyCode, char typed) {
        // keyPressed stores the key, and the following act cycle lets the world read it.
        Greenfoot.keyPressed(keyCode, typed);
        act();
    }

    /** Whether the background holds the text as the world draws it, at that pixel. */
    private boolean shows(String text, Color color, int x, int y) {
        // The reference is 36-point text on white, so a match needs the world to draw the same
        // text, size, colour and background at that spot.
        BufferedImage want = new GreenfootImage(text, 36, color, WHITE).getAwtImage();
        BufferedImage back = world.getBackground().getAwtImage();
        // Columns past the background's right edge are skipped, so only the visible part of the
        // text is compared.
        for (int i = 0; i < want.getWidth() && x + i < back.getWidth(); i++) {
            for (int j = 0; j < want.getHeight(); j++) {
                if (want.getRGB(i, j) != back.getRGB(x + i, y + j)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Row 290 holds the end message; x varies with the message, 160 or 50 below.
     */
    private void assertOver(String text, int x) {
        assertTrue(shows(text, RED, x, 290), text);
        assertTrue(world.getObjects(Elephant.class).isEmpty());
        assertTrue(world.getObjects(Apple.class).isEmpty());
        assertFalse(running);
    }

    /** Stones put round the cell, so that an alligator there cannot move. */
    private Alligator boxedAlligator(int x, int y) {
        put(new Stone(), x - 1, y);
        put(new Stone(), x + 1, y);
        put(new Stone(), x, y - 1);
        put(new Stone(), x, y + 1);
        return put(new Alligator(), x, y);
    }

    @Test
    void startFillsTheFieldAndThePanelCountsTime() {
        world = new ElephantWorld();
        List<Actor> all = world.getObjects(null);
        Actor first = world.getObjects(Elephant.class).get(0);
        assertEquals(List.of(5, 5), List.of(first.getX(), first.getY()));
        // Counts are checked as ranges because the constructor places actors at random.
        assertTrue(world.getObjects(Apple.class).size() >= 20 && world.getObjects(Apple.class).size() <= 24);
        assertTrue(world.getObjects(Alligator.class).size() >= 2 && world.getObjects(Alligator.class).size() <= 3);
        assertTrue(world.getObjects(Stone.class).size() >= 10 && world.getObjects(Stone.class).size() <= 14);
        Set<Integer> cells = new HashSet<>();
        for (Actor actor : all) {
            // cells.add is false on a repeat, so no two actors may share a cell; the key x*10+y is
            // unique for y below 10, e.g. (3,7) gives 37.
            assertTrue(actor.getX() < 10 && cells.add(actor.getX() * 10 + actor.getY()));
        }
        // Panel rows are 40 pixels apart from y 10 at x 605: time label and value, score, HP, then
        // a purple number at 290.
        Greenfoot.act(world);
        Color green = new Color(0, 255, 0);
        assertTrue(shows("Time:", green, 605, 10) && shows("1", green, 605, 50));
        assertTrue(shows("Score:", new Color(0, 0, 255), 605, 90) && shows("0", new Color(0, 0, 255), 605, 130));
        assertTrue(shows("HP:", RED, 605, 170) && shows("2", RED, 605, 210));
        assertTrue(shows("3", new Color(114, 34, 189), 605, 290));
        Greenfoot.act(world);
        assertTrue(shows("2", green, 605, 50));
    }

    @Test
    void keysStepTheElephantStonesAndEdgesStopItAndTheMouseLeadsIt() {
        int[] arrows = {KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_DOWN};
        int[][] steps = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
        for (int d = 0; d < 4; d++) {
            for (int k = 0; k < 3; k++) {
                int x = elephant.getX();
                int y = elephant.getY();
                if (k == 2) {
                    press(arrows[d], KeyEvent.CHAR_UNDEFINED);
                } else {
                    // k 0 uses Latin letters and k 1 Cyrillic letters with no matching key code;
                    // both must step like the arrows. Three steps each way return the elephant to
                    // (5,5): left to (2,5), right back, up to (5,2), down back.
                    press(KeyEvent.VK_UNDEFINED, (k == 0 ? "adws" : "фвцы").charAt(d));
                }
                assertEquals(List.of(x + steps[d][0], y + steps[d][1]), List.of(elephant.getX(), elephant.getY()));
            }
        }
        // A stone on (6,5) must keep the elephant at x 5.
        put(new Stone(), 6, 5);
        press(KeyEvent.VK_D, 'd');
        assertEquals(5, elephant.getX());
        // At the corner, left and up would leave the grid, so the cell must stay (0,0).
        elephant.setLocation(0, 0);
        press(KeyEvent.VK_A, 'a');
        press(KeyEvent.VK_W, 'w');
        assertEquals(List.of(0, 0), List.of(elephant.getX(), elephant.getY()));

        // Pixel (190,110) divided by 60 is cell (3,1); the elephant moves one cell per cycle
        // toward it and reaches it after four.
        Greenfoot.pointerAt(world, 3 * 60 + 10, 60 + 50);
        act();
        assertEquals(List.of(1, 0), List.of(elephant.getX(), elephant.getY()));
        act(3);
        assertEquals(List.of(3, 1), List.of(elephant.getX(), elephant.getY()));
    }

    @Test
    void applesAmbulancesAndAmmoAreCollectedAndPickupsVanish() {
        put(new Apple(), 5, 5);
        put(new ambulance(), 5, 5);
        put(new Ammo(), 5, 5);
        // One cycle on a shared cell must count one apple, raise HP from 2 to 3 and spits from 3
        // to 6, and remove the eaten apple, leaving the one at (0,9).
        act();
        assertEquals(1, elephant.getApplesEaten());
        assertEquals(3, elephant.getHP());
        assertEquals(6, elephant.getSpits());
        assertEquals(1, world.getObjects(Apple.class).size());

        put(new ambulance(), 1, 1);
        put(new Ammo(), 2, 2);
        // Both pickups are still on their cells after 25 cycles and gone after the 26th.
        act(25);
        assertEquals(2, world.getObjectsAt(1, 1, null).size() + world.getObjectsAt(2, 2, null).size());
        act();
        assertTrue(world.getObjects(ambulance.class).isEmpty() && world.getObjects(Ammo.class).isEmpty());
    }

    @Test
    void ambulancesAmmoAndAlligatorsAppearOnlyOnFreeCells() {
        Set<Class<?>> seen = new HashSet<>();
        for (int acts = 0; seen.size() < 3 && acts < 3000; acts++) {
            // Every 130 cycles the field is reset and every free cell except (7,9), (8,9) and
            // (9,9) gets a stone, so any spawn must land on one of those three.
            if (acts % 130 == 0) {
                field();
                for (int x = 0; x < 10; x++) {
                    for (int y = 0; y < 10; y++) {
                        if (world.getObjectsAt(x, y, null).isEmpty() && (x < 7 || y < 9)) {
                            put(new Stone(), x, y);
                        }
                    }
                }
            }
            for (Actor actor : act()) {
                // Surprise is excluded since it enters from an edge rather than a free cell.
                if (!(actor instanceof Surprise)) {
                    assertTrue(actor.getX() >= 7 && actor.getY() == 9, actor + " on a taken cell");
                    seen.add(actor.getClass());
                }
            }
        }
        assertEquals(Set.of(ambulance.class, Ammo.class, Alligator.class), seen);
    }

    @Test
    void spitsFlyHitAlligatorsAndLeaveTheFieldWhileChargesLast() {
        boxedAlligator(8, 5);
        // 'l' fires right from the elephant's cell, taking spits from 3 to 2.
        press(KeyEvent.VK_L, 'l');
        assertEquals(2, elephant.getSpits());
        Spit spit = world.getObjects(Spit.class).get(0);
        assertEquals(List.of(5, 5), List.of(spit.getX(), spit.getY()));
        act();
        assertEquals(6, spit.getX());
        act();
        assertTrue(world.getObjects(Alligator.class).isEmpty() && world.getObjects(Spit.class).isEmpty());

        // The key code is ignored for letters, so the typed Cyrillic letters decide the direction;
        // the spits are expected at (5,4) and (5,5) afterwards.
        press(KeyEvent.VK_I, 'ш');
        press(KeyEvent.VK_J, 'о');
        List<Integer> cells = new ArrayList<>();
        for (Spit flying : world.getObjects(Spit.class)) {
            cells.add(flying.getX() * 10 + flying.getY());
        }
        assertEquals(Set.of(54, 55), Set.copyOf(cells));
        // After five more cycles only one spit remains, at x 0, and the next cycle takes it off
        // the field.
        act(5);
        assertEquals(List.of(0), world.getObjects(Spit.class).stream().map(Actor::getX).toList());
        act();
        assertTrue(world.getObjects(Spit.class).isEmpty());

        // Both remaining charges were spent, so 'k' fires nothing.
        press(KeyEvent.VK_K, 'k');
        assertTrue(world.getObjects(Spit.class).isEmpty());
    }

    @Test
    void alligatorsSweepAroundStones() {
        // Without the elephant, only the alligator moves between cycles.
        world.removeObject(elephant);
        Alligator alligator = put(new Alligator(), 4, 4);
        put(new Stone(), 2, 4);
        put(new Stone(), 6, 4);
        put(new Stone(), 4, 2);
        put(new Stone(), 4, 6);
        Set<Integer> xs = new HashSet<>();
        Set<Integer> ys = new HashSet<>();
        for (int i = 0; i < 60; i++) {
            int x = alligator.getX();
            int y = alligator.getY();
            act();
            // Each cycle the alligator moves at most one cell, and never onto a stone.
            assertTrue(Math.abs(alligator.getX() - x) + Math.abs(alligator.getY() - y) <= 1);
            assertTrue(world.getObjectsAt(alligator.getX(), alligator.getY(), Stone.class).isEmpty());
            xs.add(alligator.getX());
            ys.add(alligator.getY());
        }
        // Within 60 cycles it must reach both ends of a row, x 0 and 8, or of a column, y 0 and 9.
        assertTrue(xs.contains(0) && xs.contains(8) || ys.contains(0) && ys.contains(9));
    }

    @Test
    void bitesCostHpAndTheLastEndsTheGame() {
        // HP is raised to 3 first, so three bites, on the same cell and on each side, bring it to
        // zero.
        put(new Apple(), 5, 5);
        put(new ambulance(), 5, 5);
        act();
        assertEquals(3, elephant.getHP());
        Alligator alligator = put(new Alligator(), 5, 5);
        act();
        assertEquals(2, elephant.getHP());
        world.removeObject(alligator);
        alligator = put(new Alligator(), 6, 5);
        act();
        assertEquals(1, elephant.getHP());
        world.removeObject(alligator);
        put(new Alligator(), 4, 5);
        act();
        assertEquals(0, elephant.getHP());
        assertOver("Игра окончена. Вы съели 1 яблок", 160);
    }

    @Test
    void surpriseCountsDownCrossesAndEndsTheGameOnTheElephant() {
        Color yellow = new Color(255, 255, 0);
        // Cycles run until a yellow 3 appears at row 330, resetting every 130 cycles before the
        // time limit ends the game.
        for (int acts = 0; !shows("3", yellow, 605, 330); acts++) {
            assertTrue(acts < 3000);
            if (acts % 130 == 0) {
                field();
            }
            act();
        }
        act();
        assertTrue(shows("2", yellow, 605, 330));
        act();
        assertTrue(shows("1", yellow, 605, 330));
        // A raw cycle keeps the launched Surprise, which must start on row 0 or column 0.
        Greenfoot.act(world);
        Surprise launched = world.getObjects(Surprise.class).get(0);
        assertTrue(launched.getX() == 0 || launched.getY() == 0);

        field();
        Surprise surprise = new Surprise();
        put(surprise, 0, 2);
        // The surprise on row 2 must remove the boxed alligator at (4,2) within four cycles, sit
        // at x 9 after nine, and leave after ten.
        boxedAlligator(4, 2);
        act(4);
        assertTrue(world.getObjects(Alligator.class).isEmpty());
        act(5);
        assertEquals(9, surprise.getX());
        act();
        assertTrue(world.getObjects(Surprise.class).isEmpty());

        surprise = new Surprise();
        // The direction field is set directly; the test expects 3 to carry the surprise from (5,0)
        // down onto the elephant within five cycles.
        surprise.direction = 3;
        put(surprise, 5, 0);
        act(5);
        assertOver("Вы проиграли!", 50);
    }

    @Test
    void theGameEndsAtTheTimeLimit() {
        // The 135th cycle ends the game with the far apple still uneaten.
        act(134);
        assertTrue(running);
        act();
        assertOver("Вы не успели! Осталось: 1 яблок", 50);

        field();
        act(133);
        // The last apple is moved onto the elephant after 133 cycles, yet the time-out message
        // with 0 apples is expected.
        world.getObjects(Apple.class).get(0).setLocation(5, 5);
        act(2);
        assertOver("Вы не успели! Осталось: 0 яблок", 50);
    }

    @Test
    void aWinSendsTheScoreToTheServer(@TempDir Path dir) throws Exception {
        int port;
        // Port 0 asks the system for a free port; the socket is closed so the server can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Path scores = dir.resolve("scores.txt");
        ScoreServer.main(new String[] {"" + port, scores.toString()});
        // These properties route the game's HTTP request through the local server, which reads the
        // whole URL from the request line.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + port);
        // The only apple sits on the elephant, so the first cycle eats it and wins.
        world.removeObjects(world.getObjects(Apple.class));
        put(new Apple(), 5, 5);
        Thread player = new Thread(ElephantWorldTest::answerTheNameDialog);
        player.start();
        act();
        act();
        assertFalse(running);
        // One tab-separated line: the typed name, 1 apple and time 2.
        assertEquals(List.of("Вася\t1\t2"), Files.readAllLines(scores));
    }

    /** Types a name into the dialog when it shows, and presses its first button, OK. */
    private static void answerTheNameDialog() {
        // Polls every 50 ms and returns after answering the first showing dialog; wrapping the
        // Swing work in invokeAndWait runs it on the event thread.
        try {
            while (true) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        SwingUtilities.invokeAndWait(() -> {
                            find(window, JTextField.class).setText("Вася");
                            find(window, JButton.class).doClick();
                        });
                        return;
                    }
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Depth-first over child components in order; returns the first instance found, or null when
     * none.
     */
    private static <C> C find(Container container, Class<C> cls) {
        for (Component component : container.getComponents()) {
            if (cls.isInstance(component)) {
                return cls.cast(component);
            }
            C inside = component instanceof Container inner ? find(inner, cls) : null;
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }
}
