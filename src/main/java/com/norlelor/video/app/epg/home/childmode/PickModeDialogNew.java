/*
 * Shows a full-screen picker for the "normal", "elder" and "child" home modes, illustrating
 * whichever mode tile has focus and reporting the clicked tile to a ViewActionListener. The caller
 * runs initResource first, which fixes currentMode and loads that mode's bitmaps. onInit then
 * finds the views, decides whether the illustrated path is used (hasBitmaps), wires the tiles,
 * focuses the current mode and loads the other modes' bitmaps in the background. Focus changes
 * swap the illustration through prebuilt AnimatorSets, or through plain visibility and text
 * changes when no bitmaps exist. Dismissal recycles every bitmap and drops pending main-thread
 * work.
 */
package com.norlelor.video.app.epg.home.childmode;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.app.epg.home.resource.EpgImageLoader;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.dialog.BaseDialog;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResourcePaths;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.uikit2.utils.ImageLoader;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class PickModeDialogNew extends BaseDialog implements View.OnClickListener {
    /**
     * Colour for the current mode's head label while its tile is unfocused; unselectTextColor
     * replaces it while that tile holds focus.
     */
    private int selectTextColor;
    private int unselectTextColor;
    /**
     * View that held focus at the last D-pad key press, compared on the next press or release to
     * tell whether the key moved focus.
     */
    private View lastFocusedView = null;
    /**
     * Set played when focus reaches the child tile; built in buildModeAnimators and null until
     * then.
     */
    private AnimatorSet childFocusAnimator2;

    /**
     * Taken from SystemClock.elapsedRealtime() in initColorsAndFlags, so it counts from boot and
     * does not jump with wall-clock changes.
     */
    public long showStartTime;

    /**
     * Receives the clicked tile in onClick; may stay null, in which case a click only dismisses.
     */
    private ViewActionListener modeSelectListener;

    /**
     * Main-looper handler through which the background bitmap load hands images to the views;
     * onDismiss clears and nulls it, and the loader then skips posting.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private LinearLayout bottomLayout;
    private RelativeLayout normalLayout;

    private RelativeLayout childLayout;
    private RelativeLayout olderLayout;

    private RelativeLayout childFocusLayout;
    private RelativeLayout olderFocusLayout;

    private View leftView;
    private View rightView;

    private ImageView normalBg;

    private ImageView childBg;
    private ImageView olderBg;

    private RelativeLayout leftPanel;
    private ImageView leftImage;

    private RelativeLayout rightPanel;
    private ImageView rightImage;

    private ImageView midNormalImage;
    private ImageView lightImage;

    private RelativeLayout midOlderPanel;
    private ImageView midOlderImage;
    private ImageView midOlderArmImage;
    private ImageView midOlderArmUpImage;

    private ImageView midChildImage;

    private ElderWaveView waveView;

    private ImageView logoView;
    private ImageView pointView;
    private ImageView starView;

    private ImageView childHeadView;
    private ImageView olderHeadView;

    private ImageView normalHeadView2;

    private TextView normalHeadText;
    private TextView childHeadText;
    private TextView olderHeadText;

    private ImageView normalSelectIcon;

    private ImageView olderSelectIcon;
    private ImageView childSelectIcon;

    private ImageView normalPopIcon;

    private ImageView olderPopIcon;
    private ImageView childPopIcon;

    private TextView modeNameText;
    private TextView modeTipOneText;
    private TextView modeTipSecText;

    private Bitmap normalLeftBitmap;
    private Bitmap normalMidBitmap;
    private Bitmap normalRightBitmap;

    private Bitmap normalLightBitmap;

    private Bitmap olderLeftBitmap;
    private Bitmap olderMidBitmap;
    private Bitmap olderRightBitmap;

    private Bitmap olderArmBitmap;
    private Bitmap olderArmUpBitmap;

    private Bitmap childLeftBitmap;
    private Bitmap childMidBitmap;

    private Bitmap childRightBitmap;
    private Bitmap childLogoBitmap;
    private Bitmap childStarBitmap;

    private Bitmap childPointBitmap;
    /**
     * Mode active when the dialog opened; initResource forces it to one of "normal", "elder" or
     * "child".
     */
    private String currentMode;

    /**
     * True once initColorsAndFlags finds at least one middle illustration loaded; chooses between
     * animated and text-only focus handling for the whole life of the dialog.
     */
    private boolean hasBitmaps;

    /**
     * Mode whose illustration is on screen or being animated in; starts as currentMode, each focus
     * handler writes its own mode, and leftImageTranslateOut reads it when it swaps the side
     * images and texts.
     */
    private String focusedMode;
    /**
     * Set played when focus reaches the normal tile from any tile but the elder one;
     * olderFocusAnimator covers arrival from the elder tile.
     */
    private AnimatorSet normalFocusAnimator;

    private AnimatorSet olderFocusAnimator;

    private AnimatorSet olderFocusAnimator2;
    /**
     * Set by onDismiss and cleared by initResource; a pop image that arrives after dismissal is
     * released instead of shown.
     */
    private boolean isClosed = false;

    /**
     * Picks the side bitmaps and three text resources for the given mode and applies them in one
     * go. Any other string leaves both images null and all texts at epg_home_mode_empty. Without
     * hasBitmaps the images are cleared to null even for a known mode, so the text-only layout
     * shows no side art.
     */
    private void updateMode(String str) {
        Bitmap leftBmp = null;
        Bitmap bodyBmp = null;
        int nameRes = R.string.epg_home_mode_empty;
        int tipOne = R.string.epg_home_mode_empty;
        int tipTwo = R.string.epg_home_mode_empty;
        if ("normal".equals(str)) {
            if (this.hasBitmaps) {
                leftBmp = this.normalLeftBitmap;
                bodyBmp = this.normalRightBitmap;
            }
            nameRes = R.string.epg_home_mode_normal;
            tipOne = R.string.epg_home_mode_normal_tipone;
            tipTwo = R.string.epg_home_mode_normal_tiptwo;
        } else if ("elder".equals(str)) {
            if (this.hasBitmaps) {
                leftBmp = this.olderLeftBitmap;
                bodyBmp = this.olderRightBitmap;
            }
            nameRes = R.string.epg_home_mode_older;
            tipOne = R.string.epg_home_mode_older_tipone;
            tipTwo = R.string.epg_home_mode_older_tiptwo;
        } else if ("child".equals(str)) {
            if (this.hasBitmaps) {
                leftBmp = this.childLeftBitmap;
                bodyBmp = this.childRightBitmap;
            }
            nameRes = R.string.epg_home_mode_child;
            tipOne = R.string.epg_home_mode_child_tipone;
            tipTwo = R.string.epg_home_mode_child_tiptwo;
        }
        // Views are set unconditionally, so a bitmap not yet loaded by the background task clears
        // the image rather than keeping the previous mode's art.
        this.leftImage.setImageBitmap(leftBmp);
        this.rightImage.setImageBitmap(bodyBmp);
        this.modeNameText.setText(nameRes);
        this.modeTipOneText.setText(tipOne);
        this.modeTipSecText.setText(tipTwo);
    }

    /**
     * Slides the bottom tile row in using the epg_modechange_anim_enter animation from
     * getActivity().
     */
    private void playEnterAnimation() {
        this.bottomLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.epg_modechange_anim_enter));
    }

    /**
     * Hides the normal light and the three child decorations; animators call it at the start of
     * each swap so no mode keeps another's extras.
     */
    private void hideDecorations() {
        this.lightImage.setVisibility(View.GONE);
        this.logoView.setVisibility(View.GONE);
        this.pointView.setVisibility(View.GONE);
        this.starView.setVisibility(View.GONE);
    }

    /**
     * Reads a named file from the EPG mode-change directory through the EpgImageLoader cache; a
     * missing file shows up as a null result, which later checks test for.
     */
    private Bitmap loadModeBitmap(String fileName) {
        return EpgImageLoader.getInstance().getLocalBitmapWithCache(DynamicResourcePaths.EPG_MODE_CHANGE_DIR, fileName, false);
    }

    /**
     * Sets navigation limits, the starting illustration and initial focus for currentMode, then
     * requests the pop guide image. Requires findViews and initColorsAndFlags to have run, since
     * it reads the views and hasBitmaps.
     */
    private void initFocusState() {
        // Without child mode, the child tile is hidden, a spacer takes its place, and pressing
        // right on the normal tile points back to itself so focus cannot leave it that way.
        if (!FunctionModeTool.get().isSupportChildMode()) {
            this.childFocusLayout.setVisibility(View.GONE);
            this.leftView.setVisibility(View.VISIBLE);
            this.normalLayout.setNextFocusRightId(R.id.rl_normal);
        }
        // Same for elder mode, blocking the left direction from the normal tile.
        if (!FunctionModeTool.get().isSupportElderMode()) {
            this.olderFocusLayout.setVisibility(View.GONE);
            this.rightView.setVisibility(View.VISIBLE);
            this.normalLayout.setNextFocusLeftId(R.id.rl_normal);
        }
        // Illustrated path: only the current mode's images are known to be loaded at this point,
        // so only that mode's middle art and background are shown.
        if (this.hasBitmaps) {
            updateMode(this.currentMode);
            // For each mode the middle art is assigned only when its middle bitmap exists, while
            // the visibilities and focus request run either way; requestFocus fires that tile's
            // focus listener, which sets focusedMode.
            if ("normal".equals(this.currentMode)) {
                if (this.normalMidBitmap != null) {
                    this.midNormalImage.setImageBitmap(this.normalMidBitmap);
                    this.lightImage.setImageBitmap(this.normalLightBitmap);
                }
                this.normalBg.setVisibility(View.VISIBLE);
                this.midNormalImage.setVisibility(View.VISIBLE);
                this.lightImage.setVisibility(View.VISIBLE);
                this.normalLayout.requestFocus();
                this.normalSelectIcon.setVisibility(View.VISIBLE);
            } else if ("elder".equals(this.currentMode)) {
                if (this.olderMidBitmap != null) {
                    this.midOlderImage.setImageBitmap(this.olderMidBitmap);
                    this.midOlderArmImage.setImageBitmap(this.olderArmBitmap);
                    this.midOlderArmUpImage.setImageBitmap(this.olderArmUpBitmap);
                }
                this.olderBg.setVisibility(View.VISIBLE);
                this.midOlderImage.setVisibility(View.VISIBLE);

                this.midOlderArmUpImage.setVisibility(View.VISIBLE);
                this.olderLayout.requestFocus();
                this.olderSelectIcon.setVisibility(View.VISIBLE);
            } else if ("child".equals(this.currentMode)) {
                if (this.childMidBitmap != null) {
                    this.midChildImage.setImageBitmap(this.childMidBitmap);
                    this.logoView.setImageBitmap(this.childLogoBitmap);
                    this.pointView.setImageBitmap(this.childPointBitmap);
                    this.starView.setImageBitmap(this.childStarBitmap);
                }
                this.childBg.setVisibility(View.VISIBLE);
                this.midChildImage.setVisibility(View.VISIBLE);
                this.logoView.setVisibility(View.VISIBLE);
                this.pointView.setVisibility(View.VISIBLE);
                this.starView.setVisibility(View.VISIBLE);
                this.childLayout.requestFocus();
                this.childSelectIcon.setVisibility(View.VISIBLE);
            }
            // Deferred with post so leftPanel, rightPanel and rightImage are sized by the time
            // their widths are read; read too early they could be zero and the slides would move
            // nothing. Until it runs the animator fields stay null, which the focus listeners
            // check.
            this.normalLayout.post(new Runnable() {
                public void run() {
                    PickModeDialogNew.this.buildModeAnimators();
                }
            });
            // the bitmaps of the other modes are loaded in the background
            JM.postAsync(new Runnable() {
                public void run() {
                    PickModeDialogNew.this.loadBitmaps(false);
                }
            });
        } else if ("normal".equals(this.currentMode)) {
            this.normalLayout.requestFocus();
            this.normalSelectIcon.setVisibility(View.VISIBLE);
        } else if ("elder".equals(this.currentMode)) {
            this.olderLayout.requestFocus();
            this.olderSelectIcon.setVisibility(View.VISIBLE);
        } else if ("child".equals(this.currentMode)) {
            this.childLayout.requestFocus();
            this.childSelectIcon.setVisibility(View.VISIBLE);
        }
        // Runs in both paths, so the pop guide can appear even without mode bitmaps.
        showPopImage();
    }

    /**
     * Builds the four focus-change AnimatorSets out of one shared pool of ObjectAnimators. Each
     * swap slides the side panels and images out for 300 ms, swaps content when the left image is
     * off screen, then slides them back in after a 300 ms delay. For example, the normal-to-child
     * set finishes the image slides at 800 ms, the panel and middle slides at 900 ms, and the
     * child point twinkle at 1140 + 960 = 2100 ms.
     */
    private void buildModeAnimators() {
        // Outgoing backgrounds fade from 1 to 0 over 600 ms and are then set GONE, so a faded
        // layer does not cover the next one.
        ObjectAnimator normalBgOut = ObjectAnimator.ofFloat(this.normalBg, "alpha", new float[]{1.0f, 0.0f});
        normalBgOut.setDuration(600);
        normalBgOut.addListener(new android.animation.AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator arg0) {
                PickModeDialogNew.this.normalBg.setVisibility(View.GONE);
            }
        });
        ObjectAnimator olderBgOut = ObjectAnimator.ofFloat(this.olderBg, "alpha", new float[]{1.0f, 0.0f});
        olderBgOut.setDuration(600);
        olderBgOut.addListener(new android.animation.AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator arg0) {
                PickModeDialogNew.this.olderBg.setVisibility(View.GONE);
            }
        });
        ObjectAnimator childBgOut = ObjectAnimator.ofFloat(this.childBg, "alpha", new float[]{1.0f, 0.0f});
        childBgOut.setDuration(600);
        childBgOut.addListener(new android.animation.AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator arg0) {
                PickModeDialogNew.this.childBg.setVisibility(View.GONE);
            }
        });
        // Incoming backgrounds are made VISIBLE at start and fade from 0.5 to 1 between 200 and
        // 400 ms, overlapping the outgoing fade.
        ObjectAnimator normalBgIn = ObjectAnimator.ofFloat(this.normalBg, "alpha", new float[]{0.5f, 1.0f});
        normalBgIn.setStartDelay(200);
        normalBgIn.setDuration(200);
        normalBgIn.addListener(new android.animation.AnimatorListenerAdapter() {
            public void onAnimationStart(Animator anim) {
                PickModeDialogNew.this.normalBg.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator olderBgIn = ObjectAnimator.ofFloat(this.olderBg, "alpha", new float[]{0.5f, 1.0f});
        olderBgIn.setStartDelay(200);
        olderBgIn.setDuration(200);
        olderBgIn.addListener(new android.animation.AnimatorListenerAdapter() {
            public void onAnimationStart(Animator anim) {
                PickModeDialogNew.this.olderBg.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator childBgIn = ObjectAnimator.ofFloat(this.childBg, "alpha", new float[]{0.5f, 1.0f});
        childBgIn.setStartDelay(200);
        childBgIn.setDuration(200);
        childBgIn.addListener(new android.animation.AnimatorListenerAdapter() {
            public void onAnimationStart(Animator anim) {
                PickModeDialogNew.this.childBg.setVisibility(View.VISIBLE);
            }
        });
        // Both slide distances are taken from leftPanel.getRight(), so the left panel and the left
        // image each move left by the panel's right edge coordinate.
        int leftPanelWidth = this.leftPanel.getRight();
        int leftImgWidth = this.leftPanel.getRight();
        // Its start hides decorations; its end, at 300 ms with the art off screen, applies
        // focusedMode. This works because the focus listeners set focusedMode straight after
        // start(), long before this end callback fires.
        ObjectAnimator leftImageTranslateOut = ObjectAnimator.ofFloat(this.leftImage, "translationX", new float[]{0.0f, -((float) leftImgWidth)});
        leftImageTranslateOut.setDuration(300);
        leftImageTranslateOut.addListener(new android.animation.AnimatorListenerAdapter() {
            public void onAnimationStart(Animator arg0) {
                PickModeDialogNew.this.hideDecorations();
            }

            public void onAnimationEnd(Animator arg0) {
                PickModeDialogNew.this.updateMode(PickModeDialogNew.this.focusedMode);
            }
        });
        ObjectAnimator leftImageTranslateIn = ObjectAnimator.ofFloat(this.leftImage, "translationX", new float[]{-((float) leftImgWidth), 0.0f});
        leftImageTranslateIn.setStartDelay(300);
        leftImageTranslateIn.setDuration(500);
        // The panel slide-out uses the same 300 ms as the image slide-out, so both leave together
        // before the content swap.
        ObjectAnimator leftPanelTranslateOut = ObjectAnimator.ofFloat(this.leftPanel, "translationX", new float[]{0.0f, -((float) leftPanelWidth)});
        leftPanelTranslateOut.setDuration(300);
        ObjectAnimator leftPanelTranslateIn = ObjectAnimator.ofFloat(this.leftPanel, "translationX", new float[]{-((float) leftPanelWidth), 0.0f});
        // The overshoot interpolator makes the panel pass its resting place slightly and settle
        // back during the 600 ms return.
        leftPanelTranslateIn.setInterpolator(new OvershootInterpolator());
        leftPanelTranslateIn.setStartDelay(300);
        leftPanelTranslateIn.setDuration(600);
        // Middle art slides right by the right panel's measured width, and the right image by its
        // own measured width.
        int rightPanelWidth = this.rightPanel.getMeasuredWidth();
        int rightImgWidth = this.rightImage.getMeasuredWidth();
        ObjectAnimator rightImageTranslateOut = ObjectAnimator.ofFloat(this.rightImage, "translationX", new float[]{0.0f, (float) rightImgWidth});
        rightImageTranslateOut.setDuration(300);
        ObjectAnimator rightImageTranslateIn = ObjectAnimator.ofFloat(this.rightImage, "translationX", new float[]{(float) rightImgWidth, 0.0f});
        rightImageTranslateIn.setStartDelay(300);
        rightImageTranslateIn.setDuration(500);
        // The normal middle image is the only view moved by normalMidOut and normalMidIn.
        ObjectAnimator normalMidOut = ObjectAnimator.ofFloat(this.midNormalImage, "translationX", new float[]{0.0f, (float) rightPanelWidth});
        normalMidOut.setDuration(300);
        ObjectAnimator normalMidIn = ObjectAnimator.ofFloat(this.midNormalImage, "translationX", new float[]{(float) rightPanelWidth, 0.0f});
        normalMidIn.setInterpolator(new OvershootInterpolator());
        normalMidIn.setStartDelay(300);
        normalMidIn.setDuration(600);
        // At start only the normal middle art stays visible, so the slide-in does not reveal elder
        // or child art; at end the light image is turned back on.
        normalMidIn.addListener(new android.animation.AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator anim) {
                PickModeDialogNew.this.hideDecorations();
                PickModeDialogNew.this.lightImage.setVisibility(View.VISIBLE);
            }

            public void onAnimationStart(Animator anim) {
                PickModeDialogNew.this.midNormalImage.setVisibility(View.VISIBLE);
                PickModeDialogNew.this.midOlderImage.setVisibility(View.GONE);
                PickModeDialogNew.this.midOlderArmImage.setVisibility(View.GONE);
                PickModeDialogNew.this.midOlderArmUpImage.setVisibility(View.GONE);
                PickModeDialogNew.this.waveView.setVisibility(View.GONE);
                PickModeDialogNew.this.midChildImage.setVisibility(View.GONE);
                PickModeDialogNew.this.hideDecorations();
            }
        });
        ObjectAnimator olderMidOut = ObjectAnimator.ofFloat(this.midOlderPanel, "translationX", new float[]{0.0f, (float) rightPanelWidth});
        olderMidOut.setDuration(300);
        ObjectAnimator olderMidIn = ObjectAnimator.ofFloat(this.midOlderPanel, "translationX", new float[]{(float) rightPanelWidth, 0.0f});
        olderMidIn.setInterpolator(new OvershootInterpolator());
        olderMidIn.setStartDelay(300);
        olderMidIn.setDuration(600);
        // After the elder art arrives, the raised-arm image replaces the plain arm, giving a
        // two-frame wave.
        olderMidIn.addListener(new android.animation.AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator arg0) {
                PickModeDialogNew.this.midOlderArmUpImage.setVisibility(View.VISIBLE);
                PickModeDialogNew.this.midOlderArmImage.setVisibility(View.GONE);
                // The wave effect starts only when the raised-arm bitmap loaded, so it never plays
                // over a missing image.
                if (PickModeDialogNew.this.olderArmUpBitmap != null) {
                    PickModeDialogNew.this.waveView.setVisibility(View.VISIBLE);
                    // The wave centre is given in layout units and converted with
                    // ResourceUtil.getPx before being passed to ElderWaveView.
                    PickModeDialogNew.this.waveView.setCx(ResourceUtil.getPx(450));
                    PickModeDialogNew.this.waveView.setCy(ResourceUtil.getPx(610));
                    PickModeDialogNew.this.waveView.start();
                }
            }

            public void onAnimationStart(Animator arg0) {
                PickModeDialogNew.this.midOlderImage.setVisibility(View.VISIBLE);
                PickModeDialogNew.this.midOlderArmImage.setVisibility(View.VISIBLE);
                PickModeDialogNew.this.midOlderArmUpImage.setVisibility(View.GONE);
                PickModeDialogNew.this.waveView.setVisibility(View.GONE);
                PickModeDialogNew.this.midNormalImage.setVisibility(View.GONE);
                PickModeDialogNew.this.midChildImage.setVisibility(View.GONE);
                PickModeDialogNew.this.hideDecorations();
            }
        });
        // The child middle image needs no end listener, because its decorations come from the
        // separate logoIn, starIn and pointIn animators.
        ObjectAnimator childMidOut = ObjectAnimator.ofFloat(this.midChildImage, "translationX", new float[]{0.0f, (float) rightPanelWidth});
        childMidOut.setDuration(300);
        ObjectAnimator childMidIn = ObjectAnimator.ofFloat(this.midChildImage, "translationX", new float[]{(float) rightPanelWidth, 0.0f});
        childMidIn.setInterpolator(new OvershootInterpolator());
        childMidIn.setStartDelay(300);
        childMidIn.setDuration(600);
        childMidIn.addListener(new android.animation.AnimatorListenerAdapter() {
            public void onAnimationStart(Animator arg0) {
                PickModeDialogNew.this.midNormalImage.setVisibility(View.GONE);
                PickModeDialogNew.this.midOlderImage.setVisibility(View.GONE);
                PickModeDialogNew.this.midOlderArmImage.setVisibility(View.GONE);
                PickModeDialogNew.this.midOlderArmUpImage.setVisibility(View.GONE);
                PickModeDialogNew.this.waveView.setVisibility(View.GONE);
                PickModeDialogNew.this.midChildImage.setVisibility(View.VISIBLE);
                PickModeDialogNew.this.hideDecorations();
            }
        });
        // Logo, point and star are made visible when logoIn starts at 900 ms, after the middle art
        // has returned; until then their fields only hold bitmaps.
        ObjectAnimator logoIn = ObjectAnimator.ofFloat(this.logoView, "alpha", new float[]{0.0f, 1.0f});
        logoIn.setStartDelay(900);
        logoIn.setDuration(960);
        logoIn.addListener(new android.animation.AnimatorListenerAdapter() {
            public void onAnimationStart(Animator anim) {
                PickModeDialogNew.this.hideDecorations();
                PickModeDialogNew.this.logoView.setVisibility(View.VISIBLE);
                PickModeDialogNew.this.pointView.setVisibility(View.VISIBLE);
                PickModeDialogNew.this.starView.setVisibility(View.VISIBLE);
            }
        });
        // Star and point alpha rise, drop, rise and settle at 0.8, a twinkle; point starts 240 ms
        // after star.
        ObjectAnimator starIn = ObjectAnimator.ofFloat(this.starView, "alpha", new float[]{0.0f, 1.0f, 0.0f, 1.0f, 0.8f});
        starIn.setStartDelay(900);
        starIn.setDuration(960);
        ObjectAnimator pointIn = ObjectAnimator.ofFloat(this.pointView, "alpha", new float[]{0.0f, 1.0f, 0.0f, 1.0f, 0.8f});
        pointIn.setStartDelay(1140);
        pointIn.setDuration(960);
        // child -> normal
        this.normalFocusAnimator = new AnimatorSet();
        // All four sets reuse the same side-slide animators, so an ObjectAnimator running in one
        // set is the same object the other sets would restart.
        this.normalFocusAnimator.playTogether(new Animator[]{leftPanelTranslateOut, leftImageTranslateOut, leftPanelTranslateIn, leftImageTranslateIn, rightImageTranslateOut, rightImageTranslateIn, childMidOut, normalMidIn, childBgOut, normalBgIn});
        // elder -> normal
        this.olderFocusAnimator = new AnimatorSet();
        this.olderFocusAnimator.playTogether(new Animator[]{leftPanelTranslateOut, leftImageTranslateOut, leftPanelTranslateIn, leftImageTranslateIn, rightImageTranslateOut, rightImageTranslateIn, olderMidOut, normalMidIn, olderBgOut, normalBgIn});
        // normal -> elder
        this.olderFocusAnimator2 = new AnimatorSet();
        this.olderFocusAnimator2.playTogether(new Animator[]{leftPanelTranslateOut, leftImageTranslateOut, leftPanelTranslateIn, leftImageTranslateIn, rightImageTranslateOut, rightImageTranslateIn, normalMidOut, olderMidIn, normalBgOut, olderBgIn});
        // normal -> child
        this.childFocusAnimator2 = new AnimatorSet();
        this.childFocusAnimator2.playTogether(new Animator[]{leftPanelTranslateOut, leftImageTranslateOut, leftPanelTranslateIn, leftImageTranslateIn, rightImageTranslateOut, rightImageTranslateIn, normalMidOut, childMidIn, normalBgOut, childBgIn, logoIn, starIn, pointIn});
    }

    /**
     * Also settles hasBitmaps, which every later step reads. With all three middle bitmaps null, a
     * download is requested and the dialog stays text-only for this showing; one loaded middle
     * image is enough to pick the illustrated path.
     */
    private void initColorsAndFlags() {
        this.selectTextColor = ResourceUtil.getColor(R.color.local_common_select_text_color);
        // Head label colour for the current mode while its tile has focus: white with partial
        // alpha.
        this.unselectTextColor = Color.parseColor("#CCFFFFFF");
        if (this.normalMidBitmap == null && this.olderMidBitmap == null && this.childMidBitmap == null) {
            EpgImageLoader.getInstance().startDownload();
        } else {
            this.hasBitmaps = true;
        }
        // Recorded after the bitmap check, right before listeners and focus are set up.
        showStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Resolves every view from mRootView once; every later method uses these fields and would
     * throw if called before it.
     */
    private void findViews() {
        this.bottomLayout = (LinearLayout) this.mRootView.findViewById(R.id.ll_bottom);
        this.normalLayout = (RelativeLayout) this.mRootView.findViewById(R.id.rl_normal);
        this.olderLayout = (RelativeLayout) this.mRootView.findViewById(R.id.rl_older);
        this.childLayout = (RelativeLayout) this.mRootView.findViewById(R.id.rl_child);
        this.olderFocusLayout = (RelativeLayout) this.mRootView.findViewById(R.id.fl_older);
        this.childFocusLayout = (RelativeLayout) this.mRootView.findViewById(R.id.fl_child);
        this.leftView = this.mRootView.findViewById(R.id.view_left);
        this.rightView = this.mRootView.findViewById(R.id.view_right);
        this.normalBg = (ImageView) this.mRootView.findViewById(R.id.bg_normal);
        this.olderBg = (ImageView) this.mRootView.findViewById(R.id.bg_older);
        this.childBg = (ImageView) this.mRootView.findViewById(R.id.bg_child);
        this.leftPanel = (RelativeLayout) this.mRootView.findViewById(R.id.rl_left);
        this.leftImage = (ImageView) this.mRootView.findViewById(R.id.iv_left);
        this.rightPanel = (RelativeLayout) this.mRootView.findViewById(R.id.rl_right);
        this.rightImage = (ImageView) this.mRootView.findViewById(R.id.iv_right);
        this.midNormalImage = (ImageView) this.mRootView.findViewById(R.id.iv_mid_normal);
        this.lightImage = (ImageView) this.mRootView.findViewById(R.id.iv_light);
        this.midOlderPanel = (RelativeLayout) this.mRootView.findViewById(R.id.rl_mid_older);
        this.midOlderImage = (ImageView) this.mRootView.findViewById(R.id.iv_mid_older);
        this.midOlderArmImage = (ImageView) this.mRootView.findViewById(R.id.iv_mid_older_arm);
        this.midOlderArmUpImage = (ImageView) this.mRootView.findViewById(R.id.iv_mid_older_arm_up);
        this.waveView = (ElderWaveView) this.mRootView.findViewById(R.id.wava_view);
        this.midChildImage = (ImageView) this.mRootView.findViewById(R.id.iv_mid_child);
        this.logoView = (ImageView) this.mRootView.findViewById(R.id.iv_logo);
        this.pointView = (ImageView) this.mRootView.findViewById(R.id.iv_point);
        this.starView = (ImageView) this.mRootView.findViewById(R.id.iv_star);
        this.normalHeadView2 = (ImageView) this.mRootView.findViewById(R.id.iv_normal_head);
        this.childHeadView = (ImageView) this.mRootView.findViewById(R.id.iv_child_head);
        this.olderHeadView = (ImageView) this.mRootView.findViewById(R.id.iv_older_head);
        this.normalHeadText = (TextView) this.mRootView.findViewById(R.id.tv_normal_head);
        this.childHeadText = (TextView) this.mRootView.findViewById(R.id.tv_child_head);
        this.olderHeadText = (TextView) this.mRootView.findViewById(R.id.tv_older_head);
        this.normalSelectIcon = (ImageView) this.mRootView.findViewById(R.id.iv_normal_select);
        this.olderSelectIcon = (ImageView) this.mRootView.findViewById(R.id.iv_older_select);
        this.childSelectIcon = (ImageView) this.mRootView.findViewById(R.id.iv_child_select);
        this.normalPopIcon = (ImageView) this.mRootView.findViewById(R.id.iv_normal_pop);
        this.olderPopIcon = (ImageView) this.mRootView.findViewById(R.id.iv_older_pop);
        this.childPopIcon = (ImageView) this.mRootView.findViewById(R.id.iv_child_pop);
        this.modeNameText = (TextView) this.mRootView.findViewById(R.id.tv_modeName);
        this.modeTipOneText = (TextView) this.mRootView.findViewById(R.id.tv_modeTipOne);
        this.modeTipSecText = (TextView) this.mRootView.findViewById(R.id.tv_modeTipSec);
        // Only the mode name uses the serif typeface from FontManager; the tip texts keep the
        // layout's font.
        this.modeNameText.setTypeface(FontManager.getInstance().getSerifTypeface());
    }

    /**
     * With currentModeOnly it loads just currentMode's set, in the calling thread; otherwise it
     * loads the two other modes' sets and, if both of their middle bitmaps loaded, posts their
     * assignment to the views on the main thread.
     */
    private void loadBitmaps(boolean currentModeOnly) {
        // The true branch is called from initResource before the view exists, so it only fills
        // fields for initColorsAndFlags and initFocusState to use.
        if (currentModeOnly) {
            if ("normal".equals(this.currentMode)) {
                this.normalLeftBitmap = loadModeBitmap("epg_mode_n_left.png");
                this.normalMidBitmap = loadModeBitmap("epg_mode_n_mid.png");
                this.normalRightBitmap = loadModeBitmap("epg_mode_n_right.png");
                this.normalLightBitmap = loadModeBitmap("epg_mode_n_light.png");
            } else if ("elder".equals(this.currentMode)) {
                this.olderLeftBitmap = loadModeBitmap("epg_mode_o_left.png");
                this.olderMidBitmap = loadModeBitmap("epg_mode_o_mid_new.png");
                this.olderArmBitmap = loadModeBitmap("epg_mode_o_arm.png");
                this.olderArmUpBitmap = loadModeBitmap("epg_mode_o_arm_up.png");
                this.olderRightBitmap = loadModeBitmap("epg_mode_o_right.png");
            } else if ("child".equals(this.currentMode)) {
                this.childLeftBitmap = loadModeBitmap("epg_mode_c_left.png");
                this.childMidBitmap = loadModeBitmap("epg_mode_c_mid.png");
                this.childRightBitmap = loadModeBitmap("epg_mode_c_right.png");
                this.childLogoBitmap = loadModeBitmap("epg_mode_c_logo.png");
                this.childStarBitmap = loadModeBitmap("epg_mode_c_star.png");
                this.childPointBitmap = loadModeBitmap("epg_mode_c_point.png");
            }
        } else if (this.hasBitmaps) {
            if ("normal".equals(this.currentMode)) {
                this.olderLeftBitmap = loadModeBitmap("epg_mode_o_left.png");
                this.olderMidBitmap = loadModeBitmap("epg_mode_o_mid_new.png");
                this.olderArmBitmap = loadModeBitmap("epg_mode_o_arm.png");
                this.olderArmUpBitmap = loadModeBitmap("epg_mode_o_arm_up.png");
                this.olderRightBitmap = loadModeBitmap("epg_mode_o_right.png");
                this.childLeftBitmap = loadModeBitmap("epg_mode_c_left.png");
                this.childMidBitmap = loadModeBitmap("epg_mode_c_mid.png");
                this.childRightBitmap = loadModeBitmap("epg_mode_c_right.png");
                this.childLogoBitmap = loadModeBitmap("epg_mode_c_logo.png");
                this.childStarBitmap = loadModeBitmap("epg_mode_c_star.png");
                this.childPointBitmap = loadModeBitmap("epg_mode_c_point.png");
                // Views are updated only when both other modes' middle images exist; if either is
                // missing none of the new art is shown, although the fields still hold what did
                // load.
                if (this.olderMidBitmap != null && this.childMidBitmap != null) {
                    // Copied to a local because onDismiss may null the field from the main thread
                    // while this runs; a null handler means the dialog is gone and nothing is
                    // posted.
                    Handler handler = this.mainHandler;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                PickModeDialogNew.this.midOlderImage.setImageBitmap(PickModeDialogNew.this.olderMidBitmap);
                                PickModeDialogNew.this.midOlderArmImage.setImageBitmap(PickModeDialogNew.this.olderArmBitmap);
                                PickModeDialogNew.this.midOlderArmUpImage.setImageBitmap(PickModeDialogNew.this.olderArmUpBitmap);
                                PickModeDialogNew.this.midChildImage.setImageBitmap(PickModeDialogNew.this.childMidBitmap);
                                PickModeDialogNew.this.logoView.setImageBitmap(PickModeDialogNew.this.childLogoBitmap);
                                PickModeDialogNew.this.pointView.setImageBitmap(PickModeDialogNew.this.childPointBitmap);
                                PickModeDialogNew.this.starView.setImageBitmap(PickModeDialogNew.this.childStarBitmap);
                            }
                        });
                    }
                }
            } else if ("elder".equals(this.currentMode)) {
                this.normalLeftBitmap = loadModeBitmap("epg_mode_n_left.png");
                this.normalMidBitmap = loadModeBitmap("epg_mode_n_mid.png");
                this.normalRightBitmap = loadModeBitmap("epg_mode_n_right.png");
                this.normalLightBitmap = loadModeBitmap("epg_mode_n_light.png");
                this.childLeftBitmap = loadModeBitmap("epg_mode_c_left.png");
                this.childMidBitmap = loadModeBitmap("epg_mode_c_mid.png");
                this.childRightBitmap = loadModeBitmap("epg_mode_c_right.png");
                this.childLogoBitmap = loadModeBitmap("epg_mode_c_logo.png");
                this.childStarBitmap = loadModeBitmap("epg_mode_c_star.png");
                this.childPointBitmap = loadModeBitmap("epg_mode_c_point.png");
                if (this.normalMidBitmap != null && this.childMidBitmap != null) {
                    Handler handler = this.mainHandler;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                PickModeDialogNew.this.midNormalImage.setImageBitmap(PickModeDialogNew.this.normalMidBitmap);
                                PickModeDialogNew.this.lightImage.setImageBitmap(PickModeDialogNew.this.normalLightBitmap);
                                PickModeDialogNew.this.midChildImage.setImageBitmap(PickModeDialogNew.this.childMidBitmap);
                                PickModeDialogNew.this.logoView.setImageBitmap(PickModeDialogNew.this.childLogoBitmap);
                                PickModeDialogNew.this.pointView.setImageBitmap(PickModeDialogNew.this.childPointBitmap);
                                PickModeDialogNew.this.starView.setImageBitmap(PickModeDialogNew.this.childStarBitmap);
                            }
                        });
                    }
                }
            } else if ("child".equals(this.currentMode)) {
                this.normalLeftBitmap = loadModeBitmap("epg_mode_n_left.png");
                this.normalMidBitmap = loadModeBitmap("epg_mode_n_mid.png");
                this.normalRightBitmap = loadModeBitmap("epg_mode_n_right.png");
                this.normalLightBitmap = loadModeBitmap("epg_mode_n_light.png");
                this.olderLeftBitmap = loadModeBitmap("epg_mode_o_left.png");
                this.olderMidBitmap = loadModeBitmap("epg_mode_o_mid_new.png");
                this.olderArmBitmap = loadModeBitmap("epg_mode_o_arm.png");
                this.olderArmUpBitmap = loadModeBitmap("epg_mode_o_arm_up.png");
                this.olderRightBitmap = loadModeBitmap("epg_mode_o_right.png");
                if (this.normalMidBitmap != null && this.olderMidBitmap != null) {
                    Handler handler = this.mainHandler;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                PickModeDialogNew.this.midNormalImage.setImageBitmap(PickModeDialogNew.this.normalMidBitmap);
                                PickModeDialogNew.this.lightImage.setImageBitmap(PickModeDialogNew.this.normalLightBitmap);
                                PickModeDialogNew.this.midOlderImage.setImageBitmap(PickModeDialogNew.this.olderMidBitmap);
                                PickModeDialogNew.this.midOlderArmImage.setImageBitmap(PickModeDialogNew.this.olderArmBitmap);
                                PickModeDialogNew.this.midOlderArmUpImage.setImageBitmap(PickModeDialogNew.this.olderArmUpBitmap);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Only creates the dialog; initResource must still run before it is shown.
     */
    public static PickModeDialogNew newInstance() {
        LogUtils.i("PickModeDialogNew", "createEngine");
        return new PickModeDialogNew();
    }

    /**
     * A null slot, for a file never loaded or missing, is skipped.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Clicks on all three tiles go to onClick; each tile's focus listener enlarges the tile to 1.2
     * over 200 ms, switches head icons, recolours the current mode's label, starts the matching
     * swap and lifts that tile's pop icon.
     */
    private void bindFocusListeners() {
        this.normalLayout.setOnClickListener(this);
        this.childLayout.setOnClickListener(this);
        this.olderLayout.setOnClickListener(this);
        // Gaining focus starts a swap toward normal; losing it ends any running set that leads to
        // normal.
        this.normalLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                // zoomAnimation is given hasFocus, so the same call covers growing on gain and
                // shrinking on loss.
                AnimationUtil.zoomAnimation(PickModeDialogNew.this.normalLayout, hasFocus, 1.2f, 200);
                if (hasFocus) {
                    PickModeDialogNew.this.normalHeadView2.setImageResource(R.drawable.epg_mode_n_head_focus);
                    PickModeDialogNew.this.childHeadView.setImageResource(R.drawable.epg_mode_c_head);
                    PickModeDialogNew.this.olderHeadView.setImageResource(R.drawable.epg_mode_o_head);
                    // Label colour changes only when this tile is the current mode; other tiles
                    // keep their layout colour.
                    if ("normal".equals(PickModeDialogNew.this.currentMode)) {
                        PickModeDialogNew.this.normalHeadText.setTextColor(PickModeDialogNew.this.unselectTextColor);
                    }
                    // Animators may still be null before the posted buildModeAnimators has run, as
                    // during the initial requestFocus, so each is null-checked and skipped.
                    if (PickModeDialogNew.this.hasBitmaps) {
                        // focusedMode still holds the previous tile's mode here, because the tile
                        // losing focus writes its own mode; coming from elder plays the
                        // elder-to-normal set, from anywhere else the child-to-normal set.
                        if ("elder".equals(PickModeDialogNew.this.focusedMode) && PickModeDialogNew.this.olderFocusAnimator != null) {
                            PickModeDialogNew.this.olderFocusAnimator.start();
                        } else if (PickModeDialogNew.this.normalFocusAnimator != null) {
                            PickModeDialogNew.this.normalFocusAnimator.start();
                        }
                    } else {
                        // Text-only swap: texts are updated and only the normal background is left
                        // visible.
                        PickModeDialogNew.this.updateMode("normal");
                        PickModeDialogNew.this.normalBg.setVisibility(View.VISIBLE);
                        PickModeDialogNew.this.olderBg.setVisibility(View.GONE);
                        PickModeDialogNew.this.childBg.setVisibility(View.GONE);
                    }
                    // Written after start(), in time for the 300 ms content swap that reads it.
                    PickModeDialogNew.this.focusedMode = "normal";
                    // Raises the pop icon by 24 units while the tile is focused; the loss branch
                    // puts it back to 0.
                    PickModeDialogNew.this.setBottomMargin(PickModeDialogNew.this.normalPopIcon, ResourceUtil.getPx(24));
                } else {
                    // On loss focusedMode is set to this tile's mode, which the next tile's gain
                    // handler reads as the mode being left.
                    PickModeDialogNew.this.focusedMode = "normal";
                    if ("normal".equals(PickModeDialogNew.this.currentMode)) {
                        PickModeDialogNew.this.normalHeadText.setTextColor(PickModeDialogNew.this.selectTextColor);
                    }
                    // end() jumps a running set to its final values, so the next swap does not
                    // begin while the shared animators are mid-flight.
                    if (PickModeDialogNew.this.hasBitmaps) {
                        if (PickModeDialogNew.this.olderFocusAnimator != null && PickModeDialogNew.this.olderFocusAnimator.isRunning()) {
                            PickModeDialogNew.this.olderFocusAnimator.end();
                        }
                        if (PickModeDialogNew.this.normalFocusAnimator != null && PickModeDialogNew.this.normalFocusAnimator.isRunning()) {
                            PickModeDialogNew.this.normalFocusAnimator.end();
                        }
                    }
                    PickModeDialogNew.this.setBottomMargin(PickModeDialogNew.this.normalPopIcon, 0);
                }
            }
        });
        // Elder tile: gain always plays the normal-to-elder set, whichever tile focus came from.
        this.olderLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                AnimationUtil.zoomAnimation(PickModeDialogNew.this.olderLayout, hasFocus, 1.2f, 200);
                if (hasFocus) {
                    PickModeDialogNew.this.normalHeadView2.setImageResource(R.drawable.epg_mode_n_head);
                    PickModeDialogNew.this.childHeadView.setImageResource(R.drawable.epg_mode_c_head);
                    PickModeDialogNew.this.olderHeadView.setImageResource(R.drawable.epg_mode_o_head_focus);
                    if ("elder".equals(PickModeDialogNew.this.currentMode)) {
                        PickModeDialogNew.this.olderHeadText.setTextColor(PickModeDialogNew.this.unselectTextColor);
                    }
                    // Only olderFocusAnimator2 is used here, so a move straight from child to
                    // elder plays the normal-to-elder set.
                    if (PickModeDialogNew.this.hasBitmaps) {
                        if (PickModeDialogNew.this.olderFocusAnimator2 != null) {
                            PickModeDialogNew.this.olderFocusAnimator2.start();
                        }
                    } else {
                        PickModeDialogNew.this.updateMode("elder");
                        PickModeDialogNew.this.normalBg.setVisibility(View.GONE);
                        PickModeDialogNew.this.olderBg.setVisibility(View.VISIBLE);
                        PickModeDialogNew.this.childBg.setVisibility(View.GONE);
                    }
                    PickModeDialogNew.this.focusedMode = "elder";
                    PickModeDialogNew.this.setBottomMargin(PickModeDialogNew.this.olderPopIcon, ResourceUtil.getPx(24));
                    return;
                }
                // Same loss handling as the normal tile, with the elder set and pop icon.
                PickModeDialogNew.this.focusedMode = "elder";
                if ("elder".equals(PickModeDialogNew.this.currentMode)) {
                    PickModeDialogNew.this.olderHeadText.setTextColor(PickModeDialogNew.this.selectTextColor);
                }
                // Only olderFocusAnimator2 is ended, since it is the only set this tile starts.
                if (PickModeDialogNew.this.hasBitmaps && PickModeDialogNew.this.olderFocusAnimator2 != null && PickModeDialogNew.this.olderFocusAnimator2.isRunning()) {
                    PickModeDialogNew.this.olderFocusAnimator2.end();
                }
                PickModeDialogNew.this.setBottomMargin(PickModeDialogNew.this.olderPopIcon, 0);
            }
        });
        // Child tile: gain always plays the normal-to-child set, including its logo, star and
        // point fade-ins.
        this.childLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                AnimationUtil.zoomAnimation(PickModeDialogNew.this.childLayout, hasFocus, 1.2f, 200);
                if (hasFocus) {
                    PickModeDialogNew.this.normalHeadView2.setImageResource(R.drawable.epg_mode_n_head);
                    PickModeDialogNew.this.childHeadView.setImageResource(R.drawable.epg_mode_c_head_focus);
                    PickModeDialogNew.this.olderHeadView.setImageResource(R.drawable.epg_mode_o_head);
                    if ("child".equals(PickModeDialogNew.this.currentMode)) {
                        PickModeDialogNew.this.childHeadText.setTextColor(PickModeDialogNew.this.unselectTextColor);
                    }
                    if (PickModeDialogNew.this.hasBitmaps) {
                        if (PickModeDialogNew.this.childFocusAnimator2 != null) {
                            PickModeDialogNew.this.childFocusAnimator2.start();
                        }
                    } else {
                        PickModeDialogNew.this.updateMode("child");
                        PickModeDialogNew.this.normalBg.setVisibility(View.GONE);
                        PickModeDialogNew.this.olderBg.setVisibility(View.GONE);
                        PickModeDialogNew.this.childBg.setVisibility(View.VISIBLE);
                    }
                    PickModeDialogNew.this.focusedMode = "child";
                    PickModeDialogNew.this.setBottomMargin(PickModeDialogNew.this.childPopIcon, ResourceUtil.getPx(24));
                    return;
                }
                PickModeDialogNew.this.focusedMode = "child";
                if ("child".equals(PickModeDialogNew.this.currentMode)) {
                    PickModeDialogNew.this.childHeadText.setTextColor(PickModeDialogNew.this.selectTextColor);
                }
                // Ends only childFocusAnimator2, which includes the decoration fades lasting up to
                // 2100 ms.
                if (PickModeDialogNew.this.hasBitmaps && PickModeDialogNew.this.childFocusAnimator2 != null && PickModeDialogNew.this.childFocusAnimator2.isRunning()) {
                    PickModeDialogNew.this.childFocusAnimator2.end();
                }
                PickModeDialogNew.this.setBottomMargin(PickModeDialogNew.this.childPopIcon, 0);
            }
        });
    }

    /**
     * Changes the view's bottom margin only if its layout params support margins; otherwise it
     * does nothing.
     */
    private void setBottomMargin(ImageView view, int bottom) {
        // The instanceof test avoids a ClassCastException on parents whose params carry no
        // margins.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // setMargins also sets left, top and right to 0, so any other margins from the layout
            // are overwritten.
            lp.setMargins(0, 0, 0, bottom);
            view.setLayoutParams(lp);
        }
    }

    /**
     * Fetches the pop guide mode and image URL from the dynamic data model, maps the mode name to
     * a numeric type and loads the image into the matching tile's pop icon. An unknown mode name
     * keeps type 0 and an empty URL skips loading, so no pop icon appears.
     */
    private void showPopImage() {
        // The result of getIDynamicQDataProvider() and the model are used without a null check.
        IDynamicResult dynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        int type = 0;
        String popGuideMode = dynamicResult.getPopGuideMode();
        String popGuideModeUrl = dynamicResult.getPopGuideModeUrl();
        // 100: elder, 200: child, 300: normal
        if ("Agedmode".equals(popGuideMode)) {
            type = 100;
        } else if ("KidMode".equals(popGuideMode)) {
            type = 200;
        } else if ("NormalMode".equals(popGuideMode)) {
            type = 300;
        }
        LogUtils.i("PickModeDialogNew", new Object[]{"showPopImage -> popGuideMode=", popGuideMode, ", popGuideModeUrl=", popGuideModeUrl});
        // Example: "KidMode" with a non-empty URL gives type 200 and a load whose result lands on
        // childPopIcon.
        if (type > 0 && !TextUtils.isEmpty(popGuideModeUrl)) {
            final int finalType = type;
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.setImageLoadCallback(new ImageLoader.IImageLoadCallback() {
                public void onSuccess(Bitmap bitmap) {
                    // The callback may come after dismissal, so it checks isClosed before touching
                    // the views.
                    LogUtils.i("PickModeDialogNew", new Object[]{"showPopImage -> onSuccess, bitmap=", bitmap, ", isClosed=", Boolean.valueOf(PickModeDialogNew.this.isClosed)});
                    // A bitmap that cannot be shown is handed to ImageUtils.releaseBitmapReference
                    // rather than left held.
                    if (PickModeDialogNew.this.isClosed || bitmap == null || bitmap.isRecycled()) {
                        ImageUtils.releaseBitmapReference(bitmap);
                        return;
                    }
                    // finalType is a final copy of type so the anonymous callback can capture it.
                    switch (finalType) {
                        case 100:
                            PickModeDialogNew.this.olderPopIcon.setImageBitmap(bitmap);
                            PickModeDialogNew.this.olderPopIcon.setVisibility(View.VISIBLE);
                            return;
                        case 200:
                            PickModeDialogNew.this.childPopIcon.setImageBitmap(bitmap);
                            PickModeDialogNew.this.childPopIcon.setVisibility(View.VISIBLE);
                            return;
                        case 300:
                            PickModeDialogNew.this.normalPopIcon.setImageBitmap(bitmap);
                            PickModeDialogNew.this.normalPopIcon.setVisibility(View.VISIBLE);
                            return;
                        default:
                            return;
                    }
                }

                public void onFailed(String errorMessage) {
                    LogUtils.e("PickModeDialogNew", "showPopImage -> onFailed");
                }
            });
            // The load uses getActivity() as context and passes null for the second argument.
            imageLoader.loadImage(popGuideModeUrl, null, getActivity());
        }
    }

    /**
     * Resets isClosed, fixes currentMode and focusedMode, and loads the current mode's bitmaps
     * synchronously on the calling thread. Returns this so the caller can chain calls.
     */
    public PickModeDialogNew initResource(String currentMode) {
        LogUtils.i("PickModeDialogNew", "initResource");
        this.isClosed = false;
        this.currentMode = currentMode;
        // Example: null, "" or "kid" all become "normal", so every later branch on currentMode
        // matches one of the three modes.
        if (TextUtils.isEmpty(this.currentMode) || !("normal".equals(this.currentMode) || "elder".equals(this.currentMode) || "child".equals(this.currentMode))) {
            this.currentMode = "normal";
        }
        // Starting with focusedMode equal to currentMode makes the first swap's content update
        // agree with what is already on screen.
        this.focusedMode = this.currentMode;
        // Runs before the view exists; initColorsAndFlags then sees these fields to decide
        // hasBitmaps.
        loadBitmaps(true);
        return this;
    }

    /**
     * Each tile id goes to a different listener method: normal to onItemClick, elder to
     * onItemFocus and child to onItemSelected. The dialog is dismissed after any click, with or
     * without a listener.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_normal:
                if (this.modeSelectListener != null) {
                    this.modeSelectListener.onItemClick(v);
                    break;
                }
                break;
            case R.id.rl_older:
                if (this.modeSelectListener != null) {
                    this.modeSelectListener.onItemFocus(v);
                    break;
                }
                break;
            case R.id.rl_child:
                if (this.modeSelectListener != null) {
                    this.modeSelectListener.onItemSelected(v);
                    break;
                }
                break;
        }
        // Outside the switch, so even an unmatched id closes the dialog.
        dismiss();
    }

    /**
     * Applies the DialogAnimMode style with style flag 1 before the dialog is created.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.DialogAnimMode);
    }

    /**
     * Tears down in order: mark closed, unregister from lifecycle dispatch, drop pending
     * main-thread posts, recycle the fifteen mode bitmaps, detach focus listeners, then let
     * BaseDialog finish and tell LivePlayerDataManager.
     */
    public void onDismiss(DialogInterface dialog) {
        // Set first so a pop image arriving during teardown is released in onSuccess.
        this.isClosed = true;
        ActivityLifeCycleDispatcher.get().unregister(this);
        // Removing all callbacks drops any pending bitmap assignment, and nulling the field makes
        // the background loader skip later posts.
        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacksAndMessages(null);
            this.mainHandler = null;
        }
        // Recycling before listeners are removed; fields are not cleared, so they still reference
        // recycled bitmaps afterwards.
        recycleBitmap(this.normalLeftBitmap);
        recycleBitmap(this.normalMidBitmap);
        recycleBitmap(this.normalRightBitmap);
        recycleBitmap(this.normalLightBitmap);
        recycleBitmap(this.olderLeftBitmap);
        recycleBitmap(this.olderMidBitmap);
        recycleBitmap(this.olderArmBitmap);
        recycleBitmap(this.olderArmUpBitmap);
        recycleBitmap(this.olderRightBitmap);
        recycleBitmap(this.childLeftBitmap);
        recycleBitmap(this.childMidBitmap);
        recycleBitmap(this.childRightBitmap);
        recycleBitmap(this.childLogoBitmap);
        recycleBitmap(this.childStarBitmap);
        recycleBitmap(this.childPointBitmap);
        // Guards against a dismiss before findViews ran, when the layouts are still null.
        if (!(this.normalLayout == null || this.olderLayout == null || this.childLayout == null)) {
            this.normalLayout.setOnFocusChangeListener(null);
            this.olderLayout.setOnFocusChangeListener(null);
            this.childLayout.setOnFocusChangeListener(null);
        }
        super.onDismiss(dialog);
        // Pairs with onModeDialogShow in show.
        LivePlayerDataManager.getInstance().onModeDialogDismiss();
    }

    /**
     * Setup order matters: views must exist before initColorsAndFlags sets hasBitmaps, listeners
     * must be bound before initFocusState requests focus so the focused tile's handler runs, and
     * the enter animation plays last.
     */
    protected void onInit(View arg0) {
        LogUtils.i("PickModeDialogNew", "onInit");
        findViews();
        initColorsAndFlags();
        bindFocusListeners();
        initFocusState();
        playEnterAnimation();
        ActivityLifeCycleDispatcher.get().register(this);
    }

    /**
     * Returns false for every key, so focus movement still proceeds; this method only adds a shake
     * when a D-pad press does not move focus, and dismisses on DOWN.
     */
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // No dialog means no focus to inspect, so the key is left unhandled.
        if (getDialog() == null) {
            return false;
        }
        View view = getDialog().getCurrentFocus();
        // 19 to 22 are KeyEvent.KEYCODE_DPAD_UP, DOWN, LEFT and RIGHT; action 0 is ACTION_DOWN and
        // 1 is ACTION_UP.
        switch (event.getKeyCode()) {
            case 19:
                // On press, finding focus still on the view recorded earlier, as with key repeat,
                // shakes its parent; otherwise the current view is recorded.
                if (event.getAction() == 0) {
                    if (this.lastFocusedView != null && this.lastFocusedView == view) {
                        AnimationUtil.verticalTingleAnimation((ViewGroup) view.getParent(), 500);
                        break;
                    }
                    this.lastFocusedView = view;
                    break;
                }
                // On release, focus still on the recorded view means the press did not move it, so
                // the parent shakes once; the record is then cleared for the next press.
                if (event.getAction() == 1) {
                    if (view != null && this.lastFocusedView == view) {
                        AnimationUtil.verticalTingleAnimation((ViewGroup) view.getParent(), 500);
                    }
                    this.lastFocusedView = null;
                }
                break;
            // DOWN closes the dialog without going through onClick, so no listener method is
            // called.
            case 20:
                dismiss();
                break;
            // LEFT and RIGHT use the same press and release logic as UP, with a horizontal shake
            // of 500 ms.
            case 21:
            case 22:
                if (event.getAction() == 0) {
                    if (this.lastFocusedView != null && this.lastFocusedView == view) {
                        AnimationUtil.horizontalTingleAnimation((ViewGroup) view.getParent(), 500);
                        break;
                    }
                    this.lastFocusedView = view;
                    break;
                }
                if (event.getAction() == 1) {
                    if (view != null && this.lastFocusedView == view) {
                        AnimationUtil.horizontalTingleAnimation((ViewGroup) view.getParent(), 500);
                    }
                    this.lastFocusedView = null;
                }
                break;
        }
        // Falling through to false lets the dialog still move focus for every key handled above.
        return false;
    }

    /**
     * Replaces any previous listener; passing null makes clicks only dismiss.
     */
    public void setModeSelectListener(ViewActionListener listener) {
        this.modeSelectListener = listener;
    }

    /**
     * Shows the dialog only if no fragment already uses this tag and this instance is not attached
     * to a FragmentManager, so a second call while showing is ignored.
     */
    public void show(FragmentManager manager, String tag) {
        Fragment fragmentShow = manager.findFragmentByTag(tag);
        LogUtils.i("PickModeDialogNew", new Object[]{"show, tag=", tag, ", fragmentShow=", fragmentShow, ", getFragmentManager()=", getFragmentManager()});
        // getFragmentManager() is non-null once this instance has been added, which blocks showing
        // it twice.
        if (fragmentShow == null && getFragmentManager() == null) {
            super.show(manager, tag);
            // Reported only when the dialog is actually shown, matching the dismiss notice in
            // onDismiss.
            LivePlayerDataManager.getInstance().onModeDialogShow();
        }
    }

    /**
     * Layout resource this dialog uses; every id looked up in findViews must exist in it.
     */
    protected int getLayoutResId() {
        return R.layout.epg_dialog_pick_mode_n;
    }
}
