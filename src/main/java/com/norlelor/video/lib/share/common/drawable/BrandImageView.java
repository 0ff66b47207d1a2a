package com.norlelor.video.lib.share.common.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The brand logo of the top bar; tells its update listener each time its image changes.
 */
public class BrandImageView extends ImageView {
    public interface UpdateListener {
        void onUpdate(Drawable drawable);
    }

    private UpdateListener updateListener;

    public BrandImageView(Context context) {
        super(context);
    }

    public void setUpdateListener(UpdateListener listener) {
        updateListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (updateListener != null) {
            updateListener.onUpdate(drawable);
        }
    }
}
