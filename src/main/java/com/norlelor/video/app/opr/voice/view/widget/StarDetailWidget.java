package com.norlelor.video.app.opr.voice.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.tvapi.tv2.model.Star;
import com.sccngitv.rzd.R;

/**
 * The top of the star card (a_opr_search_staritem_top): cover, name and the short description,
 * whose click opens the full description. getDetailDescRealCount is the description's line count
 * as laid out, which sizes the full description panel.
 */
public class StarDetailWidget {
    private final View root;
    private final Context context;
    private ImageView coverView;
    private TextView nameView;
    private ClickableTextView descView;

    public StarDetailWidget(View root, Context context) {
        this.root = root;
        this.context = context;
    }

    public void init() {
        coverView = (ImageView) root.findViewById(R.id.a_opr_star_cover);
        nameView = (TextView) root.findViewById(R.id.a_opr_star_name);
        descView = (ClickableTextView) root.findViewById(R.id.a_opr_star_desc);
    }

    public void setData(Star star) {
        if (star == null) {
            return;
        }
        nameView.setText(star.name);
        descView.setText(star.desc);
        ImageProviderApi.getImageProvider().loadImage(new ImageRequest(star.cover), coverView, new IImageCallbackV2() {
            @Override
            public void onSuccess(ImageRequest request, final Bitmap bitmap) {
                coverView.post(new Runnable() {
                    @Override
                    public void run() {
                        coverView.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onFailure(ImageRequest request, Exception e) {
            }
        });
    }

    public int getDetailDescRealCount() {
        Layout layout = descView.getLayout();
        return layout == null ? 0 : layout.getLineCount();
    }

    public void setTextClickedListener(ClickableTextView.OnTextClickedListener listener) {
        descView.setOnTextClickedListener(listener);
    }
}
