/*
 * Adapts a list of ComSettingDataModel entries into BlocksView rows. getItemViewType maps each
 * entry's id, and for bit-stream rows its data type, to a view-type code. onCreateViewHolder
 * builds the matching view, and onBindViewHolder routes by id to one of four bind methods.
 * contentType is fixed in the constructor and switches between compact seek-bar menu views and
 * regular rows sized from PlayerParams. Just-look rows load star images asynchronously, and the
 * holder position written on each bind lets late image results be dropped.
 */
package com.norlelor.video.app.player.ui.overlay.contents.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawableFactory;
import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.video.app.player.ui.overlay.contents.BitStreamData;
import com.norlelor.video.app.player.ui.overlay.contents.CommonSettingContent;
import com.norlelor.video.app.player.ui.widget.views.BitStreamItemView;
import com.norlelor.video.app.player.ui.widget.views.PlayNextItemView;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.DefaultDrawableClearListener;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.widget.JustLookView;
import com.norlelor.video.widget.episode.MenuItemView;
import com.sccngitv.rzd.R;

import java.util.concurrent.CopyOnWriteArrayList;

public class CommonSettingAdapter extends BlocksView.Adapter <CommonSettingAdapter.ItemViewHolder>{
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Public and filled by the caller. Copy-on-write means each get reads a consistent array even
     * while another thread changes the list, at the cost of copying the array on every write.
     */
    public CopyOnWriteArrayList<ComSettingDataModel> items = new CopyOnWriteArrayList<>();
    float mIconPaddingLeftForJustlook = ResourceUtil.getDimen(R.dimen.dimen_16dp);
    private final String tag = "Player/Ui/CommonSettingAdapter@" + Integer.toHexString(hashCode());
    private CommonSettingContent.ContentType contentType;
    private Context context;
    private IVideo video;

    /**
     * Supplies the text size and the item width and height used outside seek-bar mode.
     */
    private PlayerParams styleProvider;

    public CommonSettingAdapter(Context context, CommonSettingContent.ContentType contentType,PlayerParams styleProvider) {
        this.context = context;
        this.contentType = contentType;
        this.styleProvider = styleProvider;
    }

    /**
     * Returns early unless the view is a BitStreamItemView. If an id 34 entry has a null
     * mBitStreamData, getItemViewType yields 100, the holder is a plain menu view, and this check
     * returns before mBitStreamData is read.
     */
    private void bindBitStreamItem(CommonSettingAdapter.ItemViewHolder viewHolder, ComSettingDataModel dataModel) {
        if(!(viewHolder.itemView instanceof BitStreamItemView)){
            return;
        }
        BitStreamItemView itemView = (BitStreamItemView) viewHolder.itemView;
        itemView.setVisibility(View.VISIBLE);

        itemView.setText(dataModel.mBitStreamData.frontName);

        itemView.setTags(dataModel.mBitStreamData.tags, ResourceUtil.getDimen(R.dimen.dimen_6dp), ResourceUtil.getDimen(R.dimen.dimen_16dp));

        itemView.setSelected(dataModel.isSelected);

        // 设置角标
        switch (dataModel.mBitStreamData.cornerType) {
            case NEW:
                Bitmap rateIcon = ResourceUtil.getBitmap(R.drawable.rate_icon);
                itemView.setCornerBitmap(rateIcon);
                break;
            case LOGIN:
                Bitmap loginIcon = ResourceUtil.getBitmap(R.drawable.player_login_icon);
                itemView.setCornerBitmap(loginIcon);
                break;
            case VIP:
                Bitmap vipIcon = ResourceUtil.getBitmap(R.drawable.player_vip_icon);
                itemView.setCornerBitmap(vipIcon);
                break;
            case DIAMOND:
                Bitmap diamondIcon = ResourceUtil.getBitmap(R.drawable.player_diamond_icon);
                itemView.setCornerBitmap(diamondIcon);
                break;
            default:
                itemView.setCornerBitmap(null);
                break;
        }
    }

