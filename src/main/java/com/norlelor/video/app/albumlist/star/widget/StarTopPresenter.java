/*
 * Shows or hides a header bar on the album list that displays the search keyword from the
 * AlbumInfoModel. The header lives in a ViewStub inside anchorView and is inflated the first time
 * it is shown; later calls only toggle its visibility. The visible flag mirrors that state, so
 * setTopVisible is the only public entry, and repeated calls with the same value do nothing.
 */
package com.norlelor.video.app.albumlist.star.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class StarTopPresenter
{
    public static final int DEFAULT_HEIGHT = ResourceUtil.getDimen(R.dimen.dimen_74dp);

    private TextView titleView;
    private View inflatedView;

    private View anchorView;
    private AlbumInfoModel model;

    private boolean visible = false;

    public StarTopPresenter(View anchorView, AlbumInfoModel model)
    {
        this.anchorView = anchorView;
        this.model = model;
    }

    private void hide()
    {
        if(!visible)
            return;

        inflatedView.setVisibility(View.GONE);

        visible = false;
    }

    private void hideIfShowing()
    {
        if(isShowing())
            hide();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView()
    {
        ViewStub viewStub = (ViewStub)anchorView.findViewById(R.id.a_albumlist_stars_top_id);
        // ViewStub.setLayoutInflater exists only from API 16, so the call runs only when the
        // running SDK level is at least JELLY_BEAN.
        if(Integer.valueOf(Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.JELLY_BEAN)
            viewStub.setLayoutInflater(LayoutInflater.from(anchorView.getContext()));

        // A ViewStub can be inflated only once, which is why show calls initView only while
        // inflatedView is still null.
        inflatedView = viewStub.inflate();

        titleView = (TextView)inflatedView.findViewById(R.id.a_albumlist_stars_top_title_text);
        updateTitle();
    }

    private boolean isShowing()
    {
        return visible;
    }

    private void updateTitle()
    {
        // Runs only from initView, so the keyword is read once at inflation and is not refreshed
        // on later shows.
        if(titleView == null || null == model)
            return;

        String keyword = model.getSearchModel().getKeyWord();
        titleView.setText(keyword);
    }

    private void show()
    {
        if(visible)
            return;

        if(inflatedView == null)
            initView();

        inflatedView.setVisibility(View.VISIBLE);
        visible = true;
    }

    private void showIfHidden()
    {
        if(!isShowing())
            show();
    }

    public void setTopVisible(boolean visible)
    {
        if(visible)
            showIfHidden();
        else
            hideIfShowing();
    }
}
