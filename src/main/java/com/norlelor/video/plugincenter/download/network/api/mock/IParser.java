/*
 * Contract for turning one JSON string into a value of type T.
 */
package com.norlelor.video.plugincenter.download.network.api.mock;

public interface IParser<T> {
    T parse(String json);
}
