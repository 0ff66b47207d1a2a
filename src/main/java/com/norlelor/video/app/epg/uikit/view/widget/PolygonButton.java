/*
 * Draws a fixed-shape polygon button with a centred label and switches between a flat unfocused
 * look and a gradient focused look. The constructor reads the label text from attributes, then
 * init() adds the child views before building the path and the paints. onDraw clips to the path,
 * fills it and strokes the outline with whatever colours the focus handlers last set.
 * onFocusChanged swaps those colours and scales the whole view, and onSizeChanged rebuilds the
 * gradient for the new width. isFocusState guards both state switches, so repeated focus events do
 * no extra work.
 */
package com.norlelor.video.app.epg.uikit.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多边形 Button
 * <p>
 * 背景及边框在 {@link PolygonButton#onDraw(Canvas)} 中根据不同状态动态绘制轮廓及填充效果
 * 内部 Text 为 {@link TextView} ，根据不同状态动态变更颜色
 */
public class PolygonButton extends FrameLayout {
    private static final String TAG = "PolygonButton";

    /**
     * 焦点态背景渐变起始色
     */
    @ColorInt
    private int shaderStartColor = ResourceUtil.getColor(R.color.color_epg_bi_tab_feedback_shader_start);
    /**
     * 焦点态背景渐变终止色
     */
    @ColorInt
    private int shaderEndColor = ResourceUtil.getColor(R.color.color_epg_bi_tab_feedback_shader_end);
    /**
     * 按钮背景色
     */
    @ColorInt
    private int btnBgColor = ResourceUtil.getColor(R.color.color_epg_bi_tab_feedback_btn_bg);
    /**
     * 边框颜色，用于非焦点状态
     */
    @ColorInt
    private int strokeNormalColor = ResourceUtil.getColor(R.color.color_epg_bi_tab_feedback_txt_normal);
    /**
     * 边框颜色，用于焦点状态
     */
    @ColorInt
    private int strokeFocusedColor = ResourceUtil.getColor(R.color.color_epg_bi_tab_feedback_txt_focused);
    /**
     * 非焦点时文字颜色
     */
    @ColorInt
    protected int normalTxtColor = ResourceUtil.getColor(R.color.color_epg_bi_tab_feedback_txt_normal);
    /**
     * 焦点状态文字颜色，用于焦点状态，textView 作为 child 叠在最上面，颜色应为纯色
     */
    @ColorInt
    private int focusedTxtColor = ResourceUtil.getColor(R.color.color_epg_bi_tab_feedback_txt_focused);

    /**
     * 边框及填充内容绘制 Path
     */
    private Path polygonPath;
    /**
     * 边框绘制
     */
    private Paint strokePaint;
    /**
     * 背景填充
     */
    private Paint fillPaint;
    // 焦点状态 shader 背景
    private Shader gradientShader;
    /**
     * 当前是否是焦点态
     */
    private boolean isFocusState = false;

    /**
     * 以左上角为原点，构建按钮轮廓的多边形路径
     */
    private void buildPolygonPath() {
        // The outline is fixed in dp and does not follow the view size. It is 146 dp wide with 7
        // dp chamfers on all four corners, and its main body runs down to y 44 dp. A tab along the
        // bottom between x 52 and 94 dp drops to 47 dp. Traced: start at (7,0), chamfer to (0,7),
        // go down to (0,37), chamfer to (7,44), run along to (52,44), slope down to the flat tab
        // from (54,47) to (92,47), slope back up to (94,44), continue to (139,44), go up the right
        // side, and close back to (7,0).
        polygonPath = new Path();
        List<PointF> points = new ArrayList<>();
        //按钮左侧切割成斜面
        points.add(new PointF(ResourceUtil.getDimen(R.dimen.dimen_7dp), 0f));
        points.add(new PointF(0f, ResourceUtil.getDimen(R.dimen.dimen_7dp)));
        points.add(new PointF(0f, ResourceUtil.getDimen(R.dimen.dimen_37dp)));
        points.add(new PointF(ResourceUtil.getDimen(R.dimen.dimen_7dp), ResourceUtil.getDimen(R.dimen.dimen_44dp)));
        //按钮下方凸起部分绘制
        points.add(new PointF(ResourceUtil.getDimen(R.dimen.dimen_52dp), ResourceUtil.getDimen(R.dimen.dimen_44dp)));
        points.add(new PointF(ResourceUtil.getDimen(R.dimen.dimen_54dp), ResourceUtil.getDimen(R.dimen.dimen_47dp)));
        points.add(new PointF(ResourceUtil.getDimen(R.dimen.dimen_92dp), ResourceUtil.getDimen(R.dimen.dimen_47dp)));
        points.add(new PointF(ResourceUtil.getDimen(R.dimen.dimen_94dp), ResourceUtil.getDimen(R.dimen.dimen_44dp)));
        //按钮右侧切割成斜面
        points.add(new PointF(ResourceUtil.getDimen(R.dimen.dimen_139dp), ResourceUtil.getDimen(R.dimen.dimen_44dp)));
        points.add(new PointF(ResourceUtil.getDimen(R.dimen.dimen_146dp), ResourceUtil.getDimen(R.dimen.dimen_37dp)));
        points.add(new PointF(ResourceUtil.getDimen(R.dimen.dimen_146dp), ResourceUtil.getDimen(R.dimen.dimen_7dp)));
        points.add(new PointF(ResourceUtil.getDimen(R.dimen.dimen_139dp), 0f));
        // The first point starts the contour, each later point adds a straight edge, and close()
        // joins the last point back to the first.
        for (int i = 0; i < points.size(); i++) {
            PointF point = points.get(i);
            if (i == 0) {
                polygonPath.moveTo(point.x, point.y);
            } else {
                polygonPath.lineTo(point.x, point.y);
            }
        }
        polygonPath.close();
    }

    @Nullable
    private String text;

    public PolygonButton(Context context) {
        this(context, null);
    }

    public PolygonButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolygonButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.norlelor.video.app.epg.R.styleable.PolygonButton);
        // Index 0 is the first attribute of the PolygonButton styleable. text stays null when that
        // attribute is not given.
        text = typedArray.getString(0);
        typedArray.recycle();
        // init() calls the overridable addChildView, so a subclass override runs before that
        // subclass's own constructor body.
        init();
    }

    private void initView() {
        // 设置 trigger onDraw()
        setWillNotDraw(false);
        setFocusable(true);
        buildPolygonPath();
        // The stroke starts in the unfocused colour and is 2 dp wide, centred on the path.
        strokePaint = new Paint();
        strokePaint.setColor(strokeNormalColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ResourceUtil.getDimen(R.dimen.dimen_2dp));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(btnBgColor);

        LogUtils.d(TAG, "getLayerType", getLayerType());
        // Path clipping is not supported on hardware-accelerated canvases before API 18, so older
        // versions render this view in a software layer; newer versions use a hardware layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Switches the label, the stroke and the fill to the focused look and redraws. The flag is set
     * last, so the early return only skips repeated calls.
     */
    private void setFocusState() {
        LogUtils.d(TAG, "setFocusState, getWidth:", getWidth());
        if (isFocusState) {
            return;
        }
        tvNormal.setTextColor(focusedTxtColor);

        strokePaint.setColor(strokeFocusedColor);
        fillPaint.setColor(shaderEndColor);

        // The gradient spans the width at first focus and is then reused. It is rebuilt when the
        // size changes, so a focus that arrives before layout gets the real width afterwards.
        if (gradientShader == null) {
            // Spanning x from 0 to getWidth() puts shaderStartColor at the left edge and
            // shaderEndColor at the right; CLAMP extends the end colours beyond those points.
            gradientShader = new LinearGradient(
                    0, 0, getWidth(), 0,
                    shaderStartColor, shaderEndColor,
                    Shader.TileMode.CLAMP);
        }
        fillPaint.setShader(gradientShader);

        invalidate();

        isFocusState = true;
    }

    /**
     * 非焦点状态时恢复
     */
    private void setNormalState() {
        if (!isFocusState) {
            return;
        }
        LogUtils.d(TAG, "setNormalState");
        tvNormal.setTextColor(normalTxtColor);
        setNormalBg();
        isFocusState = false;
    }

    /**
     * The shader has to be cleared because it overrides the fill colour. Called from
     * setNormalState and from the animated subclass's startAnim, it changes only the paints, not
     * the label colour or isFocusState.
     */
    protected void setNormalBg() {
        strokePaint.setColor(strokeNormalColor);
        fillPaint.setShader(null);
        fillPaint.setColor(btnBgColor);
        invalidate();
    }

    /**
     * 用于显示传入的 Text
     */
    protected TextView tvNormal;

    protected void addChildView() {
        // The label is centred with a 3 dp bottom margin and a 24 dp text size given in pixels.
        // Children draw after onDraw, so the label sits above the painted background.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = ResourceUtil.getDimen(R.dimen.dimen_3dp);
        tvNormal = new TextView(getContext());
        tvNormal.setLayoutParams(layoutParams);
        tvNormal.setTextColor(normalTxtColor);
        tvNormal.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_24dp));
        tvNormal.setText(text);
        addView(tvNormal);
    }

    protected void init() {
        addChildView();
        initView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is null only before initView has run, so nothing is painted until then.
        if (polygonPath != null) {
            try {
                // Clipping to the path turns the full-rectangle fill below into the polygon shape.
                // It also clips the centred stroke so only its inner half shows.
                canvas.clipPath(polygonPath);
            } catch (Exception e) {
                // clipPath 失败时仅记录日志，继续绘制
                LogUtils.e(TAG, "clipPath failed, e == ", e.toString());
            }
            // If clipPath failed, this fill covers the whole view rectangle.
            canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
            canvas.drawPath(polygonPath, strokePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the shader makes setFocusState build a new gradient for the new width. The flag
        // is cleared first because setFocusState returns early while it is true. Example: focus
        // arrives at width 0, layout then gives 300 px, and the gradient is rebuilt to span 0 to
        // 300.
        gradientShader = null;
        if (isFocusState) {
            isFocusState = false;
            setFocusState();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        LogUtils.d(TAG, "onFocusChanged, gainFocus:", gainFocus, ", getWidth: ", getWidth());
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            setFocusState();
            // The whole view, children included, scales to 1.1 on focus and back to 1 on focus
            // loss through its property animator, starting from the current scale.
            animate().scaleX(1.1f).scaleY(1.1f).start();
        } else {
            setNormalState();
            animate().scaleX(1f).scaleY(1f).start();
        }
    }
}
