/*
 * Reports one buffering measurement as a BUFFERING_TIME event with t "8". The static send builds
 * an instance, records the duration as td and the state as st, then sends it at once. Because it
 * extends LivePingback, it also carries that class's shared common params and is dropped by that
 * class's send override while the play mode is tvAILive.
 */
package com.norlelor.video.app.opr.live.pingback;

public class BufferingTimePingback extends LivePingback {
    public BufferingTimePingback() {
        super("BUFFERING_TIME");
    }

    @Override
    protected void addCommonParams() {
    	super.addCommonParams();
        addParam("t", "8");
    }

    public static void send(long timeCost, String state){
        BufferingTimePingback bufTimePingback = new BufferingTimePingback();
        bufTimePingback.setTimeCost(timeCost);
        bufTimePingback.setState(state);
        bufTimePingback.send();
    }

    private BufferingTimePingback setTimeCost(long costTime){
        addParam("td", String.valueOf(costTime));
        return this;
    }

    private BufferingTimePingback setState(String state){
        addParam("st", state);
        return this;
    }
}
