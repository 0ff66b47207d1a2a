/*
 * Shows a horizontal strip of thumbnail previews that follows a seek bar, with one enlarged focus
 * view and smaller neighbours on each side. Builder.build applies the sizes and then calls
 * initView, which creates the children once; the public constructors alone add no children. Each
 * drawView call turns progress into a thumbnail index, shifts the strip through its RelativeLayout
 * left margin, shows or hides neighbours, and posts one delayed message whose handler asks
 * ImageLoader2 for bitmaps. Results come back through callBack, which applies a band of the bitmap
 * only if the view still expects that index.
 */
package com.norlelor.video.app.player.ui.seekimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.app.player.ui.seekimage.cache.ImageLoader2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.HashMap;

/**
 * The setters only store fields. Values read by initView (sizes, counts, default bitmaps,
 * titleHeight) take effect only if they are set before it runs, and Builder.build ensures this.
 * Changing totalViewNum or selectPos afterwards makes the index loops disagree with the children
 * actually added.
 */
public class SeekPreViewLayout extends LinearLayout implements PreviewCallback {
    private static final String TAG = "Player/Ui/SeekPreViewLayout";
    /**
     * Index of the enlarged focus child. It shows the current thumbnail index, and child i shows
     * that index minus (selectPos - i).
     */
    private int selectPos = 5;
    private int totalViewNum = 11;
    /**
     * Progress units covered by one thumbnail: progress 57 with imageSpace 10 gives thumbnail
     * index 5. A zero value makes drawView divide by zero.
     */
    private int imageSpace = 10;
    /**
     * Throttle window in milliseconds for immediate loads in changeViewStatus; 0 turns the
     * throttle off, so every drawView pass may load.
     */
    private int loadCacheDuration = 0;
    /**
     * Delay in milliseconds before LoadHandler runs; every new drawView restarts this wait.
     */
    private int loadImageDelay = 300;
    private int normalViewWidth;
    private int normalViewHeight;
    private int selectViewWidth;
    private int selectViewHeight;
    private int viewPadding;
    private int seekBarLeftMargin;
    private int focusViewWidth;
    private int focusViewHeight;
    private Context context;
    private Bitmap normalDefaultDrawable;
    private Bitmap selectDefaultDrawable;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and can touch the child
     * views directly.
     */
    private LoadHandler loadHandler = new LoadHandler();
    /**
     * Bitmap shown whole, instead of a loaded band, for the final thumbnail index held in
     * lastImagePosition.
     */
    private Bitmap lastBitmap;
    /**
     * Starts empty rather than null, so the equals check in setUrl works on the first call.
     */
    private String url = "";

    /**
     * The focus child is made this many pixels larger on each side and given matching negative
     * margins, so its extra frame overlaps its neighbours instead of widening the row.
     */
    public final static int FOCUSED_VIEW_PADDING = -47;
    private int titleHeight;
    private TextView progressTimeView;
    private SeekPreView focusPreview;
    private ImageLoader2 imageLoader;
    /**
     * While true, changeViewStatus does not make neighbours visible, so only the focus view stays
     * on show.
     */
    private volatile boolean isFocusPreviewShown = false;
    /**
     * Filled in initView with 30 bands of 220x124 stacked top to bottom. callBack picks band
     * position % 30, so index 34 gives Rect(0, 496, 220, 620).
     */
    private HashMap<Integer, Rect> positionRects = new HashMap<Integer, Rect>();
    /**
     * Time of the last pass that was allowed to load; 0 means no pass has loaded yet.
     */
    private long lastLoadTime;
    /**
     * Holds maxProgress / imageSpace from the latest drawView call; this is the index that gets
     * lastBitmap.
     */
    private int lastImagePosition = 0;

    public SeekPreViewLayout(Context context) {
        this(context, null);
    }

