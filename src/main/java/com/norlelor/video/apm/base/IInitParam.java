package com.norlelor.video.apm.base;

/**
 * The settings a Plugin is built with.
 */
public interface IInitParam {
}
