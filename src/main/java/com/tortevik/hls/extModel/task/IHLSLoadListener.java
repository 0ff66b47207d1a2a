package com.tortevik.hls.extModel.task;

import com.tortevik.hls.bean.PlaybackError;
import com.tortevik.hls.extModel.data.HLSList;
import com.tortevik.hls.extModel.data.HLSLoadInfo;

/***
 * 简单明播放过程中的回调
 * 
 *
 */
public interface IHLSLoadListener {
    /***
     * 在该任务被完整的执行完毕后才会触发
     * 
     * @param loadInfo
     * @param list
     */
    void onSuccess(final HLSLoadInfo loadInfo,
            final HLSList list);
    
    /***
     * 当实际执行的错误之后触发,例如，超时错误、HTTP错误之类的都触发这个
     * 
     * @param loadInfo
     * @param error
     */
    void onError(final HLSLoadInfo loadInfo, final PlaybackError error);
    
    /***
     * 当该任务被执行中途被cancel、或者OB设置为false的时候触发
     * 
     * @param loadInfo 
     */
    void onCancel(final HLSLoadInfo loadInfo);
}
