package com.norlelor.video.app.epg.ads.startup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.norlelor.download.DownloaderAPI;
import com.norlelor.download.base.FileRequest;
import com.norlelor.download.base.IFileCallback;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.ResourceResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.epg.ads.model.StartOperateImageModel;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The start screen's operate image, operations content from the dynamic data: the resource group
 * that IDynamicResult names for OperationImageType.START. At init the image cached by the last
 * run is decoded for this start (the model kept serialized in files/startoperate), and the
 * group is fetched again, its picture downloaded and its model saved for the next start; an empty
 * resource id drops the cache.
 */
public class AdsStartupManager {
    private static final String TAG = "AdsStartupManager";
    private static final AdsStartupManager INSTANCE = new AdsStartupManager();

    private volatile Bitmap bitmap;
    private volatile StartOperateImageModel operateImageModel;

    public static AdsStartupManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        loadCached();
        refresh();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getOperateBitmap() {
        return bitmap;
    }

    public StartOperateImageModel getOperateImageModel() {
        return operateImageModel;
    }

    public void reset() {
        bitmap = null;
        operateImageModel = null;
    }

    public void release() {
        Bitmap old = bitmap;
        reset();
        if (old != null && !old.isRecycled()) {
            old.recycle();
        }
    }

    private static File modelFile() {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        return new File(new File(context.getFilesDir(), "startoperate"), "model");
    }

    private void loadCached() {
        File file = modelFile();
        if (!file.exists()) {
            return;
        }
        try (FileInputStream fileIn = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fileIn)) {
            StartOperateImageModel model = (StartOperateImageModel) in.readObject();
            Bitmap decoded = BitmapFactory.decodeFile(model.getImagePath());
            if (decoded != null && model.getEpgData() != null) {
                operateImageModel = model;
                bitmap = decoded;
            }
            LogUtils.i(TAG, "loadCached, ", model, ", bitmap = ", decoded);
        } catch (Exception e) {
            LogUtils.w(TAG, "loadCached, failed: ", e.getMessage());
            file.delete();
        }
    }

    private void refresh() {
        IDynamicResult dynamic = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        String resId = dynamic != null ? dynamic.getSpecifiedOperateImageResId(IDynamicResult.OperationImageType.START) : "";
        if (TextUtils.isEmpty(resId)) {
            LogUtils.i(TAG, "refresh, no start operate resource");
            modelFile().delete();
            return;
        }
        ITVApi.resourceApi().callAsync(new IApiCallback<ResourceResult>() {
            @Override
            public void onSuccess(ResourceResult result) {
                EPGData data = result == null || ListUtils.isEmpty(result.epg) ? null : result.epg.get(0);
                String url = data == null ? null : !TextUtils.isEmpty(data.resPic) ? data.resPic : data.pic;
                if (TextUtils.isEmpty(url)) {
                    modelFile().delete();
                } else {
                    download(url, data);
                }
            }

            @Override
            public void onException(ApiException e) {
                LogUtils.w(TAG, "refresh, resource request failed: ", e);
            }
        }, resId, "0", "1", "0");
    }

    private void download(String url, final EPGData data) {
        DownloaderAPI.getDownloader().loadFile(new FileRequest(url), new IFileCallback() {
            @Override
            public void onSuccess(FileRequest request, String outputPath) {
                StartOperateImageModel model = new StartOperateImageModel();
                model.setImagePath(outputPath);
                model.setEpgData(data);
                File file = modelFile();
                file.getParentFile().mkdirs();
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                    out.writeObject(model);
                } catch (Exception e) {
                    LogUtils.w(TAG, "save model failed: ", e.getMessage());
                    file.delete();
                }
            }

            @Override
            public void onFailure(FileRequest request, Exception e) {
                LogUtils.w(TAG, "download failed: ", request.getUrl());
            }
        });
    }
}
