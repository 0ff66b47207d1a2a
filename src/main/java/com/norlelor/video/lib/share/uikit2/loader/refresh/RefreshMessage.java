package com.norlelor.video.lib.share.uikit2.loader.refresh;

/**
 * A request to refresh one tab's page, sent through RefreshSender (by tab id, after its delay) to
 * the RefreshObservers of that tab. dataFrom tells why (11: the periodic refresh).
 */
public class RefreshMessage {
    public int dataFrom;
    private int tabId;
    private int pageNo;
    private long delayTime;
    private long updateTime;
    private int uikitEngineId;
    private String sourceId;

    public int getTabId() {
        return tabId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUikitEngineId() {
        return uikitEngineId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public static class Builder {
        private final RefreshMessage message = new RefreshMessage();

        public Builder withDataFrom(int dataFrom) {
            message.dataFrom = dataFrom;
            return this;
        }

        public Builder withTabId(int tabId) {
            message.tabId = tabId;
            return this;
        }

        public Builder withPageNo(int pageNo) {
            message.pageNo = pageNo;
            return this;
        }

        public Builder withDelayTime(long delayTime) {
            message.delayTime = delayTime;
            return this;
        }

        public Builder withUpdateTime(long updateTime) {
            message.updateTime = updateTime;
            return this;
        }

        public Builder withUikitEngineId(int uikitEngineId) {
            message.uikitEngineId = uikitEngineId;
            return this;
        }

        public Builder withSourceId(String sourceId) {
            message.sourceId = sourceId;
            return this;
        }

        public RefreshMessage build() {
            return message;
        }
    }
}
