package com.norlelor.video.app.albumlist.listpage.fragment.right;

import com.norlelor.video.app.albumlist.listpage.fragment.AlbumBaseFragment;
import com.norlelor.video.lib.share.albumlist.base.BaseDataApi;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;

/**
 * The right side of the album list page: the albums of the tag chosen, through the page's data
 * api (or one of its own, createDataApi); its tag is set in the page's model.
 */
public abstract class AlbumBaseRightFragment extends AlbumBaseFragment {
    protected AlbumInfoModel channelModel;
    protected BaseDataApi dataApi;

    /** A data api of the fragment's own; null: the page's. */
    protected abstract BaseDataApi createDataApi();

    protected void initModel() {
        channelModel = getInfoModel();
        dataApi = createDataApi();
        if (dataApi == null) {
            dataApi = getPageDataApi();
        }
    }

    /** Whether the list shows the filter menu. */
    public boolean isFilterMode() {
        return false;
    }

    /** The fragment came into view. */
    public void onFragmentShow() {
    }

    /** The view the left menu's focus goes right to: the list's id. */
    protected int getLeftFocusId() {
        return getAlbumActivity() != null ? getAlbumActivity().getLeftFocusId() : 0;
    }

    protected void setDataTagId(String id) {
        channelModel.setDataTagId(id);
    }

    protected void setDataTagName(String name) {
        channelModel.setDataTagName(name);
    }

    protected void setDataTagType(String type) {
        channelModel.setDataTagType(type);
    }

    protected void setDataTagResourceType(String resourceType) {
        channelModel.setDataTagResourceType(resourceType);
    }

    protected void resetDataApi(Tag tag) {
        if (dataApi != null) {
            dataApi.resetDataApi(tag);
        }
    }
}
