/*
 * Supplies the JM executor on which the OPT fingerprint and request tasks run.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.account.opt;

import com.norlelor.video.job.JM;

import java.util.concurrent.Executor;

public final class OptExecutors {

    public static Executor getExecutor() {
        return JM.getExecutor();
    }
}
