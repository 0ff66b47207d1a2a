/*
 * Draws one football match card as a FrameLayout built entirely in code. initView, run from every
 * constructor, creates a league title, a home row and a guest row (each with icon, name and
 * score), a divider, a state text and a corner tag badge, and keeps each child in a field. setData
 * fills all of them from a ScheduleModel and requests both team icons through the image provider.
 * loadImgView and cleanImgView reload or reset only the icons, while cleanView blanks texts and
 * icons. onFocusChanged switches between focused and resting colors, and its two branches share
 * savedStateColor so the state text gets back the color setData gave it.
 */
package com.norlelor.video.app.epg.home.component.sports.newlive.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.app.epg.home.component.layout.SportsStyles;
import com.norlelor.video.app.epg.home.component.sports.beans.ScheduleModel;
import com.sccngitv.rzd.R;

/**
 * Children are placed with FrameLayout params whose sizes pass through SportsStyles.toPx, so the
 * card needs no XML layout; every child field is assigned once, in initView.
 */
public class ScheduleFootballView extends FrameLayout {

    /**
     * Member var：Context
     */
    private Context context;

    /**
     * Member var：textView leagueTitle
     */
    private TextView leagueTitleView;

    /**
     * Member var：imageView homeIcon
     */
    private ImageView homeIconView;

    /**
     * Member var：textView homeName
     */
    private TextView homeNameView;

    /**
     * Member var：textView homeScore
     */
    private TextView homeScoreView;

    /**
     * Member var：imageView guestIcon
     */
    private ImageView guestIconView;

    /**
     * Member var：textView guestName
     */
    private TextView guestNameView;

    /**
     * Member var：textView guestScore
     */
    private TextView guestScoreView;

    /**
     * Member var：View divider
     */
    private View dividerView;

    /**
     * Member var：textView state
     */
    private TextView stateView;

    /**
     * Member var：frameLayout tagContainer
     */
    private FrameLayout tagContainer;

    /**
     * Member var：textView tag
     */
    private TextView tagView;

    /**
     * Member var：stateView color saved while focused
     */
    private int savedStateColor;

    /**
     * Instantiates a new ScheduleFootballView
     */
    public ScheduleFootballView(final Context context) {
        super(context);
        // The field is set before initView because initView builds every child view from this
        // field; set afterwards, the child constructors and SportsStyles.createTextView would
        // receive null instead of a Context.
        this.context = context;
        initView();
    }

