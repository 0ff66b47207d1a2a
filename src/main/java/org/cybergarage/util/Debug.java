package org.cybergarage.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug log of the UPnP stack: message() for messages, warning() for warnings.
 */
public class Debug {
    private static final Logger LOG = Logger.getLogger("CyberGarage");

    public static void message(String message) {
        LOG.fine(message);
    }

    public static void warning(Exception e) {
        LOG.log(Level.WARNING, e.getMessage(), e);
    }

    public static void warning(String message) {
        LOG.warning(message);
    }
}
