/*
 * A loading screen effect: starting it loads a bitmap font, each paint clears a 240 by 320 area to
 * black and writes "Loading..." at its bottom-right corner, and stopping it drops the font.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends BackgroundTask
{
    private static final int[][] palette = { { 0xffffff, 0xffffff } };
    private BitmapFont font;

    public final void onStart() 
    {
        try 
        {
            font = BitmapFont.load("/text/text_N60.fnt", palette);
        } 
        catch (IOException ex) 
        {
            ex.printStackTrace();
        }
    }

    public final void paint(Graphics iGraphics)
    {
        iGraphics.setColor(0);
        iGraphics.fillRect(0, 0, 240, 320);

        font.drawText(iGraphics, "Loading...", 240, 320, Graphics.BOTTOM|Graphics.RIGHT);
    }

    public final void update(int iDeltaTime)
    {

    }

    public final void onStop() 
    {
        font = null;
    }
}
