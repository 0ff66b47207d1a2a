/*
 * Wires up the album list page's select button, which it finds in the given view. A click opens
 * the filter grid when the context is the album activity. When the button gains focus and the
 * context is a global focus host, the button is recorded as the last focused view, and every focus
 * change runs a zoom animation. Visibility is set once, at construction, from the model. The
 * button id and down-focus setter let the surrounding layout link key navigation to it.
 */
package com.norlelor.video.app.albumlist.listpage.button;

import android.content.Context;
import android.view.View;

import com.norlelor.video.app.albumlist.listpage.AlbumActivity;
import com.norlelor.video.app.albumlist.listpage.focus.GlobalFocusHost;
import com.norlelor.video.app.albumlist.listpage.widget.ExpandShakeLayout;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.DetailExpandButton;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.sccngitv.rzd.R;

public class AlbumButtonPresenter {
    private Context context;
    private DetailExpandButton selectButton;

    public AlbumButtonPresenter(Context context, View view, AlbumInfoModel model) {
        this.context = context;
        ExpandShakeLayout mPanelLayout = (ExpandShakeLayout) view.findViewById(R.id.a_albumlist_q_album_button_panel);
        selectButton = (DetailExpandButton) view.findViewById(R.id.a_albumlist_q_intent_detail_btn_select);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context's type is checked at click time, so with any other context the click
                // does nothing.
                if (AlbumButtonPresenter.this.context instanceof AlbumActivity) {
                    ((AlbumActivity) AlbumButtonPresenter.this.context).showFilterGrid();
                }
            }
        });
        selectButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (AlbumButtonPresenter.this.context instanceof GlobalFocusHost) {
                        ((GlobalFocusHost) AlbumButtonPresenter.this.context).setGlobalLastFocusView(v);
                    }
                }
                // Runs on both gaining and losing focus, so the button scales to 1.09 when focused
                // and back when focus leaves.
                AnimationUtil.zoomAnimation(v, hasFocus, 1.09f, 300);
            }
        });
        updateSelectButtonVisibility(model);
    }


    /**
     * Can only hide the button. A null model, null intent info or a non-empty category list leaves
     * its visibility unchanged. INVISIBLE keeps the button's space in the layout.
     */
    private void updateSelectButtonVisibility(AlbumInfoModel albumInfoModel) {
        if (albumInfoModel != null && albumInfoModel.getIntentInfoModel() != null) {
            if (ListUtils.isEmpty(albumInfoModel.getIntentInfoModel().getGraphCategories())) {

                selectButton.setVisibility(View.INVISIBLE);

                if (LogUtils.mIsDebug) {
                    LogUtils.d("AlbumButtonPresenter", "No GraphCategories data, do not show select button");
                }
            }
        }
    }

    public int getButtonId() {
        return selectButton.getId();
    }

    public void setNextDownFocusId(int id) {
        selectButton.setNextFocusDownId(id);
    }
}
