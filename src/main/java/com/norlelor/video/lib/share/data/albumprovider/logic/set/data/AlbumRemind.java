/*
 * Holds one reminder entry as its public fields arrive and converts it into the API's Album model
 * through toAlbum. The nested DefaultEpi holds the episode that toAlbum copies into the album's
 * episode fields.
 */
package com.norlelor.video.lib.share.data.albumprovider.logic.set.data;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VipInfo;
import com.norlelor.tvapi.type.AlbumType;

public class AlbumRemind {
    public String name;
    public long qipuId;
    public String chnName;
    public int chnId;
    public long superId;
    public String focus;
    public String posterPic;
    public String albumPic;
    public String score;
    public int isSeries;
    public String shortName;
    public int isExclusive;
    public long sourceCode;
    public int total;
    public int count;
    public int pCount;
    public int hotSwitch;
    public int isFinished;
    public String latestPubTime;
    public String initIssueTime;
    public String publishTime;
    public String tag;
    public String desc;
    public String strategy;
    public String vipType;
    public String hot;
    /**
     * May be null; toAlbum then skips every episode field.
     */
    public DefaultEpi defaultEpi;
    public VipInfo vipInfo;
    public String businessTypes;
    public int interactType;
    public int lockAlbum;

    public static class  DefaultEpi{
        public long qipuId;
        public String name;
        public long len;
        public String publishTime;
        public int is3D;
        public int contentType;
    }

    /**
     * Builds a new Album each time, with its type always set to ALBUM, and copies the fields one
     * by one, turning several numbers into strings.
     */
    public Album toAlbum() {
        Album album = new Album();
        album.type = AlbumType.ALBUM.getValue();

        // String.valueOf on a long never gives null, so an unset qipuId becomes "0".
        album.qpId = String.valueOf(qipuId);
        album.name = name;
        // Without a default episode, tvQid, len, time, tvName and contentType keep whatever value
        // a new Album starts with.
        if(defaultEpi != null) {
            album.tvQid = String.valueOf(defaultEpi.qipuId);
            album.len = String.valueOf(defaultEpi.len);
            album.time = defaultEpi.publishTime;
            album.tvName = defaultEpi.name;
            album.contentType = defaultEpi.contentType;
        }
        album.chnId = chnId;
        album.chnName = chnName;
        album.superId = superId;
        album.focus = focus;
        // The poster picture goes to tvPic and the album picture to pic; total and count become
        // tvsets and tvCount.
        album.tvPic = posterPic;
        album.pic = albumPic;
        album.score = score;
        album.isSeries = isSeries;
        album.shortName = shortName;
        // isExclusive and isFinished are stored under the shorter names exclusive and isFinish.
        album.exclusive = isExclusive;
        // sourceCode and pCount are numbers here but strings on Album, so an unset value becomes
        // "0" rather than null.
        album.sourceCode = String.valueOf(sourceCode);
        album.tvsets = total;
        album.tvCount = count;
        album.vipInfo = vipInfo;
        album.vipType = vipType;
        album.initIssueTime = initIssueTime;
        album.strategy = strategy;
        album.pCount = String.valueOf(pCount);
        album.desc = desc;
        album.tag = tag;
        album.hot = hot;
        album.hotSwitch = hotSwitch;
        album.isFinish = isFinished;
        album.businessTypes = businessTypes;
        album.interactType = interactType;
        album.lockAlbum = lockAlbum;

        return album;
    }
}
