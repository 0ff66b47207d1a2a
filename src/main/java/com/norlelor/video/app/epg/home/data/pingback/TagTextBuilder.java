/*
 * Builds a channel label from tag codes. Each code is matched against the values in a two-level
 * tag tree, the names of the matched tags are joined with a separator, and the channel name is put
 * in front. buildTagText takes the codes as a comma-separated string; buildTagTextFromTags takes
 * them from a TVTags object, which also supplies the channel id. When tags match but none of them
 * is "最近热播" or "最近更新", "最近热播" is appended.
 */
package com.norlelor.video.app.epg.home.data.pingback;

import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.ThreeLevelTag;
import com.norlelor.tvapi.tv2.model.TwoLevelTag;
import com.norlelor.tvapi.vrs.model.TVTag;
import com.norlelor.tvapi.vrs.model.TVTags;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.AlbumInfoFactory;

import java.util.List;

/**
 * 频道标签
 */
public class TagTextBuilder {
    /**
     * Example with split "/": tags "a,b", where a's tree name is X and b's is Y, collects "X/Y/",
     * trims it to "X/Y", appends to get "X/Y/最近热播", and returns the channel name plus "/X/Y/最近热播".
     * With no match, only the channel name is returned.
     */
    public static String buildTagText(int channelId, String tags, List<TwoLevelTag> tagList, String split) {
        String text = "";
        
        boolean isLatestTag = false;
        if(!ListUtils.isEmpty(tagList) && !TextUtils.isEmpty(tags)) {
            String [] tagArray = tags.split(",");
            for(TwoLevelTag item: tagList) {
                if(null == item) continue;
                // Names come out in tree order, not in the order of the codes. A code listed twice
                // adds its name twice, and a tag named "全部" is never added.
                for(ThreeLevelTag tag: item.tags) {
                    if(null == tag) continue;
                    String name = tag.n;
                    String value = tag.v;
                    for(String t: tagArray) {
                        if(t != null && t.equals(value) && name != null && !"全部".equals(name)) {
                            text += name + split;
                            if("最近热播".equals(name) || "最近更新".equals(name)) {
                                isLatestTag = true;
                            }
                        }
                    }
                }
            }
        }
        
        if(!StringUtils.isEmpty(text)) {
            // Exactly one trailing character is removed, so this expects a one-character split:
            // "X/Y/" becomes "X/Y".
            text = text.substring(0, text.length() - 1);
        }
        
        // isLatestTag is set only when "最近热播" or "最近更新" matched; in that case the default "最近热播"
        // is not appended.
        if(!StringUtils.isEmpty(text) && !isLatestTag) {
            text = text + split + "最近热播";
        }
        // The channel name comes from AlbumInfoFactory by channel id and always leads the result.
        return StringUtils.isEmpty(text) ? AlbumInfoFactory.getChannelNameByChannelId(channelId) : AlbumInfoFactory.getChannelNameByChannelId(channelId) + split + text;
    }
    
    /**
     * Same steps as buildTagText, with the codes taken from vtags.tags and the channel id from
     * vtags. A null vtags returns "" rather than a channel name.
     */
    public static String buildTagTextFromTags(TVTags vtags, List<TwoLevelTag> tagList, String split) {
        String text = "";
        if(vtags == null) return "";
        List<TVTag> tags = vtags.tags;
        
        boolean isLatestTag = false;
        if(!ListUtils.isEmpty(tagList)) {
            for(TwoLevelTag item: tagList) {
                if(null == item) continue;
                for(ThreeLevelTag tag: item.tags) {
                    if(null == tag) continue;
                    String name = tag.n;
                    String value = tag.v;
                    // Each TVTag's value is compared with the tree value. Unlike buildTagText, the
                    // code list is not checked for emptiness before matching; only tagList is.
                    for(TVTag t: tags) {
                        if(t.value != null && t.value.equals(value) && name != null && !"全部".equals(name)) {
                            text += name + split;
                            if("最近热播".equals(name) || "最近更新".equals(name)) {
                                isLatestTag = true;
                            }
                        }
                    }
                }
            }
        }
        
        if(!StringUtils.isEmpty(text)) {
            text = text.substring(0, text.length() - 1);
        }
        
        if(!StringUtils.isEmpty(text) && !isLatestTag) {
            text = text + split + "最近热播";
        }
        return StringUtils.isEmpty(text) ? AlbumInfoFactory.getChannelNameByChannelId(vtags.channelId) : AlbumInfoFactory.getChannelNameByChannelId(vtags.channelId) + split + text;
    }
}