    public SeekPreViewLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekPreViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after every size, count and bitmap setter, because the focus size is derived here.
     * For example, selectViewWidth 241, selectViewHeight 135 and titleHeight 80 give a focus child
     * of 335 by 309.
     */
    private void initView(Context context) {
        this.context = context;
        this.setFocusable(false);
        LogUtils.d(TAG, "initView");
        int width = 220;
        int height = 124;
        for(int i=0; i<30; i++) {
            positionRects.put(i, new Rect(0, i*height, width, (i+1)*height));
        }

        imageLoader = new ImageLoader2();
        imageLoader.setCallback(this);
        focusViewWidth = selectViewWidth  + Math.abs(FOCUSED_VIEW_PADDING) * 2;
        focusViewHeight = selectViewHeight + titleHeight + Math.abs(FOCUSED_VIEW_PADDING) * 2;
        for (int i = 0; i < totalViewNum; i++) {
            final SeekPreView view = new SeekPreView(context);
            LinearLayout.LayoutParams layoutParams;
            if (i == selectPos) {
                focusPreview = view;
                view.setBackgroundResource(R.drawable.player_seekbar_preview_focus);
                layoutParams = new LayoutParams(focusViewWidth, focusViewHeight);
                // With 47 added to each side of the focus child, these negative margins cancel the
                // extra width in the row, and the bottom margin lets the frame reach below the
                // row.
                layoutParams.leftMargin -= Math.abs(FOCUSED_VIEW_PADDING);
                layoutParams.rightMargin -= Math.abs(FOCUSED_VIEW_PADDING);
                layoutParams.bottomMargin -= Math.abs(FOCUSED_VIEW_PADDING);
                view.setWidth(selectViewWidth);
                view.setHeight(selectViewHeight);
                view.setTitleHeight(titleHeight);
                view.setSelectView(true);
                view.setBgBitmap(selectDefaultDrawable);
                view.initView();
            } else {
                view.setWidth(normalViewWidth);
                view.setHeight(normalViewHeight);
                layoutParams = new LayoutParams(normalViewWidth, normalViewHeight);
                view.setBgBitmap(normalDefaultDrawable);
                view.initView();
            }
            // The first child gets only a right half-padding and the last only a left one, while
            // the others get both, so adjacent children end up exactly viewPadding apart.
            if(i == 0) {
                layoutParams.rightMargin += viewPadding/2;
            } else if(i == totalViewNum - 1){
                layoutParams.leftMargin += viewPadding/2;
            } else {
                layoutParams.leftMargin += viewPadding/2;
                layoutParams.rightMargin += viewPadding/2;
            }
            addView(view, layoutParams);
        }
    }

    public void setViewPadding(int viewPadding) {
        this.viewPadding = viewPadding;
    }

    public void setSelectViewWidth(int selectViewWidth) {
        this.selectViewWidth = selectViewWidth;
    }


    public void setSelectViewHeight(int selectViewHeight) {
        this.selectViewHeight = selectViewHeight;
    }

    public void setSeekBarLeftMargin(int seekBarLeftMargin) {
        this.seekBarLeftMargin = seekBarLeftMargin;
    }

    public void setNormalViewHeight(int normalViewHeight) {
        this.normalViewHeight = normalViewHeight;
    }

    public void setNormalViewWidth(int normalViewWidth) {
        this.normalViewWidth = normalViewWidth;
    }

    public void setSelectDefalutDrawable(Bitmap defalutDrawable) {
        this.selectDefaultDrawable = defalutDrawable;
    }

