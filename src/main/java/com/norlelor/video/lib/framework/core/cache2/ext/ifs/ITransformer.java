/*
 * Package-private accessors for a cache's memory and disk layers.
 */
package com.norlelor.video.lib.framework.core.cache2.ext.ifs;

interface ITransformer {

    ICache getMemoryCache();

    ICache getDiskCache();
}
