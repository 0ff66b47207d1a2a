package com.norlelor.video.app.albumlist.star.presenter;

import com.norlelor.tvapi.tv2.model.Star;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.ErrorKind;

import java.util.List;
import java.util.Map;

/**
 * The star page as its presenter sees it: the star's details, its works by channel, the follow
 * state and the no-result / error states.
 */
public interface StarsView {
    void setPresenter(StarsPresenter presenter);

    /** The star description asks for its full text, laid out over the given number of lines. */
    void onScrolled(int position);

    String getQpId();

    void showDatas(Map<String, List<IData>> datas, List<Tag> tabs);

    void setFollowState(boolean isFollowed);

    void setDetails(Star star);

    void setTopVisible(boolean visible);

    void showError(ErrorKind errorType, ApiException apiException);

    void showNoResult();

    void hideNoResult();
}
