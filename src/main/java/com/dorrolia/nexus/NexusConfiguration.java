package com.dorrolia.nexus;

/**
 * Settings of a nexus connection. The server is a "host:port" setting (the connector host of the
 * SDK's host map).
 */
public class NexusConfiguration {
    public enum SecurityMode { required, enabled, disabled }

    private static final int COLLECTOR_CAPACITY = 5000;

    private final String serviceName;
    private String serverHost;
    private boolean debugEnabled;
    private boolean reconnectEnabled;
    private boolean sslEnabled;
    private boolean keepAliveEnabled;
    private SecurityMode securityMode = SecurityMode.enabled;
    private int replyTimeout = 5000;
    private int connectTimeout = 10000;

    public NexusConfiguration(String serviceName) {
        this.serviceName = serviceName;
    }

    public static int getCollectorCapacity() {
        return COLLECTOR_CAPACITY;
    }

    public String getServiceName() { return serviceName; }
    public void setServerHost(String serverHost) { this.serverHost = serverHost; }
    public String getServerHost() { return serverHost; }
    public void setDebugEnabled(boolean debugEnabled) { this.debugEnabled = debugEnabled; }
    public boolean isDebugEnabled() { return debugEnabled; }
    public void setReconnectEnabled(boolean reconnectEnabled) { this.reconnectEnabled = reconnectEnabled; }
    public void setSslEnabled(boolean sslEnabled) { this.sslEnabled = sslEnabled; }
    public boolean isSslEnabled() { return sslEnabled; }
    public void setKeepAliveEnabled(boolean keepAliveEnabled) { this.keepAliveEnabled = keepAliveEnabled; }
    public boolean isKeepAliveEnabled() { return keepAliveEnabled; }
    public void setSecurityMode(SecurityMode securityMode) { this.securityMode = securityMode; }
    public SecurityMode getSecurityMode() { return securityMode; }
    public int getReplyTimeout() { return replyTimeout; }
    public int getConnectTimeout() { return connectTimeout; }

    /** The host part of the server setting. */
    public String getHost() {
        String s = serverHost == null ? "" : serverHost.trim();
        int colon = s.lastIndexOf(':');
        return colon > 0 ? s.substring(0, colon) : s;
    }

    /** The port part of the server setting, 80 when none is given. */
    public int getPort() {
        String s = serverHost == null ? "" : serverHost.trim();
        int colon = s.lastIndexOf(':');
        return colon > 0 ? Integer.parseInt(s.substring(colon + 1)) : 80;
    }
}
