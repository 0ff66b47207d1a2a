/*
 * Holds the episode list of the album shown on a detail page and turns server episode data into
 * the shapes the views use. The type fixed in the constructor picks the path: types 3 and 4 go
 * through addSourceEpisodes into item models and a card model, while other types go through
 * addEpisodes into episode data and a list view cache. setEpgEpisodes builds item models for any
 * type. The set methods clear the held state and refill it, while the update methods and
 * addEpisode add to it. convertEpg copies source fields from the current album onto each converted
 * entry and can write order and unlock state back onto that album.
 */
package com.norlelor.video.app.albumdetail.data.episode;

import android.app.Activity;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.EpisodeItemModelFactory;
import com.norlelor.video.app.albumdetail.utils.AlbumInfoTools;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.utils.VideoKind;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.detail.data.EpisodeDataBuilder;
import com.norlelor.video.lib.share.detail.data.entity.BaseEntity;
import com.norlelor.video.lib.share.detail.data.response.EpisodeListData;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.episodedata.EpisodeCompareData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.CardModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemModel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.widget.episode.EpisodeData;
import com.norlelor.video.widget.episode.EpisodeListViewCache;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class EpisodeEntity extends BaseEntity
{
  private Activity activity;
  private String albumTitle;
  private Album currentAlbum;
  private String episodeTitle;
  /**
   * Every album kept by any add path, in list order; an item may also carry a forecast album,
   * which only addEpisodes sets.
   */
  private List<EpisodeItem> episodeAlbums = new ArrayList<>();
  /**
   * Filled only by addEpisodes, one entry per kept item, and passed whole to the list view cache
   * builder.
   */
  private List<EpisodeData<EpisodeCompareData>> episodeDataList = new ArrayList<>();
  private EpisodeListViewCache listViewCache;
  private int totalCount;
  private int type;
  /**
   * Becomes true once any added album has unlockable equal to 1; only the set methods put it back
   * to false.
   */
  private boolean unlockable = false;
  private boolean hasMore = false;
  private CardModel cardModel;
  /**
   * A list held here may also be held by a card model or a copy, so addSourceEpisodes builds a new
   * list rather than growing this one.
   */
  private List<ItemModel> itemModels;
  
  public EpisodeEntity(Activity hostActivity, int episodeType)
  {
    type = episodeType;
    activity = hostActivity;
    // Read once here; convertEpg reads this album and may write order and unlock state onto it.
    currentAlbum = DetailDataManager.getInstance(hostActivity).getCurrentAlbum();
    // the kind of detail page overrides the requested type
    if (DetailConfig.isKnowledgeDetail(hostActivity.getIntent())) {
      type = 3;
    } else if (((AlbumInfoTools.getVideoKind(currentAlbum) == VideoKind.ALBUM_EPISODE) || (AlbumInfoTools.getVideoKind(currentAlbum) == VideoKind.VIDEO_EPISODE)) && (currentAlbum.chnId == 15)) {
      type = 4;
    } else if (DetailConfig.isInteractive(currentAlbum)) {
      type = 5;
    }
  }
  
  /**
   * Converts each bean, skips beans whose chosen main entry converts to null, and fills
   * episodeAlbums and episodeDataList side by side. Nothing is cleared here, so the caller decides
   * whether the call appends or refills.
   */
  private void addEpisodes(List<EpisodeListData.EpgBean> beans)
  {
    for (EpisodeListData.EpgBean bean : beans)
    {
      EpisodeItem item = new EpisodeItem();
      EPGData custom = bean.getCustom();
      String forecastQid = null;
      EPGData mainData;
      EPGData forecastData;
      // a custom entry wins over the main one; the forecast is only kept next to a main entry
      if (custom != null)
      {
        mainData = bean.getCustom();
        forecastData = null;
      }
      else if (bean.getMain() != null)
      {
        mainData = bean.getMain();
        if (bean.getForecast() != null) {
          forecastData = bean.getForecast();
        } else {
          forecastData = null;
        }
      }
      else
      {
        mainData = bean.getForecast();
        forecastData = null;
      }
      Album album = convertEpg(mainData);
      Album forecastAlbum = convertEpg(forecastData);
      if (forecastAlbum != null) {
        item.forecastAlbum = forecastAlbum;
      }
      if (album != null)
      {
        if (album.unlockable == 1) {
          unlockable = true;
        }
        String title = DetailAlbumUtils.getTitle(album);
        if (!StringUtils.isEmpty(title)) {
          // The first episode-kind title goes to episodeTitle and later ones fall through: with
          // two episodes titled A and B, A becomes episodeTitle and B becomes albumTitle if that
          // is still empty.
          if (AlbumInfoTools.isEpisode(album) && StringUtils.isEmpty(episodeTitle)) {
            episodeTitle = title;
          } else if (StringUtils.isEmpty(albumTitle)) {
            albumTitle = title;
          }
        }
        List<EpisodeData<EpisodeCompareData>> dataList = episodeDataList;
        if (forecastAlbum != null) {
          forecastQid = forecastAlbum.tvQid;
        }
        // The forecast qid stays null unless a forecast entry was kept beside a main entry.
        dataList.add(DetailConfig.createEpisodeData(album, forecastQid));
        item.album = album;
        episodeAlbums.add(item);
      }
    }
  }
  
  /**
   * Rebuilds item models from scratch. An entry whose conversion gave null gets no model and
   * does not join the episode list.
   */
  private void addEpgEpisodes(List<EPGData> epgList)
  {
    itemModels = new ArrayList<>();
    String title = "";
    for (EPGData data : epgList)
    {
      EpisodeItem item = new EpisodeItem();
      Album album = convertEpg(data);
      if (album == null) {
        continue;
      }
      item.album = album;
      // The factory flag is true only for type 3; addSourceEpisodes and addEpisode make the same
      // choice.
      ItemModel model = type == 3 ? EpisodeItemModelFactory.create(album, true)
          : EpisodeItemModelFactory.create(album, false);
      itemModels.add(model);
      if (StringUtils.isEmpty(title)) {
        title = DetailAlbumUtils.getTitle(album);
      }
      if (album.unlockable == 1) {
        unlockable = true;
      }
      if (item.album != null) {
        episodeAlbums.add(item);
      }
    }
    // albumTitle is overwritten on every call and takes the first non-empty title found in this
    // batch.
    albumTitle = title;
  }
  
  private void addSourceEpisodes(List<EpisodeListData.EpgBean> beans)
  {
    // Copies the old models into a new list before appending, so a card model or copy still
    // holding the old list does not change under it.
    if (ListUtils.isEmpty(itemModels))
    {
      itemModels = new ArrayList<>();
    }
    else
    {
      List<ItemModel> oldModels = itemModels;
      itemModels = new ArrayList<>();
      itemModels.addAll(oldModels);
    }
    String title = "";
    for (EpisodeListData.EpgBean bean : beans)
    {
      // Only the main entry is read on this path; the custom and forecast entries of the bean are
      // ignored.
      Album album = convertEpg(bean.getMain());
      EpisodeItem item = new EpisodeItem();
      if (album != null)
      {
        item.album = album;
        ItemModel model = type == 3 ? EpisodeItemModelFactory.create(album, true)
            : EpisodeItemModelFactory.create(album, false);
        itemModels.add(model);
      }
      if (StringUtils.isEmpty(title)) {
        title = DetailAlbumUtils.getTitle(album);
      }
      if ((album != null) && (album.unlockable == 1)) {
        unlockable = true;
      }
      if (item.album != null) {
        episodeAlbums.add(item);
      }
    }
    // albumTitle reflects this batch only, even when the call appends to earlier models.
    albumTitle = title;
  }
  
  /**
   * Wraps the models in a single-line card with id program. Type 3 gets widget type 33 and the
   * knowledge title, type 4 gets widget type 12 and the episode title, and every other type gets
   * widget type 12 and the passed-list title.
   */
  private CardModel buildCardModel(List<ItemModel> models)
  {
    CardModel model = new CardModel();
    model.setId("program");
    model.setCardLine(1);
    int currentType = type;
    if (currentType == 3)
    {
      model.setWidgetType(33);
      model.setTitle(ResourceUtil.getStr(R.string.share_detail_knowledge_episode_title));
    }
    else if (currentType == 4)
    {
      model.setWidgetType(12);
      model.setTitle(ResourceUtil.getStr(R.string.share_detail_episode_title));
    }
    else
    {
      model.setWidgetType(12);
      model.setTitle(ResourceUtil.getStr(R.string.share_detail_passedlist_episode_title));
    }
    model.setItemModelList(models);
    return model;
  }
  
  public EpisodeEntity copy()
  {
    // The constructor re-reads the current album and may recompute type from the activity, which
    // is why type is set again at the end.
    EpisodeEntity copy = new EpisodeEntity(activity, type);
    copy.totalCount = totalCount;
    copy.hasMore = hasMore;
    // Item models, card model and list view cache are shared with this instance, while the two
    // lists below are new lists holding the same elements.
    copy.itemModels = itemModels;
    copy.cardModel = cardModel;
    copy.unlockable = unlockable;
    copy.albumTitle = albumTitle;
    copy.episodeTitle = episodeTitle;
    copy.listViewCache = listViewCache;
    List<EpisodeItem> albums = new ArrayList<>();
    albums.addAll(episodeAlbums);
    copy.episodeAlbums = albums;
    List<EpisodeData<EpisodeCompareData>> dataList = new ArrayList<>();
    dataList.addAll(episodeDataList);
    copy.episodeDataList = dataList;
    copy.type = type;
    return copy;
  }
  
  public synchronized CardModel getCardModel()
  {
    return cardModel;
  }
  
  public String getEpisodeTitle()
  {
    return episodeTitle;
  }
  
  public synchronized EpisodeListViewCache getListViewCache()
  {
    return listViewCache;
  }
  
  public synchronized List<EpisodeItem> getEpisodeAlbums()
  {
    return episodeAlbums;
  }
  
  public synchronized List<EpisodeData<EpisodeCompareData>> getEpisodeDataList()
  {
    return episodeDataList;
  }
  
  public synchronized String getAlbumTitle()
  {
    return albumTitle;
  }
  
  public int getType()
  {
    return type;
  }
  
  public synchronized boolean isHasMore()
  {
    return hasMore;
  }
  
  public synchronized boolean isUnlockable()
  {
    return unlockable;
  }
  
  /**
   * Returns null for null input or a null toAlbum result. Source fields are copied only when a
   * current album exists; otherwise the album comes back as toAlbum built it.
   */
  public Album convertEpg(EPGData epgData)
  {
    Album converted;
    if (epgData != null) {
      converted = epgData.toAlbum();
    } else {
      converted = null;
    }
    if (converted != null)
    {
      Album album = currentAlbum;
      if (album != null)
      {
        // episodes inherit the source info of the album shown on the detail page
        converted.qpId = album.qpId;
        converted.sourceCode = album.sourceCode;
        converted.tvCount = album.tvCount;
        converted.tvsets = album.tvsets;
        converted.isSeries = album.isSeries;
        converted.contentType = epgData.getContentType();
        if (!StringUtils.isEmpty(epgData.subTitle)) {
          // A non-empty subtitle becomes both subTitle and focus; without one, focus falls back to
          // the entry name and subTitle keeps its converted value.
          converted.subTitle = converted.focus = epgData.subTitle;
        } else {
          converted.focus = epgData.name;
        }
        // Fills in a missing order on the shared current album: with the current album at order 0
        // and a converted entry with the same tvQid at order 5, the current album gets order 5.
        if ((AlbumInfoTools.getEpisodeOrder(currentAlbum) <= 0) && (!StringUtils.isEmpty(currentAlbum.tvQid))
            && (currentAlbum.tvQid.equals(converted.tvQid))) {
          AlbumInfoTools.setEpisodeOrder(currentAlbum, converted.order);
        }
        // The last converted entry whose tvQid matches the current album decides that album's
        // unlock state.
        if ((currentAlbum != null) && (!StringUtils.isEmpty(currentAlbum.tvQid)) && (currentAlbum.tvQid.equals(converted.tvQid)))
        {
          currentAlbum.unlockable = converted.unlockable;
          currentAlbum.unlocked = converted.unlocked;
        }
      }
    }
    return converted;
  }
  
  public synchronized void updateEpisodes(List<EpisodeListData.EpgBean> episodeList, int total, boolean hasMoreData)
  {
    // Types 3 and 4 are routed to the source path. Other types append through addEpisodes and
    // store the total and more-flag even when the list is empty.
    if ((type != 4) && (type != 3))
    {
      totalCount = total;
      hasMore = hasMoreData;
      if (!ListUtils.isEmpty(episodeList))
      {
        addEpisodes(episodeList);
        EpisodeDataBuilder builder = new EpisodeDataBuilder();
        Album playAlbum = DetailDataManager.getInstance(activity).getPlayAlbum();
        // The cache is rebuilt over the whole accumulated episodeDataList against the album
        // currently playing, not just over the new beans.
        listViewCache = builder.buildCache(episodeDataList, playAlbum);
      }
      return;
    }
    updateSourceList(episodeList, total, hasMoreData);
  }
  
  /**
   * Inserts one album at index in episodeAlbums; index must lie between 0 and the current size, or
   * List.add throws. episodeDataList and the list view cache are left as they are, and item models
   * and the card change only for types 1 to 4.
   */
  public synchronized void addEpisode(int index, Album album, boolean hasMoreData)
  {
    if (album == null) {
      return;
    }
    EpisodeItem item = new EpisodeItem();
    item.album = album;
    episodeAlbums.add(index, item);
    if (album.unlockable == 1) {
      unlockable = true;
    }
    if ((type == 1) || (type == 2) || (type == 3) || (type == 4))
    {
      ItemModel model;
      if (type == 3) {
        model = EpisodeItemModelFactory.create(album, true);
      } else {
        model = EpisodeItemModelFactory.create(album, false);
      }
      if (itemModels == null)
      {
        // With no models yet, the model is appended and index is ignored.
        itemModels = new ArrayList<>();
        itemModels.add(model);
      }
      else
      {
        itemModels.add(index, model);
      }
      cardModel = buildCardModel(itemModels);
    }
    hasMore = hasMoreData;
  }
  
  /**
   * Appends source episodes for any type; totalCount and hasMore are updated even when the list is
   * empty.
   */
  public synchronized void updateSourceList(List<EpisodeListData.EpgBean> episodeList, int total, boolean hasMoreData)
  {
    this.totalCount = total;
    if (!ListUtils.isEmpty(episodeList))
    {
      addSourceEpisodes(episodeList);
      // When no models exist after the append, the previous card model, which may be null, is
      // kept.
      if (!ListUtils.isEmpty(this.itemModels)) {
        this.cardModel = buildCardModel(this.itemModels);
      }
    }
    this.hasMore = hasMoreData;
  }
  
  public synchronized void clearListViewCache()
  {
    listViewCache = null;
  }
  
  public synchronized void setEpisodes(List<EpisodeListData.EpgBean> episodeList, int total, boolean hasMoreData)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("EpisodeEntityV2",
          new Object[]{"setEpisodes: episodes.size= ", Integer.valueOf(episodeList.size()), ")", " mEpisodeVideos ",
          Integer.valueOf(ListUtils.getCount(episodeAlbums)), " totalCount ", Integer.valueOf(total), " type = ",
          Integer.valueOf(type)});
    }
    if ((type != 4) && (type != 3))
    {
      // Every field is reset before the refill. On this path cardModel stays null and only
      // listViewCache is rebuilt.
      totalCount = total;
      hasMore = hasMoreData;
      itemModels = null;
      cardModel = null;
      unlockable = false;
      albumTitle = null;
      episodeTitle = null;
      listViewCache = null;
      episodeAlbums.clear();
      episodeDataList.clear();
      if (!ListUtils.isEmpty(episodeList))
      {
        addEpisodes(episodeList);
        EpisodeDataBuilder builder = new EpisodeDataBuilder();
        Album playAlbum = DetailDataManager.getInstance(activity).getPlayAlbum();
        listViewCache = builder.buildCache(episodeDataList, playAlbum);
      }
      return;
    }
    // Types 3 and 4 replace the list through setSourceEpisodeList instead.
    setSourceEpisodeList(episodeList, total, hasMoreData);
  }
  
  /**
   * Replaces the list with bare EPG entries for any type and builds a card model if any entry
   * survives conversion. episodeDataList and listViewCache stay empty, and episodeTitle is not
   * reset.
   */
  public synchronized void setEpgEpisodes(List<EPGData> episodeList, int total, boolean hasMoreData)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("EpisodeEntityV2",
          new Object[]{"setEpisodes: episodes.size= ", Integer.valueOf(episodeList.size()), ")", " mEpisodeVideos ",
          Integer.valueOf(ListUtils.getCount(episodeAlbums)), " totle = ", Integer.valueOf(total)});
    }
    totalCount = total;
    episodeAlbums.clear();
    episodeDataList.clear();
    itemModels = null;
    cardModel = null;
    listViewCache = null;
    unlockable = false;
    albumTitle = null;
    if (!ListUtils.isEmpty(episodeList))
    {
      addEpgEpisodes(episodeList);
      if (!ListUtils.isEmpty(itemModels)) {
        cardModel = buildCardModel(itemModels);
      }
    }
    hasMore = hasMoreData;
  }
  
  public synchronized void setSourceEpisodeList(List<EpisodeListData.EpgBean> episodeList, int total, boolean hasMoreData)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("EpisodeEntityV2",
          new Object[]{"setSourceEpisodeList: episodes.size= ", Integer.valueOf(episodeList.size()), ")",
          " mEpisodeVideos ", Integer.valueOf(ListUtils.getCount(episodeAlbums)), " totle = ", Integer.valueOf(total)});
    }
    totalCount = total;
    episodeAlbums.clear();
    episodeDataList.clear();
    // Nulling itemModels first makes addSourceEpisodes start a fresh list instead of copying the
    // old models.
    itemModels = null;
    cardModel = null;
    listViewCache = null;
    unlockable = false;
    albumTitle = null;
    if (!ListUtils.isEmpty(episodeList))
    {
      addSourceEpisodes(episodeList);
      if (!ListUtils.isEmpty(itemModels)) {
        cardModel = buildCardModel(itemModels);
      }
    }
    hasMore = hasMoreData;
  }
  
  /**
   * Pairs an episode album with an optional forecast album. As an inner class, each item keeps a
   * reference to the entity that created it.
   */
  public class EpisodeItem
  {
    public Album album;
    public Album forecastAlbum;
    
    public EpisodeItem() {}
  }
}
