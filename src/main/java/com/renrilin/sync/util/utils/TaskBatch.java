package com.renrilin.sync.util.utils;

import com.renrilin.sync.util.protocol.BaseProtocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs a set of tasks plus an optional request and reports once all have called onTaskDone.
 */
public final class TaskBatch
{

    private final List tasks = new ArrayList();
    BaseProtocol request;
    private ResultCallback callback;
    long startTime;

    private boolean started = false;
    private boolean finished = false;

    private int totalCount;
    private int completedCount;

    boolean success;
    Object result;

    private Object lock = new Object();

    private BatchProtocolCallback completionListener = new BatchProtocolCallback(this);

    public TaskBatch(Runnable task, BaseProtocol request, ResultCallback callback)
    {
        List taskList = new ArrayList();
        taskList.add(task);
        init(taskList, request, callback);
    }

    /**
     * 构造批量任务
     *
     * @param taskList       任务列表
     * @param request        web
     * @param callback       web回调
     */
    public TaskBatch(List taskList, BaseProtocol request, ResultCallback callback)
    {
        init(taskList, request, callback);
    }

    /**
     * 无论传入的值如何，都标记为成功
     */
    static void markSucceeded(TaskBatch batch, boolean succeeded)
    {
        batch.success = true;
    }

    private void init(List taskList, BaseProtocol request, ResultCallback callback)
    {
        this.request = request;

        if (request != null)
        {
            this.request.setListener(completionListener);
        }

        if (taskList != null)
        {
            Runnable task;
            for (Iterator it = taskList.iterator(); it.hasNext(); )
            {
                task = (Runnable) it.next();
                tasks.add(new BatchTask(this, task));
            }
        }

        // The request counts as one completion, so two tasks and a request give a total of 3.
        this.totalCount = (request == null ? 0 : 1) + tasks.size();
        this.callback = callback;
    }

    /**
     * 启动任务开始请求
     */
    public final void start()
    {
        // Repeated starts are ignored, so tasks are queued only once.
        if (started) return;//已启动

        started = true;

        // With nothing to run the callback is never invoked.
        if (tasks.isEmpty() && request == null) return;

        if (!tasks.isEmpty())
        {
            BatchTask task;
            for (Iterator it = tasks.iterator(); it.hasNext(); ExecutorManager.execute(task))
            {
                task = (BatchTask) it.next();
            }
        }

        if (request != null)
        {
            // The request runs on the executor too, so start does not make the call itself.
            ExecutorManager.execute(new BatchRequestTask(this));
        }
        else
        {
            success = true;
        }

        // When not finished, start blocks its caller until every part is done; the callback then
        // runs on the calling thread.
        if (!finished) //等待请求完成
        {
            synchronized (lock)
            {
                try
                {
                    while (completedCount < totalCount)
                    {
                        lock.wait();
                    }
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            if (callback != null)
                callback.onFinished(success, result);
        }
    }

    /**
     * 设置后不再阻塞等待，由 onTaskDone 直接回调
     */
    public final void setFinished(boolean finished)
    {
        // Sets finished to true whatever is passed, so the callback is then fired from onTaskDone
        // instead.
        this.finished = true;
    }

    /**
     * 任务完成回调
     */
    public final void onTaskDone()
    {
        boolean done;
        synchronized (lock)
        {
            ++completedCount;
            // Uses >= so extra completions past the total still trigger the result.
            done = completedCount >= totalCount;
            if (done && !finished)
            {
                lock.notifyAll();
            }
        }
        if (done && finished)
        {
            if (callback != null)
                callback.onFinished(success, result);
        }
    }
}
