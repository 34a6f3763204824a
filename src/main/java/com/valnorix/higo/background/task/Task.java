/*
 * Base for a unit of background work scheduled by TaskExecutor. Each task carries a tag for
 * identity, a trigger time for DelayQueue ordering, and a status the executor sets to PENDING,
 * RUNNING or CANCELED. Subclasses implement run, and the executor reports the result or exception
 * through onComplete or onError.
 */
package com.valnorix.higo.background.task;

import java.util.UUID;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.NANOSECONDS;

public abstract class Task<T> implements Delayed {

    public Object obj1;
    public Object obj2;


    protected Object tag;

    /**
     * Shared counter that gives each task a unique creation order, used to break ties between
     * equal trigger times.
     */
    private static final AtomicLong sequencer = new AtomicLong(0);
    private long sequence;
    private long triggerTime;



    public enum Status {
        CREATED,
        PENDING,
        RUNNING,
        CANCELED,
        COMPLETE
    }

    private Status status = Status.CREATED;

    public final boolean dispatch;

    public Task() {
        dispatch = true;
        _init(null, 0, NANOSECONDS);
    }

    public Task(Object tag) {
        dispatch = true;
        _init(tag, 0, NANOSECONDS);
    }

    public Task(boolean dispatch, Object tag) {
        this.dispatch = dispatch;
        _init(tag, 0, NANOSECONDS);
    }

    /**
     * A null tag is replaced by a random UUID string, so two untagged tasks are not equal. Every
     * constructor passes delay 0, which makes a new task due at once.
     */
    private void _init(Object tag,long delay ,TimeUnit unit) {
        sequence = sequencer.getAndIncrement();
        this.tag = tag;
        if (this.tag == null) {
            this.tag = UUID.randomUUID().toString();
        }
        triggerTime = System.nanoTime() + NANOSECONDS.convert(delay, unit);
    }

    /**
     * Resets the trigger to the current time plus the delay, not the creation time plus it: 1500
     * ms adds 1,500,000,000 ns to the current nanoTime.
     */
    protected void setDelay(long delayMills) {
        triggerTime = System.nanoTime() + NANOSECONDS.convert(delayMills, MILLISECONDS);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Task task = (Task) o;

        if (tag != null ? !tag.equals(task.tag) : task.tag != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return tag != null ? tag.hashCode() : 0;
    }

    public void onError(Exception e) {

    }

    public void onComplete(T result) {

    }

    public abstract T run() throws Exception;

    /**
     * The value turns zero or negative once the trigger time has passed, and that is when
     * DelayQueue.take releases the task.
     */
    @Override
    public long getDelay(TimeUnit unit) {
        return unit.convert(triggerTime - System.nanoTime(), NANOSECONDS);
    }

    /**
     * Earlier trigger times sort first. On a tie, the lower sequence wins, so two tasks due at the
     * same nanosecond run in creation order: sequence 5 before 6.
     */
    @Override
    public int compareTo(Delayed other) {
        if (other == this) // compare zero ONLY if same object
            return 0;
        if (other instanceof Task) {
            Task x = (Task) other;
            long diff = triggerTime - x.triggerTime;
            return diff < 0 ? -1 : (diff > 0 ? 1 : (sequence < x.sequence ? -1 : 1));
        } else {
            long d = (getDelay(NANOSECONDS) - other.getDelay(NANOSECONDS));

            return d == 0 ? 0 : (d < 0 ? -1 : 1);
        }
    }

    public Status getStatus() {
        return status;
    }

    protected void setStatus(Status status) {
        this.status = status;
    }

    public Object getTag() {
        return tag;
    }
}
