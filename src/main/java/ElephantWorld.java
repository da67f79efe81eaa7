/*
 * Builds and runs the game on a 12 by 10 grid of 60-pixel cells, where the left 10 columns form
 * the field and the right 120 pixels hold a status panel. The constructor places the elephant,
 * apples, alligators and stones. Every act spawns random pickups, alligators and a delayed
 * Surprise, redraws the panel, and checks the time limit and the win condition. Each ending draws
 * text onto the shared background image and stops the run; a win also asks for a name and sends
 * the score over HTTP.
 */
import greenfoot.Greenfoot;
import greenfoot.GreenfootImage;
import greenfoot.World;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import javax.swing.JOptionPane;

public class ElephantWorld extends World {
    private static final int RIGHT = 0;
    private static final int LEFT = 1;
    private static final int UP = 2;
    private static final int DOWN = 3;

    /**
     * Acts elapsed; drives the time limit and is shown on the panel as the time.
     */
    private int step;
    /**
     * Counts 3, 2, 1 down on the panel between scheduling a Surprise and placing it.
     */
    private int surprise_timeout;
    private boolean surprise_generated;
    private int time_limit = 135; // ограничение времени игры в шагах

    public ElephantWorld() {
        super(12, 10, 60);
        setBackground("cell.jpg");
        populate();
        // The elephant acts before the alligators, so a bite is judged against the cell the
        // elephant has just moved to.
        setActOrder(Elephant.class, Alligator.class, Spit.class); // Задаёт порядок исполнения методов act()
        surprise_generated = false; // сюрприз ещё не запланирован
    }

    
    /**
     * A white rectangle over the panel area erases the previous act's text before repaintPanel
     * draws the new values.
     */
    private void drawPanel() {
        GreenfootImage gi = new GreenfootImage(120, 600);
        gi.setColor(new Color(255,255,255));
        gi.fill();
        GreenfootImage back = getBackground();
        back.drawImage(gi, 600, 0);
        repaint();
    }

