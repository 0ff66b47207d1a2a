/*
 * Shows one live channel as a focusable row holding a logo, a single-line title and a
 * playing-indicator icon, with a bottom divider drawn on top. setChannelData sets the title and
 * starts a logo load; the image callback ignores results whose URL no longer matches logoUrl, then
 * shows the scaled bitmap or the default logo. Whenever the logo or icon changes, a runnable is
 * posted so the title's maximum width is recomputed from real laid-out widths after layout. Focus
 * drives the checked state; checked and selected together choose the title colour and the
 * playing-icon drawable. A pending width update is cancelled when the row is detached.
 */
package com.norlelor.video.app.epg.opr.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.lib.framework.core.utils.BitmapUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.checkable.CheckedLinearLayout;
import com.norlelor.video.lib.share.common.widget.checkable.CheckedTextView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.theme.ThemeManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import pl.droidsonroids.gif.GifImageView;

public class LiveRecChannelItemView extends CheckedLinearLayout {
    /**
     * Both logo limits are read before init() in every constructor, because initViews uses
     * logoMinWidth.
     */
    private final int logoMinWidth;
    private final int logoMaxWidth;
    private String logTag;
    private ImageView logoView;
    private GifImageView playingIconView;
    private TextView titleView;
    private String logoUrl;
    private NChannelView.ChannelClickListener clickChannelListener;
    private String itemTheme;
    private Paint linePaint;
    private int lineStrokeWidth;
    private boolean showBottomLine;

    public LiveRecChannelItemView(Context context) {
        super(context);
        this.logoMinWidth = ResourceUtil.getDimen(R.dimen.dimen_33dp);
        this.logoMaxWidth = ResourceUtil.getDimen(R.dimen.dimen_107dp);
        this.logTag = "Live/LiveRecChannelItemView";
        this.lineStrokeWidth = 0;
        this.showBottomLine = true;
        this.linePaint = new Paint();
        this.init();
    }

