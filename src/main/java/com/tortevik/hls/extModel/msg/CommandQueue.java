/*
 * Bounded FIFO of at most 32 commands: putCommand adds and takeCommand removes. A new seek command
 * overwrites a queued seek's fields instead of being queued, so only the latest target waits.
 * takeCommand waits up to timeout milliseconds when timeout is positive; otherwise it returns at
 * once. It yields null when nothing is available.
 */
package com.tortevik.hls.extModel.msg;

import com.tortevik.common.utils.LoggerUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CommandQueue {

    private static final int QUEUE_SIZE = 32;

    private long timeout;
    private LinkedBlockingQueue<BaseCommand> commandQueue = new LinkedBlockingQueue<>(QUEUE_SIZE);

    public CommandQueue(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns false when the command was merged into a queued seek and must not be added; true in
     * every other case.
     */
    private boolean enforceCommandPolicy(BaseCommand command) {
        for (BaseCommand baseCommand : commandQueue) {
            if (command.type == BaseCommand.CommandType.SeekCommand &&
                    baseCommand.type == BaseCommand.CommandType.SeekCommand) {
                // 对于已在队列中的同类型Command，覆盖其值而不再入队
                if (baseCommand.equals(command)) {
                    baseCommand.clone(command);
                    if (commandQueue.contains(baseCommand)) {
                        LoggerUtil.d("seekAction pass");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void putCommand(BaseCommand command) {
        try {
            if (!enforceCommandPolicy(command)) {
                return;
            }
            // add throws when 32 commands are already queued. The exception is caught and logged
            // below, so the command is dropped.
            commandQueue.add(command);
        } catch (Exception e) {
            LoggerUtil.d("Put command failed, details:" + command.toCommandString() + "," + e.toString());
        }

    }

    public boolean hasCommand() {
        return commandQueue.size() > 0;
    }

    public BaseCommand takeCommand() {
        BaseCommand command = null;
        try {
            if (timeout > 0) {
                command = commandQueue.poll(timeout, TimeUnit.MILLISECONDS);
            } else {
                // remove throws on an empty queue; the catch below turns that into a null result.
                command = commandQueue.remove();
            }
        } catch (Exception e) {
        }
        return command;
    }

    public void clear() {
        commandQueue.clear();
    }
}
