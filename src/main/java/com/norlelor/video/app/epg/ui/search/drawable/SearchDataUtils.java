/*
 * Builds and updates the section lists that a search result screen draws from, each kept in a
 * SparseArray of card lists under an integer key. It also converts API results into DataResource
 * pages and picks image URLs for EPG entries. applyResultSection routes a page of cards to a
 * person, intent or default layout, chosen by the first card's type or, when appending, by the
 * sections that already exist. Each layout splits the cards into a portrait list under key 33 and
 * a landscape album list under key 49, with title, tag and header entries under other keys. Lists
 * are created on first use and stored back into the array, so every method works on the same lists
 * and all changes are made in place.
 */
package com.norlelor.video.app.epg.ui.search.drawable;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.norlelor.corner.ItemUtils2;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.Star;
import com.norlelor.tvapi.tv2.model.ThreeLevelTag;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.tvapi.tv3.result.SuggestResult;
import com.norlelor.tvapi.tv3.result.model.Chn;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.tv3.result.model.SuggestModel;
import com.norlelor.video.app.epg.home.widget.vipFloatingLayer.VipFloatingLayerConfig;
import com.norlelor.video.app.epg.ui.search.data.DataResource;
import com.norlelor.video.app.epg.ui.search.data.EpgCardItem;
import com.norlelor.video.app.epg.ui.search.data.HotWordItem;
import com.norlelor.video.app.epg.ui.search.data.SearchAlbumData;
import com.norlelor.video.app.epg.ui.search.data.SearchCardItem;
import com.norlelor.video.app.epg.ui.search.data.SearchItem;
import com.norlelor.video.app.epg.ui.search.data.SearchMixData;
import com.norlelor.video.app.epg.ui.search.data.SearchSuggestItem;
import com.norlelor.video.app.epg.ui.search.data.StarCardItem;
import com.norlelor.video.app.epg.ui.search.data.StatusCardItem;
import com.norlelor.video.app.epg.ui.search.data.TagGroupItem;
import com.norlelor.video.app.epg.ui.search.data.TitleCardItem;
import com.norlelor.video.app.epg.ui.search.data.TitleSearchItem;
import com.norlelor.video.app.epg.ui.search.data.ThreeLevelTagItem;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.model.SearchVipEntryModel;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.data.search.SearchCardModel;
import com.norlelor.video.lib.share.data.search.SearchUtils;
import com.norlelor.video.lib.share.data.search.model.HotWordModel;
import com.norlelor.video.lib.share.data.search.model.HotWordsResult;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class SearchDataUtils {

    /**
     * Replaces the key 33 list, or with isAppend extends it, with fresh portrait EpgCardItems
     * built from each non-null item's EPGData. It then empties any status list under key 34 and
     * updates the key 35 tag entry. The input list is copied before the loop.
     */
    public static void updateRelatedVideos(@NonNull SparseArray<List<SearchCardItem>> items,
                                           List<SearchCardItem> searchItems, ThreeLevelTag data,
                                           boolean isBottom, boolean isAppend) {
        List<SearchCardItem> relatedVideo = getList(items, 33);
        List<SearchCardItem> statusList = items.get(34);
        if (!isAppend) {
            relatedVideo.clear();
        }
        if (!ListUtils.isEmpty(searchItems)) {
            List<SearchCardItem> list = new ArrayList<>(searchItems);
            for (int i = 0; i < list.size(); i++) {
                SearchCardItem video = list.get(i);
                if (video == null) {
                    continue;
                }
                // The new card has no parent EPGData and zero position fields, and the original
                // card object is not put into the section.
                SearchCardItem item = new EpgCardItem(null, video.getEpgData(), 0, 0, false);
                setPortraitImage(item);
                relatedVideo.add(item);
            }
        }
        // Key 34 is read with get rather than getOrCreateList, so no status list is created here
        // when none exists.
        if (statusList != null) {
            statusList.clear();
        }
        updateCardTag(items, data, isBottom);
    }

    /**
     * Shows a status card in place of related videos. Key 33 is emptied, and key 34 gets one card
     * only if it holds none yet: an empty card when hasNewQuery is true, an error card otherwise.
     * An earlier status card stays as it was, and the key 35 tag entry is then disabled.
     */
    public static void showPredictionPlaceholder(@NonNull SparseArray<List<SearchCardItem>> items, ThreeLevelTag date,
                                                 boolean hasNewQuery) {
        List<SearchCardItem> relatedVideo = getList(items, 33);
        List<SearchCardItem> statusList = getOrCreateList(items, 34, 1);
        relatedVideo.clear();
        if (statusList.isEmpty()) {
            statusList.add(hasNewQuery ? StatusCardItem.createEmpty() : StatusCardItem.createError());
        }
        updateCardTag(items, date, false);
    }

    public static void setFirstResult(@NonNull SparseArray<List<SearchCardItem>> items,
                                      List<SearchCardItem> searchItems) {
        // The result title is placed even when searchItems is empty, and key 2 is then left as it
        // was.
        ensureResultHeader(items);
        if (ListUtils.isEmpty(searchItems)) {
            return;
        }
        List<SearchCardItem> topResult = getList(items, 2);
        // Key 2 holds at most one card, so its old content is dropped first.
        topResult.clear();
        topResult.add(searchItems.get(0));
    }

    /**
     * Entry point for a page of result cards, and a null listData changes nothing. A first page
     * (isAppend false) puts the result title under key 1 before getCardType picks the layout. The
     * VIP entry is reconsidered only for first pages of the default layout. That step runs after
     * applyDefaultSection has filled key 33, because applyVipEntry looks at the first card there.
     */
    public static void applyResultSection(@NonNull SparseArray<List<SearchCardItem>> items,
                                          List<SearchCardItem> listData, AlbumListResult result,
                                          SearchItem data, boolean isAppend) {
        if (listData == null) {
            return;
        }
        if (!isAppend) {
            ensureResultHeader(items);
        }
        // With isAppend the type comes from the sections already present, not from listData, so
        // appended pages keep the layout of the first page.
        SearchCardModel.SearchCardType type = getCardType(items, listData, isAppend);
        if (type == SearchCardModel.SearchCardType.PERSON) {
            applyPersonSection(items, listData, result, isAppend);
        } else if (type == SearchCardModel.SearchCardType.INTENT) {
            applyIntentSection(items, listData, result, data, isAppend);
        } else {
            applyDefaultSection(items, listData, isAppend);
            if (!isAppend) {
                applyVipEntry(items, data);
            }
        }
    }

    /**
     * Fills a separate suggestion array. The prediction title is added under key 1 once, and each
     * valid suggestion gets its portrait image URL and layout and is appended under key 65. Key 65
     * is not cleared in this method, so repeated calls keep adding to it.
     */
    public static void fillSuggestions(@NonNull SparseArray<List<SearchSuggestItem>> suggestItems,
                                       List<SearchSuggestItem> items) {
        if (items == null) {
            return;
        }
        List<SearchSuggestItem> title = getList(suggestItems, 1);
        List<SearchSuggestItem> suggestions = getList(suggestItems, 65);
        if (title.size() == 0) {
            title.add(new TitleSearchItem(ResourceUtil.getStr(R.string.search_prediction)));
        }
        for (int i = 0; i < items.size(); i++) {
            SearchSuggestItem card = items.get(i);
            // Cards without EPGData or data are skipped, since the image URL is written into
            // getData() from getEpgData().
            if (card == null || card.getEpgData() == null
                    || card.getData() == null) {
                continue;
            }
            card.getData().setImageUrl(getPortraitImageUrl(card.getEpgData()));
            card.setLayoutKind(QLayoutKind.PORTRAIT);
            suggestions.add(card);
        }
    }

    /**
     * Adds a StarCardItem for the person entry, carrying a Star copied from its EPGData and tags
     * built from the channel list. Nothing is added when data or items is null.
     */
    private static void addStarChannelItem(List<SearchCardItem> items, EPGData data,
                                           List<Chn> channels) {
        if (data == null || items == null) {
            return;
        }
        Star star = toStar(data);
        StarCardItem card = new StarCardItem(data, 0, 0, false);
        card.setStar(star);
        card.buildTags(channels);
        items.add(card);
    }

    /**
     * Wraps the first related card in a SearchMixData that carries the VIP entry model from
     * VipFloatingLayerConfig. The model's album field is set to the card's image URL for argument
     * 2 before the model is attached, and the search item is attached as the suggestion.
     */
    private static SearchCardItem createVipItem(SearchCardItem item, SearchItem data) {
        SearchVipEntryModel vipEntry = VipFloatingLayerConfig.getInstance().getSearchVipEntry();
        vipEntry.album = item.getImageUrl(2);
        SearchMixData vipItem = new SearchMixData(null, 0, 0, false);
        vipItem.setParentItem(item);
        vipItem.setVipEntryModel(vipEntry);
        vipItem.setSuggestItem(data);
        return vipItem;
    }

    /**
     * Copies the person fields from EPGData into a Star, turning qipuId and height into strings.
     * The birthday is replaced by the formatDate text only when that text is non-empty, so a value
     * without any dash keeps its raw form.
     */
    private static Star toStar(EPGData data) {
        if (data == null) {
            return null;
        }
        Star star = new Star();
        star.id = String.valueOf(data.qipuId);
        star.name = data.name;
        star.desc = data.desc;
        star.birthday = data.birthday;
        star.birthPlace = data.birthPlace;
        star.occupation = data.occupation;
        star.height = String.valueOf(data.height);
        star.cover = data.pic;
        String formatBirthDay = formatDate(star.birthday);
        if (!StringUtils.isEmpty(formatBirthDay)) {
            star.birthday = formatBirthDay;
        }
        return star;
    }

    /**
     * Moves rawData from fromIdx to the end into relayoutList as landscape cards with index 4.
     * Every element must be non-null with non-null data, since nothing is checked before
     * setLandscapeImage. For example, fromIdx 1 on five cards adds cards 1 to 4 and leaves the
     * head card out.
     */
    private static void addRemainingItems(List<SearchCardItem> relayoutList,
                                          List<SearchCardItem> rawData, int fromIdx) {
        for (int i = fromIdx; i < rawData.size(); i++) {
            SearchCardItem card = rawData.get(i);
            card.setIndex(4);
            setLandscapeImage(card);
            relayoutList.add(card);
        }
    }

    /**
     * Keeps the album title under key 48 in step with the album list. An empty list clears the
     * title, and a non-empty one gets the title only if none is there, so repeated calls add no
     * duplicates.
     */
    private static void addAlbumHeader(SparseArray<List<SearchCardItem>> items,
                                       List<SearchCardItem> relayoutList) {
        List<SearchCardItem> header = getOrCreateList(items, 48, 1);
        if (ListUtils.isEmpty(relayoutList)) {
            header.clear();
            return;
        }
        if (!ListUtils.isEmpty(header)) {
            return;
        }
        header.add(new TitleCardItem(ResourceUtil.getStr(R.string.search_album_header)));
    }

    /**
     * The result title under key 1 is added only when that list is empty, so calling this for
     * every page leaves a single title.
     */
    private static void ensureResultHeader(SparseArray<List<SearchCardItem>> items) {
        List<SearchCardItem> result = getOrCreateList(items, 1, 1);
        if (result.size() <= 0) {
            result.add(new TitleCardItem(ResourceUtil.getStr(R.string.search_result)));
        }
    }

    /**
     * Intent layout. On a first page the head card is the intent result: up to 8 of its child EPG
     * entries become portrait cards with index 2 under key 33. The rest of listData, from index 1,
     * becomes the landscape album list under key 49, and appended pages go wholly to the album
     * list. On a first page listData is non-empty here, because getCardType returns DEFAULT for an
     * empty list.
     */
    private static void applyIntentSection(SparseArray<List<SearchCardItem>> items,
                                           List<SearchCardItem> listData, AlbumListResult result,
                                           SearchItem data, boolean isAppend) {
        List<SearchCardItem> topTitle = getOrCreateList(items, 18, 1);
        List<SearchCardItem> tag = getOrCreateList(items, 19, 1);
        List<SearchCardItem> related = getList(items, 33);
        List<SearchCardItem> threeLevelTag = getOrCreateList(items, 35, 1);
        List<SearchCardItem> album = getList(items, 49);
        if (isAppend) {
            addRemainingItems(album, listData, 0);
        } else {
            SearchCardItem head = listData.get(0);
            EPGData intent = head.getEpgData();
            related.clear();
            List<EPGData> videos = intent.epg;
            int sizeRelated = ListUtils.getCount(videos);
            int maxRelated = 8;
            // Children are taken in order, and null ones are skipped without being replaced, so
            // fewer than 8 cards can come out even when more children exist. For example, 10
            // children with one null among the first 8 give 7 cards.
            for (int i = 0; i < sizeRelated && i < maxRelated; i++) {
                EPGData epgData = videos.get(i);
                if (epgData == null) {
                    continue;
                }
                SearchCardItem card = new EpgCardItem(intent, epgData, 0, 0, false);
                card.setIndex(2);
                setPortraitImage(card);
                related.add(card);
            }
            // The three small sections are cleared together and refilled only when at least one
            // related card was made, so an intent without usable children leaves no title, tag
            // entry or tag group.
            threeLevelTag.clear();
            topTitle.clear();
            tag.clear();
            if (!ListUtils.isEmpty(related)) {
                ThreeLevelTagItem tagRelated = new ThreeLevelTagItem(intent);
                // The tag entry is enabled only when there were more children than the 8 shown, so
                // with exactly 8 it stays disabled.
                tagRelated.setEnabled(sizeRelated > maxRelated);
                threeLevelTag.add(tagRelated);
                topTitle.add(new TitleCardItem(data.getQuery()));//智能结果标题
                if (!ListUtils.isEmpty(intent.graphCategories)) {
                    tag.add(new TagGroupItem(intent, intent.graphCategories));
                }
            }

            album.clear();
            addRemainingItems(album, listData, 1);
            addAlbumHeader(items, album);

            // When neither list got a card, the empty tip title goes into key 2 through
            // setFirstResult.
            if (related.isEmpty() && album.isEmpty()) {
                addEmptyTip(items);
            }
        }
    }

    /**
     * Default layout. Cards are split at the first one whose type is DEFAULT: earlier valid cards
     * become portrait cards with index 3 under key 33. That card and all later valid ones become
     * landscape cards with index 4 under key 49. For example, types X, X, DEFAULT, X, where X is
     * any other type, give two related cards and two album cards.
     */
    private static void applyDefaultSection(SparseArray<List<SearchCardItem>> items,
                                            List<SearchCardItem> listData, boolean isAppend) {
        List<SearchCardItem> related = getList(items, 33);
        List<SearchCardItem> album = getList(items, 49);
        List<SearchCardItem> header = getOrCreateList(items, 48, 1);
        boolean hasData = false;
        if (!isAppend) {
            related.clear();
            album.clear();
        } else if (album.size() > 0) {
            hasData = true;
        }
        for (int i = 0; i < listData.size(); i++) {
            SearchCardItem card = listData.get(i);
            if (card != null && card.getEpgData() != null && card.getData() != null) {
                SearchCardModel.SearchCardType cardType = card.getData().getType();
                if (hasData || cardType == SearchCardModel.SearchCardType.DEFAULT) {
                    card.setIndex(4);
                    setLandscapeImage(card);
                    album.add(card);
                    hasData = true;
                } else {
                    card.setIndex(3);
                    setPortraitImage(card);
                    related.add(card);
                }
            }
        }
        // On a first page the album title is kept only when related cards sit above the album
        // list. With no related cards, the title under key 48 is removed, and appended pages leave
        // the title as it is.
        if (!isAppend) {
            if (!ListUtils.isEmpty(related)) {
                addAlbumHeader(items, album);
            } else {
                header.clear();
            }
        }

    }

    /**
     * Puts a single tip title into key 2 through setFirstResult, which also makes sure the result
     * title under key 1 exists.
     */
    private static void addEmptyTip(SparseArray<List<SearchCardItem>> items) {
        List<SearchCardItem> emptyTip = new ArrayList<>();
        emptyTip.add(new TitleCardItem(ResourceUtil.getStr(R.string.tip_search_tag_empty)));
        setFirstResult(items, emptyTip);
    }

    /**
     * Person layout, where the head card on a first page is the person. The valid cards after it
     * with fromStar 1 form the star run, and the first 8 of them become portrait cards with index
     * 1 under key 33. Every valid card after the run becomes a landscape album card. For example,
     * a head card, 10 star cards and then 5 others give 8 related cards, drop the other 2 star
     * cards and put the 5 others in the album list.
     */
    private static void applyPersonSection(SparseArray<List<SearchCardItem>> items,
                                           List<SearchCardItem> listData, AlbumListResult result,
                                           boolean isAppend) {
        List<SearchCardItem> sChnlItem = getList(items, 3);
        List<SearchCardItem> related = getList(items, 33);
        List<SearchCardItem> threeLevelTag = getOrCreateList(items, 35, 1);
        List<SearchCardItem> album = getList(items, 49);
        if (isAppend) {
            addRemainingItems(album, listData, 0);
        } else {
            // Both loops share idx, so the second loop resumes at the first non-star card and no
            // card is handled twice. Invalid cards are skipped without ending the star run.
            int idx = 1;
            related.clear();
            for (; idx < listData.size(); idx++) {
                SearchCardItem card = listData.get(idx);
                if (!isValidItem(card)) {
                    continue;
                }
                // star videos come first; stop at the first item not from the star
                if (card.getEpgData().fromStar != 1) {
                    break;
                }
                if (related.size() != 8) {
                    card.setIndex(1);
                    setPortraitImage(card);
                    related.add(card);
                }

            }
            threeLevelTag.clear();
            sChnlItem.clear();
            // The tag entry and the star channel card under key 3 are added only when the result
            // reports more star videos and the run gave at least one card. Otherwise both sections
            // stay empty, and getCardType then does not treat later appended pages as person
            // pages.
            if (result != null && result.hasMoreStarVideo && !related.isEmpty()) {
                EPGData intent = listData.get(0).getEpgData();
                ThreeLevelTagItem data = new ThreeLevelTagItem(intent);
                data.setEnabled(result.hasMoreStarVideo);//判断是否显示已折叠
                threeLevelTag.add(data);
                addStarChannelItem(sChnlItem, intent, result.starChnList);
            }

            album.clear();
            for (; idx < listData.size(); idx++) {
                SearchCardItem card = listData.get(idx);
                if (!isValidItem(card)) {
                    continue;
                }
                card.setIndex(4);
                setLandscapeImage(card);
                album.add(card);
            }
            // When related is empty addAlbumHeader is not called, so key 48 keeps whatever it
            // held.
            if (!related.isEmpty()) {
                addAlbumHeader(items, album);
            }

            if (related.isEmpty() && album.isEmpty()) {
                addEmptyTip(items);
            }
        }
    }

    /**
     * Rebuilds the VIP entry under key 32, which is emptied on each call. A card is added only
     * when four conditions hold: market info is shown, a valid search VIP entry is configured, the
     * account is not VIP, and the first related card's album is VIP for the account. That card
     * then moves from key 33 into the VIP entry and no longer appears among the related cards.
     */
    private static void applyVipEntry(SparseArray<List<SearchCardItem>> items, SearchItem data) {
        List<SearchCardItem> vipEntry = getOrCreateList(items, 32, 1);
        vipEntry.clear();
        if (!GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showMarketInfo()
                || !VipFloatingLayerConfig.getInstance().hasValidSearchVipEntry()) {
            return;
        }
        if (GetInterfaceTools.getIGalaAccountManager().isVip()) {
            return;
        }
        List<SearchCardItem> related = getList(items, 33);
        if (related.isEmpty()) {
            return;
        }
        Album album = related.get(0).getAlbum();
        if (album != null && album.isVipForAccount()) {
            vipEntry.add(createVipItem(related.get(0), data));
            related.remove(0);
        }
    }

    /**
     * Writes the landscape image URL into the card's data and marks the card landscape, so
     * getData() must be non-null.
     */
    private static SearchCardItem setLandscapeImage(SearchCardItem item) {
        item.getData().setImageUrl(getLandscapeImageUrl(item.getEpgData()));
        item.setLayoutKind(QLayoutKind.LANDSCAPE);
        return item;
    }

    /**
     * Writes the portrait image URL into the card's data and marks the card portrait, so getData()
     * must be non-null.
     */
    private static SearchCardItem setPortraitImage(SearchCardItem item) {
        item.getData().setImageUrl(getPortraitImageUrl(item.getEpgData()));
        item.setLayoutKind(QLayoutKind.PORTRAIT);
        return item;
    }

    /**
     * Writes the given tag and enabled flag into the first entry under key 35 when
     * ListUtils.isLegal accepts index 0 there. The cast holds because the person and intent
     * layouts in this class put only ThreeLevelTagItem entries under that key.
     */
    private static void updateCardTag(SparseArray<List<SearchCardItem>> items, ThreeLevelTag data,
                                      boolean isBottom) {
        List<SearchCardItem> tag = items.get(35);
        if (ListUtils.isLegal(tag, 0)) {
            ThreeLevelTagItem item = (ThreeLevelTagItem) tag.get(0);
            item.setEnabled(isBottom);
            item.setTag(data);
        }
    }

    /**
     * Turns "y-m-d" into localized year, month and day parts. For example "1990-05-12" becomes
     * 1990, year, 05, month, 12, day. The day is the text after the second dash, up to an
     * optional third dash. Input without a dash gives "".
     */
    private static String formatDate(String date) {
        // Empty input returns null rather than the empty string the other no-match cases give.
        if (StringUtils.isEmpty(date)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        String tempStr = date;
        boolean hasMonth = false;
        int index = tempStr.indexOf('-');
        if (index > 0) {
            String substring = tempStr.substring(0, index);
            builder.append(substring).append(ResourceUtil.getStr(R.string.year));//年
            tempStr = tempStr.substring(index + 1);
        }

        index = tempStr.indexOf('-');
        if (index > 0) {
            String substring = tempStr.substring(0, index);
            builder.append(substring).append(ResourceUtil.getStr(R.string.month));//月
            tempStr = tempStr.substring(index + 1);
            hasMonth = true;
        }

        index = tempStr.indexOf('-');
        // The last part counts as the day only after a month was found. For "1990-05" the year is
        // taken, but "05" has no dash and no month came before it, so the result is the year text
        // alone.
        if (index < 0 && hasMonth) {
            index = tempStr.length();
        }
        if (index > 0) {
            String substring = tempStr.substring(0, index);
            builder.append(substring).append(ResourceUtil.getStr(R.string.day));//日
        }

        return builder.toString();
    }

    @NonNull
    private static <T> List<T> getList(SparseArray<List<T>> items, int type) {
        return getOrCreateList(items, type, 0);
    }

    @NonNull
    private static <T> List<T> getOrCreateList(SparseArray<List<T>> items, int type, int size) {
        List<T> list = items.get(type);
        if (list == null) {
            if (size > 0) {
                list = new ArrayList<>(size);
            } else {
                list = new ArrayList<>();
            }
            items.put(type, list);
        }
        return list;
    }

    /**
     * Checks in this order: provider "scn" returns the raw poster or album picture, and a
     * third-party qipuId uses albumVImage. Next, an intent with children uses its first child's
     * landscape URL. Otherwise a type-specific picture gets the _480_270 suffix, or _180_101 for a
     * person. Types outside the switch, including an intent with no children, give null.
     */
    public static String getLandscapeImageUrl(EPGData epg) {
        if (epg == null) {
            return null;
        }
        if (!epg.provider.isEmpty() && epg.provider.equals("scn")) {
            return getScnImageUrl(epg);
        }
        if (SearchUtils.isThirdPartyContent(epg.qipuId)) {
            return getThirdPartyImageUrl(epg, true);
        }
        if (epg.getType() == EPGData.ResourceType.INTENT) {
            //第一智能结果，横版取第一个子集
            List<EPGData> videos = epg.epg;
            if (videos != null && videos.size() > 0) {
                return getLandscapeImageUrl(epg.epg.get(0));
            }
        }
        String landscapeSize = PicSizeUtils.PhotoSize._480_270.toString();
        switch (epg.getType()) {
            case LIVE_CHANNEL://直播频道横图
                return ItemUtils2.insertSuffix(epg.logo, landscapeSize);
            case LIVE://直播
                return ItemUtils2.insertSuffix(epg.livePic, landscapeSize);
            case VIDEO:
            case ALBUM:
                return ItemUtils2.insertSuffix(epg.albumPic, landscapeSize);
            case COLLECTION://专辑集合
                return ItemUtils2.insertSuffix(epg.himg, landscapeSize);
            case PERSON:
                String personSize = PicSizeUtils.PhotoSize._180_101.toString();
                return ItemUtils2.insertSuffix(epg.pic, personSize);
        }
        return null;
    }

    /**
     * Follows the same order as getLandscapeImageUrl with the _260_360 size, or _195_260 for a
     * person. The one difference is that a non-empty posterPic wins over the type switch for every
     * entry that is not scn or third-party, including an intent without children.
     */
    public static String getPortraitImageUrl(EPGData epg) {
        if (epg == null) {
            return null;
        }
        if (!epg.provider.isEmpty() && epg.provider.equals("scn")) {
            return getScnImageUrl(epg);
        }
        if (SearchUtils.isThirdPartyContent(epg.qipuId)) {
            return getThirdPartyImageUrl(epg, false);
        }
        if (epg.getType() == EPGData.ResourceType.INTENT) {
            List<EPGData> videos = epg.epg;
            if (videos != null && videos.size() > 0) {
                return getPortraitImageUrl(epg.epg.get(0));
            }
        }
        String portraitSize = PicSizeUtils.PhotoSize._260_360.toString();
        if (!TextUtils.isEmpty(epg.posterPic)) {
            return ItemUtils2.insertSuffix(epg.posterPic, portraitSize);
        }
        switch (epg.getType()) {
            case LIVE_CHANNEL://直播频道
                return ItemUtils2.insertSuffix(epg.logo, portraitSize);
            case LIVE://直播
                return ItemUtils2.insertSuffix(epg.livePic, portraitSize);
            case VIDEO:
            case ALBUM:
                return ItemUtils2.insertSuffix(epg.albumPic, portraitSize);
            case COLLECTION://专辑集合图片
                return ItemUtils2.insertSuffix(epg.vimg, portraitSize);
            case PERSON:
                String personSize = PicSizeUtils.PhotoSize._195_260.toString();
                return ItemUtils2.insertSuffix(epg.pic, personSize);
        }
        return null;
    }

    /**
     * Reads key 33 without creating it, so the result is null when items is null or the section
     * was never made.
     */
    public static List<SearchCardItem> getMainList(SparseArray<List<SearchCardItem>> items) {
        return items != null ? items.get(33) : null;
    }

    /**
     * An albumVImage containing "ptqy.gitv" gets a landscape or portrait size suffix depending on
     * isLandscape. Any other non-empty value is returned unchanged, and an empty one gives "".
     */
    private static String getThirdPartyImageUrl(EPGData epg, boolean isLandscape) {
        String formatPic;

        if ((!TextUtils.isEmpty(epg.albumVImage)) && (epg.albumVImage.contains("ptqy.gitv"))) {
            String portraitSize;
            if (isLandscape) {
                portraitSize = PicSizeUtils.PhotoSize._480_270.toString();
            } else {
                portraitSize = PicSizeUtils.PhotoSize._260_360.toString();
            }
            formatPic = ItemUtils2.insertSuffix(epg.albumVImage, portraitSize);
            LogUtils.d("SearchDataUtils", "getImageUrlFor3PartyCont>contains(\"ptqy.gitv\"). resizeImage.return:", formatPic);
        } else if (!TextUtils.isEmpty(epg.albumVImage)) {
            formatPic = epg.albumVImage;
            LogUtils.d("SearchDataUtils", "getImageUrlFor3PartyCont> not contains(\"ptqy.gitv\"). return:", formatPic);
        } else {
            formatPic = "";
            LogUtils.d("SearchDataUtils", "getImageUrlFor3PartyCont> data.albumVImage isEmpty");
        }
        return formatPic;
    }

    /**
     * scn pictures get no size suffix: posterPic is used when non-empty, otherwise albumPic as it
     * is, which may itself be empty or null.
     */
    private static String getScnImageUrl(EPGData epg) {
        String formatPic;

        LogUtils.d("SearchDataUtils", "getImageUrlForSCNCont>scn data\uff0cthe image url do not need to be resized.");
        if (!TextUtils.isEmpty(epg.posterPic)) {
            formatPic = epg.posterPic;
            LogUtils.d("SearchDataUtils", "getImageUrlForSCNCont>scn data: data.posterPic = ", formatPic);
        } else {
            formatPic = epg.albumPic;
            LogUtils.d("SearchDataUtils", "getImageUrlForSCNCont>scn data: data.albumPic = ", formatPic);
        }
        return formatPic;
    }

    /**
     * On a first page the type is the first card's data type, or DEFAULT when the list is empty or
     * that card or its data is null. On an appended page it is PERSON if key 3 has cards, else
     * INTENT if key 18 has cards, else DEFAULT. Person is checked first, so it wins when both
     * sections hold entries.
     */
    private static SearchCardModel.SearchCardType getCardType(SparseArray<List<SearchCardItem>> items,
                                                              List<SearchCardItem> listData, boolean isAppend) {
        if (!isAppend) {
            if (ListUtils.isEmpty(listData)) {
                return SearchCardModel.SearchCardType.DEFAULT;
            }
            SearchAlbumData card = listData.get(0);
            if (card != null && card.getData() != null) {
                return card.getData().getType();
            }
            return SearchCardModel.SearchCardType.DEFAULT;
        } else {
            List<SearchCardItem> starChnItem = getList(items, 3);
            if (!starChnItem.isEmpty()) {
                return SearchCardModel.SearchCardType.PERSON;
            }
            List<SearchCardItem> intentItem = getList(items, 18);
            if (!intentItem.isEmpty()) {
                return SearchCardModel.SearchCardType.INTENT;
            }
            return SearchCardModel.SearchCardType.DEFAULT;
        }
    }

    /**
     * A card is usable only when it, its EPGData and its data are all non-null, since the image
     * setters need both of the latter.
     */
    private static boolean isValidItem(SearchCardItem item) {
        return (item != null && item.getEpgData() != null && item.getData() != null);
    }

    /**
     * 判断是否有智能内容。
     */
    public static boolean hasIntentResults(SparseArray<List<SearchCardItem>> data) {
        if (data == null) {
            return false;
        }
        // Key 18 is the intent title section that applyIntentSection fills, the same key
        // getCardType checks for appended pages.
        List<SearchCardItem> intentItem = data.get(18);
        return !ListUtils.isEmpty(intentItem);
    }

    /**
     * Reports whether key 3, the star channel section filled by applyPersonSection, has entries;
     * null data gives false.
     */
    public static boolean hasPersonResults(SparseArray<List<SearchCardItem>> data) {
        if (data == null) {
            return false;
        }
        List<SearchCardItem> personList = data.get(3);
        return !ListUtils.isEmpty(personList);
    }

    /**
     * A null result or a null word list gives an empty resource with neither data nor page set,
     * not null. Words that are null or have an empty query are dropped, and pageNo is set only
     * once the list was converted.
     */
    public static DataResource<List<HotWordItem>> toHotWordResource(int pageNo, HotWordsResult result) {
        DataResource<List<HotWordItem>> hotWords = new DataResource<>();
        if (result == null) {
            return hotWords;
        }
        List<HotWordModel> src = result.getHotWords();
        if (src == null) {
            return hotWords;
        }
        List<HotWordItem> convertWords = new ArrayList<>();
        for (int id = 0; id < src.size(); id++) {
            HotWordModel item = src.get(id);
            if (item == null || TextUtils.isEmpty(item.query)) {
                continue;
            }
            convertWords.add(new HotWordItem(item));
        }

        hotWords.setData(convertWords);
        hotWords.setPageNo(pageNo);
        return hotWords;
    }

    /**
     * Unlike toHotWordResource, a null result gives null, while a null epg list gives an empty
     * resource. Each card gets its source position and pageNo, so skipped nulls leave gaps in the
     * positions, and the resource's own page number is not set here.
     */
    public static DataResource<List<SearchCardItem>> toAlbumResource(int pageNo, AlbumListResult result) {
        if (result == null) {
            return null;
        }
        DataResource<List<SearchCardItem>> albums = new DataResource<>();
        List<EPGData> src = result.epg;
        if (src == null) {
            return albums;
        }
        List<SearchCardItem> convertAlbums = new ArrayList<>();
        for (int id = 0; id < src.size(); id++) {
            EPGData item = src.get(id);
            if (item == null) {
                continue;
            }
            convertAlbums.add(new SearchCardItem(item, id, pageNo, false));
        }
        albums.setData(convertAlbums);
        return albums;
    }

    /**
     * Works like toAlbumResource for suggestions: a null result gives null, null data gives an
     * empty resource, and each suggestion keeps its source position and pageNo.
     */
    public static DataResource<List<SearchSuggestItem>> toSuggestResource(int pageNo, SuggestResult result) {
        if (result == null) {
            return null;
        }
        DataResource<List<SearchSuggestItem>> suggests = new DataResource<>();
        List<SuggestModel> src = result.data;
        if (src == null) {
            return suggests;
        }
        List<SearchSuggestItem> convertSuggests = new ArrayList<>();
        for (int id = 0; id < src.size(); id++) {
            SuggestModel item = src.get(id);
            if (item == null) {
                continue;
            }
            convertSuggests.add(new SearchSuggestItem(item, id, pageNo, false));
        }
        suggests.setData(convertSuggests);
        return suggests;
    }

}
