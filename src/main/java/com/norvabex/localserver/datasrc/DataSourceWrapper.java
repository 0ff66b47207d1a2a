/*
 * Adapts DataSource to the DataSink interface: writes, throttle checks, EOS and reset are
 * forwarded to it, getSource hands it to the player, and its read errors reach the owner's
 * onError.
 */
package com.norvabex.localserver.datasrc;

import com.norvabex.abs.inner.DataSink;
import com.norvabex.abs.inner.PlayMode;
import com.norvabex.abs.inner.StreamListener;
import com.norvabex.qtp.tparser.PlayResult;

public class DataSourceWrapper extends DataSink {

    private final DataSource dataSource;

    public DataSourceWrapper(StreamListener owner, PlayMode handle) {
        super(owner, handle);
        dataSource = new DataSource(new DataSource.ErrorListener() {
            @Override
            public void notifyError() {
                DataSourceWrapper.this.owner.onError();
            }
        });
    }

    @Override
    public Object getSource() {
        return dataSource;
    }

    @Override
    public boolean hasData() {
        return dataSource.hasData();
    }

    @Override
    public boolean isThrottled() {
        return dataSource.isThrottled();
    }

    @Override
    public boolean canWrite(int length) {
        // True when the write fits under the gap limit; also records the throttled state.
        return dataSource.checkThrottle(length);
    }

    @Override
    public void write(PlayResult playResult) {
        dataSource.writeFrame(playResult);
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public void onEos() {
        dataSource.onEos();
    }

    @Override
    public void reset() {
        super.reset();
        // Session -1 also cancels the splice task and returns the buffer.
        dataSource.reset(-1);
    }


}
