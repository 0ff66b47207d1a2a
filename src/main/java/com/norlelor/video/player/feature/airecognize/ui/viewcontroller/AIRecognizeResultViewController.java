/*
 * Drives the AI-recognition result panel: a vertical waterfall of cards holding the recognition
 * results, plus debut-episode, recommended-video, related-music and relationship cards that appear
 * or hide depending on the kind of result in focus. The host first injects callbacks, media info
 * and the result list, then calls showView2; setResultData builds the layout lazily on its first
 * call. Focusing a result tab (MyContentItemListener.onItemFocusChanged) records the current
 * result, shows or hides the side cards, and starts their data requests through the
 * KeyEventHandler or a StarVideoLoader. The host later feeds the responses back through the
 * update* methods, which drop answers that no longer match the current result. Show pingbacks are
 * posted on the main-thread handler under one message code, so each new post cancels the one still
 * waiting.
 */
package com.norlelor.video.player.feature.airecognize.ui.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.ui.ContentHolder;
import com.norlelor.video.lib.share.sdk.player.ui.ContentPanel;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimViewFinder;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.airecognize.AIRecognizeManager;
import com.norlelor.video.player.airecognize.KeyEventHandler;
import com.norlelor.video.player.airecog.pingback.AiRecognizePingback;
import com.norlelor.video.player.airecog.pingback.AirecogPingbackSender;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeAlbumInfo;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeRelationship;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeStarInfo;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeTextInfo;
import com.norlelor.video.player.feature.airecognize.bean.config.AIRecognizeLotteryDrawConfig;
import com.norlelor.video.player.feature.airecognize.data.MediaInfo;
import com.norlelor.video.player.feature.airecognize.data.PrizeInfoData;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResponse;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.data.StarInfoResult2;
import com.norlelor.video.player.feature.airecognize.data.StarVideoLoader;
import com.norlelor.video.player.feature.airecognize.data.VideoResult;
import com.norlelor.video.player.feature.airecognize.ui.AIRecognizeResultJumpType;
import com.norlelor.video.player.feature.airecognize.ui.AIRecognizeVideoData;
import com.norlelor.video.player.feature.airecognize.ui.AlbumConverter;
import com.norlelor.video.player.feature.airecognize.ui.CardListener;
import com.norlelor.video.player.feature.airecognize.ui.RecognizeCallback;
import com.norlelor.video.player.feature.airecognize.ui.relation.AIRecognizeResultContent;
import com.norlelor.video.player.feature.airecognize.ui.relation.DebutEpisodeContent;
import com.norlelor.video.player.feature.airecognize.ui.relation.RecommendVideoContent;
import com.norlelor.video.player.feature.airecognize.ui.relation.RelationContent;
import com.norlelor.video.player.feature.airecognize.ui.relation.RelationMusicContent;
import com.norlelor.video.player.feature.ui.airecognize.AiRecognizeTexts;
import com.norlelor.video.widget.waterfall.ISelectChangeListener;
import com.norlelor.video.widget.waterfall.WaterFallLayout;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AIRecognizeResultViewController
{
  /**
   * Static but reassigned in every constructor, so all instances share the tag of the most
   * recently created one.
   */
  static String TAG;
  private CardListener clickListener;
  Context context;
  /**
   * The result whose tab last gained focus; the update* methods compare each response id against
   * it to reject stale answers.
   */
  RecognizeResultBean currentStarData;
  /**
   * Outgoing channel to the host: data requests and UI actions are sent as numeric event codes
   * through handleEvent.
   */
  private KeyEventHandler dataCallback;
  AIRecognizeResultContent resultContent;
  private WaterFallItemMode resultMode;
  /**
   * Prize data that arrived before the result card existed; showView2 applies it to the card.
   */
  private PrizeInfoData hasCollectResult;
  /**
   * Stays true only while showView2 sends its first, undelayed show pingback, so the delayed tab
   * pingbacks skip that initial selection.
   */
  private boolean isFirstTabSelected = true;
  /**
   * True when the focused tab is the same result object as before, which suppresses reloading and
   * repeated pingbacks.
   */
  private boolean isSameTabSelected = false;
  /**
   * Remembers which card a click jumped away from (1 result, 2 relationship, 0 none) so
   * handleBackPressed can put focus back there.
   */
  private int lastClickType;
  /**
   * The empty handleMessage is never reached for the pingbacks: they are obtained with a Runnable,
   * and the handler runs that callback instead.
   */
  Handler mainHandler = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message message)
    {
    }
  };
  private MediaInfo mediaInfo;
  private WaterFallLayout waterFallLayout;
  private WaterFallItemMode episodeMode;
  private ContentHolder episodeItem;
  private DebutEpisodeContent episodeContent;
  private List<RecognizeResultBean> personDataList;
  private ContentHolder resultItem;
  WaterFallItemMode recommendMode;
  private ContentHolder recommendItem;
  /**
   * Cache of recommended videos keyed by result id; when the star branch of onItemFocusChanged
   * finds an entry it shows it without fetching.
   */
  Map<String, List<AIRecognizeVideoData>> recomVideoListMap = new HashMap<>();
  RecommendVideoContent recommendContent;
  private WaterFallItemMode relationMode;
  private ContentHolder relationItem;
  private RelationContent relationContent;
  /**
   * Holds the five modes built once by showFallLayout2, in build order; it is never shrunk when
   * cards hide, while contentItems is.
   */
  private CopyOnWriteArrayList<WaterFallItemMode> waterFallModes;
  private WaterFallItemMode relationMusicMode;
  private ContentHolder relationMusicItem;
  private RelationMusicContent relationMusicContent;
  private RecognizeCallback resultListener;
  private long requestStartTime;
  private View rootView;
  private String personCode;
  /**
   * 1 means the panel shows a fresh recognition, the only case in which showView2 sends the
   * success pingback.
   */
  private int showType = 1;
  private StarVideoLoader recommendFetcher;
  private List<RecognizeResultBean> userDataList;
  protected CopyOnWriteArrayList<ContentHolder> contentItems = new CopyOnWriteArrayList<>();

  /**
   * Only stores references; the layout is found and configured later, on the first setResultData.
   */
  public AIRecognizeResultViewController(Context context, View rootView)
  {
    TAG = "Player/Ui/AIRecognizeResultViewController@" + Integer.toHexString(hashCode());
    this.context = context;
    this.rootView = rootView;
    this.waterFallModes = new CopyOnWriteArrayList<>();
  }

  /**
   * Sends the delayed show pingback for a result tab only when the focus change was neither the
   * initial selection nor a repeat of the same tab.
   */
  private void sendTabSelectedPingback(RecognizeResultBean resultBean)
  {
    LogUtils.d(TAG, new Object[] { "sendTabSelectedPingBack() mIsFirstTabSelected:", Boolean.valueOf(this.isFirstTabSelected), "; mIsSameTabSelected:", Boolean.valueOf(this.isSameTabSelected) });
    if ((!this.isFirstTabSelected) && (!this.isSameTabSelected))
      postResultContentPingback(resultBean, 500L);
  }

  /**
   * Puts the debut-episode card right below the result card (index 1) if it is not already shown,
   * then shows its content.
   */
  private void showEpisodeView()
  {
    if (!this.contentItems.contains(this.episodeItem))
    {
      this.contentItems.add(1, this.episodeItem);
      this.waterFallLayout.addContent(this.episodeMode, 1);
    }
    if (this.episodeContent != null)
      this.episodeContent.show();
  }

  /**
   * Runs its build only while no modes exist, so the cards are created once per controller and
   * later calls just reuse them.
   */
  private void showFallLayout2()
  {
    LogUtils.d(TAG, "showFallLayout()");
    if ((this.waterFallModes != null) && (this.waterFallModes.size() == 0))
    {
      // Clears the layout's old views before the first build so the five modes start from index 0.
      this.waterFallModes.clear();
      this.waterFallLayout.removeAllViews();
      // Build order fixes the initial positions: result 0, episode 1, recommend 2, related music
      // 3, relationship 4.
      this.resultItem = createResultItem(this.context);
      this.resultMode = buildWaterFallItem(this.resultItem);
      this.waterFallModes.add(this.resultMode);
      this.contentItems.add(this.resultItem);
      this.episodeItem = createEpisodeItem(this.context);
      this.episodeMode = buildWaterFallItem(this.episodeItem);
      // The episode and music cards get a taller bottom area than the others.
      this.episodeMode.contentBottomHeight = ResourceUtil.getDimen(R.dimen.dimen_122dp);
      this.waterFallModes.add(this.episodeMode);
      this.contentItems.add(this.episodeItem);
      this.recommendItem = createRecommendItem(this.context);
      this.recommendMode = buildWaterFallItem(this.recommendItem);
      this.waterFallModes.add(this.recommendMode);
      this.contentItems.add(this.recommendItem);
      this.relationMusicItem = createRelationMusicItem(this.context);
      this.relationMusicMode = buildWaterFallItem(this.relationMusicItem);
      this.relationMusicMode.contentBottomHeight = ResourceUtil.getDimen(R.dimen.dimen_122dp);
      this.waterFallModes.add(this.relationMusicMode);
      this.contentItems.add(this.relationMusicItem);
      this.relationItem = createRelationItem(this.context);
      this.relationMode = buildWaterFallItem(this.relationItem);
      this.waterFallModes.add(this.relationMode);
      this.contentItems.add(this.relationItem);
      // Selection starts at the result card, and refreshData lays out all five modes at once.
      if (this.waterFallLayout != null)
      {
        this.waterFallLayout.setSelectPos(0);
        this.waterFallLayout.refreshData(this.waterFallModes);
      }
    }
  }

  /**
   * Inserts the recommend card directly under the episode card when that is shown, else right
   * under the result card. With contentItems [result, episode, relation], episodeIndex is 1 and
   * the card goes to 2; with [result, relation] it goes to 1.
   */
  private void showRecommendView(List<AIRecognizeVideoData> videoList)
  {
    if (!this.contentItems.contains(this.recommendItem))
    {
      int episodeIndex = this.contentItems.indexOf(this.episodeItem);
      int insertIndex = 1;
      if (episodeIndex > 0)
        insertIndex = 1 + episodeIndex;
      this.contentItems.add(insertIndex, this.recommendItem);
      this.waterFallLayout.addContent(this.recommendMode, insertIndex);
    }
    if (this.recommendContent != null)
    {
      this.recommendContent.show();
      // A null or empty list only makes the card visible, as when loading; a real list also fires
      // action 8204 before the data is bound.
      if (!ListUtils.isEmpty(videoList))
      {
        dispatchAction(8204, 0, null);
        this.recommendContent.setData(videoList);
      }
    }
  }

  /**
   * Like showEpisodeView, the related-music card is always inserted at index 1, directly under the
   * result card.
   */
  private void showRelationMusicView()
  {
    if (!this.contentItems.contains(this.relationMusicItem))
    {
      this.contentItems.add(1, this.relationMusicItem);
      this.waterFallLayout.addContent(this.relationMusicMode, 1);
    }
    if (this.relationMusicContent != null)
      this.relationMusicContent.show();
  }

  /**
   * Converts each album info into a portrait VOD item; an empty input gives an empty list.
   */
  private List<AIRecognizeVideoData> toVideoItems(List<AIRecognizeAlbumInfo> albumInfos)
  {
    List<AIRecognizeVideoData> videoItems = new ArrayList<>();
    for (AIRecognizeAlbumInfo albumInfo : albumInfos)
    {
      Album album = AlbumConverter.toAlbum(albumInfo);
      videoItems.add(new AIRecognizeVideoData(album, SourceType.VOD, QLayoutKind.PORTRAIT));
    }
    return videoItems;
  }

  /**
   * Returns null when the holder has no content or the content has no view, so callers may receive
   * a null mode. The title padding is fixed, and a content height of 0 falls back to 220dp.
   */
  private WaterFallItemMode buildWaterFallItem(ContentHolder holder)
  {
    ContentPanel content = holder.getContent();
    if (content == null)
    {
      LogUtils.d(TAG, "addContent  content=null");
      return null;
    }
    View view = content.getView();
    if (view == null)
    {
      LogUtils.e(TAG, "addContent mCurContentView is null ");
      return null;
    }
    WaterFallItemMode mode = new WaterFallItemMode();
    mode.titleString = content.getTitle();
    mode.titleLeftPadding = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_16dp);
    mode.contentView = view;
    int height = content.getHeight();
    if (height != 0)
      mode.contentHeight = height;
    else
      mode.contentHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_220dp);
    return mode;
  }

  /**
   * Sends event 4109 so the host can drop a paged recommend request still in flight before a new
   * one starts.
   */
  private void cancelVcRecommendFetch()
  {
    LogUtils.d(TAG, "cancelFetchVCRecommendVideoList()");
    if (this.dataCallback != null)
      this.dataCallback.handleEvent(4109, 0, null);
  }

  /**
   * Each create* method builds a content, stores it in its field and wraps it in a holder whose
   * tag is the card title text and whose type is the same number passed to its
   * MyContentItemListener. The listener switches on that number.
   */
  private ContentHolder createEpisodeItem(Context context)
  {
    // Episode and music contents also get the host callback as player listener; they capture
    // mediaInfo as it is at build time, and setMediaInfo refreshes it later.
    this.episodeContent = new DebutEpisodeContent(context, "");
    this.episodeContent.setItemListener(new MyContentItemListener<>(26));
    this.episodeContent.setPlayingMedia(this.mediaInfo);
    this.episodeContent.setPlayerListener(this.dataCallback);
    return new ContentHolder(AiRecognizeTexts.debutEpisodeText, 26, this.episodeContent);
  }

  private ContentHolder createResultItem(Context context)
  {
    this.resultContent = new AIRecognizeResultContent(context);
    this.resultContent.setPlayingMedia(this.mediaInfo);
    this.resultContent.setItemListener(new MyContentItemListener<>(22));
    return new ContentHolder(AiRecognizeTexts.resultText, 22, this.resultContent);
  }

  private ContentHolder createRecommendItem(Context context)
  {
    this.recommendContent = new RecommendVideoContent(context, "");
    this.recommendContent.setPlayingMedia(this.mediaInfo);
    this.recommendContent.setItemListener(new MyContentItemListener<>(24));
    return new ContentHolder(AiRecognizeTexts.recomVideoText, 24, this.recommendContent);
  }

  private ContentHolder createRelationItem(Context context)
  {
    // Unlike the other cards, the relationship content gets its title from a string resource at
    // creation.
    this.relationContent = new RelationContent(context, context.getString(R.string.airecognize_recognize_relation));
    this.relationContent.setPlayingMedia(this.mediaInfo);
    this.relationContent.setItemListener(new MyContentItemListener<>(25));
    return new ContentHolder(AiRecognizeTexts.relationText, 25, this.relationContent);
  }

  private ContentHolder createRelationMusicItem(Context context)
  {
    this.relationMusicContent = new RelationMusicContent(context, "");
    this.relationMusicContent.setItemListener(new MyContentItemListener<>(27));
    this.relationMusicContent.setPlayingMedia(this.mediaInfo);
    this.relationMusicContent.setPlayerListener(this.dataCallback);
    return new ContentHolder(AiRecognizeTexts.relationMusicText, 27, this.relationMusicContent);
  }

  /**
   * Reuses one loader but binds a new callback to this result on each call; onItemFocusChanged
   * cancels and drops the loader before each new selection, so a fresh one is built.
   */
  private void fetchRecommendVideoList(RecognizeResultBean resultBean)
  {
    LogUtils.d(TAG, new Object[] { "fetchRecommendVideoList aiRecognizeUserData=", resultBean });
    if (this.recommendFetcher == null)
      this.recommendFetcher = new StarVideoLoader();
    this.recommendFetcher.setVideoId(resultBean.getResId());
    this.recommendFetcher.setListener(new RecommendDataCallback(this, resultBean));
    this.recommendFetcher.load();
  }

  /**
   * Asks the host for relationships with event 4104 and a one-element id list; without a callback
   * or result it hides the relationship card straight away.
   */
  private void fetchRelationList(RecognizeResultBean resultBean)
  {
    LogUtils.d(TAG, new Object[] { "fetchRelationList aiRecognizeUserData=", resultBean });
    if ((this.dataCallback != null) && (resultBean != null))
    {
      List<String> idList = new ArrayList<>();
      idList.add(resultBean.getResId());
      this.dataCallback.handleEvent(4104, 0, idList);
    }
    else
    {
      hideRelationView();
    }
  }

  /**
   * Paged request sent as event 4108; page numbers travel as strings. With the cartoon call (1,
   * 60) the map holds key_page_no "1" and key_page_count "60" next to the playing album id and the
   * result id.
   */
  private void fetchVCRecommendVideoList(RecognizeResultBean resultBean, int pageNo, int pageCount)
  {
    LogUtils.d(TAG, new Object[] { "fetchVCRecommendVideoList pageNo = ", Integer.valueOf(pageNo), "; pageCount = ", Integer.valueOf(pageCount), "; userData = ", resultBean });
    if ((this.dataCallback != null) && (resultBean != null) && (this.mediaInfo != null))
    {
      Map<String, Object> params = new HashMap<>();
      params.put("key_album_id", this.mediaInfo.getAlbumId());
      params.put("key_qipu_id", resultBean.getResId());
      params.put("key_page_no", "" + pageNo);
      params.put("key_page_count", "" + pageCount);
      this.dataCallback.handleEvent(4108, 0, params);
    }
    else
    {
      // Missing callback, result or media info means no request can be built, so the card is
      // hidden rather than left loading.
      hideRecommendView3();
    }
  }

  /**
   * Keeps only results typed "star" in list order; a null or empty list gives an empty, non-null
   * list.
   */
  private List<RecognizeResultBean> getPersonData2()
  {
    List<RecognizeResultBean> personList = new ArrayList<>();
    if (!ListUtils.isEmpty(this.userDataList))
    {
      for (int i = 0; i < this.userDataList.size(); i++)
      {
        if (TextUtils.equals(this.userDataList.get(i).getResType(), "star"))
          personList.add(this.userDataList.get(i));
      }
    }
    LogUtils.d(TAG, new Object[] { "getPersonData() size =", Integer.valueOf(personList.size()) });
    return personList;
  }

  /**
   * Picks the title text of the result card. Any result with millis 0 forces the plain result
   * title. Otherwise person code "11" gives the no-person text, "12" or "13" the cannot-recognize
   * text, and any other code the plain title. A null or empty list counts as having no zero
   * millis, so the code decides.
   */
  private int getResultTipResId()
  {
    LogUtils.i(TAG, "result personCode:" + this.personCode);
    // the person code only decides the tip when no result has zero millis
    boolean noZeroMillis = true;
    if (this.userDataList != null)
    {
      for (RecognizeResultBean resultBean : this.userDataList)
      {
        if (resultBean.getMillis() == 0L)
        {
          noZeroMillis = false;
          break;
        }
      }
    }
    if (noZeroMillis)
    {
      if ("11".equals(this.personCode))
        return R.string.airecognize_recognize_result_no_person;
      if (("12".equals(this.personCode)) || ("13".equals(this.personCode)))
        return R.string.airecognize_recognize_result_cannt_recognize;
    }
    return R.string.airecognize_recognize_result;
  }

  /**
   * Each hide method clears the title, hides the content without its flag set, and removes the
   * card from contentItems and the layout if present. It assumes the mode's titleView has been
   * created.
   */
  private void hideEpisodeView2()
  {
    LogUtils.d(TAG, "hideEpisodeView()");
    if (this.episodeMode != null)
    {
      this.episodeMode.titleString = "";
      this.episodeMode.titleView.setVisibility(View.GONE);
    }
    if (this.episodeContent != null)
      this.episodeContent.hide(false);
    if (this.contentItems.contains(this.episodeItem))
    {
      this.contentItems.remove(this.episodeItem);
      this.waterFallLayout.removeContent(this.episodeMode);
    }
  }

  /**
   * Package-visible, unlike the other hide methods.
   */
  final void hideRecommendView3()
  {
    LogUtils.d(TAG, "hideRecommendView()");
    if (this.recommendMode != null)
    {
      this.recommendMode.titleString = "";
      this.recommendMode.titleView.setVisibility(View.GONE);
    }
    if (this.recommendContent != null)
      this.recommendContent.hide(false);
    if (this.contentItems.contains(this.recommendItem))
    {
      this.contentItems.remove(this.recommendItem);
      this.waterFallLayout.removeContent(this.recommendMode);
    }
  }

  private void hideRelationMusicView2()
  {
    LogUtils.d(TAG, "hideRelationMusicView()");
    if (this.relationMusicMode != null)
    {
      this.relationMusicMode.titleString = "";
      this.relationMusicMode.titleView.setVisibility(View.GONE);
    }
    if (this.relationMusicContent != null)
      this.relationMusicContent.hide(false);
    if (this.contentItems.contains(this.relationMusicItem))
    {
      this.contentItems.remove(this.relationMusicItem);
      this.waterFallLayout.removeContent(this.relationMusicMode);
    }
  }

  /**
   * Unlike the other hide methods, this one leaves the relationship card in contentItems and the
   * layout; only its title and content are hidden.
   */
  private void hideRelationView()
  {
    if (this.relationMode != null)
    {
      this.relationMode.titleString = "";
      this.relationMode.titleView.setVisibility(View.GONE);
    }
    if (this.relationContent != null)
      this.relationContent.hide(false);
  }

  /**
   * Does nothing until the layout has been found; applies sizes, colors and the initial selection,
   * then installs the listener that reacts to vertical card changes.
   */
  private synchronized void initWaterFallData()
  {
    LogUtils.d(TAG, "initWaterFallData");
    if (this.waterFallLayout == null)
      return;
    this.waterFallLayout.setDefaultBottomHeight(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_52dp));
    this.waterFallLayout.setDefaultTitleSize(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_20dp));
    this.waterFallLayout.setSelectTitleSize(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_25dp));
    this.waterFallLayout.setItemBottomHeight(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_31dp));
    this.waterFallLayout.setTitlePaddingHeight(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_16dp));
    this.waterFallLayout.setMarginBottom(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_48dp));
    this.waterFallLayout.setDefaultTitleColor(Color.parseColor("#66F8F8F8"));
    this.waterFallLayout.setSelectTitleColor(ResourceUtil.getColor(R.color.local_common_select_text_color));
    this.waterFallLayout.setSelectPos(0);
    this.waterFallLayout.setSelectChangeListener(new ISelectChangeListener()
    {
      // Only the result card handles keys itself; for every other card this returns false and the
      // layout keeps its default handling.
      @Override
      public boolean dispatchKeyEvent(int selectPos, KeyEvent event)
      {
        LogUtils.d(AIRecognizeResultViewController.TAG, new Object[] { "setSelectChangeListener selectPos = ", Integer.valueOf(selectPos), "; dispatchKeyEvent =", event });
        ContentHolder holder = AIRecognizeResultViewController.this.contentItems.get(selectPos);
        if ((holder != null) && (holder.getContent() instanceof AIRecognizeResultContent))
          return AIRecognizeResultViewController.this.resultContent.handleKeyEvent(event);
        return false;
      }

      // Cancels any waiting pingback first, so moving quickly across cards only reports the one
      // where focus stays for 500ms.
      @Override
      public void selectChange(int selectPos, int direction)
      {
        LogUtils.d(AIRecognizeResultViewController.TAG, new Object[] { "selectChange selectPos=", Integer.valueOf(selectPos), "; dirction=", Integer.valueOf(direction) });
        // Shows the selected card's title and makes the title of the card above it INVISIBLE,
        // which keeps its space so the layout does not jump.
        AIRecognizeResultViewController.this.cancelPendingPingback();
        WaterFallItemMode selectedMode = AIRecognizeResultViewController.this.waterFallModes.get(selectPos);
        if (selectedMode != null)
        {
          TextView titleView = selectedMode.titleView;
          if (titleView != null)
            titleView.setVisibility(View.VISIBLE);
        }
        // Modes are looked up in waterFallModes but holders in contentItems by the same position;
        // both lists match only while all five cards are in place.
        if (selectPos != 0)
        {
          WaterFallItemMode previousMode = AIRecognizeResultViewController.this.waterFallModes.get(selectPos - 1);
          if (previousMode != null)
          {
            TextView titleView = previousMode.titleView;
            if (titleView != null)
              titleView.setVisibility(View.INVISIBLE);
          }
        }
        ContentHolder holder = AIRecognizeResultViewController.this.contentItems.get(selectPos);
        if (holder == null)
          return;
        ContentPanel<?, ?> content = holder.getContent();
        // Moves focus into the card's focusable view unless it already has focus.
        if ((content.getFocusableView() != null) && (!content.getFocusableView().hasFocus()))
          content.getFocusableView().requestFocus();
        String contentTag = holder.getTag();
        RecognizeResultBean starData = AIRecognizeResultViewController.this.currentStarData;
        if (AiRecognizeTexts.resultText.equals(contentTag))
        {
          // Direction 2 makes the result card focus its icon; reaching the result card always
          // fires action 8207.
          if ((direction == 2) && (AIRecognizeResultViewController.this.resultContent != null))
            AIRecognizeResultViewController.this.resultContent.focusIcon();
          AIRecognizeResultViewController.this.dispatchAction(8207, 0, null);
        }
        else if (AiRecognizeTexts.recomVideoText.equals(contentTag))
        {
          if (AIRecognizeResultViewController.this.recommendContent != null)
          {
            AIRecognizeResultViewController.this.recommendContent.getFocusableView().requestFocus();
            // Card names follow "<resType>_<part>_<shortName>": a cartoon named "X" gives
            // "cartoon_comic_recom_X", a star "Y" gives "star_recom_Y".
            if ((starData != null) && (TextUtils.equals(starData.getResType(), "cartoon")))
              AIRecognizeResultViewController.this.sendOtherCardShowPingback2(starData.getResType() + "_comic_recom_" + starData.getShortName());
            else
              AIRecognizeResultViewController.this.sendOtherCardShowPingback2(starData.getResType() + "_recom_" + starData.getShortName());
            AIRecognizeResultViewController.this.dispatchAction(8205, 0, null);
          }
        }
        else if (AiRecognizeTexts.relationText.equals(contentTag))
        {
          if (AIRecognizeResultViewController.this.relationContent != null)
          {
            AIRecognizeResultViewController.this.relationContent.getFocusableView().requestFocus();
            AIRecognizeResultViewController.this.sendOtherCardShowPingback2(starData.getResType() + "_relationship_" + starData.getShortName());
            // The relationship action passes the current result along under key_click_related_obj.
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("key_click_related_obj", starData);
            AIRecognizeResultViewController.this.dispatchAction(8206, 0, null, extras);
          }
        }
        else if (AiRecognizeTexts.debutEpisodeText.equals(contentTag))
        {
          if (AIRecognizeResultViewController.this.episodeContent != null)
          {
            AIRecognizeResultViewController.this.episodeContent.getFocusableView().requestFocus();
            AIRecognizeResultViewController.this.sendOtherCardShowPingback2(starData.getResType() + "_comic_epi_" + starData.getShortName());
          }
        }
        else if ((AiRecognizeTexts.relationMusicText.equals(contentTag)) && (AIRecognizeResultViewController.this.relationMusicContent != null))
        {
          AIRecognizeResultViewController.this.relationMusicContent.getFocusableView().requestFocus();
          AIRecognizeResultViewController.this.sendOtherCardShowPingback2(starData.getResType() + "_music_album_" + starData.getShortName());
        }
      }
    });
  }

  /**
   * The layout starts GONE; showView2 animates it in later.
   */
  private void initWaterFallView()
  {
    initWaveAnim();
    this.waterFallLayout = (WaterFallLayout) this.rootView.findViewById(R.id.water_fall_recognition);
    this.waterFallLayout.setVisibility(View.GONE);
    initWaterFallData();
  }

  /**
   * The wave animation view is attached to the decor view only when the context is an Activity.
   */
  private void initWaveAnim()
  {
    if ((this.context instanceof Activity))
      WaveAnimViewFinder.addWaveAnimViewToDecorViewEnd(this.context);
    else
      LogUtils.d(TAG, "initWaveAnim not Activity");
  }

  /**
   * Silently drops the action when no host callback is set; the extras array is forwarded
   * unchanged.
   */
  private void dispatchAction(int what, int arg, Object data, Object... extras)
  {
    if (this.dataCallback == null)
      return;
    this.dataCallback.handleEvent(what, arg, data, extras);
  }

  /**
   * Drops videos of the item now playing, matched by episode id or album id; with no media info
   * every video is kept. With tvId "t1" and albumId "a1", a video with tvQid "t1" or qpId "a1" is
   * removed.
   */
  final List<AIRecognizeVideoData> filterSameVideos(List<AIRecognizeVideoData> videoList)
  {
    List<AIRecognizeVideoData> filteredList = new ArrayList<>();
    if (this.mediaInfo != null)
    {
      for (AIRecognizeVideoData videoData : videoList)
      {
        if ((!videoData.getData().tvQid.equals(this.mediaInfo.getTvId())) && (!videoData.getData().qpId.equals(this.mediaInfo.getAlbumId())))
          filteredList.add(videoData);
      }
    }
    else
    {
      filteredList.addAll(videoList);
    }
    return filteredList;
  }

  /**
   * Every pingback is posted with what 1001, so this one call cancels whichever is pending.
   */
  private void cancelPendingPingback()
  {
    this.mainHandler.removeMessages(1001);
  }

  /**
   * Replaces any pending pingback; each id falls back to "0" when no media info is set.
   */
  private void postH5CampaignPingback(long delay)
  {
    this.mainHandler.removeMessages(1001);
    Message message = Message.obtain(this.mainHandler, new Runnable()
    {
      @Override
      public void run()
      {
        LogUtils.d(AIRecognizeResultViewController.TAG, "sendH5CampaignsSelectedPingback()");
        AiRecognizePingback.sendH5EventPingback(mediaInfo != null ? "" + mediaInfo.getChannelId() : "0",
            mediaInfo != null ? "" + mediaInfo.getTvId() : "0", mediaInfo != null ? "" + mediaInfo.getAlbumId() : "0");
      }
    });
    message.what = 1001;
    this.mainHandler.sendMessageDelayed(message, delay);
  }

  private void sendH5CampaignsShowPingback()
  {
    LogUtils.d(TAG, new Object[] { "sendH5CampaignsShowPingBack() mIsFirstTabSelected:", Boolean.valueOf(this.isFirstTabSelected), "; mIsSameTabSelected:", Boolean.valueOf(this.isSameTabSelected) });
    if ((!this.isFirstTabSelected) && (!this.isSameTabSelected))
      postH5CampaignPingback(500L);
  }

  /**
   * Like sendTabSelectedPingback, skipped for the first selection and for repeats.
   */
  private void sendLotteryPingback(AIRecognizeTextInfo textInfo)
  {
    LogUtils.d(TAG, new Object[] { "sendLotteryPingBack() mIsFirstTabSelected:", Boolean.valueOf(this.isFirstTabSelected), "; mIsSameTabSelected:", Boolean.valueOf(this.isSameTabSelected) });
    if ((!this.isFirstTabSelected) && (!this.isSameTabSelected))
      postLotteryPingback(textInfo, 500L);
  }

  /**
   * Only an undelayed call computes the lottery state; delayed ones always send "0". Checks run in
   * order: times not allowed gives "limit". Otherwise, when counting is on, the first allowed star
   * gives "1". When it is off, allowed stars "A" and "B" give "A_white,B_white". With no allowed
   * star the state stays "0".
   */
  private void postLotteryPingback(AIRecognizeTextInfo textInfo, long delay)
  {
    this.mainHandler.removeMessages(1001);
    String lotteryState = "0";
    if (delay <= 0L)
    {
      if (!AIRecognizeLotteryDrawConfig.getInstance().isTimesAllowed())
      {
        lotteryState = "limit";
      }
      else if ((this.personDataList != null) && (this.personDataList.size() > 0))
      {
        StringBuilder builder = new StringBuilder();
        boolean countEnabled = AIRecognizeManager.getInstance().isCountEnabled();
        boolean found = false;
        String value = "";
        // with counting enabled the first allowed star gives "1", else all allowed stars are listed
        for (int i = 0; i < this.personDataList.size(); i++)
        {
          if (!AIRecognizeLotteryDrawConfig.getInstance().isStarAllowed(this.personDataList.get(i).getResId()))
            continue;
          found = true;
          if (countEnabled)
          {
            value = "1";
            break;
          }
          // A comma follows every appended name that is not in the last list slot, counting
          // skipped stars as slots.
          builder.append(this.personDataList.get(i).getShortName());
          builder.append("_white");
          if (i < this.personDataList.size() - 1)
            builder.append(",");
        }
        if (!TextUtils.isEmpty(builder.toString()))
          value = builder.toString();
        if (found)
          lotteryState = value;
      }
    }
    // Copied into a final local so the posted Runnable can read it.
    final String lotteryValue = lotteryState;
    Message message = Message.obtain(this.mainHandler, new Runnable()
    {
      @Override
      public void run()
      {
        LogUtils.d(AIRecognizeResultViewController.TAG, "sendLotterySelectedPingback()");
        AiRecognizePingback.sendCollectEventPingback(lotteryValue, mediaInfo != null ? "" + mediaInfo.getChannelId() : "0",
            mediaInfo != null ? mediaInfo.getTvId() : "0", mediaInfo != null ? mediaInfo.getAlbumId() : "0");
      }
    });
    message.what = 1001;
    this.mainHandler.sendMessageDelayed(message, delay);
  }

  /**
   * Sends the click to both pingback senders with a 1-based position, so index 0 is reported as
   * "1". A null video (relationship clicks) gives empty channel and episode ids and album id "0".
   */
  private void sendOtherCardClickPingback2(AIRecognizeVideoData videoData, int index, String cardName)
  {
    LogUtils.d(TAG, new Object[] { "sendOtherCardClickPingback() newVideo:", videoData });
    String channelId;
    String tvQid;
    if (videoData != null)
    {
      channelId = String.valueOf(videoData.getData().chnId);
      tvQid = videoData.getData().tvQid;
    }
    else
    {
      channelId = "";
      tvQid = "";
    }
    int position = index + 1;
    String positionText = String.valueOf(position);
    String mediaChannelId = this.mediaInfo != null ? "" + this.mediaInfo.getChannelId() : "0";
    String mediaTvId = this.mediaInfo != null ? this.mediaInfo.getTvId() : "0";
    AiRecognizePingback.sendPanelActionPingback(cardName, positionText, channelId, tvQid, mediaChannelId, mediaTvId, this.mediaInfo != null ? this.mediaInfo.getAlbumId() : "0");
    AirecogPingbackSender.sendExtendCardClick(String.valueOf(position), cardName, channelId, tvQid, videoData != null ? videoData.getData().qpId : "0");
  }

  /**
   * Always waits 500ms and replaces any pingback still pending, so only the last card reached is
   * reported.
   */
  private void sendOtherCardShowPingback2(final String cardName)
  {
    this.mainHandler.removeMessages(1001);
    Message message = Message.obtain(this.mainHandler, new Runnable()
    {
      @Override
      public void run()
      {
        LogUtils.d(AIRecognizeResultViewController.TAG, "sendOtherCardShowPingback()");
        AiRecognizePingback.sendPanelPingback(cardName, mediaInfo != null ? "" + mediaInfo.getChannelId() : "0",
            mediaInfo != null ? mediaInfo.getTvId() : "0", mediaInfo != null ? mediaInfo.getAlbumId() : "0");
      }
    });
    message.what = 1001;
    this.mainHandler.sendMessageDelayed(message, 500L);
  }

  /**
   * Reports the tab the result card opens on, posted with no delay and without the first/same-tab
   * check. The type decides the form: "collect" goes to the lottery pingback, "event_H5" to the
   * campaign one, anything else to the result one. An empty or null content list sends nothing.
   */
  private void sendResultContentShowPingback2(int position)
  {
    LogUtils.d(TAG, new Object[] { "sendResultContentShowPingback() pos:", Integer.valueOf(position) });
    List<RecognizeResultBean> contentData = this.resultContent.getContentData();
    if ((contentData != null) && (!contentData.isEmpty()))
    {
      String dataType = contentData.get(position).getResType();
      LogUtils.d(TAG, new Object[] { "sendResultContentShowPingback() dataType:", dataType });
      if (TextUtils.equals(contentData.get(position).getResType(), "collect"))
        postLotteryPingback((AIRecognizeTextInfo) contentData.get(position), 0L);
      else if (TextUtils.equals(contentData.get(position).getResType(), "event_H5"))
        postH5CampaignPingback(0L);
      else
        postResultContentPingback(contentData.get(position), 0L);
    }
  }

  /**
   * Card name is "<resType>_<shortName>" with "sg_" in front for business results, e.g. a business
   * star "A" gives "sg_star_A". The URL flag is "0" without a QR URL, else "sgurl" for business
   * and "url" otherwise.
   */
  private void postResultContentPingback(final RecognizeResultBean resultBean, long delay)
  {
    this.mainHandler.removeMessages(1001);
    StringBuilder builder = new StringBuilder();
    if (resultBean.isBusiness())
      builder.append("sg_");
    builder.append(resultBean.getResType() + "_" + resultBean.getShortName());
    String urlType = TextUtils.isEmpty(resultBean.getQrUrl()) ? "0" : resultBean.isBusiness() ? "sgurl" : "url";
    final String cardName = builder.toString();
    final String urlFlag = urlType;
    Message message = Message.obtain(this.mainHandler, new Runnable()
    {
      @Override
      public void run()
      {
        LogUtils.d(AIRecognizeResultViewController.TAG, new Object[] { "sendResultContentShowPingback() curStar = ", resultBean });
        AiRecognizePingback.sendPanelShowPingback(cardName, mediaInfo != null ? "" + mediaInfo.getChannelId() : "0",
            mediaInfo != null ? "" + mediaInfo.getTvId() : "0", urlFlag, mediaInfo != null ? "" + mediaInfo.getAlbumId() : "0");
      }
    });
    message.what = 1001;
    this.mainHandler.sendMessageDelayed(message, delay);
  }

  /**
   * Joins all results into one comma list in the same name form, e.g. a business star "A" and a
   * cartoon "B" give "sg_star_A,cartoon_B" with count "2". Cost time is measured from
   * setRequestStartTime, so that must be set before showing.
   */
  private void sendResultSuccessShowPingback2(List<RecognizeResultBean> resultList)
  {
    LogUtils.d(TAG, "sendResultSuccessShowPingback()");
    if ((resultList == null) || (resultList.isEmpty()))
      return;
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < resultList.size(); i++)
    {
      RecognizeResultBean resultBean = resultList.get(i);
      if (resultBean.isBusiness())
        builder.append("sg_");
      builder.append(resultBean.getResType());
      builder.append("_");
      builder.append("" + resultBean.getShortName());
      if (i != resultList.size() - 1)
        builder.append(",");
    }
    LogUtils.d(TAG, new Object[] { "sendResultSuccessShowPingback() stringBuilder.toString()=", builder.toString(), " count=", Integer.valueOf(resultList.size()) });
    String mediaChannelId = this.mediaInfo != null ? "" + this.mediaInfo.getChannelId() : "0";
    String mediaTvId = this.mediaInfo != null ? this.mediaInfo.getTvId() : "0";
    String costTime = String.valueOf(System.currentTimeMillis() - this.requestStartTime);
    String resultNames = builder.toString();
    String resultCount = "" + resultList.size();
    AiRecognizePingback.sendPanelDetailPingback(mediaChannelId, mediaTvId, costTime, resultNames, resultCount, this.mediaInfo != null ? this.mediaInfo.getAlbumId() : "0");
    // The cost time is read from the clock again here, so it can differ slightly from the one sent
    // just above.
    AirecogPingbackSender.sendPanelShow(String.valueOf(System.currentTimeMillis() - this.requestStartTime), builder.toString(), "" + resultList.size());
  }

  public void setDataCallback(KeyEventHandler dataCallback)
  {
    this.dataCallback = dataCallback;
  }

  public void setResultListener(RecognizeCallback resultListener)
  {
    this.resultListener = resultListener;
  }

  public void setClickListener(CardListener clickListener)
  {
    this.clickListener = clickListener;
  }

  /**
   * Builds the view on the first call, then hands the list to the result card and derives the
   * star-only list used by the lottery pingback.
   */
  public void setResultData(List<RecognizeResultBean> resultList)
  {
    LogUtils.d(TAG, new Object[] { "setData data = ", resultList });
    if (this.waterFallLayout == null)
      initWaterFallView();
    showFallLayout2();
    if (this.resultContent != null)
      this.resultContent.setData(resultList);
    this.userDataList = resultList;
    this.personDataList = getPersonData2();
  }

  /**
   * Updates every card built so far; cards built later pick the value up in their create* method.
   */
  public void setMediaInfo(MediaInfo mediaInfo)
  {
    LogUtils.d(TAG, new Object[] { "setIMedia, media =", mediaInfo });
    this.mediaInfo = mediaInfo;
    if (this.resultContent != null)
      this.resultContent.setPlayingMedia(mediaInfo);
    if (this.episodeContent != null)
      this.episodeContent.setPlayingMedia(this.mediaInfo);
    if (this.recommendContent != null)
      this.recommendContent.setPlayingMedia(this.mediaInfo);
    if (this.relationContent != null)
      this.relationContent.setPlayingMedia(this.mediaInfo);
  }

  public void setRequestStartTime(long requestStartTime)
  {
    this.requestStartTime = requestStartTime;
  }

  public void setPersonCode(String personCode)
  {
    this.personCode = personCode;
  }

  /**
   * Order matters: isFirstTabSelected is true while the result card is shown and its first tab
   * reported, so focus callbacks fired meanwhile skip their delayed pingbacks; it is cleared
   * afterwards.
   */
  public void showView2(int showType)
  {
    LogUtils.d(TAG, "showView()");
    this.lastClickType = 0;
    this.showType = showType;
    if (this.resultContent != null)
    {
      this.isFirstTabSelected = true;
      this.resultContent.setTitleResId(getResultTipResId());
      this.resultContent.show();
      sendResultContentShowPingback2(this.resultContent.getInitialTabIndex());
      this.isFirstTabSelected = false;
    }
    // Slides the layout in from the bottom over 300ms.
    if (this.waterFallLayout != null)
      AnimationUtil.bottomViewAnimation(this.waterFallLayout, true, 300, 1.0F, null);
    // Applies prize data that arrived before the result card existed.
    if (this.hasCollectResult != null)
      this.resultContent.setActivityTabItems(this.hasCollectResult.getPrizeList());
    if (this.showType == 1)
      sendResultSuccessShowPingback2(this.resultContent.getContentData());
  }

  public void resetResultContent()
  {
    if (this.resultContent != null)
      this.resultContent.scheduleCollectReady();
  }

  /**
   * Null responses and a missing result card are ignored.
   */
  public void updateResultContent(RecognizeResponse response)
  {
    if ((this.resultContent != null) && (response != null))
      this.resultContent.setActivityData(response);
  }

  /**
   * Hides the card when it or the response is missing, but only logs when no result is focused. A
   * response for another result is ignored, so a late answer cannot overwrite the current one.
   */
  public void updateEpisodeContent2(RecognizeResponse response)
  {
    LogUtils.d(TAG, new Object[] { "updateEpisodeContent() result=", response });
    if (this.episodeContent == null)
    {
      LogUtils.e(TAG, "updateEpisodeContent() mDebutEpisodeContent is null");
      hideEpisodeView2();
      return;
    }
    if (response == null)
    {
      hideEpisodeView2();
      return;
    }
    if (this.currentStarData == null)
    {
      LogUtils.e(TAG, "updateEpisodeContent() mIAIRecognizeData is null");
      return;
    }
    // Casts without a type check; the host must pass a VideoResult here.
    VideoResult videoResult = (VideoResult) response;
    if (StringUtils.equals(videoResult.getId(), this.currentStarData.getResId()))
    {
      this.episodeContent.setPageData(videoResult);
      // An empty page hides the card; otherwise the title reads "<shortName>的" plus the
      // debut-episode text.
      if (ListUtils.isEmpty(this.episodeContent.getContentData()))
      {
        hideEpisodeView2();
      }
      else if (this.episodeMode != null)
      {
        this.episodeMode.titleView.setVisibility(View.VISIBLE);
        this.episodeMode.updateTitle(this.currentStarData.getShortName() + "的" + this.context.getString(R.string.airecognize_recognize_debut_episode_title));
      }
    }
    else
    {
      LogUtils.e(TAG, "updateEpisodeContent() result videosResult.getPersonId()!=mIAIRecognizeData.getId()");
    }
  }

  /**
   * Casts to PrizeInfoData without a type check; the host must pass that type.
   */
  public void updateHasCollectContent(RecognizeResponse response)
  {
    if (response == null)
      return;
    PrizeInfoData prizeInfoData = (PrizeInfoData) response;
    if (this.resultContent == null)
    {
      LogUtils.e(TAG, "updateHasCollectCardData() mResultContent is null");
      this.hasCollectResult = prizeInfoData;
      return;
    }
    this.resultContent.setActivityTabItems(prizeInfoData.getPrizeList());
  }

  /**
   * Finds the star in the response whose qipu id, as a string, equals the current result id. It
   * shows the relationships only if that star has a non-empty list, else hides the card.
   */
  public void updateRelationContent2(RecognizeResponse response)
  {
    LogUtils.d(TAG, new Object[] { "updateRelationContent() result=", response });
    if (this.relationContent == null)
    {
      LogUtils.e(TAG, "updateRelationContent() mRelationContent is null");
      hideRelationView();
      return;
    }
    if (response == null)
    {
      hideRelationView();
      return;
    }
    if (this.currentStarData == null)
    {
      LogUtils.e(TAG, "updateRelationContent() mIAIRecognizeData is null");
      return;
    }
    StarInfoResult2 starInfoResult = (StarInfoResult2) response;
    if (ListUtils.isEmpty(starInfoResult.getStarInfos()))
    {
      LogUtils.e(TAG, "updateRelationContent() starInfos is empty");
      hideRelationView();
      return;
    }
    AIRecognizeStarInfo curStar = null;
    for (int i = 0; i < starInfoResult.getStarInfos().size(); i++)
    {
      if (("" + starInfoResult.getStarInfos().get(i).getQipuId()).equals(this.currentStarData.getResId()))
      {
        curStar = starInfoResult.getStarInfos().get(i);
        break;
      }
    }
    LogUtils.d(TAG, new Object[] { "updateRelationContent() curStar = ", curStar });
    if ((curStar != null) && (curStar.getRelationships() != null) && (!curStar.getRelationships().isEmpty()))
    {
      this.relationContent.show();
      this.relationContent.setData(curStar.getRelationships());
      return;
    }
    hideRelationView();
  }

  /**
   * The response is matched by comparing its extra value with the music content's logTag rather
   * than by result id.
   */
  public void updateRelationMusicContent2(RecognizeResponse response)
  {
    LogUtils.d(TAG, new Object[] { "updateRelationMusicContent() result=", response });
    if (this.relationMusicContent == null)
    {
      LogUtils.e(TAG, "updateRelationMusicContent() mRelationMusicContent is null");
      hideRelationMusicView2();
      return;
    }
    if (response == null)
    {
      hideRelationMusicView2();
      return;
    }
    if (this.currentStarData == null)
    {
      LogUtils.e(TAG, "updateRelationMusicContent() mIAIRecognizeData is null");
      return;
    }
    VideoResult videoResult = (VideoResult) response;
    if (StringUtils.equals((String) videoResult.getExtra(), this.relationMusicContent.logTag))
    {
      this.relationMusicContent.bindRelationData(videoResult);
      if (ListUtils.isEmpty(this.relationMusicContent.getContentData()))
      {
        hideRelationMusicView2();
      }
      else if (this.relationMusicMode != null)
      {
        this.relationMusicMode.titleView.setVisibility(View.VISIBLE);
        this.relationMusicMode.updateTitle(this.context.getString(R.string.airecognize_recognize_result_relation_music_title));
      }
    }
    else
    {
      LogUtils.e(TAG, "updateRelationMusicContent() result videosResult.getPersonId()!=mIAIRecognizeData.getId()");
    }
  }

  /**
   * Unlike the episode and relation updates, a missing current result also hides the card here.
   */
  public void updateVCRecommendContent2(RecognizeResponse response)
  {
    LogUtils.d(TAG, new Object[] { "updateVCRecommendContent() result=", response });
    if (this.recommendContent == null)
    {
      LogUtils.e(TAG, "updateVCRecommendContent() mRecommendVideoContent is null");
      hideRecommendView3();
      return;
    }
    if (this.currentStarData == null)
    {
      LogUtils.e(TAG, "updateVCRecommendContent() mIAIRecognizeData is null");
      hideRecommendView3();
      return;
    }
    if (response == null)
    {
      hideRecommendView3();
      return;
    }
    VideoResult videoResult = (VideoResult) response;
    if (StringUtils.equals(videoResult.getId(), this.currentStarData.getResId()))
    {
      // Own videos are removed before the empty check, so a list of only the playing item hides
      // the card.
      List<AIRecognizeVideoData> videoList = filterSameVideos(toVideoItems(videoResult.getVideos()));
      if (!ListUtils.isEmpty(videoList))
      {
        if (this.recommendContent != null)
          this.recommendContent.setData(videoList);
        // Records the id whose recommendations are now shown on the result card.
        if (this.resultContent != null)
          this.resultContent.recordStartedId(videoResult.getId());
        if (this.recommendMode != null)
        {
          this.recommendMode.updateTitle(this.currentStarData.getShortName() + "的" + this.context.getString(R.string.airecognize_recognize_other_recom_video_title));
          this.recommendMode.titleView.setVisibility(View.VISIBLE);
        }
      }
      else
      {
        LogUtils.e(TAG, "updateVCRecommendContent() newVideoList is empty");
        hideRecommendView3();
      }
    }
    else
    {
      LogUtils.e(TAG, "updateVCRecommendContent() result videosResult.getPersonId()!=mIAIRecognizeData.getId()");
    }
  }

  public List<RecognizeResultBean> getUserDataList()
  {
    return this.userDataList;
  }

  /**
   * Resets selection to the first card only when needed, clears per-session data and cancels any
   * pending pingback, so the next showView2 starts fresh. The built cards and modes are kept for
   * reuse.
   */
  public void hideView2()
  {
    LogUtils.d(TAG, "hideView()");
    if (this.resultContent != null)
      this.resultContent.hide(true);
    if (this.recommendContent != null)
      this.recommendContent.hide(true);
    if (this.episodeContent != null)
      this.episodeContent.hide(true);
    if (this.waterFallLayout != null)
    {
      this.waterFallLayout.setVisibility(View.GONE);
      if (this.waterFallLayout.getSelectPos() != 0)
      {
        this.waterFallLayout.setSelectPos(0);
        this.waterFallLayout.refreshData(this.waterFallModes);
      }
      this.waterFallLayout.clearFocus();
    }
    this.hasCollectResult = null;
    this.personDataList = null;
    this.userDataList = null;
    this.isSameTabSelected = false;
    cancelPendingPingback();
  }

  /**
   * Stops the focus wave animations of the video cards without hiding them.
   */
  public void pauseAllContent()
  {
    if (this.recommendContent != null)
      this.recommendContent.clearFocusWave();
    if (this.episodeContent != null)
      this.episodeContent.clearFocusWave();
    if (this.relationMusicContent != null)
      this.relationMusicContent.stopFocusWave();
  }

  public boolean isViewShown()
  {
    return (this.waterFallLayout != null) && (this.waterFallLayout.isShown());
  }

  /**
   * Restores focus to the card the last click left from, then clears the marker so a second back
   * press does nothing here.
   */
  public void handleBackPressed()
  {
    switch (this.lastClickType)
    {
    case 1:
      if (this.resultContent != null)
        this.resultContent.restoreFocus();
      break;
    case 2:
      if (this.relationContent != null)
        this.relationContent.requestGridFocus();
      break;
    default:
      break;
    }
    this.lastClickType = 0;
  }

  /**
   * Forwards item events of one card; itemType is the number given in the matching create* method:
   * 22 result, 24 recommend, 25 relationship, 26 debut episode, 27 related music.
   */
  public class MyContentItemListener<T>
    implements ContentPanel.ItemListener<T>
  {
    String tag = "AIRecognizeResultViewController/MyContentItemListener";
    int itemType;

    private MyContentItemListener(int itemType)
    {
      this.itemType = itemType;
    }

    @Override
    public void onItemClicked(T data, int index)
    {
      LogUtils.d(this.tag, new Object[] { ">> onItemClicked, mType=", Integer.valueOf(this.itemType), ", data=", data, ", index=", Integer.valueOf(index) });
      // Read once, so every branch uses the same current result even if focus changes meanwhile.
      RecognizeResultBean starData = AIRecognizeResultViewController.this.currentStarData;
      switch (this.itemType)
      {
      case 22:
      {
        // On the result card only clicks with index 2 or 3 and non-null data are handled; all
        // other clicks are ignored.
        if (((index != 3) && (index != 2)) || (data == null))
          break;
        RecognizeResultBean resultBean = (RecognizeResultBean) data;
        // Lottery entries fire 8201, campaign entries fire 8203 with their description, and any
        // other result opens star detail.
        if (TextUtils.equals(resultBean.getResType(), "collect"))
        {
          AIRecognizeResultViewController.this.dispatchAction(8201, 0, null);
          break;
        }
        if (TextUtils.equals(resultBean.getResType(), "event_H5"))
        {
          AIRecognizeTextInfo textInfo = (AIRecognizeTextInfo) data;
          AIRecognizeResultViewController.this.dispatchAction(8203, 0, textInfo.getDescription());
          break;
        }
        // Any fastjson JSONException thrown while dispatching is logged and ends the click;
        // lastClickType is then left unchanged.
        try
        {
          HashMap<String, Object> extras = new HashMap<>();
          extras.put("key_click_index", index);
          AIRecognizeResultViewController.this.dispatchAction(8193, AIRecognizeResultJumpType.STAR_DETAIL.ordinal(), data, extras);
          AIRecognizeResultViewController.this.lastClickType = 1;
        }
        catch (JSONException e)
        {
          LogUtils.d(this.tag, new Object[] { "JSONException =", e.toString() });
        }
        break;
      }
      case 24:
      {
        if ((data != null) && (data instanceof AIRecognizeVideoData))
        {
          AIRecognizeVideoData videoData = (AIRecognizeVideoData) data;
          if (AIRecognizeResultViewController.this.clickListener != null)
            AIRecognizeResultViewController.this.clickListener.onVideoItemClicked(videoData, index);
          if (starData != null)
          {
            // Only "star" and "cartoon" results get a named card; any other type sends an empty
            // card name.
            String cardName = TextUtils.equals(starData.getResType(), "star") ? starData.getResType() + "_recom_" + starData.getShortName()
                : TextUtils.equals(starData.getResType(), "cartoon")
                ? starData.getResType() + "_comic_recom_" + starData.getShortName() : "";
            AIRecognizeResultViewController.this.sendOtherCardClickPingback2(videoData, index, cardName);
          }
          else
          {
            LogUtils.e(AIRecognizeResultViewController.TAG, "sendOtherCardClickPingback() mCurrentAIRecognizeData is null");
          }
        }
        break;
      }
      case 25:
      {
        if ((data != null) && (data instanceof AIRecognizeRelationship))
        {
          try
          {
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("key_click_index", index);
            extras.put("key_click_related_obj", starData);
            // Opens the relation target with the clicked relationship as data and the current
            // result as extra, then marks the jump so back returns focus to the relationship grid.
            AIRecognizeResultViewController.this.dispatchAction(8193, AIRecognizeResultJumpType.STAR_RELATION.ordinal(), data, extras);
            AIRecognizeResultViewController.this.lastClickType = 2;
            if (starData != null)
            {
              String cardName = starData.getResType() + "_relationship_" + starData.getShortName();
              AIRecognizeResultViewController.this.sendOtherCardClickPingback2(null, index, cardName);
            }
            else
            {
              LogUtils.e(AIRecognizeResultViewController.TAG, "sendOtherCardClickPingback() mCurrentAIRecognizeData is null");
            }
          }
          catch (JSONException e)
          {
            LogUtils.d(this.tag, new Object[] { "JSONException =", e.toString() });
          }
        }
        break;
      }
      case 26:
      {
        if ((data != null) && (data instanceof AIRecognizeVideoData))
        {
          AIRecognizeVideoData videoData = (AIRecognizeVideoData) data;
          if (AIRecognizeResultViewController.this.clickListener != null)
            AIRecognizeResultViewController.this.clickListener.onEpisodeItemClicked(videoData, index);
          if (starData != null)
          {
            String cardName = starData.getResType() + "_comic_epi_" + starData.getShortName();
            AIRecognizeResultViewController.this.sendOtherCardClickPingback2(videoData, index, cardName);
          }
          else
          {
            LogUtils.e(AIRecognizeResultViewController.TAG, "sendOtherCardClickPingback() mCurrentAIRecognizeData is null");
          }
        }
        break;
      }
      case 27:
      {
        if ((data != null) && (data instanceof AIRecognizeVideoData))
        {
          AIRecognizeVideoData videoData = (AIRecognizeVideoData) data;
          // Music items use the same video-click callback as the recommend card, not the episode
          // one.
          if (AIRecognizeResultViewController.this.clickListener != null)
            AIRecognizeResultViewController.this.clickListener.onVideoItemClicked(videoData, index);
          if (starData != null)
          {
            String cardName = starData.getResType() + "_music_album_" + starData.getShortName();
            AIRecognizeResultViewController.this.sendOtherCardClickPingback2(videoData, index, cardName);
          }
          else
          {
            LogUtils.e(AIRecognizeResultViewController.TAG, "sendOtherCardClickPingback() mCurrentAIRecognizeData is null");
          }
        }
        break;
      }
      default:
        break;
      }
    }

    /**
     * Only logs.
     */
    @Override
    public void onListCleared()
    {
      LogUtils.d(this.tag, ">> onItemFilled, mType=" + this.itemType);
    }

    @Override
    public void onItemFocusChanged(T data, int index, boolean selected)
    {
      LogUtils.d(this.tag, new Object[] { ">> onItemSelected, mType=", Integer.valueOf(this.itemType), ", index=", Integer.valueOf(index), ", data=", data });
      // Only the result card's focus events with index 1 and non-null data change the selection;
      // every other focus event is logged and dropped.
      if ((this.itemType != 22) || (index != 1) || (data == null))
        return;
      AIRecognizeResultViewController controller = AIRecognizeResultViewController.this;
      // Cancels any recommend load for the previous result before switching, so its callback
      // cannot fill the new one.
      if (controller.recommendFetcher != null)
      {
        controller.recommendFetcher.cancel();
        controller.recommendFetcher = null;
      }
      RecognizeResultBean resultBean = (RecognizeResultBean) data;
      // Compares by reference: refocusing the same result object counts as the same tab, an equal
      // but different object does not.
      boolean sameTab = (controller.currentStarData != null) && (controller.currentStarData == resultBean);
      controller.isSameTabSelected = sameTab;
      controller.currentStarData = resultBean;
      // Every built card learns the new result before any of them is shown or reloaded.
      if (controller.recommendContent != null)
        controller.recommendContent.setRelationData(controller.currentStarData);
      if (controller.relationContent != null)
        controller.relationContent.setRelationData(controller.currentStarData);
      if (controller.episodeContent != null)
        controller.episodeContent.setRelationData(controller.currentStarData);
      if (controller.relationMusicContent != null)
        controller.relationMusicContent.setRelationData(controller.currentStarData);
      // Each type decides the side cards: "star" shows recommend and relationship, "cartoon" shows
      // episode and recommend, "bgm" shows related music, and every other type hides all side
      // cards.
      if (TextUtils.equals(resultBean.getResType(), "collect"))
      {
        controller.hideRecommendView3();
        controller.hideEpisodeView2();
        controller.hideRelationView();
        controller.hideRelationMusicView2();
      }
      else if (TextUtils.equals(resultBean.getResType(), "star"))
      {
        controller.hideEpisodeView2();
        controller.hideRelationMusicView2();
        // The recommend title is cleared first so no old name shows while new data loads.
        if (controller.recommendMode != null)
        {
          controller.recommendMode.updateTitle("");
          controller.recommendMode.titleView.setVisibility(View.VISIBLE);
        }
        // A cached list is shown without a request; on a repeat selection the card is left as it
        // is and only the title is set again.
        if (controller.recomVideoListMap.containsKey(resultBean.getResId()))
        {
          LogUtils.d(this.tag, ">> onItemSelected, recomVideoListPair.containsKey(curStar.getId())");
          if ((controller.recommendContent != null) && (!sameTab))
            controller.showRecommendView(controller.recomVideoListMap.get(resultBean.getResId()));
          if ((controller.resultContent != null) && (!sameTab))
            controller.resultContent.recordStartedId(resultBean.getResId());
          LogUtils.d(this.tag, new Object[] { ">> onItemSelected, mRecommendMode:", controller.recommendMode });
          if (controller.recommendMode != null)
          {
            controller.recommendMode.titleView.setVisibility(View.VISIBLE);
            controller.recommendMode.updateTitle(resultBean.getShortName() + "的" + controller.context.getString(R.string.airecognize_recognize_recom_video_title));
          }
        }
        else
        {
          LogUtils.d(this.tag, ">> onItemSelected, recomVideoListPair.containsKey(curStar.getId()) no");
          // Without a cache the card shows a loading state, joins the layout empty, and the
          // loader's callback fills it later.
          if (controller.recommendContent != null)
          {
            controller.recommendContent.showLoading();
            controller.showRecommendView(null);
            controller.fetchRecommendVideoList(resultBean);
          }
        }
        if (controller.relationContent != null)
        {
          if (controller.relationMode != null)
          {
            // Title is "<shortName>" plus the joining string and the relation text; with no short
            // name only the relation text is used.
            String relationTitle = !StringUtils.isEmpty(controller.currentStarData.getShortName())
                ? controller.currentStarData.getShortName() + controller.context.getString(R.string.de)
                + controller.context.getString(R.string.airecognize_recognize_relation)
                : controller.context.getString(R.string.airecognize_recognize_relation);
            controller.relationMode.updateTitle(relationTitle);
            controller.relationMode.titleView.setVisibility(View.VISIBLE);
          }
          controller.fetchRelationList(resultBean);
        }
      }
      else if (TextUtils.equals(resultBean.getResType(), "product"))
      {
        controller.hideRecommendView3();
        controller.hideEpisodeView2();
        controller.hideRelationView();
        controller.hideRelationMusicView2();
      }
      else if (TextUtils.equals(resultBean.getResType(), "cartoon"))
      {
        controller.hideRelationView();
        controller.hideRelationMusicView2();
        // Cartoon cards are reset and reloaded only when the tab really changed.
        if ((controller.episodeMode != null) && (!sameTab))
        {
          controller.episodeMode.updateTitle("");
          controller.episodeMode.titleView.setVisibility(View.VISIBLE);
        }
        if ((controller.episodeContent != null) && (!sameTab))
        {
          controller.episodeContent.showLoading();
          controller.showEpisodeView();
        }
        if ((controller.recommendMode != null) && (!sameTab))
        {
          controller.recommendMode.updateTitle("");
          controller.recommendMode.titleView.setVisibility(View.VISIBLE);
        }
        if ((controller.recommendContent != null) && (!sameTab))
        {
          controller.recommendContent.showLoading();
          controller.showRecommendView(null);
          // Cancels the previous paged request before asking for the first page of 60 videos for
          // this result.
          controller.cancelVcRecommendFetch();
          controller.fetchVCRecommendVideoList(resultBean, 1, 60);
        }
      }
      else if (TextUtils.equals(resultBean.getResType(), "bgm"))
      {
        controller.hideRecommendView3();
        controller.hideEpisodeView2();
        controller.hideRelationView();
        // Only shows the related-music card; its data is not requested here.
        if ((controller.relationMusicMode != null) && (!sameTab))
          controller.showRelationMusicView();
      }
      else if (TextUtils.equals(resultBean.getResType(), "event_H5"))
      {
        controller.hideRecommendView3();
        controller.hideEpisodeView2();
        controller.hideRelationView();
        controller.hideRelationMusicView2();
      }
      else
      {
        controller.hideRecommendView3();
        controller.hideEpisodeView2();
        controller.hideRelationView();
        controller.hideRelationMusicView2();
      }
      // Each type sends its own show pingback, which is skipped on the first selection and on
      // repeats.
      if (TextUtils.equals(resultBean.getResType(), "event_H5"))
        controller.sendH5CampaignsShowPingback();
      else if (TextUtils.equals(resultBean.getResType(), "collect"))
        controller.sendLotteryPingback((AIRecognizeTextInfo) resultBean);
      else
        controller.sendTabSelectedPingback(resultBean);
      // The host is told of every accepted selection, repeats included.
      if (controller.resultListener != null)
        controller.resultListener.onRecognized(resultBean, true);
    }
  }
}
