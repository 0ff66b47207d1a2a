/*
 * Holds a mutable static version number, starting at 1, shared process-wide.
 */
package app.dlna.util;

public class DlnaConfig {
    public static int version = 1;
}
