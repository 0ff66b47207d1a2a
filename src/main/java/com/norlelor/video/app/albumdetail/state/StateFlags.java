/*
 * Six independent boolean flags, each false until set; the class enforces no rules between them.
 */
package com.norlelor.video.app.albumdetail.state;

public class StateFlags {
    public boolean isTrailer;
    public boolean isCopyrightLimited;
    public boolean isPermissionDenied;
    public boolean isVipForNonVipUser;
    public boolean needsDialog;
    public boolean needsLogin;

}
