// Stand-in for Cocoa's NSRunLoop (com.apple.cocoa.foundation), which no machine here has:
// one loop per thread that fires its scheduled timers on the thread running it.
package com.apple.cocoa.foundation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NSRunLoop extends NSObject {
    private static final Map loops = new HashMap();

    private final List timers = new ArrayList();
    private final List modes = new ArrayList();
    private boolean stopped;

    public static synchronized NSRunLoop currentRunLoop() {
        return loopFor(Thread.currentThread());
    }

    public static synchronized NSRunLoop mainRunLoop() {
        for (Iterator i = loops.keySet().iterator(); i.hasNext();) {
            Thread t = (Thread) i.next();
            if ("main".equals(t.getName())) {
                return (NSRunLoop) loops.get(t);
            }
        }
        for (Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext();) {
            Thread t = (Thread) i.next();
            if ("main".equals(t.getName())) {
                return loopFor(t);
            }
        }
        return currentRunLoop();
    }

    private static NSRunLoop loopFor(Thread thread) {
        NSRunLoop loop = (NSRunLoop) loops.get(thread);
        if (loop == null) {
            loop = new NSRunLoop();
            loops.put(thread, loop);
        }
        return loop;
    }

    /**
     * Resets the fire date to one interval from now, where Cocoa keeps the timer's own fire date;
     * the mode is stored but never checked, while Cocoa fires a timer only in the modes it was
     * added for.
     */
    public synchronized void addTimerForMode(NSTimer timer, String mode) {
        timer.setFireDate(new NSDate(timer.timeInterval()));
        timers.add(timer);
        modes.add(mode);
        notifyAll();
    }

    public void runUntilDate(NSDate limit) {
        runUntil(limit.millis);
    }

    /**
     * Waits even with no timers here, where Cocoa returns at once from a loop that has no timers
     * or input sources.
     */
    public void run() {
        runUntil(Long.MAX_VALUE);
    }

    public synchronized void stop() {
        stopped = true;
        notifyAll();
    }

    private void runUntil(long limit) {
        while (true) {
            NSTimer due = null;
            synchronized (this) {
                if (limit == Long.MAX_VALUE && stopped) {
                    stopped = false;
                    return;
                }
                long now = System.currentTimeMillis();
                long next = limit;
                for (int i = timers.size() - 1; i >= 0; i--) {
                    if (!((NSTimer) timers.get(i)).isValid()) {
                        timers.remove(i);
                        modes.remove(i);
                    }
                }
                for (int i = 0; i < timers.size() && due == null; i++) {
                    NSTimer t = (NSTimer) timers.get(i);
                    long at = t.fireDate().millis;
                    if (at <= now) {
                        due = t;
                    } else if (at < next) {
                        next = at;
                    }
                }
                if (due == null) {
                    if (now >= limit) {
                        return;
                    }
                    try {
                        wait(Math.max(1, next - now));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                    continue;
                }
                if (due.repeats()) {
                    long interval = Math.max(1, Math.round(due.timeInterval() * 1000));
                    long again = due.fireDate().millis + interval;
                    due.setFireDate(NSDate.atMillis(again > now ? again : now + interval));
                }
            }
            due.fire();
        }
    }
}
