package com.norlelor.video.lib.share.ifimpl.logrecord.preference;

/**
 * The same crash record store under the name these callers import.
 */
public class LogRecordStore extends com.norlelor.video.lib.share.ifimpl.logrecord.store.LogRecordStore {
}
