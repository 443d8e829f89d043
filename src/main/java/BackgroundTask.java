public abstract class BackgroundTask extends Effect implements Runnable 
{
    private Thread worker;
    private Effect task;
    public  boolean busy;

    public void run()
    {
        task.start();
        busy = false;
    }

    public final void runTask(Effect iTask)
    {
        // busy is set before the worker starts, so callers polling it never see false while the
        // task is still queued.
        busy = true;
        task = iTask;

        // Only one worker thread runs at a time; if one is still alive, it is not restarted.
        if (worker == null || !worker.isAlive()) 
        {
            worker = new Thread(this);
            worker.start();
        }
    }
}
