package com.norlelor.video.app.albumdetail.uikit.actionpolicy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.uikit.PageViewModel;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.IMultiSubjectInfoModel;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.pingback.PingBackConfig;
import com.norlelor.video.lib.share.pingback2.MarketingPingbackHelper;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.system.preference.SystemPreferences;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailActionPolicy extends UserActionPolicy
{
    public static String TAG = "DetailActionPolicy";
    private PageViewModel pageViewModel;
    private Intent intent;
    /**
     * Callbacks are posted to this handler's looper, and removeCallbacksAndMessages(null) drops
     * every pending BackKeyToastTask at once.
     */
    private Handler handler = new Handler();
    /**
     * Static, so once any instance shows the hint, no instance schedules another until the class
     * is reloaded; it is written on the handler thread and read in focus callbacks.
     */
    private static volatile boolean toastShown;

    /**
     * In-memory copy of the persisted hint count, reloaded from SystemPreferences on every focus
     * position change.
     */
    private int backKeyPressCount = 0;

    /**
     * Posts both the older and the newer item-click pingback, using a 1-based position (0 is sent
     * as "1") and the MultiSubjectInfoModel tag on the item's model, then posts marketing ads when
     * the card has a type-2 ad.
     */
    private void sendItemClickPingback(ViewGroup rootView, int pos, Item item, Card card)
    {
        HashMap<String, String> map = GetInterfaceTools.getIClickPingbackUtils2().composeCommonItemPingMap(rootView.getContext(), String.valueOf(pos + 1), item, item.getModel().getMyTags().getTag("MultiSubjectInfoModel"));
        GetInterfaceTools.getIClickPingbackUtils2().itemClickForPingbackPost(map);

        HashMap<String, String> m = GetInterfaceTools.getIClickPingbackUtils2().newComposeCommonItemPingMap(rootView.getContext(), String.valueOf(pos + 1), item, item.getModel().getMyTags().getTag("MultiSubjectInfoModel"));
        GetInterfaceTools.getIClickPingbackUtils2().newItemClickForPingbackPost(m);
        if (MarketingPingbackHelper.hasType2Ad(card.getModel()))
        {
            MarketingPingbackHelper.postMarketingAds(card.getModel(), true);
        }
    }

    /**
     * The -1 returned for a null view never equals the upward direction, so no hint is scheduled
     * in that case.
     */
    private int getScrollDirection(BlocksView bv)
    {
        if (bv == null)
        {
            return -1;
        }
        else
        {
            return bv.getDirection();
        }
    }

    /**
     * Returns null when pos is at or beyond the page's item count, so onItemClick treats such a
     * click as having no item.
     */
    private Item getItemAt(int pos)
    {
        int size = pageViewModel.getEngine().getPage().getItemCount();
        if (pos >= size)
        {
            return null;
        }
        else
        {
            return pageViewModel.getEngine().getPage().getItem(pos);

        }
    }


    private int getGlobalLine(int pos)
    {
        Page page = pageViewModel.getEngine().getPage();
        int res = 0;
        if (page == null || pos < 0)
        {
            return res;
        }
        else
        {
            Item item = page.getItem(pos);
            Card itemCard = item.getParent();
            int line = 0;
            List<Card> cards = page.getCards();
            // sum the lines of all cards above the item's card
            for (int i = 0, size = cards.size(); i < size; i++)
            {
                Card card = cards.get(i);
                if (card != null)
                {
                    if (itemCard == card)
                    {
                        break;
                    }
                    else
                    {
                        line += card.getAllLine();
                    }
                }
            }

            return line + item.getLine();
        }
    }

    /**
     * Collects one Album per non-null body item, taken from the detailCache tag or converted and
     * cached on the spot. Returns null when the card has no non-null items.
     */
    private List<Album> getAlbumsOfCard(Card card)
    {
        List<ItemInfoModel> list = card.getModel().getBody().getItems();
        List<Album> albumList = null;
        for (int i = 0; i < list.size(); i++)
        {
            ItemInfoModel itemInfoModel = list.get(i);
            if (itemInfoModel != null)
            {
                Album albumInfo = itemInfoModel.getMyTags().getTag("detailCache", Album.class);
                if (albumInfo == null)
                {
                    albumInfo = getOrCacheAlbum(itemInfoModel, albumInfo);
                }

                if (null == albumList)
                {
                    albumList = new ArrayList<Album>();
                }

                // type 243 is the "show all" entry, not an album
                if (itemInfoModel.getType() != 243)
                {
                    // Type-243 items are still converted and cached above, but are left out of the
                    // list.
                    albumList.add(albumInfo);
                }
            }
        }

        return albumList;
    }

    public DetailActionPolicy(Activity activity)
    {
        this.intent = activity.getIntent();
        // The view model is looked up per activity, so all policy callbacks act on the same page
        // state as the rest of the detail screen.
        this.pageViewModel = DetailDataManager.getPageViewModel(activity);
        this.context = activity;

    }
    private Context context;


    @Override
    public void onFirstLayout(ViewGroup parent)
    {
        LogUtils.d(TAG, "onFirstLayout");
        this.pageViewModel.onFirstLayout(parent, false);

    }

    @Override
    public void onFocusLost(ViewGroup parent, BlocksView.ViewHolder item)
    {
        LogUtils.d(TAG, "onFocusLost ");
        // Cancels any hint still waiting to run.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onFocusPositionChanged(ViewGroup parent, int position, boolean hasFocus)
    {
        LogUtils.d(TAG, "onFocusPositionChanged ,position = ", Integer.valueOf(position), " hasFocus = ", Boolean.valueOf(hasFocus));

        BlocksView bv = (BlocksView) parent;
        // Re-reading the stored count means hints shown on earlier visits count toward the limit
        // of three.
        backKeyPressCount = SystemPreferences.getBackKeyPressCount(parent.getContext());
        if ((hasFocus) && (backKeyPressCount < 3) && shouldScheduleToast(position, bv))
        {
            scheduleBackKeyToast(parent.getContext());
        }
        else
        {
            // Because every non-qualifying focus change clears the handler, the hint appears only
            // if focus stays on a qualifying item for the full 400 ms.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public View onFocusSearch(ViewGroup parent, View focused, View next, int direction)
    {
        LogUtils.d(TAG, new Object[]{"onFocusSearch ,focused : ", focused, " ,next :", next, " movement ", Integer.valueOf(direction)});
        return super.onFocusSearch(parent, focused, next, direction);
    }

    @Override
    public void onItemAnimatorFinished(ViewGroup parent)
    {
        WaveAnimListener.getInstance().onItemAnimatorFinished(parent);
    }

    @Override
    public void onItemAnimatorStart(ViewGroup parent)
    {
        WaveAnimListener.getInstance().onItemAnimatorStart(parent.getContext());
    }

    /**
     * Returns true for the show-all entry and for trailer or related-topic cards; every other
     * click falls through to hide the off-light layer, notify the wave animation and return false.
     */
    @Override
    public boolean onItemClick(ViewGroup rootView, BlocksView.ViewHolder holder)
    {
        Album albumInfo = DetailDataManager.getInstance(this.pageViewModel.getActivity()).getAlbum();
        IMultiSubjectInfoModel model = this.pageViewModel.getIntentModel();
        int pos = holder.getLayoutPosition();
        Log.v(TAG, "pos = " + pos);

        Item item = getItemAt(pos);

        if ((item != null) && (item.getModel() != null) && (item.getParent() != null))
        {
            Log.v(TAG, "onItemClick ,item is not null and card is not null");
            Card card = item.getParent();

            // Converts the page-wide position into an index within the card; layout position 12 in
            // a card whose block starts at 10 gives 2, reported as "3".
            int pos3 = pos - card.getBody().getBlockLayout().getFirstPosition();

            Log.v(TAG, "new pos = " + pos3);

            if (item.getModel() == null)
            {
                return false;
            }
            Action action = item.getModel().getAction();
            if (item.getModel().getType() == 243)
            {
                // Pingback and the show-all view happen only when checkStateIllegal returns true;
                // true is returned either way.
                NetworkStatePresenter.getInstance().setContext(rootView.getContext());
                if (NetworkStatePresenter.getInstance().checkStateIllegal())
                {
                    sendItemClickPingback(rootView, pos3, item, card);

                    this.pageViewModel.showAllView(card.getModel());
                }
                return true;
            }


            PlayParams playParams = new PlayParams();

            // Only resGroupId is carried over from a play_list_info extra, and only when that
            // extra is a PlayParams.
            Serializable serializable = this.intent.getSerializableExtra("play_list_info");

            if ((serializable != null) && ((serializable instanceof PlayParams)))
            {
                playParams.resGroupId = ((PlayParams) this.intent.getSerializableExtra("play_list_info")).resGroupId;
            }

            if (isPlayerOrDetailPath(action.path))
            {
                String souce = card.getModel().getSource();
                Log.d(TAG, "souce = " + souce);

                // Trailer and related-topic cards play through event 23 rather than through the
                // item's own action.
                if (("episodeVideo".equals(card.getModel().getSource())) || ("abouttopic".equals(card.getModel().getSource())))
                {

                    String source = card.getModel().getSource();

                    // Called so that every item of the card has its detailCache Album tag before
                    // clickedAlbum is read from that tag on the next lines.
                    getAlbumsOfCard(card);
                    Log.d(TAG, "albuminfo  = " + albumInfo);
                    playParams.playListId = "";
                    playParams.clickedAlbum = item.getModel().getMyTags().getTag("detailCache", Album.class);

                    // The clicked album takes the sourceCode of the album this detail page shows.
                    playParams.clickedAlbum.sourceCode = albumInfo.sourceCode;

                    // Both sources play as VOD; the trailer or related flag is set on both
                    // PlayParams and the intent model so later readers can tell them apart.
                    if ("episodeVideo".equals(source))
                    {
                        playParams.sourceType = SourceType.VOD;
                        playParams.isDetailTrailer = true;
                        model.setDetailTrailer(true);

                    }
                    else if ("abouttopic".equals(source))
                    {
                        playParams.sourceType = SourceType.VOD;
                        playParams.isDetailRelated = true;
                        model.setDetailRelated(true);
                    }

                    playParams.from = PingBackConfig.getInstance().getPageId();

                    // Event 23 is dispatched, and the focus highlight and off-light layer are
                    // hidden, only when checkStateIllegal returns true; the click counts as
                    // handled either way.
                    model.setSourceType(playParams.sourceType);
                    NetworkStatePresenter.getInstance().setContext(rootView.getContext());
                    if (NetworkStatePresenter.getInstance().checkStateIllegal())
                    {
                        sendItemClickPingback(rootView, pos3, item, card);

                        EventManager.getInstance().getEventController(this.pageViewModel.getActivity()).dispatchEvent(23, playParams);
                        CardFocusHelper.forceVisible(rootView.getContext(), false);
                        OffLightManager.getInstance().hideLayer();
                        WaveAnimListener.getInstance().onItemClick(this.context);
                        return true;
                    }
                    return true;
                }
                else
                {
                    // Clears trailer and related state left on the shared intent model by an
                    // earlier click, then fills the pingback source fields.
                    model.setSourceType(null);
                    model.setDetailRelated(false);
                    model.setDetailTrailer(false);

                    model.setFrom(PingBackConfig.getInstance().getCardId());
                    model.setPlayerCardFrom(PingBackConfig.getInstance().getCurrentPage() + card.getModel().getName());

                    model.setTabSrc(PingBackConfig.getInstance().getTabName());

                    // This is the same tag key sendItemClickPingback reads when composing its
                    // maps.
                    item.getModel().getMyTags().setTag("MultiSubjectInfoModel", model);
                }
            }
            else
            {
                // Non-player paths get the same source fields, but the trailer and related flags
                // are left as they were.
                model.setFrom(PingBackConfig.getInstance().getCardId());

                model.setPlayerCardFrom(PingBackConfig.getInstance().getCurrentPage() + card.getModel().getName());

                model.setTabSrc(PingBackConfig.getInstance().getTabName());

                item.getModel().getMyTags().setTag("MultiSubjectInfoModel", model);

            }

        }

        else
        {
            Log.v(TAG, "onItemClick ,item or item model or item.getParent() is null");

        }





        OffLightManager.getInstance().hideLayer();
        WaveAnimListener.getInstance().onItemClick(this.context);
        return false;
    }

    @Override
    public void onItemFocusChanged(ViewGroup rootView, BlocksView.ViewHolder holder, boolean hasFocus)
    {
        LogUtils.d(TAG, "onItemFocusChanged ");
        // Off-light and wave animation follow the focused item view.
        OffLightManager.getInstance().toggleForView(holder.itemView, hasFocus);
        WaveAnimListener.getInstance().onItemFocusChanged(rootView, holder.itemView, hasFocus);
    }

    @Override
    public void onScroll(ViewGroup parent, int firstVisiblePosition)
    {
        this.pageViewModel.onScroll(parent, firstVisiblePosition);

    }

    @Override
    public void onScrollStart(ViewGroup parent)
    {
        this.pageViewModel.onScrollStart(parent);

    }

    @Override
    public void onScrollStop(ViewGroup parent)
    {
        LogUtils.d(TAG, "onScrollStop ");
        // The base scroll-stop handling runs before the view model reacts.
        super.onScrollStop(parent);
        this.pageViewModel.onScrollStop(parent);


    }

    @Override
    public void onScrollSync(ViewGroup rootView, int firstVisiblePosition)
    {
        super.onScrollSync(rootView, firstVisiblePosition);
        LogUtils.d(TAG, "onScrollSync ");
        this.pageViewModel.onScrollSync(rootView, firstVisiblePosition);

    }

    @Override
    public boolean recomputeScrollPlace(ViewGroup parent, BlocksView.ViewHolder holder)
    {

        // The view model adjusts the scroll place, and false is returned whatever it did.
        this.pageViewModel.recomputeScrollPlace(parent, holder);
        return false;
    }

    private void scheduleBackKeyToast(Context context)
    {



        // Clears any earlier pending hint so that at most one task is queued.
        handler.removeCallbacksAndMessages(null);
        if (toastShown)
        {

            IQToast.hideToast();
            // Sets only the in-memory count; the next focus change reloads it from preferences.
            backKeyPressCount = 3;
        }
        else if (!toastShown)
        {
            handler.postDelayed(new BackKeyToastTask(context, this), 400L);
        }




    }

    private boolean isPlayerOrDetailPath(String path)
    {
        if (TextUtils.isEmpty(path))
        {
            return false;
        }
        // Matches any path containing "player" or "album_detail"; a null or empty path never
        // matches.
        return (path.contains("player")) || (path.contains("album_detail"));
    }


    private class BackKeyToastTask implements Runnable
    {
        private Context context;

        public BackKeyToastTask(Context context, DetailActionPolicy weakActionPolicy)
        {
            this.context = context;
            new WeakReference<>(weakActionPolicy);
        }

        @Override
        public void run()
        {
            // The flag is set before the toast so that focus changes during the 4000 ms display
            // schedule nothing more. The persisted count then rises by one; a stored 2 becomes 3,
            // which stops any further hints.
            toastShown = true;
            IQToast.makeText(ResourceUtil.getStr(R.string.player_back_key_toast)).duration(4000).show();
            SystemPreferences.setBackKeyPressCount(this.context, ++backKeyPressCount);
        }
    }

    private boolean shouldScheduleToast(int pos, BlocksView bv)
    {
        int line = getGlobalLine(pos);
        int dir = getScrollDirection(bv);

        // 33 is View.FOCUS_UP
        return (!toastShown) && (line >= 3) && (dir == 33);
    }

    /**
     * When albumInfo is null, the item's raw data is parsed as EPGData and converted to an Album.
     * The result is always written back to the detailCache tag, so later reads skip the
     * conversion.
     */
    private Album getOrCacheAlbum(ItemInfoModel itemInfoModel, Album albumInfo)
    {

        if (null == albumInfo)
        {
            albumInfo = itemInfoModel.getData().toJavaObject(EPGData.class).toAlbum();
        }

        itemInfoModel.getMyTags().setTag("detailCache", albumInfo);
        return albumInfo;
    }
}
