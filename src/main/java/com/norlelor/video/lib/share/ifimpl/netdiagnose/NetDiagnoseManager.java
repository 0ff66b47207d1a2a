package com.norlelor.video.lib.share.ifimpl.netdiagnose;

import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDBasicMgr;
import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDMgr;
import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDMgrConfig;
import com.norlelor.video.lib.framework.core.utils.DomainPrefixUtils;
import com.norlelor.video.lib.share.project.Project;

/**
 * Holds the one network-diagnose manager of the diagnose jobs (built as the CDN check builds its
 * own, on the production domains), made on first use.
 */
public class NetDiagnoseManager {
    private static final NetDiagnoseManager sInstance = new NetDiagnoseManager();
    private JNDMgr mMgr;

    public static NetDiagnoseManager getInstance() {
        return sInstance;
    }

    public synchronized JNDBasicMgr getBaiscMgr() {
        if (mMgr == null) {
            mMgr = new JNDMgr(new JNDMgrConfig(0, 0, 1, 10000L, false, DomainPrefixUtils.getDomainPrefix()),
                    Project.getInstance().getBuild().getPlatformCode());
        }
        return mMgr.getBaiscMgr();
    }
}
