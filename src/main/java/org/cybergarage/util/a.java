package org.cybergarage.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug log of the UPnP stack: d for messages, f and g for warnings.
 */
public class a {
    private static final Logger LOG = Logger.getLogger("CyberGarage");

    public static void d(String message) {
        LOG.fine(message);
    }

    public static void f(Exception e) {
        LOG.log(Level.WARNING, e.getMessage(), e);
    }

    public static void g(String message) {
        LOG.warning(message);
    }
}
