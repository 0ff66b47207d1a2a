/*
 * Shows one tile that works either as a points entry or as a play-record entry, chosen once in
 * findViews from whether the point system is enabled. In points mode the tile first shows a
 * placeholder label and a short intro text. It then fetches the score asynchronously from a login
 * or no-login API, chosen by account state. On the main thread it swaps in the number with a title
 * placed just to its right. In record mode it shows fixed texts and opens the record page on
 * click, behind a login check on operator builds. Both modes post a click pingback with the card
 * name from setCardInfoModel and dismiss the off-light layer.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.vip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.PointLoginInfoResult;
import com.norlelor.tvapi.tv3.result.PointNoLoginInfoResult;
import com.norlelor.tvapi.tv3.result.model.PointNoLoginInfo;
import com.norlelor.tvapi.tv3.result.model.PointNoLoginInfoModel;
import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.api.IOperatorFeature;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightDataRegistry;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.module.v2.ModuleManager;
import com.sccngitv.rzd.R;

import java.util.List;

public class PointRecordItemView extends TileGroup implements View.OnFocusChangeListener {
    /**
     * View-type codes; bindData, findViews and notifyPointValueUpdate use the literal 1 for
     * points.
     */
    public static final int VIEW_TYPE_POINT = 1;
    public static final int VIEW_TYPE_RECORD = 2;
    private ImageTile image;
    private TextTile count;
    private TextTile title;
    private TextTile desc;
    /**
     * Bound to the main looper in init, so score callbacks can post their tile updates to the UI
     * thread.
     */
    private Handler handler;
    private CardInfoModel cardInfoModel;
    private int viewType = VIEW_TYPE_RECORD;

    public PointRecordItemView(Context context) {
        this(context, null);
    }

    public PointRecordItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointRecordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Action createRecordAction() {
        Action action = new Action();
        action.host = "gala";
        action.scheme = "detail";
        action.path = "record_favourite/record";
        return action;
    }

    private void bindData() {
        LogUtils.i("PointRecordItemView", "#bindData, viewType:", Integer.valueOf(this.viewType));
        // Any type other than 1 binds the record view, so the explicit record branch and the
        // fallback behave the same.
        int i = this.viewType;
        if (i == 1) {
            bindPointView();
        } else if (i == VIEW_TYPE_RECORD) {
            bindRecordView();
        } else {
            bindRecordView();
        }
    }

    private void bindPointView() {
        LogUtils.i("PointRecordItemView", "#bindPointData");
        this.image.setImage(ResourceUtil.getRoundedBitmapDrawable(R.drawable.share_vipinfo_ic_point, false, false, true, false));
        // The count tile carries the placeholder label at 27 dp, with the title hidden, until a
        // valid score arrives. The title text is set now so that setPointTitle only has to change
        // its visibility.
        this.count.setText("我的积分");
        this.count.setFontSize(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_27dp));
        this.count.setVisibility(Tile.VISIBLE);
        this.title.setVisibility(Tile.GONE);
        this.title.setText("积分");
        // The fetch only starts here and finishes later, so the intro text below is shown before
        // any score.
        updatePointValue();
        updateIntroDesc();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i("PointRecordItemView", "goto point page");
                // The web page type goes as an int extra; unlike record mode, this click always
                // navigates, with no login check.
                ARouter.getInstance().build("/web/common").withInt("currentPageType", 9).navigation(PointRecordItemView.this.getContext());
                PointRecordItemView.this.sendPointClickPingBack();
                OffLightManager.getInstance().resetAndDismiss();
            }
        });
    }

    private void bindRecordView() {
        LogUtils.i("PointRecordItemView", "#bindRecordData");
        this.title.setVisibility(Tile.GONE);
        this.image.setImage(ResourceUtil.getRoundedBitmapDrawable(R.drawable.share_vipinfo_ic_record, false, false, true, false));
        // On operator-project builds the count text is drawn plain and moved up by 3 dp by
        // lowering the existing topMargin.
        if (Project.getInstance().getBuild().isOprProject()) {
            this.count.setTextBlod(false);
            this.count.setTextItalic(false);
            ViewGroup.MarginLayoutParams layoutParams = this.count.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin -= ResourceUtil.getDimen(R.dimen.dimen_3dp);
            }
        }
        this.count.setFontSize(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_27dp));
        this.count.setText("记录");
        this.desc.setText("查看播放记录");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On operator builds a false checkLogin ends the click with no navigation, no
                // pingback and no off-light dismissal.
                if (Project.getInstance().getBuild().isOperatorVersion()) {
                    if (!ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).checkLogin()) {
                        return;
                    }
                }
                LogUtils.i("PointRecordItemView", "goto record page");
                GetInterfaceTools.getIActionRouter().startAction(PointRecordItemView.this.getContext(), PointRecordItemView.this.createRecordAction(), null, null, new Object());
                PointRecordItemView.this.sendRecordClickPingBack();
                OffLightManager.getInstance().resetAndDismiss();
            }
        });
    }

    private void init() {
        // The handler has to exist before bindData, because bindPointView starts the score fetch
        // whose callbacks post through it.
        this.handler = new Handler(Looper.getMainLooper());
        setLocalStyle();
        findViews();
        bindData();
        OffLightDataRegistry.markOffLight(this);
    }

    private void findViews() {
        getImageTile("ID_BG");
        this.image = getImageTile("ID_IMAGE");
        this.count = getTextTile("ID_COUNT");
        this.title = getTextTile("ID_TITLE");
        this.desc = getTextTile("ID_DESC");
        // The mode is decided once here; updatePointValue checks enablePoint again and stops if it
        // has turned off.
        this.viewType = ModuleApiProvider.getPointSystemApi().enablePoint() ? 1 : VIEW_TYPE_RECORD;
        // The view listens to its own focus changes, which routes them into onFocusChange below.
        setOnFocusChangeListener(this);
    }

    private void setLocalStyle() {
        setStyle("point_record", null);
    }

    private void sendRecordClickPingBack() {
        LogUtils.d("PointRecordItemView", "sendRecordClickPingBack");
        String str = this.cardInfoModel != null ? "card_" + this.cardInfoModel.getName() : "";
        PingBackParams params = new PingBackParams();
        params.add("t", "20").add("rt", "i").add("rpage", "tab_我的").add("block", str).add("rseat", "记录").add("r", "记录");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    private void sendPointClickPingBack() {
        LogUtils.d("PointRecordItemView", "sendPointClickPingBack");
        String str = this.cardInfoModel != null ? "card_" + this.cardInfoModel.getName() : "";
        PingBackParams params = new PingBackParams();
        // Here the r value differs from rseat, while the record pingback uses the same label for
        // both.
        params.add("t", "20").add("rt", "i").add("rpage", "tab_我的").add("block", str).add("rseat", "积分").add("r", "H5_积分");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    public void notifyPointValueUpdate() {
        // Refetches the score only in points mode; in record mode the call does nothing.
        if (this.viewType == 1) {
            updatePointValue();
        }
    }

    private void updateIntroDesc() {
        String pointIntroDesc = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getPointIntroDesc();
        // Text longer than 8 characters is cut to its first 8, so a 12-character intro keeps 8;
        // null, empty or shorter text is set unchanged.
        if (!(TextUtils.isEmpty(pointIntroDesc) || pointIntroDesc.length() <= 8)) {
            pointIntroDesc = pointIntroDesc.substring(0, 8);
        }
        this.desc.setText(pointIntroDesc);
    }

    private void updatePointValue() {
        if (!ModuleApiProvider.getPointSystemApi().enablePoint()) {
            LogUtils.e("#updatePointValue, do not support point system.", new Object[0]);
            return;
        }
        // Login state picks the endpoint. Logged in, the call sends auth cookie, user id and
        // server time; logged out, it sends only server time.
        boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(getContext());
        LogUtils.i("PointRecordItemView", "#updatePointValue, isLogin: ", Boolean.valueOf(isLogin));
        if (isLogin) {
            ITVApi.pointLoginInfoApi().callAsync(new IApiCallback<PointLoginInfoResult>() {
                @Override
                public void onSuccess(PointLoginInfoResult pointLoginInfoResult) {
                    List<PointNoLoginInfoModel> list;
                    // A null result, null list or empty list is ignored and the placeholder stays;
                    // otherwise only the first entry's totalScore is used, narrowed to int.
                    if (!(pointLoginInfoResult == null || (list = pointLoginInfoResult.data) == null || list.size() <= 0)) {
                        final int i = (int) pointLoginInfoResult.data.get(0).totalScore;
                        LogUtils.i("PointRecordItemView", "updatePointValue, value: ", Integer.valueOf(i));
                        if (PointRecordItemView.this.handler != null) {
                            // The handler runs on the main looper, so setPointTitle touches the
                            // tiles on the UI thread whichever thread delivers this callback.
                            PointRecordItemView.this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    PointRecordItemView.this.setPointTitle(i);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onException(ApiException apiException) {
                    // Failures are only logged; the placeholder label stays.
                    LogUtils.e("PointRecordItemView", "getLoginPoint failed, error: ", apiException);
                }
            }, GetInterfaceTools.getIGalaAccountManager().getAuthCookie(), GetInterfaceTools.getIGalaAccountManager().getUID(), String.valueOf(DeviceUtils.getServerTimeMillis()));
        } else {
            ITVApi.pointNoLoginInfoApi().callAsync(new IApiCallback<PointNoLoginInfoResult>() {
                @Override
                public void onSuccess(PointNoLoginInfoResult pointNoLoginInfoResult) {
                    PointNoLoginInfo pointNoLoginInfo;
                    List<PointNoLoginInfoModel> list;
                    // The no-login result nests its list one level deeper, under data.data, with
                    // the same null and empty checks as the login branch.
                    if (!(pointNoLoginInfoResult == null || (pointNoLoginInfo = pointNoLoginInfoResult.data) == null || (list = pointNoLoginInfo.data) == null || list.size() <= 0)) {
                        final int i = (int) pointNoLoginInfoResult.data.data.get(0).totalScore;
                        LogUtils.i("PointRecordItemView", "updatePointValue, value: ", Integer.valueOf(i));
                        if (PointRecordItemView.this.handler != null) {
                            PointRecordItemView.this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    PointRecordItemView.this.setPointTitle(i);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onException(ApiException apiException) {
                    LogUtils.e("PointRecordItemView", "getNoLoginPoint failed, error: ", apiException);
                }
            }, String.valueOf(DeviceUtils.getServerTimeMillis()));
        }
    }

    /**
     * Scores from 1 to 999999 show as a 33 dp number with the title beside it; for example 2500 is
     * shown. 0, negatives and 1000000 or more restore the 27 dp placeholder and hide the title;
     * for example 1200000 is not shown. The tile null check guards a call made before findViews.
     */
    private void setPointTitle(int score) {
        LogUtils.i("PointRecordItemView", "#setPointTitle, score: ", Integer.valueOf(score));
        if (this.title != null && this.count != null) {
            if (score <= 0 || score >= 1000000) {
                this.count.setFontSize(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_27dp));
                this.title.setVisibility(Tile.GONE);
                this.count.setText("我的积分");
                return;
            }
            this.title.setVisibility(Tile.VISIBLE);
            this.count.setText(String.valueOf(score));
            this.count.setFontSize(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_33dp));
            // Runs after the text and font size change, because it measures the score string with
            // the count's current paint.
            adjustTitleMargin(score);
        }
    }

    /**
     * Places the title just right of the score, at text width plus the count's left margin plus 5
     * dp. For example, a 60 px text, a 20 px count margin and a 5 px gap give a leftMargin of 85.
     */
    private void adjustTitleMargin(int score) {
        float measureText = this.count.getPaint().measureText(String.valueOf(score)) + ((float) this.count.getLayoutParams().leftMargin) + ((float) ResourceUtil.getDimen(R.dimen.dimen_5dp));
        // The margin is written only when it differs, and the float is cut to int on assignment.
        if (measureText != ((float) this.title.getLayoutParams().leftMargin)) {
            this.title.getLayoutParams().leftMargin = (int) measureText;
        }
    }

    /**
     * Zooms to 1.14x over 400 ms on gain and back to 1.0x over 200 ms on loss, storing scale and
     * duration in view tags. It then notifies the card focus helper and the off-light manager.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        float currentEndScale = 1.0f;
        Float startScale = 1.0f;
        Float endScale = 1.14f;
        if (hasFocus) {
            if (getTag(R.id.focus_end_scale) != null) {
                // A missing end-scale tag counts as 1.0, meaning no zoom-in has been recorded yet.
                currentEndScale = (Float) getTag(R.id.focus_end_scale);
            }
            // skip if already zoomed in or the zoom-in is still running
            if ((1.14f == getScaleX() && 1.14f != 1.0f && currentEndScale != 1.0f) || (currentEndScale == 1.14f && AnimationUtil.isZoomStarted(this))) {
                return;
            }
            // Tags are written only past the early return, so a skipped gain also skips the
            // focus-helper and off-light calls below.
            setTag(R.id.focus_start_scale, startScale);
            setTag(R.id.focus_end_scale, endScale);
        } else {
            // Loss always animates, with the tags reversed to describe a zoom from 1.14 back to
            // 1.0.
            setTag(R.id.focus_start_scale, endScale);
            setTag(R.id.focus_end_scale, startScale);
        }
        int duration = hasFocus ? 400 : 200;
        AnimationUtil.zoomAnimation(this, hasFocus, 1.14f, duration, false, null);
        setTag(R.id.animation_time, Integer.valueOf(duration));
        CardFocusHelper.triggerFocus(this, hasFocus);
        OffLightManager.getInstance().toggleForView(this, hasFocus);
    }

    /**
     * This has to be set before a click for the pingback block to carry the card name; otherwise
     * the block is empty.
     */
    public void setCardInfoModel(CardInfoModel cardInfoModel) {
        this.cardInfoModel = cardInfoModel;
    }
}