    /**
     * The selected branch reads currentValuePoint's star list directly, so a selected just-look
     * entry needs a non-null currentValuePoint. Only loadStarImages checks it for null.
     */
    private void bindJustLook(CommonSettingAdapter.ItemViewHolder holder, final ComSettingDataModel comSettingDataModel,
            final int i) {
        ViewGroup viewGroup = (ViewGroup) holder.itemView;
        holder.iconView.setVisibility(View.INVISIBLE);
        // Clears images from an earlier binding of a recycled holder before new slots are sized.
        holder.justLookView.clearImageView();
        if (!comSettingDataModel.isSelected) {
            holder.justLookView.setTextString("只看TA");
            holder.justLookView.setTextColor(ResourceUtil.getColor(R.color.menu_content_text_unselect));
            holder.justLookView.setImagesCount(0);
        } else {
            LogUtils.d(tag, "initJustLook comSettingDataModel.currentValuePoint.getSvpStarInfoList().size()=", Integer.valueOf(comSettingDataModel.currentValuePoint.getSvpStarInfoList().size()));
            holder.justLookView.setTextString("只看");

            // Focus is read only when the row is bound, so the focused colours appear only if the
            // row is bound while it holds focus.
            if(holder.itemView.hasFocus()) {
                holder.justLookView.setTextColor(ResourceUtil.getColor(R.color.color_F8F8F8));
                holder.justLookView.setCircleDrawableId(R.drawable.player_justlook_circlefocus);
            } else {
                holder.justLookView.setTextColor(ResourceUtil.getColor(R.color.local_common_select_text_color));
                holder.justLookView.setCircleDrawableId(R.drawable.player_justlook_circleselected);
            }

            // There is one image slot per star. loadStarImages then fills slots 0 to n-1 by index.
            holder.justLookView.setImagesCount(comSettingDataModel.currentValuePoint.getSvpStarInfoList().size());
        }

        holder.justLookView.initView();

        if (!comSettingDataModel.isSelected) {
            holder.justLookView.setSelectedIcon(comSettingDataModel.unCheckDrawable);
        } else {
            holder.justLookView.setSelectedIcon(comSettingDataModel.checkDrawable);
        }

        // Set before the image requests start, so their callbacks compare against this binding.
        // onBindViewHolder writes the same value again afterwards.
        holder.position = i;
        loadStarImages(holder, i, comSettingDataModel.currentValuePoint);
    }

