package com.norvabex.qtp;

/**
 * The QTP client's configuration; each setter hands its value at once to the native
 * configuration under the option number QTP knows it by.
 */
public class QtpClientConf {
    private String qtpConfigDir;
    private String curlPath;
    private String logConfigPath;

    public QtpClientConf configDir(String qtpConfigDir) {
        this.qtpConfigDir = qtpConfigDir;
        QTP.conf_init(1, qtpConfigDir);
        return this;
    }

    public QtpClientConf curlPath(String curlPath) {
        this.curlPath = curlPath;
        QTP.conf_init(4, curlPath);
        return this;
    }

    public QtpClientConf logConfigPath(String logConfigPath) {
        this.logConfigPath = logConfigPath;
        QTP.conf_init(5, logConfigPath);
        return this;
    }

    public QtpClientConf apply() {
        QTP.conf_init(23);
        return this;
    }

    public QtpClientConf reset() {
        QTP.conf_reset();
        return this;
    }
}