    public void act() {
        // Counted before any other step here, so the timeout message and the win check both use
        // this figure.
        int numApples = getObjects(Apple.class).size();

        step++;

        drawPanel();

        // Each act has a 1 in 40 chance of an ambulance. The loop redraws coordinates in the 10 by
        // 10 field until it hits a cell with no actor of any kind.
        if (Greenfoot.getRandomNumber(40) == 0) {
            ambulance amb = new ambulance();
            int x, y;
            while (true) {
                x = Greenfoot.getRandomNumber(10); y = Greenfoot.getRandomNumber(10);
                if (getObjectsAt(x, y, null).size() == 0) { break; }
            }            
            addObject(amb, x, y);
        }

        // Ammo uses the same placement, also at a 1 in 40 chance.
        if (Greenfoot.getRandomNumber(40) == 0) {
            Ammo ammo = new Ammo();
            int x, y;
            while (true) {
                x = Greenfoot.getRandomNumber(10); y = Greenfoot.getRandomNumber(10);
                if (getObjectsAt(x, y, null).size() == 0) { break; }
            }            
            addObject(ammo, x, y);
        }

        // A new alligator appears with a 1 in 60 chance.
        if (Greenfoot.getRandomNumber(60) == 0) {
            Alligator alligator = new Alligator();
            int x, y;
            while (true) {
                x = Greenfoot.getRandomNumber(10); y = Greenfoot.getRandomNumber(10);
                if (getObjectsAt(x, y, null).size() == 0) { break; }
            }            
            addObject(alligator, x, y);
        }

        // generate Surprise
        if (!surprise_generated && Greenfoot.getRandomNumber(50) == 0) {
            // Set on the act that schedules a Surprise. The countdown below shows 3, 2 and 1 on
            // that act and the next two, and the Surprise is placed on the fourth act, once the
            // value has reached 0.
            surprise_timeout = 3;
            surprise_generated = true;
        }
        if (surprise_timeout == 0 && surprise_generated) {
            Surprise surprise = new Surprise();
            int x, y;
            // The Surprise starts either in column 0 on a random row heading RIGHT, or in row 0 on
            // a random column heading DOWN.
            if (Greenfoot.getRandomNumber(2) == 0) {
                x = 0;
                y = Greenfoot.getRandomNumber(10);
                surprise.direction = RIGHT;
            } else {
                surprise.direction = DOWN;
                x = Greenfoot.getRandomNumber(10);
                y = 0;
            }
            addObject(surprise, x, y);
            surprise_generated = false;
        }

        // Surprise timeout
        if (surprise_timeout > 0) {
            // Drawn below the Ammo lines of the panel; drawPanel erases it on the next act before
            // the new number goes on.
            GreenfootImage gi = new GreenfootImage("" + surprise_timeout, 36, new Color(255, 255, 0), new Color(255,255,255));
            GreenfootImage back = getBackground();
            back.drawImage(gi, 605, 330);
            repaint();
            surprise_timeout--;
        }

        // Remove Surprise when it reaches the edge of the field
        List<Surprise> surprises = getObjects(Surprise.class);
        // Only the first Surprise in the list is checked; it is removed once it reaches column 9
        // or row 9 along its own direction.
        if (surprises.size() > 0) {
            Surprise surprise = surprises.get(0);
            if (surprise.direction == RIGHT) {
                if (surprise.getX() == 9) {
                    removeObject(surprise);
                }
            }
            if (surprise.direction == DOWN) {
                if (surprise.getY() == 9) {
                    removeObject(surprise);
                }
            }
        }

        // The timeout check runs before the win check and removes the elephant, so the win check
        // does not fire in the same act.
        if (step == time_limit) {
            // On step 135 the game is lost, and the message shows the apple count from the start
            // of this act.
            GreenfootImage gi = new GreenfootImage("Вы не успели! Осталось: " + numApples + " яблок", 36, new Color(255, 0, 0), new Color(255,255,255));
            removeObjects(getObjects(Elephant.class));
            removeObjects(getObjects(Alligator.class));
            removeObjects(getObjects(Apple.class));
            GreenfootImage back = getBackground();
            back.drawImage(gi, 50, back.getHeight()/2-10);
            repaint();
            Greenfoot.stop();
        }

        // Only while an elephant is still in the world: not after any end of the game.
        if (numApples == 0 && getObjects(Elephant.class).size() > 0) {
            List<Elephant> elephants = getObjects(Elephant.class);
            Elephant elephant = elephants.get(0);
            GreenfootImage gi = new GreenfootImage("Вы победили! Ваш результат: ", 36, new Color(255, 0, 0), new Color(255,255,255));
            GreenfootImage back = getBackground();
            back.drawImage(gi, 50, back.getHeight()/2-10);
            int apples = elephant.getApplesEaten();
            gi = new GreenfootImage(apples + " яблок за " + step + " секунд" , 36, new Color(255, 0, 0), new Color(255,255,255));
            removeObjects(getObjects(Elephant.class));
            removeObjects(getObjects(Alligator.class));
            removeObjects(getObjects(Apple.class));            
            back.drawImage(gi, 50, back.getHeight()/2+20);
            repaint();

            highScore(apples);
            Greenfoot.stop();
        }

        repaintPanel();
    }

    private void highScore(int apples) {
        // The name goes through String.valueOf, so a cancelled dialog sends the text null. The
        // name is URL-encoded as UTF-8, and the apple count and step go as query parameters.
        String userName = JOptionPane.showInputDialog("Ваше имя:");
        try {
            String s = "http://scores.example/savescore.php?name=" + URLEncoder.encode(String.valueOf(userName), "UTF-8") + "&apples=" + apples + "&time=" + step;
            URL url = new URL(s);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Opening the input stream sends the request; one byte of the reply is read and the
            // connection is closed. Any exception is caught and ignored.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            in.read();
            urlConnection.disconnect();
        } catch (Exception e) {
        }
    }

