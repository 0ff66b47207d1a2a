package com.dorrolia.nexus;

import com.dorrolia.hcim.connector.ConnectorExceptionCode;
import com.dorrolia.hcim.connector.ReceiveListener;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.utils.AppUtils;
import com.dorrolia.hcim.utils.Logger2;
import com.dorrolia.nexus.filter.MessageFilter;
import com.dorrolia.nexus.packet.Packet;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A socket to the push gateway (the "host:port" of the configuration) with the shared reader and
 * writer threads on its streams. Answers to requests reach the collectors that registerWaiter
 * made; other packets go to the receive listener.
 */
public class NexusConnection extends AbstractNexusConnection {

    Socket socket;
    private volatile boolean connected;
    private volatile boolean closed;
    private NexusReader reader;
    private NexusWriter writer;

    public NexusConnection(NexusConfiguration configuration) {
        super(configuration);
    }

    public synchronized void connect() throws NexusException {
        String host = configuration.getHost();
        int port = configuration.getPort();
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), configuration.getConnectTimeout());
            if (configuration.isSslEnabled()) {
                SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(s, host, port, true);
                ssl.startHandshake();
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, ssl.getSession())) {
                    ssl.close();
                    throw new SSLPeerUnverifiedException("certificate does not match " + host);
                }
                s = ssl;
            }
            openStreams(s);
        } catch (IOException e) {
            throw new NexusException("connect to " + host + ":" + port + " failed", e);
        }
    }

    private void openStreams(Socket s) throws IOException {
        socket = s;
        s.setKeepAlive(configuration.isKeepAliveEnabled());
        inputStream = s.getInputStream();
        outputStream = s.getOutputStream();
        closed = false;
        reader = NexusReader.getInstance().init(this);
        writer = NexusWriter.getInstance().init(this);
        writer.startup();
        reader.startup();
        connected = true;
        Logger2.debug("NexusConnection connected to " + s.getRemoteSocketAddress());
    }

    /**
     * Turns the open socket into a TLS one, as the gateway asked during the negotiation; refused
     * while the configuration disables security.
     */
    public synchronized void startTls() throws IOException {
        if (configuration.getSecurityMode() == NexusConfiguration.SecurityMode.disabled) {
            throw new IOException("TLS requested but security is disabled");
        }
        if (socket == null || socket instanceof SSLSocket) {
            return;
        }
        SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                .createSocket(socket, configuration.getHost(), configuration.getPort(), true);
        ssl.startHandshake();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(configuration.getHost(), ssl.getSession())) {
            ssl.close();
            throw new SSLPeerUnverifiedException("certificate does not match " + configuration.getHost());
        }
        openStreams(ssl);
    }

    public boolean isConnected() {
        return connected && socket != null && !socket.isClosed();
    }

    public boolean isUsable() {
        return !closed;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Boolean that the output stream takes: text is framed once the stream is secured. */
    boolean getStreamConfig() {
        return socket instanceof SSLSocket;
    }

    public ConnectorExceptionCode send(Packet packet) {
        if (!isConnected() || writer == null) {
            return ConnectorExceptionCode.ERR_NOT_CONNECT;
        }
        return writer.sendPacket(packet);
    }

    public PendingRequest registerWaiter(MessageFilter filter) {
        return new PendingRequest(createCollector(filter));
    }

    public void addReceiveListener(ReceiveListener listener) {
        setCallback(listener);
    }

    public void setConnectionListener(ConnectionListener listener) {
        addConnectionListener(listener);
    }

    public String getLocalJid() {
        return AppUtils.getUserId(HCSDK.INSTANCE.getSDKContext()) + "@" + configuration.getServiceName();
    }

    private void stopThreads() {
        if (reader != null) {
            reader.shutdown();
        }
        if (writer != null) {
            writer.shutdown();
        }
    }

    public synchronized void disconnect() {
        if (closed) {
            return;
        }
        stopThreads();
        closed = true;
        connected = false;
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
            // the socket is gone either way
        }
    }

    /** A read or write failed: the connection closes and its listeners hear the cause. */
    void notifyConnectionError(Throwable e) {
        if (closed) {
            return;
        }
        disconnect();
        for (ConnectionListener listener : getConnectionListeners()) {
            try {
                listener.connectionClosedOnError(e);
            } catch (Exception ex) {
                Logger2.error("NexusConnection notifyConnectionError", ex);
            }
        }
    }
}
