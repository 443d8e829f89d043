/*
 * Timer task that requests a repaint of its canvas every time it runs.
 */
import java.util.TimerTask;

public final class RepaintTask extends TimerTask 
{
    private SudokuCanvas canvas;

    public RepaintTask(SudokuCanvas iCanvas) 
    {
        canvas = iCanvas;
    }

    public final void run() 
    {
        canvas.repaint();
    }
}
