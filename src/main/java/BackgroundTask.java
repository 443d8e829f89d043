public abstract class BackgroundTask extends Effect implements Runnable 
{
    private Thread worker;
    private Effect task;
    public  volatile boolean busy;

    public void run()
    {
        Effect current;
        while (true)
        {
            // A task handed in while another one ran is run next, by the same worker.
            synchronized (this)
            {
                current = task;
                task = null;
                if (current == null)
                {
                    // Dropping the worker lets the next runTask start a new one.
                    worker = null;
                    busy = false;
                    return;
                }
            }
            current.start();
        }
    }

    public final synchronized void runTask(Effect iTask)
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
