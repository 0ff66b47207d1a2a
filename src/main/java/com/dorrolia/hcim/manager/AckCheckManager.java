/*
 * Pairs each pushed message with its ack by ID, so the two cancel out. Whichever of onAckSend or
 * onReceiveMsg sees an ID first records it, and the other call removes it. printSendFailed logs
 * whatever IDs are still unmatched. init clears the map and counters and stores the handler. The
 * counters only feed log output.
 */
package com.dorrolia.hcim.manager;

import android.util.Log;

import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.nexus.packet.Packet;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public enum AckCheckManager {
    INSTANCE;
    private MsgHandler msgHandle;
    /**
     * Holds true when the ack was recorded first and false when the message arrived first. An
     * entry leaves the map once the other side is seen.
     */
    private ConcurrentHashMap<String, Boolean> receivePushMsgMap = new ConcurrentHashMap<>();
    private AtomicInteger receiveCount = new AtomicInteger(0);
    private AtomicInteger ackCount = new AtomicInteger(0);

    private ExecutorService executor;

    public interface MsgHandler {
    }

    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }

    public void init(MsgHandler handler) {
        receivePushMsgMap.clear();
        receiveCount = new AtomicInteger(0);
        ackCount = new AtomicInteger(0);
        msgHandle = handler;
    }

    public void onAckSend(String mid) {
        // getAndIncrement logs the value from before the increment, so the first ack logs 0.
        Log.e("AckCheckManger", "send ack: " + mid + " -- " + ackCount.getAndIncrement());
        // An existing entry is removed whether it came from a receive or an earlier ack, so a
        // second ack for the same ID also clears it.
        if (receivePushMsgMap.containsKey(mid))
            receivePushMsgMap.remove(mid);
        else
            receivePushMsgMap.put(mid, true);
    }

    public void onReceiveMsg(String mid) {
        if (receivePushMsgMap.containsKey(mid)) {
            // ack was already sent for this message
            if (receivePushMsgMap.get(mid))
                receivePushMsgMap.remove(mid);
        } else {
            // A repeated receive of the same ID finds this false entry and leaves it in place, so
            // only an ack removes it.
            receivePushMsgMap.put(mid, false);
            Log.e("AckCheckManger", "receive: " + mid + " -- " + receiveCount.getAndIncrement());
        }
    }

    public void printSendFailed() {
        StringBuffer buffer = new StringBuffer();
        // Lists every ID left in the map, which covers both received messages with no ack and acks
        // with no matching receive.
        for (String key : receivePushMsgMap.keySet()) {
            buffer.append(key + "\n");
        }
        Log.e("AckCheckManger", "Didn't send ack: \n" + buffer.toString());
    }

    public void sendAckCheck(Packet ackPacket){

    }
}
