package app.danmaku.player.loader;

/**
 * Download state of one part. fetchState goes 0, then 1 while loading, then 2 once a result or
 * failure arrives.
 */
public class DanmakuPart {
    public int part;
    public String tvId;
    public boolean success;
    public int retryTimes;
    /**
     * success alone says the data arrived; fetchState 2 is also set on failure.
     */
    public int fetchState = 0;// 0表示未开始下载，1表示正在下载，2表示完成
    private boolean isRetry = true;
    public int resultCode = 0;
    public String url;
    /**
     * Set once the part has been reported through onPartFetching, so that report happens at most
     * once.
     */
    private boolean isHandled = false;
    private boolean isLoading = false;

    public boolean isHandled() {
        return isHandled;
    }

    public boolean isFetched() {
        return fetchState == 2;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isFetching() {
        return fetchState == 1;
    }

    public boolean isRetry() {
        return isRetry;
    }

    public void setHandled(boolean booleanValue) {
        isHandled = booleanValue;
    }

    @Override
    public String toString() {
        return "part:" + part + ";tvId:" + tvId + ";isSuccess:" + success
                + ";mIsRetry:" + isRetry + ";dataHandleResultCode:" + resultCode
                + ";url:" + url + ";retryTimes:" + retryTimes;
    }
}
