/*
 * Card view that inflates player_airecognize_white_card_view into itself when constructed and
 * implements AlbumInfoView so it can stand wherever that interface is expected.
 */
package com.norlelor.video.player.feature.airecognize.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.norlelor.video.player.feature.airecognize.ui.AlbumInfoView;
import com.sccngitv.rzd.R;

public class AIRecognizeWhiteCardView extends FrameLayout implements AlbumInfoView {

    private Context context;

    public AIRecognizeWhiteCardView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AIRecognizeWhiteCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AIRecognizeWhiteCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor ends here; inflating with this as root attaches the layout's children
     * directly under this FrameLayout.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.player_airecognize_white_card_view, this);
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void setBitmap(Bitmap bitmap) {

    }
}
