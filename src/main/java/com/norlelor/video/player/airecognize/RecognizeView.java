/*
 * Declares the screen-side surface of recognition. Callers move it into and out of recognizing,
 * push state codes, media details and response data into it, and pass it screenshot and
 * recognition results of the RequestResult types the request loader produces. It shows and hides
 * guide lists, with a separate call for fixed guides, and hides loading or screenshot content by a
 * hide type. It can be offered key events, and it receives a bitmap requester and a
 * KeyEventHandler once the controller is ready.
 */
package com.norlelor.video.player.airecognize;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.norlelor.video.player.feature.airecognize.data.AIRecognizeGuideBean;
import com.norlelor.video.player.feature.airecognize.data.MediaInfo;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResponse;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.data.RequestResult;

import java.util.List;

public interface RecognizeView {
    /**
     * 退出识别
     */
    void stopRecognize();

    /**
     * 开始识别
     */
    void startRecognize();

    /**
     * 状态发生变化
     */
    void setState(int status);

    /**
     * 视频响应接口
     */
    void onRequestDataReady(RecognizeResponse response);

    /**
     * 设置媒体信息，剧集信息
     */
    void setMedia(MediaInfo mediaInfo);

    /**
     * 识别截图返回
     */
    void onRecognizeScreenshotReady(RequestResult<Bitmap> response);

    /**
     * 识别结果返回
     */
    void onRecognizeResultReady(RequestResult<List<RecognizeResultBean>> response);

    /**
     * 隐藏引导
     */
    void hideGuide(int hideType);

    /**
     * 智能导览列表
     */
    void showGuide(AIRecognizeGuideBean navBean);

    /**
     * 智能导览列表
     */
    void showFixedGuide(AIRecognizeGuideBean navBean);

    /**
     * 隐藏Loading、截图
     */
    void hideRecognize(int hideType);

    /**
     * 键盘事件
     */
    boolean dispatchKeyEvent(KeyEvent event);

    /**
     * 注册绑定截图接口
     */
    void setBitmapRequester(BitmapRequester requesterRef);

    /**
     * 设置事件处理器
     */
    void onIAIRecognizeControllerReady(KeyEventHandler handler);
}
