import javax.microedition.lcdui.Graphics;

/**
 * The menu transition: the target screen slides in from the right over a few frames, after which
 * the player has no target.
 */
public final class TransitionPlayer 
{
    private static final int FRAMES = 6;
    private Effect target;
    private int    frame;

    public final void start(Effect iTarget) 
    {
        target = iTarget;
        frame  = FRAMES;
    }

    public final boolean hasTarget() 
    {
        return target != null;
    }

    public final void paint(Graphics iGraphics) 
    {
        // Decremented before drawing, so six paints give x offsets 200, 160, 120, 80, 40 and 0,
        // and the last lands on the target's own x.
        --frame;
        // Callers must check hasTarget first. Painting after the last frame throws
        // NullPointerException.
        iGraphics.drawImage(target.createSnapshot(),
                            target.getX() + (240 * frame) / FRAMES,
                            target.getY(),
                            target.getAnchor());

        if (frame == 0) 
        {
            target = null;
        }
    }
}
