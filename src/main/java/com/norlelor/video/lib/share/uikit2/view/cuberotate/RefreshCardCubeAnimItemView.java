/*
 * Shows a refresh card whose image area holds four animated cubes, and relays animation requests
 * between an AnimPresenter and a CubeAnimGroup. onBind registers the view with the presenter and,
 * when the model is present, builds the style, title, background image and cube group. onMeasure
 * then sizes the group from the ID_IMAGE tile. startCuteAnim and stopCuteAnim run or cancel the
 * cubes, and after subscribeAnimEnd the next group end calls presenter.startAnim once.
 */
package com.norlelor.video.lib.share.uikit2.view.cuberotate;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.norlelor.tileui.tile.Tile;
import com.norlelor.video.lib.share.card.contract.AnimPresenter;
import com.norlelor.video.lib.share.card.contract.CuteAnimator;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.uikit2.view.BaseItemView;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * 刷新卡片,动画卡片
 */
public class RefreshCardCubeAnimItemView extends BaseItemView<AnimPresenter> implements CuteAnimator,
        View.OnClickListener, View.OnFocusChangeListener, CubeAnimGroup.AnimEndListener {
    public static final String STYLE_NAME = "refresh_card_cube_anim";

    private AnimPresenter presenter;
    private CubeAnimGroup cubeAnim;
    private boolean waitingAnimEnd;

    public RefreshCardCubeAnimItemView(Context context) {
        super(context);
        setOnFocusChangeListener(this);
    }

    /**
     * Cancels the group before dropping it, then removes all tiles; a later onBind rebuilds them
     * in init.
     */
    private void clearAnim() {
        if (cubeAnim != null) {
            cubeAnim.cancelAll();
        }
        cubeAnim = null;

        removeAllTile();
    }

    /**
     * Only the theme suffix is kept; the other focus tags stay cleared until updateFocusTags sets
     * them on a focus change.
     */
    private void resetFocusTags() {
        setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, presenter.getTheme());
        setTag(CardFocusHelper.TAG_FOCUS_RES, null);
        setTag(CardFocusHelper.TAG_RESOURCE_PADDING, null);
        setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, null);
        setTag(CardFocusHelper.TAG_SIZE_DIFF, null);
    }

    /**
     * Children are measured first so the content bounds are current. When content extends below
     * the view, the overflow is stored negated, so a bottom of 320 in a 300-high view gives -20;
     * otherwise the tag is 0.
     */
    private void updateFocusTags() {
        if(presenter == null) {
            return;
        }
        measureChildrenNow();

        setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, presenter.getTheme());
        setTag(CardFocusHelper.TAG_FOCUS_RES, presenter.getFocusRes());
        setTag(CardFocusHelper.TAG_RESOURCE_PADDING, null);
        setTag(CardFocusHelper.TAG_SIZE_DIFF, Integer.valueOf(0));

        Rect contentBounds = getContentBounds();

        if(contentBounds != null && contentBounds.bottom > getHeight()) {
            int deltaHeight = contentBounds.bottom - getHeight();
            setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, -deltaHeight);
        } else {
            setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, 0);
        }
    }

    /**
     * Requires a presenter with a model, which onBind checks first. The group is created without a
     * size, so its frames are laid out only once onMeasure passes one.
     */
    private void init() {
        resetFocusTags();

        setStyle(STYLE_NAME, presenter.getTheme());
        setTitle(presenter.getModel());

        getImageTile("ID_IMAGE").setImage(ResourceUtil.getRoundedBitmapDrawable(
                R.drawable.share_cute_anim_bg, true, true, false, false));

        cubeAnim = CubeAnimGroup.create(
                getImageTile("ID_CUTE_1"),
                getImageTile("ID_CUTE_2"),
                getImageTile("ID_CUTE_3"),
                getImageTile("ID_CUTE_4")
        );
        cubeAnim.setEndListener(this);

        setOnClickListener(this);
    }

    @Override
    public boolean isAnimRunning() {
        if(cubeAnim != null) {
            return cubeAnim.isAnimating();
        }
        return false;
    }

    /**
     * A missing presenter and a missing model both count as unusable data.
     */
    protected boolean isIllegalPresenter() {
        return presenter == null || presenter.getModel() == null;
    }

    /**
     * Runs at most once per subscription, because the flag is cleared before the presenter check,
     * so an unusable presenter still consumes it. A cancel through stopCuteAnim also lands here,
     * since the group forwards the end Android reports after a cancel.
     */
    @Override
    public void onAnimEnd() {
        if (!waitingAnimEnd) {
            return;
        }

        waitingAnimEnd = false;

        if (isIllegalPresenter()) {
            return;
        }

        presenter.startAnim();
    }

    @Override
    public void onClick(View v) {
        if (isIllegalPresenter()) {
            return;
        }

        presenter.stopAnim();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusTags();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Tile tile = getImageTile("ID_IMAGE");

        // setSize ignores calls once a size is set, so only the first measure with a positive
        // image size lays out the cubes.
        if(tile != null && cubeAnim != null) {
            cubeAnim.setSize(tile.getWidth(), tile.getHeight());
        }
    }

    @Override
    public void onBind(AnimPresenter animPresenter) {
        // setAnimator runs before the check, so a presenter with no model still holds this view.
        // In that case init is skipped and every cube call does nothing.
        presenter = animPresenter;
        animPresenter.setAnimator(this);

        if (isIllegalPresenter()) {
            return;
        }
        init();
    }

    @Override
    public void onUnbind(AnimPresenter animPresenter) {
        animPresenter.setAnimator(null);

        clearAnim();
    }

    @Override
    public void onShow(AnimPresenter presenter) {

    }

    @Override
    public void onHide(AnimPresenter presenter) {

    }

    @Override
    public void startCuteAnim() {
        if (cubeAnim != null) {
            cubeAnim.start();
        }
    }

    public void stopCuteAnim() {
        if(cubeAnim != null) {
            cubeAnim.cancelAll();
        }
    }

    @Override
    public void subscribeAnimEnd() {
        // Arms onAnimEnd to call presenter.startAnim after the group's next end.
        waitingAnimEnd = true;
    }
}