    public void setNormalDefalutDrawable(Bitmap defalutDrawable) {
        this.normalDefaultDrawable = defalutDrawable;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }


    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
    }

    public void setTotalViewNum(int totalViewNum) {
        this.totalViewNum = totalViewNum;
    }

    public void setImageSpace(int imageSpace) {
        this.imageSpace = imageSpace;
    }

    //单位是毫秒
    public void setLoadCacheDuration(int loadCacheDuration) {
        this.loadCacheDuration = loadCacheDuration;
    }

    //单位是毫秒
    public void setLoadImageDelay(int loadImageDelay) {
        this.loadImageDelay = loadImageDelay;
    }

    /**
     * 同步更新UI
     * 根据当前进度和最大进度修改每一个小格子的 背景图
     * 背景图的地址都是一样，不过起始点不一样
     * @param progressDistance 滑道偏移量
     * @param progress 要更新的当前进度
     * @param maxProgress 最大进度
     */
    public void drawView(int progressDistance, int progress, int maxProgress) {
        LogUtils.d(TAG, "drawView progressDistance=", progressDistance, 
                " progress=", progress, " maxProgress=", maxProgress);
        // Integer division: progress 57 with imageSpace 10 gives thumbnail index 5.
        int position = progress / imageSpace;

        lastImagePosition = maxProgress / imageSpace;

        int leftViewNum, rightViewNum;
        // Full row width. With 11 children, normal width 201, focus width 335 and padding 12, this
        // is 2010 + 335 + 120 = 2465.
        int totalViewWidth = normalViewWidth * (totalViewNum - 1) + focusViewWidth + viewPadding * (totalViewNum - 1);

        // Left-edge case: the thumb x (seekBarLeftMargin + progressDistance) is too close to the
        // screen's left edge to fit a neighbour. No left neighbours are shown, and the margin
        // becomes a fixed offset that does not follow the thumb.
        if (progressDistance + seekBarLeftMargin <= viewPadding + (focusViewWidth / 2) - Math.abs(FOCUSED_VIEW_PADDING)) {
            //最左边
            leftViewNum = 0;
            rightViewNum = totalViewNum - selectPos - 1;
            progressDistance = -(totalViewWidth/2 - focusViewWidth /2 - viewPadding);
        } else if(ResourceUtil.getScreenWidth() - (seekBarLeftMargin + progressDistance) <=  + viewPadding + (focusViewWidth /2) - Math.abs(FOCUSED_VIEW_PADDING)){
            //最右边
            leftViewNum = selectPos;
            // Right-edge case: the thumb is within half a focus width of the screen's right edge,
            // so no right neighbours are shown while the margin still tracks the thumb.
            rightViewNum = 0;
            progressDistance = - (totalViewWidth/2 - (progressDistance + seekBarLeftMargin));
        } else {
            // Middle case: counts how many normal slots (width plus padding) fit left of the focus
            // view, rounding a partial slot up. With thumb x 565, focus width 335 and padding 12,
            // leftNum is 386, and a 213-pixel slot gives 1 remainder 173, so 2.
            int leftNum = seekBarLeftMargin + progressDistance - focusViewWidth / 2 - viewPadding;
            int leftItemNum = leftNum/ (normalViewWidth + viewPadding);
            if(leftNum % (normalViewWidth + viewPadding) != 0) {
                leftItemNum = leftItemNum + 1;
            }

            int right = ResourceUtil.getScreenWidth() - (progressDistance + seekBarLeftMargin) - focusViewWidth / 2 - viewPadding;
            int rightItemNum = right / (normalViewWidth + viewPadding);
            if(right % (normalViewWidth + viewPadding) != 0) {
                rightItemNum = rightItemNum + 1;
            }

            // The left count is capped at selectPos because only that many children exist left of
            // the focus. The right count is not capped here; children past the end simply stay
            // shown.
            leftViewNum = Math.min(leftItemNum, selectPos);
            rightViewNum = rightItemNum;
            progressDistance = - (totalViewWidth/2 - (progressDistance + seekBarLeftMargin + Math.abs(FOCUSED_VIEW_PADDING)));
        }

        // No thumbnail before index 0 or after the last one: position 2 limits the left count to
        // 2, and maxProgress 100 with position 8 limits the right count to 2.
        if(position < leftViewNum) {
            leftViewNum = position;
        }

        if(maxProgress / imageSpace - position < rightViewNum) {
            rightViewNum = maxProgress / imageSpace - position;
        }

        // The cast requires the parent to be a RelativeLayout; under any other parent this throws.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.leftMargin = progressDistance;
        setLayoutParams(params);
        changeViewStatus(leftViewNum, rightViewNum, position);

        // changeViewStatus may load at once (throttled), and scheduleImageLoad queues a delayed
        // pass that fills whatever is still missing.
        scheduleImageLoad(leftViewNum, rightViewNum, position);
    }

    //根据loadCacheDuration选择是否不需要重新加载
    private void changeViewStatus(int leftViewNum, int rightViewNum, int position) {
        long timeNow = System.currentTimeMillis();
        LogUtils.d(TAG, "changeViewStatus leftViewNum=", leftViewNum, "rightViewNum",
                rightViewNum, " mLoadCacheDuration=", loadCacheDuration, " position=", position);
        boolean isShouldLoad = true;
        // Example: with a window of 100 and a load at t=1000, a call at 1050 loads nothing and
        // keeps lastLoadTime at 1000, so a call at 1101 loads again.
        if(lastLoadTime == 0 || loadCacheDuration == 0 || timeNow - lastLoadTime > loadCacheDuration) {
            lastLoadTime = timeNow;
        } else {
            isShouldLoad = false;
        }

        for(int i=0; i<totalViewNum; i++) {
            if(i == selectPos) {
                showView(selectPos, position, isShouldLoad, true);
            } else if(i < selectPos - leftViewNum || i > selectPos + rightViewNum) {
                hideView(i);
            } else {
                // The neighbour's index is offset from the focus index: focus index 20, selectPos
                // 5 and child 3 give 18.
                showView(i, position - (selectPos - i),
                        isShouldLoad, !isFocusPreviewShown);
            }
        }
    }

    /**
     * Clearing the bitmap leaves the view's stored index unchanged. The delayed pass also requires
     * a non-null bitmap before it skips a view, so a re-shown view gets reloaded there.
     */
    private void hideView(int i) {
        LogUtils.d(TAG, "hideView viewPos=" + i);
        View v = getChildAt(i);
        if(v != null) {
            v.setVisibility(INVISIBLE);
            if(v instanceof SeekPreView) {
                ((SeekPreView) v).setBitmap(null);
            }
        }
    }

    /**
     * Drops any pending delayed load and cancels loader work in progress; it does not change any
     * view's visibility.
     */
    public void hide() {
        LogUtils.d(TAG, "hide()");
        if(loadHandler != null) {
            loadHandler.removeCallbacksAndMessages(null);
        }
        if(imageLoader != null) {
            imageLoader.cancel();
        }
    }

    //延迟发送一个消息，加载可见范围内的图片
    private void scheduleImageLoad(int leftViewNum, int rightViewNum, int position) {
        // Each iteration empties the handler queue before sending, so at most one message is
        // pending after the call. A drawView call within loadImageDelay replaces that message, so
        // the delayed loads run only once the seek pauses.
        for(int i=0; i<totalViewNum; i++) {
            if(i < selectPos - leftViewNum && i > selectPos + rightViewNum) {
                continue;
            }
            LogUtils.d(TAG, "loadImageDelay leftViewNum=", leftViewNum, "rightViewNum",
                    rightViewNum, " mSelectPos=", selectPos, " position=", position);
            int viewStartPos = selectPos - leftViewNum;
            int viewEndPos = selectPos + rightViewNum;
            // Message.obtain leaves what at 0, which is the only value handleMessage acts on.
            Message message= Message.obtain();
            Bundle b = new Bundle();
            // These keys, including "selecctpos", must match the ones read in handleMessage
            // exactly; otherwise getInt returns 0.
            b.putInt("viewStartPos", viewStartPos);
            b.putInt("selecctpos", position);
            b.putInt("viewEndPos", viewEndPos);
            message.setData(b);
            loadHandler.removeCallbacksAndMessages(null);
            loadHandler.sendMessageDelayed(message, loadImageDelay);
        }
    }

    private class LoadHandler extends Handler {
        public LoadHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0) {
                Bundle bundle = msg.getData();
                int viewStartPos = bundle.getInt("viewStartPos");
                // This local shadows the field and holds the focus thumbnail index; the child
                // index of the focus is reached as SeekPreViewLayout.this.selectPos.
                int selectPos = bundle.getInt("selecctpos");
                int viewEndPos = bundle.getInt("viewEndPos");
                LogUtils.d(TAG, "handleMessage loadImageHandler ", " viewStartPos=", viewStartPos, " viewEndPos=", viewEndPos);
                int position = 0;
                View v = null;
                SeekPreView imageView = null;
                boolean hasSend = false;
                // The range is inclusive, and the first missing child ends the whole pass, not
                // just that index.
                for(int i=viewStartPos; i<=viewEndPos; i++) {
                    //有可能这个时间，view已经被释放了，这个时候，直接都不做，等待下次滑动
                    v = getChildAt(i);
                    if(v == null) {
                        return;
                    }
                    imageView = (SeekPreView) v;
                    position = selectPos;
                    // A view is skipped only if its stored index equals the focus thumbnail index
                    // and it already holds a bitmap.
                    hasSend = imageView.getPosition() == position && imageView.getBitmap() != null;
                    if(imageView != null && !hasSend) {
                        LogUtils.d(TAG, "handleMessage position=", position);
                        if(imageLoader != null) {
                            if(i != SeekPreViewLayout.this.selectPos) {
                                // Example: focus index 20, selectPos 5 and child 7 give index 22.
                                position = selectPos - (SeekPreViewLayout.this.selectPos - i);
                            }
                            // The index is stored before the request, so callBack can discard a
                            // result that arrives after this view has moved on.
                            imageView.setPosition(position);
                            // The final index uses lastBitmap whole, with the bottom tip hidden,
                            // instead of a loader request.
                            if(lastBitmap != null && position == lastImagePosition) {
                                imageView.hideBottomTipView();
                                imageView.setBitmapAndRect(lastBitmap, new Rect(0, 0, lastBitmap.getWidth(), lastBitmap.getHeight()));
                            } else {
                                imageLoader.loadBitmap(url, imageView, position, 0);
                                imageView.showBottomTipView();
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * isLoadCache carries the throttle decision from changeViewStatus. A false isViewVisible
     * leaves visibility as it is and does not hide the view.
     */
    private void showView(int viewPosition, int position, boolean isLoadCache, boolean isViewVisible) {
        LogUtils.d(TAG, "showView viewPos=", viewPosition, " drawablePos=", position, " isLoadCache=", isLoadCache);
        View v = getChildAt(viewPosition);
        SeekPreView imageView = (SeekPreView) v;
        // This branch returns early, so the final index never has its visibility changed here.
        if(position == lastImagePosition && lastBitmap != null) {
            imageView.setPosition(position);
            imageView.hideBottomTipView();
            imageView.setBitmapAndRect(lastBitmap, new Rect(0, 0, lastBitmap.getWidth(), lastBitmap.getHeight()));
            return;
        } else {
            imageView.showBottomTipView();
        }

        if(v != null) {
            // Same position already requested or shown, so no reload here; visibility is still
            // updated below.
            if(isLoadCache && imageView != null && imageView.getPosition() != position) {
                // The index is updated only when a load is requested. A throttled pass therefore
                // keeps the old index, and a later unthrottled pass still sees the mismatch and
                // loads.
                imageView.setPosition(position);
                if(imageLoader != null) {
                    if(viewPosition == selectPos) {
                        imageLoader.loadBitmap(url, imageView, position, 1);
                    } else {
                        imageLoader.loadBitmap(url, imageView, position, 1);
                    }
                }
            }
            if(isViewVisible) {
                v.setVisibility(VISIBLE);
            }
        }
    }


    /**
     * Used by later showView and handler passes; views already on screen are not updated by this
     * call.
     */
    public void setLastBitmap(Bitmap loadBitmap) {
        LogUtils.d(TAG, "set loadBitmap=" + loadBitmap);
        lastBitmap = loadBitmap;
    }

    //单独显示焦点框的时候，其他的框不显示
    public void showFocusPreviewSingly(boolean isShow, boolean isAnimation) {
        // Besides the animation below, this flag stops changeViewStatus from making neighbours
        // visible again.
        isFocusPreviewShown = isShow;
        int[] viewIndex = new int[2];
        // If the focus child is missing, viewIndex stays {0, 0}.
        getVisibleViewIndex(viewIndex);
        if(isShow) {
            for(int i=0; i< totalViewNum; i++) {
                if(i != selectPos) {
                    SeekPreView view = (SeekPreView) getChildAt(i);
                    if(view != null) {
                        final View bitmapView = view.getmBitmapView();
                        if(bitmapView == null) continue;
                        // Only children inside the on-screen range animate when isAnimation is
                        // true; every other child changes at once.
                        if(!isAnimation || !(i >= viewIndex[0]) || !(i <= viewIndex[1])) {
                            bitmapView.setVisibility(INVISIBLE);
                        } else {
                            AnimationUtil.bottomViewAnimation(bitmapView, false, 300, 0.5f, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Visibility changes only when the animation ends, so the view
                                    // stays in place while it plays.
                                    bitmapView.setVisibility(INVISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }
                }
            }
        } else {
            for(int i=0; i< totalViewNum; i++) {
                if(i != selectPos) {
                    SeekPreView view = (SeekPreView) getChildAt(i);
                    if(view != null) {
                        final View bitmapView = view.getmBitmapView();
                        if(bitmapView == null) continue;

                        if(!isAnimation || !(i >= viewIndex[0]) || !(i <= viewIndex[1])) {
                            bitmapView.setVisibility(VISIBLE);
                        } else {
                            AnimationUtil.bottomViewAnimation(bitmapView, true, 300, 0.5f, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    bitmapView.setVisibility(VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }
                }
            }
        }
    }

    //判断哪些View在屏幕内
    public void getVisibleViewIndex(int[] viewPos) {
        View v = getChildAt(selectPos);
        int[] location = new int[2];
        if (v != null) {
            v.getLocationOnScreen(location);
            // Counts the neighbour slots left of the focus on screen, rounding up. For example,
            // focus x 400, padding 12 and a 213-pixel slot give 435 / 213 = 2.04, ceiling 3, so
            // start = selectPos - 3.
            float itemNum = (float) (location[0] + Math.abs(FOCUSED_VIEW_PADDING) - viewPadding) / (normalViewWidth + viewPadding);
            int viewStartPos = selectPos - (int) Math.ceil(itemNum);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            // With a screen 1920 wide, x 400 and focus width 335, right is 1138; (1138 + 12) / 213
            // = 5.4, ceiling 6, so end = selectPos + 6.
            int right = screenWidth - location[0] - focusViewWidth - Math.abs(FOCUSED_VIEW_PADDING);
            itemNum = (float) (right + viewPadding) / ((normalViewWidth + viewPadding));

            int viewEndPos = selectPos + (int) Math.ceil(itemNum);

            // These results can fall outside 0..totalViewNum-1; callers only compare child indexes
            // against them. If the focus child is missing, the array is left untouched.
            viewPos[0] = viewStartPos;
            viewPos[1] = viewEndPos;
        }
    }

    /**
     * Left empty; this class acts on loaded bitmaps only in callBack.
     */
    @Override
    public void onLoadBitmapSuccess(String url, Bitmap bitmap) {

    }

    @Override
    public void onLoadBitmapFailed(String url, Exception e) {

    }

    @Override
    public void callBack(int position, SeekPreView imageView, int state, long loadStartTime, Bitmap bitmap) {
        LogUtils.d(TAG, "callBack position=", position, " imageView.getPosition()=", imageView.getPosition(),  " loadStatus=", state, "  startTime", loadStartTime);
        // Stale-result check: the view was asked for index 22 but has since been set to 23, so the
        // band is not applied.
        if(position == imageView.getPosition()) {
            imageView.setBitmapAndRect(bitmap, positionRects.get(position % 30));
        } else {
            LogUtils.d(TAG, "callBack imageView == null");
            // On a mismatch the view falls back to its default background instead of keeping an
            // old image.
            imageView.ShowBg();
        }
    }

    /**
     * Needs initView first, since it uses the context stored there and attaches to the focus
     * child, which must be a RelativeLayout. Without a focus child the text view is created but
     * never attached.
     */
    public void initProgressTimeView() {
        LogUtils.d(TAG, "initProgressTimeView");
        progressTimeView = new TextView(context);

        progressTimeView.setTextColor(context.getResources().getColor(android.R.color.white));
        progressTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_22dp));
        progressTimeView.setTextColor(Color.parseColor("#F8F8F8"));
        progressTimeView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        progressTimeView.setIncludeFontPadding(false);
        progressTimeView.setBackgroundResource(R.drawable.seek_preview_time_bg);
        progressTimeView.setVisibility(VISIBLE);
        RelativeLayout view = (RelativeLayout) getChildAt(selectPos);
        if(view != null){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_108dp),
                    ResourceUtil.getDimen(R.dimen.dimen_30dp));
            layoutParams.setMargins(0, 0, 0, (int) context.getResources().getDimension(R.dimen.dimen_10dp));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            view.addView(progressTimeView, layoutParams);
        }
    }

    /**
     * Has no effect until initProgressTimeView has created the text view.
     */
    public void setProgressTime(String time) {
        LogUtils.d(TAG, "loadImages setProgressTime  time=", time);
        if(progressTimeView != null) {
            progressTimeView.setText(time);
        }
    }

    /**
     * Only stores the URL for later load requests; it does not trigger a reload.
     */
    public void setUrl(String url) {
        LogUtils.d(TAG, "setUrl url=" + url);
        if(!this.url.equals(url)) {
            this.url = url;
        }
    }

    public void showFocusPreviewTitle(String title) {
        if(focusPreview != null) {
            focusPreview.showTitleView(title);
        }
    }

    public void hideFocusPreviewTitle() {
        if(focusPreview != null) {
            focusPreview.hideTitleView();
        }
    }

    public void showBottomTipView(Spanned s) {
        if(focusPreview != null) {
            focusPreview.showBottomTipView(s);
        }
    }

    public void hideBottomTipView() {
        if(focusPreview != null) {
            focusPreview.hideBottomTipView();
        }
    }

    /**
     * Requires initView to have filled every index, because a null child would throw on release().
     */
    public void release(){
        SeekPreView view;
        for(int i=0; i< totalViewNum ; i++){
            view = (SeekPreView)getChildAt(i);
            view.release();
        }
    }

    /**
     * A zero size or a null bitmap means unset, and build replaces it with a dimension or drawable
     * resource.
     */
    public static class Builder {
        private int selectPos = 5;
        private int totalViewNum = 11;
        private int imageSpace = 10;
        /**
         * These defaults of 100 ms and 200 ms replace the layout's own 0 and 300 whenever the
         * Builder is used.
         */
        private int loadCacheDuration = 100;
        private int loadImageDelay = 200;
        private int normalViewWidth;
        private int normalViewHeight;
        private int selectViewWidth;
        private int selectViewHeight;
        private int seekBarLeftMargin;
        private int viewPadding;
        private Bitmap selectDefaultDrawable;
        private Bitmap normalDefaultDrawable;
        /**
         * Defaults to 80, so the dimen_86dp fallback is used only when 0 is set explicitly.
         */
        private int titleHeight = 80;

        public Builder() {

        }
        //设置大图和小图的距离
        public Builder setViewPadding2(int padding) {
            viewPadding = padding;
            return this;
        }

        public Builder setNormalViewWidth2(int width) {
            normalViewWidth = width;
            return this;
        }

        public Builder setNormalViewHeight2(int height) {
            normalViewHeight = height;
            return this;
        }

        public Builder setTitleHeight2(int height) {
            this.titleHeight = height;
            return this;
        }


        public Builder setSelectViewWidth2(int width) {
            this.selectViewWidth = width;
            return this;
        }

        public Builder setSelectViewHeight2(int height) {
            selectViewHeight = height;
            return this;
        }

        public Builder setSelectDefaultDrawable(Bitmap selectDefaultDrawable) {
            this.selectDefaultDrawable = selectDefaultDrawable;
            return this;
        }

        public Builder setNormalDefaultDrawable(Bitmap normalDefaultDrawable) {
            this.normalDefaultDrawable = normalDefaultDrawable;
            return this;
        }

        public Builder setSelectPos2(int selectPos) {
            this.selectPos = selectPos;
            return this;
        }

        public Builder setTotalViewNum2(int totalViewNum) {
            this.totalViewNum = totalViewNum;
            return this;
        }

        public Builder setImageSpace2(int imageSpace) {
            this.imageSpace = imageSpace;
            return this;
        }

        //单位为毫秒
        public Builder setLoadCacheDuration2(int loadCacheDuration) {
            this.loadCacheDuration = loadCacheDuration;
            return this;
        }

        //单位为毫秒
        public Builder setLoadImageDelay2(int delay) {
            loadImageDelay = delay;
            return this;
        }

        public Builder setSeekBarLeftMargin2(int margin) {
            this.seekBarLeftMargin = margin;
            return this;
        }

        public SeekPreViewLayout build(Context context) {
            SeekPreViewLayout layout = new SeekPreViewLayout(context);
            if(normalViewWidth != 0) {
                layout.setNormalViewWidth(normalViewWidth);
            } else {
                layout.setNormalViewWidth(ResourceUtil.getDimen(R.dimen.dimen_201dp));
            }

            if(normalViewHeight != 0) {
                layout.setNormalViewHeight(normalViewHeight);
            } else {
                layout.setNormalViewHeight(ResourceUtil.getDimen(R.dimen.dimen_112dp));
            }

            if(selectViewHeight != 0) {
                layout.setSelectViewHeight(selectViewHeight);
            } else {
                layout.setSelectViewHeight(ResourceUtil.getDimen(R.dimen.dimen_135dp));
            }

            if(selectViewWidth != 0) {
                layout.setSelectViewWidth(selectViewWidth);
            } else {
                layout.setSelectViewWidth(ResourceUtil.getDimen(R.dimen.dimen_241dp));
            }

            if(seekBarLeftMargin != 0) {
                layout.setSeekBarLeftMargin(seekBarLeftMargin);
            } else {
                layout.setSeekBarLeftMargin(ResourceUtil.getDimen(R.dimen.dimen_65dp));
            }

            if(viewPadding != 0) {
                layout.setViewPadding(viewPadding);
            } else {
                layout.setViewPadding(ResourceUtil.getDimen(R.dimen.dimen_12dp));
            }

            if(normalDefaultDrawable != null) {
                layout.setNormalDefalutDrawable(normalDefaultDrawable);
            } else {
                layout.setNormalDefalutDrawable(ResourceUtil.getBitmap(R.drawable.bg_image));
            }

            if(selectDefaultDrawable != null) {
                layout.setSelectDefalutDrawable(selectDefaultDrawable);
            } else {
                layout.setSelectDefalutDrawable(ResourceUtil.getBitmap(R.drawable.bg_image));
            }

            if(titleHeight != 0) {
                layout.setTitleHeight(titleHeight);
            } else {
                layout.setTitleHeight(ResourceUtil.getDimen(R.dimen.dimen_86dp));
            }

            // These are copied as given with no fallback, so imageSpace 0 would break drawView.
            layout.setSelectPos(selectPos);
            layout.setImageSpace(imageSpace);
            layout.setTotalViewNum(totalViewNum);
            layout.setLoadCacheDuration(loadCacheDuration);
            layout.setLoadImageDelay(loadImageDelay);
            // Runs last so that the children are created from the final values of every setter
            // above.
            layout.initView(context);
            return layout;
        }
    }
}
