/*
 * Bridges download outcomes into script loading. A success hands the saved directory and data file
 * to InteractScriptDataLoader.loadZip, together with the context, ZipParam and zip loader given at
 * construction. A failure goes to the listener.
 */
package com.norlelor.video.player.feature.interact.model;

import android.content.Context;

public class DownloadCallbackImpl implements IDownloadCallback {
    private Context mContext;
    private IInteractScriptJsonDataListener mListener;
    private String mPath;
    private ZipParam mZipParam;
    private IZipFileLoader mZipFileLoader;

    public DownloadCallbackImpl(Context context, IInteractScriptJsonDataListener listener, ZipParam zipParam, String path, IZipFileLoader zipFileLoader) {
        this.mListener = listener;
        this.mZipParam = zipParam;
        this.mContext = context;
        this.mPath = path;
        this.mZipFileLoader = zipFileLoader;
    }

    /**
     * Progress updates are ignored; only the final outcome matters here.
     */
    @Override // com.norlelor.video.player.feature.interact.model.IDownloadCallback
    public void onDownloadSizeChange(String requestUrl, long downloadSize) {
    }

    @Override // com.norlelor.video.player.feature.interact.model.IDownloadCallback
    public void onDownloadSuccess(String requestUrl, String savePath, String dataFile) {
        InteractScriptDataLoader.loadZip(this.mContext, this.mZipParam, savePath, this.mZipFileLoader, dataFile);
    }

    @Override // com.norlelor.video.player.feature.interact.model.IDownloadCallback
    public void onDownloadFail(String requestUrl, String filePath, String errorMsg) {
        // requestUrl may be null when the download job rejected its parameters before using any
        // URL; with a null listener the failure is silently dropped.
        IInteractScriptJsonDataListener iInteractScriptJsonDataListener = this.mListener;
        if (iInteractScriptJsonDataListener != null) {
            iInteractScriptJsonDataListener.onFailed(requestUrl, errorMsg);
        }
    }
}
