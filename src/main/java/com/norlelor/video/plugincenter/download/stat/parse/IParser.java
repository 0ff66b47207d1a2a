/*
 * Produces one Stat snapshot per call; both implementations shown return null on failure.
 */
package com.norlelor.video.plugincenter.download.stat.parse;

public interface IParser<T extends Stat> {

    T parse();

}
