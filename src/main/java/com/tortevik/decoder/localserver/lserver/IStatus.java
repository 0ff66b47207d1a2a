/*
 * Contract for a status that can describe itself as text.
 */
package com.tortevik.decoder.localserver.lserver;

public interface IStatus {

    String getDescription();

}
