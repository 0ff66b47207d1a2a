package com.norlelor.video.app.screensaver;

import android.text.TextUtils;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.ResourceResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.screensaver.model.ScreenSaverModel;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverImageProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The screensaver's pictures: the operation resource group named for the screensaver in the
 * dynamic data, each item's picture downloaded to files/screensaverfiles/ (written as "@temp" and
 * renamed when complete). A picture counts once its file is complete.
 */
public class ScreenSaverImageProvider implements IScreenSaverImageProvider {
    private static final String TAG = "ScreenSaverImageProvider";
    private static volatile ScreenSaverImageProvider sInstance;
    private final List<EPGData> mData = new ArrayList<>();
    private List<ScreenSaverModel> mModels = new ArrayList<>();

    public static ScreenSaverImageProvider getInstance() {
        if (sInstance == null) {
            synchronized (ScreenSaverImageProvider.class) {
                if (sInstance == null) {
                    sInstance = new ScreenSaverImageProvider();
                }
            }
        }
        return sInstance;
    }

    private static File dir() {
        File base = AppRuntimeEnv.get().getApplicationContext().getFilesDir();
        return new File(base != null ? base.getPath() : "/", "screensaverfiles");
    }

    private static String imageUrl(EPGData data) {
        return !TextUtils.isEmpty(data.pic) ? data.pic : data.albumPic;
    }

    private static File fileOf(String url) {
        return new File(dir(), Integer.toHexString(url.hashCode()) + ".img");
    }

    private synchronized List<ScreenSaverModel> readyModels() {
        List<ScreenSaverModel> models = new ArrayList<>();
        for (EPGData data : mData) {
            String url = imageUrl(data);
            if (!TextUtils.isEmpty(url) && fileOf(url).exists()) {
                models.add(new ScreenSaverModel(fileOf(url).getPath(), data));
            }
        }
        return models;
    }

    public int getImageCount() {
        return readyModels().size();
    }

    /** Takes the pictures downloaded so far as the sequence to show. */
    public synchronized void prepare() {
        mModels = readyModels();
    }

    public synchronized List<ScreenSaverModel> getModels() {
        return new ArrayList<>(mModels);
    }

    /** Asks the server for the screensaver's resource group and downloads what is missing. */
    public void downloadImages() {
        IDynamicResult dynamic = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        String resId = dynamic != null ? dynamic.getSpecifiedOperateImageResId(IDynamicResult.OperationImageType.SCREENSAVER) : "";
        if (TextUtils.isEmpty(resId)) {
            LogUtils.d(TAG, "downloadImages, no screensaver resource");
            onEmptyScreenSaverData();
            return;
        }
        ITVApi.resourceApi().callAsync(new IApiCallback<ResourceResult>() {
            @Override
            public void onSuccess(ResourceResult result) {
                if (result == null || ListUtils.isEmpty(result.epg)) {
                    onEmptyScreenSaverData();
                } else {
                    downloadIfNeed(result.epg);
                }
            }

            @Override
            public void onException(ApiException e) {
                LogUtils.w(TAG, "downloadImages, resource request failed: ", e);
            }
        }, resId, "0", "60", "0");
    }

    @Override
    public synchronized boolean needDownload() {
        for (EPGData data : mData) {
            String url = imageUrl(data);
            if (!TextUtils.isEmpty(url) && !fileOf(url).exists()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void downloadIfNeed(List<EPGData> epgData) {
        setData(epgData);
        if (needDownload()) {
            download(epgData);
        }
    }

    @Override
    public void download(final List<EPGData> epgData) {
        setData(epgData);
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                for (EPGData data : new ArrayList<>(epgData)) {
                    String url = imageUrl(data);
                    if (TextUtils.isEmpty(url) || fileOf(url).exists()) {
                        continue;
                    }
                    fetch(client, url);
                }
            }
        });
    }

    private static void fetch(OkHttpClient client, String url) {
        File target = fileOf(url);
        File temp = new File(target.getPath() + "@temp");
        target.getParentFile().mkdirs();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                LogUtils.w(TAG, "download failed: ", url, ", code ", response.code());
                return;
            }
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            if (!temp.renameTo(target)) {
                temp.delete();
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "download failed: ", url, ", ", e.getMessage());
            temp.delete();
        }
    }

    @Override
    public synchronized void setData(List<EPGData> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    /** No screensaver data: the pictures are dropped. */
    @Override
    public void onEmptyScreenSaverData() {
        setData(null);
        synchronized (this) {
            mModels = new ArrayList<>();
        }
        File[] files = dir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
