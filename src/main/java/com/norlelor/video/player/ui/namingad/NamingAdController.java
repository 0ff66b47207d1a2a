/*
 * Manages up to three naming ad slots, types 1, 2 and 3, each a NamingAdContent. setAd picks slots
 * by the ad item's template type: 23 reloads slots 1 and 2 from the same image, 25 loads slot 3,
 * and any other type changes nothing. requestNamingAd answers a provider at once from whatever is
 * prepared. Only slot 3 has a ready listener, so only it pushes data to the provider later when
 * its image arrives. Its not-ready cases go to the count listener, which must be set through
 * setAdFetcher before a type 3 request.
 */
package com.norlelor.video.player.ui.namingad;

import android.content.Context;
import android.graphics.Color;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.INamingAdDataProvider;
import com.norlelor.sdk.player.NamingAdData;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.player.ui.AdCountListener;
import com.norlelor.video.player.ui.UiConstants;
import com.sccngitv.rzd.R;

public class NamingAdController {
    private Context context;
    private NamingAdContent firstAd;
    private NamingAdContent secondAd;
    private NamingAdContent episodeAd;
    private INamingAdDataProvider dataProvider;
    private AdItem adItem;
    private AdCountListener adFetcher;
    /**
     * Registered only on the slot 3 content, so it fires when that slot's drawable is applied; it
     * uses the provider from the last requestNamingAd call and does nothing before any request.
     */
    private NamingAdReadyListener readyListener = new NamingAdReadyListener() {
        @Override
        public void onReady(int type) {
            LogUtils.d("Player/NamingAdController", "onReady() type=" + type);

            if (NamingAdController.this.dataProvider == null) {
              return;
            }
            if(type == 3 && episodeAd!=null){
                NamingAdData data = getAdData(type);
                NamingAdController.this.dataProvider.setAdData(type, data);

            }

        }
    };


    public NamingAdController(Context context) {
        this.context = context;
    }



    public void clearAd() {
        LogUtils.d("Player/NamingAdController", "clearAd()");
        if (this.firstAd != null) {
            this.firstAd.reset();
        }
        if (this.secondAd != null) {
            this.secondAd.reset();
        }
        if(this.episodeAd != null){
            this.episodeAd.reset();
        }
    }

    /**
     * Maps a type to its slot: for example, type 3 returns episodeAd.getPreparedAd(), which is
     * null until its image has loaded. Unknown types and missing slots log and return null.
     */
    public NamingAdData getAdData(int type) {
        NamingAdData naming = null;
        switch (type) {
        case 1:
            if (firstAd != null) {
                return firstAd.getPreparedAd();
            }
            break;
        case 2:
            if (secondAd != null) {
                return secondAd.getPreparedAd();
            }
            break;
        case 3:
            if (episodeAd != null){
                return episodeAd.getPreparedAd();
            }
            break;
        }
        LogUtils.d(
                "Player/NamingAdController", "getAdData() type:" + type + "is null");

        return naming;
    }

    /**
     * Resolves a dimension resource to whole pixels, the unit in which the style's sizes are later
     * applied.
     */
    public int getDimen(int dimen) {
        return context.getResources().getDimensionPixelSize(dimen);
    }

    /**
     * The provider is stored first so the ready listener can reach it later. For types 1 and 2 the
     * current prepared data, possibly null, is sent at once; a missing slot sends nothing.
     */
    public void requestNamingAd(int type, INamingAdDataProvider provider) {
        String logTag = "Player/NamingAdController";
        LogUtils.d(logTag,"requestNamingAd() mEpisodeContent = " + episodeAd);
        this.dataProvider = provider;
        switch (type) {
        case 1:
            if (this.firstAd != null) {
                provider.setAdData(type, this.firstAd.getPreparedAd());
            }
            break;
        case 2:
            if (this.secondAd != null) {
                provider.setAdData(type, this.secondAd.getPreparedAd());
            }
            break;
        case 3:
            // No slot 3 exists, so no template 25 ad has been set: the count listener gets the
            // default flag instead of the provider getting data.
            if(episodeAd == null){
                adFetcher.onCountChanged(UiConstants.defaultFlag);
                break;
            }
            // Slot 3 exists but has no view. A failed load is retried, and its result reaches the
            // provider later through readyListener; a load still in progress only reports the
            // default flag.
            if(episodeAd != null && getAdData(type) == null){
                if (episodeAd.isFailed()) {
                    episodeAd.reload();
                } else {
                    adFetcher.onCountChanged(UiConstants.defaultFlag);
                }
            }else{

                // Prepared case: for example, once a template 25 image has loaded, its data goes
                // straight to the provider.
                NamingAdData data = getAdData(type);
                dataProvider.setAdData(type, data);
            }
            break;
        default:
            break;
        }
    }

