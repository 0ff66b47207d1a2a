/*
 * Writes packets to the connection's output stream from one loop on an executor thread. sendPacket
 * notifies the connection's listeners, puts the packet into a fair bounded queue of 500 and wakes
 * the loop. nextPacket hands packets to writeLoop, which writes each one as a connector packet or
 * as text and flushes whenever the queue runs dry. One shared instance is reused: init binds a
 * connection and reopens the writer, startup begins a loop under a new writerToken, and shutdown
 * marks the writer closed, wakes the loop and closes the stream.
 */
package com.dorrolia.nexus;

import com.dorrolia.hcim.connector.ConnectorExceptionCode;
import com.dorrolia.hcim.connector.ConnectorOutputStream;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.utils.ContextUtils;
import com.dorrolia.hcim.utils.Logger2;
import com.dorrolia.nexus.packet.Packet;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class NexusWriter {

    /**
     * put blocks the sender while 500 packets are waiting; fairness hands freed slots to blocked
     * senders in arrival order.
     */
    private final BlockingQueue<Packet> queue = new ArrayBlockingQueue(500, true);
    private volatile int writerToken;
    private Thread writerThread;
    private Future<?> writerFuture;
    private NexusConnection connection;
    private ConnectorOutputStream outputStream;
    volatile boolean closed;

    private ExecutorService executor;
    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }

    static NexusWriter getInstance() {
        return WriterHolder.instance;
    }

    /**
     * Returns the next packet, or null once the writer is closed or this loop's token is stale.
     * The emptiness check and the wait both hold the queue lock, and sendPacket notifies under the
     * same lock after its put, so a packet added just before the wait still wakes the loop.
     */
    private Packet nextPacket(int runCode) {
        Packet packet = null;
        while (!closed && writerToken == runCode) {
            packet = queue.poll();
            if (packet != null) {
                break;
            }

            try {
                synchronized (queue) {
                    if (queue.isEmpty() && !closed && writerToken == runCode) {
                        queue.wait();
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt is only logged; the while condition then decides whether to keep
                // waiting.
                Logger2.error("nextPacket Interrupted");
            }
        }
        return packet;
    }

    private void writeLoop(int runCode) {
        final ConnectorOutputStream outputStream = this.outputStream; // this loop's connection only
        Packet packet = null;
        String lastMsg = "";
        try {
            while (!closed && writerToken == runCode) {
                packet = nextPacket(runCode);
                if (packet != null) {
                    lastMsg = packet.toString();
                    if (packet.getConnector() != null) {
                        outputStream.sendPacket(packet.getConnector());
                    } else {
                        outputStream.sendText(packet.getText());
                    }
                    // Flushing only when nothing else is waiting groups a burst of packets into
                    // one flush.
                    if (queue.isEmpty()) {
                        outputStream.flush();
                    }
                }
            }
            if (writerToken == runCode) try { // a newer loop owns the queue once it started
                // After close, a loop that is still current writes out what is left and flushes; a
                // failure here is logged and is not reported as a connection error.
                while (!queue.isEmpty()) {
                    Packet pack = queue.remove();
                    if (pack.getConnector() != null) {
                        outputStream.sendPacket(pack.getConnector());
                    } else {
                        outputStream.sendText(pack.getText());
                    }
                }
                outputStream.flush();
            } catch (Throwable throwable) {
                QuillHelper.info("[Exception] NexusWriter writePackets: " + throwable.toString());
                throwable.printStackTrace();
            }
            // Anything left after a failed drain is discarded.
            if (writerToken == runCode) queue.clear();
        } catch (IOException e) {
            QuillHelper.info("[Exception] output send failed: " + lastMsg);
            if (!closed && writerToken == runCode) {
                if (!connection.isClosed()) {
                    closed = true;
                    if (connection.socket != null) {
                        connection.notifyConnectionError(e);
                    }
                }
            }
            return;
        }
        try {
            outputStream.close();
        } catch (Throwable ignored) {}
    }

    private NexusWriter() {
    }

    NexusWriter init(NexusConnection nexusConnection) {
        this.connection = nexusConnection;
        outputStream = new ConnectorOutputStream(this.connection.outputStream, connection.getStreamConfig());
        closed = false;
        return this;
    }

    interface WriterHolder {
        NexusWriter instance = new NexusWriter();
    }

    /**
     * Packet listeners are told before queueing and send listeners after it, so both run before
     * the packet is actually written. A closed writer rejects the packet with ERR_NOT_CONNECT, an
     * interrupted put returns ERR_SOCKET_EXCEPTION, and the call blocks while the queue is full.
     */
    ConnectorExceptionCode sendPacket(Packet packet) {
        if (!closed) {
            connection.notifyListeners(packet);

            try {
                queue.put(packet);
            } catch (InterruptedException e) {
                e.printStackTrace();
                QuillHelper.info("[Exception] sendPacket Interrupted: " + e.toString());
                return ConnectorExceptionCode.ERR_SOCKET_EXCEPTION.setCustomMessage("sendPacket Interrupted");
            }

            synchronized (queue) {
                queue.notifyAll();
            }

            connection.notifySendListeners(packet);
            return ConnectorExceptionCode.SUCCESS;
        } else {
            return ConnectorExceptionCode.ERR_NOT_CONNECT;
        }
    }


    public void shutdown() {
        // Waking the waiters lets nextPacket see closed and return null.
        closed = true;
        synchronized (queue) {
            queue.notifyAll();
        }

        if (writerThread != null) {
            writerThread.interrupt();
        }
        if (writerFuture != null) {
            writerFuture.cancel(true);
        }

        ContextUtils.closeQuietly(outputStream);
    }

    /**
     * Does not clear closed; init must have reopened the writer before this is called.
     */
    void startup() {
        if (writerFuture != null) {
            writerFuture.cancel(true);
        }

        final int runCode = ++writerToken; // set before the loop runs: an older loop stops at once
        writerFuture = getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                writeLoop(runCode);
            }
        });
    }

}
