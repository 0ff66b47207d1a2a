/*
 * Plays a card-collection video for an embedded web page. A JSON album arrives through
 * startFromJson or switchPlayVideo, its play index is resolved, and goPlay starts an asynchronous
 * history lookup. The lookup runs on an IO thread and passes its result, or null on any failure,
 * to createPlayerWithHistory on the main thread, which merges the history into the album and
 * builds the player from intent extras. The album and historyDisposable fields are the shared
 * state, only the latest lookup is kept, and release cancels it.
 */
package com.norlelor.video.app.epg.web.cardcollect;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.app.player.error.ErrorHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.norlelor.video.lib.share.sdk.event.SpecialEventConstants;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.JsonUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 卡片集播放内核实现
 *
 */
public class CardCollectPlayControl extends BasePlayControl {
    private static final String TAG = "EPG/Web/CardCollectPlayControl";

    /*********************private param start***********************/
    private Album album;

    /**
     * Pending history lookup, disposed before each new lookup and on release so a stale result
     * cannot create a player.
     */
    private Disposable historyDisposable;

    /*********************private param end***********************/

    public CardCollectPlayControl(WebInfo info) {
        super(info);
        init();
    }

    private void init() {

    }

    /**
     * Only a feature-film history entry changes the album; any other or missing history just
     * clears album.time. A stored play order of 0 is clamped to 1 and applied even when the tvId
     * is rejected, and only a valid tvId brings over tvQid, name, time, playTime and drm together.
     */
    private void applyHistoryInfo(HistoryInfo historyInfo) {
        if (LogUtils.mIsDebug) {
            LogUtils.i(TAG, "applyHistoryInfo: local history info=", historyInfo);
        }
        if (album == null) {
            LogUtils.e(TAG, "applyHistoryInfo, mAlbum is null, return");
            return;
        }
        int order = 1;
        String tvName = "";
        if (historyInfo != null && historyInfo.getAlbum().getContentType() == ContentType.FEATURE_FILM) {
            order = historyInfo.getPlayOrder();
            order = order >= 1 ? order : 1;
            tvName = historyInfo.getAlbum().tvName;

            album.order = order;
            /*********************拿取历史的tvId start***********************/
            String tvId = historyInfo.getTvId();
            if (isValidTvId(tvId)) {
                album.tvQid = tvId;
                album.tvName = tvName;
                album.time = historyInfo.getAlbum().time;
                album.playTime = historyInfo.getAlbum().playTime;
                album.drm = historyInfo.getAlbum().drm;
            }
            /*********************拿取历史的tvId end***********************/
        } else {
            album.time = "";
            if (LogUtils.mIsDebug) {
                LogUtils.i(TAG, " applyHistoryInfo, historyInfo != ContentType.FEATURE_FILM");
            }
        }
    }

    /**
     * 创建播放器
     *
     * @param historyInfo
     */
    private void createPlayerWithHistory(HistoryInfo historyInfo) {
        // Runs on the main thread at the end of every history lookup; history must be applied
        // first because the album is put into the intent afterwards.
        LogUtils.i(TAG, " createPlayerWithHistory start");
        long startTime = System.currentTimeMillis();
        /*******************应用历史记录到先设置Extra start***********************************/
        applyHistoryInfo(historyInfo);
        /*******************应用历史记录到先设置Extra end***********************************/

        PlayParams params = new PlayParams();
        SourceType sourceType = SourceType.VOD;
        // A vertical-picture BO_DAN source is played as VOD and a missing type also falls back to
        // VOD; the resolved type is stored in params and sent as the videoType extra.
        if (params.sourceType == SourceType.BO_DAN && params.isPicVertical) {
            params.sourceType = SourceType.VOD;
        }
        if (params.sourceType != null) {
            sourceType = params.sourceType;
        } else {
            params.sourceType = SourceType.VOD;
        }
        params.h5PlayType = h5PlayType;
        params.fromH5 = fromH5;

        intent.putExtra("albumInfo", album);
        intent.putExtra("play_list_info", params);
        intent.putExtra("videoType", sourceType);
        intent.putExtra("tab_source", tabSource);
        intent.putExtra("playlocation", "H5_event");
        intent.putExtra("from", from);
        intent.putExtra("delay_surface_release", false);
        //播放第几集
        params.playIndex = playIndex;

        createPlayer(sourceType, intent.getExtras(), new WindowZoomRatio(true, 0.426F));
        LogUtils.i(TAG, " createPlayerWithHistory end, time consume = ", (System.currentTimeMillis() - startTime));
    }

