/*
 * Shows one tile that works either as a message entry or as a settings entry, chosen once at
 * construction from the build's message-center switch. Every constructor ends in init. It applies
 * the tile style and looks up the tiles. It then binds the icon, title and click handler for the
 * chosen mode and marks the view in the off-light registry. In message mode an unread-count bubble
 * is drawn and can be refreshed later through notifyMsgCountUpdate; in settings mode the bubble
 * stays hidden. A click opens a target, posts a click pingback with the card name from
 * setCardInfoModel and dismisses the off-light layer, while focus changes run a zoom animation.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.vip;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.tileui.utils.ResUtils;
import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightDataRegistry;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class MsgSettingItemView extends TileGroup {
    /**
     * View-type codes held in viewType; bindData, findViews and notifyMsgCountUpdate compare
     * against the literals 3 and 4 rather than these names.
     */
    public static final int VIEW_TYPE_MSG = 3;
    public static final int VIEW_TYPE_SETTING = 4;
    private ImageTile image;
    private ImageTile bubbleBg;
    private TextTile bubbleDesc;
    private TextTile title;
    private CardInfoModel cardInfoModel;
    /**
     * The settings type is only the starting value: findViews overwrites it before bindData reads
     * it.
     */
    private int viewType = VIEW_TYPE_SETTING;

    public MsgSettingItemView(Context context) {
        this(context, null);
    }

    public MsgSettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgSettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each constructor overload ends here, so setup runs exactly once per instance whichever
        // overload is used.
        init();
    }

    /**
     * A fresh Action is built for each message click and handed to the action router.
     */
    private Action createMessageAction() {
        Action action = new Action();
        action.host = "gala";
        action.scheme = "detail";
        action.path = "msg_center";
        return action;
    }

    private void bindData() {
        LogUtils.i("MsgSettingItemView", "#bindData, viewType:", Integer.valueOf(this.viewType));
        // Any type other than 3 binds the settings view, so both the 4 branch and the fallback
        // branch produce the same tile.
        int type = this.viewType;
        if (type == 3) {
            bindMessageView();
        } else if (type != 4) {
            bindSettingView();
        } else {
            bindSettingView();
        }
    }

    private void bindMessageView() {
        updateUnreadBubble();
        this.title.setText("消息");
        this.image.setImage(ResUtils.getDrawableByResId(R.drawable.share_vipinfo_ic_message));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i("MsgSettingItemView", "goto message page");
                // The bubble is hidden before navigating, so the badge disappears at once; the
                // unread count is not re-read here, and a later notifyMsgCountUpdate draws it
                // again from the message center.
                MsgSettingItemView.this.hideBubble();
                GetInterfaceTools.getIActionRouter().startAction(MsgSettingItemView.this.getContext(), MsgSettingItemView.this.createMessageAction(), null, null, new Object());
                MsgSettingItemView.this.sendMsgClickPingBack();
                OffLightManager.getInstance().resetAndDismiss();
            }
        });
    }

    private void bindSettingView() {
        // Both bubble tiles are hidden because settings mode never shows an unread count.
        this.bubbleDesc.setVisibility(Tile.GONE);
        this.bubbleBg.setVisibility(Tile.GONE);
        this.title.setText("设置");
        this.image.setImage(ResUtils.getDrawableByResId(R.drawable.share_vipinfo_ic_setting));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i("MsgSettingItemView", "goto setting page");
                // Exactly one target is opened per click: system settings first, then the LandeRel
                // event, else the in-app setting menu.
                if (Project.getInstance().getBuild().isGoSystemSetting()) {
                    ModuleApiProvider.getOprCommonProviderApi().getCallSettingHelper().gotoSystemSetting(MsgSettingItemView.this.getContext());
                } else if (FeatureFlags.isFeatureTwo()) {
                    ModuleApiProvider.getAlLandeRelApi().notifyEvent(MsgSettingItemView.this.getContext(), 2);
                } else {
                    ARouter.getInstance().build("/setting/settingMenu").navigation(MsgSettingItemView.this.getContext());
                }
                MsgSettingItemView.this.sendSettingClickPingBack();
                OffLightManager.getInstance().resetAndDismiss();
            }
        });
    }

    private void init() {
        // Order matters: the style is applied before the tiles are looked up by id, and bindData
        // needs the tile fields and viewType that findViews assigns; with bindData first, the tile
        // fields would still be null.
        setLocalStyle();
        findViews();
        bindData();
        OffLightDataRegistry.markOffLight(this);
    }

    private void findViews() {
        getImageTile("ID_BG");
        this.image = getImageTile("ID_IMAGE");
        this.bubbleBg = getImageTile("ID_BUBBLE_BG");
        this.bubbleDesc = getTextTile("ID_BUBBLE_DESC");
        this.title = getTextTile("ID_TITLE");
        // The mode is fixed here for the life of the view; nothing rebinds it if the build switch
        // reads differently later.
        this.viewType = Project.getInstance().getBuild().isOpenMessageCenter() ? 3 : 4;
    }

    private void setLocalStyle() {
        setStyle("msg_setting", null);
    }

    /**
     * Picks one of three bubble layouts from the unread count. A count of 0 hides both tiles.
     * Above 9, for example 15, it uses a 37x20 dp pill and the text 9+. Any other count, for
     * example 5, gets a 20x20 dp circle and the number itself.
     */
    private void updateUnreadBubble() {
        int unreadMsgCount = GetInterfaceTools.getMsgCenter().getUnreadMsgCount();
        if (unreadMsgCount == 0) {
            this.bubbleBg.setVisibility(Tile.GONE);
            this.bubbleDesc.setVisibility(Tile.GONE);
        } else if (unreadMsgCount > 9) {
            this.bubbleBg.setVisibility(Tile.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = this.bubbleBg.getLayoutParams();
            // Without layout params the size stays as styled, but the background and text are
            // still updated.
            if (layoutParams != null) {
                layoutParams.width = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_37dp);
                layoutParams.height = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_20dp);
            }
            this.bubbleBg.setImage(ResUtils.getDrawableByResId(R.drawable.share_msg_count_bubble_bg));
            this.bubbleDesc.setVisibility(Tile.VISIBLE);
            this.bubbleDesc.setText("9+");
        } else {
            this.bubbleBg.setVisibility(Tile.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams2 = this.bubbleBg.getLayoutParams();
            if (layoutParams2 != null) {
                layoutParams2.width = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_20dp);
                layoutParams2.height = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_20dp);
            }
            this.bubbleBg.setImage(ResUtils.getDrawableByResId(R.drawable.share_msg_count_bubble_circle_bg));
            this.bubbleDesc.setVisibility(Tile.VISIBLE);
            this.bubbleDesc.setText(String.valueOf(unreadMsgCount));
        }
    }

    private void sendSettingClickPingBack() {
        LogUtils.d("MsgSettingItemView", "sendSettingClickPingBack");
        // The block is card_ plus the card name once setCardInfoModel has been called, otherwise
        // empty; the pingback is posted either way.
        String block = this.cardInfoModel != null ? "card_" + this.cardInfoModel.getName() : "";
        PingBackParams params = new PingBackParams();
        params.add("t", "20").add("rt", "i").add("rpage", "tab_我的").add("block", block).add("rseat", "设置").add("r", "设置");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    private void sendMsgClickPingBack() {
        LogUtils.d("MsgSettingItemView", "sendMsgClickPingBack");
        String block = this.cardInfoModel != null ? "card_" + this.cardInfoModel.getName() : "";
        PingBackParams params = new PingBackParams();
        params.add("t", "20").add("rt", "i").add("rpage", "tab_我的").add("block", block).add("rseat", "消息").add("r", "消息");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    /**
     * Refreshes only in message mode; in settings mode the call does nothing, so the hidden bubble
     * stays hidden.
     */
    public void notifyMsgCountUpdate() {
        if (this.viewType == 3) {
            updateUnreadBubble();
        }
    }

    private void hideBubble() {
        this.bubbleBg.setVisibility(Tile.GONE);
        this.bubbleDesc.setVisibility(Tile.GONE);
    }

    /**
     * On focus gain it zooms to 1.14x over 400 ms; on loss it zooms back to 1.0x over 200 ms. The
     * start scale, end scale and duration are recorded in view tags. It then notifies the card
     * focus helper and the off-light manager.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        float currentEndScale = 1.0f;
        Float startScale = 1.0f;
        Float endScale = 1.14f;
        if (gainFocus) {
            // The end-scale tag holds the target of the last zoom; a missing tag counts as 1.0.
            if (getTag(R.id.focus_end_scale) != null) {
                currentEndScale = (Float) getTag(R.id.focus_end_scale);
            }
            // skip if already zoomed in or the zoom-in is still running
            if ((1.14f == getScaleX() && 1.14f != 1.0f && currentEndScale != 1.0f) || (currentEndScale == 1.14f && AnimationUtil.isZoomStarted(this))) {
                return;
            }
            // Tags are written only past the early return, so a skipped gain also skips the
            // focus-helper and off-light calls below.
            setTag(R.id.focus_start_scale, startScale);
            setTag(R.id.focus_end_scale, endScale);
        } else {
            // Loss has no early return; the tags are swapped to describe a zoom from 1.14 back to
            // 1.0.
            setTag(R.id.focus_start_scale, endScale);
            setTag(R.id.focus_end_scale, startScale);
        }
        int duration = gainFocus ? 400 : 200;
        AnimationUtil.zoomAnimation(this, gainFocus, 1.14f, duration, false, null);
        setTag(R.id.animation_time, Integer.valueOf(duration));
        CardFocusHelper.triggerFocus(this, gainFocus);
        OffLightManager.getInstance().toggleForView(this, gainFocus);
    }

    public void setCardInfoModel(CardInfoModel cardInfoModel) {
        this.cardInfoModel = cardInfoModel;
    }
}
