package org.cybergarage.upnp.control;

import org.cybergarage.upnp.Action;

/**
 * Carries out an action; true when it succeeded and its out arguments are set.
 */
public interface ActionListener {
    boolean actionControlReceived(Action action);
}
