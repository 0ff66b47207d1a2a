/*
 * Draws AI recognition results as frame images laid over the video surface. initViews derives
 * width and height scales from the surface size versus the screen size, drops any old frames and
 * adds one ImageView per valid record, placed by margins from this layout's top-left corner.
 * showSelectView then makes the layout visible and shows only the frames stamped with the same
 * video millis as the given bean, giving the frame whose resId matches a selected drawable. hide
 * clears everything. showSelectView returns early until initViews has built at least one frame.
 */
package com.norlelor.video.player.feature.airecognize.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.ui.AIRecognizeGuideUtils;
import com.norlelor.video.player.feature.airecognize.utils.AIRecognizeAxisUtils;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AIRecognizeRectView extends RelativeLayout {
    private static final String TAG = "Player/Ui/AIRecognizeRectView";
    /**
     * Holds the same ImageViews that createRectViews adds as children, so showSelectView can walk
     * them and hide can clear them together with removeAllViews.
     */
    private List<View> rectViews = new ArrayList<>();//保存View，用于hide()移除
    private int screenWidth;
    private int screenHeight;

    private Context context;

    /**
     * Set in initViews as surface width divided by screen width, e.g. a 960 px wide surface on a
     * 1920 px screen gives 0.5; heightScale is the same for heights.
     */
    private float widthScale; //实际绘制的宽度与屏幕宽度的比值
    private float heightScale;

    public AIRecognizeRectView(Context context) {
        super(context);
        init(context);
    }

    public AIRecognizeRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AIRecognizeRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context ctx) {
        LogUtils.d(TAG, "init()");
        this.context = ctx;
        // RelativeLayout skips its own drawing by default; turning that off lets this view's draw
        // pass run.
        setWillNotDraw(false);
        // Read once here; initViews divides the surface size by these values to get the scales.
        screenWidth = DisplayUtils.getScreenWidth();
        screenHeight = DisplayUtils.getScreenHeight();
        //默认不可见
        setVisibility(GONE);
    }

    /**
     * 根据数据创建这些框
     *
     * @param records 传入的数据
     */
    private void createRectViews(List<RecognizeResultBean> records) {

        for (RecognizeResultBean resultBean : records) {

            // Skips null beans, axes that are not four values long, and axes whose third or fourth
            // value is 0, since those two later become the frame's width and height.
            if (resultBean != null && resultBean.getAxis() != null && resultBean.getAxis().length == 4 && resultBean.getAxis()[2] != 0 && resultBean.getAxis()[3] != 0) {
                LogUtils.d(TAG, "createRectViews Type=", resultBean.getType(), "; AbsAxis=", Arrays.toString(resultBean.getAxis()));

                int[] classIdAxisList = getActualAxis(resultBean);

                //根据矩形的宽高，给Rect设置不同的背景
                ImageView faceViewItem = new ImageView(context);
                // The untagged slot keeps the resId; showSelectView compares its toString with a
                // bean's resId to decide which frame gets the selected drawable.
                faceViewItem.setTag(resultBean.getResId());

                // 记录每一个框是什么时候显示的。
                faceViewItem.setTag(R.id.airecognize_result_video_pos, resultBean.getMillis());

                // Both scaled sides at least 58 pick the large frame drawable, otherwise the
                // normal one; e.g. a 40 by 100 frame gets the normal drawable.
                if (classIdAxisList[2] >= 58 && classIdAxisList[3] >= 58) {
                    faceViewItem.setImageResource(R.drawable.ai_recognize_rect_unselect);
                } else {
                    faceViewItem.setImageResource(R.drawable.ai_recognize_rect_normal_unselect);
                }

                faceViewItem.setScaleType(ImageView.ScaleType.FIT_XY);
                rectViews.add(faceViewItem);
                // Layout params are attached before addView so the child is measured and placed at
                // the computed margins on its first layout.
                setRectViewProperty3(faceViewItem, classIdAxisList);
                addView(faceViewItem);
            }
        }
    }

    /**
     * 获取实际绘制的坐标值
     */
    private int[] getActualAxis(RecognizeResultBean resultBean) {
        LogUtils.d(TAG, "getActAxis(): tmpData ", Arrays.toString(resultBean.getAxis()));
        // Index 0 and 1 of the result are used as left and top, 2 and 3 as width and height, each
        // multiplied by the matching scale and truncated to int; e.g. {100,200,300,400} at scales
        // 0.5 gives {50,100,150,200}.
        int[] absAxis = AIRecognizeAxisUtils.toAbsoluteRect(resultBean.getAxis());
        // 按 widthScale 和 heightScale 缩放到实际绘制区域
        int[] classIdAxisList = new int[4];
        classIdAxisList[0] = (int) (absAxis[0] * widthScale);
        classIdAxisList[1] = (int) (absAxis[1] * heightScale);
        classIdAxisList[2] = (int) (absAxis[2] * widthScale);
        classIdAxisList[3] = (int) (absAxis[3] * heightScale);
        // 非商品类型再做一次坐标转换
        if (!TextUtils.equals(resultBean.getResType(), "product")) {
            // Resources whose type is not "product" have the scaled rect passed through
            // getCenteredRect before use.
            classIdAxisList = AIRecognizeGuideUtils.getCenteredRect(classIdAxisList[0], classIdAxisList[1], classIdAxisList[2], classIdAxisList[3]);
        }
        return classIdAxisList;
    }

    /**
     * 隐藏所有框
     */
    public void hide() {
        // The layout is hidden even when there are no frames; children are only removed when the
        // list is non-empty.
        setVisibility(GONE);

        if (!rectViews.isEmpty()) {
            for (View child : rectViews) {
                // 将已有的都隐藏了。再应用
                child.setVisibility(GONE);
            }
            rectViews.clear();
            removeAllViews();
        }
    }

    /**
     * 传入数据和surface尺寸
     *
     * @param records    数据
     * @param svViewSize surface尺寸
     */
    public void initViews(List<RecognizeResultBean> records, int[] svViewSize) {

        // svViewSize must hold at least two values, width then height, and records must be
        // non-null since its size is logged before any check.
        int mGuideViewWidth = svViewSize[0];
        int mGuideViewHeight = svViewSize[1];

        LogUtils.d(TAG, "show mGuideViewWidth:", mGuideViewWidth, "; mGuideViewHeight:", mGuideViewHeight, "mSupplyViewWidth :", screenWidth, " mSupplyViewHeight:", screenHeight);
        LogUtils.d(TAG, "show list:", records.size());

        widthScale = (float) mGuideViewWidth / screenWidth;
        heightScale = (float) mGuideViewHeight / screenHeight;

        //清除框
        removeAllViews();
        // Removing the children and clearing the list together keeps rectViews in step with the
        // actual children.
        rectViews.clear();

        //创建所有的框
        createRectViews(records);
    }

    /**
     * 根据 bean 找对应的旧的 view 显示
     *
     * @param bean 数据
     */
    public void showSelectView(RecognizeResultBean bean) {
        LogUtils.d(TAG, "showSelectView(): bean:", bean);
        if (rectViews.isEmpty()) {
            return;
        }
        setVisibility(VISIBLE);
        long ctPos;
        // With a null bean the position is 0, so only frames stamped with millis 0 are shown, all
        // with unselected drawables.
        if (bean == null) {
            ctPos = 0;
        } else {
            ctPos = bean.getMillis();
        }

        for (View item : rectViews) {
            if (ctPos == (long) item.getTag(R.id.airecognize_result_video_pos)) {
                item.setVisibility(VISIBLE);
                //根据矩形的宽高，给Rect设置不同的背景
                int itemWidth;
                int itemHeight;
                // 尚未测量时按计算出的坐标取宽高
                if (item.getWidth() == 0) {
                    itemWidth = item.getLayoutParams().width;
                    itemHeight = item.getLayoutParams().height;
                } else {
                    itemWidth = item.getWidth();
                    itemHeight = item.getHeight();
                }

                //根据矩形的宽高，给Rect设置不同的背景
                if (bean == null || !TextUtils.equals(item.getTag().toString(), bean.getResId())) {
                    //宽或高为0的也使用大框背景
                    if ((itemWidth >= 58 && itemHeight >= 58) || itemWidth == 0 || itemHeight == 0) {
                        ((ImageView) item).setImageResource(R.drawable.ai_recognize_rect_unselect);
                    } else {
                        ((ImageView) item).setImageResource(R.drawable.ai_recognize_rect_normal_unselect);
                    }
                } else {
                    //宽或高为0的也使用大框背景
                    if ((itemWidth >= 58 && itemHeight >= 58) || itemWidth == 0 || itemHeight == 0) {
                        ((ImageView) item).setImageResource(R.drawable.ai_recognize_rect_select);
                    } else {
                        ((ImageView) item).setImageResource(R.drawable.ai_recognize_rect_normal_select);
                    }
                }

            } else {
                // Frames from other video positions stay attached but are hidden until a bean with
                // their millis arrives.
                item.setVisibility(GONE);
            }
        }
    }

    /**
     * 根据Rect获取从surfaceview 左上角 进行绘画的偏移量
     *
     * @param faceAbs 相对surfaceview 的Rect位置
     */
    private void setRectViewProperty3(View faceViewItem, int[] faceAbs) {
        LogUtils.d(TAG, "setRectViewProperty(): faceAbs:", Arrays.toString(faceAbs));
        // Width and height come from faceAbs[2] and faceAbs[3]; copying through MarginLayoutParams
        // lets left and top margins be set to faceAbs[0] and faceAbs[1] before wrapping back into
        // RelativeLayout params.
        RelativeLayout.LayoutParams rectOldLp = new RelativeLayout.LayoutParams(faceAbs[2], faceAbs[3]);
        ViewGroup.MarginLayoutParams rectLp = new ViewGroup.MarginLayoutParams(rectOldLp);
        rectLp.setMargins(faceAbs[0], faceAbs[1], 0, 0);
        faceViewItem.setLayoutParams(new RelativeLayout.LayoutParams(rectLp));

    }
}
