/*
 * Adapts DataSource to DataServer by forwarding each call to a single DataSource built in the
 * constructor. getSource hands out that DataSource as the source object, and read errors it
 * reports are passed on to the inherited callBack's onError.
 */
package com.tortevik.decoder.localserver.datasrc;

import com.tortevik.decoder.abs.inner.DataServer;
import com.tortevik.decoder.abs.inner.IDecoderDataCallback;
import com.tortevik.decoder.abs.inner.PlayMode;
import com.tortevik.decoder.qtp.tparser.StreamOutput;

public class DataSourceServer extends DataServer {

    private final DataSource dataSource;


    public DataSourceServer(IDecoderDataCallback callback, PlayMode mode) {
        super(callback, mode);
        dataSource = new DataSource(new DataSource.CallBack() {
            @Override
            public void notifyError() {
                callBack.onError();
            }
        });
    }


    @Override
    public boolean canPushData(int size) {
        return dataSource.canPushData(size);
    }


    @Override
    public Object getSource() {
        return dataSource;
    }


    @Override
    public boolean isJam() {
        return dataSource.isJam();
    }


    @Override
    public boolean isReady() {
        return dataSource.isReady();
    }


    @Override
    public void pushData(StreamOutput streamOutput) {
        dataSource.pushData(streamOutput);
    }


    @Override
    public void release() {
        super.release();
        // Resetting with id -1 also stops any splice task and returns the ring buffer to its pool.
        dataSource.resetDataServer(-1);
    }


    @Override
    public void signalEOS() {
        dataSource.signalEOS();
    }


    @Override
    public String getInfo() {
        return null;
    }

}
