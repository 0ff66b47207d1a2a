package com.norlelor.video.module.plugincenter.bean.download;

import android.support.annotation.NonNull;

/**
 * Immutable download configuration built through the nested Builder. It holds only the download
 * thread-pool size, which the private constructor copies from the builder.
 */
public class Configuration {

    public static class Builder {

        private int downloadPoolSize;

        /**
         * <p>
         * 构建配置信息实体
         */
        public Configuration build() {
            return new Configuration(this);
        }

        /**
         * 下载线程池的线程大小，影响最大同时下载数<br />
         * <p>
         * 传入值不大于0时，大小会根据可用核数乘以2来赋值
         */
        public Builder downloadPoolSize(@NonNull int downloadPoolSize) {
            // Values of zero or less fall back to twice the available processors; for example, 0
            // on a 4-core device gives 8. If this setter is never called, the field stays 0 and
            // build passes 0 through.
            this.downloadPoolSize = downloadPoolSize > 0 ? downloadPoolSize : Runtime.getRuntime().availableProcessors() * 2;
            return this;
        }

    }

    private Configuration(Builder builder) {
        this.downloadPoolSize = builder.downloadPoolSize;
    }

    /**
     * 线程池的线程大小
     */
    private final int downloadPoolSize;

    public int getDownloadPoolSize() {
        return downloadPoolSize;
    }

}
