/*
 * Builds a one-plus-three option layout: one large main button on the left and a vertical column
 * of smaller buttons on the right, labelled from the string list given to setDesc. setLayoutData
 * must be called before the first setDesc, and the view must already hold LayoutParams with exact
 * pixel width and height, because a rebuild reads them to size both areas. Each button carries its
 * label, background strip, guide animation view and index as view tags, which a shared focus
 * listener reads to show, highlight or animate. Clicks report the index to an
 * OnVisionClickListener, and focus re-entry returns to the area that last held focus.
 */
package com.norlelor.video.app.player.multiscene.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *描述： 1+3的选项布局
 */
public class OnePlusThreeView extends LinearLayout implements View.OnClickListener {
    private final static String TAG = "OnePlusThreeView";
    private List<String> descList;
    private LinearLayout rightArea;
    /**
     * Kept in list order, so entry i holds item i+1 and has index tag i+1.
     */
    private List<Button> rightButtons = new ArrayList<>();     //右侧按钮的集合
    private Button mainButton; //主按钮
    /**
     * Static, so every instance draws from one counter and generated ids do not repeat within the
     * process.
     */
    private static final AtomicInteger idGenerator = new AtomicInteger(0x123456);
    /**
     * serverPadding scaled from a 1920-pixel-wide reference to the real view width.
     */
    private int scaledPadding;
    private int serverPadding;
    private int viewHeight;
    private int viewWidth;
    private float mainRatio;
    /**
     * Set by the focus listener to the button that gained focus, and back to null when one loses
     * it.
     */
    private View hasFocusView;
    private FrameLayout leftArea;
    private OnVisionClickListener listener;
    private Context context;
    public OnePlusThreeView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public OnePlusThreeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnePlusThreeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context){
        this.context=context;
        setOrientation(LinearLayout.HORIZONTAL);
        setClipChildren(false);
        setClipToPadding(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The container takes focus itself only when no descendant accepts it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }


    /**
     * Discards every child and builds the layout again: item 0 goes to the left area and the rest
     * to the right column. Example: width 1280, height 720, serverPadding 30, mainRatio 0.6 gives
     * scaledPadding 30*1280/1920 = 20 and a left area 768 wide, with the right area taking the
     * remainder after a 20-pixel gap. An empty list leaves the view with no children.
     */
    private void rebuildChildViews(List<String> itemList) {
        LogUtils.d(TAG, "reAddChildViews itemList=", itemList);
        removeAllViews();
        if (ListUtils2.isListEmpty(itemList)) {
            return;
        }
        // Both lists are views onto itemList, not copies.
        List<String> leftList = itemList.subList(0, 1);
        List<String> rightList = itemList.subList(1, itemList.size());

        // Read from LayoutParams, not measurement, so MATCH_PARENT or WRAP_CONTENT would enter the
        // arithmetic as negative numbers.
        ViewGroup.LayoutParams layoutParams=this.getLayoutParams();
        viewWidth =layoutParams.width;
        viewHeight =layoutParams.height;
        LogUtils.d(TAG, "addChildViews rootWidth=", viewWidth);
        LogUtils.d(TAG, "addChildViews rootHeight=", viewHeight);
        LogUtils.d(TAG, "addChildViews mMainRatio=", mainRatio, " mServerPadding=", serverPadding);

        scaledPadding = (serverPadding * viewWidth) / 1920;
        leftArea = new FrameLayout(context);
        leftArea.setClipChildren(false);
        leftArea.setClipToPadding(false);
        ViewGroup.LayoutParams leftParams = new ViewGroup.LayoutParams((int) (viewWidth * mainRatio),
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(leftArea, leftParams);

        rightArea = new OnePlusThreeRightView(context);
        rightArea.setClipChildren(false);
        rightArea.setClipToPadding(false);
        rightArea.setId(idGenerator.getAndIncrement());
        rightArea.setOrientation(LinearLayout.VERTICAL);
        // Weight sum equals the item count, and each item has weight 1, so the items share the
        // column height equally.
        rightArea.setWeightSum(rightList.size());
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rightParams.leftMargin = scaledPadding;
        addView(rightArea, rightParams);

        addMainItem(leftList);
        addRightItems(rightList);
        // Must run after both areas exist, since it reads mainButton and rightButtons.
        updateFocusLinks();

    }

    /**
     * Stacks five views in the left FrameLayout; later children draw over earlier ones. From back
     * to front: a 56dp strip at the bottom, the full-size button, a bottom-left label, a
     * bottom-right tip and a guide image at the top. Everything except the button stays hidden
     * until the button gains focus.
     */
    private void addMainItem(List<String> itemList) {

        View mainBg = new View(context);
        mainBg.setFocusable(false);
        mainBg.setVisibility(INVISIBLE);
        mainBg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.player_one_plus_three_background));
        FrameLayout.LayoutParams contentBgLp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResourceUtil.getDimen(R.dimen.dimen_56dp));
        contentBgLp.gravity = Gravity.BOTTOM;
        leftArea.addView(mainBg, contentBgLp);

        mainButton = new Button(context);
        mainButton.setId(idGenerator.getAndIncrement());
        mainButton.setBackgroundResource(R.drawable.player_bg_jian_jiao_zhi_ye_one_plus_three_view);
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        leftArea.addView(mainButton, btnLp);

        TextView contentLeftTv = new TextView(context);
        contentLeftTv.setVisibility(INVISIBLE);
        contentLeftTv.setTextColor(Color.parseColor("#F8F8F8"));
        contentLeftTv.setText(itemList.get(0));
        contentLeftTv.setEllipsize(TextUtils.TruncateAt.END);
        contentLeftTv.setMaxLines(1);
        contentLeftTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_24sp));
        FrameLayout.LayoutParams contentLeftLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentLeftLp.gravity = Gravity.BOTTOM;
        contentLeftLp.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_12dp);
        contentLeftLp.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_12dp);
        contentLeftLp.bottomMargin = ResourceUtil.getDimen(R.dimen.dimen_12dp);
        leftArea.addView(contentLeftTv, contentLeftLp);

        TextView rightTv = new TextView(context);
        rightTv.setVisibility(INVISIBLE);
        rightTv.setTextColor(Color.parseColor("#F8F8F8"));
        rightTv.setText(itemList.get(0));
        rightTv.setEllipsize(TextUtils.TruncateAt.END);
        rightTv.setMaxLines(1);
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_24sp));
        // Replaces the item text set above with an HTML-formatted tip from string resources.
        rightTv.setText(Html.fromHtml(context.getResources().getString(R.string.player_scream_night_one_plus_three_left_tip)));
        FrameLayout.LayoutParams rightLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rightLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        rightLp.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_12dp);
        rightLp.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_12dp);
        rightLp.bottomMargin = ResourceUtil.getDimen(R.dimen.dimen_12dp);
        leftArea.addView(rightTv, rightLp);

        ImageView guideAnimView = new ImageView(context);
        guideAnimView.setVisibility(GONE);
        guideAnimView.setImageResource(R.drawable.player_one_plus_three_anim_view);
        FrameLayout.LayoutParams guideAnimViewLp = new FrameLayout.LayoutParams(
                ResourceUtil.getDimen(R.dimen.dimen_107dp), ResourceUtil.getDimen(R.dimen.dimen_32dp));
        guideAnimViewLp.gravity = Gravity.TOP;
        // The negative margin lifts the guide 24dp above the area; clipChildren(false) here and on
        // the parent lets it draw there.
        guideAnimViewLp.topMargin = -ResourceUtil.getDimen(R.dimen.dimen_24dp);
        leftArea.addView(guideAnimView, guideAnimViewLp);

        setOnFocusChange(mainButton);
        mainButton.setOnClickListener(this);
        // Tags hand the decoration views to the shared focus listener, which returns early if any
        // required tag is missing.
        mainButton.setTag(R.id.player_scream_night_one_plus_three_text_bg, mainBg);
        mainButton.setTag(R.id.player_scream_night_one_plus_three_tv, contentLeftTv);
        mainButton.setTag(R.id.player_scream_night_one_plus_three_tv_main_right, rightTv);
        mainButton.setTag(R.id.player_scream_night_one_plus_three_anim_view, guideAnimView);
        mainButton.setTag(R.id.player_scream_night_one_plus_three_btn_index, 0);
        // The plain label is kept as the tag so focus loss can restore it after highlighting.
        contentLeftTv.setTag(itemList.get(0));

    }


    /**
     * Builds one FrameLayout per right item with the same layering as the main item, minus the
     * bottom-right tip, and fills rightButtons in order. Unlike on the main item, the strip and
     * label here are visible from the start.
     */
    private void addRightItems(List<String> itemList) {
        rightButtons.clear();
        // Example: height 720, three items, padding 20 gives (720 - 60) / 3 = 220. The divisor is
        // fixed at 3 whatever the item count.
        int itemHeight = (viewHeight - (itemList.size() * scaledPadding)) / 3;
        for (int i = 0; i < itemList.size(); i++) {
            FrameLayout frameLayout = new FrameLayout(context);
            LinearLayout.LayoutParams itemContainerLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            // The gap goes only between items, not above the first.
            if (i > 0) {
                itemContainerLp.topMargin = scaledPadding;
            }
            itemContainerLp.weight = 1;
            rightArea.addView(frameLayout, itemContainerLp);

            View contentBg = new View(context);
            contentBg.setFocusable(false);
            contentBg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.player_one_plus_three_background));
            FrameLayout.LayoutParams contentBgLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dimen_56dp));
            contentBgLp.gravity = Gravity.BOTTOM;
            frameLayout.addView(contentBg, contentBgLp);

            Button button = new Button(context);
            button.setId(idGenerator.getAndIncrement());
            button.setBackgroundResource(R.drawable.player_bg_jian_jiao_zhi_ye_one_plus_three_view);
            LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            frameLayout.addView(button, btnLp);

            TextView contentTv = new TextView(context);
            contentTv.setTextColor(Color.parseColor("#F8F8F8"));
            contentTv.setText(itemList.get(i));
            contentTv.setEllipsize(TextUtils.TruncateAt.END);
            contentTv.setMaxLines(1);
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_20sp));
            FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            contentLp.gravity = Gravity.BOTTOM;
            contentLp.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_8dp);
            contentLp.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_8dp);
            contentLp.bottomMargin = ResourceUtil.getDimen(R.dimen.dimen_8dp);
            frameLayout.addView(contentTv, contentLp);

            ImageView guideAnimView = new ImageView(context);
            guideAnimView.setVisibility(GONE);
            guideAnimView.setImageResource(R.drawable.player_one_plus_three_anim_view);
            FrameLayout.LayoutParams guideAnimViewLp = new FrameLayout.LayoutParams(
                    ResourceUtil.getDimen(R.dimen.dimen_107dp), ResourceUtil.getDimen(R.dimen.dimen_32dp));
            guideAnimViewLp.gravity = Gravity.TOP;
            guideAnimViewLp.topMargin = -ResourceUtil.getDimen(R.dimen.dimen_24dp);
            frameLayout.addView(guideAnimView, guideAnimViewLp);

            setOnFocusChange(button);
            button.setOnClickListener(this);
            button.setTag(R.id.player_scream_night_one_plus_three_text_bg, contentBg);
            button.setTag(R.id.player_scream_night_one_plus_three_tv, contentTv);
            button.setTag(R.id.player_scream_night_one_plus_three_anim_view, guideAnimView);
            // Right buttons get indices 1..n so they never clash with the main button's 0;
            // setFocusIndex and onClick use the same numbering.
            button.setTag(R.id.player_scream_night_one_plus_three_btn_index, i + 1);
            contentTv.setTag(itemList.get(i));

            rightButtons.add(button);
        }
    }

    //totalString-完整字符串,hightLightTitile-其中需要高亮的字符串
    public static SpannableString getHighLightString(String totalString,String hightLightTitile){
        // Colours only the first occurrence of hightLightTitile in an opaque amber. Example:
        // "切换至【A】" with "【A】" starts at 3 and ends at 6. An empty highlight or one not found
        // returns the text unstyled.
        SpannableString spannableString = new SpannableString(totalString);
        if(StringUtils.isEmpty(hightLightTitile)){
            return spannableString;
        }
        int startPosition = totalString.indexOf(hightLightTitile);
        if(startPosition>=0){
            int endPosition = startPosition + hightLightTitile.length();
            ForegroundColorSpan span = new ForegroundColorSpan(0xffffb400);
            spannableString.setSpan(span, startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Points D-pad left and up on the main button, and right on each right button, back at the
     * same view, so those keys leave focus in place instead of escaping at the outer edges.
     */
    private void updateFocusLinks() {
        mainButton.setNextFocusLeftId(mainButton.getId());
        mainButton.setNextFocusUpId(mainButton.getId());
        if (ListUtils2.isListEmpty(rightButtons))
            return;
        for (int i = 0; i < rightButtons.size(); i++) {
            Button button = rightButtons.get(i);
            button.setNextFocusRightId(button.getId());
        }
    }

    private View mLastFocusedChild;
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (hasFocus()) {
            mLastFocusedChild = getFocusedChild();
        } else if (this.isFocusable()) {
            views.add(this);
            return;
        }

        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // The parent check drops a remembered area that a rebuild has already removed.
        if (mLastFocusedChild != null && mLastFocusedChild.getParent() == this) {
            return mLastFocusedChild.requestFocus(direction, previouslyFocusedRect);
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    public View getRightArea() {
        return rightArea;
    }

    /**
     * Screen-space bounds of the right column. It needs a prior setDesc with a non-empty list,
     * because rightArea is created only then.
     */
    public Rect getRightRect() {
        Rect rect = new Rect();
        rightArea.getGlobalVisibleRect(rect);
        return rect;
    }

    /**
     * Takes effect only on the next rebuild; a text-only update keeps the old sizes.
     */
    public void setLayoutData(float mainRatio, int serverPadding) {
        this.mainRatio = mainRatio;
        this.serverPadding = serverPadding;
    }

    /**
     * Makes the view visible, then passes the start delay, the horizontal travel translateX and
     * the duration to AnimationUtil; the listener hides the view again when the animation ends.
     */
    private void playSlideAnimation(final View animView, int translateX, int duration, int startOffTime) {
        animView.setVisibility(VISIBLE);
        AnimationUtil.translateWithAlpha(animView, true, startOffTime, 0, translateX, 0, 0, duration, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                animView.setVisibility(GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Changes labels in place without rebuilding. The right labels change only when the new tail
     * has exactly as many entries as there are buttons. A right button that holds focus is
     * re-highlighted at once, so its new label appears in highlighted form.
     */
    private void updateTexts(List<String> itemList){
        if (ListUtils2.isListEmpty(itemList)) {
            return;
        }
        List<String> leftList = itemList.subList(0, 1);
        List<String> rightList = itemList.subList(1, itemList.size());

        if (mainButton != null&&mainButton.getTag(R.id.player_scream_night_one_plus_three_tv)!=null) {
            TextView tvLeft = (TextView)mainButton.getTag(R.id.player_scream_night_one_plus_three_tv);
            tvLeft.setText(leftList.get(0));
            tvLeft.setTag(leftList.get(0));
        }
        if (!ListUtils2.isListEmpty(rightList)&&!ListUtils2.isListEmpty(rightButtons)&&rightList.size()==rightButtons.size()){
            for (int i = 0; i < rightButtons.size(); i++) {
                Button button = rightButtons.get(i);
                if(button.getTag(R.id.player_scream_night_one_plus_three_tv)!=null){
                    TextView textView=(TextView)button.getTag(R.id.player_scream_night_one_plus_three_tv);
                    textView.setText(rightList.get(i));
                    textView.setTag(rightList.get(i));
                    if(button.hasFocus()){
                        textView.setText(getHighLightString("切换至【"+textView.getTag()+"】","【"+textView.getTag()+"】"));
                    }
                }
            }
        }
    }

    private void setOnFocusChange(View view) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                LogUtils.d(TAG, "onFocusChange v=", v, " hasFocus=", hasFocus);
                hasFocusView = hasFocus ? v : null;
                LogUtils.d(TAG, "onFocusChange mHasFocusView=", hasFocusView);
                if (v.getTag(R.id.player_scream_night_one_plus_three_tv) == null ||
                        v.getTag(R.id.player_scream_night_one_plus_three_text_bg) == null ||
                        v.getTag(R.id.player_scream_night_one_plus_three_anim_view) == null || v.getTag(R.id.player_scream_night_one_plus_three_btn_index) == null) {
                    LogUtils.d(TAG, "onFocusChange null return");
                    return;
                }
                TextView gressTV = (TextView) v.getTag(R.id.player_scream_night_one_plus_three_tv);
                final View contentBg = (View) v.getTag(R.id.player_scream_night_one_plus_three_text_bg);
                final View guideAnimView = (View) v.getTag(R.id.player_scream_night_one_plus_three_anim_view);
                int index = (Integer)v.getTag(R.id.player_scream_night_one_plus_three_btn_index);
                if(index==0){
                    if(v.getTag(R.id.player_scream_night_one_plus_three_tv_main_right)==null)
                        return;
                    TextView gressTvMainRight = (TextView) v.getTag(R.id.player_scream_night_one_plus_three_tv_main_right);
                    if (hasFocus) {
                        gressTV.setText(String.valueOf(gressTV.getTag()));
                        contentBg.setVisibility(VISIBLE);
                        gressTV.setVisibility(VISIBLE);
                        gressTvMainRight.setVisibility(VISIBLE);
                        // The travel is the button width minus the 107dp guide width, so the guide
                        // ends flush with the right edge.
                        playSlideAnimation(guideAnimView, v.getWidth()-ResourceUtil.getDimen(R.dimen.dimen_107dp), 2000, 650);
                    } else {
                        contentBg.setVisibility(INVISIBLE);
                        gressTV.setVisibility(INVISIBLE);
                        gressTvMainRight.setVisibility(INVISIBLE);
                        guideAnimView.clearAnimation();
                    }
                }else {
                    if(hasFocus){
                        gressTV.setText(getHighLightString("切换至【"+gressTV.getTag()+"】","【"+gressTV.getTag()+"】"));
                        playSlideAnimation(guideAnimView, v.getWidth()-ResourceUtil.getDimen(R.dimen.dimen_107dp), 1000, 500);
                    }else{
                        gressTV.setText(String.valueOf(gressTV.getTag()));
                        guideAnimView.clearAnimation();
                    }
                }
            }
        });
    }

    /**
     * The texts are only updated when both the new list and the current one are non-empty and the
     * same size; otherwise everything is rebuilt. The first call, with no list yet stored, always
     * rebuilds. The list reference is stored, not copied.
     */
    public void setDesc(List<String> data) {
        LogUtils.d(TAG, "setDesc descList=", data);
        if (!ListUtils2.isListEmpty(data)&&!ListUtils2.isListEmpty(this.descList)&&this.descList.size()==data.size()){
            updateTexts(data);
        }else{
            rebuildChildViews(data);
        }
        this.descList = data;
    }

    /**
     * Index 0 focuses the main button and 1..n the matching right button; negative or too-large
     * indices are ignored.
     */
    public void setFocusIndex(int focusIndex) {
        if (focusIndex == 0) {
            if (mainButton != null) {
                mainButton.requestFocus();
            }
            return;
        }
        if (focusIndex > 0 && !ListUtils2.isListEmpty(rightButtons) && (focusIndex - 1) <= rightButtons.size() - 1) {
            rightButtons.get(focusIndex - 1).requestFocus();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Reports the button index from its tag: 0 for the main button, 1..n for the right buttons.
     * Nothing is reported without a listener.
     */
    @Override
    public void onClick(View v) {
        if(v.getTag(R.id.player_scream_night_one_plus_three_btn_index)!=null){
            int index=(Integer)v.getTag(R.id.player_scream_night_one_plus_three_btn_index);
            if(listener!=null){
                listener.onVisionClick(index);
            }
        }
    }

    public interface OnVisionClickListener{
        void onVisionClick(int Index);
    }
    public void setOnVisionClickListenter(OnVisionClickListener listener){
        this.listener=listener;
    }

}
