/*
 * Builds a three-column picker inside a FrameLayout: categories on the left, their subjects in the
 * middle and the albums of a subject on the right, each with its own adapter and focus listener,
 * plus loading and error panels for the second and third columns, two title lines and a blinking
 * arrow. Callers push data through setFirstList, setSecondList and setThirdList, or switch a
 * column to loading or error with the show and hide methods. playingInfo shares the three adapters
 * and remembers the playing selection, which decides where each column places focus when new data
 * arrives. When hasThirdList is set, a lifecycle callback from the first column's listener slides
 * the first two columns in and out and resizes the third column's panels to match.
 */
package com.norlelor.video.app.compound.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.compound.adapter.AlbumAdapter;
import com.norlelor.video.app.compound.adapter.CategoryAdapter;
import com.norlelor.video.app.compound.adapter.SecondListAdapter;
import com.norlelor.video.app.compound.listener.CompoundPolicyListener;
import com.norlelor.video.app.compound.listener.ItemFocusListener;
import com.norlelor.video.app.compound.listener.SubjectListener;
import com.norlelor.video.app.compound.callback.LifecycleCallback;
import com.norlelor.video.app.compound.callback.ReadyCallback;
import com.norlelor.video.app.compound.callback.SimpleCallback;
import com.norlelor.video.app.compound.callback.SizeCallback;
import com.norlelor.video.app.compound.model.Category;
import com.norlelor.video.app.compound.model.Subject;
import com.norlelor.video.app.compound.utils.TopicPingBack;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class CompoundLeftView extends FrameLayout {
    private TextView titleFirstView;
    private TextView titleSecondView;

    private ImageView titleDividerView;
    private CompoundBlocksView labelFirstListView;
    private CompoundBlocksView labelSecondListView;
    private CompoundBlocksView labelContentListView;
    private LinearLayout secondErrorView;
    private LinearLayout thirdErrorView;
    private LinearLayout secondLoadingView;
    private LinearLayout thirdLoadingView;
    private ProgressBarGlobal secondProgressBar;
    private ProgressBarGlobal thirdProgressBar;

    private ImageView arrowView;
    /**
     * The running blink animation, kept so that dispatchKeyEvent can stop it on the first key
     * press.
     */
    private ValueAnimator arrowAnimator;

    private CategoryAdapter labelFirstAdapter;
    protected ItemFocusListener mFirstPolicy;
    /**
     * Set only by setIsHaveThree; when false, the first column, the arrow and the title divider
     * are hidden, and both halves of expandStateListener do nothing.
     */
    private boolean hasThirdList;
    private SecondListAdapter labelSecondAdapter;
    protected SubjectListener mSecondPolicy;
    private AlbumAdapter labelContentAdapter;
    protected CompoundPolicyListener mThirdPolicy;

    /**
     * Holds the selected category, subject and album; it is given the same three adapter instances
     * the lists display, and its selection decides where setSecondList, setThirdList and the
     * scroll methods put focus.
     */
    private AlbumSelectionTracker playingInfo;

    private String topicName;

    /**
     * True until the first setPlayingItem call; while true, setDefaultFocus copies the content
     * adapter's focused album, subject and category into the selection and focus of all three
     * columns.
     */
    private boolean pendingDefaultFocus = true;

    /**
     * Bound to the main looper and used only to post the one-minute timeout that ends the arrow
     * blink.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * These two flags turn true once a column has received data or an error and turn false while
     * its loading panel is shown.
     */
    private boolean secondListReady = false;
    private boolean thirdListReady = false;

    public CompoundLeftView(Context context) {
        super(context);
        // The order matters: initViews must find the list views before initAdapters attaches
        // adapters to them, and initAdapters must create the three listeners before setupListViews
        // registers them.
        initViews(context);
        initAdapters(context);
        setupListViews();
    }

    public CompoundLeftView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initAdapters(context);
        setupListViews();
    }

    public CompoundLeftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initAdapters(context);
        setupListViews();
    }

    /**
     * Any index that ListUtils.isLegal rejects yields an empty string, which callers treat as
     * having no title and so leave the current text alone.
     */
    private String getFirstLabelTitle(int firstTitleIndex) {
        List<Category> categoryList = labelFirstAdapter.getCategories();
        if (!ListUtils.isLegal(categoryList, firstTitleIndex)) {
            return "";
        }

        // The resource title wins; for example, an empty resTitle with title "News" returns
        // "News".
        String newTitle = categoryList.get(firstTitleIndex).kvPairs.resTitle;
        if (TextUtils.isEmpty(newTitle)) {
            newTitle = categoryList.get(firstTitleIndex).title;
        }
        return newTitle;
    }

    private void initAdapters(Context context) {
        // The tracker is created first so that it can be handed all three adapters once they
        // exist.
        playingInfo = new AlbumSelectionTracker();

        labelFirstAdapter = new CategoryAdapter(context);
        labelSecondAdapter = new SecondListAdapter(context);
        labelContentAdapter = new AlbumAdapter(context);

        labelFirstListView.setAdapter(labelFirstAdapter);
        labelSecondListView.setAdapter(labelSecondAdapter);
        labelContentListView.setAdapter(labelContentAdapter);

        playingInfo.setCategoryAdapter(labelFirstAdapter);
        playingInfo.setSubjectAdapter(labelSecondAdapter);
        playingInfo.setAlbumAdapter(labelContentAdapter);

        // There is one listener object per column; each one is registered for every list event in
        // setupListViews, and later receives the topic name and the shared size callback.
        mFirstPolicy = new ItemFocusListener();
        mSecondPolicy = new SubjectListener();
        mThirdPolicy = new CompoundPolicyListener();
    }

    private void setupListViews() {
        // All three columns share vertical orientation, centred focus, remembered focus starting
        // at item 0, focus mode 1 and the same scroll scale.
        labelFirstListView.setOrientation(LayoutManager.Orientation.VERTICAL);
        labelFirstListView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        labelFirstListView.setFocusPosition(0);
        labelFirstListView.setFocusMemorable(true);
        labelFirstListView.setFocusMode(1);
        // 163 = FOCUS_UP | FOCUS_DOWN
        labelFirstListView.setFocusLoop(163);
        labelFirstListView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        labelFirstListView.setOnItemFocusChangedListener(mFirstPolicy);
        labelFirstListView.setOnItemStateChangeListener(mFirstPolicy);
        labelFirstListView.setOnFocusSearchListener(mFirstPolicy);
        labelFirstListView.setOnMoveToTheBorderListener(mFirstPolicy);
        labelFirstListView.setOnItemClickListener(mFirstPolicy);
        labelFirstListView.setOnFocusLostListener(mFirstPolicy);
        labelFirstListView.setOnScrollListener(mFirstPolicy);
        // The same up and down mask used for the focus loop is passed here, so both settings act
        // on the same two directions.
        labelFirstListView.setFocusLeaveForbidden(163);

        labelSecondListView.setOrientation(LayoutManager.Orientation.VERTICAL);
        labelSecondListView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        labelSecondListView.setFocusPosition(0);
        labelSecondListView.setFocusMemorable(true);
        labelSecondListView.setFocusMode(1);
        labelSecondListView.setFocusLoop(163);
        labelSecondListView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        labelSecondListView.setOnItemFocusChangedListener(mSecondPolicy);
        labelSecondListView.setOnItemStateChangeListener(mSecondPolicy);
        labelSecondListView.setOnFocusSearchListener(mSecondPolicy);
        labelSecondListView.setOnMoveToTheBorderListener(mSecondPolicy);
        labelSecondListView.setOnItemClickListener(mSecondPolicy);
        labelSecondListView.setOnScrollListener(mSecondPolicy);
        labelSecondListView.setOnFocusLostListener(mSecondPolicy);
        labelSecondListView.setFocusLeaveForbidden(163);

        labelContentListView.setOrientation(LayoutManager.Orientation.VERTICAL);
        labelContentListView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        labelContentListView.setFocusPosition(0);
        labelContentListView.setFocusMemorable(true);
        labelContentListView.setFocusMode(1);
        labelContentListView.setFocusLoop(163);
        labelContentListView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        labelContentListView.setOnItemFocusChangedListener(mThirdPolicy);
        labelContentListView.setOnItemStateChangeListener(mThirdPolicy);
        labelContentListView.setOnFocusSearchListener(mThirdPolicy);
        labelContentListView.setOnMoveToTheBorderListener(mThirdPolicy);
        labelContentListView.setOnItemClickListener(mThirdPolicy);
        labelContentListView.setOnScrollListener(mThirdPolicy);
        labelContentListView.setOnFocusLostListener(mThirdPolicy);
        // Only the content column gets a vertical margin and a divider; its 24dp left padding is
        // the value expandStateListener swaps for 184dp while the columns are expanded.
        labelContentListView.setVerticalMargin(ResourceUtil.getDimen(R.dimen.dimen_1dp));
        labelContentListView.setDivider(R.color.a_compound_left_content_divider);
        labelContentListView.setDividerPadding(ResourceUtil.getDimen(R.dimen.dimen_24dp), ResourceUtil.getDimen(R.dimen.dimen_24dp));
        labelContentListView.setDividerHeight(ResourceUtil.getDimen(R.dimen.dimen_1dp));
        labelContentListView.setFocusLeaveForbidden(163);

        // Only the first column's listener drives expanding and collapsing; the second and third
        // listeners get no lifecycle callback.
        mFirstPolicy.setPolicyCallback(expandStateListener);
    }

    /**
     * Called by mFirstPolicy. onStart slides the first two columns to x = 0, dims the content
     * column and shifts its panels; onStop slides both columns to the dimen_0172dp offset and
     * undoes those changes.
     */
    private LifecycleCallback expandStateListener = new LifecycleCallback() {
        @Override
        public void onStart() {
            if (hasThirdList) {
                // A translation of zero means the columns are already expanded, so the animation,
                // the adapter changes and the ping-back are not repeated.
                if (labelFirstListView.getTranslationX() == 0) {
                    return;
                }

                // Expanding removes the arrow even if its blink is still running; hideArrow does
                // not cancel the animator.
                hideArrow();

                labelFirstListView.animate().translationX(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                labelSecondListView.animate().translationX(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                // The content column is dimmed, the second column is marked expanded, and the
                // divider's left padding grows from 24dp to 184dp while the right padding stays at
                // 24dp.
                labelContentAdapter.setDimmed(true);
                labelSecondAdapter.setExpanded(true);
                labelContentListView.setDividerPadding(ResourceUtil.getDimen(R.dimen.dimen_184dp), ResourceUtil.getDimen(R.dimen.dimen_24dp));

                // Both third-column panels are resized, so whichever one is visible animates and
                // the hidden one jumps to its end state.
                animateColumnWidth(true, thirdErrorView);
                animateColumnWidth(true, thirdLoadingView);

                // Java string concatenation yields "topic_null" if setTopicName was never called.
                TopicPingBack.postRsclistPingBack("topic_" + topicName);
            }
        }

        @Override
        public void onStop() {
            // While the second-column error panel is on screen, the collapse is skipped and the
            // columns stay where they are.
            if (hasThirdList && !secondErrorView.isShown()) {
                // Both columns move to the same dimen_0172dp offset, so they stay aligned with
                // each other.
                labelFirstListView.animate().translationX(ResourceUtil.getDimen(R.dimen.dimen_0172dp)).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                labelSecondListView.animate().translationX(ResourceUtil.getDimen(R.dimen.dimen_0172dp)).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                labelContentAdapter.setDimmed(false);
                labelSecondAdapter.setExpanded(false);
                labelContentListView.setDividerPadding(ResourceUtil.getDimen(R.dimen.dimen_24dp), ResourceUtil.getDimen(R.dimen.dimen_24dp));

                animateColumnWidth(false, thirdErrorView);
                animateColumnWidth(false, thirdLoadingView);
            }
        }
    };

    private void initViews(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.a_compound_left_main, this);
        labelFirstListView = (CompoundBlocksView) v.findViewById(R.id.a_compound_left_label_first);
        labelSecondListView = (CompoundBlocksView) v.findViewById(R.id.a_compound_left_label_second);
        labelContentListView = (CompoundBlocksView) v.findViewById(R.id.a_compound_left_label_content);
        secondErrorView = (LinearLayout) v.findViewById(R.id.a_compound_left_second_error);
        thirdErrorView = (LinearLayout) v.findViewById(R.id.a_compound_left_third_error);
        secondLoadingView = (LinearLayout) v.findViewById(R.id.a_compound_left_second_loading);
        secondProgressBar = (ProgressBarGlobal) v.findViewById(R.id.a_compound_left_second_progress);
        secondProgressBar.init(0);
        thirdLoadingView = (LinearLayout) v.findViewById(R.id.a_compound_left_third_loading);
        thirdProgressBar = (ProgressBarGlobal) v.findViewById(R.id.a_compound_left_third_progress);
        thirdProgressBar.init(1);
        arrowView = (ImageView) v.findViewById(R.id.a_compound_left_arrow);

        titleFirstView = (TextView) v.findViewById(R.id.a_compound_left_title_first);
        titleFirstView.setTypeface(FontManager.getInstance().getSerifTypeface());
        titleSecondView = (TextView) v.findViewById(R.id.a_compound_left_title_second);
        titleSecondView.setTypeface(FontManager.getInstance().getSerifTypeface());
        titleDividerView = (ImageView) v.findViewById(R.id.a_compound_left_title_divider);

        // The frame itself takes focus only when none of its children want it.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * The comparison is exact and case-sensitive against Build.HARDWARE.
     */
    private boolean isHi3751Device() {
        return "hi3751".equals(Build.HARDWARE);
    }

    /**
     * On that hardware the arrow is not shown or animated at all; otherwise it blinks until the
     * one-minute timeout or a key press.
     */
    private void showLeftColumn() {
        if (!isHi3751Device()) {
            startArrowAnimation();
        }
        labelFirstListView.setVisibility(VISIBLE);
    }

    /**
     * The divider appears only when both titles are present and a third column exists; for
     * example, "Sports" with an empty subject name hides it.
     */
    private void updatePlayingTitleDivider(String topName, String subName) {
        if (hasThirdList && !StringUtils.isEmpty(topName) && !StringUtils.isEmpty(subName)) {
            titleDividerView.setVisibility(VISIBLE);
        } else {
            titleDividerView.setVisibility(GONE);
        }
    }

    /**
     * This is the counterpart of showLeftColumn, but it also hides the first title and the
     * divider.
     */
    private void hideLeftColumn() {
        arrowView.setVisibility(GONE);
        labelFirstListView.setVisibility(GONE);
        titleFirstView.setVisibility(GONE);
        titleDividerView.setVisibility(GONE);
    }

    private void startArrowAnimation() {
        arrowView.setVisibility(VISIBLE);
        // Fades 1 to 0 over 1200 ms and reverses, so one full blink takes 2.4 s. It repeats until
        // a key press or the delayed task cancels it after 60000 ms, which is one minute.
        final ValueAnimator anim = ObjectAnimator.ofFloat(arrowView, "alpha", 1f, 0f);
        anim.setDuration(1200);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.start();
        // Each call posts its own timeout; the runnable cancels the animator it captured rather
        // than the field, and it hides the arrow even if a key has already stopped the blink.
        arrowAnimator = anim;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideArrow();
                anim.cancel();
            }
        }, 60000);
    }

    /**
     * This only changes visibility; the blink animator, if any, keeps running until it is
     * cancelled.
     */
    private void hideArrow() {
        if (arrowView != null) {
            arrowView.setVisibility(GONE);
        }
    }

    /**
     * Moves a third-column panel between its full and shifted states. Values come from
     * ResourceUtil.getDimen, and only a VISIBLE panel is animated, over 300 ms.
     */
    private void animateColumnWidth(boolean doShow, final View v) {
        if (doShow) {
            final ViewGroup.LayoutParams lp = v.getLayoutParams();
            // Showing animates an offset t from 0 to 172dp: translationX equals t and width equals
            // 428dp minus t, so halfway, at t = 86, the panel is shifted 86 and 342 wide.
            if (v.getVisibility() == VISIBLE) {
                ValueAnimator va = ValueAnimator.ofInt(0, ResourceUtil.getDimen(R.dimen.dimen_172dp));
                va.setInterpolator(new AccelerateDecelerateInterpolator());
                va.setDuration(300);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        v.setTranslationX((int) animation.getAnimatedValue());
                        lp.width = ResourceUtil.getDimen(R.dimen.dimen_428dp) - (int) animation.getAnimatedValue();
                        v.setLayoutParams(lp);
                    }
                });
                va.start();
            } else {
                // A hidden panel jumps straight to the shifted state, so it is already placed when
                // later made visible.
                v.setTranslationX(ResourceUtil.getDimen(R.dimen.dimen_172dp));
                lp.width = ResourceUtil.getDimen(R.dimen.dimen_255dp);
                v.setLayoutParams(lp);
            }
        } else {
            final ViewGroup.LayoutParams lp = v.getLayoutParams();
            // Hiding runs the same 0 to 172dp offset the other way: width equals 255dp plus t and
            // translationX equals 172dp minus t, ending unshifted.
            if (v.getVisibility() == VISIBLE) {
                ValueAnimator va = ValueAnimator.ofInt(0, ResourceUtil.getDimen(R.dimen.dimen_172dp));
                va.setInterpolator(new AccelerateDecelerateInterpolator());
                va.setDuration(300);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Calling setLayoutParams on every frame makes the width change take
                        // effect in layout.
                        lp.width = ResourceUtil.getDimen(R.dimen.dimen_255dp) + (int) animation.getAnimatedValue();
                        v.setLayoutParams(lp);
                        v.setTranslationX(ResourceUtil.getDimen(R.dimen.dimen_172dp) - (int) animation.getAnimatedValue());
                    }
                });
                va.start();
            } else {
                // A hidden panel jumps straight back to the unshifted state at its full 428dp
                // width.
                v.setTranslationX(0);
                lp.width = ResourceUtil.getDimen(R.dimen.dimen_428dp);
                v.setLayoutParams(lp);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events stop the blink or show the toast; key-up and other actions are
        // passed on untouched.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        // Any key press stops the blink; cancel leaves the arrow at the alpha it had reached, and
        // it stays visible until hideArrow runs.
        arrowView.clearAnimation();
        if (arrowAnimator != null) {
            arrowAnimator.cancel();
        }

        // Pressing centre while either error panel is shown pops a 2000 ms toast, but the event is
        // still dispatched normally afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (secondErrorView.isShown() || thirdErrorView.isShown()) {
                IQToast.showText(R.string.a_compound_toast_error_text, 2000);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public AlbumAdapter getLabelContentAdapter() {
        return labelContentAdapter;
    }

    public CompoundBlocksView getLabelContentListView() {
        return labelContentListView;
    }

    public CategoryAdapter getLabelFirstAdapter() {
        return labelFirstAdapter;
    }

    public Drawable getLabelFirstBackground() {
        return labelFirstAdapter.getCurrentBackground();
    }

    public CompoundBlocksView getLabelFirstListView() {
        return labelFirstListView;
    }

    public SecondListAdapter getLabelSecondAdapter() {
        return labelSecondAdapter;
    }

    public CompoundBlocksView getLabelSecondListView() {
        return labelSecondListView;
    }

    public Category getPlayingCategory() {
        return playingInfo.getSelectedCategory();
    }

    public void hideSecondListError() {
        secondErrorView.setVisibility(View.GONE);

        labelSecondListView.setVisibility(View.VISIBLE);
        labelSecondListView.setFocusable(true);
        labelContentListView.setVisibility(View.VISIBLE);
        labelContentListView.setFocusable(true);
    }

    public void hideSecondListLoading() {
        secondLoadingView.setVisibility(View.GONE);
        thirdLoadingView.setVisibility(View.GONE);
    }

    public void hideThirdListError() {
        thirdErrorView.setVisibility(View.GONE);

        labelContentListView.setVisibility(View.VISIBLE);
        labelContentListView.setFocusable(true);
    }

    public void hideThirdListLoading() {
        thirdLoadingView.setVisibility(View.GONE);
    }

    /**
     * Both a selected category and a selected subject must already exist in playingInfo, because
     * their titles are read without null checks.
     */
    public void postItemPlayingPingBack() {
        TopicPingBack.postTopicQpidPingBack(topicName, playingInfo.getSelectedCategory().title,
                playingInfo.getSelectedSubject().getTitle(), "");
    }

    /**
     * If the playing album is not in the current content list, indexOf returns -1 and focus is
     * left unchanged.
     */
    public void scrollToPlayingPosition() {
        int focusPosition = labelContentAdapter.getAlbums().indexOf(playingInfo.getSelectedAlbum());
        if (focusPosition != -1) {
            labelContentListView.getLayoutManager().setFocusPosition(focusPosition);
            labelContentListView.getAdapter().notifyDataSetUpdate();
        }
    }

    /**
     * Restores the first two columns to the playing category and subject and reports both
     * positions through the size callbacks. It requires a selected category and callbacks set
     * through setOnDataChangeListener beforehand.
     */
    public void scrollToPlayingPositionOnSwitchToWindow() {
        Category selectedCategory = playingInfo.getSelectedCategory();
        int focusPosition = labelFirstAdapter.getCategories().indexOf(selectedCategory);
        labelFirstAdapter.setSelectedPosition(focusPosition);
        labelFirstListView.setFocusPosition(focusPosition);
        labelFirstListView.getAdapter().notifyDataSetChanged();
        // A category that is not in the list gives -1, which is passed here and to the selection
        // and focus calls above.
        mFirstPolicy.getCallback().onSizeChanged(1, focusPosition);

        Subject selectedSubject = playingInfo.getSelectedSubject();
        List<Subject> subList = selectedCategory.subjectList;
        focusPosition = subList.indexOf(selectedSubject);
        // A missing subject selects row 0 in the adapter, while the list focus position still
        // receives the raw -1.
        labelSecondAdapter.setSelectedIndex(focusPosition == -1 ? 0 : focusPosition);
        labelSecondListView.setFocusPosition(focusPosition);
        mSecondPolicy.getCallback().onSizeChanged(2, focusPosition);
    }

    /**
     * On the first pass, it aligns every column with what the content adapter reports as focused.
     * In every case it then moves focus into the content column, but only if that column has
     * items.
     */
    public void setDefaultFocus() {
        // Each lookup uses indexOf, so an entity absent from its column sets both selection and
        // focus to -1.
        if (pendingDefaultFocus) {
            Album album = labelContentAdapter.getFocusedAlbum();
            int position = labelContentAdapter.getAlbums().indexOf(album);
            labelContentAdapter.setSelectedPosition(position);
            labelContentListView.setFocusPosition(position);

            Subject subject = labelContentAdapter.getFocusedSubject();
            position = labelSecondAdapter.getSubjects().indexOf(subject);
            labelSecondAdapter.setSelectedIndex(position);
            labelSecondListView.setFocusPosition(position);

            Category category = labelContentAdapter.getFocusedCategory();
            position = labelFirstAdapter.getCategories().indexOf(category);
            labelFirstAdapter.setSelectedPosition(position);
            labelFirstListView.setFocusPosition(position);
        }

        // The first two adapters are refreshed so that their new selections are redrawn.
        if (labelContentAdapter.getSize() != 0) {
            labelContentListView.requestFocus();
            labelFirstAdapter.notifyDataSetChanged();
            labelSecondAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty or out-of-range title keeps whatever text was shown before.
     */
    public void setFirstLabelTitleName(int firstTitleIndex) {
        String newTitle = getFirstLabelTitle(firstTitleIndex);
        if (!StringUtils.isEmpty(newTitle)) {
            titleFirstView.setText(newTitle);
        }
    }

    /**
     * Loads the categories, then fills the second column from the first category that has subjects
     * and the third column from that category's first subject with albums. For example, with A
     * having no subjects and B having s1 empty and s2 with 5 albums, B's subjects and s2's 5
     * albums are shown.
     */
    public void setFirstList(List<Category> categoryList) {
        labelFirstAdapter.updateData(categoryList);

        // A single ListLayout spans every item of the column; the same pattern is used in
        // setSecondList and setThirdList.
        BlockLayout layout = new ListLayout();
        layout.setItemCount(labelFirstAdapter.getCount());
        layout.setMargins(0, 0, 0, 0);
        List<BlockLayout> list = new ArrayList<>();
        list.add(layout);
        labelFirstListView.getLayoutManager().setLayouts(list);

        List<Subject> subjectList;
        // The search ends at the first category with subjects, even if none of its subjects has
        // albums; the third column then stays as it was.
        for (Category category : categoryList) {
            subjectList = category.subjectList;
            if (!ListUtils.isEmpty(subjectList)) {
                setSecondList(subjectList);
                for (Subject subject : subjectList) {
                    List<Album> contentList = subject.getContentList();
                    if (!ListUtils.isEmpty(contentList)) {
                        setThirdList(contentList, false);
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Titles come from the playing category index and subject; empty names leave the old text, but
     * the divider is always recomputed from both.
     */
    public void setInitTitleOnPlaying() {
        int index = playingInfo.getCategoryIndex();
        Subject subject = playingInfo.getSelectedSubject();

        String topName = getFirstLabelTitle(index);
        String subName;
        // A null subject is treated as an empty name, so the second title is left unchanged.
        if (subject != null) {
            subName = subject.getTitle();
        } else {
            subName = "";
        }
        if (!StringUtils.isEmpty(topName)) {
            titleFirstView.setText(topName);
        }
        if (!StringUtils.isEmpty(subName)) {
            titleSecondView.setText(subName);
        }
        updatePlayingTitleDivider(topName, subName);
    }

    /**
     * This must run before the columns expand or collapse, since expandStateListener and the title
     * divider read hasThirdList.
     */
    public void setIsHaveThree(boolean isThree) {
        hasThirdList = isThree;
        if (!hasThirdList) {
            hideLeftColumn();
        } else {
            showLeftColumn();
        }
    }

    public void setOnCompoundBackgroundChangeListener(SimpleCallback callback) {
        labelFirstAdapter.setItemListener(callback);
    }

    /**
     * One SizeCallback is shared by all three listeners; scrollToPlayingPositionOnSwitchToWindow
     * reaches it through the first two listeners, so it must be set before that method is called.
     */
    public void setOnDataChangeListener(SizeCallback sizeCallback) {
        mFirstPolicy.setCallback(sizeCallback);
        mSecondPolicy.setCallback(sizeCallback);
        mThirdPolicy.setCallback(sizeCallback);
    }

    public void setOnThirdLoadMoreListener(ReadyCallback readyCallback) {
        mThirdPolicy.setLoadMoreCallback(readyCallback);
    }

    /**
     * Records the album as playing, refocuses the content column on it when allowed, and on the
     * first call also sets the default focus and posts the playing ping-back.
     */
    public void setPlayingItem(Album album) {
        playingInfo.selectAlbum(album);
        // The jump happens only if the album is in the current content list and
        // playingInfo.isTimedOut() returns true; the title text is refreshed at the same time.
        if (labelContentAdapter.getAlbums().contains(album) && playingInfo.isTimedOut()) {
            int fp = labelContentAdapter.getAlbums().indexOf(album);
            labelContentListView.setFocusPosition(fp, true);
            setInitTitleOnPlaying();
        }
        // setDefaultFocus checks pendingDefaultFocus itself, so the flag is cleared only after it
        // has run; later calls skip this block.
        if (pendingDefaultFocus) {
            setDefaultFocus();
            postItemPlayingPingBack();
            pendingDefaultFocus = false;
        }
    }

    /**
     * The index is bounds-checked first; for example, with 3 subjects, index 3 or -1 returns
     * without changing the title.
     */
    public void setSecondLabelTitleName(int title2Index) {
        if (labelSecondAdapter == null || labelSecondAdapter.getSubjects() == null ||
                title2Index < 0 || title2Index >= labelSecondAdapter.getSubjects().size()) {
            return;
        }

        List<Subject> subList = labelSecondAdapter.getSubjects();
        String title2 = subList.get(title2Index).getTitle();
        if (!StringUtils.isEmpty(title2)) {
            titleSecondView.setText(title2);
        }
    }

    /**
     * Shows a subject list, selects and focuses the playing subject or row 0, and clears the
     * second-column error and loading state.
     */
    public void setSecondList(List<Subject> subjectList) {
        // The position is computed before the adapter receives the new list; -1 means the playing
        // subject is not among these subjects.
        int focusPosition = subjectList.indexOf(playingInfo.getSelectedSubject());

        secondListReady = true;
        labelContentListView.setVisibility(View.VISIBLE);
        // The adapter's selected row falls back to 0 when the playing subject is absent, matching
        // the focus fallback below.
        labelSecondAdapter.setSelectedIndex(focusPosition == -1 ? 0 : focusPosition);
        labelSecondAdapter.setSubjects(subjectList);

        BlockLayout layout = new ListLayout();
        layout.setItemCount(labelSecondAdapter.getCount());
        layout.setMargins(0, 0, 0, 0);
        List<BlockLayout> list = new ArrayList<>();
        list.add(layout);
        labelSecondListView.getLayoutManager().setLayouts(list);

        // Clearing the error makes both the second and third columns visible and focusable again,
        // and clearing the loading state hides both loading panels.
        hideSecondListError();
        hideSecondListLoading();

        if (focusPosition != -1) {
            labelSecondListView.getLayoutManager().setFocusPosition(focusPosition);
            labelSecondListView.getAdapter().notifyDataSetChanged();
        } else {
            labelSecondListView.getLayoutManager().setFocusPosition(0);
            labelSecondListView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Replaces the albums and clears the third-column error and loading state. The lockScroll flag
     * decides whether focus moves.
     */
    public void setThirdList(List<Album> albumList, boolean lockScroll) {
        thirdListReady = true;
        labelContentListView.setVisibility(View.VISIBLE);
        labelContentAdapter.updateData(albumList);

        BlockLayout layout = new ListLayout();
        layout.setItemCount(labelContentAdapter.getCount());
        layout.setMargins(0, 0, 0, 0);
        List<BlockLayout> list = new ArrayList<>();
        list.add(layout);
        labelContentListView.getLayoutManager().setLayouts(list);

        hideThirdListError();
        hideThirdListLoading();

        // With lockScroll true, the list keeps its current focus position; otherwise focus goes to
        // the playing album or to row 0.
        if (!lockScroll) {
            int focusPosition = labelContentAdapter.getAlbums().indexOf(playingInfo.getSelectedAlbum());
            if (focusPosition != -1) {
                labelContentListView.getLayoutManager().setFocusPosition(focusPosition);
                labelContentListView.getAdapter().notifyDataSetChanged();
            } else {
                labelContentListView.getLayoutManager().setFocusPosition(0);
                labelContentListView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    public void setTopicBackgroundDrawable(Drawable drawable) {
        labelFirstAdapter.setFallbackBackground(drawable);
    }

    /**
     * The name is kept for the ping-backs and is handed to all three listeners.
     */
    public void setTopicName(String topicName) {
        this.topicName = topicName;
        mFirstPolicy.setSource(topicName);
        mSecondPolicy.setSource(topicName);
        mThirdPolicy.setSource(topicName);
    }

    /**
     * A second-column error replaces both the second and third columns, and making them
     * unfocusable keeps D-pad focus off them. While the error is shown, onStop does not collapse
     * the columns.
     */
    public void showSecondListError() {
        secondListReady = true;
        secondErrorView.setVisibility(View.VISIBLE);
        thirdErrorView.setVisibility(GONE);

        labelSecondListView.setVisibility(View.GONE);
        labelSecondListView.setFocusable(false);
        labelContentListView.setVisibility(View.GONE);
        labelContentListView.setFocusable(false);

        hideSecondListLoading();
        hideThirdListLoading();
    }

    /**
     * Hides both the second and third columns and every error panel; only the second column's
     * loading panel is shown, so one spinner covers both columns.
     */
    public void showSecondListLoading() {
        secondListReady = false;
        secondLoadingView.setVisibility(View.VISIBLE);
        thirdLoadingView.setVisibility(GONE);
        secondErrorView.setVisibility(GONE);
        thirdErrorView.setVisibility(GONE);
        labelSecondListView.setVisibility(View.GONE);
        labelSecondListView.setFocusable(false);
        labelContentListView.setVisibility(View.GONE);
        labelContentListView.setFocusable(false);
    }

    /**
     * Affects the third column only; any second-column error is cleared, so a single error panel
     * is shown.
     */
    public void showThirdListError() {
        thirdListReady = true;
        thirdErrorView.setVisibility(View.VISIBLE);
        secondErrorView.setVisibility(GONE);
        labelContentListView.setVisibility(View.GONE);
        labelContentListView.setFocusable(false);
        hideThirdListLoading();
    }

    /**
     * Only the content column is hidden; the second column keeps whatever visibility it had.
     */
    public void showThirdListLoading() {
        thirdListReady = false;
        thirdLoadingView.setVisibility(View.VISIBLE);
        secondLoadingView.setVisibility(GONE);
        secondErrorView.setVisibility(GONE);
        thirdErrorView.setVisibility(GONE);
        labelContentListView.setVisibility(View.GONE);
        labelContentListView.setFocusable(false);
    }
}
