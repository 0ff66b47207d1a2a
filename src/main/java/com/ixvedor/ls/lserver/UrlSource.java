/*
 * Lets any implementing type supply a URL string.
 */
package com.ixvedor.ls.lserver;

public interface UrlSource {
    String getUrl();
}
