package com.norlelor.video.app.albumdetail.uikit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.card.Card;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit.UikitEventListener;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.uikit.model.PageInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page's card rows (PageViewModel's uikit proxy, behind its UikitSubscriberProxy):
 * the loader's card events go to the engine they name (their page version: the page's engine or
 * its "all" view's) on the main thread — 32 sets the page's
 * cards, 33 appends cards, 38 appends items to a card — and the page can drop its cards (all,
 * or from a position on) when its album changes.
 */
public class BaseDetailJobWithId implements UikitEventListener {
    private static final String TAG = "Detail/UikitProxy";
    private static final int LOADER_SET_CARDS = 32;
    private static final int LOADER_ADD_CARDS = 33;
    private static final int LOADER_ADD_ITEMS = 38;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile UIKitEngine engine;
    private volatile UIKitEngine allViewEngine;
    private volatile boolean released;

    public BaseDetailJobWithId(Context context) {
        this.context = context;
    }

    public void setEngine(UIKitEngine engine) {
        this.engine = engine;
    }

    public void setAllViewEngine(UIKitEngine allViewEngine) {
        this.allViewEngine = allViewEngine;
    }

    @Override
    public void onGetUikitEvent(final CardUpdateMessage message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                apply(message);
            }
        });
    }

    private void apply(CardUpdateMessage message) {
        UIKitEngine all = allViewEngine;
        UIKitEngine target = message != null && all != null && message.pageVersion == all.getId() ? all : engine;
        if (released || target == null || message == null) {
            return;
        }
        LogUtils.i(TAG, "card event ", message.type, " page ", message.pageId);
        switch (message.type) {
            case LOADER_SET_CARDS:
                if (message.pageInfoModel != null) {
                    target.setData(message.pageInfoModel);
                }
                break;
            case LOADER_ADD_CARDS:
                if (message.pageInfoModel != null) {
                    target.appendData(message.pageInfoModel);
                }
                break;
            case LOADER_ADD_ITEMS:
                if (message.card != null) {
                    target.appendItems(message.card);
                }
                break;
            default:
                break;
        }
    }

    public void appendPageInfo(PageInfoModel pageInfoModel) {
        UIKitEngine target = engine;
        if (!released && target != null && pageInfoModel != null) {
            target.appendData(pageInfoModel);
        }
    }

    public void clearAllCards() {
        clearCardsFrom(0);
    }

    /**
     * Drops the page's cards from the position on (the cards of the album before).
     */
    public void clearCardsFrom(int position) {
        UIKitEngine target = engine;
        if (target == null || target.getPage() == null) {
            return;
        }
        List<Card> cards = new ArrayList<>(target.getPage().getCards());
        for (int i = cards.size() - 1; i >= position && i >= 0; i--) {
            target.getPage().removeCard(cards.get(i), false);
        }
    }

    public void release() {
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
        engine = null;
        allViewEngine = null;
    }
}
