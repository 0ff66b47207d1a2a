/*
 * Starts three 400 ms horizontal TranslateAnimations at the same time: one view slides left out by
 * its own width, while two others slide in from their left and right edges to their laid-out
 * positions.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login.helper;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 滑动动画辅助类
 * 封装了登录过程中所需的三组滑动动画切换逻辑
 */
public class SlideAnimationHelper {

    /**
     * 启动滑动动画
     * @param closeView 需要关闭的视图(向左滑出)
     * @param openView1 第一个要打开的视图(从左向右滑入)
     * @param openView2 第二个要打开的视图(从右向左滑入)
     * @param listener 动画监听器
     */
    public static void startSlideAnimations(View closeView, View openView1, View openView2,
                                           Animation.AnimationListener listener) {
        // 创建动画1(closeView 向左滑出)
        TranslateAnimation anim1 = new TranslateAnimation(
                0, -closeView.getWidth(), 0, 0);
        // Distances come from getWidth in pixels, so a 600 px wide closeView moves from 0 to -600;
        // a view that has not been laid out has width 0 and does not move.
        anim1.setDuration(400);
        // The same listener is attached to all three animations, so its start and end callbacks
        // fire three times per call, once per view.
        anim1.setAnimationListener(listener);

        // 创建动画2(openView1 从左向右滑入)
        TranslateAnimation anim2 = new TranslateAnimation(
                -openView1.getWidth(), 0, 0, 0);
        anim2.setDuration(400);
        anim2.setAnimationListener(listener);

        // 创建动画3(openView2 从右向左滑入)
        TranslateAnimation anim3 = new TranslateAnimation(
                openView2.getWidth(), 0, 0, 0);
        anim3.setDuration(400);
        anim3.setAnimationListener(listener);

        // 同时执行三个动画
        closeView.startAnimation(anim1);
        openView1.startAnimation(anim2);
        openView2.startAnimation(anim3);
    }
}
