/*
 * An abstract header view that paints a card title directly on its canvas and can draw an icon,
 * loaded asynchronously, to the left of that title. It can also place a scrolling marquee of tips,
 * and an optional tip TextView, just to the right of the title. onBind pulls the title, icon URL,
 * padding and tips from the presenter's CardInfoModel, and onDraw renders the label through
 * drawLabel. setPaint measures the label into textBounds, and drawLabel, getLabelBottom,
 * setMarqueeTextLocation and setTipParams all read that rectangle, so they see real sizes only
 * after setPaint has run. The loaded bitmap is held in rawIconBitmap and released when replaced or
 * on unbind, while currentIconUrl lets late callbacks detect that they are stale.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.uikit.contract.HeaderContract;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.view.TextCanvas;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.compat.GalaCompatLinearLayout;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

@Deprecated
public abstract class AbsHeaderView extends GalaCompatLinearLayout implements HeaderContract.View {

    protected Paint mPaint;
    protected Context mContext;
    protected HeaderContract.Presenter mPresenter;
    private MarqueeTextViewWithNoGlitch marqueeTextView;
    private TextView tipTextView;

    /**
     * iconTextGap is the horizontal gap between the icon and the text; iconVerticalOffset shifts
     * the icon down from the text baseline.
     */
    private static final int iconTextGap = ResourceUtil.getPx(10);
    private static final int iconVerticalOffset = ResourceUtil.getPx(5);
    /**
     * Filled by setPaint from the measured label; it stays an empty rect until setPaint first
     * runs.
     */
    private Rect textBounds = new Rect();

    private int labelSize;
    private int labelColor;
    private String label;
    private String labelIconUrl;
    /**
     * Only left and top position the drawing; getLabelBottom also adds bottom, and right is not
     * read in this class.
     */
    private Rect labelPaddingRect = new Rect();

    /**
     * labelIcon is the scaled copy that gets drawn; rawIconBitmap is the loaded original kept so
     * its reference can be released.
     */
    private Bitmap labelIcon;
    private Bitmap rawIconBitmap;
    private String currentIconUrl;
    /**
     * Static, so one scaled default icon is shared by every instance once getDefaultIcon builds
     * it.
     */
    private static Bitmap defaultIconCache;

    public AbsHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public AbsHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews creates the paint before initLayout calls the overridable setPadding. An override
     * runs before the subclass's own field initializers.
     */
    public AbsHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
        initLayout();
    }

    private void initViews() {
        setFocusable(false);
        setFocusableInTouchMode(false);
        // ViewGroups skip onDraw by default, and drawLabel runs from onDraw.
        setWillNotDraw(false);
        initPaint();
    }

    private void initLayout() {
        setPadding();
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * An empty hook called from the constructor, for subclasses to apply padding.
     */
    protected void setPadding() {

    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Example: padding top 10, bottom 6 and a measured text height of 30 give 46. The result is 0
     * when the label is null or empty.
     */
    public int getLabelBottom() {
        if (isLabelShow()) {
            return labelPaddingRect.top + labelPaddingRect.bottom + textBounds.height();
        }
        return 0;
    }

    protected Rect getLabelPaddingRect() {
        return labelPaddingRect;
    }

    protected int getLabelSize() {
        return labelSize;
    }

    public void setLabelPaddingRect(int left, int top, int right, int bottom) {
        labelPaddingRect.set(left, top, right, bottom);
    }

    /**
     * currentIconUrl is updated before the early returns, so a still-pending load for an older URL
     * will see a mismatch and release its bitmap. The early returns clear only labelIcon.
     */
    public void loadCardHeaderIcon(String labelIconUrl) {
        currentIconUrl = labelIconUrl;
        final String requestUrl = labelIconUrl;
        if (!FunctionModeTool.get().isSupportShowCardHeaderIcon()) {
            labelIcon = null;
            return;
        }

        if (StringUtils.isEmpty(labelIconUrl)) {
            labelIcon = null;
            return;
        }

        ImageRequest request = new ImageRequest(labelIconUrl);
        Activity activity = null;
        // The image provider gets the Activity only when the context is one; otherwise it gets
        // null.
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }
        ImageProviderApi.getImageProvider().loadImage(request, activity, new IImageCallbackV2() {
            @Override
            public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                // A null result leaves the current icon untouched.
                if (bitmap == null) {
                    return;
                }
                // The URL changed or onUnbind cleared it while loading, so this bitmap is dropped
                // and its reference released. A null currentIconUrl also fails this test.
                if (!requestUrl.equals(currentIconUrl)) {
                    ImageUtils.releaseBitmapReference(bitmap);
                    return;
                }
                // The previous original is released before it is replaced, so at most one loaded
                // bitmap is held.
                if (rawIconBitmap != null) {
                    ImageUtils.releaseBitmapReference(rawIconBitmap);
                }
                rawIconBitmap = bitmap;
                labelIcon = scaleIcon(bitmap);
                // The marquee's left margin includes the icon width, so it is recomputed now that
                // an icon exists.
                if (marqueeTextView != null && marqueeTextView.getVisibility() == View.VISIBLE) {
                    setMarqueeTextLocation();
                }
                invalidate();
            }

            @Override
            public void onFailure(ImageRequest request, Exception e) {
                // On failure, whatever icon was shown before stays in place.
                e.printStackTrace();
            }
        });
    }

    /**
     * The target height is getPx(62) in aged mode or getPx(58) otherwise, and the width keeps the
     * aspect ratio. Example: if the target came to 58, a 200x100 bitmap gets scale 0.58 and width
     * 116. A 1x1000 bitmap would round to width 0 and return null.
     */
    private Bitmap scaleIcon(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        boolean isAgedMode = GetInterfaceTools.getHomeModeHelper().isAgedMode();
        int scaleHeight = ResourceUtil.getPx(isAgedMode ? 62 : 58);

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return null;
        }

        float scale = (float) scaleHeight / bitmapHeight;
        int dstIconWidth = (int) (bitmapWidth * scale);
        if (dstIconWidth <= 0) {
            return null;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap scaleBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        return scaleBmp;
    }

    /**
     * Created and added as a child only once; setTipText does nothing without it, and setTipParams
     * needs it.
     */
    public void initTipTextView() {
        if (tipTextView == null) {
            tipTextView = new TextView(getContext());
            addView(tipTextView);
        }
    }

    public HeaderContract.Presenter getPresenter() {
        return mPresenter;
    }

    public boolean isLabelShow() {
        return label != null && !label.isEmpty();
    }

    /**
     * The label is set before updateTips because updateTips hides the tips when there is no label.
     * The padding is also set first, because the marquee position is computed from it.
     */
    @Override
    public void onBind(HeaderContract.Presenter t) {
        mPresenter = t;
        mPresenter.setView(this);

        TextCanvas tips = mPresenter.getTips();
        CardInfoModel cardInfo = mPresenter.getCardInfoModel();
        setLabel(cardInfo.getTitle());
        // The icon URL is read and loaded only when the card asks for a header icon.
        if (cardInfo.getHeaderIsShowIcon()) {
            setLabelIconUrl(cardInfo.getIcon());
            loadCardHeaderIcon(labelIconUrl);
        }
        setLabelPaddingRect(cardInfo.getHeaderPd_l(), cardInfo.getHeaderPd_t(), cardInfo.getHeaderPd_r(), cardInfo.getHeaderPd_b());
        updateTips(tips, cardInfo);
        invalidate();
    }

    @Override
    public void onShow(HeaderContract.Presenter t) {
        if (marqueeTextView != null) {
            marqueeTextView.setSelected(true);
        }

        // The typeface is compared by reference and reapplied whenever the manager returns a
        // different instance.
        if (mPaint.getTypeface() != FontManager.getInstance().getSerifTypeface()) {
            mPaint.setTypeface(FontManager.getInstance().getSerifTypeface());
        }
    }

    @Override
    public void onHide(HeaderContract.Presenter t) {

    }

    @Override
    public void onUnbind(HeaderContract.Presenter t) {
        // Clearing currentIconUrl makes any load still in flight release its bitmap when it
        // arrives.
        mPresenter.setView(null);
        mPresenter = null;
        currentIconUrl = null;

        if (rawIconBitmap != null) {
            ImageUtils.releaseBitmapReference(rawIconBitmap);
            rawIconBitmap = null;
        }
        labelIcon = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawLabel(canvas);
    }

    /**
     * The marquee is hidden when the tips are missing or empty, or when there is no label to sit
     * beside. Otherwise it is created if needed, the label is measured, and the marquee is shown
     * and positioned.
     */
    private void updateTips(TextCanvas tips, CardInfoModel info) {
        if (tips == null || TextUtils.isEmpty(tips.getText()) || !isLabelShow()) {
            if (marqueeTextView != null) {
                marqueeTextView.setVisibility(View.GONE);
            }
            return;
        }
        ensureMarqueeView();
        setPaint();
        marqueeTextView.setVisibility(View.VISIBLE);
        marqueeTextView.setMarqueeText(tips.getText());
        setMarqueeTextLocation();
    }

    private void ensureMarqueeView() {
        if (marqueeTextView != null) {
            return;
        }
        marqueeTextView = new MarqueeTextViewWithNoGlitch(getContext());
        addView(marqueeTextView);
        return;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelSize(int labelSize) {
        this.labelSize = labelSize;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setLabelIconUrl(String labelIconUrl) {
        this.labelIconUrl = labelIconUrl;
    }

    public void setMarqueeTextLocation() {
        // The marquee starts right after the text's drawn right edge. Example: left padding 20,
        // bounds left 2, width 100 gives a margin of 118. A drawn icon adds its width and the gap.
        float leftMaring = labelPaddingRect.left - textBounds.left;
        if (labelIcon != null) {
            leftMaring += labelIcon.getWidth() + iconTextGap;
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) (leftMaring + textBounds.width());
        marqueeTextView.setLayoutParams(params);
    }

    public void setTipText(String tipTxt) {
        if (tipTextView != null) {
            tipTextView.setText(tipTxt);
            tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSize(R.dimen.dimen_20dp));
            tipTextView.setTextColor(ResourceUtil.getColor(R.color.detail_title_text_color));
        }
    }

    /**
     * Same as the marquee position without an icon, plus an 8dp gap; needs initTipTextView first,
     * or tipTextView is null.
     */
    public void setTipParams() {
        float leftMaring = labelPaddingRect.left - textBounds.left;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) (leftMaring + textBounds.width() + ResourceUtil.getDimensionPixelSize(R.dimen.dimen_8dp));
        params.topMargin = ResourceUtil.getDimen(R.dimen.detail_program_card_tips_top_margin);
        tipTextView.setLayoutParams(params);
    }

    /**
     * label.length() needs a non-null label; the callers shown here call it only after
     * isLabelShow.
     */
    public void setPaint() {
        mPaint.setTypeface(FontManager.getInstance().getSerifTypeface());
        mPaint.setColor(labelColor);
        mPaint.setTextSize(labelSize);
        mPaint.getTextBounds(label, 0, label.length(), textBounds);
    }

    /**
     * save and restore keep the translation below from leaking into later drawing.
     */
    private void drawLabel(Canvas canvas) {
        canvas.save();
        if (isLabelShow()) {
            setPaint();
            float offsetX = getScrollX();
            // Drawing is shifted by the horizontal scroll offset, so the label keeps its place
            // inside the view when the content scrolls.
            canvas.translate(offsetX, 0);
            // textBounds.top is negative above the baseline, so the glyph tops land on the top
            // padding. Example: top padding 10 and bounds top -28 give a baseline of 38.
            float startY = (float) labelPaddingRect.top - textBounds.top;
            float textX;
            if (labelIcon != null) {
                float iconX = labelPaddingRect.left;
                // Example: left padding 20, icon width 80 and bounds left 2 put the text at 20 +
                // 80 + iconTextGap - 2.
                textX = iconX + (float) labelIcon.getWidth() + iconTextGap - textBounds.left;

                // The icon's bottom edge sits on the text baseline and is then pushed down by
                // iconVerticalOffset. Example: baseline 38 and icon height 62 give 38 - 62 +
                // offset.
                float iconY = startY - labelIcon.getHeight() + iconVerticalOffset;
                canvas.drawBitmap(labelIcon, iconX, iconY, mPaint);
                canvas.drawText(label, textX, startY, mPaint);
            } else {
                textX = (float) labelPaddingRect.left - textBounds.left;
                canvas.drawText(label, textX, startY, mPaint);
            }
        }
        canvas.restore();
    }

    /**
     * The icon is decoded and scaled using the aged-mode setting current at the first call, and
     * that size stays cached. If scaleIcon returns null, the cache stays empty and the next call
     * decodes again.
     */
    private Bitmap getDefaultIcon() {
        if (defaultIconCache != null) {
            return defaultIconCache;
        }

        Bitmap rawIcon = BitmapFactory.decodeResource(ResourceUtil.getResource(), R.drawable.share_uikit_card_header_icon);
        defaultIconCache = scaleIcon(rawIcon);
        return defaultIconCache;
    }
}
