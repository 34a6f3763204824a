/*
 * Runs Task objects either at once on a three-thread pool or through a delay queue drained by one
 * background thread, and delivers results on the Handler given to init. Both paths go through
 * internalExecuteTask, which records running tasks in a set so that a duplicate tag is refused and
 * cancel can find the task. Queued tasks are taken only after init has started the thread, and
 * results need that handler.
 */
package com.valnorix.higo.background.task;

import android.os.Handler;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum TaskExecutor implements Runnable
{
    instance;

    private Handler mHandler;

    private Thread mThread;

    private DelayQueue<Task> pendingTasks = new DelayQueue<Task>();

    private Set<Task> mRunningTasks = new CopyOnWriteArraySet<Task>();

    private ExecutorService threadPool = Executors.newFixedThreadPool(3);

    /**
     * Only the first call with a non-null handler takes effect; later calls keep the first handler
     * and thread.
     */
    public void init(Handler handler){
        if(mHandler==null&&handler!=null){
            mHandler = handler;
            mThread = new Thread(this);
            mThread.start();
        }
    }

    public static boolean execute(Task task){
        return instance.executeTask(task);
    }

    public static boolean post(Task task){
        return instance.postTask(task);
    }

    /**
     * Validity is checked before setDelay, so a rejected task keeps its old trigger time; postTask
     * then checks again.
     */
    public static boolean postDelay(Task task,long delayMills){
        if(!instance.isTaskValid(task)){
            return false;
        }
        task.setDelay(delayMills);
        return instance.postTask(task);
    }

    public static void cancel(Object tag){
        instance.cancelTask(tag);
    }


    public boolean executeTask(final Task task){
        if(isTaskValid(task))
        {
            threadPool.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    internalExecuteTask(task);
                }
            });
            return true;
        }
        return false;
    }

    public boolean postTask(Task task){
        if(isTaskValid(task)){
            task.setStatus(Task.Status.PENDING);
            pendingTasks.add(task);
            return true;
        }
        return false;
    }

    /**
     * If a running task has the tag, it is marked CANCELED and the search stops; otherwise the
     * first queued match is marked. A queued task stays in the queue until it is due and is then
     * skipped. A running task finishes, but its callbacks are not posted.
     */
    public void cancelTask(Object tag){
        if(tag!=null){
        for(Task task:mRunningTasks){
            if(tag.equals(task.tag)){
                task.setStatus(Task.Status.CANCELED);
                return;
            }
        }
            for(Task task:pendingTasks){
                if(tag.equals(task.tag)){
                    task.setStatus(Task.Status.CANCELED);
                    break;
                }
            }
        }
    }

    @Override
    public void run()
    {
        Task task = null;
        while(true) {
            try
            {
                task = pendingTasks.take();
                // Only CREATED or PENDING tasks run, so a task canceled while waiting is dropped
                // here.
                if ((task != null) && (task.getStatus() == Task.Status.CREATED || task.getStatus() == Task.Status.PENDING))
                {
                    task.setStatus(Task.Status.RUNNING);
                    internalExecuteTask(task);
                }
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses Task.equals, so a task whose tag equals one already queued or running is rejected.
     */
    private boolean isTaskValid(Task task){
        return task != null && !mRunningTasks.contains(task) && !pendingTasks.contains(task);
    }

    private void internalExecuteTask(final Task task){
        if(task.getStatus()==Task.Status.CANCELED){
            return;
        }
        Object result;
        try
        {
            mRunningTasks.add(task);
            result  = task.run();
            // onComplete is posted only when dispatch is set and the task was not canceled during
            // run; an exception thrown by the callback is caught and dropped on the handler
            // thread.
            if(task.dispatch&&task.getStatus()!= Task.Status.CANCELED)
            {
                final Object ret = result;
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try{
                            task.onComplete(ret);
                        }catch (Exception e){}
                    }
                });
            }
        } catch (final Exception e)
        {
            if(task.dispatch&&task.getStatus()!= Task.Status.CANCELED)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try{
                            task.onError(e);
                        }catch (Exception e1){}
                    }
                });
            }
        }finally {
            // Removal in finally clears the tag after either success or failure, so a task with
            // the same tag can be submitted again.
            mRunningTasks.remove(task);
        }
    }
}
