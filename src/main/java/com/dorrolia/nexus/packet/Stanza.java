/*
 * Declares a type whose toString throws a NullPointerException.
 */
package com.dorrolia.nexus.packet;

public class Stanza {
    @Override
    public String toString(){
        throw null;
    }
}
