/*
 * Holds the finished content of the dialog: tip text, three bitmaps and the ordered feature
 * entries. All are set by the constructor and only read afterwards through getters.
 * BitstreamDialogDiamondDataModel builds an instance only after every bitmap has arrived, so none
 * of the bitmaps it supplies is null.
 */
package com.norlelor.video.app.player.ui.widget;

import android.graphics.Bitmap;

import java.util.List;

public class BitstreamDialogDiamondViewModel {
    private String mVipTip;
    private Bitmap mVipImage;
    private Bitmap mCenterImage;
    private Bitmap mCenterBlurImage;
    private List<FeatureDataItem> mFeatureDataItems;

    /**
     * One feature entry. mIndex is its position in the delivered list, starting at 0.
     */
    public static class FeatureDataItem{
        private int mIndex;
        private Bitmap mImage;
        private String mTitle;
        private String mDescript;

        public FeatureDataItem(int index, Bitmap image, String title, String descript) {
            mIndex = index;
            mImage = image;
            mTitle = title;
            mDescript = descript;
        }

        public String getDescript() {
            return mDescript;
        }

        public Bitmap getImage() {
            return mImage;
        }

        public int getIndex() { return mIndex;
        }

        public String getTitle() {
            return mTitle;
        }
    }

    public BitstreamDialogDiamondViewModel(String vipTip, Bitmap vipImage, Bitmap centerImage, Bitmap centerBlurImage,List<FeatureDataItem> featureDataItems) {
        mVipTip = vipTip;
        mVipImage = vipImage;
        mCenterImage = centerImage;
        mFeatureDataItems = featureDataItems;
        mCenterBlurImage = centerBlurImage;
    }

    public Bitmap getCenterBlurImage() {
        return mCenterBlurImage;
    }

    public Bitmap getCenterImage() {
        return mCenterImage;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show up in
     * this model.
     */
    public List<FeatureDataItem> getFeatureDataItems() {
        return mFeatureDataItems;
    }

    public Bitmap getVipImage() {
        return mVipImage;
    }

    public String getVipTip() {
        return mVipTip;
    }
}
