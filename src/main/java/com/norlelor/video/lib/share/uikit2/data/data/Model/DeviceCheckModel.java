package com.norlelor.video.lib.share.uikit2.data.data.Model;

import com.norlelor.tvapi.tv2.model.ResId;
import com.norlelor.video.lib.share.device.DeviceCheckManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The device check's outcome as the epg hands it on (DeviceCheckProxy): whether the check passed,
 * that is the tv40 check succeeded with an authorization (DeviceCheckManager keeps both), and the
 * home resource ids the check gave. The tv40 check's result carries no resource ids, so that list
 * stays empty.
 */
public class DeviceCheckModel {
    private static final DeviceCheckModel INSTANCE = new DeviceCheckModel();
    private final List<ResId> homeResId = new ArrayList<>();

    public static DeviceCheckModel getInstance() {
        return INSTANCE;
    }

    public List<ResId> getHomeResId() {
        return homeResId;
    }

    public boolean isDevCheckPass() {
        return DeviceCheckManager.getInstance().isAuthorized();
    }
}
