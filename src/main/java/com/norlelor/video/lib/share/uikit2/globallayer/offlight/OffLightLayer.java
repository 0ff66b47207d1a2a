/*
 * Shows a dimming overlay that highlights a focused view. show() maps the view's rectangle into
 * the parent's coordinates, grows it by the view's focus scale and trims it by an optional bottom
 * margin, and goes on only when the result lies strictly inside the screen. Children are created
 * on the first show: a background with a hole over the rectangle, an album info panel and a hint,
 * stacked in that order. The panel and hint appear only for a rectangular hole whose registered
 * album id matches setAlbumId, with an album given through setAlbum. A successful show restarts a
 * one-second fade-in, and show and hide both attempt a voice-bar update.
 */
package com.norlelor.video.lib.share.uikit2.globallayer.offlight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.api.IHomePingbackApi;
import com.norlelor.video.lib.share.modulemanager.api.IVoiceExtendApi;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.ClipType;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightDataRegistry;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightAnimationSupport;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.PositionHelper;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.PositionHelper.Position;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.module.v2.ModuleManager;
import com.sccngitv.rzd.R;

public class OffLightLayer extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {
    public static final String TAG = "OffLightLayer";
    /**
     * 焦点区域默认放大比例
     */
    public static final float DEFAULT_SCALE = 1.1f;
    /**
     * Rectangle of the focused view in the parent's coordinates after scaling; it is empty when
     * there is no valid target.
     */
    private Rect focusRect = new Rect();
    private OffLightBgView bgView;
    private AlbumInfoView albumInfoView;
    private @Nullable LayerStateListener stateListener;
    /**
     * Album data for the info panel, paired with albumId below; both are only read, so set them
     * before show().
     */
    private @Nullable AlbumDetailInfo album;
    private String albumId;
    private TextView hintView;
    /**
     * Drives the layer's alpha from 0 to 1 through onAnimationUpdate.
     */
    private ValueAnimator fadeAnimator;

    public interface LayerStateListener {
        void onWindowFocusChanged(boolean windowFocused);
    }

    public OffLightLayer(Context context) {
        super(context);
        initLayer();
    }

