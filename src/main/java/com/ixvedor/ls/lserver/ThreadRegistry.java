/*
 * Registry of connection handlers; ThreadManager adds, removes and stops them all.
 */
package com.ixvedor.ls.lserver;

public interface ThreadRegistry {
    void stopAll();

    void addThread(CHandler thread) throws Exception;

    void removeThread(CHandler thread);
}
