/*
 * Controls one playback session: public calls such as feed, seekTo, pause and reset become
 * commands queued on an HLSChecker, which owns the decoder and the HLS data engine. Callbacks from
 * the decoder, loader, stream buffer and checker are packed into Messages and run on the main
 * looper, where handleMessage drops messages whose taskId differs from the current one. It also
 * drops most messages while ErrorMgr reports an error, and forwards the rest to the listener or
 * back to the checker. ErrorMgr's shared onError flag gates the public calls until reset clears
 * it, and reset and seekTo replace taskId, which decides which later messages are accepted.
 */
package com.tortevik.hls.extModel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.localserver.DDecoder;
import com.tortevik.decoder.localserver.DecoderError;
import com.tortevik.decoder.localserver.DecoderRuntime;
import com.tortevik.decoder.localserver.IDecoderStateCallback;
import com.tortevik.decoder.localserver.SeekChunk;
import com.tortevik.decoder.localserver.StreamInfo;
import com.tortevik.hls.base.HLSModelBase;
import com.tortevik.hls.base.IHLSListener;
import com.tortevik.hls.bean.PlaybackError;
import com.tortevik.hls.extModel.config.CooperRuntime;
import com.tortevik.hls.extModel.data.HLSLoadInfo;
import com.tortevik.hls.extModel.loader.HLSDataEngine;
import com.tortevik.hls.extModel.msg.BaseCommand;
import com.tortevik.hls.extModel.msg.ErrorPauseCommand;
import com.tortevik.hls.extModel.msg.FeedHLSCommand;
import com.tortevik.hls.extModel.msg.HLSChunkInfoCommand;
import com.tortevik.hls.extModel.msg.PauseCommand;
import com.tortevik.hls.extModel.msg.ReSeekCommand;
import com.tortevik.hls.extModel.msg.ReSetCommand;
import com.tortevik.hls.extModel.msg.ResumeCommand;
import com.tortevik.hls.extModel.msg.SeekCommand;
import com.tortevik.hls.extModel.msg.SetSurfaceCommand;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * 外部主要操作入口，controller
 *
 */

public class HLSModelExt extends HLSModelBase {
    // handle sync decoder thread message
    private final static int HandleDecoderMsg = 101;

    // handle sync loader thread message
    private final static int HandleLoaderMsg = 104;

    // handle the output of hls checker
    private final static int HandleCheckerMsg = 107;

    // handle checker for memory
    private final static int HandleStreamBufferMsg = 108;


    /**
     * Receives every command this class sends; built last in the constructor from the decoder and
     * data engine.
     */
    private HLSChecker checker;

    /**
     * Bound to the main looper, so all callback messages are handled on the main thread.
     */
    private MessageHandler messageHandler = new MessageHandler(this, Looper.getMainLooper());

    /**
     * Id of the current task; messages carrying another id in arg2 are discarded. reset and seekTo
     * replace it.
     */
    private int taskId;

