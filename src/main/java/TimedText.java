/*
 * A string with a visibility flag and a signed frame countdown. drawText draws it with the bitmap
 * font, or a small system font when none is given, then moves the countdown one step toward zero.
 * setVisible sets the flag and starts a countdown, positive when showing and negative when hiding.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TimedText 
{
    public String  text;
    public int     delay;
    public boolean visible;

    public TimedText(String iText) 
    {
        text    = iText;
    }

    public final void drawText(Graphics iGraphics, BitmapFont iFont, int iX, int iY, int iAnchor) 
    {
        if (iFont != null) 
        {
            iFont.drawText(iGraphics, text, iX, iY, iAnchor);
        } 
        else 
        {
            iGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            iGraphics.drawString(text, iX, iY, iAnchor);
        }

        if (delay > 0) 
        {
            --delay;
        } 
        else if (delay < 0) 
        {
            ++delay;
        }
    }

    public final void setVisible(boolean iVisible, int iDelayFrames) 
    {
        visible = iVisible;

        // While a countdown is still running, only the flag changes and the old countdown keeps
        // going.
        if (delay == 0) 
        {
            if (iVisible) 
            {
                delay =  iDelayFrames;
            } 
            else
            {
                delay = -iDelayFrames;
            }
        }
    }
}
