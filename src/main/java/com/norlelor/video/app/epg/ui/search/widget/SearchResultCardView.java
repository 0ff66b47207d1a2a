/*
 * Draws a search result card as a tile group: a poster image on a grey background, a right-top
 * corner badge, a title with a divider, up to four description lines and a score. Construction
 * sets the local style, looks up tiles by id, applies fixed dimensions and spaces the description
 * lines. Callers fill a card with setTextData for the title and descriptions, setImageData for the
 * corner and score by card type, and setImageBitmap or setImageDrawable for the poster. onUnbind
 * clears the content for reuse. Corner images may arrive asynchronously, and cornerUrl records the
 * latest request so that callbacks for earlier requests are dropped.
 */
package com.norlelor.video.app.epg.ui.search.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.cormrk.CormrkHelper;
import com.norlelor.video.lib.share.data.search.SearchCardModel;
import com.norlelor.video.lib.share.data.search.SearchUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.tileui.LocalStyles;
import com.norlelor.video.lib.share.utils.ImageCacheUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.VipCornerProvider;
import com.norlelor.video.lib.share.utils.VipCornerProviderImpl;
import com.sccngitv.rzd.R;

import java.util.List;

public class SearchResultCardView extends SearchResultBaseView {
    private ImageTile dividerTile;
    private ImageTile imageTile;
    private ImageTile signTile;
    private ImageTile specialSignTile;
    private ImageTile cornerTile;

    private ImageTile greyBgTile;

    private TextTile titleTile;
    /**
     * Holds four description slots; only the first maxDescCount of them are visible.
     */
    private TextTile[] descTiles;
    private TextTile scoreTile;

    private Drawable dividerDrawable;

    /**
     * The latest corner URL requested. Async corner callbacks compare their own URL against it,
     * and onUnbind and each new request overwrite it.
     */
    private String cornerUrl;

    /**
     * Starts at 2 and is replaced on each setTextData call.
     */
    private int maxDescCount = 2;

    public SearchResultCardView(Context context) {
        super(context);
        init();
    }

    public SearchResultCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchResultCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns -1 for a null album, an empty score, the exact string "0.0" or an unparseable score;
     * otherwise returns the parsed value, so "8.5" gives 8.5f. Strings like "0" parse to 0 and are
     * rejected later by setScore.
     */
    private static float parseScore(Album album) {
        if (album == null) {
            return -1;
        }
        String scoreStr = album.score;
        if (TextUtils.isEmpty(scoreStr) || "0.0".equals(scoreStr)) {
            return -1;
        }
        float score = -1;
        try {
            score = Float.parseFloat(scoreStr);
        } catch (Exception e) {
        }
        return score;
    }

    /**
     * Tile ids are resolved against the style set in init, so that style must already be applied.
     */
    private void initTiles() {
        greyBgTile = getImageTile("ID_GREY_BG");

        imageTile = getImageTile("ID_IMAGE");
        cornerTile = getImageTile("ID_CORNER_R_T");
        dividerTile = getImageTile("ID_DIVIDE_LINE_1");
        signTile = getImageTile("ID_SIGN_R_T");
        specialSignTile = getImageTile("ID_SIGN_XIN");
        scoreTile = getTextTile("ID_SCORE");
        descTiles = new TextTile[] {
                getTextTile("ID_RIGHT_DESC_1"), getTextTile("ID_RIGHT_DESC_2"),
                getTextTile("ID_RIGHT_DESC_3"), getTextTile("ID_RIGHT_DESC_4")
        };
        titleTile = getTextTile("ID_RIGHT_TITLE");

        dividerDrawable = ResourceUtil.getDrawable(R.drawable.epg_search_result_divider);

        setBackgroundDrawable(ImageCacheUtil.getRectBgDrawable());
        // applyLayout must run first: it sets the 20dp description font that layoutDescTexts
        // measures through getPaint.
        applyLayout();
        layoutDescTexts();
    }

    private void loadCornerImage(final String url) {
        ImageRequest request = new ImageRequest(url);
        // cornerUrl is set before the request starts, so a callback from any earlier request no
        // longer matches.
        cornerUrl = url;
        // The corner bitmap arrives asynchronously. As in the OprFusion path, a callback for a
        // request that is no longer the latest one is dropped.
        ImageProviderApi.getImageProvider().loadImage(request, (Activity) null, new IImageCallbackV2() {

            @Override
            public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {

                // Null bitmaps are ignored, and so are bitmaps whose URL is no longer the current
                // cornerUrl.
                if (bitmap == null || !StringUtils.equals(cornerUrl, url)) {
                    return;
                }
                if (cornerTile != null) {
                    cornerTile.setImage(bitmap);
                }
            }

            @Override
            public void onFailure(ImageRequest imageRequest, Exception exception) {
                LogUtils.e("SearchResultCardView", "albumView RTCorner load failed : ", exception);

            }
        });
    }

