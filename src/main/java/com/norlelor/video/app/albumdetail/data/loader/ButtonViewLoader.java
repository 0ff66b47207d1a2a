/*
 * Preloads the album detail page's layouts and hands each one out once. refreshCache empties the
 * view cache and resets the inflater, requests one inflate per layout key, then commits. Each
 * inflate callback stores its view in viewCache under its key, and each take method removes and
 * returns the view for its key. A second take of the same key returns null until a later refresh
 * stores a new view. The class also keeps the last posted banner event and the last accepted
 * LoaderConfig for readers of the same singleton.
 */
package com.norlelor.video.app.albumdetail.data.loader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.entity.CoverInfoEntity;
import com.sccngitv.rzd.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance is shared through getInstance, so viewCache, bannerCache and config are shared by
 * every caller.
 */
public class ButtonViewLoader {

    /**
     * Holds the cover info for the page; setConfig only accepts a config whose coverInfo is set.
     */
    public static class LoaderConfig {
        public CoverInfoEntity coverInfo;
    }

    /**
     * The episode banner's cover, with its image loaded (REpisodeBannerCacheJob posts it); the
     * loader keeps the last one, so a reload of the page reuses it.
     */
    public static class CoverInfoEvent {
        public CoverInfoEntity entity;
    }

    /**
     * volatile so that a reader on any thread sees the latest reference passed to post; post and
     * getBannerCache take no lock.
     */
    private volatile CoverInfoEvent bannerCache;
    
    /**
     * These strings are the viewCache keys, one per layout; each load method and its take method
     * must use the same key.
     */
    public static String basicInfoContent = "basic_info_content";

    public static String episodeTitle = "episode_title";
    public static String episodeContent = "episode_content";
    public static String topTitle = "top_title";
    public static String detailMain = "detail_main";
    public static String adBanner = "ad_banner";
    public static String detailProgramCardContent = "detail_program_card_content";
    /**
     * This key holds the share_detail_equity_view layout (loadEquityView), which takeBanner
     * returns.
     */
    public static String detailBanner = "detail_banner";
    public static String detailBasicInfo = "detail_basicinfo";
    public static String detailButton = "detail_button";
    public static String detailMaxView = "detail_maxview";
    public static String detailPlayWindow = "detail_playwindow";
    public static String detailPlayerWateMark = "detail_player_wate_mark";

    /**
     * Created lazily by getInstance and kept for the life of the process; it holds the
     * ViewInflater built from the first Context.
     */
    private static ButtonViewLoader instance;
    private LoaderConfig config;
    private ViewInflater viewInflater;
    /**
     * Maps each key above to at most one inflated view; an entry exists only between its inflate
     * callback and the matching take, clear or release.
     */
    private Map<String, View> viewCache = new ConcurrentHashMap<>(18);

    /**
     * Private so that the only way to get a loader is getInstance.
     */
    private ButtonViewLoader(Context context) {
        viewInflater = new ViewInflater(context);
    }

