/*
 * Declares the downloader module's calls under MODULE_ID_DOWNLOAD and MODULE_NAME_DOWNLOADER. A
 * download is named by its String key in deleteDownload, setDownloadSpeed and isDownloading, while
 * startDownload takes a DownloadItem and an IDownloadListener. Only isDownloading is a GET that
 * returns a value; the other calls are SEND.
 */
package com.norlelor.video.module.plugincenter.api;

import static com.norlelor.video.module.plugincenter.api.IHostModuleConstants.MODULE_ID_DOWNLOAD;
import static com.norlelor.video.module.plugincenter.api.IHostModuleConstants.MODULE_NAME_DOWNLOADER;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.module.plugincenter.bean.download.Configuration;
import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.norlelor.video.module.plugincenter.bean.download.listener.IDownloadListener;

@Keep
@ModuleApi(id = MODULE_ID_DOWNLOAD, name = MODULE_NAME_DOWNLOADER)
public interface IDownloaderApi {

    /**
     * Method ids used below. startDownload through init take 1 to 5 in declaration order.
     */
    interface Action {
        int ACTION_0 = 0;
        int ACTION_1 = 1;
        int ACTION_2 = 2;
        int ACTION_3 = 3;
        int ACTION_4 = 4;
        int ACTION_5 = 5;
    }

    @Method(id = Action.ACTION_1 , type = MethodType.SEND)
    void startDownload(DownloadItem item, IDownloadListener listener);

    @Method(id = Action.ACTION_2 , type = MethodType.SEND)
    void deleteDownload(String key);

    @Method(id = Action.ACTION_3 , type = MethodType.SEND)
    void setDownloadSpeed(String key, long speed);

    @Method(id = Action.ACTION_4 , type = MethodType.GET)
    boolean isDownloading(String key);

    @Method(id = Action.ACTION_5 , type = MethodType.SEND)
    void init(Configuration configuration);
}
