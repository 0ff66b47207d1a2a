package com.norlelor.tvapi.config;

import com.norlelor.tvapi.tv3.TVApiConfig;

import java.net.URI;

import server.breaker.api.IServerBreaker;

/**
 * Configuration of the newer HTTP client (HttpFactory, BaseRequest): the same device and build
 * values as the tv3 TVApiConfig, in an instance of its own, and the server breaker it consults.
 */
public class TvApiConfig extends TVApiConfig {

    private static final TvApiConfig instance = new TvApiConfig();

    private IServerBreaker serverBreaker;

    public static TvApiConfig get() {
        return instance;
    }

    public void setServerBreaker(IServerBreaker serverBreaker) {
        this.serverBreaker = serverBreaker;
    }

    /** True when no breaker is set or the breaker lets requests to this url through. */
    public boolean checkServerState(String url) {
        return serverBreaker == null || serverBreaker.checkServerState(url);
    }

    /** Starts a break of duration milliseconds for the host of url. */
    public void saveServerInfo(String url, long duration) {
        if (serverBreaker != null && url != null) {
            String host = URI.create(url).getHost();
            serverBreaker.saveInfo(host == null ? url : host, duration);
        }
    }
}
