/*
 * Shows a purchase guide tip during an ad. The tip is a pill at the top right of the container
 * that holds an icon and one line of text, styled and worded from the ad profile's parameters for
 * the current guide type. setAdItem binds an ad and, when the ad qualifies, builds the views once;
 * switchScreen records the screen mode and zoom; show, after 500 ms, picks the guide type,
 * refreshes text, style and size, and makes the pill visible. When the pill first appears, the ad
 * is either paused through AdController (type 1004) or the UI listener gets onAdTip;
 * reportExposure later reports the event and resumes a 1004 ad. param, tipIndex, zoomRatio and
 * isFullScreen are shared across these calls, and each refresh path needs initView to have built
 * the views first.
 */
package com.norlelor.video.player.ui.ad.frontad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.PlayerSdkImpl;
import com.norlelor.video.player.ui.AdConfigSource;
import com.norlelor.video.player.ui.PlayerEventListener;
import com.norlelor.video.player.ui.ad.AdController;
import com.sccngitv.rzd.R;

import java.util.HashMap;
import java.util.List;

public class GuidePurchaseContent implements GuideView
{
    /**
     * The current tip data. It is created on the first refresh and then reused, and its styling is
     * rebuilt only when the guide type changes.
     */
    private GuideParam param;

    private Context context;

    private AdConfigSource adProfile;

    private PlayerEventListener uiListener;

    private ImageView iconView;

    private LinearLayout countDownTip;

    private TextView tipTextView;

    private ViewGroup container;

    private AdItem adItem;

    /**
     * Scale that adjustSize applies to sizes. It is 1.0 in full screen; otherwise it is the ratio
     * passed to switchScreen.
     */
    private float zoomRatio;

    private boolean isFullScreen;

    /**
     * Set to true only when a 1004 or 1005 config supplies its own background resource; the first
     * and last styling branches reset it to false. It is passed to AdController with both the
     * pause and the resume call.
     */
    private boolean hasCustomBg;

    /**
     * Index into the rotating text list of types 1002 and 1003. -1 means no text has been shown
     * yet, and show increments it before each refresh.
     */
    private int tipIndex = -1;
    /**
     * Includes the hex identity hash so that log lines from different instances can be told apart.
     */
    private final String logTag;

    public GuidePurchaseContent(ViewGroup container, Context context, AdConfigSource adProfile)
    {
        this.context = context;
        this.adProfile = adProfile;
        this.container = container;
        logTag = "Player/UI/GuidePurchaseContent@" + Integer.toHexString(hashCode());
    }


    /**
     * The tip is usable only when the selected guide type is not 1000 and the zoom is at least
     * 0.7. For example, a window zoom of 0.6 fails and switchScreen hides the tip, while 0.54 is
     * first raised to 0.75 and passes.
     */
    private boolean isDataValid()
    {
        boolean isTypeValid = getCurTipType() != 1000;
        boolean isRatioValid = this.zoomRatio >= 0.7f;

        LogUtils.e(logTag, "isDataValid = ", Boolean.valueOf(isTypeValid && isRatioValid));

        return isTypeValid && isRatioValid;
    }

    /**
     * Copies the current param into the views, parsing the tip text as HTML so that markup in
     * configured text is rendered. Each view is null-checked, so nothing happens to a view that
     * initView has not built.
     */
    private void updateTipText()
    {
        LogUtils.d(logTag, "initTxt() param=" + this.param);

        if (this.param != null) {
            if (this.tipTextView != null) {
                String guideTipText = this.param.getTipText();
                LogUtils.i(logTag, "initTxt() guideTipText: " + guideTipText);
                this.tipTextView.setText(Html.fromHtml(guideTipText));
                this.tipTextView.setTextColor(this.param.getTextColor());
            }
            if (this.countDownTip != null) {
                this.countDownTip.setBackgroundDrawable(this.param.getBackground());
            }

            if (this.iconView != null)
                this.iconView.setImageDrawable(this.param.getIcon());
        }
    }

    /**
     * Full screen shows the icon and allows up to 660dp of text. adjustSize runs first so the
     * sizes match the current zoom. Like switchToWondow, this sets the pill to VISIBLE, which is
     * what makes it appear after refreshParams.
     */
    private void switchToFullScreen()
    {
        LogUtils.e(logTag, "switchToFullScreen");
        adjustSize();
        this.iconView.setVisibility(View.VISIBLE);
        this.tipTextView.setMaxWidth(ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_660dp));

