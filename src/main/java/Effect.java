import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of every screen: a box on the 240x320 display that SudokuCanvas starts, stops, paints and
 * feeds keys to.
 */
public abstract class Effect 
{
    /**
     * The screen's state; each screen switches on it in paint and update.
     */
    public int     state;
    /**
     * Is true only between start and stop.
     */
    public boolean active;
    private int    x;
    private int    y;
    private int    width;
    private int    height;
    private int    anchor;

    public Effect() 
    {
        // The default box is the whole 240x320 display from its top-left corner.
        this(0, 0, 240, 320, Graphics.TOP|Graphics.LEFT);
    }

    public Effect(int iX, int iY, int iWidth, int iHeight, int iAnchor) 
    {
        x      = iX;
        y      = iY;
        width  = iWidth;
        height = iHeight;
        anchor = iAnchor;
    }

    public abstract void onStart();

    public abstract void onStop();

    public abstract void paint(Graphics iGraphics);

    public abstract void update(int iKey);

    /**
     * active is set only after onStart has returned, so a screen loading on another thread is not
     * painted half-made.
     */
    public final void start() 
    {
        onStart();
        active = true;
    }

    public final void stop() 
    {
        // Cleared before onStop, mirroring start, so a screen is never marked active while it is
        // stopping.
        active = false;
        onStop();
    }

    /**
     * Paints the screen into an off-screen image of its own size.
     */
    public final Image createSnapshot() 
    {
        // A new image on each call, so nothing from an earlier snapshot carries over.
        Image snapshot = Image.createImage(width, height);
        paint(snapshot.getGraphics());
        return snapshot;
    }

    public final int getX() 
    {
        return x;
    }

    public final int getY() 
    {
        return y;
    }

    public final int getWidth() 
    {
        return width;
    }

    public final int getHeight() 
    {
        return height;
    }

    /**
     * The anchor the snapshot is drawn with.
     */
    public final int getAnchor() 
    {
        return anchor;
    }
}