    public void setAd(AdItem ad) {
        LogUtils.d("Player/NamingAdController", "setAd:" + ad);
        this.adItem = ad;
        NamingAdStyle style;
        // Slots are created once and reused; each setAd resets them, so any earlier image is
        // dropped.
        if (ad.getTemplateType() == 23) {
            //第一种类型的请求
            if (firstAd == null) {
                firstAd = NamingAdFactory.getInstance()
                        .createContent(this.context);
                firstAd.setAdType(1);
            }
            style = new NamingAdStyle();
            style.setBackgroundColor(Color.parseColor("#99000000"));
            style.setTextSize(getDimen(R.dimen.dimen_10dp));
            style.setWidth(getDimen(R.dimen.dimen_33dp));
            style.setHeight(getDimen(R.dimen.dimen_16dp));
            // reset must come before setStyle because reset clears the panel's style. setAdId must
            // come before startLoad because the load is tagged with that id.
            this.firstAd.reset();
            this.firstAd.setStyle(style);
            this.firstAd.setNeedBadge(ad.isNeedAdBadge());
            this.firstAd.setAdId(this.adItem.getId());
            this.firstAd.startLoad(this.adItem.getImageUrl());
            // The text is read only in getPreparedAd, so setting it after startLoad is still in
            // time.
            this.firstAd.setAdText(this.adItem.getEndTipContent());

            //第二种类型的请求
            if (this.secondAd == null) {
                this.secondAd = NamingAdFactory.getInstance().createContent(this.context);
                this.secondAd.setAdType(2);
            }
            style = new NamingAdStyle();
            style.setBackgroundColor(Color.parseColor("#99000000"));
            style.setTextSize(getDimen(R.dimen.dimen_10dp));
            style.setWidth(getDimen(R.dimen.dimen_33dp));
            style.setHeight(getDimen(R.dimen.dimen_16dp));
            this.secondAd.reset();
            this.secondAd.setStyle(style);
            this.secondAd.setNeedBadge(ad.isNeedAdBadge());
            this.secondAd.setAdId(this.adItem.getId());
            this.secondAd.startLoad(this.adItem.getImageUrl());
            this.secondAd.setAdId(this.adItem.getId());
        }else if(ad.getTemplateType() == 25) {
            if (this.episodeAd == null) {
                this.episodeAd = NamingAdFactory.getInstance().createContent(this.context);
                this.episodeAd.setAdType(3);
                this.episodeAd.setListener(this.readyListener);
            }
            style = new NamingAdStyle();
            style.setBackgroundColor(Color.parseColor("#99000000"));
            style.setTextSize(getDimen(R.dimen.dimen_10dp));
            style.setWidth(getDimen(R.dimen.dimen_33dp));
            style.setHeight(getDimen(R.dimen.dimen_16dp));
            // Only slot 3 keeps the image's proportions inside the view; slots 1 and 2 stretch it
            // to fill.
            style.setFitInside(true);
            this.episodeAd.reset();
            this.episodeAd.setStyle(style);
            this.episodeAd.setNeedBadge(ad.isNeedAdBadge());
            this.episodeAd.setAdId(this.adItem.getId());
            this.episodeAd.startLoad(this.adItem.getImageUrl());
        }

    }

    public void setAdFetcher(AdCountListener fetcher) {
        LogUtils.d("Player/NamingAdController", "setAdFetcher()");
        this.adFetcher = fetcher;
    }
}
