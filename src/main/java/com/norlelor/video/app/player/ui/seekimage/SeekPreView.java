/*
 * Hosts one SeekPreBitmapView and passes size, position, select mode and bitmap calls through to
 * it. Callers set select mode and sizes, then call initView to add the child with matching layout
 * params. In select mode the child gets a 47-wide border on every side and sits below a title
 * strip. showTitleView and showBottomTipView then lazily add text views placed by bottom margins
 * around that frame, while in plain mode those calls do nothing.
 */
package com.norlelor.video.app.player.ui.seekimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class SeekPreView extends RelativeLayout {
    /**
     * The hash code in hex tells instances apart in the log.
     */
    private final String logTag = "Player/Ui/SeekPreView111" + Integer.toHexString(hashCode());
    private Context context;

    private TextView bottomTipView, titleView;
    private SeekPreBitmapView bitmapView;

    private int position = -1;
    private int width = 220;
    private int height = 124;
    private int titleHeight = 86;

    private boolean selectView = false;

    /**
     * Read once when the class loads and shared by all instances; used as pixel sizes.
     */
    private static final int bottomTipTextSize = ResourceUtil.getDimen(R.dimen.dimen_20sp);
    private static final int bottomTipHeight = ResourceUtil.getDimen(R.dimen.dimen_47dp);
    private static final int titleTextSize = ResourceUtil.getDimen(R.dimen.dimen_19sp);
    private static final int titlePaddingLeft = ResourceUtil.getDimen(R.dimen.dimen_5dp);
    private static final int titlePaddingTop = ResourceUtil.getDimen(R.dimen.dimen_5dp);
    private static final int titleGap = 10;

    public SeekPreView(Context context) {
        this(context, null);
	}

    public SeekPreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
	}

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SeekPreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        createBitmapView();
	}

    public SeekPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        createBitmapView();
    }

    /**
     * Runs in every constructor, so bitmapView is set before any other method is called; the child
     * is added to this layout only by initView.
     */
    private void createBitmapView() {
        bitmapView = new SeekPreBitmapView(this.context);
    }

    public void ShowBg() {
        if (null != bitmapView) {
            bitmapView.ShowBg();
        }
    }

    public Bitmap getBitmap() {
        if (null != bitmapView) {
            return bitmapView.getBitmap();
		}
        return null;
	}

    public long getPosition() {
        return position;
	}

    public View getmBitmapView() {
        return bitmapView;
	}

    public void hideBottomTipView() {
        if (!selectView) {
            return;
		}
        if (null != bottomTipView) {
            bottomTipView.setVisibility(View.GONE);
		}
	}

    public void hideTitleView() {
        if (!selectView) {
            return;
		}
        if (null != titleView) {
            titleView.setVisibility(View.GONE);
		}
	}

    /**
     * Reads selectView, width, height and titleHeight, so those setters must run first; later
     * changes to them do not update these params.
     */
    public void initView() {
        LayoutParams params;
		if (selectView) {
            // Example with 220 x 124 and titleHeight 86: the child is 314 x 218 and starts 86
            // below the top, so its inset drawing rectangle spans 133 to 257 vertically.
            params = new LayoutParams(width + Math.abs(-47) * 2, height + Math.abs(-47) * 2);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = titleHeight;
            // Detaching first lets initView run again without adding a view that already has a
            // parent, which ViewGroup.addView rejects.
            if (bitmapView.getParent() != null) {
                ((ViewGroup) bitmapView.getParent()).removeView(bitmapView);
			}
            addView(bitmapView, params);
            // This empty view spans the title strip plus the child, 314 x 304 in the example,
            // giving the content height that the bottom-aligned title and tip margins below are
            // computed against.
            addView(new View(context), new LayoutParams(width + Math.abs(-47) * 2, height + Math.abs(-47) * 2 + titleHeight));
		} else {
            params = new LayoutParams(width, height);
            addView(bitmapView, params);
		}
	}

    public void release() {
        if (null != bitmapView) {
            bitmapView.release();
		}
	}

    /**
     * Applies the resource to the child instead of to this layout.
     */
    @Override
    public void setBackgroundResource(int resourceId) {
        if (null != bitmapView) {
            bitmapView.setBackgroundResource(resourceId);
		}
	}

    public void setBgBitmap(Bitmap bgBitmap) {
        if (null != bitmapView) {
            bitmapView.setBgBitmap(bgBitmap);
		}
	}

    public void setBitmap(Bitmap bitmap) {
        if (null != bitmapView) {
            bitmapView.setBitmap(bitmap);
		}
	}

    public void setBitmapAndRect(Bitmap bitmap, Rect rect) {
        if (null != bitmapView) {
            bitmapView.setBitmapAndRect(bitmap, rect);
		}
	}

    public void setBitmapHeight(final int height) {
	}

    public void setBitmapWidth(final int width) {
	}

    public void setHeight(int height) {
        this.height = height;
        if (null != bitmapView) {
            bitmapView.setHeight(height);
		}
	}

    /**
     * Forwards only on change, and the child then drops its current frame bitmap.
     */
    public void setPosition(int position) {
        if (this.position != position) {
            this.position = position;
            if (null != bitmapView) {
                bitmapView.setPosition(position);
			}
		}
	}

    public void setSelectView(boolean selectView) {
        this.selectView = selectView;
        LogUtils.d(logTag, "selectView = ", selectView);
        if (null != bitmapView) {
            bitmapView.setSelectView(selectView);
		}
	}

    public void setTitleHeight(int height) {
        titleHeight = height;
	}

    /**
     * Like setHeight, this updates the child and the sizes used by views created later; views
     * already added keep their params.
     */
    public void setWidth(int width) {
        this.width = width;
        if (null != bitmapView) {
            bitmapView.setWidth(width);
		}
	}

    /**
     * Aligned to the bottom with margin 47: the 304-high content in the example puts the tip's
     * bottom at 257, the bottom edge of the drawn frame, so the tip covers the lower part of the
     * frame.
     */
    private void createBottomTipView() {
        bottomTipView = new TextView(context);
        bottomTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTipTextSize);
        bottomTipView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.player_aiseek_bottom_tip_bg));
        bottomTipView.setTextColor(ResourceUtil.getColor(R.color.player_aiseek_preview_color));
        bottomTipView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(width, bottomTipHeight);
        params.bottomMargin = Math.abs(-47);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(bottomTipView, params);
	}

    /**
     * Shows the tip with whatever text it last had, or empty text if it is created here.
     */
    public void showBottomTipView() {
        if (!selectView) {
            return;
		}
        if (null == bottomTipView) {
            createBottomTipView();
		}
        bottomTipView.setVisibility(View.VISIBLE);
	}

    /**
     * Does nothing outside select mode; the view and its params are made on the first call, and
     * later calls only change text and visibility.
     */
    public void showTitleView(String title) {
        if (!selectView) {
            return;
		}
        if (null == titleView) {
            titleView = new TextView(context);
            titleView.setText(title);
            titleView.setMaxLines(2);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            titleView.setPadding(titlePaddingLeft, titlePaddingTop, 0, 0);
            titleView.setGravity(Gravity.LEFT);
            titleView.setTextColor(ResourceUtil.getColor(R.color.player_aiseek_preview_color));
            titleView.setBackgroundResource(R.drawable.player_aiseek_title_bg);
            LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            // 124 + 47 + 10 = 181 in the example, putting the title's bottom at 304 - 181 = 123,
            // which is 10 above the frame's top at 133.
            params.bottomMargin = height + Math.abs(-47) + titleGap;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(titleView, params);
		} else {
            titleView.setText(title);
		}
        titleView.setVisibility(View.VISIBLE);
	}

    /**
     * Same as showBottomTipView but also replaces the text.
     */
    public void showBottomTipView(Spanned text) {
        if (!selectView) {
            return;
		}
        if (null == bottomTipView) {
            createBottomTipView();
		}
        bottomTipView.setText(text);
        bottomTipView.setVisibility(View.VISIBLE);
	}
}
