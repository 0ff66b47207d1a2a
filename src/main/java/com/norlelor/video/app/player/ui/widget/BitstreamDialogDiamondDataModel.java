/*
 * Builds the data for a dialog from a JSON attribute string kept in system preferences: a tip
 * text, three image URLs and a list of feature entries with image, title and description.
 * Constructing the object starts the work at once. A background job reads and parses the JSON,
 * then every image URL is requested from the image provider and the bitmaps are collected in a map
 * keyed by URL. When the map holds every URL, a BitstreamDialogDiamondViewModel is assembled and
 * posted to the listener on the main thread. A parse error, a missing field, or a failed or null
 * image ends in onFailed instead, and the listener gets at most one of the two callbacks.
 */
package com.norlelor.video.app.player.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallback;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.system.preference.SystemPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BitstreamDialogDiamondDataModel {
    private static final String TAG = "Player/Ui/BitstreamDiamondDialogDataModel";

    private static final String KEY_VIP_TIP = "vip_tip";
    private static final String KEY_VIP_IMAGE = "vip_image";
    private static final String KEY_CENTER_IMAGE = "center_image";
    private static final String KEY_CENTER_BLUR_IMAGE = "center_blur_image";
    private static final String KEY_FEATURES = "features";
    private static final String KEY_ITEM_IMAGE = "image";
    private static final String KEY_ITEM_TITLE = "title";
    private static final String KEY_ITEM_DESCRIPT = "descript";

    // Listener is notified only once, either on success or on failure
    private volatile boolean mFetching = true;
    private Context mContext;
    private DataStateListener mListener;
    private Handler mHandler;

    private String mVipTip;
    private String mVipImageUrl;
    private String mCenterImageUrl;
    private String mCenterBlurImageUrl;
    private List<FeatureItem> mFeatureItems;
    /**
     * Image callbacks write into this map, possibly from several threads, hence the concurrent
     * map. Keys are URLs, so fields that share a URL share one entry and one bitmap.
     */
    private ConcurrentHashMap<String, Bitmap> mBitmapMap;

    /**
     * Parsed form of one entry of the features array. Only entries whose image, title and
     * description are all non-empty are kept.
     */
    public static class FeatureItem{
        public String mTitle;
        public String mDescript;
        public String mImageUrl;
    }

    /**
     * Both callbacks are posted to the main thread through mHandler.
     */
    public interface DataStateListener {
        void onFullLoad(BitstreamDialogDiamondViewModel viewModel);
        void onFailed();
    }
    public BitstreamDialogDiamondDataModel(Context context, DataStateListener dataStateListener) {
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context;
        mListener = dataStateListener;

        mVipTip = "";
        mVipImageUrl = "";
        mCenterImageUrl = "";

        mFeatureItems = new ArrayList<>();
        mBitmapMap = new ConcurrentHashMap<>();

        // Loading starts here, so a callback can arrive on the main thread soon after
        // construction.
        initDialogAttribute();
    }

    /**
     * Returns true only when the map has a bitmap for the tip image, both center images and every
     * feature image. Example: with two features and five distinct URLs, the first four successful
     * callbacks return false and the fifth returns true.
     */
    private boolean checkAllBitmapReady(){
        boolean isAllReady = true;
        if(!mBitmapMap.containsKey(mVipImageUrl)){
            isAllReady = false;
        }
        if(!mBitmapMap.containsKey(mCenterImageUrl)){
            isAllReady = false;
        }
        if(!mBitmapMap.containsKey(mCenterBlurImageUrl)){
            isAllReady = false;
        }
        for(FeatureItem item:mFeatureItems){
            if(!mBitmapMap.containsKey(item.mImageUrl)){
                isAllReady = false;
                break;
            }
        }
        return isAllReady;
    }

    private String getAttributeJson() {
        String jsonStr = SystemPreferences.getDiamondDialogAttributeJson(mContext);
        LogUtils.d(TAG, "getAttributeJson = ", jsonStr);
        return jsonStr;
    }

    /**
     * Reading and parsing run off the calling thread through JM.postAsync. Image loading continues
     * from that job, so the constructor never blocks on preferences or the network.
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
     * Sends one batch request in a fixed order: tip image, center image, blurred center image,
     * then each feature image in list order. It is called only after parsing has checked that
     * these URLs are non-empty.
     */
    private void loadDialogImages(){
        List<ImageRequest> requestList = new ArrayList<>();
        requestList.add(new ImageRequest(mVipImageUrl));
        requestList.add(new ImageRequest(mCenterImageUrl));
        requestList.add(new ImageRequest(mCenterBlurImageUrl));
        for (FeatureItem item:mFeatureItems){
            requestList.add(new ImageRequest(item.mImageUrl));
        }

        ImageProviderApi.getImageProvider().loadImages(requestList, new IImageCallback() {
            @Override
            public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                LogUtils.d(TAG, "loadBitmap success url = ", imageRequest.getUrl());
                // A null bitmap fails the whole dialog. Its URL is never added to the map, so the
                // set can never become complete.
                if (bitmap == null) {
                    notifyFailed();
                    return;
                }
                mBitmapMap.put(imageRequest.getUrl(), bitmap);

                // Each success rechecks the whole set, and only a callback that finds every bitmap
                // present builds the view model. If two callbacks both see a full set, the
                // mFetching check in notifySuccess lets only the first through.
                if (checkAllBitmapReady()) {
                    List<BitstreamDialogDiamondViewModel.FeatureDataItem> itemDataList = new ArrayList<>();

                    // Indexes follow the order of the kept entries, not their positions in the
                    // JSON array. Example: if entries 0, 1 and 2 arrive and entry 1 lacks a title,
                    // JSON entries 0 and 2 get indexes 0 and 1.
                    for(int index = 0; index<mFeatureItems.size();index++){
                        FeatureItem item = mFeatureItems.get(index);
                        itemDataList.add(
                                new BitstreamDialogDiamondViewModel.FeatureDataItem(
                                        index,
                                        mBitmapMap.get(item.mImageUrl),
                                        item.mTitle,
                                        item.mDescript
                                )
                        );
                    }

                    BitstreamDialogDiamondViewModel viewModel = new BitstreamDialogDiamondViewModel(
                            mVipTip,
                            mBitmapMap.get(mVipImageUrl),
                            mBitmapMap.get(mCenterImageUrl),
                            mBitmapMap.get(mCenterBlurImageUrl),
                            itemDataList
                    );

                    notifySuccess(viewModel);
                }
            }

            @Override
            public void onFailure(ImageRequest imageRequest, Exception e) {
                LogUtils.e(TAG, "loadBitmap onFailure ",e != null ? e.toString() : "");
                // One failed image fails the whole dialog. Bitmaps already loaded stay in the map
                // and are never delivered.
                notifyFailed();
            }
        });
    }

    /**
     * Synchronized together with notifySuccess, so the check and clear of mFetching is atomic
     * across the background job and the image callbacks. The first caller posts, and later calls
     * do nothing.
     */
    private synchronized void notifyFailed() {
        if (mFetching) {
            mFetching = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener field is read when the runnable runs on the main thread, so a
                    // listener replaced or cleared in the meantime decides who gets the result.
                    if (mListener != null) {
                        mListener.onFailed();
                    }
                }
            });
        }
    }

    private synchronized void notifySuccess(final BitstreamDialogDiamondViewModel viewModel) {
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
     * Reads the tip, the three image URLs and the features array, then either starts image loading
     * or fails. Features with an empty field are skipped silently. The dialog fails only if no
     * feature is kept or an image URL is empty. Any exception thrown while reading, such as from
     * malformed JSON, ends in notifyFailed.
     */
    private void parseAttributeJson(String jsonStr) {
        try {
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            if(jsonObject != null){
                mVipTip = jsonObject.getString(KEY_VIP_TIP);
                mVipImageUrl = jsonObject.getString(KEY_VIP_IMAGE);
                mCenterImageUrl = jsonObject.getString(KEY_CENTER_IMAGE);
                mCenterBlurImageUrl = jsonObject.getString(KEY_CENTER_BLUR_IMAGE);

                JSONArray featureArray = jsonObject.getJSONArray(KEY_FEATURES);
                for(int i=0; i<featureArray.size();i++){
                    String imageUrl = featureArray.getJSONObject(i).getString(KEY_ITEM_IMAGE);
                    String titleStr = featureArray.getJSONObject(i).getString(KEY_ITEM_TITLE);
                    String descriptStr = featureArray.getJSONObject(i).getString(KEY_ITEM_DESCRIPT);

                    if(!StringUtils.isEmpty(imageUrl) && !StringUtils.isEmpty(titleStr) && !StringUtils.isEmpty(descriptStr)){
                        FeatureItem item = new FeatureItem();
                        item.mImageUrl = imageUrl;
                        item.mTitle = titleStr;
                        item.mDescript = descriptStr;
                        mFeatureItems.add(item);
                    }
                }

                // The tip text is not checked, so an empty or missing tip does not stop loading.
                if(StringUtils.isEmpty(mVipImageUrl) || StringUtils.isEmpty(mCenterImageUrl) ||
                        StringUtils.isEmpty(mCenterBlurImageUrl) || mFeatureItems == null || mFeatureItems.isEmpty()){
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
     * Takes effect for any result whose main-thread runnable has not run yet, since the field is
     * read at that moment.
     */
    public void setListener(DataStateListener listener) {
        mListener = listener;
    }
}
