/*
 * Checks whether a multicast group named by a URL delivers any datagram. probe takes the host and
 * port from a UDP object built on the url, runs a CheckConnectRunnable on a single-thread
 * executor, and polls that task's volatile flags until a packet arrives, the task flags a failure,
 * or about 5 s pass. The worker opens a MulticastSocket, joins the group and waits for one packet.
 * The socket and group address sit in shared fields so stop() can close them from another thread,
 * and the worker's finally block cleans them up too. One instance is shared through lazy
 * getInstance.
 */
package com.tortevik.hls;

import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.hls.util.UDP;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.IllegalBlockingModeException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultiProbe {
    /**
     * Serves both as probe's polling deadline and as the socket receive timeout, in milliseconds.
     */
    private static final int MULTI_CHECK_TIME = 5 * 1000;
    /**
     * Fallback receive buffer length, used when getReceiveBufferSize reports zero or less.
     */
    private static final int defaultBufferSize = 1024;
    /**
     * Set by the worker thread and cleared by its finally block or by stop(), which may run on
     * another thread. It is null while no probe holds a socket.
     */
    private volatile MulticastSocket clientSocket = null;
    private InetAddress address = null;
    /**
     * One thread, so probe tasks run strictly one after another. A task queued behind one still in
     * receive spends part of its own 5 s window waiting.
     */
    private ExecutorService service;
    private final Object socketLock = new Object();

    private MultiProbe() {
        service = Executors.newSingleThreadExecutor();
    }

    private static volatile MultiProbe instance;

    public static MultiProbe getInstance() {
        // Double-checked locking: the volatile field makes the constructed instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (MultiProbe.class) {
                if (instance == null) {
                    instance = new MultiProbe();
                }
            }
        }
        return instance;
    }

    /**
     * Blocks the caller for at most about 5000 ms, polling every 100 ms; synchronized so only one
     * probe waits at a time. Returns false on timeout or on any failure the worker flags.
     */
    public synchronized boolean probe(String url) {
        UDP udp = new UDP(url);
        int port = udp.getPort();
        String host = udp.getHost();
        // The wait below reads only the flags of the new task, so a result left over from the
        // last probe cannot end it.
        LoggerUtil.i("Multicast host : " + host + "   port : " + port);
        long checkStartTime = System.currentTimeMillis();
        CheckConnectRunnable task = new CheckConnectRunnable(host, port);
        service.execute(task);
        // Ends on either flag or once 5000 ms have passed. The socket timeout is also 5000 ms but
        // starts after socket setup, so with a silent group this loop usually hits its deadline
        // first and returns false.
        while (!task.isConnected && !task.isExecption
                && (System.currentTimeMillis() - checkStartTime < MULTI_CHECK_TIME)) {
            try {
                // An interrupt is logged and polling carries on until a flag is set or the
                // deadline passes.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LoggerUtil.i("Multicast probe result: " + task.isConnected + ", url : " + url);
        return task.isConnected;
    }


    class CheckConnectRunnable implements Runnable {
        final String host;
        final int port;
        volatile boolean isConnected = false;
        volatile boolean isExecption = false;

        CheckConnectRunnable(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public void run() {
            String probeInfo = "Exception ,Multicast not available -> result false ,";
            try {
                // MulticastSocket(int) binds the port on the wildcard address; the group is joined
                // on the default interface.
                clientSocket = new MulticastSocket(port);
                clientSocket.setSoTimeout(MULTI_CHECK_TIME);
                address = InetAddress.getByName(host);
                clientSocket.joinGroup(address);
                // Any single datagram counts as success whatever its contents. A packet longer
                // than the buffer is truncated by DatagramPacket, not rejected.
                int size = clientSocket.getReceiveBufferSize();
                if (size <= 0) {
                    size = defaultBufferSize;
                }
                byte[] inBuf = new byte[size];
                DatagramPacket recvPacket = new DatagramPacket(inBuf, inBuf.length);
                clientSocket.receive(recvPacket);
                probeInfo = "Multicast can be used -> result true";
                isConnected = true;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                isExecption = true;
                probeInfo += "SocketTimeoutException";
            } catch (InterruptedIOException ex) {
                ex.printStackTrace();
                isExecption = true;
                probeInfo += "InterruptedIOException";
            } catch (UnknownHostException e) {
                e.printStackTrace();
                isExecption = true;
                probeInfo += "UnknownHostException";
            } catch (SocketException e) {
                e.printStackTrace();
                isExecption = true;
                probeInfo += "SocketException";
            } catch (IOException e) {
                e.printStackTrace();
                isExecption = true;
                probeInfo += "IOException";
            } catch (NullPointerException e) {
                e.printStackTrace();
                isExecption = true;
                probeInfo += "NullPointerException";
            } catch (IllegalBlockingModeException e) {
                e.printStackTrace();
                probeInfo += "IllegalBlockingModeException";
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                isExecption = true;
                probeInfo += "IllegalArgumentException";
            } finally {
                // Leaving the group happens before close; the socket is closed and cleared even if
                // leaveGroup throws.
                synchronized (socketLock) {
                    // Null here if stop() already closed and cleared the socket.
                    if (clientSocket != null) {
                        try {
                            clientSocket.leaveGroup(address);
                        } catch (IOException | RuntimeException e) {
                        } finally {
                            clientSocket.close();
                            clientSocket = null;
                        }
                    }
                }
                LoggerUtil.i("MultiProbe probe result -> " + probeInfo);
            }

        }
    }

    /**
     * Closes the active probe socket from any thread. A worker blocked in receive then gets a
     * SocketException, sets isExecption and ends the waiting probe early. If leaveGroup throws,
     * the close and clear are skipped and the worker's finally block does them instead.
     */
    public void stop() {
        synchronized (socketLock) {
            if (clientSocket != null) {
                try {
                    clientSocket.leaveGroup(address);
                    clientSocket.close();
                    clientSocket = null;
                    LoggerUtil.i("MultiProbe stop current socket!!!");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
