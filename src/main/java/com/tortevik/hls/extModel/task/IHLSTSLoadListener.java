package com.tortevik.hls.extModel.task;

import com.tortevik.hls.bean.PlaybackError;
import com.tortevik.hls.extModel.data.HLSLoadInfo;

/**
 * 请自行进行顺序性的判断
 */
public interface IHLSTSLoadListener {
    
    /***
     * 
     * @param loadInfo
     * @param tsThreadId
     * @param data  得在该方法走完前使用完毕，否则data的内容将被覆盖
     * @param readLength
     * @param dataIndex
     * @param isLast
     */
    void onProcess(final HLSLoadInfo loadInfo,
            int tsThreadId,
            byte[] data,
            int readLength,
            int dataIndex,
            boolean isLast);
    
    /**
     * 
     * @param loadInfo
     * @param error
     */
    void onError(final HLSLoadInfo loadInfo,
            final PlaybackError error);
    
    /***
     * 
     * @param loadInfo
     */
    void onCancel(final HLSLoadInfo loadInfo);
}
