/*
 * Feeds a horizontal list of AI-recognition results into reusable AIRecognizeAlbumView items:
 * createItemView builds each item with an inner AlbumView and a hidden role-name frame,
 * prepareItemView sizes it, and bindItemView fills it from dataList. Per-view state lives in view
 * tags under three generated keys: the bound data item, the image URL last requested, and whether
 * the placeholder image is showing. Poster images load asynchronously through the image provider.
 * Results come back through AdapterImageCallback, are checked against the view's current URL tag,
 * and are then either applied on the main thread or released. onCancelAllTasks and onReloadTasks
 * toggle isCanceled, which blocks new requests and makes callbacks drop their results.
 */
package com.norlelor.video.player.feature.airecognize.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.IImageProvider;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.base.WeakRefHolder;
import com.norlelor.video.lib.share.common.widget.AlbumView;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.VideoKind;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.TagKeyUtil;
import com.norlelor.video.player.feature.airecognize.ui.views.AIRecognizeAlbumView;
import com.norlelor.video.player.feature.ui.AlbumTypeUtils;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class RecognizeVideoScrollAdapter3 extends RecognizeVideoScrollAdapter<AIRecognizeVideoData> {
    private static final String TAG = "Player/ui/RecognizeVideoScrollAdapter";
    /**
     * Unique tag keys let three pieces of per-view state sit on the same view without clashing
     * with other tags; albumDataTagKey holds the bound AIRecognizeVideoData, which most update
     * methods read back from the view instead of taking it as an argument.
     */
    private static final int albumDataTagKey = TagKeyUtil.generateTagKey();
    private static final int imageUrlTagKey = TagKeyUtil.generateTagKey();
    private static final int defaultShowingTagKey = TagKeyUtil.generateTagKey();
    /**
     * Set by onCancelAllTasks and cleared by onReloadTasks; while true, loadBitmap issues no
     * requests and AdapterImageCallback ignores results.
     */
    private boolean isCanceled;
    /**
     * Written by getLeftAndRightDesc on each call, from whether the album's channel is a common
     * channel, and read back within that same call.
     */
    private boolean isOtherType;
    /**
     * Every change to an item's image goes through this handler onto the main looper, whichever
     * thread the caller is on.
     */
    private Handler mainHandler;
    /**
     * Set to true by loadBitmap when a view gets a URL different from its tag; once true it stays
     * true for this adapter, so every later loadBitmap call requests the image even if a loaded
     * bitmap is already shown.
     */
    private boolean needReload;
    private IImageProvider imageProvider;

    public RecognizeVideoScrollAdapter3(Context context) {
        super(context);
        mainHandler = new Handler(Looper.getMainLooper());
        imageProvider = ImageProviderApi.getImageProvider();
        needReload = false;
    }

    /**
     * Applies a finished image load to its view; the cookie is the view the request was made for,
     * and a null url counts as a match. If the view's URL tag now differs, for example because the
     * view was rebound to another item while the load ran, the bitmap is released instead of
     * shown. On a match the corner is refreshed on the main thread. A non-null bitmap then
     * replaces the placeholder and clears the default-showing flag, while a null one, as from
     * onBitmapLoadFailed, leaves the placeholder in place.
     */
    private void setAlbumDisplayData(String url, final Bitmap netBitmap, Object cookie) {
        final AIRecognizeAlbumView albumView = (AIRecognizeAlbumView) cookie;
        LogUtils.d(TAG, "setAlbumDisplayData url ", url, ", netBitmap ", netBitmap, ", ", "cookie ", cookie);
        if (albumView == null) {
            releaseBitmapReference(netBitmap);
            return;
        }

        String rightUrl = (String) albumView.getTag(imageUrlTagKey);
        boolean match = url == null || url.equals(rightUrl);
        if (!match) {
            LogUtils.d(TAG, "--return---current.url=", url, "---right.url=", rightUrl);
            releaseBitmapReference(netBitmap);
        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    updateCorner(albumView);
                    if (netBitmap != null) {
                        albumView.setImageBitmap(netBitmap);
                        albumView.setTag(defaultShowingTagKey, false);
                    }

                }
            });
        }
    }

    /**
     * Reads the bound data from the view tag and lets the view draw its corner from it; with no
     * data only an error is logged.
     */
    private void updateCorner(AIRecognizeAlbumView albumView) {
        AIRecognizeVideoData data = (AIRecognizeVideoData) albumView.getTag(albumDataTagKey);
        if (data == null) {
            LogUtils.e(TAG, "updateImage, data is null.");
        } else {
            albumView.setCorner(data);
        }

    }

    /**
     * Sets the title to info.getText(3) from the bound data; a null view or missing data leaves
     * the title as it is.
     */
    private void updateBottomName(AIRecognizeAlbumView albumView) {
        if (null == albumView) {
            return;
        }

        AIRecognizeVideoData info = (AIRecognizeVideoData) albumView.getTag(albumDataTagKey);
        if (info == null) {
            LogUtils.e(TAG, ">> updateBottomName info is null");
            return;
        }

        Album album = info.getData();

        LogUtils.d(TAG, ">> updateBottomName( album = ", album);
        String name = info.getText(3);
        LogUtils.d(TAG, ">> updateBottomName( name = ", name, ") albumView = ",
                albumView);
        albumView.setTitle(name);
    }

    /**
     * Shows the placeholder first in every case, then asks loadBitmap for getImageUrl(2) when that
     * is non-empty. Because showDefaultBitmap only posts its work, the default-showing tag it sets
     * may still hold the old value when loadBitmap checks it just after.
     */
    private void updateImage(AIRecognizeAlbumView albumView) {
        AIRecognizeVideoData data = (AIRecognizeVideoData) albumView.getTag(albumDataTagKey);
        if (data == null) {
            LogUtils.e(TAG, "updateImage, data is null, reset to default.");
            showDefaultBitmap(albumView);
        } else {
            String url = data.getImageUrl(2);
            if (StringUtils.isEmpty(url)) {
                LogUtils.e(TAG, "updateImage, url is null, reset to default.");
                showDefaultBitmap(albumView);
            } else {
                showDefaultBitmap(albumView);
                loadBitmap(albumView, url);
            }
        }
    }

    /**
     * Copies the data's isPending() into the view's playing state; bindItemView calls this before
     * getLeftAndRightDesc, which reads the state back through albumView.isPlaying().
     */
    private void updatePlaying(AIRecognizeAlbumView albumView) {
        if (albumView == null) {
            LogUtils.e(TAG, "updatePlaying，albumView is null.");
        } else {
            AIRecognizeVideoData data = (AIRecognizeVideoData) albumView.getTag(albumDataTagKey);
            if (data == null) {
                LogUtils.e(TAG, "updatePlaying，info is null.");
            } else {
                boolean playing = data.isPending();
                albumView.setPlaying(playing);
                LogUtils.d(TAG, "updatePlaying() data=", data, ", ", "playing=", playing, ", view=",
                        albumView);
            }
        }
    }

    /**
     * Returns true when the view is null or carries no default-showing tag, so an untagged view
     * counts as showing the placeholder and will get a request.
     */
    private boolean isShowingDefault(View convertView) {
        boolean isShow = true;
        if (convertView != null && convertView.getTag(defaultShowingTagKey) != null) {
            isShow = (boolean) (Boolean) convertView.getTag(defaultShowingTagKey);
        } else {
            LogUtils.d(TAG, "isShowingDefault--wrong-convertView =", convertView);
        }

        return isShow;
    }

    /**
     * Requests imageUrl for a view unless loading is canceled. A URL that differs from the view's
     * tag resets the view to the placeholder and sets needReload, so the request goes out even if
     * the view showed a loaded image. With the same URL, a request goes out only when the view
     * still shows the placeholder or needReload is already set. The URL is tagged before the
     * request so that setAlbumDisplayData can later drop a result for an outdated URL.
     */
    private void loadBitmap(View convertView, String imageUrl) {
        if (convertView == null) {
            LogUtils.e(TAG, "loadBitmap( return convertView == null !! imageUrl = ", imageUrl);
        } else if (StringUtils.isEmpty(imageUrl)) {
            LogUtils.d(TAG, "loadBitmap( return imageUrl has null = ", imageUrl);
            showDefaultBitmap(convertView);
        } else {
            // A null tag never equals imageUrl, so a view bound for the first time or after
            // clearViewTags takes this branch.
            if (!imageUrl.equals(convertView.getTag(imageUrlTagKey))) {
                showDefaultBitmap(convertView);
                this.needReload = true;
            }

            convertView.setTag(imageUrlTagKey, imageUrl);
            LogUtils.d(TAG, "loadBitmap( mCanceledTask ", this.isCanceled, ", middle ",
                    !this.isShowingDefault(convertView), ",end ", this.needReload);
            if (!this.isCanceled && (this.isShowingDefault(convertView) || this.needReload)) {
                LogUtils.d(TAG, "loadBitmap( imageUrl = ", imageUrl);
                // The view travels as the request cookie inside a WeakRefHolder, which the
                // callback unwraps and null-checks before use.
                ImageRequest request = new ImageRequest(imageUrl,
                        new WeakRefHolder(convertView));
                Activity activity = GalaContextCompatHelper.toActivity(context);
                // The callback is a static nested class holding the adapter only through a
                // WeakReference, so it has no implicit reference to the adapter.
                this.imageProvider.loadImage(request, activity,
                        new RecognizeVideoScrollAdapter3.AdapterImageCallback(this));
            } else {
                LogUtils.d(TAG, "loadBitmap( return ", imageUrl);
            }
        }
    }

    /**
     * Skips null, then hands a bitmap that will not be shown back to ImageUtils.
     */
    protected static final void releaseBitmapReference(Bitmap bitmap) {
        if (bitmap != null) {
            ImageUtils.releaseBitmapReference(bitmap);
        }

    }

    /**
     * Success path of AdapterImageCallback; it runs the same display step as failure, but with a
     * real bitmap.
     */
    private void requestBitmapSucc(String url, Bitmap netBitmap, Object cookie) {
        setAlbumDisplayData(url, netBitmap, cookie);
    }

    /**
     * Joins two string resources: horizontal_date_di as is, then horizontal_date_qi formatted with
     * text as its argument. toString returns plain text, so the builder only concatenates.
     */
    private String buildDateText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(context.getString(R.string.horizontal_date_di));
        builder.append(ResourceUtil.getStr(R.string.horizontal_date_qi, new Object[]{text}));
        return builder.toString();
    }

    /**
     * Builds the role-name badge added to each item: a frame 194dp by 62dp with margins that
     * starts GONE. It holds one single-line, centered TextView, 154dp wide with marquee
     * ellipsizing, placed near its bottom. Both views get fixed ids so bindItemView can reach the
     * text view with findViewById.
     */
    private FrameLayout createRoleLayout() {
        FrameLayout resultRoleLayout = new FrameLayout(context);
        resultRoleLayout.setId(R.id.airecognize_result_role_fl_id);
        resultRoleLayout.setBackgroundResource(R.drawable.ai_recognize_result_role_bg);
        FrameLayout.LayoutParams flParams = new FrameLayout.
                LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_194dp),
                ResourceUtil.getDimen(R.dimen.dimen_62dp));
        flParams.topMargin = ResourceUtil.getDimen((R.dimen.dimen_062dp));
        flParams.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_020dp);
        flParams.rightMargin = ResourceUtil.getDimen((R.dimen.dimen_020dp));
        resultRoleLayout.setVisibility(View.GONE);
        resultRoleLayout.setLayoutParams(flParams);

        TextView resultRoleName = new TextView(context);
        resultRoleName.setId(R.id.airecognize_result_role_name_id);
        resultRoleName.setSingleLine();
        resultRoleName.setTextColor(context.getResources().getColor(R.color.ai_recognize_result_role));
        resultRoleName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.dimen_20dp));
        resultRoleName.setGravity(Gravity.CENTER);
        resultRoleName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        resultRoleName.setPadding((int) context.getResources().
                        getDimension(R.dimen.dimen_4dp),
                0,
                (int) context.getResources().getDimension(R.dimen.dimen_4dp),
                0);
        resultRoleName.setWidth(ResourceUtil.getDimen(R.dimen.dimen_154dp));

        FrameLayout.LayoutParams tvParams = new FrameLayout.
                LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_154dp),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        tvParams.bottomMargin = ResourceUtil.getDimen(R.dimen.dimen_10dp);
        resultRoleLayout.addView(resultRoleName, tvParams);

        return resultRoleLayout;
    }

    /**
     * Picks the description text for a view's bound item by VideoKind and source type; isRight
     * chooses between left and right text where they differ, and "" means nothing to show.
     * VIDEO_SINGLE gives getText(7) for non-common channels and the marker "PINGFEN" otherwise,
     * which bindItemView turns into a score.
     */
    private String getLeftAndRightDesc(AIRecognizeAlbumView albumView, boolean isRight) {
        if (albumView == null) {
            return "";
        } else {
            AIRecognizeVideoData data = (AIRecognizeVideoData) albumView.
                    getTag(albumDataTagKey);
            if (data == null) {
                return "";
            } else {
                LogUtils.d(TAG, ">> updateLeftAndRightDesc video = ", data.getData());

                Album album = data.getData();
                SourceType sourceType = data.getSourceType();
                this.isOtherType = !AlbumTypeUtils.isCommonChannel(album.chnId);
                VideoKind videoKind = data.getVideoKind();
                LogUtils.d(TAG, ">> SourceType = ", sourceType, "; mIsOtherType = ",
                        this.isOtherType, "; VideoKind = ", videoKind);
                boolean playing;
                switch (videoKind) {
                    case VIDEO_SINGLE:
                        if (this.isOtherType) {
                            return data.getText(7);
                        }

                        if (!this.isOtherType) {
                            // Marker telling the caller to show the film score instead of text
                            return "PINGFEN";
                        }
                        break;
                    // Episode and source albums use the AlbumTypeUtils album description for
                    // BO_DAN sources, else getText(4); isRight makes no difference here.
                    case ALBUM_EPISODE:
                    case ALBUM_SOURCE:
                        if (sourceType == SourceType.BO_DAN) {
                            return AlbumTypeUtils.getAlbumDesc(album);
                        }

                        return data.getText(4);
                    case VIDEO_EPISODE:
                        // Channel id 15 gets a play-order string built from album.order; other
                        // channels use getText(7).
                        if (album.chnId == 15) {
                            return ResourceUtil.getStr(R.string.offline_album_play_order,
                                    new Object[]{album.order});
                        }

                        return data.getText(7);
                    // For BO_DAN, a single-episode feature film gives the date text from
                    // getText(5) on the left and any other album gives getText(7) on the left. The
                    // right side falls through to the final "". For example, a BO_DAN
                    // multi-episode album with isRight true returns "".
                    case VIDEO_SOURCE:
                        if (sourceType == SourceType.BO_DAN) {
                            if (AlbumUtils2.isSingleEpisode(data.getAlbum())
                                    && data.getAlbum().getContentType() == ContentType.FEATURE_FILM
                                    ) {
                                if (!isRight) {
                                    return this.buildDateText(data.getText(5));
                                }
                            } else if (!isRight) {
                                return data.getText(7);
                            }

                        } else {
                            // A non-BO_DAN feature film gives the date text on the left and "" on
                            // the right.
                            if (album.getContentType() == ContentType.FEATURE_FILM) {
                                if (!isRight) {
                                    return this.buildDateText(data.getText(5));
                                }

                                return "";
                            }

                            LogUtils.d(TAG, "albumView album ", album,
                                    ", playing ", albumView.isPlaying());
                            // Other content gives getText(7) on the left; on the right it gives
                            // the initial issue time while the view is not playing, else "".
                            if (!isRight) {
                                return data.getText(7);
                            }

                            playing = albumView.isPlaying();
                            if (!playing) {
                                return album.getInitIssueTimeFormat();
                            }
                            return "";
                        }
                        break;
                    default:
                        break;
                }

                return "";
            }
        }
    }

    /**
     * Returns true when the new item's tvQid differs from the one previously bound. With no
     * previous data the comparison is against null, which equals reports as unequal under the
     * Object.equals contract, so a freshly created or cleared view is always refreshed. For
     * example, rebinding the same item after a scroll returns false and keeps the description,
     * image and title.
     */
    private boolean needRefreshAlbumView(AIRecognizeVideoData data
            , AIRecognizeVideoData oldData) {
        boolean ret;
        boolean ret1;
        if (oldData == null) {
            ret1 = data.getData().tvQid.equals(null);
        } else {
            ret1 = data.getData().tvQid.equals(oldData.getData().tvQid);
        }
        ret = !ret1;
        LogUtils.d(TAG, "<< needRefreshAlbumView, ret=", ret);
        return ret;
    }

    /**
     * Re-runs loadBitmap for each given view with the URL already in its tag; a view without one
     * gets the placeholder.
     */
    private void reloadBitmap(List<View> visibleViews) {
        LogUtils.e(TAG, "reloadBitmap ", visibleViews);
        Iterator iterator = visibleViews.iterator();

        while (iterator.hasNext()) {
            View convertView = (View) iterator.next();
            String imageUrl = (String) convertView.getTag(imageUrlTagKey);
            this.loadBitmap(convertView, imageUrl);
        }

    }

    /**
     * Failure goes through the same display step with a null bitmap, so a still-matching view
     * refreshes its corner and keeps the placeholder; the exception is not used.
     */
    private void onBitmapLoadFailed(String url, Object cookie, Exception e) {
        setAlbumDisplayData(url, null, cookie);
    }

    /**
     * Sets isCanceled before stopping the provider's tasks, so any callback that still arrives
     * sees the flag and discards its result.
     */
    public void onCancelAllTasks() {
        this.isCanceled = true;
        LogUtils.d(TAG, "onCancelAllTasks");
        this.imageProvider.stopAllTasks();
    }

    /**
     * Removes the bound data and URL tags but not the default-showing flag. The next bindItemView
     * then sees no old data and refreshes, and the next loadBitmap treats any URL as new.
     */
    public void clearViewTags(AIRecognizeAlbumView view) {
        view.setTag(albumDataTagKey, null);
        view.setTag(imageUrlTagKey, null);
    }

    /**
     * Image height plus text height, 204dp + 36dp; prepareItemView adds another 17dp for the
     * actual item height.
     */
    public int getConsultHeight() {
        int height = ResourceUtil.getDimen(R.dimen.dimen_204dp)
                + ResourceUtil.getDimen(R.dimen.dimen_36dp);
        LogUtils.d(TAG, new Object[]{" consultHeight height=", height});
        return height;
    }

    /**
     * Matches the width set by prepareItemView.
     */
    public int getItemWidth() {
        return ResourceUtil.getDimen(R.dimen.dimen_148dp);
    }

    /**
     * The work is posted to the main looper, so its effect is not yet visible to code running
     * right after the call. Only AIRecognizeAlbumView instances are handled: the flag is set to
     * true, the corner is released and share_default_image replaces any image.
     */
    public void showDefaultBitmap(final View convertView) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (convertView != null && convertView instanceof AIRecognizeAlbumView) {
                    AIRecognizeAlbumView view = (AIRecognizeAlbumView) convertView;
                    view.setTag(defaultShowingTagKey, true);
                    view.releaseCorner();
                    LogUtils.d(TAG, "showDefaultBitmap---setImageDrawable albumView=", view);
                    view.setImageDrawable(ResourceUtil.getDrawable(R.drawable.share_default_image));
                } else {
                    LogUtils.e(TAG, "showDefaultBitmap---convertView is null");
                }

            }
        });
    }


    /**
     * Clears isCanceled first, because loadBitmap issues nothing while it is set, then requests
     * images for the given visible views.
     */
    public void onReloadTasks(List<View> visibleViews) {
        this.isCanceled = false;
        LogUtils.d(TAG, "onReloadTasks");
        reloadBitmap(visibleViews);
    }

    /**
     * Marks a new item as showing the placeholder so its first loadBitmap issues a request. The
     * inner AlbumView gets the adapter's viewType, the application context and a ColorDrawable
     * with no color as background, and it cannot take focus itself. The role badge is added after
     * it.
     */
    @Override
    protected AIRecognizeAlbumView createItemView() {
        LogUtils.d(TAG, ">> createAlbumView");
        AIRecognizeAlbumView albumView = new AIRecognizeAlbumView(context);
        albumView.setClipChildren(false);
        albumView.setClipToPadding(false);
        albumView.setTag(defaultShowingTagKey, true);
        AlbumView realAlbumView = new AlbumView(context.getApplicationContext(), this.viewType);
        realAlbumView.setBackgroundDrawable(new ColorDrawable());
        realAlbumView.setFocusable(false);
        albumView.addView(realAlbumView);
        FrameLayout resultRoleLayout = this.createRoleLayout();
        albumView.addView(resultRoleLayout);
        return albumView;
    }

    /**
     * Binds dataList[position] to a possibly recycled view; an empty list or a position at or past
     * getCount() only logs an error. The data tag and playing state are updated on every bind, but
     * the description, image and title are rebuilt only when needRefreshAlbumView reports a
     * different tvQid. For example, a view moving from item A to item B is refreshed, while one
     * rebound to A again is not.
     */
    @Override
    protected void bindItemView(int position, AIRecognizeAlbumView albumView) {
        LogUtils.d(TAG, "setAlbumViewContent(", position, ")");
        if (!ListUtils.isEmpty(this.dataList) && position < this.getCount()) {
            AIRecognizeVideoData data = this.dataList.get(position);
            AIRecognizeVideoData oldData =
                    (AIRecognizeVideoData) albumView.getTag(albumDataTagKey);
            albumView.setTag(albumDataTagKey, data);
            this.updatePlaying(albumView);

            boolean z = this.needRefreshAlbumView(data, oldData);
            if (z) {
                albumView.releaseData();
                String right = getLeftAndRightDesc(albumView, false);
                // Only the exact marker shows the score. Any other text, including an empty one,
                // is set as the description.
                if ("PINGFEN".equals(right)) {
                    albumView.setFilmScore(data.getAlbum().score);
                } else {
                    albumView.setDescLine1Right(getLeftAndRightDesc(albumView, false));
                }
                this.updateImage(albumView);
                this.updateBottomName(albumView);
            }

            TextView resultRoleName = (TextView) albumView.
                    findViewById(R.id.airecognize_result_role_name_id);
            // Non-empty extra text is shown after the airecognize_result_role_name prefix, with
            // the scroll offset reset to 0 so the text starts from its beginning; otherwise the
            // text is cleared.
            if (data.getExtraText() != null && !data.getExtraText().equals("")) {
                if (resultRoleName != null) {
                    resultRoleName.setScrollX(0);
                    resultRoleName.setText(context.getResources().
                            getString(R.string.airecognize_result_role_name) + data.getExtraText());
                }
            } else {
                resultRoleName.setText("");
            }
        } else {
            LogUtils.e(TAG, "setAlbumViewContent(", position, ") invalid position!");
        }

    }

    /**
     * Sizes each item to 148dp wide and 204dp + 36dp + 17dp tall. The view must already have
     * layout params, since they are modified in place.
     */
    @Override
    protected void prepareItemView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int itemTextHeight = ResourceUtil.getDimen(R.dimen.dimen_36dp);
        int itemWidth = ResourceUtil.getDimen(R.dimen.dimen_148dp);
        int itemHeight = ResourceUtil.getDimen(R.dimen.dimen_204dp)
                + itemTextHeight + ResourceUtil.getDimen(R.dimen.dimen_17dp);
        params.width = itemWidth;
        params.height = itemHeight;
        view.setLayoutParams(params);
        LogUtils.d(TAG, "<< setItemParams, itemWidth=", itemWidth, ", itemHeight=",
                itemHeight);
    }

    /**
     * The adapter is reached only through adapterRef, and each callback checks that the adapter is
     * still there and not canceled.
     */
    private static class AdapterImageCallback extends IImageCallbackV2 {
        private WeakReference<RecognizeVideoScrollAdapter3> adapterRef;

        public AdapterImageCallback(RecognizeVideoScrollAdapter3 adapter) {
            this.adapterRef = new WeakReference(adapter);
        }

        @Override
        public void onSuccess(ImageRequest request, Bitmap netBitmap) {
            LogUtils.d(TAG, "loadBitmap >> onSuccess");
            if (netBitmap == null) {
                LogUtils.d(TAG, "loadBitmap >> onSuccess-------  netBitmap = null !! ");
            } else {
                RecognizeVideoScrollAdapter3 adapter = this.adapterRef.get();
                WeakRefHolder holder = (WeakRefHolder) request.getCookie();
                if (adapter != null && !adapter.isCanceled && holder != null) {
                    Object cookie = holder.get();
                    if (cookie != null) {
                        adapter.requestBitmapSucc(request.getUrl(), netBitmap, cookie);
                        return;
                    }
                }

                RecognizeVideoScrollAdapter3.releaseBitmapReference(netBitmap);
            }
        }

        @Override
        public void onFailure(ImageRequest request, Exception e) {
            LogUtils.d(TAG, "loadBitmap >> onFailure ------- !! ");
            RecognizeVideoScrollAdapter3 adapter = this.adapterRef.get();
            WeakRefHolder holder = (WeakRefHolder) request.getCookie();
            if (adapter != null && !adapter.isCanceled && holder != null) {
                Object cookie = holder.get();
                if (cookie != null) {
                    adapter.onBitmapLoadFailed(request.getUrl(), cookie, e);
                }

            }
        }
    }
}