    /**
     * Each callback stores its state in arg1, the task id in arg2 and its payload in obj; the what
     * field tells handleMessage which source sent it.
     */
    public HLSModelExt(IHLSListener pbListener, int taskId) {
        super(pbListener);

        this.taskId = taskId;

        LoggerUtil.d("Cooper Live initialize.........");

        // initialize decoder
        IDecoderStateCallback decoderCallBack = new IDecoderStateCallback() {

            @Override
            public void stateChange(int stateType, Object dataInfo, int _taskId) {
                Message msg = Message.obtain();
                msg.what = HandleDecoderMsg;
                msg.arg1 = stateType;
                msg.arg2 = _taskId;
                msg.obj = dataInfo;
                // On the main thread the decoder message is handled at once, ahead of anything
                // already queued; from other threads it is posted to the handler.
                if(Looper.getMainLooper() == Looper.myLooper()){
                    HLSModelExt.this.handleMessage(msg);
                }else{
                    messageHandler.sendMessage(msg);
                }

            }
        };
        // get a decoder instance
        DDecoder decoder = new DDecoder(decoderCallBack);
        // Decoder and loader callbacks return this id, so messages from an older task can be
        // filtered out.
        decoder.setTaskId(this.taskId);

        // initialize hls loader and message call back
        IStateCallback loaderCallBack = new IStateCallback(){
            @Override
            public void stateChange(int stateType, Object dataInfo, int taskId){
                Message msg = Message.obtain();
                msg.what = HandleLoaderMsg;
                msg.arg1 = stateType;
                msg.arg2 = taskId;
                msg.obj = dataInfo;
                messageHandler.sendMessage(msg);
            }
        };
        HLSDataEngine newDataEngine = new HLSDataEngine(loaderCallBack,taskId);


        // start the memory check for stream data
        StreamBuffer.IStateCallback bufferCallBack = new StreamBuffer.IStateCallback() {
            @Override
            public void stateChange(int stateType, Object dataInfo) {
                // arg2 carries the current task id, so buffer messages pass the task id check.
                Message msg = Message.obtain();
                msg.what = HandleStreamBufferMsg;
                msg.arg1 = stateType;
                msg.arg2 = HLSModelExt.this.taskId;
                msg.obj = dataInfo;
                messageHandler.sendMessage(msg);
            }
        };
        // initialize a buffer instance
        StreamBuffer.getInstance().init(CooperRuntime.getInstance().max_memory_size, bufferCallBack);

        //initialize a checker
        IStateCallback checkerCallBack = new IStateCallback() {
            @Override
            public void stateChange(int stateType, Object dataInfo, int _taskId){
                Message msg = Message.obtain();
                msg.what = HandleCheckerMsg;
                msg.arg1 = stateType;
                msg.arg2 = _taskId;
                msg.obj = dataInfo;
                messageHandler.sendMessage(msg);
            }
        };
        // Decoder and data engine are handed to the checker here; this class keeps no direct
        // reference to either.
        checker = new HLSChecker(checkerCallBack, decoder, newDataEngine, taskId);
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the model alive;
     * once it is collected, pending messages are ignored.
     */
    private static class MessageHandler extends Handler {

        WeakReference<HLSModelExt> modelWeakReference;

        MessageHandler(HLSModelExt model, Looper looper) {
            super(looper);
            this.modelWeakReference = new WeakReference<>(model);
        }

        @Override
        public void handleMessage(Message msg) {
            HLSModelExt model = modelWeakReference.get();
            if (null != model) {
                model.handleMessage(msg);
            }
        }
    }
    /**
     * Handle the messages posted by the decoder, loader, stream buffer and checker.
     * @param msg    message coming from subthread
     *
     */
    private void handleMessage(Message msg) {
        // check task id
        if(taskId != msg.arg2){
            // the task id is not the same, discard the message
            LoggerUtil.w("not one task: " + taskId + ", " + msg.arg2 + ", " + msg.what);
            // Stale messages from a previous task end here, after logging both ids and the what
            // code.
            return;
        }

        // 处于错误中，只接受重置动作
        if (ErrorMgr.getInstance().onError) {
            // Only what values 3 and 4 get past this check while an error is active; any other
            // message is discarded.
            switch (msg.what) {
                case 3:
                    break;
                case 4:
                    break;
                default:
                    return;
            }
        }

        switch(msg.what) {
            case HandleCheckerMsg:
                switch (msg.arg1) {
                    case CheckerState.Error:
                        // Queues a pause for the error and reports onError with code 100 and the
                        // current play time.
                        checker.putCommand(new ErrorPauseCommand(26, System.currentTimeMillis(), 1));
                        if (listener != null) {
                            listener.onError(100,0, (int) checker.getPlayingTime(), msg.arg2);
                        }
                        break;
                    case CheckerState.bufferUpdate:
                        if (listener != null) {
                            // The checker sends the buffer value as a Float, so obj must be one.
                            listener.onBufferUpdate((Float) msg.obj, msg.arg2);
                        }
                        break;
                    case CheckerState.m3u8Ready:
                        // m3u8Ready is received but needs no action here.
                        break;
                    case CheckerState.seekEnd:
                        if (listener != null) {
                            listener.onSeekComplete(msg.arg2);
                        }
                        break;
                    // reset stuck
                    case CheckerState.resetStuck:
                        if (listener != null) {
                            // A stuck reset is reported as a non-blocking wait, the same call the
                            // decoder buffering state uses.
                            listener.onWait(false, msg.arg2);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case HandleDecoderMsg:
                switch (msg.arg1) {
                    // Decoder error: translated into a PlaybackError, then ErrorMgr decides
                    // between stopping and re-seeking.
                    case 7:
                        LoggerUtil.d("HandleDecoderMsg - error");
                        DecoderError decoderError = (DecoderError) msg.obj;
                        String business;
                        // A business of 2147483646 maps to DECODER; any other value is treated as
                        // REMUX.
                        if (decoderError.business == 2147483646) {
                            business = PlaybackError.Business.DECODER;
                        }
                        else {
                            business = PlaybackError.Business.REMUX;
                        }
                        String type;
                        // Example: type 1002 gives NEED_RESET_ERROR, 1001 gives NOT_SUPPORT_ERROR
                        // through the second check, and any other value stays DATA_PARSE_ERROR.
                        if (decoderError.type == 1002) {
                            type = PlaybackError.Type.NEED_RESET_ERROR;
                        }
                        else {
                            type = PlaybackError.Type.DATA_PARSE_ERROR;
                        }
                        if (decoderError.type == 1001) {
                            type = PlaybackError.Type.NOT_SUPPORT_ERROR;
                        }
                        PlaybackError e = new PlaybackError(business,
                                type, decoderError.elapse, decoderError.details, decoderError.extraInfo, decoderError.info);
                        // A fatal verdict reports onError with code 1; otherwise the decoder is
                        // asked to re-seek.
                        if (ErrorMgr.getInstance().checkError(e)) {
                            if (null != listener) {
                                listener.onError(1, 0, (int)checker.getPlayingTime(), msg.arg2);
                            }
                        }
                        else {
                            // The recoverable path needs info to be an Object[] holding a
                            // SeekChunk at index 2, or the casts here throw.
                            Object[] dt = (Object[])decoderError.info;
                            SeekChunk chunk = (SeekChunk)dt[2];
                            checker.putCommand(new ReSeekCommand(4, System.currentTimeMillis(), 1, chunk));
                        }
                        break;
                    case 1:
                        // onPrepared is sent only when the decoder supplied stream info.
                        StreamInfo mediaInfo = (StreamInfo) msg.obj;
                        if (mediaInfo != null) {
                            if (listener != null) {
                                listener.onPrepared(msg.arg2);
                            }
                        }
                        break;
                    case 2:
                    // States 2 and 4 both report onPlay.
                    case 4:
                        LoggerUtil.d("HandleDecoderMsg - play");
                        if (listener != null) {
                            listener.onPlay(msg.arg2);
                        }
                        break;
                    case 6:
                        LoggerUtil.d("HandleDecoderMsg - stop");
                        if (listener != null) {
                            // State 6 is reported as a wait with true; state 3 below uses false.
                            listener.onWait(true, msg.arg2);
                        }
                        break;
                    case 3:
                        LoggerUtil.d("HandleDecoderMsg - buffStuckStart");
                        // if buffering, handle the progress bar
                        if (listener != null) {
                            listener.onWait(false,msg.arg2);
                        }
                        break;
                    case 11:

                        // init the video size of the player
                        int[] size = (int[])msg.obj;
                        // size[0] is passed as width and size[1] as height; a null listener also
                        // leads to the warning below.
                        if (null != listener && null != size) {
                            listener.onSizeChange(size[0], size[1], msg.arg2);
                        }
                        else {
                            LoggerUtil.w("cannot get w/h: ");
                        }
                        break;
                    case 22:
                        LoggerUtil.d("HandleDecoderMsg - onPreparedPlay");
                        if (listener != null) {
                            listener.onPreparePlay(msg.arg2);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case HandleLoaderMsg:
                switch(msg.arg1){
                    case 401:
                        // A loader error is not sent to ErrorMgr; its HLSLoadInfo payload is
                        // passed to the checker, which decides what to do.
                        PlaybackError loaderError = (PlaybackError)msg.obj;

                        LoggerUtil.d("HandleLoaderMsg - error - " + loaderError.toErrorString());

                        // This cast requires the loader to put an HLSLoadInfo in the error's info
                        // field.
                        HLSLoadInfo info = (HLSLoadInfo)loaderError.info;

                        checker.putCommand(new HLSChunkInfoCommand(25,System.currentTimeMillis(), 1, info));

                        break;
                    case 1001:
                    // For states 1001 and 2001 the loader sends a ready-made command, which is
                    // forwarded unchanged. Other loader states are ignored.
                    case 2001:
                        if(checker!=null){
                            checker.putCommand((BaseCommand) msg.obj);
                        }
                        break;
                }
                break;
            case HandleStreamBufferMsg:
                if (msg.arg1 == StreamBuffer.OOM) {
                    // 当video解码存在问题，会出现视频堆积
                    LoggerUtil.d("[ StreamBuffer - OOM - " + msg.obj + "]");

                    // Built only for its constructor's log line; it is not passed to ErrorMgr, so
                    // onError is unchanged.
                    new PlaybackError(
                            PlaybackError.Business.DOWNLOAD_TS,
                            PlaybackError.Type.NETWORK_EXCEPTION_ERROR,
                            0,
                            "StreamBuffer OOM",
                            "[ OOM - " + msg.obj + " ]",
                            null);

                    if (listener != null) {
                        // An OOM is reported with code 1, the same code as a fatal decoder error.
                        listener.onError(1, 0, (int) checker.getPlayingTime(), msg.arg2);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Destroy the engine.
     *
     * <p>Sends a reset command to the checker, clears the error state and
     * unregisters the listener.
     */
    @Override
    public void destroy() {
        // Reset with both flags true, using the current taskId. After unregistering, the message
        // handlers find the listener null and report nothing.
        checker.putCommand(new ReSetCommand(20, System.currentTimeMillis(), 1, true, true, taskId));
        ErrorMgr.getInstance().reset();
        super.unresigisterListener();
    }

    @Override
    public void feed(String m3u8, boolean vod, boolean needAppend) {
        // Cleared before the error check, so even a refused feed marks playback as not stopped.
        DecoderRuntime.getInstance().hasStopPlay = false;

        LoggerUtil.d("performancetest before feed: "+ System.currentTimeMillis());

        // lastError is always set when onError is true, since checkError assigns it first.
        if (ErrorMgr.getInstance().onError) {
            LoggerUtil.w("PlayBack is OnError " + ErrorMgr.getInstance().lastError.toErrorString()+ " need reset first!");
            return;
        }
        this.checker.putCommand(new FeedHLSCommand(22, System.currentTimeMillis(), 1, m3u8, vod, needAppend));
    }

    @Override
    public int getBufferTime() {
        // Returns 0 during an error rather than querying the checker.
        ErrorMgr instance = ErrorMgr.getInstance();

        // 因为reset重置会执行native，因此无法等待
        if (instance.onError) {
            return 0;
        }
        return checker.getBuffEndTime();
    }

    @Override
    public int getDuration() {
        if (ErrorMgr.getInstance().onError) {
            return 0;
        }
        return checker.getDuration();
    }

    @Override
    public int getPlayTime() {
        ErrorMgr instance = ErrorMgr.getInstance();

        // 因为reset重置会执行native，因此无法等待
        if (instance.onError) {
            return 0;
        }

        return (int)checker.getPlayingTime();
    }

    @Override
    public boolean isVOD() {
        // Unlike the other getters, this one is not gated by the error state.
        return checker.isVOD();
    }

    @Override
    public void pause() {
        if (ErrorMgr.getInstance().onError) {
            LoggerUtil.w("PlayBack is OnError " + ErrorMgr.getInstance().lastError.toErrorString()+ " need reset first!");
            return;
        }

        this.checker.putCommand(new PauseCommand(13, System.currentTimeMillis(), 1));
    }

    @Override
    public void reset(boolean isRM, int taskId) {
        // Waits at most 500 ms for the decoder's main-thread lock. If it is obtained, hasStopPlay
        // is set and the lock released; if tryLock returns false, the flag is left as it was; an
        // exception such as an interrupt sets it in the catch.
        if(! DecoderRuntime.getInstance().hasStopPlay){

            try {
                if(DecoderRuntime.getInstance().mainThreadLock.tryLock(500, TimeUnit.MILLISECONDS)) {
                    // avoid send message to handler, if the player is stopped; block next action for time out
                    DecoderRuntime.getInstance().hasStopPlay = true;
                    DecoderRuntime.getInstance().mainThreadLock.unlock();
                }
            } catch (Exception e){
                DecoderRuntime.getInstance().hasStopPlay = true;
                LoggerUtil.w("reset with TimeOut");
            }
        }
        // From here on, messages tagged with the old id are discarded, including late ones from
        // before the reset.
        this.taskId = taskId;
        this.checker.putCommand(new ReSetCommand(20,System.currentTimeMillis(), 1, false, isRM, this.taskId));
        // The error flag is cleared after the reset command is queued, so later calls are accepted
        // again.
        ErrorMgr.getInstance().reset();
    }

    @Override
    public void seekTo(long msec, int _taskId) {
        // The new id is stored before the error check, so a refused seek still changes which
        // messages are accepted.
        this.taskId = _taskId;
        // 因为reset重置会执行native，因此无法等待
        if (ErrorMgr.getInstance().onError) {
            LoggerUtil.w("PlayBack is OnError " + ErrorMgr.getInstance().lastError.toErrorString()+ " need reset first!");
            return;
        }

        // The (int) cast keeps the low 32 bits, so positions above Integer.MAX_VALUE ms (about
        // 24.8 days) wrap around.
        this.checker.putCommand(new SeekCommand(3, System.currentTimeMillis(), 1,(int)msec,_taskId));
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // Not gated by the error state; setting a surface also marks playback as not stopped.
        DecoderRuntime.getInstance().hasStopPlay = false;

        this.checker.putCommand(new SetSurfaceCommand(12, System.currentTimeMillis(), 1, holder));
    }

    @Override
    public void start() {
        // 因为reset重置会执行native，因此无法等待
        if (ErrorMgr.getInstance().onError) {
            LoggerUtil.w("PlayBack is OnError " + ErrorMgr.getInstance().lastError.toErrorString()+ " need reset first!");
            return;
        }

        LoggerUtil.d("...");
        // Here always resume the player despite the current state.
        this.checker.putCommand(new ResumeCommand(14, System.currentTimeMillis(), 1));
    }
}
