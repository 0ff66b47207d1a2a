/*
 * Plays a firework burst of six spark views inflated into this frame, plus an optional scale pulse
 * on an outside view bound through bindBounceTarget. Each spark has its own AnimatorSet that moves
 * it from its resting horizontal offset up and outward while it rotates, grows and fades.
 * startAnim makes anim1Set the driver: each time it starts, the other five sets and the pulse
 * start with it, and after its third end the listener's onFinish runs and animating is cleared.
 * stopAnim ends everything and hides the view. unbindAnim also drops the sets, so the next
 * startAnim rebuilds them; that rebuild is the only point where a target bound after construction
 * gets its pulse built.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.vip;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Desc 烟花动画控件
 */
public class FireWorkView extends FrameLayout {
    private static final String TAG = "FireWorkView";
    //四个亮点距离最左侧的横向偏移，即各亮点的初始位置
    private int anim1OffsetX;
    /**
     * Set from dimen_93dp, dimen_147dp and dimen_200dp in the constructor. anim2MidView and
     * anim3MidView rest at the second and third offsets too.
     */
    private int anim2OffsetX;
    private int anim3OffsetX;
    private int anim4OffsetX;
    //第一个、第四个亮点的横向扩散距离
    private int anim1SpreadY;
    //第一个、第四个亮点的纵向上升距离
    private int anim4SpreadY;
    //第二个、第三个亮点的横向扩散距离和纵向上升距离
    private int anim2SpreadY;
    /**
     * anim2SpreadY is the sideways distance of the second and third sparks, and anim3SpreadY is
     * their upward distance. The two middle sparks reuse both values.
     */
    private int anim3SpreadY;

    //旋转角度
    private int largeRotation;
    /**
     * These are degrees of the rotation property at the end of a pass. The outer sparks turn to
     * -60 and +60, and the inner sparks and their middle twins turn to -45 and +45.
     */
    private int smallRotation;

    //开启动画延迟时间，主动画时长，回位阶段时长
    private int startDelay;
    /**
     * All three values are milliseconds. With startDelay 200, mainDuration 1000 and
     * sequenceDuration 500, every set built by buildFireworkAnimator lasts 2700 ms whatever its
     * extra delay.
     */
    private int mainDuration;
    private int sequenceDuration;

    /**
     * Stays null until initAnimators runs with a bound bounceTarget; the chain and both stop paths
     * accept null.
     */
    private AnimatorSet bounceAnimSet;
    //外部监听
    private FireWorkAnimListener listener;
    /**
     * Set true by startAnim and back to false by the chain's third end, by stopAnim or by
     * unbindAnim.
     */
    private boolean animating = false;

    /**
     * bounceTarget is an outside view supplied through bindBounceTarget; the other six come from
     * the layout inflated in initViews.
     */
    private View bounceTarget, anim1View, anim2View, anim3View, anim4View, anim2MidView, anim3MidView;

    /**
     * 烟花轨迹动画，均为顺序动画：
     * 除主动画外，还包含一段停留在原位的平移阶段
     */
    AnimatorSet anim1Set, anim2Set, anim3Set, anim4Set, anim2MidSet, anim3MidSet;

    public FireWorkView(Context context) {
        this(context, null);
    }

    public FireWorkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FireWorkView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        // Sizes and timings must be set before initViews, which places the views at these offsets
        // and builds every animator from them.
        anim1OffsetX = ResourceUtil.getDimen(R.dimen.dimen_40dp);
        anim2OffsetX = ResourceUtil.getDimen(R.dimen.dimen_93dp);
        anim3OffsetX = ResourceUtil.getDimen(R.dimen.dimen_147dp);
        anim4OffsetX = ResourceUtil.getDimen(R.dimen.dimen_200dp);
        anim1SpreadY = ResourceUtil.getDimen(R.dimen.dimen_60dp);
        anim2SpreadY = ResourceUtil.getDimen(R.dimen.dimen_65dp);
        anim4SpreadY = ResourceUtil.getDimen(R.dimen.dimen_70dp);
        anim3SpreadY = ResourceUtil.getDimen(R.dimen.dimen_100dp);
        //四个点亮点旋转角度,中间两个点一致
        largeRotation = 60;
        smallRotation = 45;