    /**
     * synchronized so that two threads calling first at once still build only one loader. Only the
     * Context passed on the first call reaches the ViewInflater; later Context arguments are
     * ignored.
     */
    public static synchronized ButtonViewLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ButtonViewLoader(context);
        }
        return instance;
    }

    /**
     * Each load method follows the same pattern: request one layout with no parent and, in the
     * callback, store the result under a single key.
     */
    private void loadAdBanner() {
        viewInflater.inflate(R.layout.player_detail_ad_banner, null, new ViewInflater.InflateCallback() {
            @Override
            public void onInflate(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                // A null view stores nothing, so takeAdBanner keeps returning null for this round.
                if (view != null) {
                    viewCache.put(adBanner, view);
                }
            }
        });
    }

    private void loadBasicInfoCard() {
        viewInflater.inflate(R.layout.player_detail_basicinfo_card, null, new ViewInflater.InflateCallback() {
            @Override
            public void onInflate(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                if (view != null) {
                    viewCache.put(basicInfoContent, view);
                }

            }
        });
    }

    private void loadEpisodeContent() {
        viewInflater.inflate(R.layout.player_episode_content_common_detail, null, new ViewInflater.InflateCallback() {
            @Override
            public void onInflate(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                if (view != null) {
                    viewCache.put(episodeContent, view);
                }
            }
        });
    }

    private void loadEpisodeTitle() {
        viewInflater.inflate(R.layout.player_layout_detail_title_content, null, new ViewInflater.InflateCallback() {
            @Override
            public void onInflate(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                if (view != null) {
                    viewCache.put(episodeTitle, view);
                }
            }
        });
    }

    private void loadProgramCard() {
        viewInflater.inflate(R.layout.player_programcard_layout, null, new ViewInflater.InflateCallback() {
            @Override
            public void onInflate(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                if (view != null) {
                    viewCache.put(detailProgramCardContent, view);
                }
            }
        });
    }

    private void loadTopTitle() {
        viewInflater.inflate(R.layout.player_layout_detail_top_title, null, new ViewInflater.InflateCallback() {
            @Override
            public void onInflate(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                if (view != null) {
                    viewCache.put(topTitle, view);
                }
            }
        });
    }

    private void loadEquityView() {
        viewInflater.inflate(R.layout.share_detail_equity_view, null, new ViewInflater.InflateCallback() {
            @Override
            public void onInflate(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                if(view != null) {
                    viewCache.put(detailBanner, view);
                }
            }
        });
    }

    private void loadBasicInfo() {
        viewInflater.inflate(R.layout.detail_basic_info, null, new ViewInflater.InflateCallback() {
            @Override
            public void onInflate(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                if(view != null) {
                    viewCache.put(detailBasicInfo, view);
                }
            }
        });
    }

    private void loadButtonInfo() {
        viewInflater.inflate(R.layout.detail_button_info, null, new ViewInflater.InflateCallback() {
            @Override
            public void onInflate(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                if(view != null) {
                    viewCache.put(detailButton, view);
                }
            }
        });
    }

    private void loadPlayerWindowCommon() {
        // The detailMain key holds the player_activity_album_detail_common layout, returned by
        // takeDetailMain.
        viewInflater.inflate(R.layout.player_activity_album_detail_common, null, new ViewInflater.InflateCallback() {
            @Override
            public void onInflate(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                if(view != null) {
                    viewCache.put(detailMain, view);
                }
            }
        });
    }

    private void loadMaxBanner() {
        viewInflater.inflate(R.layout.detail_max_banner, null, new ViewInflater.InflateCallback() {
            @Override
            public void onInflate(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                if(view != null) {
                    viewCache.put(detailMaxView, view);
                }
            }
        });
    }

    private void loadPlayerWindow() {
        viewInflater.inflate(R.layout.detail_player_window, null, new ViewInflater.InflateCallback() {
            @Override
            public void onInflate(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                if(view != null) {
                    viewCache.put(detailPlayWindow, view);
                }
            }
        });
    }

    private void loadWateMarkCard() {
        viewInflater.inflate(R.layout.player_detail_wate_mark_card, null, new ViewInflater.InflateCallback() {
            @Override
            public void onInflate(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                if(view != null) {
                    viewCache.put(detailPlayerWateMark, view);
                }
            }
        });
    }

    /**
     * synchronized so that a refresh cannot interleave with release or a take method; the inflate
     * callbacks still write to viewCache without this lock.
     */
    public synchronized void refreshCache() {
        LogUtils.i("DetailXmlLoader", "notifyCacheDetailXml");
        // Clearing drops every unclaimed view, so loadMissingViews below finds every key absent
        // and asks for it again.
        if(viewCache.size() > 0) {
            viewCache.clear();
        }
        // The inflater is cleared before any new request and committed only after loadMissingViews
        // has made all thirteen requests.
        viewInflater.clear();
        loadMissingViews();
        viewInflater.commit();
    }

    /**
     * Replaces any earlier event; only the most recent one is kept.
     */
    public void post(CoverInfoEvent event) {
        bannerCache = event;
    }

    public CoverInfoEvent getBannerCache() {
        return bannerCache;
    }

    /**
     * Drops the preloaded views nobody took; they are made again by refreshCache.
     */
    public synchronized void release() {
        // Only the views and inflater state are dropped; bannerCache and config keep their values,
        // and nothing is reloaded here.
        viewCache.clear();
        viewInflater.clear();
    }

    /**
     * A null config, or one with a null coverInfo, is ignored and the earlier config stays.
     */
    public void setConfig(LoaderConfig config) {
        if (config != null && config.coverInfo != null) {
            this.config = config;
        }
    }

    /**
     * The contains, get and remove steps run under the loader's lock, so two synchronized callers
     * cannot both get the same view. After removal the loader keeps no reference, so the caller
     * owns the view: the first call after a refresh returns it, the next returns null.
     */
    public synchronized View takeAdBanner() {
        if (viewCache.containsKey(adBanner)) {
            View view = viewCache.get(adBanner);
            viewCache.remove(adBanner);
            return view;
        } else {
            return null;
        }
    }

    public synchronized View takeBasicInfoContent() {
        // Only this take method logs; the tag matches the one refreshCache uses.
        LogUtils.i("DetailXmlLoader", "getBasicInfoContentView");
        if (viewCache.containsKey(basicInfoContent)) {
            View view = viewCache.get(basicInfoContent);
            viewCache.remove(basicInfoContent);
            return view;
        } else {
            return null;
        }
    }

    /**
     * Returns the equity view stored under detailBanner by loadEquityView.
     */
    public synchronized View takeBanner() {
        if (viewCache.containsKey(detailBanner)) {
            View view = viewCache.get(detailBanner);
            viewCache.remove(detailBanner);
            return view;
        } else {
            return null;
        }
    }

    public synchronized View takeBasicInfo() {
        if (viewCache.containsKey(detailBasicInfo)) {
            View view = viewCache.get(detailBasicInfo);
            viewCache.remove(detailBasicInfo);
            return view;
        } else {
            return null;
        }
    }

    public synchronized View takeButtonInfo() {
        if (viewCache.containsKey(detailButton)) {
            View view = viewCache.get(detailButton);
            viewCache.remove(detailButton);
            return view;
        } else {
            return null;
        }
    }

    public synchronized View takeDetailMain() {
        if (viewCache.containsKey(detailMain)) {
            View view = viewCache.get(detailMain);
            viewCache.remove(detailMain);
            return view;
        } else {
            return null;
        }
    }

    /**
     * Returns the detail_max_banner layout stored under detailMaxView, or null if it was already
     * taken or never inflated.
     */
    public synchronized View takeMaxBanner() {
        if (viewCache.containsKey(detailMaxView)) {
            View view = viewCache.get(detailMaxView);
            viewCache.remove(detailMaxView);
            return view;
        } else {
            return null;
        }
    }

    public synchronized View takePlayWindow() {
        if (viewCache.containsKey(detailPlayWindow)) {
            View view = viewCache.get(detailPlayWindow);
            viewCache.remove(detailPlayWindow);
            return view;
        } else {
            return null;
        }
    }

    public synchronized View takeWateMark() {
        if (viewCache.containsKey(detailPlayerWateMark)) {
            View view = viewCache.get(detailPlayerWateMark);
            viewCache.remove(detailPlayerWateMark);
            return view;
        } else {
            return null;
        }
    }

    /**
     * Returns null until setConfig has accepted a config with a non-null coverInfo.
     */
    public LoaderConfig getConfig() {
        if (this.config != null) {
            return this.config;
        } else {
            return null;
        }
    }

    public synchronized View takeEpisodeContent() {
        if (viewCache.containsKey(episodeContent)) {
            View view = viewCache.get(episodeContent);
            viewCache.remove(episodeContent);
            return view;
        } else {
            return null;
        }
    }

    public synchronized View takeEpisodeTitle() {
        if (viewCache.containsKey(episodeTitle)) {
            View view = viewCache.get(episodeTitle);
            viewCache.remove(episodeTitle);
            return view;
        } else {
            return null;
        }
    }

    public synchronized View takeProgramCard() {
        if (viewCache.containsKey(detailProgramCardContent)) {
            View view = viewCache.get(detailProgramCardContent);
            viewCache.remove(detailProgramCardContent);
            return view;
        } else {
            return null;
        }
    }

    public synchronized View takeTopTitle() {
        if (viewCache.containsKey(topTitle)) {
            View view = viewCache.get(topTitle);
            viewCache.remove(topTitle);
            return view;
        } else {
            return null;
        }
    }

    /**
     * Requests a layout only when its key is absent, so a view already in the cache is not
     * inflated again. The requests go out in a fixed order, starting with the basic info card and
     * the main page layout.
     */
    private void loadMissingViews() {

        // Each check pairs one key with the load method that stores under that same key.
        if (!viewCache.containsKey(basicInfoContent)) {
            loadBasicInfoCard();
        }

        if (!viewCache.containsKey(detailMain)) {
            loadPlayerWindowCommon();
        }

        if (!viewCache.containsKey(episodeContent)) {
            loadEpisodeContent();
        }

        if (!viewCache.containsKey(episodeTitle)) {
            loadEpisodeTitle();
        }

        if (!viewCache.containsKey(topTitle)) {
            loadTopTitle();
        }

        if (!viewCache.containsKey(adBanner)) {
            loadAdBanner();
        }

        if (!viewCache.containsKey(detailProgramCardContent)) {
            loadProgramCard();
        }

        if (!viewCache.containsKey(detailBanner)) {
            loadEquityView();
        }

        if (!viewCache.containsKey(detailBasicInfo)) {
            loadBasicInfo();
        }

        if (!viewCache.containsKey(detailButton)) {
            loadButtonInfo();
        }

        if (!viewCache.containsKey(detailMaxView)) {
            loadMaxBanner();
        }

        if (!viewCache.containsKey(detailPlayWindow)) {
            loadPlayerWindow();
        }

        if (!viewCache.containsKey(detailPlayerWateMark)) {
            loadWateMarkCard();
        }
    }
}
