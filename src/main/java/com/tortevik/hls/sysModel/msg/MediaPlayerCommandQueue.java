/*
 * Bounded queue of up to 32 player commands: putCommand appends at the tail, insertCommand pushes
 * to the head so that command is taken next, and takeCommand removes from the head without
 * blocking.
 */
package com.tortevik.hls.sysModel.msg;

import com.tortevik.common.utils.LoggerUtil;

import java.util.concurrent.LinkedBlockingDeque;

public class MediaPlayerCommandQueue {
    private final static int QUEUE_SIZE = 32;
    private LinkedBlockingDeque<MediaPlayerBaseCommand> commandQueue;

    public MediaPlayerCommandQueue() {
        commandQueue = new LinkedBlockingDeque<>(QUEUE_SIZE);
    }

    public void clear() {
        commandQueue.clear();
    }

    /**
     * A null command is refused with a warning; when the queue is full, addFirst throws, which is
     * logged and reported as false.
     */
    public boolean insertCommand(MediaPlayerBaseCommand command) {

        if (command == null) {
            LoggerUtil.w("command is null, error process");
            return false;
        }
        boolean result = false;
        try {
            commandQueue.addFirst(command);
            result = true;
        } catch (Exception e) {
            LoggerUtil.d("Put command failed, details:" + command.toCommandString() + "," + e.toString());
        }
        return result;
    }

    public boolean putCommand(MediaPlayerBaseCommand command) {
        boolean result = false;
        try {
            // add throws IllegalStateException when all 32 slots are taken; the command is then
            // dropped and false is returned.
            commandQueue.add(command);
            result = true;
            LoggerUtil.d("Put command succeed, details:" + command.toCommandString());
        } catch (Exception e) {
            LoggerUtil.d("Put command failed, details:" + command.toCommandString() + "," + e.toString());
        }
        return result;
    }

    public MediaPlayerBaseCommand takeCommand() {

        try {
            // remove throws on an empty queue rather than waiting, so an empty queue yields null.
            MediaPlayerBaseCommand command = commandQueue.remove();
            LoggerUtil.d("take command succeed, details:" + command.toCommandString());
            return command;
        } catch (Exception e) {
            return null;
        }
    }
}
