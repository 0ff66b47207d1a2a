/*
 * Keeps one in-memory slot each for episodes, album info, detail and preview data, so a newer put
 * of any kind replaces the older one rather than sitting beside it. The has-methods compare the
 * stored key fields, while the plain getters return whatever is stored regardless of key. Every
 * episode read and write holds one lock, since putEpisodes can append to the cached list in place.
 */
package com.norlelor.video.lib.share.detail.data.cache;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.epg.AlbumInfoResult;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.detail.data.entity.EpisodeListEntity;

/**
 * <pre>
 * 详情页数据内存缓存管理
 * </pre>
 */
public class DetailDataCache {

    /**
     * Only the info entry uses albumId, channelId and vip; the others match on key alone, which
     * for episodes is the channel id.
     */
    private CacheEntry<EpisodeListEntity> episodeEntry = null;
    private CacheEntry<AlbumInfoResult> infoEntry = null;
    private CacheEntry<AlbumDetailInfo> detailEntry = null;
    private CacheEntry<AlbumDetailInfo> previewEntry = null;

    /**
     * Held by every method that touches episodeEntry, including the in-place append in
     * putEpisodes.
     */
    private Object lock = new Object();

    public boolean hasDetail(String sourceCode) {
        // An empty or null source code is never a hit, even when an entry exists.
        return !StringUtils.isEmpty(sourceCode) && detailEntry != null
                && sourceCode.equals(detailEntry.key);
    }

    public boolean hasPreview(String sourceCode) {
        return !StringUtils.isEmpty(sourceCode) && previewEntry != null
                && sourceCode.equals(previewEntry.key);
    }

    public boolean hasCompleteEpisodes(String channelId) {
        synchronized (lock) {
            // True only when the channel matches and the cached list is marked complete, so a
            // cached first page alone reports false.
            return episodeEntry != null && !StringUtils.isEmpty(channelId)
                    && channelId.equals(episodeEntry.key) && episodeEntry.complete;
        }
    }

    public boolean hasInfo(String sourceId, String albumId, String channelId, boolean vip) {
        // All four values must match, vip included; an entry for the same source with a different
        // vip flag is a miss.
        return infoEntry != null && !StringUtils.isEmpty(sourceId)
                && !StringUtils.isEmpty(albumId) && !StringUtils.isEmpty(channelId)
                && sourceId.equals(infoEntry.key)
                && albumId.equals(infoEntry.albumId)
                && channelId.equals(infoEntry.channelId)
                && vip == infoEntry.vip;
    }

    public AlbumDetailInfo getDetail() {
        // Returns the last stored detail without checking its key; hasDetail is the keyed check.
        return detailEntry != null ? detailEntry.data : null;
    }

    public AlbumDetailInfo getPreview() {
        return previewEntry != null ? previewEntry.data : null;
    }

    public EpisodeListEntity getEpisodes() {
        synchronized (lock) {
            return episodeEntry != null ? episodeEntry.data : null;
        }
    }

    public EpisodeListEntity getEpisodesByKey(String key) {
        synchronized (lock) {
            // Like getEpisodes, but yields null unless key equals the cached channel id.
            return episodeEntry != null && !StringUtils.isEmpty(key)
                    && key.equals(episodeEntry.key) ? episodeEntry.data : null;
        }
    }

    public AlbumInfoResult getInfo() {
        return infoEntry != null ? infoEntry.data : null;
    }

    public void putDetail(String sourceCode, AlbumDetailInfo data) {
        // Empty keys or null data are ignored and the previous entry stays in place.
        if (!StringUtils.isEmpty(sourceCode) && data != null) {
            detailEntry = new CacheEntry<AlbumDetailInfo>();
            detailEntry.data = data;
            detailEntry.key = sourceCode;
        }
    }

    public void putPreview(String sourceCode, AlbumDetailInfo data) {
        if (!StringUtils.isEmpty(sourceCode) && data != null) {
            previewEntry = new CacheEntry<AlbumDetailInfo>();
            previewEntry.data = data;
            previewEntry.key = sourceCode;
        }
    }

    /**
     * <pre>
     * 更新选集内容。
     * - 如果是新的频道，全量覆盖。
     * - 如果是原频道数据，非完成态覆盖缓存中内容。完成态要看EpisodeList是否已是完成态。
     *   - 如果已是完成态，全量覆盖。
     *   - 如果不是完成态，追加。
     * </pre>
     */
    public void putEpisodes(String channelId, EpisodeListEntity data) {
        synchronized (lock) {
            if (!StringUtils.isEmpty(channelId) && data != null) {
                // A different channel, or no entry yet, replaces the slot and takes its complete
                // flag from data.
                if (episodeEntry == null || !channelId.equals(episodeEntry.key)) {
                    episodeEntry = new CacheEntry<EpisodeListEntity>();
                    episodeEntry.key = channelId;
                    episodeEntry.data = data;
                    episodeEntry.complete = data.complete;

                } else if (!data.complete) {
                    // Same channel with incomplete data, such as a fresh first page, also replaces
                    // what was cached.
                    episodeEntry = new CacheEntry<EpisodeListEntity>();
                    episodeEntry.key = channelId;
                    episodeEntry.data = data;
                    episodeEntry.complete = data.complete;

                } else {
                    if (episodeEntry.complete) { // 使用全量覆盖结果
                        episodeEntry = new CacheEntry<EpisodeListEntity>();
                        episodeEntry.key = channelId;
                        episodeEntry.data = data;
                        episodeEntry.complete = data.complete;

                    } else {
                        /**
                         * 缓存中已有选集时，追加data中内容且更新状态。
                         * 缓存为空时，使用新数据覆盖。
                         */

                        episodeEntry.complete = data.complete;
                        // Example: the cache holds a first page of 10 marked incomplete; complete
                        // data with 50 more is appended, giving 60 episodes and complete true.
                        if (episodeEntry.data == null || ListUtils.isEmpty(episodeEntry.data.episodes)) {
                            episodeEntry.data = data;
                        } else {
                            // Mutates the list held by the earlier data, so anyone holding that
                            // EpisodeListEntity sees the added items.
                            episodeEntry.data.episodes.addAll(data.episodes);
                            episodeEntry.data.complete = data.complete;
                        }
                    }
                }
            }
        }
    }

    public void putInfo(String sourceCode, String albumId, String channelId, boolean vip, AlbumInfoResult data) {
        if (!StringUtils.isEmpty(sourceCode) && !StringUtils.isEmpty(albumId) && !StringUtils.isEmpty(channelId) && data != null) {
            // Info entries are always marked complete; hasInfo does not read that flag.
            infoEntry = new CacheEntry<AlbumInfoResult>();
            infoEntry.key = sourceCode;
            infoEntry.albumId = albumId;
            infoEntry.channelId = channelId;
            infoEntry.data = data;
            infoEntry.vip = vip;
            infoEntry.complete = true;
        }
    }

}
