/*
 * Bounded command queue of 32 entries, shared between producers calling put and a consumer calling
 * take. put first offers a seek to mergeSeek, which may fold it into an already queued seek
 * instead of adding it. take waits up to the configured timeout, or returns immediately when the
 * timeout is 0 or less.
 */
package com.norvabex.hcdntv.msg;

import com.norvabex.base.utils.Logger2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CommandQueue2 {
    private static final int capacity = 32;

    private long timeout;
    private LinkedBlockingQueue<BaseCommand> queue;

    /*
      Constructor of CommandQueue2.
      @param timeout: poll timeout in ms
     */
    public CommandQueue2(long timeout) {
        queue = new LinkedBlockingQueue<>(capacity);
        this.timeout = timeout;
    }

    public void put(BaseCommand command) {
        try {
            BaseCommand c = command;
            boolean addEnable = mergeSeek(c);
            if (!addEnable) {
                return;
            }
            // add throws when all 32 slots are full. The catch below logs the failure and the
            // command is dropped.
            queue.add(c);
        } catch (Exception e) {
            Logger2.info("Put command failed, details:" + command.describe() + "," + e.toString());
        }
    }

    public void clear() {
        queue.clear();
    }

    public boolean hasCommands() { return queue.size() > 0; }

    public int size() { return queue.size(); }

    // Folds a seek command into a matching queued seek instead of queueing it again
    private boolean mergeSeek(BaseCommand cmd) {
        // Walks the queue without removing anything. Only when both commands are seeks is the
        // queued one asked, through its isSameType, whether it matches the new one. If so it takes
        // the new command's fields through copyFrom. For SeekCommand2 this needs the same tag and
        // a strictly later expire time on the new command.
        for (BaseCommand c : queue) {
            if (cmd.commandType == BaseCommand.CommandType.SeekCommand && c.commandType == BaseCommand.CommandType.SeekCommand) {
                if (c.isSameType(cmd)) {
                    c.copyFrom(cmd);
                    // The queue's iterator does not block other threads, so c may already have
                    // been taken by the consumer. In that case the new seek is still queued.
                    if (queue.contains(c)) {
                        Logger2.info("seekAction pass");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public BaseCommand take() {
        BaseCommand cmd = null;
        try {
            // A positive timeout waits that many milliseconds for a command. Otherwise remove
            // throws at once on an empty queue.
            if (timeout > 0) {
                cmd = queue.poll(timeout, TimeUnit.MILLISECONDS);
            } else {
                cmd = queue.remove();
            }
        } catch (Exception e) {
            // empty queue or interrupted wait: null is returned
        }

        return cmd;
    }
}
