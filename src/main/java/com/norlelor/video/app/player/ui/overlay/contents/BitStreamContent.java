package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.NamingAdData;
import com.norlelor.video.app.player.ui.overlay.AdStateListener;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.sdk.player.AdaptiveStateListener;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.feature.ui.PlayerHorizontalGridView;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The menu's resolution row: one item per level bit stream the player offers for the video (its
 * front name and tags, a VIP, diamond or login corner as the common row's resolution entry marks
 * them), the playing one selected; a click hands the chosen stream to the item listener.
 */
public class BitStreamContent implements WaterFallContentView<IVideo, ILevelBitStream> {
    private final String tag = "Player/Ui/BitStreamContent@" + Integer.toHexString(hashCode());
    private final Context context;
    private final OverlayContext overlayContext;
    private final PlayerParams config;
    private final String title;
    private IVideo video;
    private ContentView2.ItemListener<ILevelBitStream> listener;
    private final List<BitStreamData> items = new ArrayList<>();
    private ILevelBitStream selected;
    private boolean adaptiveSupported;
    private View contentView;
    private PlayerHorizontalGridView listView;
    private BitStreamAdapter adapter;
    private ListLayout layout;
    private WaterFallItemMode itemMode;
    private AdaptiveStateListener adaptiveStateListener;
    private AdStateListener adStateListener;
    private NamingAdData adData;
    private View adView;

    private final BlocksView.OnItemClickListener onItemClickListener = new BlocksView.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
            int position = holder.getLayoutPosition();
            if (position < 0 || position >= items.size()) {
                return;
            }
            ILevelBitStream stream = items.get(position).levelBitStream;
            LogUtils.d(tag, "onItemClick ", stream);
            if (listener != null) {
                listener.onItemClick(stream, position);
                // the menu switches to a stream other than the playing one on its focus event, as the common row's does
                if (selected == null || stream.getId() != selected.getId()) {
                    listener.onItemFocused(stream, position, false);
                }
            }
        }
    };

    public BitStreamContent(Context context, OverlayContext overlayContext, PlayerParams config, String title,
                            IVideo video, String from, SourceType sourceType) {
        this.context = context;
        this.overlayContext = overlayContext;
        this.config = config;
        this.title = title;
        this.video = video;
    }

    public void setAdaptiveSupported(boolean supported) {
        this.adaptiveSupported = supported;
    }

    /** Reads the player's level bit streams for the video. */
    @Override
    public void setData(IVideo video) {
        this.video = video;
        items.clear();
        List<ILevelBitStream> streams = overlayContext.getPlayerManager().getLevelBitStreamList();
        if (streams != null) {
            for (ILevelBitStream stream : streams) {
                items.add(createData(stream));
            }
        }
        LogUtils.d(tag, "setData streams=", items.size(), " adaptiveSupported=", adaptiveSupported);
        applySelection();
        if (adapter != null) {
            adapter.updateData(items);
            layout.setItemCount(adapter.getCount());
            listView.getLayoutManager().setLayouts(Collections.singletonList(layout));
        }
    }

    private BitStreamData createData(ILevelBitStream stream) {
        BitStreamData data = new BitStreamData();
        data.levelBitStream = stream;
        data.frontName = stream.getFrontName();
        data.frontDesc = stream.getFrontDesc();
        data.tags = stream.getFrontDesc();
        if (stream.getVideoSupportVipType() == 5) {
            data.cornerType = BitStreamData.CornerType.VIP;
            data.dataType = BitStreamData.DataType.VIP;
        } else if (stream.getVideoSupportVipType() == 54) {
            data.cornerType = BitStreamData.CornerType.DIAMOND;
            data.dataType = BitStreamData.DataType.DIAMOND;
        } else if (stream.getVideoCtrlType() == 1) {
            data.dataType = BitStreamData.DataType.LOGIN;
        }
        return data;
    }

    @Override
    public void setSelection(ILevelBitStream stream) {
        this.selected = stream;
        applySelection();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void applySelection() {
        for (BitStreamData data : items) {
            data.selected = selected != null && data.levelBitStream != null && data.levelBitStream.getId() == selected.getId();
        }
    }

    private int selectedIndex() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public IVideo getContentData() {
        return video;
    }

    @Override
    public void setItemListener(ContentView2.ItemListener<ILevelBitStream> listener) {
        this.listener = listener;
    }

    @Override
    public ContentView2.ItemListener<ILevelBitStream> getItemListener() {
        return listener;
    }

    @Override
    public void setExtras(Map<String, String> data) {
    }

    @Override
    public View getView() {
        if (contentView == null) {
            initContentView();
        }
        return contentView;
    }

    @Override
    public View getFocusableView() {
        return listView;
    }

    @Override
    public void show() {
        if (listView != null) {
            listView.setFocusPosition(selectedIndex());
            if (!listView.hasFocus()) {
                listView.getViewTreeObserver().addOnGlobalLayoutListener(focusOnLayout);
            }
        }
    }

    /** The menu gives the row its focus as it opens, before the row's items are laid out: they take it once they are. */
    private final ViewTreeObserver.OnGlobalLayoutListener focusOnLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            if (listView.isShown() && !listView.hasFocus()) {
                listView.requestFocus();
            }
        }
    };

    @Override
    public void hide(boolean isAnimationNeeded) {
    }

    @Override
    public WaterFallItemMode getWaterFallItem() {
        if (itemMode == null) {
            itemMode = new WaterFallItemMode();
        }
        itemMode.titleString = title;
        itemMode.contentView = getView();
        itemMode.enableEdgeShakeAnimation = true;
        itemMode.contentHeight = config.getContentHeight();
        return itemMode;
    }

    /** Told when the user turns the adaptive ("auto") stream on or off from this row. */
    public void setAdaptiveStateListener(AdaptiveStateListener listener) {
        this.adaptiveStateListener = listener;
    }

    /** Told (type 102, the ad's id) when the row's naming ad is shown, as the trailer row tells it. */
    public void setAdStateListener(AdStateListener listener) {
        this.adStateListener = listener;
    }

    /** The row's naming ad: its view sits at the row's top right while the row shows. */
    public void setAdData(NamingAdData data) {
        if (data == null || adView != null) {
            return;
        }
        this.adData = data;
        if (contentView instanceof ViewGroup && data.getAdView() != null) {
            adView = data.getAdView();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_256dp),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_36dp));
            lp.gravity = Gravity.RIGHT;
            ((ViewGroup) contentView).addView(adView, lp);
            if (adStateListener != null) {
                adStateListener.onShow(102, data.getID());
            }
        }
    }

    public void clearAd() {
        if (adView != null && contentView instanceof ViewGroup) {
            ((ViewGroup) contentView).removeView(adView);
        }
        adView = null;
        adData = null;
    }

    /** The adaptive stream moved to another level: the row selects it. */
    public void onAdaptiveStreamSwitched(ILevelBitStream level) {
        LogUtils.d(tag, "onAdaptiveStreamSwitched ", level);
        setSelection(level);
    }

    private void initContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.player_bitstream_view, null);
        listView = (PlayerHorizontalGridView) contentView.findViewById(R.id.player_bitstream_listview);
        listView.setFocusMode(1);
        listView.setHorizontalMargin(config.getHorizontalMargin());
        listView.setFocusable(false);
        listView.setOnItemClickListener(onItemClickListener);
        adapter = new BitStreamAdapter(context, config);
        listView.setAdapter(adapter);
        adapter.updateData(items);
        layout = new ListLayout();
        layout.setItemCount(adapter.getCount());
        listView.getLayoutManager().setLayouts(Collections.singletonList(layout));
    }
}