    /**
     * 拉播放记录
     */
    private void fetchHistoryInfo() {
        // Cancelling the previous lookup first means only the most recent call can create a
        // player. A missing album and a missing history entry both end in onError, whose consumer
        // still calls createPlayerWithHistory(null), so playback starts without history instead of
        // not at all.
        LogUtils.i(TAG, "start fetchHistoryInfo");
        disposeFetch();
        Observable<HistoryInfo> observable = Observable.create(new ObservableOnSubscribe<HistoryInfo>() {
            @Override
            public void subscribe(ObservableEmitter<HistoryInfo> emitter) {
                if (album == null) {
                    emitter.onError(new Throwable("mAlbum is null"));
                    return;
                }
                // The history cache is keyed by the album's qpId; this runs on the IO scheduler,
                // off the main thread.
                HistoryInfo info = GetInterfaceTools.getIHistoryCacheManager().getAlbumHistory(album.qpId);
                if (info == null) {
                    emitter.onError(new Throwable("mAlbum is null"));
                } else {
                    emitter.onNext(info);
                    emitter.onComplete();
                }
            }
        });

        historyDisposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HistoryInfo>() {
                    @Override
                    public void accept(HistoryInfo historyInfo) {
                        LogUtils.i(TAG, "fetchHistoryInfo success: ", historyInfo);
                        createPlayerWithHistory(historyInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtils.i(TAG, "fetchHistoryInfo onError: ", (throwable != null ? throwable.toString() : ""));
                        createPlayerWithHistory(null);

                    }
                }, new Action() {
                    @Override
                    public void run() {
                        LogUtils.i(TAG, "fetchHistoryInfo onComplete");
                    }
                });
    }

    private static boolean isValidTvId(String tvId) {
        // A tvId counts only when non-empty and it parses, with -1 as fallback, to a positive
        // number: "123" passes, "0" and "-5" fail.
        boolean ret = !StringUtils.isEmpty(tvId) && StringUtils.parse(tvId, -1L) > 0;
        LogUtils.i(TAG, "isValidTvId(", tvId, ") return ", ret);
        return ret;
    }

    private void disposeFetch() {
        // The reference is cleared only when an active lookup is cancelled; an already disposed
        // handle is left and just fails the isDisposed check next time.
        if (historyDisposable != null && !historyDisposable.isDisposed()) {
            historyDisposable.dispose();
            historyDisposable = null;
        }
    }

    @Override
    protected void onPlayerSpecialEvent(SpecialEventConstants event, Object value) {
        // The base class handles the event first; a switch to the small window is then also
        // reported as mode "1".
        super.onPlayerSpecialEvent(event, value);
        switch (event) {
            case SWITCH_TO_SMALLWINDOW:
                LogUtils.i(TAG, " onPlayerSpecialEvent, type = SWITCH_TO_SMALLWINDOW, value = ", value);
                notifyWindowModeSwitched("1");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume(boolean isReplay) {
        // Checks run in priority order: a rights change (userRightsChangeCount above zero) or an
        // explicit replay replays the current player; otherwise a sleeping player is woken, a
        // paused one started, and anything else, including no player, is released and rebuilt
        // through goPlay and a new history lookup.
        if (player != null &&
                (userRightsChangeCount > 0 || isReplay)) {
            player.notifyUserRightsChanged();
            player.replay();
        } else {
            if (player != null && player.isSleeping()) {
                player.wakeUp();
            } else {
                if (player != null && player.isPaused()) {
                    player.start();
                } else {
                    if (player != null) {
                        player.release();
                    }
                    goPlay();
                }
            }
        }
    }

    @Override
    protected void switchPlayVideo(String playParams) {
        LogUtils.i(TAG, "switchPlayVideo");
        // Switching needs an existing player; with none the call does nothing.
        if (player == null) {
            return;
        }

        JSONObject json = JsonUtils2.parseJson(playParams);
        if (json == null) {
            LogUtils.e(TAG, "switchPlayVideo() -> playParams is null");
            return;
        }

        // The local album shadows the field until it is validated, so a bad request leaves the
        // current album untouched.
        Album album = JsonUtils2.parseAlbum(json.getString("album"));
        if (album == null) {
            LogUtils.e(TAG, "switchPlayVideo() -> album is null");
            return;
        }

        this.album = album;
        playIndex = findPlayIndex(album.tvQid);
        // The old player is released before goPlay, whose new player only appears after the
        // history lookup for the new album completes.
        if (player != null) {
            player.release();
        }
        goPlay();
    }

    public void goPlay() {
        LogUtils.i(TAG, ">>goPlay");
        fetchHistoryInfo();
    }

    @Override
    public void startFromJson(JSONObject json) {
        // A missing or unparsable album is logged and nothing is played.
        album = JsonUtils2.parseAlbum(json.getString("album"));
        if (album == null) {
            LogUtils.e(TAG, "startFromJson() -> album is null");
            return;
        }
        // The episode index comes from the album's own tvQid, before history can replace that
        // tvQid.
        playIndex = findPlayIndex(album.tvQid);
        goPlay();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Cancelling the lookup stops a history result that arrives after release from creating a
        // new player.
        disposeFetch();
    }

    @Override
    public boolean onErrorPlay(IVideo video, ISdkError error) {
        LogUtils.e(TAG, "onErrorPlay: error=", error);
        // A preview error only sets hasPreviewError; the method returns false either way.
        if (ErrorHelper.isPreviewVideoError2(error)) {
            LogUtils.i(TAG, "onErrorPlay is previewError");
            hasPreviewError = true;
            return false;
        }
        return false;
    }
}