        startDelay = 200;
        mainDuration = 1000;
        sequenceDuration = 500;
        initViews();
    }

    /**
     * Used for the second and third sparks, which get no extra delay.
     */
    private AnimatorSet createAnim(View target, float originalX, float originalY, float dx, float dy, float rotationX) {
        return buildFireworkAnimator(target, originalX, originalY, dx, dy, rotationX, 0);
    }

    /**
     * Builds three phases played one after another: a main pass after startDelay + delay, an
     * identical second pass, then a hold at the start position lasting sequenceDuration - delay. A
     * larger delay therefore shifts the burst later without changing its total length.
     */
    private AnimatorSet buildFireworkAnimator(
            View target, float originalX, float originalY,
            float dx, float dy, float rotation,
            long delay) {
        if (target == null) {throw new NullPointerException("FireWorkView # buildFireworkAnimator #  param 'target' can not be null ");}

        //缩放
        Keyframe scaleKeyframe0 = Keyframe.ofFloat(0.0F, 0.0F);
        Keyframe scaleKeyframe1 = Keyframe.ofFloat(0.3F, 0.8F);
        Keyframe scaleKeyframe2 = Keyframe.ofFloat(1.0F, 1.0F);
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofKeyframe("scaleX", scaleKeyframe0, scaleKeyframe1, scaleKeyframe2);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofKeyframe("scaleY", scaleKeyframe0, scaleKeyframe1, scaleKeyframe2);

        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.0F);

        //平移
        PropertyValuesHolder translateXHolder = PropertyValuesHolder.ofFloat("translationX", originalX, originalX + dx);
        // For the first spark, dx is -60dp and dy is -70dp, so it ends up and to the left of its
        // 40dp resting offset.
        PropertyValuesHolder translateYHolder = PropertyValuesHolder.ofFloat("translationY", originalY, originalY + dy);
        PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofFloat("rotation", 0, rotation);

        //主动画
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, alphaHolder, rotationHolder, translateXHolder, translateYHolder, scaleXHolder, scaleYHolder);
        //主动画延时
        objectAnimator.setStartDelay(startDelay + delay);
        //主动画时长
        objectAnimator.setDuration(mainDuration);


        //再播放一次主动画，时长与主动画相同
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(target, alphaHolder, rotationHolder, translateXHolder, translateYHolder, scaleXHolder, scaleYHolder);
        objectAnimator2.setDuration(mainDuration);

        //直接平移回原位
        PropertyValuesHolder backToZeroXHolder = PropertyValuesHolder.ofFloat("translationX", originalX, originalX);
        PropertyValuesHolder backToZeroYHolder = PropertyValuesHolder.ofFloat("translationY", originalY, originalY);
        ObjectAnimator objectAnimatorUp = ObjectAnimator.ofPropertyValuesHolder(target, backToZeroXHolder, backToZeroYHolder);
        //回位阶段时长，扣除主动画的额外延时
        objectAnimatorUp.setDuration(sequenceDuration - delay);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(objectAnimator, objectAnimator2, objectAnimatorUp);
        // Set on the AnimatorSet, the decelerating curve applies to all three child animators.
        animatorSet.setInterpolator(new DecelerateInterpolator());

        return animatorSet;
    }

    /**
     * Drives a middle spark: it first holds at its resting offset, then runs one pass along the
     * same path as its outer twin.
     */
    private AnimatorSet buildFlowAnimator(View target, float originalX, float originalY, float dx, float dy, float rotationX) {
        //直接平移回原位
        PropertyValuesHolder backToZeroXHolder = PropertyValuesHolder.ofFloat("translationX", originalX, originalX);
        PropertyValuesHolder backToZeroYHolder = PropertyValuesHolder.ofFloat("translationY", originalY, originalY);
        ObjectAnimator objectAnimatorUp = ObjectAnimator.ofPropertyValuesHolder(target, backToZeroXHolder, backToZeroYHolder);
        //中间两个延时动画时长：主动画时长之半
        objectAnimatorUp.setStartDelay(startDelay);
        objectAnimatorUp.setDuration(mainDuration / 2);

        //缩放
        Keyframe scaleKeyframe0 = Keyframe.ofFloat(0.0F, 0.0F);
        Keyframe scaleKeyframe1 = Keyframe.ofFloat(0.3F, 0.8F);
        Keyframe scaleKeyframe2 = Keyframe.ofFloat(1.0F, 1.0F);
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofKeyframe("scaleX", scaleKeyframe0, scaleKeyframe1, scaleKeyframe2);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofKeyframe("scaleY", scaleKeyframe0, scaleKeyframe1, scaleKeyframe2);


        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.0F);
        PropertyValuesHolder translateXHolder = PropertyValuesHolder.ofFloat("translationX", originalX, originalX + dx);
        PropertyValuesHolder translateYHolder = PropertyValuesHolder.ofFloat("translationY", originalY, originalY + dy);
        PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofFloat("rotation", 0, rotationX);

        //主动画
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(target, alphaHolder, rotationHolder, translateXHolder, translateYHolder, scaleXHolder, scaleYHolder);
        objectAnimator2.setDuration(mainDuration);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(objectAnimatorUp,objectAnimator2);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        return animatorSet;
    }

    //初始化
    private void initViews() {

        // The six ids below must exist in this layout; a missing one makes the setTranslationX
        // calls that follow throw.
        LayoutInflater.from(getContext()).inflate(R.layout.share_layout_firework_view, this, true);
        anim1View = findViewById(R.id.view_anim1);
        anim2View = findViewById(R.id.view_anim2);
        anim3View = findViewById(R.id.view_anim3);
        anim4View = findViewById(R.id.view_anim4);
        anim2MidView = findViewById(R.id.view_anim2_mid);
        anim3MidView = findViewById(R.id.view_anim3_mid);

        //从左向右排列，第一个横坐标偏移量最小，第四个最大
        anim1View.setTranslationX(anim1OffsetX);
        anim2View.setTranslationX(anim2OffsetX);
        anim3View.setTranslationX(anim3OffsetX);
        anim4View.setTranslationX(anim4OffsetX);
        anim2MidView.setTranslationX(anim2OffsetX);
        anim3MidView.setTranslationX(anim3OffsetX);

        // Runs before any target can be bound, so bounceAnimSet stays null here.
        initAnimators();

        //默认是静止，需要通过 startAnim 方法触发动画
        setVisibility(GONE);
    }

    /**
     * Called from the constructor, and again from startAnim after unbindAnim has cleared the sets.
     * Each call makes fresh animators and builds the pulse for the current bounceTarget.
     */
    private void initAnimators() {
        //初始化所有动画
        anim1Set = buildFireworkAnimator(anim1View, anim1OffsetX, 0, -anim1SpreadY, -anim4SpreadY, -largeRotation, 200);
        anim2Set = createAnim(anim2View, anim2OffsetX, 0, -anim2SpreadY, -anim3SpreadY, -smallRotation);
        anim3Set = createAnim(anim3View, anim3OffsetX, 0, anim2SpreadY, -anim3SpreadY, smallRotation);
        anim4Set = buildFireworkAnimator(anim4View, anim4OffsetX, 0, anim1SpreadY, -anim4SpreadY, largeRotation, 200);
        anim2MidSet = buildFlowAnimator(anim2MidView, anim2OffsetX, 0, -anim2SpreadY, -anim3SpreadY, -smallRotation);
        anim3MidSet = buildFlowAnimator(anim3MidView, anim3OffsetX, 0, anim2SpreadY, -anim3SpreadY, smallRotation);

        buildBounceAnimator(bounceTarget);
    }

    /**
     * Pulses the target's scale through 1, 1.15, 1.05, 1.15, 1.05 and back to 1 at even 20% steps.
     * The pulse lasts 1200 ms, runs linearly and starts after a 480 ms delay.
     */
    private void buildBounceAnimator(View target) {
        if(target == null) {
            return;
        }
        //缩放
        Keyframe scaleKeyframe0 = Keyframe.ofFloat(0.0F, 1.0F);
        Keyframe scaleKeyframe1 = Keyframe.ofFloat(0.2F, 1.15F);
        Keyframe scaleKeyframe2 = Keyframe.ofFloat(0.4F, 1.05F);
        Keyframe scaleKeyframe3 = Keyframe.ofFloat(0.6F, 1.15F);
        Keyframe scaleKeyframe4 = Keyframe.ofFloat(0.8F, 1.05F);
        Keyframe scaleKeyframe5 = Keyframe.ofFloat(1.0F, 1.0F);

        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofKeyframe("scaleX", scaleKeyframe0, scaleKeyframe1, scaleKeyframe2, scaleKeyframe3, scaleKeyframe4, scaleKeyframe5);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofKeyframe("scaleY", scaleKeyframe0, scaleKeyframe1, scaleKeyframe2, scaleKeyframe3, scaleKeyframe4, scaleKeyframe5);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, scaleXHolder, scaleYHolder);

        bounceAnimSet = new AnimatorSet();
        bounceAnimSet.setDuration(1200);
        bounceAnimSet.setStartDelay(480);
        bounceAnimSet.playTogether(objectAnimator);
        bounceAnimSet.setInterpolator(new LinearInterpolator());
    }

    /**
     * 以 target 为主动画，每次其开始时同时启动 followers，共播放 3 次
     *
     * @param target    主动画
     * @param followers 跟随主动画启动的动画
     */
    private void chainAnimators(AnimatorSet target, final AnimatorSet... followers) {
        // Each call removes every listener on target, so an earlier chain's counter cannot restart
        // it, and installs a new counter starting at 0.
        if (target == null) {
            return;
        }
        target.removeAllListeners();
        target.addListener(new Animator.AnimatorListener() {
            private AtomicInteger stratCount = new AtomicInteger(0);

            @Override
            public void onAnimationStart(Animator animation) {
                // 记录开始动画事件的次数
                stratCount.incrementAndGet();
                // Null followers are skipped, such as bounceAnimSet when no target was bound.
                if (followers != null) {
                    for (AnimatorSet follower : followers) {
                        if (follower != null) {
                            follower.start();
                        }
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Trace: the first start sets the count to 1 and its end restarts target, raising
                // the count to 2. The next end restarts again, raising it to 3, and that third end
                // finishes, so target plays three times per startAnim.
                LogUtils.d(TAG,"onAnimationEnd ",stratCount.get());
                //结束次数控制，达到3次结束动画
                if (stratCount.get() >= 3) {
                    // After this, a later start of target no longer launches followers or calls
                    // onFinish until startAnim attaches a new listener.
                    target.removeAllListeners();
                    if (null != listener) {
                        listener.onFinish();
                    }
                    animating = false;
                } else {
                    target.start();
                    if (followers != null) {
                        for (AnimatorSet follower : followers) {
                            if (follower != null) {
                                follower.start();
                            }
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Ends and cancels the pulse and drops its listeners but keeps the set, so the next chain can
     * start it again.
     */
    private void stopBounceAnim() {
        LogUtils.d(TAG, "stopBounceAnim");
        if(bounceAnimSet != null) {
            bounceAnimSet.end();
            bounceAnimSet.cancel();
            bounceAnimSet.removeAllListeners();
        }
    }
    /**
     * Same teardown as stopBounceAnim, but the field is cleared, so the pulse is rebuilt only when
     * initAnimators runs again with a bound target.
     */
    private void unbindBounceAnim() {
        LogUtils.d(TAG, "unbindBounceAnim");
        if(bounceAnimSet != null) {
            bounceAnimSet.end();
            bounceAnimSet.cancel();
            bounceAnimSet.removeAllListeners();
            bounceAnimSet = null;
        }
    }

    /**
     * Only stores the view: a pulse that is already built keeps its old target until unbindAnim
     * and the next startAnim rebuild the animators. Null is ignored, so an existing target cannot
     * be cleared here.
     */
    public void bindBounceTarget(View target) {
        LogUtils.d(TAG,"bindBounceTarget, bounceTarget == ",target);
        if(target == null) {
            return;
        }
        bounceTarget = target;
    }

    public boolean isAnimatorRunning() {
        return animating;
    }

    public void setOnFireWorkAnimListener(FireWorkAnimListener listener) {
        this.listener = listener;
    }

    /**
     * 开始动画
     */
    public void startAnim() {
        LogUtils.d(TAG, "startAnim");
        // After unbindAnim the sets are null, so they are rebuilt here with the current
        // bounceTarget.
        if(anim1Set == null) {
            initAnimators();
        }
        // A second call while the driver set runs is ignored rather than restarting the chain.
        if (anim1Set.isRunning()) {
            return;
        }
        // The view stays visible after the chain finishes normally; only stopAnim and unbindAnim
        // hide it.
        setVisibility(VISIBLE);
        // 顺序执行动画
        chainAnimators(anim1Set, anim2Set, anim3Set, anim4Set, anim2MidSet, anim3MidSet, bounceAnimSet);
        anim1Set.start();
        if (listener != null) {
            listener.onStart();
        }
        animating = true;
    }

    /**
     * 结束动画
     */
    public void stopAnim() {
        if(anim1Set == null) {
            LogUtils.d(TAG, "stopAnim animatorSet1 == null");
            return;
        }
        LogUtils.d(TAG, "stopAnim");

        setVisibility(GONE);
        // Listeners come off first so that ending anim1Set does not trigger the chain's restart or
        // its onFinish; onFinish is called once below instead, even if nothing was running.
        anim1Set.removeAllListeners();
        anim1Set.end();
        anim2Set.end();
        anim3Set.end();
        anim4Set.end();
        anim2MidSet.end();
        anim3MidSet.end();
        anim1Set.cancel();
        anim2Set.cancel();
        anim3Set.cancel();
        anim4Set.cancel();
        anim2MidSet.cancel();
        anim3MidSet.cancel();
        stopBounceAnim();

        if (listener != null) {
            listener.onFinish();
        }
        animating = false;
    }

    /**
     * Works like stopAnim, but also nulls every set and the pulse, so the next startAnim builds
     * them again through initAnimators.
     */
    public void unbindAnim() {
        if(anim1Set == null) {
            LogUtils.d(TAG, "unbindAnim animatorSet1 == null");
            return;
        }
        LogUtils.d(TAG, "unbindAnim");

        setVisibility(GONE);
        anim1Set.removeAllListeners();
        anim1Set.end();
        anim2Set.end();
        anim3Set.end();
        anim4Set.end();
        anim2MidSet.end();
        anim3MidSet.end();
        anim1Set.cancel();
        anim2Set.cancel();
        anim3Set.cancel();
        anim4Set.cancel();
        anim2MidSet.cancel();
        anim3MidSet.cancel();

        anim1Set = null;
        anim2Set = null;
        anim3Set = null;
        anim4Set = null;
        anim2MidSet = null;
        anim3MidSet = null;
        unbindBounceAnim();

        if (listener != null) {
            listener.onFinish();
        }
        animating = false;
    }

    /**
     * onStart follows the driver's start in startAnim; onFinish comes after the third pass, or
     * from stopAnim or unbindAnim.
     */
    public interface FireWorkAnimListener {
        void onStart();

        void onFinish();
    }
}
