package com.norlelor.video.lib.share.network.netdiagnose.provider;

import com.norlelor.sdk.player.ISdkError;

import java.net.InetAddress;

/**
 * Resolves the host of the failed url (nslookup) and pings each address it resolves to; the report
 * starts with the play error and the tvqid it was made for.
 */
public class PingNslookupProvider extends NDBaseProvider {
    private static final int PING_TIMEOUT_MS = 3000;

    private final ISdkError error;
    private final String host;
    private final String tvqid;

    PingNslookupProvider(ISdkError error, String host, String tvqid) {
        this.error = error;
        this.host = host;
        this.tvqid = tvqid;
    }

    @Override
    protected String diagnose() {
        StringBuilder out = new StringBuilder();
        out.append("tvqid: ").append(tvqid).append("\r\n");
        if (error != null) {
            out.append("error: ").append(error.toUniqueCode()).append("\r\n");
        }
        out.append("nslookup ").append(host).append(":");
        InetAddress[] addresses;
        try {
            addresses = InetAddress.getAllByName(host);
        } catch (Exception e) {
            return out.append(" failed, ").append(e).append("\r\n").toString();
        }
        for (InetAddress address : addresses) {
            out.append(' ').append(address.getHostAddress());
        }
        out.append("\r\n");
        for (InetAddress address : addresses) {
            long start = System.currentTimeMillis();
            boolean reachable;
            try {
                reachable = address.isReachable(PING_TIMEOUT_MS);
            } catch (Exception e) {
                reachable = false;
            }
            out.append("ping ").append(address.getHostAddress()).append(": ")
                    .append(reachable ? "reachable, " + (System.currentTimeMillis() - start) + "ms" : "unreachable")
                    .append("\r\n");
        }
        return out.toString();
    }
}
