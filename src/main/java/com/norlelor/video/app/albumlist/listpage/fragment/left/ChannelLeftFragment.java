package com.norlelor.video.app.albumlist.listpage.fragment.left;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.tvapi.tv2.model.TwoLevelTag;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.albumlist.listpage.button.AlbumButtonPresenter;
import com.norlelor.video.app.albumlist.listpage.fragment.AlbumBaseFragment;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.albumlist.base.BaseDataApi;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The left menu of a channel's list: the channel's tags (the whole channel first); a tag clicked
 * or focused shows its albums on the right. An intent page's menu has the select button above its
 * tag (AlbumButtonPresenter).
 */
public class ChannelLeftFragment extends AlbumBaseFragment {
    private LinearLayout tagList;
    private final List<Tag> tags = new ArrayList<>();
    private int selected = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.a_albumlist_q_album_left;
    }

    @Override
    protected void initView() {
        tagList = (LinearLayout) rootView.findViewById(R.id.a_albumlist_q_album_left_tags);
        if (getInfoModel() != null && getInfoModel().getIntentInfoModel() != null) {
            rootView.findViewById(R.id.a_albumlist_q_album_button_panel).setVisibility(View.VISIBLE);
            new AlbumButtonPresenter(context, rootView, getInfoModel());
        }
        BaseDataApi api = getDataApi();
        if (api != null) {
            api.loadLabelData(new BaseDataApi.OnLabelFetchedListener() {
                @Override
                public void onFetchLabelSuccess(List<Tag> list) {
                    showTags(list);
                }

                @Override
                public void onFetchLabelFail(ApiException e) {
                    showTags(new ArrayList<Tag>());
                }
            });
        }
    }

    private void showTags(List<Tag> list) {
        tags.clear();
        tags.addAll(list);
        tagList.removeAllViews();
        String current = getInfoModel() != null ? getInfoModel().getFirstLabelLocationTagId() : null;
        int start = 0;
        for (int i = 0; i < tags.size(); i++) {
            final int index = i;
            TextView item = new TextView(context);
            // the whole channel (a tag with no id) goes by the page's channel name when the list gives none
            String name = tags.get(i).getName();
            if (TextUtils.isEmpty(name) && TextUtils.isEmpty(tags.get(i).getID()) && getInfoModel() != null) {
                name = getInfoModel().getChannelName();
            }
            item.setText(name);
            item.setFocusable(true);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTag(index);
                }
            });
            item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        lastFocusView = v;
                        setGlobalLastFocusView(v);
                        selectTag(index);
                    }
                }
            });
            tagList.addView(item, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (current != null && current.equals(tags.get(i).getID())) {
                start = i;
            }
        }
        if (!tags.isEmpty()) {
            selectTag(start);
        }
    }

    /** The tag at index shows its albums (once: a tag already shown stays as it is). */
    public void selectTag(int index) {
        if (index == selected || !ListUtils.isLegal(tags, index)) {
            return;
        }
        selected = index;
        for (int i = 0; i < tagList.getChildCount(); i++) {
            tagList.getChildAt(i).setSelected(i == index);
        }
        if (getAlbumActivity() != null) {
            getAlbumActivity().onTagSelected(this, tags.get(index));
        }
    }

    public List<Tag> getTags() {
        return tags;
    }

    public int getSelectedIndex() {
        return selected;
    }

    public View getSelectedView() {
        return tagList == null ? null : tagList.getChildAt(selected);
    }

    /** Whether the channel has filter rows, so its list shows the filter menu. */
    public boolean isFilterEnabled() {
        BaseDataApi api = getDataApi();
        List<TwoLevelTag> rows = api != null ? api.getMultiTags() : null;
        return !ListUtils.isEmpty(rows);
    }

    public BaseDataApi getDataApi() {
        return getPageDataApi();
    }

    public void resetDataApi(Tag tag) {
        if (getDataApi() != null) {
            getDataApi().resetDataApi(tag);
        }
    }

    @Override
    protected String getLogTag() {
        return "ChannelLeftFragment";
    }
}
