/*
 * Empty marker interface that module API interfaces such as IMultiscreenStartApi extend.
 */
package com.norlelor.video;

public interface IMMApi {
}