    public OffLightLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayer();
    }

    public OffLightLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayer();
    }

    /**
     * Shrinks the bottom edge by the Integer in the item_delta_high tag, scaled like the view and
     * rounded half up; a missing, non-Integer or zero tag leaves the rectangle alone. For example,
     * a margin of 15 with scale 1.1 moves the bottom up by (int)(16.5 + 0.5) = 17 pixels.
     */
    private void adjustRectForMargin(final Rect targetRect, final View focusView) {
        if (focusView.getTag(R.id.item_delta_high) == null) {
            return;
        }

        final Object obj = focusView.getTag(R.id.item_delta_high);
        if (!(obj instanceof Integer)) {
            return;
        }

        final int margin = (Integer) obj;
        if (margin == 0) {
            return;
        }

        final float scale = getFocusScale(focusView);
        final int bottomShift = (int) (margin * scale + 0.5d);
        targetRect.bottom -= bottomShift;
    }

    /**
     * Fills dest in the coordinates of this layer's parent. Returns false when the view has no
     * size, the layer has no ViewGroup parent, or the offset call throws, as it does for a view
     * outside that parent.
     */
    private boolean computeFocusRect(final Rect dest, final View focusView) {
        focusView.getDrawingRect(dest);
        if (dest.isEmpty()) {
            return false;
        }

        if (!(this.getParent() instanceof ViewGroup)) {
            return false;
        }

        final ViewGroup parent = (ViewGroup) getParent();
        try {
            parent.offsetDescendantRectToMyCoords(focusView, dest);
        } catch (Exception e) {
            Log.e(TAG, "getFocusViewRect: offsetDescendantRectToMyCoords exception", e);
            return false;
        }

        // The rectangle grows about its center by the focus scale: a 200x100 rectangle with scale
        // 1.1 gains 10 on the left and right and 5 on the top and bottom, becoming 220x110.
        final float scale = getFocusScale(focusView);
        final float dxBy2 = dest.width() * (scale - 1) / 2;
        final float dyBy2 = (scale - 1) * dest.height() / 2;
        dest.left = Math.round(dest.left - dxBy2);
        dest.top = Math.round(dest.top - dyBy2);
        dest.right = Math.round(dest.right + dxBy2);
        dest.bottom = Math.round(dest.bottom + dyBy2);
        return true;
    }

    private TextView createHintView() {
        final TextView textView = new TextView(getContext());
        textView.setVisibility(View.GONE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(30));
        textView.setTextColor(ResourceUtil.getColor(R.color.white));
        final SpannableString span = new SpannableString("按【OK键】开始观看");
        final ForegroundColorSpan okHintSpan = new ForegroundColorSpan(Color.parseColor("#FFAD00"));
        // Characters 1 to 5, the bracketed part, take the accent color.
        span.setSpan(okHintSpan, 1, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(span);
        textView.setGravity(Gravity.CENTER);
        // Fixed size; the position is set later through the margins in setHintPosition.
        textView.setLayoutParams(new LayoutParams(ResourceUtil.getPx(292), ResourceUtil.getPx(42)));
        return textView;
    }

    /**
     * Uses a Float focus_end_scale tag when present and DEFAULT_SCALE otherwise; a tag of another
     * numeric type is ignored.
     */
    private float getFocusScale(final View view) {
        final Object obj = view.getTag(R.id.focus_end_scale);
        if (obj instanceof Float) {
            return (Float) obj;
        }

        return DEFAULT_SCALE;
    }

    /**
     * Requires ensureChildViews to have run; hide() only reaches this after a show, which creates
     * the children.
     */
    private void hideChildren() {
        bgView.hide();
        albumInfoView.hide();
        hintView.setVisibility(GONE);
    }

    /**
     * Starts INVISIBLE, which hide() treats as not shown; without animation support the layer is
     * GONE, and onMeasure also reports zero size.
     */
    private void initLayer() {
        setId(R.id.off_light_layer);
        setVisibility(View.INVISIBLE);
        initAnimator();
        if (!OffLightAnimationSupport.isAnimationSupported()) {
            setVisibility(View.GONE);
        }
    }

    private void initAnimator() {
        fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeAnimator.setDuration(1000);
        fadeAnimator.addUpdateListener(this);
    }

    /**
     * A failure while drawing the children hides the whole layer instead of propagating out of the
     * draw pass.
     */
    protected void dispatchDraw(final Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            Log.e(TAG, "dispatchDraw: OffLightLayer draw children exception, OffLightLayer will be hide");
            if (getVisibility() != GONE) {
                setVisibility(GONE);
            }
        }
    }

    /**
     * Creates the three children once. The order in which they are added sets the stacking, so the
     * panel and hint draw above the background, which fills the layer.
     */
    private void ensureChildViews() {
        if (this.bgView != null && this.albumInfoView != null && this.hintView != null) {
            return;
        }

        bgView = new OffLightBgView(getContext());
        bgView.setVisibility(View.GONE);
        this.addView(bgView, -1, -1);

        albumInfoView = new AlbumInfoView(getContext());
        albumInfoView.setVisibility(GONE);
        addView(albumInfoView);

        hintView = createHintView();
        hintView.setVisibility(View.GONE);
        this.addView(hintView);
    }

    /**
     * Every edge must lie strictly inside the screen, so a rectangle that touches or crosses any
     * screen edge, such as one with left 0, is rejected; an empty rectangle is rejected too.
     */
    private boolean isRectValid() {
        return !(focusRect.isEmpty()

                || focusRect.left <= 0

                || focusRect.left >= ResourceUtil.getScreenWidth()

                || focusRect.right <= 0

                || focusRect.right >= ResourceUtil.getScreenWidth()

                || focusRect.top <= 0

                || focusRect.top >= ResourceUtil.getScreenHeight()

                || focusRect.bottom <= 0

                || focusRect.bottom >= ResourceUtil.getScreenHeight());
    }

    /**
     * Compares only the simple class name of the given context.
     */
    private boolean isInHomeActivity(Context context) {
        return TextUtils.equals("HomeActivity", context.getClass().getSimpleName());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reports zero size when animation is unsupported, so the layer takes no space.
        if (!OffLightAnimationSupport.isAnimationSupported()) {
            setMeasuredDimension(0, 0);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (this.stateListener != null) {
            stateListener.onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each animator frame sets the layer's alpha directly.
        this.setAlpha((Float) animation.getAnimatedValue());
    }

    /**
     * A failed computation leaves focusRect empty, which isRectValid then rejects.
     */
    private void setFocusViewRect(final View focusView) {
        if (!computeFocusRect(focusRect, focusView)) {
            focusRect.setEmpty();
            return;
        }

        adjustRectForMargin(focusRect, focusView);
    }

    /**
     * The new margins take effect in the layout that the GONE-to-VISIBLE change requests;
     * showChildren hides the hint first, so that change happens.
     */
    private void setHintPosition(int x, int y) {
        final LayoutParams layoutParams = (LayoutParams) hintView.getLayoutParams();
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        hintView.setVisibility(VISIBLE);
    }

    public void setAlbum(@Nullable AlbumDetailInfo album) {
        this.album = album;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setOnLayerStateListener(@Nullable LayerStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Acts only when VISIBLE. Ending a running fade jumps alpha to 1 even though the layer is
     * already GONE, and the voice bar is then sent without the album id.
     */
    public void hide() {
        if (this.getVisibility() != View.VISIBLE) {
            return;
        }

        focusRect.setEmpty();
        hideChildren();
        setVisibility(View.GONE);
        if (fadeAnimator.isStarted()) {
            fadeAnimator.end();
        }
        updateVoiceBar(getContext(), false);
    }

    public void show(View focusView) {
        setFocusViewRect(focusView);
        // An invalid rectangle makes the layer GONE without touching the children, the fade or the
        // voice bar.
        if (!isRectValid()) {
            setVisibility(View.GONE);
            return;
        }

        showChildren(focusView, focusRect);
        setVisibility(View.VISIBLE);

        // Ending first lets start() replay the fade from 0 when a previous fade is still running.
        if (fadeAnimator.isStarted()) {
            fadeAnimator.end();
        }

        fadeAnimator.start();
        updateVoiceBar(focusView.getContext(), true);
    }

    /**
     * Always hides every child and then shows the background; only the RECT clip type goes on to
     * the info panel and hint.
     */
    public void showChildren(final View focusView, final Rect rect) {
        ensureChildViews();
        hideChildren();
        final ClipType clipType = OffLightDataRegistry.getClipType(focusView);
        bgView.show(rect, clipType);
        if (clipType != ClipType.RECT) {
            return;
        }

        final String boundAlbumId = OffLightDataRegistry.getAlbumId(focusView);
        PositionHelper.Position position = Position.NONE;
        // The panel needs the focused view's registered album id to equal albumId and an album to
        // be set; resolvePosition returns a Position and fills r, and an empty r or NONE shows no
        // panel.
        if (!TextUtils.isEmpty(boundAlbumId) && album != null && boundAlbumId.equals(albumId)) {
            final Rect r = new Rect();
            position = PositionHelper.resolvePosition(this, rect, r);
            if (!r.isEmpty() && position != Position.NONE) {
                albumInfoView.show(album, r);
            }
        }

        // The hint needs a position other than NONE or BOTTOM; position stays NONE when the album
        // ids do not match, so in that case there is no hint.
        if (position == Position.NONE || position == Position.BOTTOM) {
            return;
        }

        final Rect r = PositionHelper.computeAboveRect(this, hintView, rect);
        // A null result leaves the hint hidden.
        if (r != null) {
            setHintPosition(r.left, r.top);
        }
    }

    /**
     * Does nothing unless home AI is supported, the context's class is named HomeActivity and the
     * album has a qpId. The focused case passes that qpId and the unfocused case passes an empty
     * string in the same argument; any exception is logged and dropped.
     */
    private void updateVoiceBar(Context context, boolean onFocus) {
        if (FeatureSupportChecker.isHomeAiSupported()) {
            try {
                final boolean inHomeActivity = isInHomeActivity(context);
                if (!inHomeActivity) {
                    LogUtils.i(TAG,"isInHomeActivity is false.voicebar update cancel. return.");
                    return;
                }

                LogUtils.d(TAG,"mAlbum = ",album);
                if (null == album || null == album.getAlbum() || null == album.getAlbum().qpId) {
                    LogUtils.i(TAG, "mAlbum == null || mAlbum.getAlbum()==null || mAlbum.getAlbum().qpId == null ","voicebar update cancel. return.");
                    return;
                }

                final String title = ModuleManager.getModule("HomePingback", IHomePingbackApi.class).getTabTitle();
                final String chanlID = ModuleManager.getModule("HomePingback", IHomePingbackApi.class).getTabChannelId();
                LogUtils.d(TAG,"title = ",title," ;chanlID = ",chanlID);
                final IVoiceExtendApi voiceApi = ModuleApiProvider.getVoiceExtendApi();
                final String voicebarInfo = voiceApi.generateVoiceBarUploadContent(title, chanlID, "",onFocus ? album.getAlbum().qpId : "", "", "homePage");
                voiceApi.updateVoicebar("homePage", voicebarInfo,"");
            } catch (Exception e) {
                LogUtils.e(TAG,"updateVoiceBar>e.getMessage()",e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
