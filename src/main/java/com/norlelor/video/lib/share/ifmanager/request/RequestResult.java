/*
 * Empty interface that bounds the result types of requests and their callbacks.
 */
package com.norlelor.video.lib.share.ifmanager.request;

public interface RequestResult {
}
