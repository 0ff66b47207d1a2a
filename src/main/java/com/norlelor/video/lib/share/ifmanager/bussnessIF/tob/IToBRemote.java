/*
 * Declares an empty wrapped ToB remote interface, plus a Stub whose asInterface casts an object to
 * it.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.tob;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

/**
 * Description: Remote
 */
public interface IToBRemote extends IInterfaceWrapper {

    abstract class Stub implements IToBRemote{
        /**
         * Returns null for null or for any object that does not implement IToBRemote.
         */
        public static IToBRemote asInterface(Object obj){
            if (obj == null || !(obj instanceof IToBRemote)){
                return null;
            }
            IToBRemote delegate = (IToBRemote)obj;
            return delegate;
        }
    }
}
