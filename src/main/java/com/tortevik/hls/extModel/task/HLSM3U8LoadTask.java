/*
 * Downloads an HLS playlist with QtpRequest and, when loadInfo asks for double-level handling,
 * follows a master playlist to its media playlist before parsing. call() chooses
 * loadInfo.redirectM3U8 if already set or else loadInfo.m3u8Url, validates it and runs the
 * request, then either parses the body with M3U8HLSParser or stores the nested address in
 * loadInfo.redirectM3U8 and calls reLoadM3U8() for a second request. Results go two ways:
 * IHLSLoadListener gets success, error or cancel with an HLSList or a PlaybackError, while
 * ILoaderStateCallBack gets start, warn, done and error reports carrying getNetInfo's JSON.
 * setRunning(false) from another thread cancels the request in flight under threadLock, and call()
 * rechecks isRunning around each blocking request.
 */
package com.tortevik.hls.extModel.task;

import com.tortevik.common.task.ITask;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.common.utils.StreamUtil;
import com.tortevik.common.utils.StringUtil;
import com.tortevik.hls.ILoaderStateCallBack;
import com.tortevik.hls.bean.PlaybackError;
import com.tortevik.hls.extModel.M3U8HLSParser;
import com.tortevik.hls.extModel.MasterM3U8Parser;
import com.tortevik.hls.extModel.config.CooperRuntime;
import com.tortevik.hls.extModel.data.HLSList;
import com.tortevik.hls.extModel.data.HLSLoadInfo;
import com.lormeno.qtp.QtpRequest;
import com.lormeno.qtp.Response;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * M3U8的加载Task，主要包含对于双重m3u8的支持，所以就增加了对应的接口，接收真实的下载地址
 */
public final class HLSM3U8LoadTask implements ITask<Boolean> {
    private static final String TASK_NAME = "HLSM3U8LoadTask";
    /**
     * Cached report JSON: once getNetInfo has built it, every later call returns it unchanged, so
     * the first response passed in fixes the report for the life of this task.
     */
    private JSONObject object = null;
    private final IHLSLoadListener listener;
    /**
     * Cleared by setRunning(false) or cleanup() on another thread; the worker reads it between
     * steps to turn a stop into onCancel.
     */
    private volatile boolean isRunning = true;
    private final HLSLoadInfo loadInfo;
    /**
     * Guards creation, cancellation and closing of qtpRequest between the worker thread and
     * callers of setRunning.
     */
    private final Object threadLock = new Object();
    private volatile QtpRequest qtpRequest = null;
    
    /**
     * Static, so one failure count is shared by every instance in the process; each error path
     * increments it, getNetInfo reports it as retrytime, and call() resets it to zero on its
     * cancel paths before and right after the first request.
     */
    private static int retryCnt = 0;
    
    /**
     * True once execute() has returned; setRunning cancels only while it is false, and reLoadM3U8
     * resets it for the second request.
     */
    private boolean loadfinish = false;
    private final ILoaderStateCallBack loadCallBack; 
    
    public HLSM3U8LoadTask(HLSLoadInfo loadInfo,
            IHLSLoadListener listener, ILoaderStateCallBack callBack) {
        this.loadInfo = loadInfo;
        this.listener = listener;
        loadCallBack = callBack;
    }
    
