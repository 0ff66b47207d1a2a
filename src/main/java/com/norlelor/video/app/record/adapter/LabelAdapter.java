/*
 * Label adapter for the record pages that uses LabelAlbumAdapter unchanged except that it reports
 * a single view type for all items.
 */
package com.norlelor.video.app.record.adapter;

import android.content.Context;

import com.norlelor.video.lib.share.albumlist.adapter.LabelAlbumAdapter;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;

import java.util.List;

public class LabelAdapter extends LabelAlbumAdapter {
    public LabelAdapter(Context context, List<Tag> list, AlbumInfoModel albumInfoModel) {
        super(context, list, albumInfoModel);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 0, so all items are treated as one type.
        return 0;
    }
}
