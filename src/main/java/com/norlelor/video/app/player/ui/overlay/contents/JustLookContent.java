/*
 * Shows a horizontal row of star segment choices for the current video. A fixed full-video entry
 * sits at position 0, followed by one entry per star point, so list index i appears at row
 * position i + 1. The view is inflated lazily by getView, getFocusableView or show, which styles
 * it and binds models from the list given to setData. Focus and check events from the row are
 * mapped back to star points and forwarded to the item listener. Show focuses the current star and
 * loads circular star images for each entry.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawableFactory;
import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.app.player.ui.overlay.contents.ContentView2.ItemListener;
import com.norlelor.video.lib.framework.core.cache.DynamicCache;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.DefaultDrawableClearListener;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.widget.JustLookModel;
import com.norlelor.video.widget.MyHorizontalScrollView;
import com.norlelor.video.widget.MyJustLookGroupView;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JustLookContent implements WaterFallContentView<List<IStarValuePoint>, IStarValuePoint> {
    private WaterFallItemMode itemMode;
    private ItemListener<IStarValuePoint> listener;
    protected IVideo mCurrentVideo;
    private MyJustLookGroupView mGroupView;
    private ProgressBarGlobal mLoadingBar;
    private View mView;
    private List<IStarValuePoint> starList;
    protected int mTextColor;
    protected int mSelectedTextColor;
    protected int mFocusedTextColor;
    private String mTitle;
    private Context mContext;
    private final PlayerParams mPlayerParams;

    /**
     * Row position the user last checked, applied as the row's selection at the start of each
     * bind. It stays -1 until a check happens.
     */
    int selectedIndex = -1;
    /**
     * Cap on star images per entry, used both for the model image count and for how many images
     * show requests.
     */
    private int maxImageCount = 3;

    private final String tag;

    /**
     * Only stores the arguments and resolves text colors; no view is built here.
     */
    public JustLookContent(Context context, PlayerParams playerParams, String title, IVideo currentVideo, int contentType) {
        ImageProviderApi.getImageProvider();
        tag = "Player/Ui/JustLookContent@" + Integer.toHexString(hashCode());
        mTitle = title;
        mContext = context;
        mPlayerParams = playerParams;
        // fails early when the context is not a pingback context
        IPingbackContext pingbackContext = (IPingbackContext) mContext;
        mCurrentVideo = currentVideo;
        mTextColor = ResourceUtil.getColor(R.color.menu_content_text_unselect);
        mSelectedTextColor = ResourceUtil.getColor(R.color.local_common_select_text_color);
        mFocusedTextColor = ResourceUtil.getColor(R.color.player_ui_text_color_focused);
    }

    /**
     * Builds the view once. The loading bar stays visible until bindModels finds a non-empty,
     * well-formed star list.
     */
    private void initContentView() {
        LogUtils.d(tag, "initContentView => inflate");
        mView = LayoutInflater.from(mContext).inflate(R.layout.player_tabpanel_justlook, null);
        LogUtils.d(tag, "initContentView <= inflate: result=", mView);
        mGroupView = (MyJustLookGroupView) mView.findViewById(R.id.group_justlook);
        mLoadingBar = (ProgressBarGlobal) mView.findViewById(R.id.txt_loading);
        mLoadingBar.init(1);
        applyViewStyle(mGroupView);
        bindModels(mGroupView);
    }

    @Override
    public void setItemListener(ItemListener<IStarValuePoint> listener) {
        this.listener = listener;
    }

    @Override
    public WaterFallItemMode getWaterFallItem() {
        // The same mode object is reused and refreshed on every call. Calling getView here
        // inflates the content if needed.
        if (itemMode == null) {
            itemMode = new WaterFallItemMode();
        }
        itemMode.titleString = getTitle();
        itemMode.contentView = getView();
        itemMode.enableEdgeShakeAnimation = true;
        int height = getContentHeight();
        // getContentHeight returns a resource dimension, so the smaller fallback is used only when
        // that dimension resolves to 0.
        if (height != 0) {
            LogUtils.d(tag, itemMode.titleString, " height == ", height);
            itemMode.contentHeight = height;
        } else {
            LogUtils.e(tag, itemMode.titleString, "contentHeight default");
            itemMode.contentHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_220dp);
        }
        // Title icon sizes and drawables are set only when the cached flag is on. Otherwise the
        // mode keeps whatever earlier calls set.
        if (DynamicCache.get().getBoolean("logo_status_enable_menu", false)) {
            itemMode.selectTitleIvWidth = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_30dp);
            itemMode.selectTitleIvHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_30dp);
            itemMode.defaultTitleIvWidth = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_22dp);
            itemMode.defaultTitleIvHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_22dp);
            itemMode.selectIvTitleDrawable = ResourceUtil.getDrawable(R.drawable.waterfall_select_title);
            itemMode.defaultIvTitleDrawable = ResourceUtil.getDrawable(R.drawable.waterfall_default_title);
        }
        return itemMode;
    }

    @Override
    public ItemListener<IStarValuePoint> getItemListener() {
        return listener;
    }

    @Override
    public View getFocusableView() {
        // Inflates on demand, so callers can ask for the focus target before the view was ever
        // requested.
        if (mGroupView == null) {
            initContentView();
        }
        return mGroupView;
    }

    @Override
    public View getView() {
        if (mView == null) {
            initContentView();
        }
        return mView;
    }

    @Override
    public void setExtras(Map<String, String> extras) {
    }

    /**
     * Entry for row position 0. It has no images and shows a fixed label instead of star names.
     */
    public JustLookModel createFullModel() {
        JustLookModel fullModel = new JustLookModel();
        fullModel.imageCount = 0;
        fullModel.noJustlook = "观看完整视频";
        return fullModel;
    }

    /**
     * Returns a row position, not a list index: a match at list index i gives i + 1, because
     * position 0 is the full-video entry. For example, if the current star id equals the id of
     * starList.get(1), the result is 2. A missing current star, an empty id or no match all give
     * 0, which selects the full-video entry. The list is only read when the current star has a
     * non-empty id.
     */
    public int findSelectedPosition(List<IStarValuePoint> starList) {
        if (mCurrentVideo == null || mCurrentVideo.getCurrentStar() == null) {
            return 0;
        } else {
            IStarValuePoint selectStarInfo = mCurrentVideo.getCurrentStar();

            if (StringUtils.isEmpty(selectStarInfo.getID())) {
                return 0;
            }

            for (int i = 0; i < starList.size(); i++) {
                if (selectStarInfo.getID().equals(starList.get(i).getID())) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    public int getContentHeight() {
        return ResourceUtil.getDimen(R.dimen.dimen_130dp);
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setData(List<IStarValuePoint> dta) {
        // Only the logging differs between empty and non-empty input. The list is stored either
        // way, including null.
        if (ListUtils.isEmpty(dta)) {
            LogUtils.d(tag, "setData dta = null");
        } else {
            LogUtils.d(tag, "setData dta = ", dta.toString());
        }
        starList = dta;
        // Rebinds only when the view exists and the row is not on screen. While it is shown, the
        // new list is only stored, and the next show uses it for image loading.
        if (mView == null || mGroupView == null || mGroupView.isShown() == true) {

        } else {
            bindModels(mGroupView);
        }
    }

    /**
     * Applies fixed sizes, colors and drawables to the row. Text size comes from the player
     * params, and zooming follows BaseContent.openAnimation.
     */
    public void applyViewStyle(MyJustLookGroupView groupView) {
        groupView.setTextSize(mPlayerParams.getTextSize());
        groupView.setTextColors(mTextColor, mSelectedTextColor, mFocusedTextColor,
                ResourceUtil.getColor(R.color.player_ui_rg_text_color_disabled));
        groupView.setSubTitleColor(Color.parseColor("#B2B2B2"));
        groupView.setItemBackground(R.drawable.player_content_btn_bg);
        groupView.setDimens(new int[]{ResourceUtil.getDimen(R.dimen.dimen_232dp),
                ResourceUtil.getDimen(R.dimen.dimen_130dp)});
        groupView.setZoomEnabled(BaseContent.openAnimation);
        groupView.setContentSpacing(ResourceUtil.getDimen(R.dimen.dimen_16dp));
        groupView.setAnimRatio(1.1f);
        groupView.setAnimDuration(300);
        groupView.setCenterIndex(2);
        groupView.setKeepFocus(true);
        groupView.setDefaultDrawableID(R.drawable.player_justlook_defalut);
        groupView.setDefaultCircleImageID(R.drawable.player_justlook_circledefalut);
        groupView.setFocusCircleImageID(R.drawable.player_justlook_circlefocus);
        groupView.setSelectCircleImageID(R.drawable.player_justlook_circleselected);
        groupView.setImageWidth((int) mContext.getResources().getDimension(R.dimen.dimen_47dp));
        groupView.setImageHeight((int) mContext.getResources().getDimension(R.dimen.dimen_47dp));
        groupView.setImageDivider((int) mContext.getResources().getDimension(R.dimen.dimen_39dp));
        groupView.setTextImageDivier((int) mContext.getResources().getDimension(R.dimen.dimen_0dp));
        groupView.setContentImageBottom((int) mContext.getResources().getDimension(R.dimen.dimen_16dp));
        groupView.setContentNameSize((int) mContext.getResources().getDimension(R.dimen.dimen_19dp));
        groupView.setContentNameBottom((int) mContext.getResources().getDimension(R.dimen.dimen_13dp));
        groupView.setContentDetailSize((int) mContext.getResources().getDimension(R.dimen.dimen_15dp));
        groupView.setContentDetailBottom((int) mContext.getResources().getDimension(R.dimen.dimen_5dp));
        groupView.setContentTextSize((int) mContext.getResources().getDimension(R.dimen.dimen_19dp));
        groupView.setImagePadding((int) mContext.getResources().getDimension(R.dimen.dimen_8dp));
        groupView.setMarqueStarNum(10);
    }

    /**
     * Builds the models in row order, hands them to the row with the selected position, and
     * installs the listener that maps row positions back to star points.
     */
    public void bindModels(MyJustLookGroupView groupView) {
        // An empty or null list leaves the row untouched and the loading bar visible.
        if (ListUtils.isEmpty(starList)) {
            return;
        }

        // The previously checked position is applied first. setModelSource below also passes the
        // position of the current star.
        groupView.setSelection(selectedIndex);
        ArrayList<JustLookModel> justLookModelList = new ArrayList<>();

        JustLookModel fullModel = createFullModel();
        justLookModelList.add(fullModel);

        for (int i = 0; i < starList.size(); i++) {
            List<IStarValuePoint.SvpStarInfo> starInfoList = starList.get(i).getSvpStarInfoList();
            // Any star point with no star info, or whose first star has an empty name, aborts the
            // whole bind. In that case no models are set and the loading bar stays up.
            if (ListUtils.isEmpty(starList.get(i).getSvpStarInfoList())) {
                LogUtils.e(tag, "SvpStarInfoList is isEmpty");
                return;
            }

            int size = starInfoList.size();
            if (size <= 0) {
                LogUtils.e(tag, "SvpStarInfoList.size <= 0");
                return;
            }

            if (StringUtils.isEmpty(starInfoList.get(0).mName)) {
                LogUtils.e(tag, "SvpStarInfoList index 0 mName is empty");
                return;
            }

            JustLookModel justLookModel = new JustLookModel();
            justLookModel.imageCount = size;

            // The image count is capped while the name still joins all stars. With five stars,
            // imageCount is 3 and starName holds five names joined by '&'.
            if (size > maxImageCount) {
                justLookModel.imageCount = maxImageCount;
            }
            long starTime = 0;
            for (int ii = 0; ii < size; ii++) {
                IStarValuePoint.SvpStarInfo starInfo = starInfoList.get(ii);

                if (StringUtils.isEmpty(justLookModel.starName)) {
                    justLookModel.starName = starInfo.mName;
                } else {
                    justLookModel.starName = justLookModel.starName + "&" + starInfo.mName;
                }
            }

            // A fixed suffix is appended after the joined names.
            justLookModel.starName = justLookModel.starName + " 片段";

            List<IStarValuePoint.SvpStarLine> starLineList = starList.get(i).getSvpStarLineList();
            for (IStarValuePoint.SvpStarLine starLine : starLineList) {
                starTime += starLine.mEndPosition - starLine.mStartPosition;
            }

            justLookModel.txTime = "本集共" + StringUtils.stringForTime((int) starTime);
            justLookModelList.add(justLookModel);

        }

        // These calls use the fields rather than the parameter, so binding needs the inflated
        // view.
        mLoadingBar.setVisibility(View.GONE);
        mGroupView.setVisibility(View.VISIBLE);

        int selectPosition = findSelectedPosition(starList);
        LogUtils.d(tag, "findDefaultSelection: selectPosition=" + selectPosition);
        groupView.setModelSource(justLookModelList, selectPosition);
        groupView.setOnCheckedChangedListener(new MyHorizontalScrollView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int position) {
                LogUtils.d(tag, "onCheckedChanged(screen): index=" + position);
                // Row position 0 maps to null data, and any other position p maps to
                // starList.get(p - 1). The listener must be set before the row reports events.
                if (position == 0) {
                    listener.onItemFocused(null, position, false);
                } else {
                    listener.onItemFocused(starList.get(position - 1),
                            position, false);
                }
            }

            @Override
            public void onItemChecked(int currentIndex) {
                LogUtils.d(tag, "onItemChecked(screen): " + currentIndex);

                // Uses the same mapping as focus. Only a star entry click calls
                // PlayerSettingConfig.setJustLookNew(false), and the checked position is
                // remembered for the next bind.
                if (currentIndex == 0) {
                    listener.onItemClick(null, currentIndex);
                } else {
                    listener.onItemClick(starList.get(currentIndex - 1), currentIndex);
                    PlayerSettingConfig.setJustLookNew(false);
                }
                selectedIndex = currentIndex;
            }
        });
        // Left and right focus both point to the row itself, so horizontal key presses do not move
        // focus out of it.
        groupView.setNextFocusLeftId(groupView.getId());
        groupView.setNextFocusRightId(groupView.getId());
    }

    @Override
    public void setSelection(IStarValuePoint selection) {

        // The argument is ignored; the position is recomputed from the current video's star.
        // Nothing happens before the view is built.
        if (mGroupView != null) {
            int selectPosition = findSelectedPosition(starList);
            mGroupView.setSelection(selectPosition);
        }
    }

    @Override
    public void show() {
        if (mView == null) {
            initContentView();
        }

        // Focus and image loading happen only when the row is actually on screen. An inflated but
        // hidden row returns here.
        if (mGroupView == null || mGroupView.isShown() == false) {
            return;
        }

        // A null list focuses the full-video entry.
        int selectPosition = starList == null ? 0 : findSelectedPosition(starList);
        LogUtils.d(tag, "show selectPosition=", selectPosition);
        mGroupView.requestFocusOnChild(selectPosition);

        if (starList != null) {
            for (int contentPosition = 0; contentPosition < starList.size();
                 contentPosition++) {
                // Requests at most maxImageCount images per entry. Each star point must have a
                // non-null star info list here.
                int size = starList.get(contentPosition).getSvpStarInfoList().size();
                if (size > maxImageCount) {
                    size = maxImageCount;
                }

                for (int imageIndex = 0; imageIndex < size; imageIndex++) {
                    String url = starList.get(contentPosition).getSvpStarInfoList().get(imageIndex).mImageUrl;
                    url = PicSizeUtils.getStarUrlWithSize(url);
                    ImageRequest req = new ImageRequest(url);
                    req.setScaleType(ImageRequest.ScaleType.CENTER_CROP);
                    req.setTargetWidth((int) mContext.getResources().getDimension(R.dimen.dimen_47dp));
                    req.setTargetHeight((int) mContext.getResources().getDimension(R.dimen.dimen_47dp));
                    req.setDecodeConfig(Bitmap.Config.ARGB_8888);
                    // Image positions in the row are offset by one to skip the full-video entry,
                    // so list index 0 updates row position 1.
                    final int contentPos = contentPosition + 1;
                    final int imagePosition = imageIndex;
                    ImageProviderApi.getImageProvider().loadImage(req, mGroupView, new IImageCallbackV2() {
                        @Override
                        public void onFailure(ImageRequest imageRequest, Exception e) {
                            LogUtils.d(tag, "updateImageView onFailure", e);
                        }

                        @Override
                        public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                            LogUtils.d(tag, "updateImageView onSuccess url =", imageRequest.getUrl(),
                                    " contentPos=", contentPos,
                                    " imagePosition", imagePosition,
                                    " bitmap=", bitmap);
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory
                                    .create(mGroupView.getResources(), bitmap);
                            // Each loaded bitmap is shown as a circular drawable in its entry's
                            // image slot.
                            roundedBitmapDrawable.setCircular(true);
                            mGroupView.updateImage(roundedBitmapDrawable, contentPos, imagePosition,
                                    DefaultDrawableClearListener.getInstance());

                        }
                    });
                }
            }
        }

    }

    /**
     * Nothing is released on hide, so the view and loaded images stay for the next show.
     */
    @Override
    public void hide(boolean isBackToContentMenu) {
        //no release resource.
    }

    /**
     * The stored list is not returned; this always gives null.
     */
    @Override
    public List<IStarValuePoint> getContentData() {
        return null;
    }
}
