package com.norlelor.video.lib.share.ifimpl.netdiagnose;

import com.norlelor.video.lib.share.ifimpl.netdiagnose.cdndiagnose.INDPlayerDiagnose;
import com.norlelor.video.lib.share.ifimpl.netdiagnose.model.NetDiagnoseInfo;

/**
 * What a diagnosis hands the jobs it builds: its info and its CDN play check.
 */
public interface INetDiagnoseController {
    NetDiagnoseInfo getNDInfo();

    INDPlayerDiagnose getPlayerDiagnose();
}
