/*
 * A focusable, clickable tile that layers an image and a title text over an optional gradient
 * background. Callers fill it through the setters and choose where a click leads through
 * setDataType. Every constructor resets dataType to 0 and calls initView, which builds both
 * children and registers the tile as its own click listener. A click therefore does nothing until
 * dataType is set to 1 or 2. Focus changes are logged and handed to SportsStyles.applyFocusStyle
 * to restyle the tile.
 */
package com.norlelor.video.app.epg.home.component.sports.newlive.customview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawableFactory;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.app.epg.home.component.layout.SportsStyles;
import com.norlelor.video.app.epg.home.pingback2.PingbackHelper;

public class IconView extends FrameLayout implements View.OnClickListener {
    private Context context;
    /**
     * Selects the click target: 1 opens the schedule route, 2 opens the data-rank route, and any
     * other value makes clicks no-ops.
     */
    private int dataType;
    private ImageView imageView;
    private TextView titleView;

    public IconView(Context context) {
        super(context);
        this.dataType = 0;
        this.context = context;
        initView();
    }

    /**
     * Builds the route path through ARouter and starts it from this view's context, with no extras
     * attached.
     */
    private void navigate(String route) {
        ARouter.getInstance().build(route).navigation(getContext());
    }

    public void initView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Blocking descendant focus makes the tile itself the only focus target, so focus styling
        // and clicks land on IconView rather than on its image or text.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        ImageView imageView = new ImageView(this.context);
        this.imageView = imageView;
        imageView.setLayoutParams(SportsStyles.createFrameLayoutParams(-1, -1, 0, 0, 0, 0, 0));
        // The image is added before the title so that it is drawn underneath the text.
        addView(this.imageView);
        TextView createTextView = SportsStyles.createTextView(this.context, SportsStyles.createFrameLayoutParams(-2, -2, 0, 0, 0, 0, 17), "", null, 40, Color.parseColor("#FFFFFF"));
        this.titleView = createTextView;
        addView(createTextView);
        setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Cases 1 and 2 each send a tab-click pingback with their own label and an empty id, then
        // navigate; every other value returns without effect.
        int i = this.dataType;
        if (i != 1) {
            if (i == 2) {
                PingbackHelper.sendTabClickPingBack("card_最新直播（比赛数据）", "比赛数据", "17", "");
                navigate("/xassports/dataRank");
                return;
            }
            return;
        }
        PingbackHelper.sendTabClickPingBack("card_最新直播（所有赛程）", "所有赛程", "17", "");
        navigate("/xassports/schedule");
    }

    @Override // android.view.View
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        LogUtils.d(SportsStyles.moduleName, "onFocusChanged: gaiFocus=", Boolean.valueOf(gainFocus), " direction=", Integer.valueOf(direction));
        SportsStyles.applyFocusStyle(this, gainFocus);
    }

    public void setBackgroundColor(String startColor, String endColor, int cornerRadius) {
        // A null or empty start or end colour leaves the current background unchanged; a non-empty
        // string that Color.parseColor cannot read throws IllegalArgumentException.
        if (TextUtils.isEmpty(startColor) || TextUtils.isEmpty(endColor)) {
            return;
        }
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
        gradientDrawable.setCornerRadius(cornerRadius);
        // setBackground exists only from API 16, so older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(gradientDrawable);
        } else {
            setBackgroundDrawable(gradientDrawable);
        }
    }

    /**
     * Sets the image without rounding its corners; the overload that takes cornerRadius clips
     * them.
     */
    public void setBackgroundImageView(int resId) {
        this.imageView.setImageResource(resId);
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setTitleName(int resId) {
        this.titleView.setText(resId);
    }

    public void setBackgroundImageView(int resId, int cornerRadius) {
        // Decodes the full resource bitmap and wraps it, so the image corners are clipped to
        // radius cornerRadius in pixels.
        RoundedBitmapDrawable create = RoundedBitmapDrawableFactory.create(getResources(), BitmapFactory.decodeResource(getResources(), resId));
        create.setCornerRadius(cornerRadius);
        this.imageView.setImageDrawable(create);
    }

    public IconView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.dataType = 0;
        this.context = context;
        initView();
    }

    public IconView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.dataType = 0;
        this.context = context;
        initView();
    }
}
