/*
 * Checks whether multicast can be used for an address by probing it through the shared MultiProbe
 * instance.
 */
package com.norlelor.video.app.opr.multicast;

import com.tortevik.hls.MultiProbe;
import com.norlelor.video.app.opr.live.wrapper.multicast.EnvChecker;
import com.norlelor.video.widget.util.LogUtils;

public class MulticastEnvChecker implements EnvChecker {
    @Override
    public boolean checkEnv(String multicastAddress) {
        LogUtils.i("ScnCooperMulticastEnvChecker", "checkEnv multicastAddress=", multicastAddress);
        // The address is passed through MulticastPolicy.transMulticastToStandard before probing,
        // and the probe's boolean is returned as is.
        return MultiProbe.getInstance().probe(MulticastPolicy.transMulticastToStandard(multicastAddress));
    }
}
