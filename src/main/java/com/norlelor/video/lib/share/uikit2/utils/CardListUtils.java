/*
 * Normalizes card and item models in place before display. It assigns internal type codes from
 * layout id, source and style name, and converts width, height and spacing values through
 * ResourceUtil.getPx. preparePage and preprocessCards are the entry points. Each card is walked
 * recursively through its subcards, then through its header items and body items.
 */
package com.norlelor.video.lib.share.uikit2.utils;

import android.text.TextUtils;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.List;

public class CardListUtils {
    /**
     * Checks run in a fixed order and the first match wins, so layout id 1050 overrides any
     * source: a card with layout 1050 and source "app" becomes type 1004. A source that matches
     * none of the listed values leaves the type unchanged.
     */
    private static void setCardType(CardInfoModel cardInfoModel) {
        if (cardInfoModel == null) {
            return;
        }

        if (cardInfoModel.getLayout_id() == 1050) {
            cardInfoModel.setType(1004);
            return;
        }

        if (TextUtils.equals("app", cardInfoModel.getSource())
                || TextUtils.equals("appStore", cardInfoModel.getSource())) {
            cardInfoModel.setType(1001);
            return;
        }

        if (TextUtils.equals("carouselhistory", cardInfoModel.getSource())) {
            cardInfoModel.setType(1002);
            return;
        }

        if (TextUtils.equals("recordRecommend", cardInfoModel.getSource())) {
            cardInfoModel.setType(1005);
            return;
        }

        if (TextUtils.equals("record", cardInfoModel.getSource())) {
            cardInfoModel.setType(1020);
        }
    }

    private static void setItemType(ItemInfoModel itemInfoModel) {
        if (itemInfoModel == null) {
            return;
        }

        // Only type 201 items whose style name begins with "subscribe" are retyped to 2007. A
        // missing style or an empty name leaves the type as it was.
        if (itemInfoModel.getType() == 201) {
            if (itemInfoModel.getStyle() == null) {
                return;
            }
            if (TextUtils.isEmpty(itemInfoModel.getStyle().getName())) {
                return;
            }
            if (itemInfoModel.getStyle().getName().startsWith("subscribe")) {
                itemInfoModel.setType(2007);
            }
        }
    }

    /**
     * Any exception while converting this card is logged and swallowed, so the caller continues
     * even if the card is left partly converted.
     */
    public static void prepareCard(CardInfoModel cardInfoModel) {
        try {
            transformCardInfoModelWithPage(null, cardInfoModel);
        }
        catch (Exception e) {
            LogUtils.e("TransformUtil", "transformCardInfoModel: exception", e);
        }
    }

    /**
     * Mutates the card in place. The body and header, and their styles, must be non-null because
     * they are dereferenced without checks, and any exception propagates to the caller.
     */
    private static void transformCardInfoModelWithPage(PageInfoModel pageInfoModel,
            CardInfoModel cardInfoModel) {
        if (cardInfoModel == null) {
            return;
        }

        setCardType(cardInfoModel);

        cardInfoModel.getBody().getStyle()
                .setW(ResourceUtil.getPx(cardInfoModel.getBody().getStyle().getW()));
        cardInfoModel.getBody().getStyle()
                .setH(ResourceUtil.getPx(cardInfoModel.getBody().getStyle().getH()));
        cardInfoModel.getBody().getStyle()
                .setSpace_v(ResourceUtil.getPx(cardInfoModel.getBody().getStyle().getSpace_v()));
        cardInfoModel.getBody().getStyle()
                .setSpace_h(ResourceUtil.getPx(cardInfoModel.getBody().getStyle().getSpace_h()));

        // Padding and margin are written back as they are, unlike the dimensions above, which pass
        // through getPx.
        cardInfoModel.getBody().getStyle().setPd((cardInfoModel.getBody().getStyle().getPd()));
        cardInfoModel.getBody().getStyle().setMg((cardInfoModel.getBody().getStyle().getMg()));

        cardInfoModel.getHeader().getStyle()
                .setW(ResourceUtil.getPx(cardInfoModel.getHeader().getStyle().getW()));
        cardInfoModel.getHeader().getStyle()
                .setH(ResourceUtil.getPx(cardInfoModel.getHeader().getStyle().getH()));

        cardInfoModel.getHeader().getStyle().setPd((cardInfoModel.getHeader().getStyle().getPd()));
        cardInfoModel.getHeader().getStyle().setMg((cardInfoModel.getHeader().getStyle().getMg()));

        // Subcards are converted depth-first before this card's own header and body items, and
        // each receives the same page reference.
        List<CardInfoModel> subcards = cardInfoModel.getSubcards();
        if (!ListUtils.isEmpty(subcards)) {
            for (CardInfoModel subcard : subcards) {
                transformCardInfoModelWithPage(pageInfoModel, subcard);
            }
        }

        List<ItemInfoModel> headerItems = cardInfoModel.getHeader().getItems();

        transformItemInfoModels(headerItems);

        List<ItemInfoModel> bodyItems = cardInfoModel.getBody().getItems();
        transformItemInfoModels(bodyItems);
    }

    /**
     * Each card goes through prepareCard, so an exception in one card is logged and the loop moves
     * on to the next.
     */
    public static void preprocessCards(List<CardInfoModel> cardInfoModels) {
        if (ListUtils.isEmpty(cardInfoModels)) {
            return;
        }
        for (CardInfoModel cardInfoModel : cardInfoModels) {
            prepareCard(cardInfoModel);
        }
    }

    private static void transformItemInfoModel(ItemInfoModel itemInfoModel) {
        if (itemInfoModel == null) {
            return;
        }

        setItemType(itemInfoModel);
        // The item's style must be non-null. Only width and height are converted; margin and
        // padding are reassigned unchanged.
        itemInfoModel.getStyle().setW(ResourceUtil.getPx(itemInfoModel.getStyle().getW()));
        itemInfoModel.getStyle().setH(ResourceUtil.getPx(itemInfoModel.getStyle().getH()));
        itemInfoModel.getStyle().setMg(itemInfoModel.getStyle().getMg());
        itemInfoModel.getStyle().setPd(itemInfoModel.getStyle().getPd());
    }

    private static void transformItemInfoModels(List<ItemInfoModel> itemInfoModels) {
        if (ListUtils.isEmpty(itemInfoModels)) {
            return;
        }
        for (ItemInfoModel itemInfoModel : itemInfoModels) {
            if (itemInfoModel == null) {
                continue;
            }
            transformItemInfoModel(itemInfoModel);
        }
    }

    /**
     * Unlike prepareCard, no exception is caught here, so a failure in one card skips the
     * remaining cards and propagates to the caller.
     */
    public static void preparePage(PageInfoModel pageInfoModel) {
        if (pageInfoModel == null) {
            return;
        }

        List<CardInfoModel> cardInfoModels = pageInfoModel.getCards();
        if (ListUtils.isEmpty(cardInfoModels)) {
            return;
        }

        for (CardInfoModel cardInfoModel : cardInfoModels) {
            transformCardInfoModelWithPage(pageInfoModel, cardInfoModel);
        }
    }
}
