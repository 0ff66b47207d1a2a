/*
 * Holds the detail page's card titles and tags as static strings, each resolved through
 * ResourceUtil once, when the class is initialized, and never refreshed. AlbumDataHelper uses
 * programTag as the program card's id and the knowledge, passed-list and episode-list titles as
 * card titles.
 */
package com.norlelor.video.app.albumdetail.utils;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class DetailTitles {
    
    public static final String knowledgeEpisodeTitle = ResourceUtil.getStr(R.string.a_albumdetail_knowledge_episode_title);
    public static final String passedListTitle = ResourceUtil.getStr(R.string.a_albumdetail_tab_content_title_passedlist);
    public static final String episodeListTitle = ResourceUtil.getStr(R.string.detail_tab_content_title_episodelist);
    public static final String singleEpisodeTitle = ResourceUtil.getStr(R.string.player_detail_single_episode_title);
    public static final String recommendTitle = ResourceUtil.getStr(R.string.detail_tab_content_title_recommend);
    
    public static final String episodeTag = ResourceUtil.getStr(R.string.a_albumdetail_tab_content_tag_episode);
    public static final String programTag = ResourceUtil.getStr(R.string.a_albumdetail_tab_content_tag_program);
}
