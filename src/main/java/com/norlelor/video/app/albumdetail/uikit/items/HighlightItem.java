/*
 * Card item that holds a list of KnowledgeItem entries, a HighLightAdapter over that list and a
 * HighlightActionPolicy built from its parent card. The adapter is built lazily with whatever
 * Context setServiceManager has supplied, which is null if that call has not happened yet.
 * getActionPolicy returns null until assignParent runs. updateAlbum passes an album to the adapter
 * and reports the adapter's focused index to the registered FocusPositionListener.
 */
package com.norlelor.video.app.albumdetail.uikit.items;

import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.protocol.ServiceManager;
import com.norlelor.video.app.albumdetail.uikit.HighLightAdapter;
import com.norlelor.video.app.albumdetail.uikit.actionpolicy.HighlightActionPolicy;
import com.norlelor.video.app.albumdetail.uikit.highlight.card.FocusPositionListener;
import com.norlelor.video.app.albumdetail.uikit.highlight.card.HighlightHost;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.knowledge.KnowledgeItem;
import com.norlelor.video.lib.share.knowledge.layer.LayerActionPolicy;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class HighlightItem extends Item implements HighlightHost {
    private Context context;
    /**
     * This list is owned here and shared with the adapter; setDataList refills it in place and
     * never replaces it.
     */
    private List<KnowledgeItem> dataList = new ArrayList<>();
    private HighLightAdapter adapter;
    private ServiceManager serviceManager;
    private LayerActionPolicy actionPolicy;
    private FocusPositionListener focusManager;

    public HighlightItem() {
    }

    public int getType() {
        return 2035;
    }

    @Override
    public void setFocusPositionListener(FocusPositionListener focusManager) {
        this.focusManager = focusManager;
    }

    /**
     * The action policy is rebuilt on every assignment, so it always refers to the current parent
     * card.
     */
    public void assignParent(Card card) {
        super.assignParent(card);
        this.actionPolicy = new HighlightActionPolicy(this.getParent());
    }

    public ActionPolicy getActionPolicy() {
        return this.actionPolicy;
    }

    public HighLightAdapter getAdapter() {
        if (this.adapter == null) {
            this.adapter = new HighLightAdapter(this.context, this.dataList);
            this.adapter.setSelectable(true);
        }

        return this.adapter;
    }

    public int getHeight() {
        return ResourceUtil.getDimen(R.dimen.dimen_133dp);
    }

    public int getWidth() {
        return -1;
    }

    /**
     * Copies the entries into the owned list. An existing adapter is handed the same list again,
     * otherwise an adapter is created here, and in both cases selection is turned on.
     */
    public void setDataList(List<KnowledgeItem> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        if (this.adapter != null) {
            this.adapter.setData(this.dataList);
            if (LogUtils.mIsDebug) {
                LogUtils.d("HighlightItem", "setDataList, mAdapter not null, setData and notifyDataSetChanged");
            }
        } else {
            this.adapter = new HighLightAdapter(this.context, this.dataList);
        }

        this.adapter.setSelectable(true);
    }

    /**
     * Does nothing until the adapter exists, and pushes the focus position only when a listener is
     * registered.
     */
    public void updateAlbum(Album album) {
        if (this.adapter != null) {
            this.adapter.updateEpisodeVideo(album);
            if (this.focusManager != null) {
                this.focusManager.setFocusPosition(this.adapter.getFocusedIndex());
            }
        }

    }

    public void setServiceManager(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
        this.context = serviceManager.getService(Context.class);
    }
}
