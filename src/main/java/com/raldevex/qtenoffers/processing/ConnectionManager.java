package com.raldevex.qtenoffers.processing;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Queue of pending requests: each pushed ConnectionHandler runs on its own thread, at most
 * MAX_CONNECTIONS at a time, and the next queued one starts when one completes.
 */
public class ConnectionManager
{
    public static final int MAX_CONNECTIONS = 5;

    private static ConnectionManager instance;

    /**
     * Waiting handlers in FIFO order; active holds those whose thread has started. Both are
     * guarded by this instance's lock.
     */
    private final LinkedList<ConnectionHandler> queue = new LinkedList<ConnectionHandler>();
    private final ArrayList<ConnectionHandler> active = new ArrayList<ConnectionHandler>();

    public static synchronized ConnectionManager getInstance()
    {
        if (instance == null)
            instance = new ConnectionManager();
        return instance;
    }

    public synchronized void push(ConnectionHandler connection)
    {
        queue.add(connection);
        startNext();
    }

    public synchronized void didComplete(ConnectionHandler connection)
    {
        // Each handler must report completion exactly once, or its slot stays taken and the queue
        // stalls sooner.
        active.remove(connection);
        startNext();
    }

    /**
     * Runs only under the lock taken by push or didComplete.
     */
    private void startNext()
    {
        // With 7 pushed and none complete, 5 start and 2 wait for didComplete.
        while (!queue.isEmpty() && active.size() < MAX_CONNECTIONS)
        {
            ConnectionHandler next = queue.removeFirst();
            active.add(next);
            // A request's thread must not keep the process alive.
            Thread thread = new Thread(next);
            thread.setDaemon(true);
            thread.start();
        }
    }
}
