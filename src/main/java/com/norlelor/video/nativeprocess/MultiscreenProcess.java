/*
 * Empty NativeProcess subclass, passed as the class MultiscreenService creates for its
 * ".multiscreen" process.
 */
package com.norlelor.video.nativeprocess;

public class MultiscreenProcess extends NativeProcess {
}
