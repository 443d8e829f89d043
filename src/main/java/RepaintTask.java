import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

public final class RepaintTask extends TimerTask 
{
    private SudokuCanvas canvas;

    public RepaintTask(SudokuCanvas iCanvas) 
    {
        canvas = iCanvas;
    }

    /**
     * Only asks for a repaint; the paint itself runs later on the UI thread.
     */
    public final void run() 
    {
        ((Canvas) canvas).repaint();
    }
}
