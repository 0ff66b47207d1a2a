/*
 * Runs a fixed list of tasks one after another on the calling thread, skipping null entries, then
 * calls the completion listener if one was given.
 */
package com.norlelor.video.player.feature.interact.player;

import java.util.ArrayList;
import java.util.List;

public class RunnableChain implements Runnable {
    private CompletionListener completion;
    private List<Runnable> tasks;

    public interface CompletionListener {
        void onComplete();
    }

    public RunnableChain(List<Runnable> tasks, CompletionListener completion) {
        if (tasks != null) {
            // Copies the list, so later changes to the caller's list do not alter the chain; a
            // null list becomes empty, and run then only calls completion.
            this.tasks = new ArrayList(tasks);
        } else {
            this.tasks = new ArrayList();
        }
        this.completion = completion;
    }

    @Override
    public void run() {
        // An exception from any task leaves run at once, so the remaining tasks and completion are
        // skipped.
        for (Runnable task : this.tasks) {
            if (task != null) {
                task.run();
            }
        }
        CompletionListener completion = this.completion;
        if (completion != null) {
            completion.onComplete();
        }
    }
}
