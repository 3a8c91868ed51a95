/*
 * Holds Runnables in first-in, first-out order, synchronized on the queue object.
 */
package com.evberia.MacPokerPro;

import java.util.ArrayList;
import java.util.List;

public class WorkerThreadQueue {
    private List queue = new ArrayList();

    public synchronized void invokeLater(Runnable thread) {
        queue.add(thread);
    }

    public synchronized Runnable next() {
        if (queue.isEmpty()) {
            // An empty queue gives null instead of blocking the caller.
            return null;
        }
        return (Runnable) queue.remove(0);
    }
}
