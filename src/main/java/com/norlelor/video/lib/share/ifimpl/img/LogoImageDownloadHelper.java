package com.norlelor.video.lib.share.ifimpl.img;

import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.img.ILogoImageDownloadHelper;

/**
 * Whether the cloud's logo images are here: the brand logo ("logo_img_url") and the VIP logo
 * ("logo_vip_img_url") that DynamicResManager downloads with its timed resources. A logo counts as
 * supported once its image has been downloaded; until then the callers keep their built-in logo
 * and non-VIP resources.
 */
public class LogoImageDownloadHelper extends ILogoImageDownloadHelper.LogoImageDownloadHelperStub {
    @Override
    public boolean isSupportLogo() {
        return DynamicResManager.get().loadPathByLocal("logo_img_url") != null;
    }

    @Override
    public boolean isSupportVipLogo() {
        return DynamicResManager.get().loadPathByLocal("logo_vip_img_url") != null;
    }
}