    /**
     * Returns early unless the view is a MenuItemView. Drawables sent to the view are sized to the
     * dimen_22dp square.
     */
    private void bindMenuItem(CommonSettingAdapter.ItemViewHolder viewHolder, ComSettingDataModel dataModel) {
        if(!(viewHolder.itemView instanceof MenuItemView)){
            return;
        }
        MenuItemView itemView = (MenuItemView) viewHolder.itemView;
        itemView.setVisibility(View.VISIBLE);

        // Text colour priority for a selected row: focus (ignored in seek-bar mode), then a
        // DIAMOND corner, then the default selected colour. For example, a focused, selected
        // DIAMOND row in seek-bar mode skips the focus branch and gets the diamond colour.
        if (dataModel.isSelected) {

            itemView.setSelectDrawable(dataModel.checkDrawable, ResourceUtil.getDimen(R.dimen.dimen_22dp), ResourceUtil.getDimen(R.dimen.dimen_22dp));
            itemView.setIconDrawable(dataModel.iconSelectDrawable, ResourceUtil.getDimen(R.dimen.dimen_22dp), ResourceUtil.getDimen(R.dimen.dimen_22dp));
            if (itemView.hasFocus() && contentType != CommonSettingContent.ContentType.COMSETTING_INSEEKBAR) {
                itemView.setTextColor(ResourceUtil.getColor(R.color.player_ui_text_color_focused));
            } else if(dataModel.cornerType == ComSettingDataModel.CornerType.DIAMOND) {
                itemView.setTextColor(ResourceUtil.getColor(R.color.item_vip_focus_color));
            }else {
                itemView.setTextColor(ResourceUtil.getColor(R.color.local_common_select_text_color));
            }
        } else {
          itemView.setSelectDrawable(dataModel.unCheckDrawable, ResourceUtil.getDimen(R.dimen.dimen_22dp), ResourceUtil.getDimen(R.dimen.dimen_22dp));
          itemView.setIconDrawable(dataModel.iconDrawable, ResourceUtil.getDimen(R.dimen.dimen_22dp), ResourceUtil.getDimen(R.dimen.dimen_22dp));
          itemView.setTextColor(ResourceUtil.getColor(R.color.menu_content_text_unselect));
        }

        // 设置角标
        int cornerWidth = 0, cornerHeight = 0;
        // NEW reserves a dimen_16dp square but clears both badge images, so it keeps badge space
        // with no picture.
        switch (dataModel.cornerType) {
            case NEW:
                cornerWidth = ResourceUtil.getDimen(R.dimen.dimen_16dp);
                cornerHeight = ResourceUtil.getDimen(R.dimen.dimen_16dp);

                itemView.setTopRightCornerImage(null);
                itemView.setRightIconDrawable(null, cornerWidth, cornerHeight);

                break;
            case LOGIN:
                cornerWidth = ResourceUtil.getDimen(R.dimen.dimen_29dp);
                cornerHeight = ResourceUtil.getDimen(R.dimen.dimen_16dp);
                // In seek-bar mode the badge is set as a right-hand icon drawable. Otherwise it is
                // a top-right bitmap, and DIAMOND uses a separate seek-bar drawable.
                if (contentType == CommonSettingContent.ContentType.COMSETTING_INSEEKBAR) {
                    itemView.setRightIconDrawable(ResourceUtil.getDrawable(R.drawable.player_login_icon), cornerWidth, cornerHeight);
                } else {
                    itemView.setTopRightCornerImage(ResourceUtil.getBitmap(R.drawable.player_login_icon));
                }
                break;
            case VIP:
                cornerWidth = ResourceUtil.getDimen(R.dimen.dimen_29dp);
                cornerHeight = ResourceUtil.getDimen(R.dimen.dimen_16dp);
                if (contentType == CommonSettingContent.ContentType.COMSETTING_INSEEKBAR) {
                    itemView.setRightIconDrawable(ResourceUtil.getDrawable(R.drawable.player_vip_icon), cornerWidth, cornerHeight);
                } else {
                    itemView.setTopRightCornerImage(ResourceUtil.getBitmap(R.drawable.player_vip_icon));
                }
                break;
            case DIAMOND:
                cornerWidth = ResourceUtil.getDimen(R.dimen.dimen_29dp);
                cornerHeight = ResourceUtil.getDimen(R.dimen.dimen_16dp);
                if (contentType == CommonSettingContent.ContentType.COMSETTING_INSEEKBAR) {
                    itemView.setRightIconDrawable(ResourceUtil.getDrawable(R.drawable.player_diamond_seekbar_icon), cornerWidth, cornerHeight);
                } else {
                    itemView.setTopRightCornerImage(ResourceUtil.getBitmap(R.drawable.player_diamond_icon));
                }
                break;
            default:
                itemView.setTopRightCornerImage(null);
                itemView.setRightIconDrawable(null, cornerWidth, cornerHeight);
                break;
        }
        itemView.setText(dataModel.name);
        itemView.setTopRightWidth(cornerWidth);
        itemView.setTopRightHeight(cornerHeight);

        if (contentType == CommonSettingContent.ContentType.COMSETTING_INSEEKBAR) {
            // The right padding shrinks by the badge width, so padding plus badge stays
            // dimen_46dp. VIP gives dimen_46dp minus dimen_29dp, and no badge gives dimen_46dp.
            itemView.setPadding(0, 0, ResourceUtil.getDimen(R.dimen.dimen_46dp) - cornerWidth, 0);
        }

        if (contentType == CommonSettingContent.ContentType.COMSETTING_INSEEKBAR) {
            // Clipping is turned off on both the padding and the children so content past the
            // padded area is drawn.
            itemView.setClipToPadding(false);
            itemView.setClipChildren(false);
            itemView.setCornerOutside(true);
        }

    }

