/*
 * Concrete PingBackInternal.Stub subclass that adds no members of its own.
 */
package com.norlelor.video.lib.share.ifimpl.share;

import com.norlelor.video.lib.share.ifmanager.features.pingback.PingBackInternal;

public class ShareDataImpl extends PingBackInternal.Stub {
}
