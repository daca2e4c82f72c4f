package com.renrilin.sync.util.utils;

/**
 * Sends the batch's request. Unlike BatchTask, it never counts the task done itself.
 */
final class BatchRequestTask implements Runnable
{
    private TaskBatch batch;

    BatchRequestTask(TaskBatch batch)
    {
        this.batch = batch;
    }

    @Override
    public final void run()
{
        // The start time is recorded just before the request is sent.
        batch.startTime = System.currentTimeMillis();
        batch.request.doPostWithHeaders();
    }
}