    /**
     * Turns an http URL such as ".../vip.png" into ".../vip_v2_0_36.png", replacing every ".png"
     * in it. Null, empty and non-http values come back unchanged.
     */
    private String toV2Url(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            return url.replace(".png", "_v2_0_36.png");
        }
        return url;
    }

    /**
     * Spaces the description lines by their visible glyphs. The first line's top margin is 22dp
     * minus the font's top padding. The gap is 16dp minus the top and bottom padding, and it
     * serves as the line spacing and as the top margin of each later line. For example, with 22px
     * and 16px dimensions and padding 4 and 3, the first margin is 18 and the gap is 9.
     */
    private void layoutDescTexts() {
        if (descTiles.length == 0) {
            return;
        }

        Rect padding = new Rect();
        TextTile textTile = descTiles[0];
        getFontPadding(descTiles[0].getPaint(), padding);
        textTile.getLayoutParams().topMargin = getDimenSize(R.dimen.dimen_22dp) - padding.top;
        int gap = getDimenSize(R.dimen.dimen_16dp) - padding.top - padding.bottom;
        textTile.setLineSpace(gap);
        for (int j = 1; j < descTiles.length; j++) {
            textTile = descTiles[j];
            textTile.setLineSpace(gap);
            textTile.getLayoutParams().topMargin = gap;

        }
    }

    /**
     * With maxDescCount 3, tiles 0 to 2 are shown and tile 3 is hidden; a count of 4 or more shows
     * all of them.
     */
    private void updateDescVisibility() {

        for (int i = 0; i < descTiles.length; i++) {
            // tiles use -2 for the hidden state
            descTiles[i].setVisibility(i < maxDescCount ? VISIBLE : -2);
        }
    }

    private void setMaxDescCount(int maxDescCount) {
        this.maxDescCount = maxDescCount;
        updateDescVisibility();
    }

    private void init() {
        // The style must be set before initTiles, because the tile lookups depend on it.
        setLocalStyle(LocalStyles.CARDVIEW_SEARCH_RESULT);
        initTiles();

    }

    private void applyLayout() {
        // When the hosting activity is finishing, every size and visibility below is skipped, and
        // the tiles keep whatever the style gave them.
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isFinishing()) {
                return;
            }
        }

        // One height is shared by the grey background and the poster so that the two line up.
        final int H = getDimenSize(R.dimen.dimen_232dp);

        greyBgTile.getLayoutParams().height = H;

        ViewGroup.MarginLayoutParams lp = imageTile.getLayoutParams();
        lp.width = getDimenSize(R.dimen.dimen_168dp);
        lp.height = H;

        scoreTile.getLayoutParams().width = getDimenSize(R.dimen.dimen_168dp);

        lp = titleTile.getLayoutParams();
        titleTile.setFontSize(getDimenSize(R.dimen.dimen_24dp));
        lp.width = getDimenSize(R.dimen.dimen_218dp);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.leftMargin = getDimenSize(R.dimen.dimen_184dp);
        lp.topMargin = getDimenSize(R.dimen.dimen_18dp);
        // A zero right margin is replaced by 10dp of right padding, which keeps the text off the
        // card edge.
        if (lp.rightMargin == 0) {
            titleTile.setPadding(titleTile.getPaddingLeft(), titleTile.getPaddingTop(), getDimenSize(R.dimen.dimen_10dp),
                    titleTile.getPaddingBottom());
        }

        lp = dividerTile.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A non-zero divider height from the style is kept; only a zero height falls back to 2dp.
        if (lp.height == 0) {
            lp.height = getDimenSize(R.dimen.dimen_2dp);
        }
        if (lp.rightMargin == 0) {
            dividerTile.setPadding(dividerTile.getPaddingLeft(), dividerTile.getPaddingTop(), getDimenSize(R.dimen.dimen_10dp),
                    dividerTile.getPaddingBottom());
        }

        lp.leftMargin = getDimenSize(R.dimen.dimen_184dp);
        lp.topMargin = getDimenSize(R.dimen.dimen_16dp);

        for (int i = 0; i < descTiles.length; i++) {
            TextTile textTile = descTiles[i];
            textTile.setFontSize(getDimenSize(R.dimen.dimen_20dp));
            lp = textTile.getLayoutParams();
            lp.width = getDimenSize(R.dimen.dimen_218dp);
            lp.leftMargin = getDimenSize(R.dimen.dimen_184dp);
        }

        imageTile.setVisibility(VISIBLE);
        cornerTile.setVisibility(VISIBLE);
        titleTile.setVisibility(VISIBLE);
        dividerTile.setVisibility(VISIBLE);
        updateDescVisibility();

        // The score and both sign tiles start hidden; of the shown methods, only setScore makes
        // the score visible again.
        scoreTile.setVisibility(-2);
        specialSignTile.setVisibility(-2);
        signTile.setVisibility(-2);
    }

    /**
     * Picks the VIP or plain local icon synchronously, so no URL tracking is needed.
     */
    private void setRightTopConerFor3PartyCont(final Album album) {
        if (album.isVip) {
            cornerTile.setImage(ResourceUtil.getDrawable(R.drawable.share_multiscreen_icon_vip));
        } else {
            cornerTile.setImage(ResourceUtil.getDrawable(R.drawable.share_multiscreen_icon));
        }
    }

    private void setRightTopConerForOprFusion(final IData data) {
        Album album = data.getAlbum();
        // Field 8 of the data supplies the corner value, passed through toV2Url before use.
        final String url = toV2Url(data.getField(8));
        LogUtils.d("SearchResultCardView", "OprFusion：url = ", url);
        // Updated before branching, so even an empty or local value supersedes a pending network
        // callback.
        cornerUrl = url;
        if (!TextUtils.isEmpty(url)) {
            // Values without an "http" prefix are treated as local resource names.
            if (!url.startsWith("http")) {
                LogUtils.d("SearchResultCardView", "展示本地资源图片，资源名为：", url);
                cornerTile.setImage(ResourceUtil.getDrawableFromResidStr(url));
            } else {
                VipCornerProviderImpl.get().getDrawable(album, url, new VipCornerProvider.ICallBack() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        if (!StringUtils.equals(cornerUrl, url)) {
                            return;
                        }
                        if (cornerTile != null) {
                            cornerTile.setImage(drawable);
                        }
                    }
                });
            }
        }
    }

    /**
     * Chooses one corner source. An OprFusion build always uses the field-8 path; otherwise
     * third-party content, detected from tvQid parsed as a long, gets a local icon; everything
     * else resolves cormrk to a URL. An empty resolved URL leaves the corner unchanged.
     */
    private void setRightTopCorner(IData data) {
        if (data == null) {
            return;
        }

        final Album album = data.getAlbum();
        if (album == null) {
            return;
        }

        if (Project.getInstance().getBuild().isOprFusion()) {
            setRightTopConerForOprFusion(data);
            return;
        }

        if (SearchUtils.isThirdPartyContent(StringUtils.parseLong(album.tvQid))) {
            // 第三方媒资使用系统的角标
            setRightTopConerFor3PartyCont(album);
        } else {
            String url = CormrkHelper.resolveCormrk(album.cormrk);
            if (!TextUtils.isEmpty(url)) {
                loadCornerImage(url);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

    }

    /**
     * Clears the corner, signs and texts and hides the score so a recycled card shows nothing
     * stale. Image, divider and other visibility are left as they were.
     */
    public void onUnbind() {

        // cornerUrl is cleared first so a corner request still in flight no longer matches.
        cornerUrl = null;
        cornerTile.setImage((Drawable) null);
        signTile.setImage((Drawable) null);
        specialSignTile.setImage((Drawable) null);
        titleTile.setText(null);
        scoreTile.setText(null);
        // The score is hidden again because setImageData only touches it for some card types.
        scoreTile.setVisibility(-2);
        for (TextTile descTile : descTiles) {
            descTile.setText(null);
        }

    }

    public void onBind() {

    }

    public void releaseData() {

        // Releasing data clears exactly what onUnbind clears.
        onUnbind();
    }

    /**
     * Fills description tiles in order, skips empty entries and stops after four. For ["a", "",
     * "b"], tile 0 gets "a" and tile 1 gets "b", while tiles 2 and 3 keep their current text. Text
     * can land in tiles that maxDescCount hides.
     */
    protected void setDescViewText(List<String> cardInfo) {
        if (ListUtils.isEmpty(cardInfo)) {
            return;
        }
        int limitCount = descTiles.length;
        TextTile preTile = null;
        int count = ListUtils.getCount(cardInfo);
        int index = 0;
        for (int i = 0; i < count; ++i) {
            if (index >= limitCount) {
                break;
            }
            String info = cardInfo.get(i);
            if (TextUtils.isEmpty(info)) {
                continue;
            }

            TextTile curTile = descTiles[index++];
            updateDescText(preTile, curTile, info);
            preTile = curTile;
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (imageTile == null) {
            return;
        } else {
            // A ROUND tile wraps the bitmap in a rounded drawable using the tile's per-corner
            // flags; other shapes take the bitmap as is.
            if (imageTile.getShape() == ImageTile.Shape.ROUND) {
                RoundedBitmapDrawable roundedBitmapDrawable =
                        ResourceUtil.getRoundedBitmapDrawable(bitmap, imageTile.isLeftTopCornerRound(), imageTile.isRightTopCornerRound(),
                                imageTile.isRightBottomCornerRound(), imageTile.isLeftBottomCornerRound());
                imageTile.setImage(roundedBitmapDrawable);
            } else {
                imageTile.setImage(bitmap);
            }
        }
    }

    public void setImageData(IData data) {
        if (data == null) {
            return;
        }
        // This cast has no instanceof check, unlike setTextData, so data.getData() must hold a
        // SearchCardModel.
        SearchCardModel model = (SearchCardModel) data.getData();
        if (model == null) {
            return;
        }
        SearchCardModel.SearchCardType type = model.getType();
        Album album = data.getAlbum();
        if (type == null) {
            return;
        }
        // MOVIE, ANIME and THIRD_VIDEO get both the corner and the score. The other content types
        // get only the corner, and PERSON, PLAYLIST, INTENT and DEFAULT get neither. Any score
        // already showing is left as it was for types that do not set one.
        switch (type) {
            case ALBUM:
                setTopCorner(data);
                break;
            case MOVIE:
            case ANIME:
                setTopCorner(data);
                setScore(album);
                break;
            case SOURCE:
                setTopCorner(data);
                break;
            case MOVIE_SINGLE:
                setTopCorner(data);
                break;
            case THIRD_VIDEO:
                setTopCorner(data);
                setScore(data.getAlbum());
                break;
            case THIRD_ALBUM:
                setTopCorner(data);
                break;
            case THIRD_SOURCE:
                setTopCorner(data);
                break;
            case PERSON:
            case PLAYLIST:
            case INTENT:
                break;
            case DEFAULT:
                break;
            default:
                break;
        }
    }

    public void setImageDrawable(Drawable drawable) {
        imageTile.setImage(drawable);
    }

    protected void setScore(Album album) {
        if (album == null) {
            scoreTile.setVisibility(-2);
            return;
        }
        float score = parseScore(album);
        // Only scores in the range (0, 10] are shown; "8" displays as "8.0" through
        // String.valueOf(float), and "11" is hidden.
        if (score > 0 && score <= 10) {
            scoreTile.setVisibility(VISIBLE);
            scoreTile.setBackground(ImageCacheUtil.getSearchCornerBgLeft());
            scoreTile.setText(String.valueOf(score));
        } else {
            scoreTile.setVisibility(-2);
        }
    }

    public void setTextData(IData data) {
        if (data == null) {
            return;
        }
        if (!(data.getData() instanceof SearchCardModel)) {
            return;
        }
        SearchCardModel model = (SearchCardModel) data.getData();
        if (model == null) {
            return;
        }
        // A maximum of 3 description lines limits the title to one line; any other maximum allows
        // two. The title comes from text index 3.
        setTitleAndDivideLine(model.getMaxDesTextCount() == 3, data.getText(3));
        // The visible count is set before the text fill so that hiding matches the new model.
        setMaxDescCount(model.getMaxDesTextCount());
        List<String> descList = model.getInfo();
        setDescViewText(descList);
    }

    protected void setTitleAndDivideLine(boolean single, String text) {

        if (single) {
            titleTile.setMaxLines(1);
        } else {
            titleTile.setMaxLines(2);
        }
        titleTile.setText(text);
        // The title is also used as the card's accessibility description.
        this.setContentDescription(text);
        dividerTile.setImage(dividerDrawable);
    }

    /**
     * Serves as an overridable hook. This version ignores preTile and only sets the text when the
     * tile is non-null.
     */
    protected void updateDescText(TextTile preTile, TextTile curTile, String info) {
        if (curTile != null) {
            curTile.setText(info);
        }
    }

    protected final void setTopCorner(IData data) {
        setRightTopCorner(data);
    }
}
