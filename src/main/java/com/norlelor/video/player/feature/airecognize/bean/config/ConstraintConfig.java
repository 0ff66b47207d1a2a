/*
 * Keeps six id sets and uses them to decide whether content may use the recognition feature:
 * album, short-video and channel ids for a whitelist, and the same three for a blacklist.
 * parseConstraints fills the sets from JSON arrays of the same names. isEnabledWithDefault checks
 * the whitelist first and looks at the blacklist only when all three whitelist sets are empty.
 * Subclasses call parseConstraints after reading their own fields, so each config entry carries
 * its own gating.
 */
package com.norlelor.video.player.feature.airecognize.bean.config;

import com.norlelor.video.widget.util.LogUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConstraintConfig {
    private static final String LOG_TAG_CONFIG = "AIRecognizeWBList";

    /**
     * 总白名单中的长视频 id
     */
    private Set<String> whiteAlbumIds = new HashSet<>();

    /**
     * 总白名单中的短视频/影片ID
     */
    private Set<String> whiteIds = new HashSet<>();

    /**
     * 白名单中的片单id
     */
    private Set<String> whiteChannelIds = new HashSet<>();

    /**
     * 总黑名单中的长视频 id
     */
    private Set<String> blackAlbumIds = new HashSet<>();

    /**
     * 总黑名单短视频id
     */
    private Set<String> blackIds = new HashSet<>();

    /**
     * 黑名单中的片单id
     */
    private Set<String> blackChannelIds = new HashSet<>();

    /**
     * Adds every element of the array as a string. A null array, which optJSONArray returns for a
     * missing key, leaves the set unchanged. Repeated ids collapse into one because the target is
     * a set.
     */
    private void parseIdList(JSONArray array, Set<String> list) {
        if (array != null) {
            for (int i = 0, count = array.length(); i < count; i++) {
                list.add(array.optString(i));
            }
        }
    }

    /**
     * The getters return the live sets, not copies, so anything a caller adds or removes changes
     * later isEnabled results.
     */
    public Set<String> getBlackAlbumIds() {
        return blackAlbumIds;
    }

    public Set<String> getBlackChannelIds() {
        return blackChannelIds;
    }

    public Set<String> getBlackIds() {
        return blackIds;
    }

    public Set<String> getWhiteAlbumIds() {
        return whiteAlbumIds;
    }

    public Set<String> getWhiteChannelIds() {
        return whiteChannelIds;
    }

    public Set<String> getWhiteIds() {
        return whiteIds;
    }

    /**
     * 用于判断当前内容，是否处于识别能力的白名单/黑名单中
     * 逻辑：
     *      若白名单无数据，且黑名单无数据，则默认激活
     *      若白名单有数据，则只要满足任意一项，则认为在白名单中，即可使用识别能力；
     *          否则，都不使用识别能力（此时不再判断黑名单）
     *      若黑名单有数据，则只要满足任意一项，则认为在黑名单中，不可使用识别能力；
     *          否则，可使用识别能力
     *
     * @return true if enabled
     */
    public boolean isEnabled(String albumId, String tvId, String channelId) {
        return isEnabledWithDefault(albumId, tvId, channelId, true);
    }

    /**
     * 同 {@link #isEnabled(String, String, String)}，自定义默认结果
     *
     * @param defVale 默认结果
     */
    public boolean isEnabledWithDefault(String albumId, String tvId, String channelId, boolean defVale) {
        LogUtils.i(LOG_TAG_CONFIG, "isWBConfigEnable albumId=", albumId, ", tvId=", tvId, ", channelId=", channelId, ", defValid=", defVale);

        // These flags record whether each whitelist set is non-empty. If any set is non-empty and
        // none of them matches, the method ends with false. Example: whiteIds holds "a" and tvId
        // is "b", so nothing returns early and the result is false, even when every blacklist set
        // is empty.
        boolean whiteAlbum = false;
        boolean whiteId = false;
        boolean whiteChannel = false;

        final Set<String> whiteAlbumIds = getWhiteAlbumIds();
        final Set<String> whiteIds = getWhiteIds();
        final Set<String> whiteChannels = getWhiteChannelIds();

        // A null id argument never matches, so a caller without an album id can still be matched
        // through tvId or channelId.
        if (whiteAlbumIds != null && whiteAlbumIds.size() > 0) {
            whiteAlbum = true;
            if (albumId != null && whiteAlbumIds.contains(albumId)) {
                LogUtils.d(LOG_TAG_CONFIG, "isWBConfigEnable whiteAlbumIds contains");
                return true;
            }
        }

        if (whiteIds != null && whiteIds.size() > 0) {
            whiteId = true;
            if (tvId != null && whiteIds.contains(tvId)) {
                LogUtils.d(LOG_TAG_CONFIG, "isWBConfigEnable whiteIds contains");
                return true;
            }
        }

        if (whiteChannels != null && whiteChannels.size() > 0) {
            whiteChannel = true;
            if (channelId != null && whiteChannels.contains(channelId)) {
                LogUtils.d(LOG_TAG_CONFIG, "isWBConfigEnable whiteChannelIds contains");
                return true;
            }
        }

        if (whiteAlbum || whiteId || whiteChannel) {
            return false;
        }

        final Set<String> blackAlbumIds = getBlackAlbumIds();
        final Set<String> blackIds = getBlackIds();
        final Set<String> blackChannels = getBlackChannelIds();

        // The blacklist is checked in album, channel, then short-video order, and any hit returns
        // false.
        boolean existBlack = false;
        if (blackAlbumIds != null && blackAlbumIds.size() > 0) {
            existBlack = true;
            if (albumId != null && blackAlbumIds.contains(albumId)) {
                LogUtils.d(LOG_TAG_CONFIG, "isWBConfigEnable blackAlbumIds contains");
                return false;
            }
        }

        if (blackChannels != null && blackChannels.size() > 0) {
            existBlack = true;
            if (channelId != null && blackChannels.contains(channelId)) {
                LogUtils.d(LOG_TAG_CONFIG, "isWBConfigEnable blackChannelIds contains");
                return false;
            }
        }

        if (blackIds != null && blackIds.size() > 0) {
            existBlack = true;
            if (tvId != null && blackIds.contains(tvId)) {
                LogUtils.d(LOG_TAG_CONFIG, "isWBConfigEnable blackIds contains");
                return false;
            }
        }

        // The caller's default decides only when all six sets are empty. Example: blackAlbumIds
        // holds "x" and albumId is "y", so existBlack is true and the result is true whatever
        // defVale is.
        if (!existBlack) {
            return defVale;
        }

        return true;
    }

    /**
     * Null input is ignored. Ids are added to the existing sets without clearing them, so a second
     * call on the same instance merges the new ids with the old ones.
     */
    public void parseConstraints(JSONObject json) {
        if (json == null) {
            return;
        }

        parseIdList(json.optJSONArray("whiteAlbumIds"), whiteAlbumIds);
        parseIdList(json.optJSONArray("whiteIds"), whiteIds);
        parseIdList(json.optJSONArray("whiteChannelIds"), whiteChannelIds);

        parseIdList(json.optJSONArray("blackAlbumIds"), blackAlbumIds);
        parseIdList(json.optJSONArray("blackIds"), blackIds);
        parseIdList(json.optJSONArray("blackChannelIds"), blackChannelIds);
    }

    @Override
    public String toString() {
        return "AbsAIRecognizeConstraintConfig{\n" +
                ", mWhiteAlbumIds=" + whiteAlbumIds +
                "\n, mWhiteIds=" + whiteIds +
                "\n, mWhiteChannelIds=" + whiteChannelIds +
                "\n, mBlackAlbumIds=" + blackAlbumIds +
                "\n, mBlackIds=" + blackIds +
                "\n, mBlackChannelIds=" + blackChannelIds +
                "\n" +
                '}';
    }
}
