package greenfoot;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the Greenfoot engine's GreenfootImage, with the members this game calls (and the
 * picture itself, for the window).
 */
public class GreenfootImage {
    private final BufferedImage image;
    private Color color = Color.BLACK;

    /** A blank image. */
    public GreenfootImage(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /** The text in a font of that size, foreground on background, just large enough for it. */
    public GreenfootImage(String text, int size, Color foreground, Color background) {
        Font font = new Font(Font.SANS_SERIF, Font.PLAIN, size);
        Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        FontMetrics metrics = measure.getFontMetrics(font);
        measure.dispose();
        image = new BufferedImage(Math.max(1, metrics.stringWidth(text)), metrics.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(foreground);
        g.setFont(font);
        // The text is drawn as one line here; Greenfoot splits it at newlines into lines.
        g.drawString(text, 0, metrics.getAscent());
        g.dispose();
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /** Fills the whole image with the colour set. */
    public void fill() {
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.dispose();
    }

    public void drawImage(GreenfootImage other, int x, int y) {
        Graphics2D g = image.createGraphics();
        g.drawImage(other.image, x, y, null);
        g.dispose();
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public BufferedImage getAwtImage() {
        return image;
    }
}
