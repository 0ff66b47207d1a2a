/*
 * Holds the shared state of a connection: its configuration, the input and output streams, a
 * receive callback, and thread-safe registries of packet listeners, send listeners, connection
 * listeners and result collectors. Listeners are stored in maps keyed by the listener itself, and
 * each is wrapped in a holder that applies an optional filter before delivering.
 * NexusWriter.sendPacket runs each outgoing packet through notifyListeners and then
 * notifySendListeners. NexusReader hands parsed envelopes to each collector from getCollectors and
 * tells the connection listeners when it closes. A collector removes itself through
 * removeCollector when it is cancelled.
 */
package com.dorrolia.nexus;

import com.dorrolia.hcim.connector.ReceiveListener;
import com.dorrolia.nexus.filter.MessageFilter;
import com.dorrolia.nexus.filter.PacketFilter;
import com.dorrolia.nexus.packet.Packet;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractNexusConnection {

    protected final NexusConfiguration configuration;
    /**
     * Counts constructed connections across the process; the constructor increments it once per
     * instance, and nothing in this class decrements it.
     */
    private static final AtomicInteger connectionCounter = new AtomicInteger(0);
    protected final Map<PacketSendListener, AbstractNexusConnection.PacketSendListenerHolder> packetSendListeners = new ConcurrentHashMap();
    protected final Map<PacketListener, AbstractNexusConnection.PacketListenerHolder> packetListeners = new ConcurrentHashMap();
    protected final Collection<ConnectionListener> connectionListeners = new CopyOnWriteArrayList();
    protected final Collection<PacketCollector> collectors = new ConcurrentLinkedQueue();
    public static boolean debugEnabled = false;
    private static final Set<AbstractNexusConnection> connections = new CopyOnWriteArraySet<AbstractNexusConnection>();

    static {
        try {
            // Boolean.getBoolean is true only when the system property equals "true", ignoring
            // case; if reading the property throws, the flag keeps its false default.
            debugEnabled = Boolean.getBoolean("smack.debugEnabled");
        } catch (Exception e) {}
    }

    protected InputStream inputStream;
    protected OutputStream outputStream;

    protected ReceiveListener callback = null;

    public void addConnectionListener(ConnectionListener connectionListener) {
        if (connectionListener == null) {
            return;
        }
        // The contains check keeps a listener that is added twice from being stored twice, so it
        // is not told about the same event twice.
        if (!connectionListeners.contains(connectionListener)) {
            connectionListeners.add(connectionListener);
        }
    }

    public PacketCollector createCollector(MessageFilter packetFilter) {
        // The collector is registered before it is returned, so it receives envelopes processed
        // from this point on; cancelling it removes it from the connection.
        PacketCollector packetCollector = new PacketCollector(this, packetFilter);
        collectors.add(packetCollector);
        return packetCollector;
    }

    protected void notifyListeners(Packet msg) {
        // A null packet reaches no listener; notifySendListeners has no such check and passes null
        // on to each holder.
        if (msg == null) {
            return;
        }
        for (PacketListenerHolder listenerHolder : packetListeners.values()) {
            listenerHolder.deliver(msg);
        }
    }

    protected void notifySendListeners(Packet msg) {
        for (PacketSendListenerHolder sendListenerHolder : packetSendListeners.values()) {
            sendListenerHolder.deliver(msg);
        }
    }

    public ReceiveListener getCallback() {
        return callback;
    }

    protected Collection<ConnectionListener> getConnectionListeners() {
        return connectionListeners;
    }

    public int getReplyTimeout() {
        return this.configuration.getReplyTimeout();
    }

    protected Collection<PacketCollector> getCollectors() {
        return collectors;
    }

    protected void removeCollector(PacketCollector collector) {
        collectors.remove(collector);
    }

    protected static Collection<AbstractNexusConnection> getConnections() {
        // Callers get a read-only view that still reflects later changes to the set.
        return Collections.unmodifiableCollection(connections);
    }

    protected AbstractNexusConnection(NexusConfiguration conf) {
        this.connectionCounter.getAndIncrement();
        this.callback = null;
        this.configuration = conf;
    }

    public void setCallback(ReceiveListener callback) {
        this.callback = callback;
    }

    /**
     * Pairs a send listener with an optional filter; a null filter lets every packet through.
     */
    protected static class PacketSendListenerHolder {
        private PacketSendListener listener;
        private PacketFilter filter;

        public PacketSendListenerHolder(PacketSendListener listener, PacketFilter filter) {
            this.listener = listener;
            this.filter = filter;
        }

        public void deliver(Packet packet) {
            if (filter == null || filter.matchesPacket(packet)) {
                listener.accept(packet);
            }
        }
    }

    protected static class PacketListenerHolder {
        private PacketListener listener;
        private PacketFilter filter;

        public PacketListenerHolder(PacketListener listener, PacketFilter filter) {
            this.listener = listener;
            this.filter = filter;
        }

        public void deliver(Packet packet) {
            if (filter == null || filter.matchesPacket(packet)) {
                listener.accept(packet);
            }
        }
        /**
         * Two holders are equal when they wrap equal listeners, whatever their filters.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (o instanceof PacketListenerHolder) {
                return ((PacketListenerHolder) o).listener.equals(this.listener);
            }
            return false;
        }
    }
}
