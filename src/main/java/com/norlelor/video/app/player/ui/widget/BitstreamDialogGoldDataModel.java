/*
 * Loads the content of a simpler dialog from a JSON attribute string in system preferences: a tip
 * text, a description and one background image URL. Constructing the object starts the work at
 * once. A background job reads and parses the JSON, then the image provider loads the single
 * image, and a BitstreamDialogGoldViewModel with the text and bitmap is posted to the listener on
 * the main thread. Errors while reading or parsing, an empty image URL or a load failure lead to
 * onFailed instead. The mFetching flag limits the listener to one of the two callbacks.
 */
package com.norlelor.video.app.player.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallback;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.system.preference.SystemPreferences;

public class BitstreamDialogGoldDataModel {
    private static final String TAG = "Player/Ui/BitstreamGoldDialogDataModel";

    private static final String KEY_VIP_TIP = "vip_tip";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_BG_IMAGE = "bg_image";

    // Listener is notified only once, either on success or on failure
    private volatile boolean mFetching = true;
    private Context mContext;
    private DataStateListener mListener;
    private Handler mHandler;

    private String mVipTip;
    /**
     * Filled from the bg_image key, not from a key matching this field's name.
     */
    private String mVipImageUrl;
    private String mDescription;

    public static class FeatureItem{
        public String mTitle;
        public String mDescript;
        public String mImageUrl;
    }

    public interface DataStateListener {
        void onFullLoad(BitstreamDialogGoldViewModel viewModel);
        void onFailed();
    }
    public BitstreamDialogGoldDataModel(Context context, DataStateListener dataStateListener) {
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context;
        mListener = dataStateListener;
        mVipTip = "";
        mVipImageUrl = "";
        // mDescription keeps its null default until parsing sets it.
        initDialogAttribute();
    }

    private String getAttributeJson() {
        String jsonStr = SystemPreferences.getGoldDialogAttributeJson(mContext);
        LogUtils.d(TAG, "getAttributeJson = ", jsonStr);
        return jsonStr;
    }

    /**
     * Reading and parsing run off the calling thread through JM.postAsync, so the constructor does
     * not block on preferences.
     */
    private void initDialogAttribute() {
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                String json = getAttributeJson();
                if (!StringUtils.isEmpty(json)) {
                    parseAttributeJson(json);
                } else {
                    LogUtils.e(TAG, "initDialogAttribute error json isEmpty");
                    notifyFailed();
                }
            }
        });
    }

    /**
     * Requests only the background image. The callback combines it with the text fields that
     * parseAttributeJson set earlier on the same job.
     */
    private void loadDialogImages(){
        ImageRequest request = new ImageRequest(mVipImageUrl);

        ImageProviderApi.getImageProvider().loadImage(request, new IImageCallback() {
            @Override
            public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                LogUtils.d(TAG, "loadBitmap success url = ", imageRequest.getUrl());
                if(bitmap == null){
                    notifyFailed();
                }

                BitstreamDialogGoldViewModel viewModel = new BitstreamDialogGoldViewModel(
                        mVipTip,
                        mDescription,
                        bitmap
                );

                notifySuccess(viewModel);
            }

            @Override
            public void onFailure(ImageRequest imageRequest, Exception e) {
                LogUtils.e(TAG, "loadBitmap onFailure ",e != null ? e.toString() : "");
                notifyFailed();
            }
        });
    }

    /**
     * Whichever of notifyFailed and notifySuccess runs first clears mFetching and posts its
     * callback. Later calls post nothing.
     */
    private void notifyFailed() {
        if (mFetching) {
            mFetching = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener field is read when the runnable runs on the main thread, so the
                    // listener current at that moment receives the result.
                    if (mListener != null) {
                        mListener.onFailed();
                    }
                }
            });
        }
    }

    private void notifySuccess(final BitstreamDialogGoldViewModel viewModel) {
        if (mFetching) {
            mFetching = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onFullLoad(viewModel);
                    }
                }
            });
        }
    }

    /**
     * Only the image URL is required. Tip and description are passed on as the JSON object returns
     * them, even when absent. Any exception, such as from malformed JSON, ends in notifyFailed.
     */
    private void parseAttributeJson(String jsonStr) {
        try {
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            if(jsonObject != null){
                mVipTip = jsonObject.getString(KEY_VIP_TIP);
                mVipImageUrl = jsonObject.getString(KEY_BG_IMAGE);
                mDescription = jsonObject.getString(KEY_DESCRIPTION);

                if(StringUtils.isEmpty(mVipImageUrl)){
                    LogUtils.e(TAG, "parseAttributeJson getJSONArray error:");
                    notifyFailed();
                }else{
                    loadDialogImages();
                }
            }else{
                LogUtils.e(TAG, "parseAttributeJson jsonObject error:");
                notifyFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailed();
            LogUtils.e(TAG, "parseAttributeJson error:", e.toString());
        }
    }

    /**
     * Affects any result whose main-thread runnable has not run yet.
     */
    public void setListener(DataStateListener listener) {
        mListener = listener;
    }
}
