/*
 * Builds a two-column left panel for an AI news live screen: a category list with a program list
 * beside it, each backed by an adapter and driven by a policy object that receives its focus,
 * click, scroll and focus-loss events. A shared SelectionManager holds the playing program, its
 * category and its list, and the adapter selections and list focus positions are lined up with it
 * when lists arrive or the playing item changes. Public show and hide methods switch each column
 * between loading, error and list states, and drive a footer under the program list that shows
 * either a load-more progress bar or an end tip that hides itself after three seconds. After the
 * children draw, multiply-blended gradients are painted at the top and bottom edges of each list
 * when enough items lie beyond the selection. Key-down events are inspected to toast on error
 * states and to set or clear the category policy's pending pingback flag, without consuming any
 * key.
 */
package com.norlelor.video.app.opr.live.epg.news;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.app.opr.live.epg.news.listener.DataChangeListener;
import com.norlelor.video.app.opr.live.epg.news.listener.LoadMoreListener;
import com.norlelor.video.app.opr.live.epg.news.policy.CategoryPolicy;
import com.norlelor.video.app.opr.live.epg.news.policy.ProgramPolicy;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.common.widget.QToast;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class LiveAINewsLeftView extends FrameLayout {
    // Number of items next to a list edge that decides whether a fading is drawn.
    private static final int FADING_ITEM_COUNT = 3;
    private static final String TAG = "Live/LiveAINewsLeftView";
    /**
     * Bound to both adapters in initAdapters and read by the fading, title and scroll methods for
     * the playing program and category. It is reset and set to null on detach, so methods that
     * read it need the view to be attached.
     */
    private SelectionManager playingController;
    private CategoryAdapter categoryAdapter;
    private LiveListView categoryListView;
    /**
     * Attached in configureListViews as the focus, click, scroll and focus-loss listener of the
     * category list, and used by scrollToPlayingCategory to reach the data listener.
     */
    protected CategoryPolicy mCategoryPolicy;
    private ProgramListAdapter programAdapter;
    private LiveListView programListView;
    protected ProgramPolicy mProgramPolicy;
    /**
     * Sends and cancels the delayed message with code 1 that hides the end tips; each footer
     * method removes any pending one first.
     */
    private EndTipsHandler endTipsHandler;
    /**
     * Created lazily on the first dispatchDraw together with gradientHeight; null means neither
     * has been set up yet.
     */
    private Paint gradientPaint;
    private int gradientHeight;

    private TextView firstTitle;
    private TextView secondTitle;
    private ImageView titleDivider;
    /**
     * True until the first setPlayingItem call has run setDefaultFocus, so the default focus
     * placement happens only once.
     */
    private boolean defaultFocusPending = true;
    private LinearLayout secondErrorView;
    private LinearLayout thirdErrorView;
    private LinearLayout secondLoadingView;
    private LinearLayout thirdLoadingView;
    private LinearLayout programEndView;
    private LinearLayout programEndTips;
    private ProgressBarGlobal secondProgress;
    private ProgressBarGlobal thirdProgress;
    private ProgressBarGlobal programEndProgress;
    /**
     * Set true once a list or its error arrives, and false while the matching loading view is
     * shown.
     */
    private boolean categoryLoaded = false;
    private boolean programLoaded = false;
    /**
     * Last fading decisions kept between frames: each draw method recomputes its own flag, but in
     * branches that don't assign it the previous value, or one set through setShowTopFading or
     * setShowBottomFading, stays in effect.
     */
    private boolean showProgramTopFading = false;
    private boolean showProgramBottomFading = false;
    private boolean showCategoryTopFading = false;
    private boolean showCategoryBottomFading = false;
    /**
     * Kept for the error toast and for the network presenter in hideProgramListEndTips.
     */
    private Context context;

    /**
     * All three constructors run the same steps in this order: views must exist before adapters
     * are attached to them, and the policies created in initAdapters must exist before
     * configureListViews registers them as listeners.
     */
    public LiveAINewsLeftView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
        initAdapters(context);
        configureListViews();
    }

    public LiveAINewsLeftView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
        initAdapters(context);
        configureListViews();
    }

    public LiveAINewsLeftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
        initAdapters(context);
        configureListViews();
    }

    /**
     * Holds the view only weakly, so a pending delayed message does not keep the view alive; only
     * message code 1 is acted on.
     */
    private static class EndTipsHandler extends MonitorHandler {
        private WeakReference<LiveAINewsLeftView> viewRef;

        EndTipsHandler(LiveAINewsLeftView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef.get() != null && msg.what == 1) {
                viewRef.get().hideProgramListEndTips();
            }
        }
    }

    /**
     * indexOf relies on equals; the result is -1 when the selected category is not in the
     * adapter's list.
     */
    private int getSelectedCategoryIndex() {
        return categoryAdapter.getCategories().indexOf(categoryAdapter.getSelectedCategory());
    }

    /**
     * Throws if no item is focused, since getFocusedProgram() is used directly. Returns -1
     * when the focused program is not in the data list.
     */
    private int getSelectedProgramIndex() {
        return programAdapter.getPrograms().indexOf(programAdapter.getFocusedProgram());
    }

    /**
     * Binding both adapters to playingController lets it update their playing state. The policies
     * are only created here and are registered as listeners later, in configureListViews.
     */
    private void initAdapters(Context context) {
        playingController = new SelectionManager();
        categoryAdapter = new CategoryAdapter(context);
        programAdapter = new ProgramListAdapter(context);
        categoryListView.setAdapter(categoryAdapter);
        programListView.setAdapter(programAdapter);
        playingController.bindCategoryAdapter(categoryAdapter);
        playingController.bindProgramAdapter(programAdapter);
        mCategoryPolicy = new CategoryPolicy();
        mProgramPolicy = new ProgramPolicy();
    }

    /**
     * Both lists get the same vertical, center-focused, focus-memorizing, looping setup. Only the
     * program list also gets a scroll-change listener and a vertical item margin.
     */
    private void configureListViews() {
        categoryListView.setOrientation(LayoutManager.Orientation.VERTICAL);
        categoryListView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        categoryListView.setFocusPosition(0);
        categoryListView.setFocusMemorable(true);
        categoryListView.setFocusMode(1);
        categoryListView.setFocusLoop(true);
        categoryListView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        categoryListView.setOnItemFocusChangedListener(mCategoryPolicy);
        categoryListView.setOnItemClickListener(mCategoryPolicy);
        categoryListView.setOnScrollListener(mCategoryPolicy);
        categoryListView.setOnFocusLostListener(mCategoryPolicy);
        categoryListView.setFocusLeaveForbidden(163);

        programListView.setOrientation(LayoutManager.Orientation.VERTICAL);
        programListView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        programListView.setFocusPosition(0);
        programListView.setFocusMemorable(true);
        programListView.setFocusMode(1);
        programListView.setFocusLoop(true);
        programListView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        programListView.setOnItemFocusChangedListener(mProgramPolicy);
        programListView.setOnItemClickListener(mProgramPolicy);
        programListView.setOnScrollListener(mProgramPolicy);
        programListView.setOnScrollChangeListener(mProgramPolicy);
        programListView.setOnFocusLostListener(mProgramPolicy);
        programListView.setVerticalMargin(ResourceUtil.getDimen(R.dimen.dimen_1dp));
        programListView.setFocusLeaveForbidden(163);
    }

    private void initViews(Context context) {
        // A hardware layer gives the view its own offscreen buffer, so the MULTIPLY gradients
        // drawn in dispatchDraw combine with the children already drawn there.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        endTipsHandler = new EndTipsHandler(this);
        View view = LayoutInflater.from(context).inflate(R.layout.a_oprlive_ai_news_left_view, this);
        this.categoryListView = (LiveListView) view.findViewById(R.id.a_oprlive_ai_left_label_category);
        this.programListView = (LiveListView) view.findViewById(R.id.a_oprlive_ai_left_label_program);
        this.secondErrorView = (LinearLayout) view.findViewById(R.id.a_oprlive_epg_compound_left_second_error);
        this.thirdErrorView = (LinearLayout) view.findViewById(R.id.a_oprlive_epg_compound_left_third_error);
        this.programEndView = (LinearLayout) view.findViewById(R.id.a_oprlive_ai_program_end_view);
        this.programEndTips = (LinearLayout) view.findViewById(R.id.a_oprlive_ai_program_end_tips);
        this.programEndProgress = (ProgressBarGlobal) view.findViewById(R.id.a_oprlive_ai_program_end_progress);
        this.programEndProgress.init(1);
        this.secondLoadingView = (LinearLayout) view.findViewById(R.id.a_oprlive_epg_compound_left_second_loading);
        this.secondProgress = (ProgressBarGlobal) view.findViewById(R.id.a_oprlive_epg_compound_left_second_progress);
        this.secondProgress.init(0);
        this.thirdLoadingView = (LinearLayout) view.findViewById(R.id.a_oprlive_epg_compound_left_third_loading);
        this.thirdProgress = (ProgressBarGlobal) view.findViewById(R.id.a_oprlive_epg_compound_left_third_progress);
        this.thirdProgress.init(1);
        this.firstTitle = (TextView) view.findViewById(R.id.a_oprlive_epg_compound_left_title_first);
        this.firstTitle.setTypeface(FontManager.getInstance().getSerifTypeface());
        this.secondTitle = (TextView) view.findViewById(R.id.a_oprlive_epg_compound_left_title_second);
        this.secondTitle.setTypeface(FontManager.getInstance().getSerifTypeface());
        this.titleDivider = (ImageView) view.findViewById(R.id.a_oprlive_epg_compound_left_title_divider);

        // Children are offered focus first; this layout takes focus itself only if none of them
        // wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * Looks up the playing category by id. With duplicate ids the last match wins, and with no
     * match categoryIndex stays 0, so a selection at position 0 then counts as playing. Example:
     * ids a, b, c with playing id b and selected position 1 returns true.
     */
    private boolean isPlayingCategorySelected() {
        int selectedPosition = categoryAdapter.getSelectedPosition();
        String categoryId = playingController.getCategory().getId();
        int categoryIndex = 0;
        List<LiveCategory> categories = categoryAdapter.getCategories();
        for (LiveCategory category : categories) {
            if (category.getId().equals(categoryId))
                categoryIndex = categories.indexOf(category);
        }
        return selectedPosition == categoryIndex;
    }

    /**
     * The divider shows only when both title parts are non-empty.
     */
    private void updateTitleDivider(String firstTitle, String secondTitle) {
        if (!StringUtils.isEmpty(firstTitle) && !StringUtils.isEmpty(secondTitle)) {
            this.titleDivider.setVisibility(View.VISIBLE);
        } else {
            this.titleDivider.setVisibility(View.GONE);
        }
    }

    /**
     * First decides from the adapter's selected position, then, while the list holds focus, uses a
     * stricter <= test on the selected category's index instead. Example with 10 categories:
     * position 8 leaves 2 below, which is under 3, so there is no fading; position 7 leaves 3, so
     * the fading shows unless the list is focused, where 10 - 7 <= 3 hides it.
     */
    private void drawCategoryBottomFading(Canvas canvas) {
        int selectedIndex = categoryAdapter.getSelectedPosition();
        if (categoryAdapter.getCategories().size() - selectedIndex < FADING_ITEM_COUNT) {
            showCategoryBottomFading = false;
        } else {
            showCategoryBottomFading = true;
        }
        if (categoryListView.hasFocus()) {
            if (categoryAdapter.getCategories().size() - getSelectedCategoryIndex() <= FADING_ITEM_COUNT)
                showCategoryBottomFading = false;
        }
        if (!showCategoryBottomFading)
            return;
        // The start and end colors are swapped compared with the top fadings, so this gradient
        // fades toward the opposite edge.
        LinearGradient mLinearGradient = new LinearGradient(0.0F, 0.0F, 0.0F, gradientHeight, -1, 1728053247, Shader.TileMode.CLAMP);
        gradientPaint.setShader(mLinearGradient);
        int saveCount = canvas.save();
        // Translating lets the rect be drawn at the origin. restoreToCount undoes the shift, so
        // the next fading starts from the untranslated canvas.
        canvas.translate(0.0F, this.categoryListView.getBottom() - gradientHeight);
        canvas.drawRect(0.0F, 0.0F, categoryListView.getWidth(), gradientHeight, gradientPaint);
        canvas.restoreToCount(saveCount);
    }

    /**
     * When unfocused, the playing program's index is used, and only while the playing category is
     * selected. While focused, the focused program's index decides. Example: with 20 programs and
     * focused index 17, 20 - 17 = 3 is <= 3, so there is no fading.
     */
    private void drawProgramBottomFading(Canvas canvas) {
        int selectedIndex = programAdapter.getPrograms().indexOf(playingController.getPlayingProgram());
        if (programAdapter.getPrograms().size() - selectedIndex < FADING_ITEM_COUNT && isPlayingCategorySelected()) {
            showProgramBottomFading = false;
        }
        if (programListView.hasFocus()) {
            if (programAdapter.getPrograms().size() - getSelectedProgramIndex() <= FADING_ITEM_COUNT) {
                showProgramBottomFading = false;
            } else {
                showProgramBottomFading = true;
            }
        }
        if (!showProgramBottomFading)
            return;

        LinearGradient mLinearGradient = new LinearGradient(0.0F, 0.0F, 0.0F, gradientHeight, -1, 1728053247, Shader.TileMode.CLAMP);
        gradientPaint.setShader(mLinearGradient);
        int saveCount = canvas.save();
        // The program column sits to the right of the category list, so x is shifted by its width.
        // The category list's bottom is used as the bottom edge of both columns.
        canvas.translate((float) this.categoryListView.getWidth(), this.categoryListView.getBottom() - gradientHeight);
        canvas.drawRect(0.0F, 0.0F, this.programListView.getWidth(), gradientHeight, gradientPaint);
        canvas.restoreToCount(saveCount);
    }

    /**
     * The fading shows once three or more items are above the selection: selected position 3 shows
     * it and 2 does not. While the list is focused, the focused category's index decides instead.
     */
    private void drawCategoryTopFading(Canvas canvas) {
        if (categoryAdapter.getSelectedPosition() >= FADING_ITEM_COUNT) {
            showCategoryTopFading = true;
        } else {
            showCategoryTopFading = false;
        }
        if (this.categoryListView.hasFocus()) {
            if (getSelectedCategoryIndex() < FADING_ITEM_COUNT) {
                showCategoryTopFading = false;
            } else {
                showCategoryTopFading = true;
            }
        }
        if (!showCategoryTopFading)
            return;

        LinearGradient mLinearGradient = new LinearGradient(0.0F, 0.0F, 0.0F, gradientHeight, 1728053247, -1, Shader.TileMode.CLAMP);
        gradientPaint.setShader(mLinearGradient);
        int saveCount = canvas.save();
        canvas.translate(0.0F, (float) this.categoryListView.getTop());
        canvas.drawRect(0.0F, 0.0F, this.categoryListView.getWidth(), gradientHeight, gradientPaint);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Same threshold as the category top fading, but when unfocused it uses the playing program's
     * index and applies only while the playing category is selected. Otherwise the previous flag
     * value stays.
     */
    private void drawProgramTopFading(Canvas canvas) {
        int index = programAdapter.getPrograms().indexOf(playingController.getPlayingProgram());
        if (index >= FADING_ITEM_COUNT && isPlayingCategorySelected()) {
            showProgramTopFading = true;
        }
        if (programListView.hasFocus()) {
            if (getSelectedProgramIndex() < FADING_ITEM_COUNT) {
                showProgramTopFading = false;
            } else {
                showProgramTopFading = true;
            }
        }
        if (!showProgramTopFading)
            return;

        LinearGradient mLinearGradient = new LinearGradient(0.0F, 0.0F, 0.0F, gradientHeight, 1728053247, -1, Shader.TileMode.CLAMP);
        gradientPaint.setShader(mLinearGradient);
        int saveCount = canvas.save();
        canvas.translate(categoryListView.getWidth(), categoryListView.getTop());
        canvas.drawRect(0.0F, 0.0F, programListView.getWidth(), gradientHeight, gradientPaint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The fadings are painted after super draws the children, so they blend over the list
        // items. Each draw method restores the canvas, so their order does not shift positions.
        super.dispatchDraw(canvas);
        if (gradientPaint == null) {
            // Set up once on the first frame; the dimension is read once and the paint is reused
            // on every later draw.
            gradientHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_107dp);
            gradientPaint = new Paint();
            gradientPaint.setStyle(Paint.Style.FILL);
            gradientPaint.setDither(true);
            gradientPaint.setAntiAlias(true);
            // MULTIPLY scales the underlying pixels by the gradient colors instead of covering
            // them.
            gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        }
        drawProgramTopFading(canvas);
        drawProgramBottomFading(canvas);
        drawCategoryTopFading(canvas);
        drawCategoryBottomFading(canvas);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Non-down events go straight to normal dispatch. Down events are also passed on at the
        // end, so none of these checks consumes a key.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return super.dispatchKeyEvent(event);
        // Pressing center while either error view is on screen shows a 2000 ms toast.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                && (secondErrorView.isShown() || thirdErrorView.isShown()))
            QToast.makeTextAndShow(context, R.string.a_oprlive_compound_toast_error_text, 2000);
        // Vertical moves clear the pending pingback.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP))
            mCategoryPolicy.setPingbackPending(false);
        // isFocused is true only when the list view itself holds focus, not one of its items, so
        // pressing right from anywhere else sets the pending pingback.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                && !categoryListView.isFocused())
            mCategoryPolicy.setPingbackPending(true);
        return super.dispatchKeyEvent(event);
    }

    public CategoryAdapter getCategoryAdapter() {
        return this.categoryAdapter;
    }

    public LiveListView getCategoryListView() {
        return this.categoryListView;
    }

    public ProgramListAdapter getProgramAdapter() {
        return this.programAdapter;
    }

    public LiveListView getProgramListView() {
        return this.programListView;
    }

    /**
     * Makes both lists visible and focusable again, undoing showCategoryListError.
     */
    public void hideCategoryListError() {
        this.secondErrorView.setVisibility(View.GONE);
        this.categoryListView.setVisibility(View.VISIBLE);
        this.categoryListView.setFocusable(true);
        this.programListView.setVisibility(View.VISIBLE);
        this.programListView.setFocusable(true);
    }

    public void hideCategoryListLoading() {
        this.secondLoadingView.setVisibility(View.GONE);
        this.thirdLoadingView.setVisibility(View.GONE);
    }

    /**
     * Unlike hideProgramEndView, it hides without checking visibility and leaves programEndTips as
     * it was. Removing message 1 cancels any pending auto-hide.
     */
    public void hideProgramEndLoading() {
        LogUtils.d(TAG, "hideProgramEndLoading");
        this.endTipsHandler.removeMessages(1);
        this.programEndProgress.setVisibility(View.GONE);
        this.programEndView.setVisibility(View.GONE);
        // The adapter is notified after each footer change so the program list rebinds its items.
        this.programAdapter.notifyDataSetChanged();
    }

    /**
     * Apart from cancelling the pending hide, it does nothing when the footer is already hidden.
     */
    public void hideProgramEndView() {
        LogUtils.d(TAG, "hideProgramEndView");
        this.endTipsHandler.removeMessages(1);
        if (this.programEndView.getVisibility() == View.VISIBLE) {
            this.programEndProgress.setVisibility(View.GONE);
            this.programEndTips.setVisibility(View.GONE);
            this.programEndView.setVisibility(View.GONE);
            this.programAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reached from EndTipsHandler 3000 ms after showProgramListEndTips, or by a direct call.
     */
    public void hideProgramListEndTips() {
        LogUtils.d(TAG, "hideProgramListEndTips");
        this.endTipsHandler.removeMessages(1);
        this.programEndTips.setVisibility(View.GONE);
        this.programEndView.setVisibility(View.GONE);
        this.programAdapter.notifyDataSetChanged();
        NetworkStatePresenter.getInstance().setContext(this.context);
        if (!NetworkStatePresenter.getInstance().checkStateIllegal())
            ;
    }

    public void hideProgramListError() {
        this.thirdErrorView.setVisibility(View.GONE);
        this.programListView.setVisibility(View.VISIBLE);
        this.programListView.setFocusable(true);
    }

    public void hideProgramListLoading() {
        this.thirdLoadingView.setVisibility(View.GONE);
    }

    /**
     * Needs at least one category, because get(0) throws on an empty list. The divider is shown
     * unconditionally here.
     */
    public void initTitle() {
        firstTitle.setText(ResourceUtil.getStr(R.string.a_oprlive_ai_head_news_title));
        secondTitle.setText(categoryAdapter.getCategories().get(0).getName());
        titleDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Also true while the footer shows the end tips rather than the progress bar.
     */
    public boolean isProgramEndLoading() {
        return programEndView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // playingController is reset and dropped, the program adapter is released and the
        // categories are cleared.
        this.playingController.reset();
        this.playingController = null;
        if (programAdapter != null) {
            programAdapter.release();
        }
        if (categoryAdapter != null) {
            categoryAdapter.clear();
        }
    }

    /**
     * The selection falls back to position 0 when the category is missing, but the focus position
     * and the data listener still receive the raw index, which is -1 in that case.
     */
    public void scrollToPlayingCategory(LiveCategory category) {
        int index = categoryAdapter.getCategories().indexOf(category);
        this.categoryAdapter.setSelectedPosition(index == -1 ? 0 : index);
        this.categoryListView.getLayoutManager().setFocusPosition(index);
        this.categoryAdapter.notifyDataSetChanged();
        this.mCategoryPolicy.getDataChangeListener().onDataChanged(1, index);
    }

    /**
     * Nothing changes when the playing program is not in the current program list and indexOf
     * returns -1.
     */
    public void scrollToPlayingPosition() {
        int index = this.programAdapter.getPrograms().indexOf(this.playingController.getPlayingProgram());
        LogUtils.d(TAG, "scrollToPlayingPosition: PlayingProgram=" + this.playingController.getPlayingProgram());
        if (index != -1) {
            this.programListView.getLayoutManager().setFocusPosition(index);
            this.programListView.getAdapter().notifyDataSetUpdate();
            this.programAdapter.setSelectedPosition(index);
        }
    }

    /**
     * Returns early when the playing category is already selected, so the data listener is not
     * notified again for the same category.
     */
    public void scrollToPlayingPositionOnSwitchToWindow() {
        LiveCategory category = this.playingController.getCategory();
        if (this.categoryAdapter.getSelectedCategory() != null &&
                this.categoryAdapter.getSelectedCategory().equals(category))
            return;
        int index = this.categoryAdapter.getCategories().indexOf(category);
        this.categoryAdapter.setSelectedPosition(index == -1 ? 0 : index);
        this.categoryListView.setFocusPosition(index);
        this.categoryAdapter.notifyDataSetChanged();
        this.mCategoryPolicy.getDataChangeListener().onDataChanged(1, index);
    }

    public void setCategoryList(List<LiveCategory> categoryList) {
        // The playing category is looked up in the new list before the adapter receives it. A
        // missing category falls back to selection and focus 0.
        int index = categoryList.indexOf(this.playingController.getCategory());
        this.categoryLoaded = true;
        this.programListView.setVisibility(View.VISIBLE);
        this.categoryAdapter.setSelectedPosition(index == -1 ? 0 : index);
        this.categoryAdapter.setCategories(categoryList);
        // Clearing the error and loading views lets the freshly filled lists show.
        hideCategoryListError();
        hideCategoryListLoading();
        if (index != -1) {
            this.categoryListView.getLayoutManager().setFocusPosition(index);
            this.categoryListView.getAdapter().notifyDataSetChanged();
        } else {
            this.categoryListView.getLayoutManager().setFocusPosition(0);
            this.categoryListView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * While defaultFocusPending is set, the selection and focus of both lists are aligned with the
     * program adapter's playing program and category. Those indexOf results are used without a
     * fallback, so they may be -1.
     */
    public void setDefaultFocus() {
        if (this.defaultFocusPending) {
            LiveAINewsProgramModel playingProgram = this.programAdapter.getPlayingProgram();
            int selectPosition = this.programAdapter.getPrograms().indexOf(playingProgram);
            this.programAdapter.setSelectedPosition(selectPosition);
            this.programListView.setFocusPosition(selectPosition);
            LiveCategory playingCategory = this.programAdapter.getCategory();
            int categoryPosition = this.categoryAdapter.getCategories().indexOf(playingCategory);
            this.categoryAdapter.setSelectedPosition(categoryPosition);
            this.categoryListView.setFocusPosition(categoryPosition);
        }

        // Focus is requested only when the program list has items, so an empty list leaves focus
        // where it is.
        if (this.programAdapter.getDataCount() != 0) {
            this.programListView.requestFocus();
            this.categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The playing category may be null. The second title then keeps its old text, and the divider
     * hides because the computed second title is empty.
     */
    public void setInitTitleOnPlaying() {
        String firstTitle = ResourceUtil.getStr(R.string.a_oprlive_ai_head_news_title);
        LiveCategory playingCategory = this.playingController.getCategory();
        String secondTitle = "";
        if (playingCategory != null) {
            secondTitle = playingCategory.getName();
        }
        if (!StringUtils.isEmpty(firstTitle))
            this.firstTitle.setText(firstTitle);
        if (!StringUtils.isEmpty(secondTitle))
            this.secondTitle.setText(secondTitle);
        updateTitleDivider(firstTitle, secondTitle);
    }

    /**
     * Both policies report to the same listener.
     */
    public void setOnDataChangeListener(DataChangeListener listener) {
        this.mCategoryPolicy.setDataChangeListener(listener);
        this.mProgramPolicy.setDataChangeListener(listener);
    }

    public void setOnProgramLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.mProgramPolicy.setLoadMoreListener(loadMoreListener);
    }

    /**
     * The controller is updated first so that setInitTitleOnPlaying reads the new category. Focus
     * and title move only when the playing program is already in the program adapter, and the
     * first call also applies the default focus once.
     */
    public void setPlayingItem(LiveAINewsProgramModel playingProgram,
                               LiveCategory selectedCategory,
                               List<LiveAINewsProgramModel> programList) {
        this.playingController.updatePlayingData(playingProgram, selectedCategory, programList);
        if (this.programAdapter.getPrograms().contains(playingProgram)) {
            int index = this.programAdapter.getPrograms().indexOf(playingProgram);
            this.programListView.setFocusPosition(index, true);
            setInitTitleOnPlaying();
        }
        if (defaultFocusPending) {
            setDefaultFocus();
            defaultFocusPending = false;
        }
    }

    /**
     * With append true the focus position is left alone. Otherwise focus goes to the playing
     * program, or to 0 when it is not in the list.
     */
    public void setProgramList(List<LiveAINewsProgramModel> programList, boolean append) {
        LogUtils.d(TAG, "setProgramList count=",
                ListUtils.getCount(programList),
                "append=", append);
        this.programLoaded = true;
        this.programListView.setVisibility(View.VISIBLE);
        this.programAdapter.setPrograms(programList);
        hideProgramListError();
        hideProgramListLoading();
        if (!append) {
            int index = this.programAdapter.getPrograms().indexOf(this.playingController.getPlayingProgram());
            if (index != -1) {
                this.programListView.getLayoutManager().setFocusPosition(index);
                this.programListView.getAdapter().notifyDataSetChanged();
            } else {
                this.programListView.getLayoutManager().setFocusPosition(0);
                this.programListView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * index must lie within the category list, otherwise get throws. An empty name leaves the
     * previous title in place.
     */
    public void setSecondLabelTitleName(int index) {
        String name = categoryAdapter.getCategories().get(index).getName();
        if (!StringUtils.isEmpty(name)) {
            secondTitle.setText(name);
        }
    }

    /**
     * Takes effect only on draws where drawProgramBottomFading's own checks don't reassign the
     * flag.
     */
    public void setShowBottomFading(boolean showBottomFading) {
        this.showProgramBottomFading = showBottomFading;
    }

    /**
     * Takes effect only on draws where drawProgramTopFading's own checks don't reassign the flag.
     */
    public void setShowTopFading(boolean showTopFading) {
        this.showProgramTopFading = showTopFading;
    }

    /**
     * Both lists are hidden and made unfocusable, so key focus can't land on them. Only the
     * category error view remains visible.
     */
    public void showCategoryListError() {
        this.categoryLoaded = true;
        this.secondErrorView.setVisibility(View.VISIBLE);
        this.thirdErrorView.setVisibility(View.GONE);
        this.categoryListView.setVisibility(View.GONE);
        this.categoryListView.setFocusable(false);
        this.programListView.setVisibility(View.GONE);
        this.programListView.setFocusable(false);
        hideCategoryListLoading();
        hideProgramListLoading();
    }

    /**
     * Hides everything except the category loading view. categoryLoaded stays false until
     * setCategoryList or showCategoryListError runs.
     */
    public void showCategoryListLoading() {
        this.categoryLoaded = false;
        this.secondLoadingView.setVisibility(View.VISIBLE);
        this.thirdLoadingView.setVisibility(View.GONE);
        this.secondErrorView.setVisibility(View.GONE);
        this.thirdErrorView.setVisibility(View.GONE);
        this.categoryListView.setVisibility(View.GONE);
        this.categoryListView.setFocusable(false);
        this.programListView.setVisibility(View.GONE);
        this.programListView.setFocusable(false);
    }

    /**
     * Cancelling message 1 stops a pending end-tip hide from hiding this footer while it shows
     * loading.
     */
    public void showProgramEndLoading() {
        LogUtils.d(TAG, "showProgramEndLoading");
        this.endTipsHandler.removeMessages(1);
        this.programEndTips.setVisibility(View.GONE);
        this.programEndView.setVisibility(View.VISIBLE);
        this.programEndProgress.setVisibility(View.VISIBLE);
        this.programAdapter.notifyDataSetChanged();
    }

    /**
     * The tips hide themselves after 3000 ms through message 1, unless another footer method
     * removes that message first.
     */
    public void showProgramListEndTips() {
        LogUtils.d(TAG, "showProgramListEndTips");
        this.endTipsHandler.removeMessages(1);
        this.programEndProgress.setVisibility(View.GONE);
        this.programEndView.setVisibility(View.VISIBLE);
        this.programEndTips.setVisibility(View.VISIBLE);
        this.endTipsHandler.sendEmptyMessageDelayed(1, 3000L);
        this.programAdapter.notifyDataSetChanged();
    }

    /**
     * Only the program column switches to its error view; the category list stays as it was.
     */
    public void showProgramListError() {
        this.programLoaded = true;
        this.thirdErrorView.setVisibility(View.VISIBLE);
        this.secondErrorView.setVisibility(View.GONE);
        this.programListView.setVisibility(View.GONE);
        this.programListView.setFocusable(false);
        hideProgramListLoading();
    }

    /**
     * programLoaded stays false until setProgramList or showProgramListError runs.
     */
    public void showProgramListLoading() {
        this.programLoaded = false;
        this.thirdLoadingView.setVisibility(View.VISIBLE);
        this.secondLoadingView.setVisibility(View.GONE);
        this.secondErrorView.setVisibility(View.GONE);
        this.thirdErrorView.setVisibility(View.GONE);
        this.programListView.setVisibility(View.GONE);
        this.programListView.setFocusable(false);
    }
}
