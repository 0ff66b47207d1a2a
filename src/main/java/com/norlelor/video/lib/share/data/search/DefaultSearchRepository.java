/*
 * A concrete SearchRepository that adds nothing and inherits every request unchanged.
 */
package com.norlelor.video.lib.share.data.search;

public class DefaultSearchRepository extends SearchRepository {
}