    /**
     * Builds the JSON report for loadCallBack, always with qyid and urltype "ts". With a null
     * response it records the original m3u8Url and placeholder values (empty server_ip, tscl -1,
     * zero timings); otherwise it takes final URL, server IP, start-transfer time, HTTP code,
     * elapsed time and loaded size. The early return on a cached object means only the first
     * call's fields are ever built.
     */
    private String getNetInfo(Response response) {
        if(object != null) {
            return object.toString();
        }
        
        object = new JSONObject();
        try {
            object.put("qyid", CooperRuntime.getInstance().qyid).
            put("urltype", "ts");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null response is passed for an illegal URL, before any request exists.
        if(response == null) {
            //没有response，说明qtp失败，或者参数错误，什么都没有得到
            try {
                object.put("effectiveurl", this.loadInfo.m3u8Url);
                object.put("server_ip", "");
                object.put("resptd", 0);
                object.put("respbody", "");
                object.put("tscl", -1);
                object.put("elapse", 0);
                object.put("loadsize", 0);
                object.put("retrytime", this.retryCnt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            return object.toString();
        }
        
        String urlString = response.getFinalUrl();
        //能得到url,就算404之类的错误也是能得到的
        //得到ip，就不一定了，超时就不行了，所以需要预定义
        String ipString = response.getResponseInfo().serverIP();

        // 取到的url和ip进行检查，如果为空，给出相应的提示
        if(urlString == null || urlString.isEmpty()) {
            // Falls back to the address actually requested: the redirect if set, else the
            // original, the same choice call() makes.
            LoggerUtil.w("cannot get url");
            urlString = this.loadInfo.redirectM3U8.isEmpty() ? this.loadInfo.m3u8Url : this.loadInfo.redirectM3U8;
        }
        
        if(ipString == null || ipString.isEmpty()) {
            LoggerUtil.w("cannot get ip");
            // The IP may be absent, for instance after a timeout, so an empty string keeps
            // server_ip present in the report.
            ipString = "";
        }
        try {
            object.put("effectiveurl", urlString);
            object.put("server_ip", ipString);
            object.put(
                    "resptd",
                    (int) response.getResponseInfo().startTransTime());
            object.put("respbody", "");// 不需要回传
            // tscl carries the HTTP status, e.g. 404 for a missing playlist; the null-response
            // branch writes -1 instead.
            object.put("tscl", response.httpCode());
            object.put("elapse", loadInfo.getElapseInt());
            object.put("loadsize", loadInfo.loadSize);
            object.put("retrytime", this.retryCnt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
    
    @Override
    public void cleanup() {
        // A cleanup is a stop: any request that has not finished is cancelled exactly as by
        // setRunning(false).
        this.setRunning(false);
    }

    /**
     * 检查任务是否在运行
     */
    @Override
    public boolean isRunning() {
        return this.isRunning;
    }

    /**
     * 设置任务是否在运行
     */
    @Override
    public void setRunning(boolean flag) {
        synchronized(threadLock) {
            // Only a change of state acts, so repeated setRunning(false) calls cancel at most
            // once; notifyAll runs either way and wakes any thread waiting on threadLock.
            if(this.isRunning != flag) {
                this.isRunning = flag;
                if(!isRunning) {
                    if(qtpRequest != null && !loadfinish) {
                        qtpRequest.cancel(false);
                    }
                }
            }
            
            threadLock.notifyAll();
        }
    }

    /***
     * 加载主m3u8中解析出的二级m3u8地址
     */
    private boolean reLoadM3U8() {
        //qtp 本次请求的地址
        String url = this.loadInfo.redirectM3U8;

        // Second stage of a double-level load: requests the media playlist at
        // loadInfo.redirectM3U8, which call() has just filled from the master playlist, with the
        // same module ID and timeouts as the first request. It returns true only after
        // listener.onSuccess has received the parsed list; every failure reports to both
        // callbacks, increments retryCnt and returns false, and a stop reports onCancel instead.
        if(StringUtil.isIllegalUrl(url)) {
            PlaybackError error = new PlaybackError(
                    "REQUEST_M3U8",
                    "NETWORK_PARAMETER_ERROR",
                    0,
                    "url is illegal",
                    url,
                    this.loadInfo);
            // getNetInfo(null) here caches the placeholder report for the rest of this task.
            loadCallBack.onError(getNetInfo(null), "url illeage", 0);
            listener.onError(this.loadInfo, error);

            retryCnt ++;            
            return false;
        }
        
        LoggerUtil.d("-->> request " + loadInfo.toLoadInfoString() + " , " + url);
        // The second request is created only while running, and loadfinish is reset so a stop
        // during this execute() cancels it.
        synchronized(threadLock) {
            if(isRunning) {
                qtpRequest = new QtpRequest(false, false);
                loadfinish = false;
            }
        }

        // A stop seen before the request skips the network call entirely.
        if(!isRunning) {
            listener.onCancel(this.loadInfo);
            return false;
        }
        
        //从命令管理获得拉取m3u8超时的时长
        int connectTimeOut = CooperRuntime.getInstance().hls_m3u8_load_connect_timeout * 1000;
        int readTimeOut = CooperRuntime.getInstance().hls_m3u8_load_complete_timeout * 1000;

        qtpRequest.requestConf()
                .moduleID(4021L)
                .connectTimeOutMs(connectTimeOut)
                .timeOutMs(readTimeOut);
        qtpRequest.request().url(url);

        //发起请求进行下载      
        qtpRequest.execute();
        
        // A stop that happened during execute() turns the outcome into onCancel, whatever the
        // request returned.
        if(!isRunning) {
            listener.onCancel(this.loadInfo);
            return false;
        }
        
        loadfinish = true;
        //判断qtp的错误码
        long qtpErrorCode = qtpRequest.getQtpErrorCode();
        //判断http的错误码
        Response response = qtpRequest.getResponse();
        
        if(qtpErrorCode == 0) {
            //qtp 和 http都返回正常
            if(response.isSuccess()) {
                //回传得url需要发送到插件
                String urlString = response.getFinalUrl();
                LoggerUtil.d("<<-- success " + loadInfo.toLoadInfoString());
                //处理具体的逻辑
                String m3u8ListString = response.getBodyString();
                
                HLSList list = new M3U8HLSParser().parse(m3u8ListString);
                // The final URL, after any redirects, is kept with the list.
                list.targetUrl = urlString;
                // Slow-load warning: with a 5000 ms connect timeout, any load taking 4000 ms or
                // more sends onWarn before onDone.
                if(loadInfo.getElapseInt() >= connectTimeOut - 1000) {
                    loadCallBack.onWarn(getNetInfo(response), loadInfo.getElapseInt());
                }
                loadCallBack.onDone(getNetInfo(response), loadInfo.getElapseInt());
                
                listener.onSuccess(this.loadInfo, list);
                LoggerUtil.d("<<-- success " + loadInfo.toLoadInfoString());
                return true;
            }else{
                //表示404,403,500之类的错误
                PlaybackError error = new PlaybackError(
                        "REQUEST_M3U8",
                        "NETWORK_RESPONSE_CODE_ERROR",
                                loadInfo.getElapseInt(),
                        "httpError: " + response.httpCode(),
                        this.loadInfo.m3u8Url,
                        this.loadInfo);
                // The PlaybackError records the original m3u8Url even though this request used
                // redirectM3U8.
                loadCallBack.onError(getNetInfo(response), "httpError", loadInfo.getElapseInt());
                listener.onError(this.loadInfo, error);
                
                retryCnt ++;                
                return false;
            }
            
        } else {
            //表示qtp失败。
            PlaybackError error = new PlaybackError(
                    "REQUEST_M3U8",
                    "NETWORK_RESPONSE_CODE_ERROR",
                            loadInfo.getElapseInt(),
                            "qtpError : " + qtpRequest.getQtpErrorCode(),
                    this.loadInfo.m3u8Url,
                    this.loadInfo);
            // A nonzero qtp error code is checked first, so the HTTP status is only consulted when
            // the transfer itself succeeded.
            loadCallBack.onError(getNetInfo(response), "qtpError", loadInfo.getElapseInt());
            listener.onError(this.loadInfo, error);
            retryCnt ++;
            return false;            
        }   
    }
    
    /***
     * 用来处理下载逻辑，直接返回下载的m3u8的内容的String
     */
    public Boolean call() {
        Thread.currentThread().setName(TASK_NAME);
        //检查是否需要加载双重m3u8
        String url = "";
        // onStart always fires first, with the original address, before any validation.
        loadCallBack.onStart(loadInfo.m3u8Url);
        // An address already in redirectM3U8 wins, so a task whose redirect was filled earlier
        // goes straight to the media playlist without the master step.
        if(loadInfo.redirectM3U8.isEmpty()) {
            url = this.loadInfo.m3u8Url;
        } else {
            url = this.loadInfo.redirectM3U8;
        }
        
        LoggerUtil.d("-->> request " + loadInfo.toLoadInfoString() + " , " + url);
        // An illegal URL fails immediately with zero elapsed time and no request created.
        if(StringUtil.isIllegalUrl(url)) {
            PlaybackError error = new PlaybackError(
                    "REQUEST_M3U8",
                    "NETWORK_PARAMETER_ERROR",
                    0,
                    "url is illegal",
                    url,
                    this.loadInfo);
            loadCallBack.onError(getNetInfo(null), "url illeage", 0);
            listener.onError(this.loadInfo, error);
            retryCnt++;            
            return false;
        }
        
        try {
            // Creating the request under threadLock pairs with setRunning, so a stop is seen
            // either before creation or by a request that it can cancel.
            synchronized(threadLock) {
                if(isRunning) {
                    qtpRequest = new QtpRequest(false, false);
                }
            }
            
            if(!isRunning) {
                listener.onCancel(this.loadInfo);
                // The cancel paths in call() reset the shared retry counter.
                this.retryCnt = 0;
                return false;
            }
            
            //从命令管理获得拉取m3u8超时的时长
            int connectTimeOut = CooperRuntime.getInstance().hls_m3u8_load_connect_timeout * 1000;
            int readTimeOut = CooperRuntime.getInstance().hls_m3u8_load_complete_timeout * 1000;

            qtpRequest.requestConf()
                    .moduleID(4021L)
                    .connectTimeOutMs(connectTimeOut)
                    .timeOutMs(readTimeOut);
            qtpRequest.request().url(url);

            //发起请求进行下载      
            qtpRequest.execute();
            
            // loadfinish is set before the stop check, so a stop arriving from here on no longer
            // calls cancel on a completed request.
            loadfinish = true;
            if(!isRunning) {
                this.retryCnt = 0;
                listener.onCancel(this.loadInfo);
                return false;
            }
            
            //判断qtp的错误码
            long qtpErrorCode = qtpRequest.getQtpErrorCode();
            //判断http的错误码
            Response response = qtpRequest.getResponse();

            if(qtpErrorCode == 0) {
                //qtp 和 http都返回正常
                if(response.isSuccess()) {
                    //处理具体的逻辑
                    String m3u8ListString = response.getBodyString();
                    String urlString = response.getFinalUrl();

                    // For double-level loads MasterM3U8Parser is given the body and final URL; an
                    // empty result is treated as a plain media playlist and parsed directly.
                    if(loadInfo.doubleLevelM3U8) {
                        //进行二层的解析和判断
                        MasterM3U8Parser master = new MasterM3U8Parser();
                        loadInfo.redirectM3U8 = master.parseMasterPlaylist(m3u8ListString, urlString);
                        if(loadInfo.redirectM3U8.isEmpty()) {
                            //不是双重m3u8
                            HLSList list = new M3U8HLSParser().parse(m3u8ListString);
                            list.targetUrl = urlString;
                            LoggerUtil.w("simple m3u8: " + urlString);
                            if(loadInfo.getElapseInt() >= connectTimeOut - 1000) {
                                loadCallBack.onWarn(getNetInfo(response), loadInfo.getElapseInt());
                            }
                            loadCallBack.onDone(getNetInfo(response), loadInfo.getElapseInt());
                            
                            listener.onSuccess(this.loadInfo, list);
                            LoggerUtil.d("<<-- success " + loadInfo.toLoadInfoString() + ", " + list.toListString());
                            return true;
                        }else{
                            LoggerUtil.w("complex m3u8");
                            // The first response and request are closed before the second stage;
                            // the finally block later closes qtpRequest again, which by then holds
                            // the second request.
                            StreamUtil.closeQuietly(response);
                            qtpRequest.close();
                            
                            if(!isRunning) {
                                listener.onCancel(this.loadInfo);
                                return false;
                            }
                            
                            // reLoadM3U8 reports its own success, error or cancel to the
                            // listeners, so returning true here means the second stage reached
                            // onSuccess.
                            if(!this.reLoadM3U8()) {
                                return false;
                            }
                            
                            LoggerUtil.i("first m3u8: " + this.loadInfo.redirectM3U8);
                            return true;
                        }
                    } else {
                        //不是双重m3u8
                        HLSList list = new M3U8HLSParser().parse(m3u8ListString);
                        list.targetUrl = urlString;
                        // In the single-level branch the slow-load threshold is a fixed 3000 ms
                        // instead of the connect timeout minus one second.
                        if(loadInfo.getElapseInt() >= 3000) {
                            loadCallBack.onWarn(getNetInfo(response), loadInfo.getElapseInt());
                        }
                        loadCallBack.onDone(getNetInfo(response), loadInfo.getElapseInt());
                        
                        listener.onSuccess(this.loadInfo, list);
                        LoggerUtil.d("<<-- success " + loadInfo.toLoadInfoString() + ", " + list.toListString());
                        return true;
                    }
                }else{
                    //表示404,403,500之类的错误
                    PlaybackError error = new PlaybackError(
                            "REQUEST_M3U8",
                            "NETWORK_RESPONSE_CODE_ERROR",
                                    loadInfo.getElapseInt(),
                            "httpError: " + response.httpCode(),
                            this.loadInfo.m3u8Url,
                            this.loadInfo);
                    // HTTP failures such as 404, 403 or 500 are reported with the elapsed time and
                    // counted in retryCnt.
                    loadCallBack.onError(getNetInfo(response), "httpError", loadInfo.getElapseInt());
                    listener.onError(this.loadInfo, error);
                    retryCnt ++;                    
                    return false;
                }
                
            } else {
                //表示qtp失败。
                PlaybackError error = new PlaybackError(
                        "REQUEST_M3U8",
                        "NETWORK_RESPONSE_CODE_ERROR",
                                loadInfo.getElapseInt(),
                                "qtpError : " + qtpRequest.getQtpErrorMsg(),
                        this.loadInfo.m3u8Url,
                        this.loadInfo);
                loadCallBack.onError(getNetInfo(response), "qtpError", loadInfo.getElapseInt());
                listener.onError(this.loadInfo, error);
                retryCnt ++;                
                return false;            
            }   
            
        } catch (Exception e) {
            // An exception is reported as an error only while still running; one raised after a
            // stop is reported as onCancel.
            if(this.isRunning) {
                PlaybackError error = new PlaybackError(
                        "REQUEST_M3U8",
                        "NETWORK_RESPONSE_CODE_ERROR",
                                loadInfo.getElapseInt(),
                                "qtpError: " + qtpRequest.getQtpErrorMsg(),
                        this.loadInfo.m3u8Url,
                        this.loadInfo);
                loadCallBack.onError(getNetInfo(qtpRequest.getResponse()), "error process", loadInfo.getElapseInt());
                listener.onError(this.loadInfo, error);        
            } else {
                listener.onCancel(this.loadInfo);
            }

            return false;
        } finally {          
            // Whichever request qtpRequest holds is closed and cleared under the lock, so a later
            // setRunning(false) finds null and does nothing.
            synchronized(threadLock) {
                if(qtpRequest != null) {
                    qtpRequest.close();
                    qtpRequest = null;
                }
            }
        }
    }
}
