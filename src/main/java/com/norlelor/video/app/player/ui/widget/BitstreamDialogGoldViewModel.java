/*
 * Holds the loaded tip text, description and background bitmap, set once by the constructor and
 * read through getters by the code that shows the dialog.
 */
package com.norlelor.video.app.player.ui.widget;

import android.graphics.Bitmap;

public class BitstreamDialogGoldViewModel {
    private String mVipTip;
    private String mDescription;
    private Bitmap mBgImage;

    public BitstreamDialogGoldViewModel(String vipTip, String description, Bitmap bgImage) {
        mVipTip = vipTip;
        mDescription = description;
        mBgImage = bgImage;
    }

    public Bitmap getBgImage() {
        return mBgImage;
    }

    public String getDescription() { return mDescription;
    }

    public String getVipTip() {
        return mVipTip;
    }
}
