package com.norlelor.video.app.opr.live.check.request;

/**
 * Top level request layer, encapsulates different request frameworks
 */
public abstract class BaseRequester implements HttpRequester {
}
