package com.norlelor.video.app.albumlist.star.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.tvapi.tv2.model.Star;
import com.norlelor.video.app.albumlist.star.model.StarsInfoModel;
import com.norlelor.video.app.albumlist.star.presenter.StarsView;
import com.norlelor.video.app.albumlist.star.utils.StarPingback;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;
import java.util.Map;

/**
 * The star page's content, top to bottom: the star's description (a click asks the page for the full
 * text), the follow state, then each channel of the star's works with its works in a row; a click on
 * a work opens it.
 */
public class StarVerticalGridView extends LinearLayout {
    private StarsView starsView;
    private StarsInfoModel infoModel;
    private Star star;
    private TextView descView;
    private TextView followView;
    private LinearLayout worksLayout;

    public StarVerticalGridView(Context context) {
        this(context, null);
    }

    public StarVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void init(StarsView view, StarsInfoModel model) {
        this.starsView = view;
        this.infoModel = model;
        descView = new TextView(getContext());
        descView.setFocusable(true);
        followView = new TextView(getContext());
        worksLayout = new LinearLayout(getContext());
        worksLayout.setOrientation(VERTICAL);
        addView(descView);
        addView(followView);
        addView(worksLayout);
    }

    /** The description opens the star's full text, laid out over as many lines as it shows. */
    public void setOnTextClickedListener() {
        descView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (star != null) {
                    StarPingback.sendStarIntroduction();
                    starsView.onScrolled(Math.max(1, descView.getLineCount()));
                }
            }
        });
    }

    public Star getStar() {
        return star;
    }

    public void setDetails(Star star) {
        this.star = star;
        descView.setText(star.name + "\n" + (star.desc == null ? "" : star.desc));
    }

    public void setFollowState(boolean isFollowed) {
        followView.setText(ResourceUtil.getStr(isFollowed ? R.string.a_pugc_follow_tip : R.string.a_pugc_unfollow_tip));
    }

    public void showDatas(Map<String, List<IData>> datas, List<Tag> tabs) {
        worksLayout.removeAllViews();
        for (Tag tab : tabs) {
            List<IData> works = datas.get(tab.getName());
            if (works == null || works.isEmpty()) {
                continue;
            }
            TextView title = new TextView(getContext());
            title.setText(tab.getName());
            worksLayout.addView(title);
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int i = 0; i < works.size(); i++) {
                row.addView(createWorkView(works.get(i), i));
            }
            worksLayout.addView(row);
        }
    }

    private View createWorkView(final IData work, final int index) {
        TextView view = new TextView(getContext());
        view.setText(work.getText(3));
        view.setFocusable(true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StarPingback.sendItemClick(work, index);
                work.click(v.getContext(), infoModel);
            }
        });
        return view;
    }

    /** Nothing of its own to stop: it loads no pictures. */
    public void onPause() {
    }
}
