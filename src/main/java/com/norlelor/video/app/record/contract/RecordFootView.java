/*
 * Declares the view side of a record footer page, bound to a RecordBasePresenter through BaseView.
 * The page receives its data and wiring from outside: a navigation listener, a tag list, an album
 * info model, a label index, and focus and album item click listeners. It also reports back the
 * current subpage index and the refresh page it shows. The refresh page can be both read and set.
 */
package com.norlelor.video.app.record.contract;

import android.view.View;

import com.norlelor.video.app.record.IFootEnum;
import com.norlelor.video.app.record.NavigationBarFragment;
import com.norlelor.video.lib.share.albumlist.adapter.LabelAlbumAdapter;
import com.norlelor.video.lib.share.albumlist.base.BaseView;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;

import java.util.List;

public interface RecordFootView extends BaseView<RecordBasePresenter> {

    void setNavigationListener(NavigationBarFragment.AINewsView listener);

    void setTags(List<Tag> tags);

    void setAlbumInfo(AlbumInfoModel model);

    void setLabelIndex(int labelIndex);

    void setFocusChangeListener(View.OnFocusChangeListener listener);

    void setOnAlbumItemClickListener(LabelAlbumAdapter.OnAlbumItemClickListener listener);

    void setSelectedPosition(int position);

    int getCurrentSubpageIndex();

    IFootEnum.FootLeftRefreshPage getRefreshPage();
    void setRefreshPage(IFootEnum.FootLeftRefreshPage refreshPage);

    void refresh();
}