    public void repaintPanel() {
        // Labels and values alternate down the panel 40 pixels apart from y = 10. The elephant's
        // score, HP and ammo are drawn only while an elephant is in the world.
        GreenfootImage gi = new GreenfootImage("Time:", 36, new Color(0, 255, 0), new Color(255,255,255));
        GreenfootImage back = getBackground();
        back.drawImage(gi, 605, 10);
        gi = new GreenfootImage("" + step, 36, new Color(0, 255, 0), new Color(255,255,255));
        back.drawImage(gi, 605, 50);
        gi = new GreenfootImage("Score:", 36, new Color(0, 0, 255), new Color(255,255,255));
        back.drawImage(gi, 605, 90);
        List<Elephant> elephants = getObjects(Elephant.class);
        if (elephants.size() > 0) {
            Elephant elephant = elephants.get(0);
            gi = new GreenfootImage("" + elephant.getApplesEaten(), 36, new Color(0, 0, 255), new Color(255,255,255));
            back.drawImage(gi, 605, 130);
            gi = new GreenfootImage("HP:", 36, new Color(255, 0, 0), new Color(255,255,255));
            back.drawImage(gi, 605, 170);
            gi = new GreenfootImage("" + elephant.getHP(), 36, new Color(255, 0, 0), new Color(255,255,255));
            back.drawImage(gi, 605, 210);
            gi = new GreenfootImage("Ammo:", 36, new Color(114, 34, 189), new Color(255,255,255));
            back.drawImage(gi, 605, 250);
            gi = new GreenfootImage("" + elephant.getSpits(), 36, new Color(114, 34, 189), new Color(255,255,255));
            back.drawImage(gi, 605, 290);
        }

        repaint();
    }

    public void populate() {
        Elephant elephant = new Elephant();
        addObject(elephant, 5, 5);

        // Places 20 to 24 apples, 2 or 3 alligators and 10 to 14 stones, each on its own empty
        // cell.
        randomApples(Greenfoot.getRandomNumber(5) + 20);
        randomAlligators(2 + Greenfoot.getRandomNumber(2));
        randomStones(10 + Greenfoot.getRandomNumber(5));
    }  

    /**
     * Draws coordinates until howMany stones sit on distinct empty cells other than (5,5). A
     * rejected draw does not count, so the loop runs until enough free cells are found.
     */
    private void randomStones(int howMany) {
        int i = 0;
        while (i < howMany) {
            Stone stone = new Stone();
            int x = Greenfoot.getRandomNumber(10); int y = Greenfoot.getRandomNumber(10);
            if (x == 5 && y == 5) { // Location for Elephant
                continue;
            }
            List list = getObjectsAt(x,y,null);
            if (list.size() == 0) {
                addObject(stone, x, y);
                i++;
            }
        }
    }

    private void randomApples(int howMany) {
        int i = 0;
        while (i < howMany) {
            Apple apple = new Apple();
            int x = Greenfoot.getRandomNumber(10); int y = Greenfoot.getRandomNumber(10);
            if (x == 5 && y == 5) { // Location for Elephant
                continue;
            }
            List list = getObjectsAt(x,y,null);
            if (list.size() == 0) {
                addObject(apple, x, y);
                i++;
            }
        }
    }

    private void randomAlligators(int howMany) {
        int i = 0;
        while (i < howMany) {
            Alligator alligator = new Alligator();
            int x = Greenfoot.getRandomNumber(10); int y = Greenfoot.getRandomNumber(10);
            // Cells (4,5) and (6,5) are also kept free so an alligator cannot bite the elephant on
            // the first act.
            if (x == 5 && y == 5 || x == 4 && y == 5 || x == 6 && y == 5) { // Location for Elephant and cells near it
                continue;
            }
            List list = getObjectsAt(x,y,null);
            if (list.size() == 0) {
                addObject(alligator, x, y);
                i++;
            }
        }
    }
}
