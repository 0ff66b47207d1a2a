/*
 * Builds one pingback GET URL from a params object at construction and sends it when run as a
 * Task. The URL is a host prefix, then the params' query, then rn and stime pairs. call sends it
 * with a 5000 ms connect timeout and a 6000 ms overall timeout, and returns true without checking
 * the response.
 */
package com.norvabex.base.pingback;

import com.norvabex.base.PlayerConfig;
import com.norvabex.base.task.Task;
import com.norvabex.base.utils.Logger2;
import com.norvabex.qtp.QtpRequest;

public class PingbackTask implements Task<Boolean> {

    private static final String url = "http://msg.";
    private static final String TASK_NAME = "PingbackTask";

    private String pingbackUrl;

    public PingbackTask(BaseParams params) {
        // An empty defaultHost selects the fixed fallback host; otherwise the configured host sits
        // between the msg. prefix and /core.
        if (!PlayerConfig.getInstance().defaultHost.equals("")) {
            pingbackUrl = url + PlayerConfig.getInstance().defaultHost + "/core";
        } else {
            pingbackUrl = "" + "http://msg.pingback.example/core";
        }

        pingbackUrl += params.toQueryString();
        // A random number cast to int; the product stays within the range 0 to
        // Integer.MAX_VALUE.
        pingbackUrl += "&rn=" + (int)(Math.random() * Integer.MAX_VALUE);
        pingbackUrl += "&stime=" + System.currentTimeMillis();
        Logger2.info("fire PingBack : " + pingbackUrl);
    }

    @Override
    public Boolean call() {
        Thread.currentThread().setName(TASK_NAME);
        QtpRequest request = new QtpRequest(false, false);
        request.requestConf().moduleID(4001).connectTimeOutMs(5000).timeOutMs(6000);
        request.request().url(pingbackUrl);
        request.execute();
        request.close();
        return true;
    }

    /**
     * No running state is kept: isRunning always reports false, and setRunning and cleanup do
     * nothing.
     */
    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void setRunning(boolean running) {

    }

    @Override
    public void cleanup() {

    }
}