    /**
     * The subtitle is the album name, replaced by the short name when that is non-empty, and ""
     * when no video is set. For example, album "A" with an empty short name shows "A".
     */
    private void bindPlayNextItem(CommonSettingAdapter.ItemViewHolder viewHolder, ComSettingDataModel dataModel) {
        if(!(viewHolder.itemView instanceof PlayNextItemView)){
            return;
        }

        String name = "";
        if (video != null) {
            name = video.getAlbumName();

            String shortName = video.getShortName();
            if(!StringUtils.isEmpty(shortName)){
                name = shortName;
            }
        }

        PlayNextItemView itemView = (PlayNextItemView) viewHolder.itemView;
        itemView.setVisibility(View.VISIBLE);

        itemView.setText(dataModel.name);

        itemView.setSubText(name, ResourceUtil.getDimen(R.dimen.dimen_16dp));

        itemView.setSelected(dataModel.isSelected);
    }

    /**
     * Seek-bar mode falls back to a menu view. Otherwise view type 103 maps to item type 2, 102 to
     * 1, and 104 to 0.
     */
    private CommonSettingAdapter.ItemViewHolder createBitStreamHolder(int viewType) {
        if (contentType == CommonSettingContent.ContentType.COMSETTING_INSEEKBAR) {
            return createMenuHolder();
        }

        BitStreamItemView view = new BitStreamItemView(context);
        if(viewType == 103){
            view.setItemType(2);
        }else if(viewType == 102){
            view.setItemType(1);
        }else{
            view.setItemType(0);
        }

        // Text size and minimum size come from styleProvider. The height is fixed to the item
        // height while the width wraps its content.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleProvider.getTextSize());
        view.setMinViewSize(styleProvider.getItemWidth(), styleProvider.getItemHeight());

        view.setFocusable(true);
        view.setFocusableInTouchMode(false);

        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new BlocksView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, styleProvider.getItemHeight()));

        return new CommonSettingAdapter.ItemViewHolder(view);
    }

    /**
     * Builds the same compact row as the seek-bar branch of onCreateViewHolder: a transparent
     * background and a height equal to the sum of dimen_54dp and dimen_16dp.
     */
    private CommonSettingAdapter.ItemViewHolder createMenuHolder() {
        MenuItemView view = new MenuItemView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_20dp));
        view.setTextViewMargin(0, ResourceUtil.getDimen(R.dimen.dimen_16dp), 0, 0);

        view.setFocusable(true);
        view.setFocusableInTouchMode(false);
        view.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));

        BlocksView.LayoutParams blocksViewItemLayoutParams = new BlocksView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ResourceUtil.getDimen(R.dimen.dimen_54dp) + ResourceUtil.getDimen(R.dimen.dimen_16dp));
        view.setLayoutParams(blocksViewItemLayoutParams);

        return new CommonSettingAdapter.ItemViewHolder(view);
    }

    /**
     * The chosen layout must contain rl_lookat, iv_lookat and justlookview, because their results
     * are cast and used without null checks.
     */
    private CommonSettingAdapter.ItemViewHolder createJustLookHolder(ViewGroup viewGroup) {
        int resId = R.layout.player_com_justlookbtn;
        if(contentType == CommonSettingContent.ContentType.COMSETTING_INSEEKBAR){
            resId = R.layout.player_seek_justlookbtn;
        }

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(resId, viewGroup, false);

        RelativeLayout relativeLayout = (RelativeLayout)itemView.findViewById(R.id.rl_lookat);
        View iconView = itemView.findViewById(R.id.iv_lookat);
        JustLookView justLookView = (JustLookView) itemView.findViewById(R.id.justlookview);

        BlocksView.LayoutParams blocksViewItemLayoutParams;
        // Seek-bar rows are dimen_70dp high with a content-sized width. Other rows take the exact
        // width and height from styleProvider and the button background.
        if(contentType == CommonSettingContent.ContentType.COMSETTING_INSEEKBAR){
            blocksViewItemLayoutParams = new BlocksView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ResourceUtil.getDimen(R.dimen.dimen_70dp));
            justLookView.setTextSize((int) context.getResources().getDimension(R.dimen.dimen_20dp));
            relativeLayout.setFocusable(false);
        }else {
            blocksViewItemLayoutParams = new BlocksView.LayoutParams(
                    styleProvider.getItemWidth(), styleProvider.getItemHeight());
            justLookView.setTextSize(styleProvider.getTextSize());
            relativeLayout.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.player_content_btn_bg));
        }

        itemView.setLayoutParams(blocksViewItemLayoutParams);

        // Each dimension is a float pixel value truncated to int by the cast.
        justLookView.setImagePadding((int) context.getResources().getDimension(R.dimen.dimen_2dp));

        CommonSettingAdapter.ItemViewHolder itemViewHolder = new CommonSettingAdapter.ItemViewHolder(itemView);

        justLookView.setVisibility(View.VISIBLE);
        justLookView.setImageWidth((int) context.getResources().getDimension(R.dimen.dimen_39dp));
        justLookView.setImageHeight((int) context.getResources().getDimension(R.dimen.dimen_39dp));
        justLookView.setImageDivide((int) context.getResources().getDimension(R.dimen.dimen_29dp));
        justLookView.setBgDrawableId(R.drawable.player_justlook_defalut);
        justLookView.setTextImageDivider((int) context.getResources().getDimension(R.dimen.dimen_8dp));

        // Only just-look holders carry these two views; other holders leave them null.
        // bindJustLook still gets a valid holder because view type 101 and id 20 always coincide.
        itemViewHolder.justLookView = justLookView;
        itemViewHolder.iconView = iconView;

        return itemViewHolder;
    }

    private CommonSettingAdapter.ItemViewHolder createPlayNextHolder() {
        if(contentType == CommonSettingContent.ContentType.COMSETTING_INSEEKBAR){
            return createMenuHolder();
        }

        PlayNextItemView view = new PlayNextItemView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleProvider.getTextSize());
        view.setMinViewSize(styleProvider.getItemWidth(), styleProvider.getItemHeight());

        view.setFocusable(true);
        view.setFocusableInTouchMode(false);

        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new BlocksView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, styleProvider.getItemHeight()));

        return new CommonSettingAdapter.ItemViewHolder(view);
    }

    @Override
    public int getCount() {
        // Each call reads the current list size, so changes to items show up on the next count
        // query.
        return this.items.size();
    }

    // view types: 100 menu item, 101 just look, 102 VIP / 103 diamond / 104 other bit stream, 105 play next
    @Override
    public int getItemViewType(int i) {
        // Starts at 100 for plain menu rows. An id 34 entry whose mBitStreamData is null also
        // stays 100. get(i) throws IndexOutOfBoundsException when i is at or past the list size.
        int viewType = 100;
        if (!ListUtils.isEmpty(this.items) && this.items.get(i).id == 20) {
            viewType = 101;
        }else if (!ListUtils.isEmpty(this.items) && this.items.get(i).id == 34) {
            BitStreamData bitStreamData = this.items.get(i).mBitStreamData;
            if(bitStreamData != null){
                if (bitStreamData.dataType == BitStreamData.DataType.VIP){
                    viewType = 102;
                } else if (bitStreamData.dataType == BitStreamData.DataType.DIAMOND) {
                    viewType = 103;
                } else {
                    viewType = 104;
                }
            }
        }else if (!ListUtils.isEmpty(this.items) && this.items.get(i).id == 25) {
            viewType = 105;
        }
        LogUtils.d(tag, "<< getItemViewType, position=", Integer.valueOf(i), ", ret=", Integer.valueOf(viewType));
        return viewType;
    }

    @Override
    public void onBindViewHolder(CommonSettingAdapter.ItemViewHolder viewHolder, int i) {
        LogUtils.d(tag,  "onBindViewHolder i=", Integer.valueOf(i));
        // A null entry returns here, before position and modelId are updated.
        ComSettingDataModel comSettingDataModel = this.items.get(i);
        if(comSettingDataModel == null){
            return;
        }

        LogUtils.d(tag, "comSettingDataModel.id:", Integer.valueOf(comSettingDataModel.id), " i=", Integer.valueOf(i));

        int id = comSettingDataModel.id;
        // Routing matches getItemViewType: id 20 goes to just-look, 34 to bit stream, 25 to play
        // next. In seek-bar mode ids 34 and 25 go to bindMenuItem, which matches the menu views
        // the create methods return in that mode.
        if (id == 20) {
            bindJustLook(viewHolder, comSettingDataModel, i);
        } else if (id == 34) {
            if (contentType == CommonSettingContent.ContentType.COMSETTING_INSEEKBAR) {
                bindMenuItem(viewHolder, comSettingDataModel);
            } else {
                bindBitStreamItem(viewHolder, comSettingDataModel);
            }
        } else if (id == 25) {
            if (contentType == CommonSettingContent.ContentType.COMSETTING_INSEEKBAR) {
                bindMenuItem(viewHolder, comSettingDataModel);
            } else {
                bindPlayNextItem(viewHolder, comSettingDataModel);
            }
        } else {
            bindMenuItem(viewHolder, comSettingDataModel);
        }

        // position is compared by the image callbacks in loadStarImages, and modelId is a copy of
        // the entry's id.
        viewHolder.position = i;
        viewHolder.modelId = comSettingDataModel.id;

        // Forces the row visible even when a bind method returned early on a view-class mismatch.
        viewHolder.itemView.setVisibility(View.VISIBLE);
    }

    @Override
    public CommonSettingAdapter.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LogUtils.d(tag, "onCreateViewHolder i=", Integer.valueOf(i));
        CommonSettingAdapter.ItemViewHolder viewHolder;
        // 101 builds a just-look row, 102 to 104 build bit-stream rows, 105 builds a play-next
        // row, and any other code, such as 100, builds a menu view inline.
        if (i == 101) {
            viewHolder = createJustLookHolder(viewGroup);
        }else if (i == 103
                || i == 102
                || i == 104) {
            viewHolder = createBitStreamHolder(i);
        }else if (i == 105) {
            viewHolder = createPlayNextHolder();
        }else {
            MenuItemView view = new MenuItemView(context);

            BlocksView.LayoutParams blocksViewItemLayoutParams;
            if(contentType == CommonSettingContent.ContentType.COMSETTING_INSEEKBAR) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_20dp));
                view.setTextViewMargin(0, ResourceUtil.getDimen(R.dimen.dimen_16dp), 0, 0);

                // The setFocusable(true) call below overrides this, so the view ends up focusable
                // in both modes.
                view.setFocusable(false);
                view.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));

                blocksViewItemLayoutParams = new BlocksView.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ResourceUtil.getDimen(R.dimen.dimen_54dp) + ResourceUtil.getDimen(R.dimen.dimen_16dp));
            } else{
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleProvider.getTextSize());
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.player_content_btn_bg));
                blocksViewItemLayoutParams = new BlocksView.LayoutParams(
                        styleProvider.getItemWidth(), styleProvider.getItemHeight());
                view.setGravity(Gravity.CENTER);
            }
            // These margins and focus settings apply in both modes.
            view.setSelectViewMargin(0, 0, ResourceUtil.getDimen(R.dimen.dimen_8dp), 0);
            view.setIconViewMargin(0, 0, ResourceUtil.getDimen(R.dimen.dimen_7dp), 0);
            view.setFocusable(true);
            view.setFocusableInTouchMode(false);
            view.setLayoutParams(blocksViewItemLayoutParams);
            viewHolder = new CommonSettingAdapter.ItemViewHolder(view);
        }
        return viewHolder;
    }


    /**
     * Only bindPlayNextItem reads the video, when a row is bound, so rows bound earlier keep their
     * old subtitle until they are bound again.
     */
    public void setVideo(IVideo video){
        this.video = video;
    }

    /**
     * Besides the item view, a holder stores the position and id of its last binding. Only
     * just-look holders also carry the JustLookView and icon view.
     */
    public static class ItemViewHolder extends BlocksView.ViewHolder{

        public JustLookView justLookView;
        public View iconView;
        public int position;

        public int modelId;

        public ItemViewHolder(View view) {
            super(view);
        }
    }


    /**
     * Requests one image per star, asynchronously. Each result fills its slot by index in the
     * holder's JustLookView. Callbacks drop the image when holder.position no longer equals
     * position, so a late image does not land on a recycled holder.
     */
    public void loadStarImages(final CommonSettingAdapter.ItemViewHolder holder, final int position, IStarValuePoint currentValuePoint) {
        // No star data means no image requests.
        if (currentValuePoint == null) {
            return;
        }

        // Sends one request per star and reads the list again on each pass. Each request is sized
        // to the dimen_40dp square and centre-cropped. ARGB_8888 keeps an alpha channel for the
        // round mask.
        for (int i = 0; i < currentValuePoint.getSvpStarInfoList().size(); i++) {
            String mImageUrl = currentValuePoint.getSvpStarInfoList().get(i).mImageUrl;

            ImageRequest imageRequest;
            imageRequest = new ImageRequest(PicSizeUtils.getStarUrlWithSize(mImageUrl));
            imageRequest.setScaleType(ImageRequest.ScaleType.CENTER_CROP);
            imageRequest.setTargetWidth((int) context.getResources().getDimension(R.dimen.dimen_40dp));
            imageRequest.setTargetHeight((int) context.getResources().getDimension(R.dimen.dimen_40dp));
            imageRequest.setDecodeConfig(Bitmap.Config.ARGB_8888);

            // A final copy of the loop index, so each callback fills its own slot.
            final int index = i;
            LogUtils.d(tag, "updateImageView currentValuePoint.getSvpStarInfoList().size() =",
                    currentValuePoint.getSvpStarInfoList().size() + " j=", Integer.valueOf(i));
            // The loader receives the context converted to an Activity.
            Activity activity = GalaContextCompatHelper.toActivity(context);
            ImageProviderApi.getImageProvider()
                    .loadImage(imageRequest, activity, new IImageCallbackV2() {
                        @Override
                        public void onSuccess(final ImageRequest imageRequest, final Bitmap bitmap) {
                            LogUtils.d(tag, "updateImageView onSuccess url =",
                                    imageRequest.getUrl() + " viewHolderPos=", Integer.valueOf(position), " viewHolder.positio=", Integer.valueOf(holder.position));
                            // Example: the holder is bound to position 2 and then rebound to 5.
                            // The late result for position 2 sees 5, which is not 2, and is
                            // dropped.
                            if (holder.position != position) {
                                return;
                            }

                            // Wraps the bitmap in a circular drawable built with the view's
                            // resources before placing it in slot index.
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(holder.justLookView.getResources(), bitmap);
                            roundedBitmapDrawable.setCircular(true);
                            holder.justLookView.updateImage(roundedBitmapDrawable, index, DefaultDrawableClearListener.getInstance());
                        }

                        @Override
                        public void onFailure(final ImageRequest imageRequest, final Exception e) {
                            // A failure is only logged, and that slot is left as it was.
                            LogUtils.d(tag, "updateImageView onFailure", e);
                        }
                    });
        }
    }
}
