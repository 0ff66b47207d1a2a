/*
 * Provides a focusable square icon button for the top bar; clicking it opens the operator's
 * call-setting helper and posts a click pingback. The view is built in code rather than inflated.
 * It uses the skin's large focus drawable as its background, reapplied each time it gains focus,
 * and zooms to 1.1x on focus changes.
 */
package com.norlelor.video.lib.share.common.widget.topbar.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.ActionBarAnimaitonUtils;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarItem;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class TopBarDvbSettingItem extends BaseTopBarItem implements View.OnFocusChangeListener {
    private static final String TAG = "BaseTopBarItem/TopBarDvbSettingItem";
    private ImageView itemView;
    /**
     * Used for both width and height of the square view, and reported by getItemHeight.
     */
    private int itemHeight = ResourceUtil.getDimen(R.dimen.dimen_40dp);

    public TopBarDvbSettingItem(Context context, ViewGroup container) {
        super(context, container);
    }

    public void initItemView() {
        this.itemView = new ImageView(this.context);
        // The view is itemHeight square. The 10dp padding on each side leaves a 20dp area for the
        // icon inside the 40dp view.
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(this.itemHeight, this.itemHeight);
        this.itemView.setLayoutParams(parms);
        this.itemView.setFocusable(true);
        this.itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int padding = ResourceUtil.getDimen(R.dimen.dimen_10dp);
        this.itemView.setPadding(padding, padding, padding, padding);
        this.itemView.setImageResource(R.drawable.share_action_bar_dvb_setting_icon);
        this.itemView.setOnFocusChangeListener(this);
        this.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TopBarDvbSettingItem.this.onDvbSettingClick();
            }
        });
        // Applies the focus drawable once at creation, so the background exists before the first
        // focus change.
        updateItemView();
    }

    public void updateItemView() {
        updateBackground(this.itemView);
    }

    public View getItemView() {
        return this.itemView;
    }

    public int getItemHeight() {
        return this.itemHeight;
    }

    /**
     * On gaining focus, the drawable is fetched again from SkinTransformUtils so it follows the
     * current skin. The zoom runs on both gain and loss, with the shared action-bar delay.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtils.d(TAG, "onFocusChange, hasFocus = ", Boolean.valueOf(hasFocus));
        if (hasFocus) {
            updateBackground(v);
        }
        AnimationUtil.zoomAnimation(v, hasFocus, 1.1f, ActionBarAnimaitonUtils.getDelay());
    }

    private void updateBackground(View view) {
        view.setBackgroundDrawable(SkinTransformUtils.getInstance().getLargeFocusDrawable());
    }

    /**
     * The helper is initialised with this item's context, then the click is reported with the seat
     * label.
     */
    private void onDvbSettingClick() {
        ModuleApiProvider.getOprCommonProviderApi().getCallSettingHelper().init(this.context);
        dvbBtnClickPingback("设置");
    }

    /**
     * Every parameter is fixed except rseat, which the caller supplies. Several keys are sent as
     * empty strings.
     */
    private void dvbBtnClickPingback(String seat) {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "20").add("rt", "i").add("r", "").add("rpage", "").add("block", "top").add("rseat", seat).add("copy", "").add("count", "").build());
    }
}
