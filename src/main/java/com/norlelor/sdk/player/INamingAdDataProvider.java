/*
 * Takes in a NamingAdData value stored under an integer key.
 */
package com.norlelor.sdk.player;

public interface INamingAdDataProvider {
    void setAdData(int key, NamingAdData namingAdData);
}
