/*
 * Runnable that builds the verification-image URL from the requested size, the build's agent type
 * and the device id. It then starts an image load whose result VcodeImageCallback delivers to
 * observer. Failures while building the URL or starting the load are caught and reported as an
 * ApiException.
 */
package com.norlelor.video.app.opr.partner.login;

import android.app.Activity;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.project.Project;

class VcodeImageLoader implements Runnable {

    /**
     * Raw Observer: VcodeImageCallback calls onComplete on it with a Bitmap and onError with an
     * ApiException.
     */
    final Observer observer;
    final int height;
    final int width;

    VcodeImageLoader(PartnerApiHttpClient partnerApiHttpClient, int height, int width, Observer observer) {
        this.height = height;
        this.width = width;
        this.observer = observer;
    }

    @Override
    public void run() {
        try {
            String url = "https://passport.example/apis/register/vcode.action?"
                    + "height=" + height + "&width=" + width + "&static=0&"
                    + "agenttype=" + Project.getInstance().getBuild().getAgentType()
                    + "&QC005=" + DeviceUtils.getDeviceId();
            if (LogUtils.mIsDebug) {
                LogUtils.d("AccountRepositorySCN", "url is: \n", url);
            }

            ImageProviderApi.getImageProvider().loadImage(new ImageRequest(url), (Activity) null, new VcodeImageCallback(this));
        }
        catch (Exception exception) {
            exception.printStackTrace();
            // The exception is wrapped with code -256, the same code VcodeImageCallback uses.
            observer.onError(new ApiException(-256, exception));
        }
    }
}
