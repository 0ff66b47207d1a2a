/*
 * Shows an album's episodes as a horizontal episode list, with paging arrows, a loading bar and a
 * failure text, and reports clicks as the matching Album. Callers hand in data through setData and
 * setSelection from any thread: off the main looper the work is posted to uiHandler, on it the
 * work runs at once, so every view change happens on the main thread. The views are built lazily
 * by getView or show, and the list is only filled by setEpisodeList while the panel is shown.
 * contentData and episodeList always change together, and the shown flag decides whether new data
 * reaches the list at once or waits until the next show.
 */
package com.norlelor.video.app.albumdetail.ui.episodecontents;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.app.albumdetail.data.loader.ButtonViewLoader;
import com.norlelor.video.app.albumdetail.utils.AlbumInfoTools;
import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.d.DynamicBitmapLoader;
import com.norlelor.video.lib.share.d.ResDimens;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.episodedata.EpisodeCompareData;
import com.norlelor.video.lib.share.episodedata.EpisodeDataUtils;
import com.norlelor.video.lib.share.episodedata.EpisodeOperator;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.functionoptim.FunctionOptimHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.config.EpisodeViewConfig;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.ui.ContentPanel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.VipCornerProvider;
import com.norlelor.video.lib.share.utils.VipCornerProviderImpl;
import com.norlelor.video.widget.ItemPopupWindow;
import com.norlelor.video.widget.episode.AbsEpisodeListView;
import com.norlelor.video.widget.episode.DimensParamBuilder;
import com.norlelor.video.widget.episode.EpisodeBitmap;
import com.norlelor.video.widget.episode.EpisodeData;
import com.norlelor.video.widget.episode.EpisodeListView;
import com.norlelor.video.widget.episode.EpisodelistReadyListener;
import com.norlelor.video.widget.episode.ItemStyleParam;
import com.norlelor.video.widget.episode.ParentLayoutMode;
import com.norlelor.video.widget.episode.PopWindowParams;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EpisodeAlbumListContent implements ContentPanel<EpisodeEntity, Album>
{
    /**
     * Read once when the class loads; it switches item zoom on or off and decides whether the
     * list's content padding is taken off its left margin.
     */
    private static final boolean openAnimation = Project.getInstance().getControl().isOpenAnimation();
    /**
     * Bound to the main looper so posted messages touch views on the UI thread. what 1 carries an
     * EpisodeEntity, what 2 carries an Album, and what 3 (no payload) shows the failure state.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                EpisodeEntity entity = (EpisodeEntity) msg.obj;
                handleDataRefreshed(entity);
            break;

            case 2:
                Album album = (Album) msg.obj;
                handleSelectionRefreshed(album);
                break;

            case 3:
                // getView is called for its side effect: it builds the views if setData failed
                // before anything was shown, so hideLoading and showLoadFailed have views to act
                // on.
                getView();
                hideLoading();
                showLoadFailed();
                break;

            default:
                super.handleMessage(msg);
                break;
            }
        };
    };
    private View contentView;
    private EpisodeListView<EpisodeCompareData> episodeListView;
    private TextView failedText;
    private EpisodeViewConfig viewConfig;
    private Context context;
    private ProgressBarGlobal loadingBar;
    private Drawable playingIconDrawable;
    private Drawable playingIconFocusDrawable;
    private EpisodeEntity contentData;
    /**
     * Same list as contentData.getEpisodeDataList(); it is set together with contentData in
     * handleDataRefreshed and is used for the arrow count and the click check.
     */
    private List<EpisodeData<EpisodeCompareData>> episodeList;
    private boolean shown = false;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    private boolean smallWindowPlay;
    private String title;
    private ContentPanel.ItemListener<Album> itemListener;
    /**
     * Kept so restoreFocus can give focus back to the item clicked last; clearFocusedView and
     * restoreFocus set it back to null.
     */
    private View lastClickedView;
    private boolean dataInitialized = false; // record data setting status

    /**
     * Starts as an empty list, so the first real list, which is never empty, always differs in
     * size and gets a full setDataSource.
     */
    private List<EpisodeData<EpisodeCompareData>> previousEpisodeList = new ArrayList<EpisodeData<EpisodeCompareData>>();

    public EpisodeAlbumListContent(Context context, EpisodeViewConfig config, String title, boolean overlay, boolean smallWindowPlay) {
        this.context = context;
        this.viewConfig = config;
        if (title != null) {
            this.title = title;
        } else {
            this.title = "";
        }
        this.smallWindowPlay = smallWindowPlay;
        // Null titles become "" so both getTitle and this tag always have a string. The hex hash
        // tells apart panels that have the same title.
        logTag = "/Player/ui/layout/EpisodeAlbumListContent@" + Integer.toHexString(this.hashCode()) + "@" + this.title;
    }

    /**
     * Sets up the list view after initContentView has found it: item sizes, text colours, corner
     * bitmaps, popup, listeners, margins and arrow placement. It needs episodeListView, arrowLeft
     * and arrowRight to be set, and the context to be an Activity because of the cast.
     */
    private void initEpisodeListView2() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, ">> initEpisodeListView()");
        }
        // Called only to make sure the loader singleton exists for the application context; the
        // return value is not used here.
        ButtonViewLoader.getInstance(((Activity) context).getApplicationContext());
        EpisodeViewConfig config = viewConfig;
        episodeListView.setPageType(100);
        episodeListView.setItemBackgroundResource(config.getBackgroundResId());

        DimensParamBuilder dimensParamBuilder = new DimensParamBuilder();
        int childSize = config.getChildTextSizeResId();
        int childWidth = config.getChildWidth();
        int childHeight = config.getChildHeight();
        int childItemSpace = config.getItemSpacing();
        int parentHeight = config.getParentHeight();
        ParentLayoutMode parentLayoutMode = ParentLayoutMode.DOUBLE_CHILD_WIDTH;
        int parentSize = config.getParentTextSizeResId();
        dimensParamBuilder.setChildTextSizeResId(childSize).setChildWidth(childWidth)
                .setChildHeight(childHeight)
                .setItemSpacing(childItemSpace).setParentHeight(parentHeight)
                .setParentLayoutMode(parentLayoutMode).setParentTextSizeResId(parentSize)
                .setmChildIconSize(ResourceUtil.getDimen(R.dimen.dimen_24dp))
                .setChineseDecreaseFontSizeId(config.getChineseDecreaseFontSizeId())
                .setParentChineseDecreaseFontSizeId(config.getParentChineseDecreaseFontSizeId());

        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, ">> initEpisodeListView() 0");
        }
        episodeListView.setDimens(dimensParamBuilder);

        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, ">> initEpisodeListView() 1");
        }
        ItemStyleParam.ParamBuilder styleParamBuilder = new ItemStyleParam.ParamBuilder();
        styleParamBuilder.setTextNormalColor(config.getTextNormalColor())
                .setTextFocusedColor(config.getTextFocusedColor())
                .setTextSelectedColor(config.getTextSelectedColor());
        // The playing icon can only go into the corner bitmap map as a BitmapDrawable; other
        // drawable types leave key 1 unset.
        Drawable playingIcon = context.getResources().getDrawable(config.getPlayingIconResId());
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, ">> initEpisodeListView() 2");
        }

        if (playingIcon instanceof BitmapDrawable) {
            Bitmap playingBitmap = ((BitmapDrawable)playingIcon).getBitmap();
            styleParamBuilder.getEpisodeBitmapList().put(
                    1,
                    new EpisodeBitmap(ResDimens.dimenPrimary,
                            ResDimens.dimenSecondary,
                            playingBitmap));
        }

        // The free corner bitmap is stored under key 5 only when the free-to-pay switch is on and
        // its resource decodes to a BitmapDrawable.
        if (IPTVInterface_share.custom_getFreeToPay())
        {
          Drawable freeToPay = context.getResources().
          getDrawable(IPTVInterface_share.getFreeCornerResourceId());
          if ((freeToPay instanceof BitmapDrawable))
          {
            Bitmap playingBitmap = ((BitmapDrawable)freeToPay).getBitmap();
            styleParamBuilder.getEpisodeBitmapList().put(5,
            new EpisodeBitmap(ResDimens.dimenQuinary,
            ResDimens.dimenSenary, playingBitmap));
          }
        }
        int leftRightMarginDimen = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_0dp);
        styleParamBuilder.setVipImgMargins(leftRightMarginDimen, leftRightMarginDimen, 0, 0);

        if(null != config.getCornerImgMargins()){
            styleParamBuilder.setCornerImgMargins(config.getCornerImgMargins());
        }

        // Playing icon ids are added to the same builder before build(), so they become part of
        // the style param.
        initDrawables(styleParamBuilder);
        episodeListView.setItemTextStyle(styleParamBuilder.build());
        episodeListView.setTipsShowLocation(ItemPopupWindow.VerticalPosition.DROPUP);
        // Focus requests from the parent are turned off here and turned on again below, after the
        // style and popup are in place.
        episodeListView.setEnableRequestFocusByParent(false);

        PopWindowParams popWindowParams = new PopWindowParams();
        int width = context.getResources().getDimensionPixelSize(config.getPopWindowSizeResId());
        // Negated, so the popup sits 55dp above its anchor, which matches the DROPUP position set
        // above; at most 9 entries show in it.
        int bottomSpace = (int) (-context.getResources().getDimension(R.dimen.dimen_55dp));
        popWindowParams.setSize(width).setBg(config.getPopWindowBg()).setColor(config.getPopWindowColor())
                .setOffsetY(bottomSpace).setMaxNum(9);
        episodeListView.setPopWindowParams(popWindowParams);

        episodeListView.setZoomEnabled(openAnimation); //list view item的缩放开关
        episodeListView.setAutoFocusSelection(true); //选中态

        episodeListView.setEnableRequestFocusByParent(true);
        //horizontal margin size must be changed based on animation status.
        if (!openAnimation) {
            Rect pd = episodeListView.getContentPadding();
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "initEpisodeView: content padding=", pd);
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) episodeListView.getLayoutParams();
            // The list view may have no layout params yet; the margin is changed only when they
            // exist.
            if (lp != null) {
                lp.leftMargin -= pd.left;
                episodeListView.setLayoutParams(lp);
            }
        }

        episodeListView.setOnEpisodeClickListener(mEpisodeClickListener);
        episodeListView.setOnEpisodeFocusChangeListener(mEpisodeFocusListener);
        episodeListView.setEpisodelistReadyListener(mEpisodeReadyListener);

        // Without animation the left content padding is taken off the configured margin, so items
        // stay in the same place: a 40px margin with 12px padding gives 28px. With animation the
        // padding is kept, which leaves room for zoomed items.
        setListMargins(config.getContentLeftMargin() - (openAnimation ? 0 : episodeListView.getContentPadding().left), config.getContentTopMargin(),
                config.getContentRightMargin(), 0);

        // Gravity codes for layoutArrow: 1 puts the left arrow at Gravity.LEFT, 2 puts the right
        // arrow at Gravity.RIGHT.
        layoutArrow(arrowLeft, config.getLeftArrowTopMargin(), config.getLeftArrowLeftMargin(), 0, 1);
        layoutArrow(arrowRight, config.getRightArrowTopMargin(), 0, config.getRightArrowRightMargin(), 2);

        registerLockEvents();

        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "<< initEpisodeListView()");
        }
    }

    private void initLoadingBar() {
        // Needs contentView to be set; initContentView calls this as its last step.
        loadingBar = (ProgressBarGlobal) contentView.findViewById(R.id.txt_loading);
        loadingBar.init(1);
    }

    private void initViews() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "initViews");
        }
        initContentView(context);
        initEpisodeListView2();
        showLoading();
    }

    /**
     * Builds the icon URL by replacing every ".png" in the path, so "dir/a.png" becomes
     * "dir/a_v2_0_36.png". A path without ".png" is requested as it is. On success the bitmap is
     * stored under key 6; on failure nothing changes.
     */
    private void loadBitmapIcon(String filePath) {
        if (!StringUtils.isEmpty(filePath)) {
            String bitmapUrl = filePath.replace(".png", "_v2_0_36.png");
            ImageRequest request = new ImageRequest(bitmapUrl);
            request.setShouldBeKilled(false);
            // No Activity is passed and setShouldBeKilled(false) is set, so the request is not
            // tied to a screen's lifetime.
            ImageProviderApi.getImageProvider().loadImage(request, (Activity) null, new IImageCallbackV2() {

                @Override
                public void onSuccess(final ImageRequest request, final Bitmap bitmap) {
                    LogUtils.d(logTag, "onSuccess=", bitmap);
                    if (bitmap != null) {
                        // Written into the item style param that already exists, after
                        // setItemTextStyle, so the bitmap can show up after the list has been
                        // drawn.
                        episodeListView.getItemStyleParam().getEpisodeBitmapList().put(6,
                                new EpisodeBitmap(ResDimens.dimenTertiary, ResDimens.dimenQuaternary,
                                        bitmap));
                    }
                }

                @Override
                public void onFailure(final ImageRequest request, final Exception e) {
                    LogUtils.d(logTag, "onFailure");
                }
            });
        }
    }

    /**
     * Apply vip image to ListView.
     */
    private void applyVipDrawable(Drawable vipDrawable) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "onSuccess=" + vipDrawable);
        }
        // Only BitmapDrawable results are used; null or other drawables leave corner key 2
        // unchanged.
        if (vipDrawable != null && vipDrawable instanceof BitmapDrawable) {
            episodeListView.getItemStyleParam().getEpisodeBitmapList().put(2,
                    new EpisodeBitmap(ResDimens.dimenTertiary, ResDimens.dimenQuaternary, ((BitmapDrawable)vipDrawable).getBitmap()));
        }
    }

    /**
     * Loads the vip corner drawable for the given URL.
     */
    private void loadVipCorner(String vipUrl) {
        if (!StringUtils.isEmpty(vipUrl)) {
            // Asks for the corner by URL alone with a null Album, unlike the lookup in
            // setEpisodeList, which passes the current album; both write corner key 2, so the one
            // that finishes last wins.
            VipCornerProviderImpl.get().getDrawable((Album) null, vipUrl, new VipCornerProvider.ICallBack() {

                @Override
                public void onSuccess(Drawable drawable) {
                    LogUtils.i(logTag, "setEpisodelist vip icon success ");
                    applyVipDrawable(drawable);
                }
            });
        }
    }

    /**
     * Pushes episodeEntity into the list view. It needs a current album from DetailDataManager and
     * a non-empty episode list; when either is missing it returns early and clears
     * selectionChanged. A full setDataSource runs when the list size changed or a selection change
     * is pending; otherwise updateDataSource refreshes the rows in place. Example: 24 episodes
     * followed by 24 with no selection change leads to updateDataSource, and 24 followed by 30
     * leads to setDataSource.
     */
    private void setEpisodeList(EpisodeEntity episodeEntity) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, ">> setEpisodelist");
        }
        // The highlighted episode is built from the album that DetailDataManager holds, not from
        // the entity, so the selection follows the album the detail page has current.
        Album video = DetailDataManager.getInstance((Activity)context).getCurrentAlbum();
        if (null == video) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "setEpisodelist, video does not set!!!");
            }
            // Reset on early exit so a stale selection change does not force a full reload the
            // next time.
            selectionChanged = false;
            return;
        }
        if (episodeEntity == null || ListUtils.isEmpty(episodeEntity.getEpisodeDataList())) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "setEpisodelist episode list is null!!!");
            }
            selectionChanged = false;
            return;
        }

        // Full reload only when the list size or the selection changed.
        List<EpisodeData<EpisodeCompareData>> temp = episodeEntity.getEpisodeDataList();
        boolean isSetDataChanged = true;
        // Compares against the list from the last call before that reference is replaced on the
        // next line.
        if (previousEpisodeList != null && temp.size() == previousEpisodeList.size() && !selectionChanged) {
            isSetDataChanged = false;
        }
        previousEpisodeList = temp;

        // The album title field is used as the corner URL as it stands.
        String vipUrl = episodeEntity.getAlbumTitle();
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setEpisodelist vip url  :", vipUrl);
        }
        if (!StringUtils.isEmpty(vipUrl)) {
            // If album has data source, load based on album object; or then
            // based on url.
            VipCornerProviderImpl.get().getDrawable(video, vipUrl, new VipCornerProvider.ICallBack() {

                @Override
                public void onSuccess(Drawable drawable) {
                    applyVipDrawable(drawable);
                }
            });
        }
        loadVipCorner(vipUrl);
        loadBitmapIcon(episodeEntity.getEpisodeTitle());

        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "<< setEpisodelist ", isSetDataChanged, " mSelectionChanged :", selectionChanged);
        }

        dataInitialized = true;
        EpisodeData<EpisodeCompareData> episodeData
                = EpisodeDataUtils.buildEpisodeData(video, null);
        if (isSetDataChanged) {
            LogUtils.d(logTag, "setEpisodelist 2,episodeData=", episodeData);
            episodeListView.setDataSource(previousEpisodeList, episodeData, episodeEntity.getListViewCache());
        }else {
            if (!dataInitialized) {
                LogUtils.d(logTag, "setEpisodelist 1,episodeData=", episodeData);
                episodeListView.setDataSource(previousEpisodeList, episodeData, episodeEntity.getListViewCache());
                dataInitialized = true;
                if(itemListener != null){
                    itemListener.onListCleared();
                }
            } else {
                LogUtils.d(logTag, "setEpisodelist updateDataSource1,episodeData=", episodeData);
                episodeListView.updateDataSource(previousEpisodeList, episodeData, episodeEntity.getListViewCache());
            }
        }
        // The list view cache is handed over once and then cleared on the entity, so a later call
        // with the same entity does not pass it again.
        episodeEntity.clearListViewCache();

        if (selectionChanged) {
            selectionChanged = false;
        }

        // episodeList is not null here: a non-empty contentData only comes from
        // handleDataRefreshed, which sets episodeList in the same step.
        updateArrowVisibility(episodeList.size());

        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "<< setEpisodelist");
        }

        // stop the marquee when the device does not support it
        if(!FunctionModeTool.get().isSupportMarquee()) {
            FunctionOptimHelper.getInstance().stopMarquee(episodeListView, logTag);
        }
    }

    private boolean selectionChanged = false;

    /**
     * Item clicks are turned into the matching Album through its tvId and sent to itemListener
     * together with the album's episode order. The clicked view is stored before the listener
     * check, so restoreFocus still works when no listener is set.
     */
    private AbsEpisodeListView.OnEpisodeClickListener mEpisodeClickListener = new AbsEpisodeListView.OnEpisodeClickListener<EpisodeCompareData>() {

        @Override
        public void onEpisodeClick(View view, EpisodeData<EpisodeCompareData> episodeData) {
            lastClickedView = view;
            if(itemListener == null) {
                return;
            }
            // Nothing is reported for a null item, an empty list, or a tvId with no matching
            // album.
            if (episodeData != null && !ListUtils.isEmpty(episodeList)) {
                String tvid = episodeData.getCustomData().getTvId();
                Album video = findAlbumByTvid(tvid);
                if (video != null) {
                    itemListener.onItemClicked(video, AlbumInfoTools.getEpisodeOrder(video));
                }
            }
        }

        @Override
        public void onEpisodeClick(View view, int pos) {
          // do nothing here.
        }
    };

    private AbsEpisodeListView.OnEpisodeFocusChangeListener mEpisodeFocusListener = new AbsEpisodeListView.OnEpisodeFocusChangeListener() {
        @Override
        public void onEpisodeFocus(int pos) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, ">> mEpisodeFocusChangedListener.onEpisodeFocus, position=", pos);
            }
        }
    };

    /**
     * Called by the list once its items are ready; this is what hides the loading bar after a data
     * load. The list is shown and the content made focusable only while the panel is shown, which
     * undoes showLoading; the arrows are updated to the final count.
     */
    private EpisodelistReadyListener mEpisodeReadyListener = new EpisodelistReadyListener() {

        @Override
        public void onReady() {
            LogUtils.i("Detail-Init", "EPISODE onReady()");
            hideLoading();
            if (shown) {
                if (episodeListView.getVisibility() != View.VISIBLE) {
                    episodeListView.setVisibility(View.VISIBLE);
                    contentView.setFocusable(true);
                }
                updateArrowVisibility(episodeList.size());
            }
        }
    };

    /**
     * Replaces the list with the failure text; hideDataFailedLoading switches them back when valid
     * data arrives.
     */
    private void showLoadFailed() {
        failedText.setText(R.string.a_albumdetail_video_play_episode_list_failed);
        failedText.setVisibility(View.VISIBLE);
        episodeListView.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        episodeListView.setVisibility(View.GONE);
        // The content is not focusable while loading, so focus cannot land on a hidden list.
        contentView.setFocusable(false);
    }

    /**
     * Shows the arrows only when there are at least 10 episodes.
     */
    private void updateArrowVisibility(int size) {
        // The arrows show only for 10 or more episodes: 10 shows both, 9 hides both.
        if (size >= 10) {
            arrowLeft.setVisibility(View.VISIBLE);
            arrowRight.setVisibility(View.VISIBLE);
        } else {
            arrowLeft.setVisibility(View.GONE);
            arrowRight.setVisibility(View.GONE);
        }
    }

    private void setListMargins(int left, int top, int right, int bottom) {
        // The first block runs only when the list view exists, but the centering block below does
        // not check for null, so the view has to be built before this call.
        if (episodeListView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) episodeListView.getLayoutParams();
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            layoutParams.rightMargin = right;
            layoutParams.bottomMargin = bottom;
            episodeListView.setLayoutParams(layoutParams);
            if (LogUtils.mIsDebug) {
                LogUtils.w(logTag, "<<setMargins()");
            }
        }

        // When the config is not vertically centered, both the list's frame gravity and its own
        // gravity are set to CENTER_VERTICAL, the same rule createContentLayoutParams uses for the
        // content view.
        if (!viewConfig.isVerticalCentered()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) episodeListView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            episodeListView.setGravity(Gravity.CENTER_VERTICAL);
            episodeListView.setLayoutParams(layoutParams);
        }
    }

    private void layoutArrow(ImageView arrow, int top, int left, int right, int gravity) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Any gravity code other than 1 or 2 keeps FrameLayout's default gravity.
        if (1 == gravity) {
            layoutParams.gravity = Gravity.LEFT;
        } else if (2 == gravity) {
            layoutParams.gravity = Gravity.RIGHT;
        }

        layoutParams.setMargins(left, top, right, 0);
        arrow.setLayoutParams(layoutParams);
    }

    /**
     * Keeps the layout params of a cached content view if it has any; a freshly inflated view,
     * which has none, gets full width and a fixed 165dp height.
     */
    private FrameLayout.LayoutParams createContentLayoutParams() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dimen_165dp));
        }
        if (!viewConfig.isVerticalCentered()) {
            lp.gravity = Gravity.CENTER_VERTICAL;
        }
        return lp;
    }

    /**
     * Both the "unlock" and "lock" bitmaps are loaded against a weak reference, so the loader does
     * not keep the list view alive after the page is gone.
     */
    private void registerLockEvents() {
        DynamicBitmapLoader bitmapLoader = new DynamicBitmapLoader();
        bitmapLoader.loadEpisodeBitmap("unlock", new WeakReference<>(episodeListView));
        bitmapLoader.loadEpisodeBitmap("lock", new WeakReference<>(episodeListView));
    }

    /**
     * Linear search of contentData's episode albums that returns the first album whose tvQid
     * equals tvid, or null when contentData is null or nothing matches. tvid must not be null,
     * since equals is called on it.
     */
    private Album findAlbumByTvid(final String tvid) {
        if (contentData == null) {
            return null;
        }

        List<EpisodeEntity.EpisodeItem> videos = contentData.getEpisodeAlbums();
        for (EpisodeEntity.EpisodeItem video : videos) {
            if (tvid.equals(video.album.tvQid)) {

                if (LogUtils.mIsDebug) {
                    LogUtils.d(logTag, "getVideo tvid=" + tvid + ", clicked tvid=" + video.album);
                }

                return video.album;
            }
        }
        return null;
    }

    // Async handler
    private void handleDataRefreshed(EpisodeEntity data) {
        // Null or empty data is ignored here; setData sends those cases to the failure message
        // before they can get here.
        if (data == null || ListUtils.isEmpty(data.getEpisodeDataList())) {
            return;
        }

        contentData = data;
        episodeList = data.getEpisodeDataList();

        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, ">> handleDataRefreshed, new data size=", episodeList.size());
        }

        // Builds the views if they are missing and switches from the failure text back to the
        // list, even while hidden. The data reaches the list now only if the panel is shown;
        // otherwise show() pushes contentData later.
        hideDataFailedLoading();
        if (shown) {
            setEpisodeList(data);
        }
    }

    /**
     * A non-null album marks a pending selection change, so the next setEpisodeList call does a
     * full setDataSource and then clears the mark. A null album does nothing.
     */
    private void handleSelectionRefreshed(Album video) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, ">> handleSelectionRefreshed. ", video);
        }
        if (video != null) {
            selectionChanged = true;
            setEpisodeList(contentData);
        }
    }

    // Runs on UI thread
    private void hideDataFailedLoading() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, ">> hideDataFailedLoading...");
        }
        // Called for its side effect of building the views, so failedText and episodeListView are
        // not null below.
        getView();
        failedText.setVisibility(View.GONE);
        episodeListView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        // The bar is only touched while it is visible, so calling this more than once is harmless.
        if (loadingBar != null && loadingBar.getVisibility() == View.VISIBLE) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    public void cleanSelectedState()
    {
		// Needs the views to be built, since episodeListView is used without a null check.
		episodeListView.cleanSelectedState();
    }

    private String logTag;

    private void initContentView(Context context) {
        // The cache is taken from the loader, so a cached view is used by only one panel. With no
        // cached view the layout is inflated with no parent, which is why
        // createContentLayoutParams must give it params.
        View episodeCache = ButtonViewLoader.getInstance(((Activity) this.context).getApplicationContext()).takeEpisodeContent();
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "initContentView cache v :", episodeCache);
        }
        if (episodeCache == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.player_episode_content_common_detail, null);
        } else {
            contentView = episodeCache;
        }
        contentView.setLayoutParams(createContentLayoutParams());

        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "initContentView <= inflate: result=" + contentView);
        }

        failedText = (TextView) contentView.findViewById(R.id.txt_failed);
        // Every later view method depends on these lookups; the layout must contain the failure
        // text, list, both arrows and the loading bar.
        episodeListView = (EpisodeListView<EpisodeCompareData>) contentView.findViewById(R.id.view_episodelistview);
        episodeListView.setEpisodeOperator(new EpisodeOperator());
        arrowLeft = (ImageView) contentView.findViewById(R.id.detail_arrow_left);
        arrowLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Arrow clicks act like left and right key presses on the list: true for the left
                // arrow, false for the right.
                episodeListView.leftRightKey(true, true);
            }
        });

        arrowRight = (ImageView) contentView.findViewById(R.id.detail_arrow_right);
        arrowRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                episodeListView.leftRightKey(false, true);
            }
        });
        initLoadingBar();

    }

    @Override
    public void setData(EpisodeEntity episodeData) {
        if (episodeData == null || ListUtils.isEmpty(episodeData.getEpisodeDataList())) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, ">> setData, data is null ");
            }

            // Always posted, even on the main thread, so the failure view shows after the current
            // message finishes; message 3 builds the views first if needed.
            uiHandler.sendMessage(uiHandler.obtainMessage(3, null));
            return;
        }

        // On the main thread the data is handled at once; from other threads it is posted as
        // message 1 and handled in order with the other messages.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handleDataRefreshed(episodeData);
        } else {
            uiHandler.sendMessage(uiHandler.obtainMessage(1, episodeData));
        }
    }

    @Override
    public void setSelection(Album video) {
        // Same thread rule as setData: handled at once on the main looper, otherwise posted as
        // message 2.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handleSelectionRefreshed(video);
        } else {
            uiHandler.sendMessage(uiHandler.obtainMessage(2, video));
        }
    }

    @Override
    public int getHeight() {
        // A fixed height that does not depend on the episode count or the config.
        return ResourceUtil.getDimen(R.dimen.dimen_103dp);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public View getView() {
        // Builds the views only once; later calls return the same content view, whether it was
        // inflated or taken from the cache.
        if (null == contentView) {
            initViews();
        }
        return contentView;
    }

    /**
     * Get focusable view from ContentView implementations.
     * 
     * @return focusable view
     */
    @Override
    public View getFocusableView() {
        // Null until the views are built by getView or show.
        return episodeListView;
    }

    @Override
    public void hide(boolean animated) {
        if (!shown) {
            return;
        }
        // The cleanup hook runs only when the config is not vertically centered; the shown flag is
        // reset in either case.
        if (!viewConfig.isVerticalCentered()) {
            onHideCleanup();
        }
        shown = false; // 用于处理后台数据刷新时不应该刷新详情页episode列表
    }

    /**
     * Chooses the playing icons. When small window play is off, or GIF animation is disabled by
     * the project or not supported by the device, fixed frame resources are used. Otherwise the
     * episode playing resources are set only while the cached drawable fields are null.
     */
    private void initDrawables(ItemStyleParam.ParamBuilder builder) {
        long enterMs = System.currentTimeMillis();
        boolean disableGifAnim = Project.getInstance().getControl().disableGifAnimForDetailPage()
                || !FunctionModeTool.get().isSupportGif();
        boolean isSupportSmallWindowPayer = smallWindowPlay;

        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "mDisableGifAnim:", disableGifAnim, " isSupportSmallWindowPlay:", isSupportSmallWindowPayer);
        }

        if (!isSupportSmallWindowPayer || disableGifAnim) {
            builder.setPlayingIconDrawableId(R.drawable.share_detail_gif_playing_selected_6);
            builder.setPlayingIconFocusDrawableId(R.drawable.share_detail_gif_playing_6);
        } else {
            if (playingIconDrawable == null) {
                builder.setPlayingIconDrawableId(R.drawable.share_episode_playing_selected);
            }
            if (playingIconFocusDrawable == null) {
                builder.setPlayingIconFocusDrawableId(R.drawable.share_episode_playing_normal);
            }
        }

        // Elapsed wall-clock time in milliseconds, used only for the debug log.
        long enterMsUsed = (System.currentTimeMillis() - enterMs);
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "initDrawable used :" + enterMsUsed);
        }

    }

    /**
     * Clears both the list's focus and the saved clicked view, so hasFocusedView turns false and
     * restoreFocus does nothing.
     */
    public void clearFocusedView() {
    	episodeListView.clearFocus();
    	lastClickedView = null;
    }
    
    public boolean hasFocusedView() {
    	return lastClickedView != null;
    }
    
    /**
     * Gives focus back to the item clicked last, once: the reference is cleared after the request,
     * so a second call does nothing.
     */
    public void restoreFocus() {
    	if (lastClickedView != null) {
    		lastClickedView.requestFocus();
    		lastClickedView = null;
    	}
    }

    @Override
    public EpisodeEntity getContentData() {
        return contentData;
    }

    private void onHideCleanup() {
    }

    @Override
    public void setItemListener(ContentPanel.ItemListener<Album> itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Does nothing if already shown. Otherwise it builds the views if needed, makes them visible
     * and pushes the stored contentData into the list, which returns early when there is no data
     * yet. shown is set to true only after that push.
     */
    @Override
    public void show() {
        if (this.shown) {
            return;
        }
        if (null == contentView) {
            initViews();
        }
        if (contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
        }
        setEpisodeList(contentData);
        this.shown = true;
    }
}
