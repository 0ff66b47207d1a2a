/*
 * Builds a configured HttpURLConnection from a URL, a method, timeouts and headers, then hands it
 * straight to an optional listener that writes the response to a file path. Builder collects the
 * settings. Its build method validates them, rewrites the domain through DomainPrefixUtils, opens
 * and configures the connection, wraps it in a manager and runs download before returning it.
 * Checked IO failures escape build unchecked.
 */
package com.norlelor.video.lib.framework.core.network;

import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.utils.DomainPrefixUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用Builder 模式组装HttpURLConnection
 * 并使用监听在InputStream中写入数据
 */
public class HttpUrlConnectionManager {
    /**
     * Created by Builder.build and never replaced; openConnection hands back this same object.
     */
    private HttpURLConnection conn;
    private DownloadListener downloadListener;
    private String returnFilePath;

    private HttpUrlConnectionManager(HttpURLConnection conn) {
        this.conn = conn;
    }

    /**
     * Without a listener nothing is read or written; the listener receives the stored file path
     * and the connection.
     */
    public void download(){
        if(downloadListener != null){
            downloadListener.writeResponseToDisk(returnFilePath,conn);
        }
    }

    /**
     * Does not open a new connection; it returns the one configured by the builder, which download
     * may already have used.
     */
    public HttpURLConnection openConnection(){
        return conn;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setReturnFilePath(String returnFilePath) {
        this.returnFilePath = returnFilePath;
    }

    public interface DownloadListener {
        //通过InputStream将写入到磁盘
        void writeResponseToDisk(String filePath,HttpURLConnection conn);
    }

    /**
     * Each setter stores one value and returns the builder for chaining; nothing is validated
     * until build.
     */
    public static final class Builder {
        private String urlPath;
        private String requestMethod;
        private int connectTimeout;
        private int readTimeout;
        private String returnFilePath;
        private String tag;
        /**
         * Headers keyed by field name, so setting the same field twice keeps only the last value.
         */
        private HashMap<String,String> requestProperty;
        private DownloadListener downloadListener;

        public Builder() {
            this.requestProperty = new HashMap<>();
        }

        /**
         * 设置URL目标
         * @param urlPath URL路径
         */
        public Builder setUrlPath(String urlPath) {
            this.urlPath = urlPath;
            return this;
        }

        /**
         * 设置请求类型
         * @param requestMethod 请求网络类型 GET , POST
         */
        public Builder setRequestMethod(String requestMethod) {
            this.requestMethod = requestMethod;
            return this;
        }

        /**
         * 设置连接器信号超时时间
         * @param connectTimeout 连接超时
         */
        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * 设置连接器数据超时时间
         * @param readTimeout 数据超时
         */
        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * 设置下载到目录
         * @param returnFilePath 文件名
         */
        public Builder setReturnFilePath(String returnFilePath) {
            this.returnFilePath = returnFilePath;
            return this;
        }

        /**
         * 设置打印日志的tag
         */
        public Builder setLogTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * 设置请求请求头信息
         * @param field 请求字段
         * @param newValue 新请求值
         */
        public Builder setRequestProperty(String field,String newValue) {
            this.requestProperty.put(field,newValue);
            return this;
        }

        /**
         * 设置下载监听
         * @param downloadListener 监听
         */
        public Builder setDownloadListener(DownloadListener downloadListener) {
            this.downloadListener = downloadListener;
            return this;
        }

        /**
         * 构建连接并触发下载
         * @return HttpUrlConnectionManager
         */
        public HttpUrlConnectionManager build(){
            // A null or empty URL or method is rejected before any connection is created.
            if (TextUtils.isEmpty(this.urlPath) || TextUtils.isEmpty(this.requestMethod)) {//url或请求类型为空
                throw new IllegalArgumentException("urlPath 或 requestMethod 为空");
            } else {
                //替换域名
                this.urlPath = DomainPrefixUtils.getReplacedDomain(this.urlPath);

                URL url = null;
                HttpURLConnection conn = null;
                try {
                    //创建请求连接
                    url = new URL(this.urlPath);
                    // url.openConnection creates the connection object but does not connect, so
                    // the timeouts and headers set below still take effect.
                    conn = (HttpURLConnection) url.openConnection();
                    // An unsupported method throws ProtocolException, an IOException, which is
                    // rethrown below; timeouts of zero or less leave the connection defaults in
                    // place.
                    conn.setRequestMethod(this.requestMethod);

                    //设置请求超时
                    if (this.connectTimeout > 0)
                        conn.setConnectTimeout(this.connectTimeout);
                    //设置数据超时
                    if (this.readTimeout > 0)
                        conn.setReadTimeout(this.readTimeout);

                    //设置请求文本头
                    if(!this.requestProperty.isEmpty()){
                        for(Map.Entry<String,String> entry : this.requestProperty.entrySet()){
                            conn.setRequestProperty(entry.getKey(),entry.getValue());
                        }
                    }

                    HttpUrlConnectionManager result = new HttpUrlConnectionManager(conn);
                    result.setDownloadListener(downloadListener);
                    result.setReturnFilePath(returnFilePath);
                    // The download happens inside build, so by the time build returns the listener
                    // has already been called with the connection.
                    result.download();

                    return result;
                } catch (IOException e) {
                    //不声明受检异常，原样抛给调用方
                    throw sneakyThrow(e);
                }
            }
        }

        /**
         * T is inferred as RuntimeException at the call site, so a checked IOException, including
         * MalformedURLException from new URL, is thrown unchanged without a throws clause; the
         * RuntimeException return type only lets the caller write throw.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
