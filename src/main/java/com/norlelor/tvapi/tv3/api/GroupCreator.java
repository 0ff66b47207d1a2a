/*
 * Factory interface: given an IApiCallback, returns a JAPIGroup built by the implementation.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;

public interface GroupCreator {
    public JAPIGroup createGroup(IApiCallback callback);
}