    /**
     * Instantiates a new ScheduleFootballView
     */
    public ScheduleFootballView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Same order as the one-argument constructor: the context field must be set before
        // initView runs.
        this.context = context;
        initView();
    }

    /**
     * Instantiates a new ScheduleFootballView
     */
    public ScheduleFootballView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Puts the placeholder team icon on both icon views; cleanView instead leaves them empty with
     * a null bitmap.
     */
    public void cleanImgView() {
        LogUtils.d(SportsStyles.moduleName,"cleanImgView ");
        if(homeIconView != null) {
            homeIconView.setImageResource(R.drawable.xassports_iv_newlive_item_teamicon);
        }
        if(guestIconView != null) {
            guestIconView.setImageResource(R.drawable.xassports_iv_newlive_item_teamicon);

        }
    }

    /**
     * Blanks every text and empties both icons, but leaves text colors, the state text size, the
     * tag background and the tag container's visibility as the last setData or onFocusChanged call
     * left them.
     */
    public void cleanView() {
        LogUtils.d(SportsStyles.moduleName,"cleanView ");
        if(leagueTitleView != null) {
            leagueTitleView.setText("");
        }

        if(homeIconView != null) {
            homeIconView.setImageBitmap(null);
        }

        if(homeNameView != null) {
            homeNameView.setText("");
        }

        if(homeScoreView != null) {
            homeScoreView.setText("");
        }

        if(guestIconView != null){
            guestIconView.setImageBitmap(null);
        }

        if(guestNameView != null) {
            guestNameView.setText("");
        }

        if(guestScoreView != null) {
            guestScoreView.setText("");
        }

        if(stateView != null) {
            stateView.setText("");
        }

        if(tagView != null) {
            tagView.setText("");
        }
    }


    // 创建View的布局，图形和文字等控件
    public void initView() {

        // 设置背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Same color at both gradient ends, so the background is flat with toPx(9) corners;
            // setBackground exists only from API 16, so older versions take setBackgroundDrawable.
            // onFocusChanged(false) rebuilds this same drawable, so the two must stay in step.
            setBackground(SportsStyles.createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, "#0FFFFFFF", "#0FFFFFFF", SportsStyles.toPx(9)));
        } else {
            setBackgroundDrawable(SportsStyles.createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, "#0FFFFFFF", "#0FFFFFFF", SportsStyles.toPx(9)));
        }

        // 创建textView leagueTitle
        leagueTitleView = SportsStyles.createTextView(context, SportsStyles.createFrameLayoutParams(SportsStyles.toPx(304), LayoutParams.WRAP_CONTENT, SportsStyles.toPx(20), SportsStyles.toPx(15), 0, 0, 0), "", null, 26, Color.parseColor("#FFFFFF"));
        // Single line with a trailing ellipsis keeps a long league title inside its fixed width
        // instead of wrapping into the team rows.
        leagueTitleView.setEllipsize(TextUtils.TruncateAt.END);
        leagueTitleView.setSingleLine();
        addView(leagueTitleView);

        // 创建imageView homeIcon
        homeIconView = new ImageView(context);
        // Icons are a fixed toPx(40) square, so any loaded bitmap is scaled into it by the
        // ImageView's scale type.
        homeIconView.setLayoutParams(SportsStyles.createFrameLayoutParams(SportsStyles.toPx(40), SportsStyles.toPx(40), SportsStyles.toPx(20), SportsStyles.toPx(62), 0, 0, 0));
        addView(homeIconView);

        // 创建textView homeName
        homeNameView = SportsStyles.createTextView(context, SportsStyles.createFrameLayoutParams(SportsStyles.toPx(359), LayoutParams.WRAP_CONTENT, SportsStyles.toPx(74), SportsStyles.toPx(64), 0, 0, 0), "", null, 30, Color.parseColor("#EBEBEB"));
        homeNameView.setEllipsize(TextUtils.TruncateAt.END);
        homeNameView.setSingleLine();
        addView(homeNameView);

        // 创建textView homeScore
        homeScoreView = SportsStyles.createTextView(context, SportsStyles.createFrameLayoutParams(SportsStyles.toPx(359), LayoutParams.WRAP_CONTENT, SportsStyles.toPx(432), SportsStyles.toPx(64), 0, 0, 0), "", null, 30, Color.parseColor("#EBEBEB"));
        // Unlike the name views, the score views are not set to a single line or ellipsized.
        addView(homeScoreView);

        // 创建imageView guestIcon
        guestIconView = new ImageView(context);
        guestIconView.setLayoutParams(SportsStyles.createFrameLayoutParams(SportsStyles.toPx(40), SportsStyles.toPx(40), SportsStyles.toPx(20), SportsStyles.toPx(114), 0, 0, 0));
        addView(guestIconView);

        // 创建textView guestName
        guestNameView = SportsStyles.createTextView(context, SportsStyles.createFrameLayoutParams(SportsStyles.toPx(304), LayoutParams.WRAP_CONTENT, SportsStyles.toPx(74), SportsStyles.toPx(114), 0, 0, 0), "", null, 30, Color.parseColor("#EBEBEB"));
        guestNameView.setEllipsize(TextUtils.TruncateAt.END);
        guestNameView.setSingleLine();
        addView(guestNameView);

        // 创建textView guestScore
        guestScoreView = SportsStyles.createTextView(context, SportsStyles.createFrameLayoutParams(SportsStyles.toPx(304), LayoutParams.WRAP_CONTENT, SportsStyles.toPx(432), SportsStyles.toPx(114), 0, 0, 0), "", null, 30, Color.parseColor("#EBEBEB"));
        addView(guestScoreView);

        // 创建View divider
        dividerView = new View(context);
        // Resting divider color; onFocusChanged swaps it for a focused color and puts this one
        // back on focus loss.
        dividerView.setBackgroundColor(Color.parseColor("#333F5A"));
        dividerView.setLayoutParams(SportsStyles.createFrameLayoutParams(SportsStyles.toPx(1), SportsStyles.toPx(87), SportsStyles.toPx(494), SportsStyles.toPx(62), 0, 0, 0));
        addView(dividerView);

        // 创建textView state
        stateView = SportsStyles.createTextView(context, SportsStyles.createFrameLayoutParams(SportsStyles.toPx(194), LayoutParams.WRAP_CONTENT, 0, SportsStyles.toPx(79), 0, 0, 5), "", null, 30, Color.parseColor("#FF6600"));
        // The initial color here lasts only until setData applies item.stateColor.
        stateView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(stateView);

        // 创建frameLayout tagContainer
        tagContainer = new FrameLayout(context);
        tagContainer.setLayoutParams(SportsStyles.createFrameLayoutParams(LayoutParams.WRAP_CONTENT, SportsStyles.toPx(36), 0, SportsStyles.toPx(6), SportsStyles.toPx(6), 0, Gravity.RIGHT | Gravity.TOP));
        // The badge starts hidden and only appears once setData receives a non-empty tag.
        tagContainer.setVisibility(GONE);
        addView(tagContainer);

        // 创建textView tag
        tagView = SportsStyles.createTextView(context, SportsStyles.createFrameLayoutParams(LayoutParams.WRAP_CONTENT, SportsStyles.toPx(36), SportsStyles.toPx(12), 0, SportsStyles.toPx(12), 0, Gravity.RIGHT | Gravity.TOP), "", null, 24, Color.parseColor("#FFFFFF"));
        // tagView sits inside tagContainer, so the container's visibility and background decide
        // whether and how the badge shows.
        tagView.setGravity(Gravity.CENTER);
        tagContainer.addView(tagView);
    }

    // Load team icons
    public void loadImgView(Object obj) {
        LogUtils.d(SportsStyles.moduleName,"loadImgView ");
        // Anything that is not a ScheduleModel, null included, leaves the view unchanged.
        if(obj!= null && obj instanceof ScheduleModel) {
            ScheduleModel item = (ScheduleModel) obj;
            if(homeIconView != null) {
                // A request is made only when the model carries an icon value; with a null
                // homeIcon the view keeps whatever it shows, such as the placeholder set by
                // cleanImgView.
                if(item.homeIcon != null) {
                    // 加载图片
                    ImageRequest imageRequest = new ImageRequest(item.homeIcon);
                    // The result comes back through IImageCallbackV2: failure puts the placeholder
                    // on the view, success sets the decoded bitmap.
                    ImageProviderApi.getImageProvider().loadImage(imageRequest, homeIconView, new IImageCallbackV2() {

                        @Override
                        public void onFailure(ImageRequest request, Exception e) {
                            if(homeIconView != null) {
                                homeIconView.setImageResource(R.drawable.xassports_iv_newlive_item_teamicon);
                            }
                        }

                        @Override
                        public void onSuccess(ImageRequest request, Bitmap bitmap) {
                            // If the view field is null, the bitmap is handed to
                            // ImageUtils.releaseBitmapReference instead of being shown.
                            if(homeIconView == null) {
                                ImageUtils.releaseBitmapReference(bitmap);
                                return;
                            }
                            homeIconView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
            // Same steps as the home icon, applied to guestIcon and guestIconView.
            if(guestIconView != null) {
                if(item.guestIcon != null) {
                    // 加载图片
                    ImageRequest imageRequest = new ImageRequest(item.guestIcon);
                    ImageProviderApi.getImageProvider().loadImage(imageRequest, guestIconView, new IImageCallbackV2() {

                        @Override
                        public void onFailure(ImageRequest request, Exception e) {
                            if(guestIconView != null) {
                                guestIconView.setImageResource(R.drawable.xassports_iv_newlive_item_teamicon);
                            }
                        }

                        @Override
                        public void onSuccess(ImageRequest request, Bitmap bitmap) {
                            if(guestIconView == null) {
                                ImageUtils.releaseBitmapReference(bitmap);
                                return;
                            }
                            guestIconView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }
    }

    //FocusState change
    public void onFocusChanged(boolean hasFocus) {

        // Focused look: a two-color left-to-right gradient background, a focused divider color and
        // one light color on every text view except the tag.
        if(hasFocus){// 焦点状态改变
            // 设置背景
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(SportsStyles.createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, "#1DB847", "#1CAD8B", SportsStyles.toPx(9)));
            } else {
                setBackgroundDrawable(SportsStyles.createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, "#1DB847", "#1CAD8B", SportsStyles.toPx(9)));
            }

            // 刷新textView leagueTitle
            if(leagueTitleView != null) {
                leagueTitleView.setTextColor(Color.parseColor("#F8F8F8"));
            }

            // 刷新View divider
            if(dividerView != null) {
                dividerView.setBackgroundColor(Color.parseColor("#58D954"));
            }

            // 刷新textView state
            if(stateView != null) {
                // The color read here is normally the item.stateColor applied by setData, e.g.
                // "#FF6600" is saved as 0xFFFF6600; it is read before being overwritten so the
                // focus-loss branch can put it back.
                savedStateColor = stateView.getCurrentTextColor();
                stateView.setTextColor(Color.parseColor("#F8F8F8"));
            }

            // 刷新textView homeName
            if(homeNameView != null) {
                homeNameView.setTextColor(Color.parseColor("#F8F8F8"));
            }

            // 刷新textView homeScore
            if(homeScoreView != null) {
                homeScoreView.setTextColor(Color.parseColor("#F8F8F8"));
            }

            // 刷新textView guestName
            if(guestNameView != null) {
                guestNameView.setTextColor(Color.parseColor("#F8F8F8"));
            }

            // 刷新textView guestScore
            if(guestScoreView != null) {
                guestScoreView.setTextColor(Color.parseColor("#F8F8F8"));
            }
        }else{// 去焦点状态
            // 刷新背景
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Rebuilds the same flat background that initView sets.
                setBackground(SportsStyles.createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, "#0FFFFFFF", "#0FFFFFFF", SportsStyles.toPx(9)));
            } else {
                setBackgroundDrawable(SportsStyles.createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, "#0FFFFFFF", "#0FFFFFFF", SportsStyles.toPx(9)));
            }

            // 刷新textView leagueTitle
            if(leagueTitleView != null) {
                // Each color below matches the one initView gave that view: #FFFFFF for the league
                // title and #EBEBEB for the names and scores.
                leagueTitleView.setTextColor(Color.parseColor("#FFFFFF"));
            }

            // 刷新View divider
            if(dividerView != null) {
                dividerView.setBackgroundColor(Color.parseColor("#333F5A"));
            }

            // 刷新textView state
            if(stateView != null && savedStateColor != 0) {
                // Restores the color saved on the last focus gain. If focus was never gained
                // first, savedStateColor is 0 and the current color is kept. It is reset afterwards so
                // each focus cycle saves the color again.
                stateView.setTextColor(savedStateColor);
            }
            savedStateColor = 0;

            // 刷新textView homeName
            if(homeNameView != null) {
                homeNameView.setTextColor(Color.parseColor("#EBEBEB"));
            }

            // 刷新textView homeScore
            if(homeScoreView != null) {
                homeScoreView.setTextColor(Color.parseColor("#EBEBEB"));
            }

            // 刷新textView guestName
            if(guestNameView != null) {
                guestNameView.setTextColor(Color.parseColor("#EBEBEB"));
            }

            // 刷新textView guestScore
            if(guestScoreView != null) {
                guestScoreView.setTextColor(Color.parseColor("#EBEBEB"));
            }
        }
    }

    //Set Data
    public void setData(Object obj) {
        LogUtils.d(SportsStyles.moduleName,"setData obj="+obj);
        // Anything that is not a ScheduleModel, null included, is ignored.
        if(obj!= null && obj instanceof ScheduleModel) {
            ScheduleModel item = (ScheduleModel) obj;
            // 刷新textView leagueTitle
            leagueTitleView.setText(item.leagueTitle);
            // 加载图片
            ImageRequest imageRequest = new ImageRequest(item.homeIcon);
            ImageProviderApi.getImageProvider().loadImage(imageRequest, homeIconView, new IImageCallbackV2() {

                @Override
                public void onFailure(ImageRequest request, Exception e) {
                    if(homeIconView != null) {
                        homeIconView.setImageResource(R.drawable.xassports_iv_newlive_item_teamicon);
                    }
                }

                @Override
                public void onSuccess(ImageRequest request, Bitmap bitmap) {
                    if(homeIconView == null) {
                        ImageUtils.releaseBitmapReference(bitmap);
                        return;
                    }
                    homeIconView.setImageBitmap(bitmap);
                }
            });
            // 刷新textView homeName
            homeNameView.setText(item.homeName);
            // 刷新textView homeScore
            homeScoreView.setText(item.homeScore+"");
            // 加载图片
            ImageRequest imageRequest1 = new ImageRequest(item.guestIcon);
            ImageProviderApi.getImageProvider().loadImage(imageRequest1, guestIconView, new IImageCallbackV2() {

                @Override
                public void onFailure(ImageRequest request, Exception e) {
                    if(guestIconView != null) {
                        guestIconView.setImageResource(R.drawable.xassports_iv_newlive_item_teamicon);
                    }
                }

                @Override
                public void onSuccess(ImageRequest request, Bitmap bitmap) {
                    if(guestIconView == null) {
                        ImageUtils.releaseBitmapReference(bitmap);
                        return;
                    }
                    guestIconView.setImageBitmap(bitmap);
                }
            });
            // 刷新textView guestName
            guestNameView.setText(item.guestName);
            // 刷新textView guestScore
            guestScoreView.setText(item.guestScore+"");
            // 刷新textView state
            if(item.matchSate == 0 && item.isShowTime) {
                stateView.setText(item.matchStartTimeV2);
            }else {
                stateView.setText(item.stateText);
            }
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // stateColor must be a valid color string; this is the color onFocusChanged saves on
            // focus gain.
            stateView.setTextColor(Color.parseColor(item.stateColor));
            // The size goes through SportsStyles.toPx and is applied in raw pixels, so the system
            // font scale is not added on top.
            stateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SportsStyles.toPx(item.stateFT));

            // 设置textView tag
            if (!TextUtils.isEmpty(item.tag)) {
                tagView.setText(item.tag);
                // When createCategoryBackground returns null, the container keeps the background
                // from an earlier setData call, or none.
                GradientDrawable gradientDrawable = SportsStyles.createCategoryBackground(item.tag, item.tagColor);
                if (null != gradientDrawable) {
                    gradientDrawable.setCornerRadius(SportsStyles.toPx(4));
                    tagContainer.setBackgroundDrawable(gradientDrawable);
                }
                tagContainer.setVisibility(VISIBLE);
            }else {
                // A null or empty tag hides the whole badge through its container.
                tagContainer.setVisibility(GONE);
            }
        }
    }
}
