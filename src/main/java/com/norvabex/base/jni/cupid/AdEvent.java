package com.norvabex.base.jni.cupid;

/**
 * Each constant carries an explicit code that is passed to native code as an int, so the numbers,
 * not the ordinal order, are the contract. New constants need a fresh code and existing ones must
 * keep theirs.
 */
public enum AdEvent {
    // 广告展示事件
    AD_EVENT_IMPRESSION(0),
    // 广告开始播放
    AD_EVENT_START(1),
    // 广告播放结束
    AD_EVENT_STOP(2),
    // 广告播放完成
    AD_EVENT_COMPLETE(3),
    // 广告跳过
    AD_EVENT_SKIP(4),
    // 广告被点击
    AD_EVENT_CLICK(5),
    // 跳过按钮点击
    AD_EVENT_SKIPBTN_CLICK(6),
    // 广告激励结果展示
    AD_EVENT_CASHIER_SHOW(7),
    // 广告激励结果展示后点击
    AD_EVENT_CASHIER_CLICK(8),
    // 广告激励结果关闭
    AD_EVENT_CACHIER_CLOSE(9),
    // 信息流广告点赞
    AD_EVENT_LIKE(10),
    // 信息流广告不喜欢
    AD_EVENT_UNLIKE(11),
    // 信息流广告关闭
    AD_EVENT_CLOSE(12),
    // 异形屏广告WEBVIEW HTTP错误
    AD_EVENT_WEBVIEW_HTTP_ERROR(13),
    // 异形屏广告WEBVIEW加载超时
    AD_EVENT_WEBVIEW_TIMEOUT(14),
    // 异形屏激励跳过
    AD_EVENT_LONG_VIEW_REWARD_SKIP(15),
    // 视频进度条发生拖动时调用
    AD_EVENT_SEEK(16),
    // 异形屏卡片上报展现
    AD_EVENT_SKIPROLL_CARD_SHOW(17),
    // 异形屏卡片关闭
    AD_EVENT_SKIPROLL_CARD_CLOSE(18),
    // 异形屏广告WEBVIEW加载成功
    AD_EVENT_WEBVIEW_SUCCESS(19),
    // 广告展示
    AD_EVENT_DISPLAY(20),
    // 卡片上报展现
    AD_EVENT_SKIPROLL_DETAIL_SHOW(21),
    // APP下载
    AD_EVENT_APP_DOWNLOAD(22),
    // 切换音频广告播放开始事件
    AD_EVENT_AUDIO_PLAY_START(23),
    // 切换音频广告播放完成事件
    AD_EVENT_AUDIO_PLAY_COMPLETE(24),
    // 加载更多剧集
    AD_EVENT_LOAD_BRANCH(25),
    // 剧集上的画中画点击回调
    AD_EVENT_SWITCH_BRANCH(26),
    // 剧集广告上画中画广告展示
    AD_EVENT_BRANCH_SHOW(27),
    // 画中画跳deeplink点击回调
    AD_EVENT_DEEPLINK(28),
    // 卡片详情关闭
    AD_EVENT_SKIPROLL_DETAIL_CLOSE(29),
    // 剧集上的画中画关闭回调
    AD_EVENT_TARGET_CARD_CLOSE(30),
    // 异形屏卡片自动打开页面
    AD_EVENT_AUTO_PAGE_OPEN(31),
    // 异形屏卡片关闭
    AD_EVENT_AUTO_PAGE_CLOSE(32),
    // 更新广告接口用于在中插流中同步流信息
    AD_EVENT_UPDATE_INFO(33),
    /**
     * The lone semicolon ends the constant list after a trailing comma, so new constants can be
     * added above it without touching this line.
     */
    ;

    private int value;

    AdEvent(int value) {this.value = value;}

    /**
     * Returns the wire code handed to Cupid.onAdEvent, for example AD_EVENT_CLICK gives 5.
     */
    public int value() {return this.value;}
}
