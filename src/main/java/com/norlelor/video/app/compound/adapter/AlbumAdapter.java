/*
 * Feeds a BlocksView with album rows, each showing a rounded poster, a meta line, an optional
 * corner badge and a title with a playing icon. setData replaces the internal list, and
 * onBindViewHolder draws each row from that list. Two separate notions of selection are used:
 * selectedPosition, set by the caller, drives the row's selected state, while the
 * AlbumSelectionTracker's selected album decides which row gets the playing icon. The tracker must
 * be set with setSelectionHolder before rows are bound or its getters are used, since both
 * dereference it. The dimmed and dark-text flags change how later binds paint rows.
 */
package com.norlelor.video.app.compound.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.view.GalaImageView;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.app.compound.model.Category;
import com.norlelor.video.app.compound.model.Subject;
import com.norlelor.video.app.compound.widget.AlbumSelectionTracker;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ai.BaseIconTextProvider;
import com.norlelor.video.lib.share.ai.IconTextView;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.cormrk.CormrkHelper;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.ICornerProvider;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BlocksView.Adapter<AlbumAdapter.AlbumViewHolder> {
    /**
     * Owned list: setData copies into it, and getAlbums returns this same live instance, so a
     * caller that mutates the returned list changes what gets bound.
     */
    private List<Album> albums = new ArrayList<>();
    private Context context;
    /**
     * Holds the playing album, category and subject; nothing here checks it for null, so it must
     * be set before binding.
     */
    private AlbumSelectionTracker selectionHolder;
    /**
     * When true, every bound row's frame layout gets alpha 0, which hides poster, meta text and
     * badge while the row still takes its place in the layout.
     */
    private boolean dimmed;
    /**
     * Index into albums for the row marked selected; it is not range-checked here, so
     * getSelectedAlbum relies on callers keeping it inside the list.
     */
    private int selectedPosition = 0;
    /**
     * Consulted only for unfocused rows that are not the playing album: false picks the dark
     * unfocus color and true the plain unfocus color.
     */
    private boolean useDarkText;

    public AlbumAdapter(Context context) {
        this.context = context;
    }

    /**
     * Tags the view with the URL before the asynchronous load so the callback can tell whether the
     * view still wants this image. A recycled view that was rebound to another URL, or cleared by
     * bindCorner, ignores a late bitmap. Visibility is left as it was until a bitmap actually
     * arrives.
     */
    private void loadCornerImage(final ImageView imageView, final String url) {
        imageView.setTag(R.id.a_compound_third_rightTopImg, url);
        ImageRequest imageRequest = new ImageRequest(url);
        Activity activity = null;
        ImageProviderApi.getImageProvider().loadImage(imageRequest, activity,
                new IImageCallbackV2() {
                    @Override
                    public void onFailure(ImageRequest imageRequest, Exception e) {
                        LogUtils.e("LabelContentAdapter", "albumView RTCorner load failed : ", e);
                    }

                    @Override
                    public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                        // A null bitmap leaves the badge view exactly as it was.
                        if (bitmap == null) {
                            return;
                        }
                        if (imageView != null && url.equals(imageView.getTag(R.id.a_compound_third_rightTopImg))) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    /**
     * The request is handed to the view itself, with a 9-unit corner radius converted to pixels,
     * so the image view runs and replaces its own loads on rebinds.
     */
    private void loadRoundedImage(GalaImageView imageView, String posterUrl) {
        ImageRequest imageRequest = new ImageRequest(posterUrl);
        imageRequest.setCornerRadius(ResourceUtil.getPx(9));
        imageView.setImageRequest(imageRequest);
    }

    private void loadPoster(final GalaImageView posterView, String posterUrl) {
        loadRoundedImage(posterView, posterUrl);
    }

    /**
     * Picks one of four strings for the meta line by testing the branches in order, and the first
     * match wins. For example, chnId 2 shows the score in the score color whatever the album type.
     * A unit-type feature film with order 3 on an unlisted channel shows the formatted play-order
     * string, and anything unmatched shows the length.
     */
    private void bindMetaText(TextView textView, Album album) {
        ICornerProvider cornerProvider = AlbumListHandler.getCornerProvider();
        IAlbumInfoHelper albumInfoHelper = AlbumListHandler.getAlbumInfoHelper();
        String score = cornerProvider.getScoreRB(album);
        String issue = album.getInitIssueTimeFormat();
        // Stays null when order is zero or negative, so the unit-type branch then sets null text.
        String offlinePlayOrder = null;
        if (album.order > 0) {
            offlinePlayOrder = ResourceUtil.getStr(R.string.a_compound_offline_album_play_order, album.order);
        }
        String length = cornerProvider.getLength(album);
        if ((albumInfoHelper.isSingleType2(album) && album.chnId == 1) || album.chnId == 2
                || album.chnId == 4 || album.chnId == 15) {
            textView.setText(score);
            textView.setTextColor(ResourceUtil.getColor(R.color.a_compound_albumview_score_color));
        } else if (albumInfoHelper.isSingleTypeSeries(album) && album.getContentType() == ContentType.FEATURE_FILM) {
            textView.setText(issue);
            textView.setTextColor(ResourceUtil.getColor(R.color.a_compound_text_unfocus));
        } else if (albumInfoHelper.isSingleTypeUnit(album) && album.getContentType() == ContentType.FEATURE_FILM) {
            textView.setText(offlinePlayOrder);
            textView.setTextColor(ResourceUtil.getColor(R.color.a_compound_text_unfocus));
        } else {
            textView.setText(length);
            textView.setTextColor(ResourceUtil.getColor(R.color.a_compound_text_unfocus));
        }
    }

    /**
     * Prefers shortName, then name, and otherwise uses an empty string so a recycled row never
     * keeps the previous album's title.
     */
    private void bindTitle(BaseIconTextProvider textProvider, Album album) {
        String title = "";
        if (!StringUtils.isEmpty(album.shortName)) {
            title = album.shortName;
        } else if (!StringUtils.isEmpty(album.name)) {
            title = album.name;
        }
        textProvider.setText(title);
    }

    /**
     * Resolves the badge URL from cormrk. An empty result hides the view and clears its tag, which
     * also makes any load still pending for this view drop its bitmap.
     */
    private void bindCorner(ImageView view, Album album) {
        String cormrkUrl;
        cormrkUrl = CormrkHelper.resolveCormrk(album.cormrk);

        if (!TextUtils.isEmpty(cormrkUrl)) {
            loadCornerImage(view, cormrkUrl);
        } else {
            view.setTag(R.id.a_compound_third_rightTopImg, null);
            view.setVisibility(View.GONE);
        }
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public int getSize() {
        return albums.size();
    }

    /**
     * Returns the tracker's selected album; getCurrentAlbum below returns the tracker's focused
     * album instead.
     */
    public Album getFocusedAlbum() {
        return selectionHolder.getSelectedAlbum();
    }

    public Category getFocusedCategory() {
        return selectionHolder.getSelectedCategory();
    }

    public Subject getFocusedSubject() {
        return selectionHolder.getSelectedSubject();
    }

    @Override
    public int getCount() {
        return getSize();
    }

    public Album getCurrentAlbum() {
        return selectionHolder.getFocusedAlbum();
    }

    public Category getCurrentCategory() {
        return selectionHolder.getFocusedCategory();
    }

    /**
     * Returns the album at selectedPosition, or null when the list is empty.
     */
    public Album getSelectedAlbum() {
        if (!ListUtils.isEmpty(albums)) {
            return albums.get(selectedPosition);
        }
        return null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public Subject getCurrentSubject() {
        return selectionHolder.getFocusedSubject();
    }

    public AlbumSelectionTracker getSelectionHolder() {
        return selectionHolder;
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder viewHolder, int position) {
        Log.d("ThirdAdapter", position + " of " + albums.size() + " count:" + getCount());
        // Positions outside the list are skipped, leaving the row as it was last bound.
        if (!ListUtils.isLegal(albums, position)) {
            return;
        }
        Album album = albums.get(position);

        viewHolder.itemView.setSelected(position == selectedPosition ? true : false);
        // Reference comparison: only the exact instance the tracker holds counts as playing, so an
        // equal album from a refreshed list does not match.
        boolean isSelectedAlbum = albums.get(position) == selectionHolder.getSelectedAlbum();
        // Built once per holder on its first bind and reused afterwards, with a 25dp icon width
        // and a two-line limit.
        if (viewHolder.textProvider == null) {
            viewHolder.textProvider = new BaseIconTextProvider(context, viewHolder.textLayout, viewHolder.iconText);
            viewHolder.textProvider.setIconWidth(ResourceUtil.getDimen(R.dimen.dimen_25dp));
            viewHolder.textProvider.setTextMaxLines(2);
        }
        // Focused rows get the green background and unfocus text color; the playing icon appears
        // only on the tracker's album, and GIF support decides which drawable is used.
        if (viewHolder.itemView.isFocused()) {
            viewHolder.iconText.setTextColor(ResourceUtil.getColor(R.color.a_compound_text_unfocus));
            viewHolder.itemView.setBackgroundResource(R.drawable.share_shape_rectangle_solid_gala_green);
            if (isSelectedAlbum) {
                if (FunctionModeTool.get().isSupportGif()) {
                    viewHolder.textProvider.setIconDrawable(ResourceUtil.getDrawable(R.drawable.a_compound_episode_playing_normal));
                } else {
                    viewHolder.textProvider.setIconDrawable(ResourceUtil.getDrawable(R.drawable.share_detail_gif_playing_6));
                }
            } else {
                viewHolder.textProvider.setIconDrawable(null);
            }
        } else {
            // Unfocused rows are transparent; the playing album gets the selected icon and the
            // select text color, and the others follow useDarkText.
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            if (isSelectedAlbum) {
                if (FunctionModeTool.get().isSupportGif()) {
                    viewHolder.textProvider.setIconDrawable(ResourceUtil.getDrawable(R.drawable.a_compound_episode_playing_selected));
                } else {
                    viewHolder.textProvider.setIconDrawable(ResourceUtil.getDrawable(R.drawable.share_detail_gif_playing_selected_6));
                }
                viewHolder.iconText.setTextColor(ResourceUtil.getColor(R.color.local_common_select_text_color));
            } else {
                viewHolder.textProvider.setIconDrawable(null);
                if(!useDarkText){
                    viewHolder.iconText.setTextColor(ResourceUtil.getColor(R.color.a_compound_text_unfocus_dark));
                }else{
                    viewHolder.iconText.setTextColor(ResourceUtil.getColor(R.color.a_compound_text_unfocus));
                }
            }
        }

        // Requests the 480x270 size of the album picture before loading.
        String pictureUrl = PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._480_270,
                album.pic);
        loadPoster(viewHolder.imageView, pictureUrl);
        bindMetaText(viewHolder.scoreText, album);
        bindCorner(viewHolder.cornerImage, album);
        bindTitle(viewHolder.textProvider, album);
        // Alpha is reapplied on every bind, so calling setDimmed(false) restores full opacity on
        // rows that were hidden earlier.
        if (dimmed) {
            viewHolder.frameLayout.setAlpha(0f);
        } else {
            viewHolder.frameLayout.setAlpha(1);
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.a_compound_list_item_content,
                viewGroup, false);
        // Returns null if inflation yields no view.
        return v != null ? new AlbumViewHolder(v) : null;
    }

    /**
     * Null or empty input is ignored and the current rows stay; otherwise the list is replaced
     * wholesale and every row is rebound.
     */
    public void setData(List<Album> newData) {
        if (ListUtils.isEmpty(newData)) {
            return;
        }
        albums.clear();
        albums.addAll(newData);
        notifyDataSetChanged();
    }

    public void updateData(List<Album> newData) {
        setData(newData);
    }

    /**
     * Calls notifyDataSetUpdate so the visible rows repaint with the new alpha.
     */
    public void setDimmed(boolean isDimmed) {
        dimmed = isDimmed;
        notifyDataSetUpdate();
    }

    /**
     * Unlike setDimmed, this triggers no refresh, so the change shows only on the next bind.
     */
    public void setDarkText(boolean isUseDark){
        this.useDarkText = isUseDark;
    }

    /**
     * Only stores the index; rows reflect it when they are next bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        Log.d("ThirdAdapter", "setSelectedPosition:" + selectedPosition);
        this.selectedPosition = selectedPosition;
    }

    public void setSelectionHolder(AlbumSelectionTracker selectionHolder) {
        this.selectionHolder = selectionHolder;
    }

    /**
     * Caches a row's child views once, at creation, so binds avoid repeated lookups.
     */
    public static class AlbumViewHolder extends BlocksView.ViewHolder {
        public FrameLayout frameLayout;
        public GalaImageView imageView;
        public TextView scoreText;
        public ImageView cornerImage;
        public IconTextView iconText;
        public RelativeLayout textLayout;
        /**
         * Null until the row's first bind creates it.
         */
        public BaseIconTextProvider textProvider;

        public AlbumViewHolder(View view) {
            super(view);
            // Each row is drawn on its own hardware layer.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            frameLayout = (FrameLayout) view.findViewById(R.id.a_compound_third_frame);
            imageView = (GalaImageView) view.findViewById(R.id.a_compound_third_img);
            scoreText = (TextView) view.findViewById(R.id.a_compound_third_leftBottomImg);
            cornerImage = (ImageView) view.findViewById(R.id.a_compound_third_rightTopImg);
            textLayout = (RelativeLayout) view.findViewById(R.id.a_compound_list_item_content_text_layout);
            iconText = (IconTextView) view.findViewById(R.id.a_compound_list_item_content_text);
        }
    }
}
