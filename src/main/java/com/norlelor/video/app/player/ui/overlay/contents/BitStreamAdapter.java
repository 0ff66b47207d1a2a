/*
 * Binds bit-stream entries to item views in a BlocksView grid. updateData replaces the whole list
 * and notifies the grid. getItemViewType turns each entry's dataType into view type 100, 101 or
 * 102, and onCreateViewHolder turns that into an item type and sizes the view from PlayerParams.
 * onBindViewHolder fills in the text, tags, selected state and a corner icon chosen by cornerType.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.app.player.ui.widget.views.BitStreamItemView;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BitStreamAdapter extends BlocksView.Adapter<BitStreamAdapter.BitStreamViewHolder> {

    private final String tag = "Player/Ui/BitStreamAdapter@" + Integer.toHexString(hashCode());
    /**
     * Copy-on-write, so a bind that reads it while updateData replaces the contents does not fail
     * on concurrent modification.
     */
    private CopyOnWriteArrayList<BitStreamData> items = new CopyOnWriteArrayList<BitStreamData>();
    private Context context;
    private PlayerParams config;

    public BitStreamAdapter(Context context, PlayerParams config) {
        this.context = context;
        this.config = config;
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * are not seen until the next updateData.
     */
    public void updateData(List<BitStreamData> datas) {
        LogUtils.d(tag, "changeDataSet, datas.size=", datas.size());
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BitStreamViewHolder viewHolder, int i) {
        final BitStreamData bitStreamData = items.get(i);
        // A null entry leaves the view unbound.
        if (bitStreamData == null) {
            return;
        }
        LogUtils.d(tag, "onBindViewHolder i=", i, "; bitStreamData:", bitStreamData);
        BitStreamItemView bitStreamView = (BitStreamItemView) (viewHolder.itemView);
        bitStreamView.setVisibility(View.VISIBLE);
        bitStreamView.setText(bitStreamData.frontName);
        bitStreamView.setTags(bitStreamData.tags, ResourceUtil.getDimen(R.dimen.dimen_6dp),
                ResourceUtil.getDimen(R.dimen.dimen_16dp));
        bitStreamView.setSelected(bitStreamData.selected);
        // VIP shows its icon unless IPTVInterface_share.custom_getFreeToPay() returns true;
        // DIAMOND, LOGIN and NEW each get their own icon; any other type clears the icon, so a
        // recycled view keeps no stale icon.
        switch (bitStreamData.cornerType) {
            case VIP:
                if (IPTVInterface_share.custom_getFreeToPay()) {
                    bitStreamView.setCornerBitmap(null);
                } else {
                    bitStreamView.setCornerBitmap(ResourceUtil.getBitmap(R.drawable.player_vip_icon));
                }
                break;
            case DIAMOND:
                bitStreamView.setCornerBitmap(ResourceUtil.getBitmap(R.drawable.player_diamond_icon));
                break;
            case LOGIN:
                bitStreamView.setCornerBitmap(ResourceUtil.getBitmap(R.drawable.player_login_icon));
                break;
            case NEW:
                bitStreamView.setCornerBitmap(ResourceUtil.getBitmap(R.drawable.rate_icon));
                break;
            default:
                bitStreamView.setCornerBitmap(null);
                break;
        }
    }

    @Override
    public BitStreamViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemViewType) {
        BitStreamItemView bitStreamView = new BitStreamItemView(context);
        // View type 101 (VIP data) becomes item type 1, 102 (DIAMOND data) becomes 2, and anything
        // else becomes 0.
        if (itemViewType == 101) {
            bitStreamView.setItemType(1);
        } else if (itemViewType == 102) {
            bitStreamView.setItemType(2);
        } else {
            bitStreamView.setItemType(0);
        }
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the configured text size is taken as raw
        // pixels.
        bitStreamView.setTextSize(0, config.getTextSize());
        bitStreamView.setMinViewSize(config.getItemWidth(), config.getItemHeight());
        // Width wraps the content, with the configured item width as a minimum, while the height
        // is fixed to the configured item height.
        BlocksView.LayoutParams layoutParams = new BlocksView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, config.getItemHeight());
        bitStreamView.setLayoutParams(layoutParams);
        return new BitStreamViewHolder(bitStreamView);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 100;
        // The emptiness checks stop get(position) from running on an empty list; both the VIP and
        // the DIAMOND check look at dataType, not cornerType.
        if (!ListUtils.isEmpty(items) && items.get(position).dataType == BitStreamData.DataType.VIP) {
            viewType = 101;
        } else if (!ListUtils.isEmpty(items) && items.get(position).dataType == BitStreamData.DataType.DIAMOND) {
            viewType = 102;
        }
        LogUtils.d(tag, "<< getItemViewType, position=", position, ", ret=", viewType);
        return viewType;
    }

    public static class BitStreamViewHolder extends BlocksView.ViewHolder {

        public BitStreamViewHolder(View itemView) {
            super(itemView);
        }
    }
}