    /**
     * A ColorStateList uses the first entry whose states match, so checked (focused) wins over
     * selected. A row that is both focused and selected therefore shows F8F8F8, and the empty
     * state array is the fallback. The selected colour is read from the current itemTheme when the
     * list is built, which is why setItemTheme builds it again.
     */
    private ColorStateList getColorStateList() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_selected},
                new int[0]};
        int[] colors = new int[]{
                ResourceUtil.getColor(R.color.color_F8F8F8),
                ThemeManager.getInstance().getIntColor("local_common_select_text_color", this.getItemTheme()),
                ResourceUtil.getColor(R.color.share_uikit_item_text_default_color)
        };
        return new ColorStateList(states, colors);
    }

    private void initViews() {
        this.logoView = new ImageView(this.getContext());
        this.logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.logoView.setMinimumWidth(this.logoMinWidth);
        // The 24dp logo height is the same height used to scale downloaded bitmaps in
        // chanelLogoCallbackV2.
        LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ResourceUtil.getDimen(R.dimen.dimen_24dp));
        logoParams.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_4dp);
        this.addView(this.logoView, logoParams);
        this.titleView = new CheckedTextView(this.getContext());
        this.titleView.setText("");
        this.titleView.setGravity(Gravity.CENTER_VERTICAL);
        this.titleView.setSingleLine(true);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResourceUtil.getDimen(R.dimen.dimen_23sp));
        this.titleView.setTextColor(this.getColorStateList());
        // This 110dp cap is only a starting value; updateTitleMaxWidth replaces it once the row is
        // laid out.
        this.titleView.setMaxWidth(ResourceUtil.getDimen(R.dimen.dimen_110dp));
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setPressed(false);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        this.addView(this.titleView, titleParams);
        this.playingIconView = new GifImageView(this.getContext());
        LayoutParams playingIconParams = new LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_25dp), ResourceUtil.getDimen(R.dimen.dimen_20dp));
        this.playingIconView.setImageResource(R.drawable.share_detail_item_playing);
        this.playingIconView.setFocusable(false);
        this.playingIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(this.playingIconView, playingIconParams);
        // The icon starts GONE. showPlayingIconView reveals it, and each visibility change reposts
        // the width update.
        this.playingIconView.setVisibility(View.GONE);
    }

    /**
     * Posted rather than called directly, so getWidth() on this row, the logo and the icon returns
     * measured values from the following layout pass.
     */
    private Runnable updateWidthRunnable = new Runnable() {
        @Override
        public void run() {
            LiveRecChannelItemView.this.updateTitleMaxWidth();
        }
    };

    /**
     * The title may use the row width minus padding, the logo with its margins, and the icon with
     * its margins only when the icon is shown. Example: a 300px row with 32px and 29px padding and
     * a 40px logo plus a 4px margin gives 300-61-44=195. With a 25px icon showing, it gives 170.
     * Nothing changes while the row or the title is not shown.
     */
    private void updateTitleMaxWidth() {
        if (this.isShown()) {
            LayoutParams logo = (LayoutParams) this.logoView.getLayoutParams();
            int logoWidth = logo.leftMargin + logo.rightMargin + this.logoView.getWidth();

            LayoutParams icon = (LayoutParams) this.playingIconView.getLayoutParams();
            int iconWidth = icon.leftMargin + icon.rightMargin + this.playingIconView.getWidth();

            int maxTitleWidth = this.playingIconView.isShown() ? this.getWidth() - this.getPaddingLeft() - this.getPaddingRight() - logoWidth - iconWidth : this.getWidth() - this.getPaddingLeft() - this.getPaddingRight() - logoWidth;

            if (this.titleView.isShown()) {
                this.titleView.setMaxWidth(maxTitleWidth);
            }
        }
    }

    private void init() {
        // Adds the instance hash to the log tag so log lines from separate rows can be told apart.
        this.logTag = this.logTag + "@" + Integer.toHexString(this.hashCode());
        // Without this, a ViewGroup skips draw(Canvas) and the bottom line in draw would never be
        // painted.
        this.setWillNotDraw(false);
        this.lineStrokeWidth = ResourceUtil.getDimen(R.dimen.dimen_2dp);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        this.setFocusable(true);
        this.setBackgroundColor(Color.argb(25, 255, 255, 255));
        this.setPadding(ResourceUtil.getDimen(R.dimen.dimen_32dp), 0, ResourceUtil.getDimen(R.dimen.dimen_29dp), 0);
        this.initViews();
    }

    private void showDefaultLogo() {
        // Checks only this row's own visibility flag, not its parents', before swapping in the
        // default logo.
        if (this.logoView != null && this.getVisibility() == View.VISIBLE) {
            this.logoView.setImageBitmap(ResourceUtil.getBitmap(R.drawable.epg_channel_logo_default));
            this.logoView.post(this.updateWidthRunnable);
        }
    }

    /**
     * Rows can be given a new URL before an earlier load finishes. Each callback therefore
     * compares its request URL with the current logoUrl and only logs when they differ, so a stale
     * image never replaces the newer one.
     */
    IImageCallbackV2 chanelLogoCallbackV2 = new IImageCallbackV2() {
        @Override
        public void onSuccess(ImageRequest request, Bitmap bitmap) {
            if (TextUtils.equals(LiveRecChannelItemView.this.logoUrl, request.getUrl())) {
                if (LiveRecChannelItemView.this.logoView != null && LiveRecChannelItemView.this.getVisibility() == View.VISIBLE) {
                    // The bitmap is scaled to fit within logoMaxWidth by 24dp before it is shown,
                    // and the title width is then recomputed for the new logo width.
                    LiveRecChannelItemView.this.logoView.setImageBitmap(BitmapUtils.getCenterInsideBitmap(bitmap, LiveRecChannelItemView.this.logoMaxWidth, ResourceUtil.getDimen(R.dimen.dimen_24dp)));
                    LiveRecChannelItemView.this.logoView.post(LiveRecChannelItemView.this.updateWidthRunnable);
                }
            } else {
                LogUtils.e(LiveRecChannelItemView.this.logTag, new Object[]{"onSuccess: logo url changed: current url=", LiveRecChannelItemView.this.logoUrl, ", callback url=", request.getUrl()});
            }
        }

        @Override
        public void onFailure(ImageRequest request, Exception exception) {
            if (TextUtils.equals(LiveRecChannelItemView.this.logoUrl, request.getUrl())) {
                LogUtils.e(LiveRecChannelItemView.this.logTag, new Object[]{"loadImage onFailure: url=", LiveRecChannelItemView.this.logoUrl});
                LiveRecChannelItemView.this.showDefaultLogo();
            } else {
                LogUtils.e(LiveRecChannelItemView.this.logTag, new Object[]{"onFailure: logo url changed: current url=", LiveRecChannelItemView.this.logoUrl, ", callback url=", request.getUrl()});
            }
        }
    };

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (showBottomLine) {
            this.linePaint.setStyle(Paint.Style.FILL);
            this.linePaint.setStrokeWidth((float) this.lineStrokeWidth);
            this.linePaint.setColor(Color.parseColor("#19ffffff"));
            canvas.drawLine(48, getHeight(), getWidth() - 48, getHeight(), this.linePaint);
        }
    }

    /**
     * No invalidate is called here, so the change shows on the next redraw.
     */
    public void setShowBottomLine(boolean show) {
        this.showBottomLine = show;
    }

    public LiveRecChannelItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.logoMinWidth = ResourceUtil.getDimen(R.dimen.dimen_33dp);
        this.logoMaxWidth = ResourceUtil.getDimen(R.dimen.dimen_107dp);
        this.logTag = "Live/LiveRecChannelItemView";
        this.lineStrokeWidth = 0;
        this.showBottomLine = true;
        this.linePaint = new Paint();
        this.init();
    }

    public LiveRecChannelItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.logoMinWidth = ResourceUtil.getDimen(R.dimen.dimen_33dp);
        this.logoMaxWidth = ResourceUtil.getDimen(R.dimen.dimen_107dp);
        this.logTag = "Live/LiveRecChannelItemView";
        this.lineStrokeWidth = 0;
        this.showBottomLine = true;
        this.linePaint = new Paint();
        this.init();
    }

    public void setChannelData(LiveChannelModel channelModel) {
        // A null model is ignored. An empty name keeps the title's current text, but logoUrl is
        // always replaced, so an empty URL leads to the default logo.
        if (channelModel != null) {
            if (this.titleView != null && !TextUtils.isEmpty(channelModel.getName())) {
                this.titleView.setText(channelModel.getName());
            }

            this.logoUrl = channelModel.getLogoUrl();
            this.updateChanelLogo();
        }
    }

    /**
     * With no URL the default logo is shown at once. Otherwise the provider loads into logoView
     * and reports back through chanelLogoCallbackV2, which does the URL check and scaling.
     */
    public void updateChanelLogo() {
        if (TextUtils.isEmpty(this.logoUrl)) {
            this.showDefaultLogo();
        } else {
            ImageRequest request = new ImageRequest(this.logoUrl);
            ImageProviderApi.getImageProvider().loadImage(request, logoView, chanelLogoCallbackV2);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        LogUtils.i(this.logTag, new Object[]{"onFocusChanged: gainFocus=", gainFocus});
        this.setChecked(gainFocus);
        if (gainFocus) {
            this.setBackgroundResource(R.drawable.share_item_title_focus_bg);
        } else {
            this.setBackgroundColor(Color.argb(25, 255, 255, 255));
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        LogUtils.i(this.logTag, new Object[]{"setSelected selected= ", selected});
        this.updatePlayIcon();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        LogUtils.i(this.logTag, new Object[]{"setChecked checked= ", checked});
        this.updatePlayIcon();
    }

    /**
     * The selected-style icon is used only when the row is selected but not checked. Example: the
     * current channel shows the selected icon, and once focused (checked) it goes back to the
     * normal icon.
     */
    public void updatePlayIcon() {
        if (this.isSelected() && !this.isChecked()) {
            this.playingIconView.setImageResource(R.drawable.share_detail_item_playing_selected);
        } else {
            this.playingIconView.setImageResource(R.drawable.share_detail_item_playing);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a queued width recalculation once the row leaves the window.
        super.onDetachedFromWindow();
        LogUtils.i(this.logTag, "onDetachedFromWindow");
        this.removeCallbacks(this.updateWidthRunnable);
    }

    public void hidePlayingIconView() {
        LogUtils.i(this.logTag, "hidePlayingIconView");
        if (this.playingIconView != null) {
            this.playingIconView.setVisibility(View.GONE);
            this.playingIconView.post(this.updateWidthRunnable);
        }

    }

    public void showPlayingIconView() {
        LogUtils.i(this.logTag, "showPlayingIconView");
        if (this.playingIconView != null) {
            this.playingIconView.setVisibility(View.VISIBLE);
            this.playingIconView.post(this.updateWidthRunnable);
        }

    }

    /**
     * Passing null stores null but leaves any earlier click listener on the view.
     */
    public void setClickChannelListener(NChannelView.ChannelClickListener mClickChannelListener) {
        this.clickChannelListener = mClickChannelListener;
        if (mClickChannelListener != null) {
            this.setOnClickListener(mClickChannelListener);
        }

    }

    public NChannelView.ChannelClickListener getClickChannelListener() {
        return this.clickChannelListener;
    }

    /**
     * titleView exists from construction on, so this can be called at any time after the
     * constructor. The colour list is built again to pick up the new theme colour.
     */
    public void setItemTheme(String theme) {
        this.itemTheme = theme;
        this.titleView.setTextColor(this.getColorStateList());
    }

    public String getItemTheme() {
        LogUtils.d(this.logTag, new Object[]{"getItemTheme = ", this.itemTheme});
        return this.itemTheme;
    }
}