        this.countDownTip.setVisibility(View.VISIBLE);
    }

    /**
     * Window mode hides the icon and caps the text at 308dp; longer text is cut with the end
     * ellipsis set in initView.
     */
    private void switchToWondow()
    {
        LogUtils.e(logTag, "switchToWondow");
        adjustSize();
        this.tipTextView.setMaxWidth(ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_308dp));
        this.iconView.setVisibility(View.GONE);

        this.countDownTip.setVisibility(View.VISIBLE);
    }



    /**
     * Fills in the per-showing text and the click params for the selected type. It needs a
     * non-null adItem, because each branch reads the ad's type and id.
     */
    private void updateCurTipData()
    {
        HashMap<Integer, Parameter> guideInfo = this.adProfile.getParameters();

        List<String> textList = null;
        GuideAdExtra guideAdExtra;
        if ((this.param.getGuideType() == 1002)
                || (this.param.getGuideType() == 1003)) {
            textList = this.param.getTipTexts(this.param.getGuideType());
            // The text list is parsed from the type's config only once and then cached in param.
            // If parsing throws, only a log line is written and textList stays null, so the text
            // set by updateTipResource remains.
            if (ListUtils.isEmpty(textList)) {
                Parameter tennisParam = guideInfo.get(Integer.valueOf(this.param.getGuideType()));
                try {
                    textList = JSON.parseArray(tennisParam
                            .getString("s_ad_dynamic_guide_tip_text"),
                            String.class);
                    this.param.setTipTexts(this.param.getGuideType(), textList);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(logTag, "initTxt() parseArray failed");
                }
            }

            // Rotate through the configured texts, wrapping back to the first one
            if (!(ListUtils.isEmpty(textList))) {
                // Worked example with three texts: successive shows move tipIndex to 0, 1 and 2.
                // The fourth show makes it 3, which is out of range, so it becomes 0 again. A
                // refresh from switchScreen does not increment tipIndex, so it repeats the current
                // text.
                if ((this.tipIndex < ListUtils.getCount(textList))
                        && (this.tipIndex >= 0)) {
                    this.param.setTipText((String) textList.get(this.tipIndex));
                } else {
                    this.tipIndex = 0;
                    this.param.setTipText((String) textList.get(this.tipIndex));
                }
            }
            // The click params are the JSON of a GuideAdExtra carrying the guide type, the current
            // index, and the ad's type and id.
            guideAdExtra = new GuideAdExtra();
            guideAdExtra.setGuideType(this.param.getGuideType());
            guideAdExtra.setIndex(this.tipIndex);
            guideAdExtra.setAdType(this.adItem.getType());
            guideAdExtra.setAdId(this.adItem.getId());
            this.param.setClickParams(JSON.toJSONString(guideAdExtra));
        }

        // Types 1004 and 1005 also add the config's click params, but only when their config entry
        // exists. Otherwise param keeps whatever click params it held before.
        if (((this.param.getGuideType() == 1004)
                || (this.param
                .getGuideType() == 1005))
                && (guideInfo.get(Integer.valueOf(this.param.getGuideType())) != null)) {
            Parameter normalParam = guideInfo.get(Integer.valueOf(this.param.getGuideType()));
            guideAdExtra = new GuideAdExtra();
            guideAdExtra.setGuideType(this.param.getGuideType());
            guideAdExtra.setIndex(this.tipIndex);
            guideAdExtra.setAdType(this.adItem.getType());
            guideAdExtra.setAdId(this.adItem.getId());
            guideAdExtra
                    .setClickParams(normalParam
                            .getString("s_ad_dynamic_guide_tip_click_params"));
            this.param.setClickParams(JSON.toJSONString(guideAdExtra));
        }
        // Types 1001 and 1006 carry no configured click params.
        if (((this.param
                .getGuideType() == 1001)
                || (this.param
                .getGuideType() == 1006))) {
            guideAdExtra = new GuideAdExtra();
            guideAdExtra
                    .setGuideType(this.param.getGuideType());
            guideAdExtra.setIndex(this.tipIndex);
            guideAdExtra.setAdType(this.adItem.getType());
            guideAdExtra.setAdId(this.adItem.getId());
            this.param.setClickParams(JSON.toJSONString(guideAdExtra));
        }

        LogUtils.e(logTag, "updateCurTipData text = ", this.param.getTipText() + ", type = ", Integer.valueOf(this.param.getGuideType()));
    }

    /**
     * Selects the guide type and runs updateTipResource only on first use or when the type has
     * changed. It then updates the text and click params, pushes them into the views, and lays out
     * for the current screen mode. Both callers invoke it only once countDownTip exists, because
     * the screen-mode switch dereferences the views.
     */
    private void refreshParams()
    {
        LogUtils.d(this.logTag, "getParams:" + this.adProfile.getParameters());


        if (this.adProfile != null) {
            if (this.param == null) {
                this.param = new GuideParam();
                this.param.setGuideType(getCurTipType());
                updateTipResource();
            } else if (this.param.getGuideType() != getCurTipType()) {
                this.param.setGuideType(getCurTipType());
                updateTipResource();
            }

            updateCurTipData();
        }

        updateTipText();

        if (this.isFullScreen)
            switchToFullScreen();
        else
            switchToWondow();
    }

    /**
     * Builds the default background, text, colour and icon for the selected type, and branch order
     * matters. Types 1001, 1006, 1002 and 1003 come first and read their text from config. Next, a
     * profile vip type of 2 takes precedence over types 1004 and 1005: a 1004 tip under vip type 2
     * gets the gradient style and the tennis_purchase_guide string instead of its configured
     * overrides. Other types get styling only through that vip type 2 branch.
     */
    private void updateTipResource()
    {
        HashMap<Integer, Parameter> guideInfo = this.adProfile.getParameters();
        Drawable drawable = null;

        if ((this.param.getGuideType() == 1001)
                || (this.param.getGuideType() == 1006)
                || (this.param.getGuideType() == 1002)
                || (this.param.getGuideType() == 1003)) {
            // getCurTipType returns these four types only when their key is present, so this
            // lookup finds an entry. For 1002 and 1003, updateCurTipData later replaces this raw
            // value with one entry of its parsed list.
            String tipText = guideInfo.get(Integer.valueOf(this.param.getGuideType())).getString("s_ad_dynamic_guide_tip_text");
            drawable = new GradientDrawable();
            ((GradientDrawable) drawable).setCornerRadius(90.0F);
            ((GradientDrawable) drawable).setColor(this.context.getResources().getColor(com.sccngitv.rzd.R.color.guide_solid_color));
            ((GradientDrawable) drawable).setStroke(1, this.context.getResources().getColor(com.sccngitv.rzd.R.color.guide_stroke_color));
            int txtColor = Color.parseColor("#FEFEFE");
            this.hasCustomBg = false;
            Drawable iconDrawable = this.context.getResources().getDrawable(com.sccngitv.rzd.R.drawable.purchase_icon_vip);
            this.param.setBackground(drawable);
            this.param.setTipText(tipText);
            this.param.setTextColor(txtColor);
            this.param.setIcon(iconDrawable);
        } else if (this.adProfile.getVipType() == 2) {
            String tipText = this.context.getResources().getString(com.sccngitv.rzd.R.string.tennis_purchase_guide);
            drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{-871984825, -864635314});
            ((GradientDrawable) drawable).setCornerRadius(90.0F);
            int txtColor = Color.parseColor("#FAFAFA");
            Drawable iconDrawable = this.context.getResources()
                    .getDrawable(com.sccngitv.rzd.R.drawable.purchase_icon_tennis);
            this.param.setBackground(drawable);
            this.param.setTipText(tipText);
            this.param.setTextColor(txtColor);
            this.param.setIcon(iconDrawable);
        } else if ((this.param
                .getGuideType() == 1004)
                || (this.param
                .getGuideType() == 1005)) {
            String tipText = this.context.getResources().getString(com.sccngitv.rzd.R.string.countdown_tip_text);
            drawable = new GradientDrawable();
            ((GradientDrawable) drawable).setCornerRadius(90.0F);
            ((GradientDrawable) drawable).setColor(this.context.getResources().getColor(com.sccngitv.rzd.R.color.guide_solid_color));
            ((GradientDrawable) drawable).setStroke(1, this.context.getResources().getColor(com.sccngitv.rzd.R.color.guide_stroke_color));
            int txtColor = Color.parseColor("#FEFEFE");
            this.hasCustomBg = false;
            Drawable iconDrawable = this.context.getResources().getDrawable(com.sccngitv.rzd.R.drawable.purchase_icon_vip);
            // Configured text and resources override the defaults
            if ((guideInfo != null) && (guideInfo.get(Integer.valueOf(this.param.getGuideType())) != null)) {
                Parameter normalParam = guideInfo.get(Integer.valueOf(this.param.getGuideType()));
                if (!(TextUtils.isEmpty(normalParam
                        .getString("s_ad_dynamic_guide_tip_text")))) {
                    tipText = normalParam
                            .getString("s_ad_dynamic_guide_tip_text");
                }
                // A non-zero resource id replaces the default rounded background. hasCustomBg then
                // goes to AdController with the pause and resume calls.
                if (normalParam.getInt32("i_ad_dynamic_guide_bg_resid") != 0) {
                    drawable = this.context.getResources()
                            .getDrawable(normalParam.getInt32("i_ad_dynamic_guide_bg_resid"));
                    this.hasCustomBg = true;
                }
                if (normalParam.getInt32("i_ad_dynamic_guide_icon_resid") != 0)
                    iconDrawable = this.context.getResources()
                            .getDrawable(normalParam.getInt32("i_ad_dynamic_guide_icon_resid"));
            }
            this.param.setBackground(drawable);
            this.param.setTipText(tipText);
            this.param.setTextColor(txtColor);
            this.param.setIcon(iconDrawable);
        }

        LogUtils.d(this.logTag, "updateTipResource type = ", Integer.valueOf(this.param.getGuideType()),
                " txt = ", this.param.getTipText(), " guideMap = ", guideInfo == null ? "null" : guideInfo.toString());
    }

    /**
     * Scales the pill's height, left padding, margins, corner radius and text size by zoomRatio.
     * At 0.75, for example, the height is dimen_54dp × 0.75 truncated to whole pixels, and the
     * text is 24dp × 0.75. These layout params replace the ones set in initView, which used a 56dp
     * height and a 44dp right margin.
     */
    private void adjustSize()
    {
        LogUtils.e(this.logTag, "adjustSize ratio = " + this.zoomRatio);

        RelativeLayout.LayoutParams countDownParams = new RelativeLayout.LayoutParams(-2,
                (int) (ResourceUtils.getDimensionPixelSize(this.context,
                        R.dimen.dimen_54dp) * this.zoomRatio));
        countDownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        this.countDownTip
                .setPadding(
                        (int) (ResourceUtils.getDimensionPixelSize(
                                this.context, R.dimen.dimen_24dp) * this.zoomRatio),
                        0, 0, 0);

        countDownParams.topMargin = (int) (ResourceUtils.getDimensionPixelSize(this.context,
                R.dimen.dimen_40dp) * this.zoomRatio);
        countDownParams.rightMargin = (int) (ResourceUtils.getDimensionPixelSize(this.context,
                R.dimen.dimen_40dp) * this.zoomRatio);
        this.countDownTip.setLayoutParams(countDownParams);
        // Only a GradientDrawable background gets its corner radius scaled; a custom resource
        // background keeps its own shape.
        if ((this.countDownTip.getBackground() != null)
                && ((this.countDownTip.getBackground() instanceof GradientDrawable)))
            ((GradientDrawable) this.countDownTip.getBackground())
                    .setCornerRadius(90.0F * this.zoomRatio);
        LinearLayout.LayoutParams tipTxtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipTxtParams.rightMargin = ResourceUtils.getDimensionPixelSize(this.context,
                R.dimen.dimen_8dp);
        tipTxtParams.gravity = 16;
        this.tipTextView.setSingleLine(true);
        this.tipTextView.setTextSize(0, ResourceUtils.getDimensionPixelSize(this.context,
                R.dimen.dimen_24dp) * this.zoomRatio);

        tipTxtParams.rightMargin = (int) (ResourceUtils.getDimensionPixelSize(this.context,
                R.dimen.dimen_82dp) * this.zoomRatio);

        this.tipTextView.setLayoutParams(tipTxtParams);


        LinearLayout.LayoutParams devidedParams = new LinearLayout.LayoutParams(1,
                ResourceUtils.getDimensionPixelSize(this.context,
                        R.dimen.dimen_23dp));
        devidedParams.rightMargin = ResourceUtils.getDimensionPixelSize(this.context,
                R.dimen.dimen_74dp);
        devidedParams.gravity = 16;
    }



    /**
     * Chooses the guide type from the keys present in the profile's parameters. In full screen the
     * order is: 1001, if its i_ad_dynamic_guide_concurent_type equals the account's vip invalid
     * reason; then 1005, then 1002, then 1004. In a window, any 1005 key yields 1000; otherwise
     * 1006 under the same vip-reason match, then 1003, then 1000. No profile or no parameters also
     * gives 1000, which isDataValid rejects.
     */
    private int getCurTipType()
    {
        AdConfigSource profile = this.adProfile;
        if (profile != null) {
            HashMap<Integer, Parameter> guideInfo = profile
                    .getParameters();
            if (guideInfo != null)
            {
                if (this.isFullScreen) {
                    if (guideInfo.containsKey(Integer.valueOf(1001)))
                    {
                        int concurentType = guideInfo.get(Integer.valueOf(1001))
                                .getInt32("i_ad_dynamic_guide_concurent_type");
                        int vipInvalidReason = PlayerSdkImpl.getInstance().getAccountManager().getVipInvalidReason();
                        if (concurentType == vipInvalidReason) {
                            LogUtils.d(this.logTag, "getCurTipType = ", Integer.valueOf(1001));
                            return 1001;
                        }
                    }
                    if (guideInfo.containsKey(Integer.valueOf(1005))) {
                        LogUtils.d(this.logTag, "getCurTipType = ", Integer.valueOf(1005));
                        return 1005;
                    }
                    if (guideInfo.containsKey(Integer.valueOf(1002))) {
                        LogUtils.d(this.logTag, "getCurTipType = ", Integer.valueOf(1002));
                        return 1002;
                    }
                    LogUtils.d(this.logTag, "getCurTipType = ", Integer.valueOf(1004));
                    return 1004;
                }
                if (!(guideInfo.containsKey(Integer.valueOf(1005))))
                {
                    if (guideInfo.containsKey(Integer.valueOf(1006)))
                    {
                        int concurentType = guideInfo.get(Integer.valueOf(1006))
                                .getInt32("i_ad_dynamic_guide_concurent_type");
                        int vipInvalidReason = PlayerSdkImpl.getInstance().getAccountManager().getVipInvalidReason();
                        if (concurentType == vipInvalidReason) {
                            LogUtils.d(this.logTag, "getCurTipType = ", Integer.valueOf(1006));
                            return 1006;
                        }
                    }
                    if (guideInfo.containsKey(Integer.valueOf(1003))) {
                        LogUtils.d(this.logTag, "getCurTipType = ", Integer.valueOf(1003));
                        return 1003;
                    }
                } else {
                    // Type 1005 is only shown in full screen
                    LogUtils.d(this.logTag, "getCurTipType = ", Integer.valueOf(1000));
                    return 1000;
                }
            }
        }
        LogUtils.d(this.logTag, "getCurTipType = ", Integer.valueOf(1000));
        return 1000;
    }




    /**
     * Builds the pill once per instance and reuses it for later ads: a horizontal LinearLayout
     * added to the container through ViewZOrderManager, starting GONE, with a 32dp icon and
     * single-line, end-ellipsized text at 0.8 alpha. With no container nothing is built,
     * countDownTip stays null, and show and switchScreen then skip the tip.
     */
    private void initView()
    {
        LogUtils.d(this.logTag, "initView() mAdProfile=" + this.adProfile + ", mCountDownTip=" + this.countDownTip);
        if ((this.countDownTip == null) && (this.container != null)) {
            this.countDownTip = new LinearLayout(this.context);
            RelativeLayout.LayoutParams device = new RelativeLayout.LayoutParams(-2, ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_56dp));

            device.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            device.topMargin = ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_40dp);
            device.rightMargin = ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_44dp);
            this.countDownTip.setLayoutParams(device);
            this.countDownTip.setPadding(ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_24dp), 0, 0, 0);
            this.countDownTip.setVisibility(View.GONE);
            this.countDownTip.setId(AdViewIds.tagViewId.get());
            ViewZOrderManager.getInstance().addChild(this.container, this.countDownTip, "zorder_tag_ad_purchase", "zorder_type_ad", device);

            this.iconView = new ImageView(this.context);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_32dp), ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_32dp));

            iconParams.gravity = 16;
            iconParams.rightMargin = ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_4dp);
            this.countDownTip.addView(this.iconView, iconParams);
            this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);


            this.tipTextView = new TextView(this.context);
            LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            tipParams.rightMargin = ResourceUtils.getDimensionPixelSize(this.context,
                    R.dimen.dimen_82dp);
            tipParams.gravity = 16;
            this.tipTextView.setSingleLine(true);
            this.tipTextView.setTextSize(0, ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_24dp));
            this.tipTextView.setEllipsize(TextUtils.TruncateAt.END);
            this.tipTextView.setAlpha(0.8F);
            this.countDownTip.addView(this.tipTextView, tipParams);
        }
    }

    /**
     * The tip may show only when all of these hold: an ad, a profile and a UI listener are set;
     * the profile's isOpenAdVipGuide and isShowPurchaseTipText are both true; the ad's deliver
     * type is not 4, 11 or 2; and its type is not 10. Because hide clears adItem, this returns
     * false after hide until setAdItem binds a new ad.
     */
    private boolean isGuidePurchaseCanShow()
    {
        boolean closeResult = false;

        if ((this.adItem != null) && (this.adProfile != null) && (this.uiListener != null)) {
            boolean isDymamicGuideOpen = this.adProfile
                    .isOpenAdVipGuide();
            boolean isFilterSourceType = this.adProfile
                    .isShowPurchaseTipText();
            boolean isOriginalAd = (this.adItem.getAdDeliverType() == 4) || (this.adItem.getAdDeliverType() == 11);
            boolean isEnjoySeeAd = this.adItem.getAdDeliverType() == 2;
            boolean isBriefAd = this.adItem.getType() == 10;
            if ((isDymamicGuideOpen) && (isFilterSourceType) && (!isOriginalAd) && (!isEnjoySeeAd) && (!isBriefAd)) {
                closeResult = true;
            }
            LogUtils.d(this.logTag, "isConfigCanShow:" + closeResult + ", isDymamicGuideOpen:" + isDymamicGuideOpen
                    + ", isFilterSourceType:" + isFilterSourceType + ", isOriginalAd:" + isOriginalAd
                    + ", isEnjoySeeAd:" + isEnjoySeeAd + ", isBriefAd:" + isBriefAd);
        }
        return closeResult;
    }

    public void setListener(PlayerEventListener listener)
    {
        this.uiListener = listener;
    }

    @Override
    public void setTouchable(boolean touchable)
    {
    }

    @Override
    public boolean onKeyDown(KeyEvent event)
    {
        return false;
    }

    @Override
    public int getZOrder()
    {
        return -1;
    }

    /**
     * GONE removes the pill from layout. Clearing adItem makes show, switchScreen and
     * reportExposure skip the tip until the next setAdItem.
     */
    @Override
    public void hide()
    {
        if (this.countDownTip != null)
            this.countDownTip.setVisibility(View.GONE);
        this.adItem = null;
    }

    /**
     * Hides any tip from the previous ad before binding the new one, then builds the views only if
     * this ad qualifies. It shows nothing itself; that is left to show.
     */
    @Override
    public void setAdItem(AdItem ad)
    {
        LogUtils.d(this.logTag, "setAdItem , mCountDownTip=" + this.countDownTip + "isGuidePurchaseCanShow() = " + isGuidePurchaseCanShow());

        hide();
        this.adItem = ad;


        if (!isGuidePurchaseCanShow()) {
            return;
        }
        initView();
    }

    @Override
    public void setVideoRatio(int videoRatio)
    {
    }

    /**
     * INVISIBLE keeps the pill's layout space, unlike hide, and leaves adItem bound. Since isShown
     * is then false, the next show treats the tip as newly appearing and pauses the ad or calls
     * onAdTip again.
     */
    @Override
    public void makeInvisible()
    {
        if (this.countDownTip != null)
            this.countDownTip.setVisibility(View.INVISIBLE);
    }

    /**
     * Defers the work by 500 ms on a Handler bound to the calling thread's Looper, so this must be
     * called on a thread that has a Looper.
     */
    @Override
    public void show()
    {
        LogUtils.d(this.logTag, "show:" + this.isFullScreen);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                LogUtils.d(GuidePurchaseContent.this.logTag, "show:isGuidePurchaseCanShow" + GuidePurchaseContent.this.isGuidePurchaseCanShow() + " mCountDownTip = " + GuidePurchaseContent.this.countDownTip + " mIsFullScreen = " + GuidePurchaseContent.this.isFullScreen);
                // Every condition is checked again when the runnable runs, so a hide or
                // switchScreen during the delay is taken into account.
                if ((GuidePurchaseContent.this.isGuidePurchaseCanShow()) && (GuidePurchaseContent.this.countDownTip != null) && (GuidePurchaseContent.this.isDataValid()))
                {
                    GuidePurchaseContent.this.tipIndex += 1;
                    // isShown is read before refreshParams, which makes the pill visible. The
                    // pause or onAdTip below therefore happens only when the tip was not already
                    // on screen, not on every text rotation.
                    boolean isShow = GuidePurchaseContent.this.countDownTip.isShown();
                    GuidePurchaseContent.this.refreshParams();
                    if (!isShow) {
                        // Type 1004 pauses the ad through AdController, and reportExposure resumes
                        // it. Other types hand the click params to the UI listener instead.
                        if ((GuidePurchaseContent.this.param.getGuideType() == 1004) || (GuidePurchaseContent.this.uiListener == null)) {
                            AdController.getInstance().pauseAd(GuidePurchaseContent.this.adItem, GuidePurchaseContent.this.hasCustomBg);
                        }
                        else {
                            GuidePurchaseContent.this.uiListener.onAdTip(GuidePurchaseContent.this.param.getClickParams());
                        }
                    }
                }
            }
        }
                , 500L);
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight)
    {
    }

    /**
     * Full screen ignores the passed ratio and uses 1.0. The 0.54 check is an exact float
     * comparison, so only that exact value is raised. When the pill exists, it is hidden if the
     * tip no longer qualifies or isDataValid fails. Otherwise it is refreshed, which also makes it
     * visible without the pause or onAdTip step done in show.
     */
    @Override
    public void switchScreen(boolean isFullScreen, float zoomRatio)
    {
        LogUtils.d(this.logTag,"switchScreen  isFullScreen = " + isFullScreen + " zoomRation = ", Float.valueOf(zoomRatio));
        this.isFullScreen = isFullScreen;
        if (this.isFullScreen) {
            this.zoomRatio = 1.0F;
        } else {
            // The smallest window ratio is shown at 0.75
            if (zoomRatio == 0.54F)
                zoomRatio = 0.75F;
            this.zoomRatio = zoomRatio;
        }

        if (this.countDownTip != null)
            if ((!isGuidePurchaseCanShow()) || (!isDataValid()))
                this.countDownTip.setVisibility(View.GONE);
            else
                refreshParams();
    }

    /**
     * Reports only while the pill is on screen: the UI listener gets the ad's type, id and current
     * click params. For type 1004, the ad is also resumed through AdController with the same
     * hasCustomBg flag used by the pause in show.
     */
    @Override
    public void reportExposure()
    {
        if ((isGuidePurchaseCanShow()) && (this.countDownTip != null) && (this.countDownTip.isShown())) {
            this.uiListener.onAdEvent(this.adItem.getType(), this.adItem.getId(), this.param.getClickParams());
            if (this.param.getGuideType() == 1004)
                AdController.getInstance().resumeAd(this.adItem, this.hasCustomBg);
        }
    }

    /**
     * Resetting to -1 makes the next show start again at the first text of the list, since show
     * increments before refreshing. setAdItem does not reset this index.
     */
    @Override
    public void onAdEnd()
    {
        LogUtils.d(this.logTag, "onAdEnd()");
        this.tipIndex = -1;
    }

    @Override
    public void resetTipState()
    {
    }

    @Override
    public int getHintState()
    {
        return -1;
    }

    @Override
    public void setRightClickHintMarginProportion(float top, float width)
    {
    }

    @Override
    public void setRightClickHintVisible(boolean isVisible)
    {
    }
}
