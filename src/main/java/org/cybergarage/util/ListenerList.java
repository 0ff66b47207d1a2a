package org.cybergarage.util;

import java.util.Vector;

/**
 * Listeners kept in the order they were added.
 */
public class ListenerList extends Vector<Object> {
    private static final long serialVersionUID = 1L;
}
