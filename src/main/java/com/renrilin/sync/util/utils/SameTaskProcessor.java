package com.renrilin.sync.util.utils;

import android.util.Log;

/**
 * Runs a Task after a delay and merges requests that arrive while it is busy into another pass.
 */
public final class SameTaskProcessor implements Runnable
{
    private Task task;
    private long delayMillis = 0;
    private volatile boolean running = false;
    private volatile boolean rerunRequested;

    public SameTaskProcessor(Task task, long defaultDelayMillis)
    {
        this.task = task;
        // The delay is always 500 ms; the constructor argument is not used.
        delayMillis = 500;
    }

    @Override
    public final void run()
    {
        Log.e("SameTaskProcessor", "runTask...");
        // A call during a run sets a flag instead of starting a second run, so the task never runs
        // concurrently from this path.
        synchronized (this)
        {
            if (running)
            {
                rerunRequested = true;
                return;
            }
            running = true;
        }
        Log.e("SameTaskProcessor", "runTask2...");
        if (delayMillis > 0)//do delay
        {
            // The delay restarts while new requests keep arriving, so a burst of calls runs the
            // task once after things go quiet.
            do
            {
                rerunRequested = false;
                try
                {
                    Thread.sleep(delayMillis);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            while (rerunRequested);
        }
        // Runs again if a request came in during execute, so no request is left without a
        // following run.
        do
        {
            rerunRequested = false;
            if (task == null)
                break;
            task.execute();
        }
        while (rerunRequested);

        running = false;
    }
}
