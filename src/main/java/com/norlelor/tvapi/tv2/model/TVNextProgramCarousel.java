/*
 * Holds a channel id and its list of live programme entries. getAlbum turns the first entry into a
 * live Album.
 */
package com.norlelor.tvapi.tv2.model;

import java.util.List;

public class TVNextProgramCarousel extends Model
{
    private static final long serialVersionUID = 1L;

    /**
     * 频道id
     */
    public String cid;

    /**
     * 直播节目信息
     */
    public List<TVProgramCarousel> live;

	public TVNextProgramCarousel()
	{
		super();
	}
    
    /**
     * Builds the Album from the first live entry only. Returns null when live is null or empty, so
     * callers must check the result.
     */
    public Album getAlbum()
    {
    	Album album = new Album();
        if (live != null && live.size() > 0) 
        {
	    	TVProgramCarousel item = live.get(0);
	        album.live_channelId = cid;
	        //是直播节目
	        album.isLive = 1;
	        album.name = item.name;
	        album.sliveTime = String.valueOf(item.bt);
	        album.eliveTime = String.valueOf(item.et);
	        album.type = 0;
	        //节目的qid
	        album.qpId = String.valueOf(item.id);
	        //节目的qid
	        album.tvQid = String.valueOf(item.id);
	        //节目的pid
	        album.program_id = String.valueOf(item.id);
	        return album;
        }
        return null;
    }
}
