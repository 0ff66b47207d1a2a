/*
 * Detail-page card that holds a single item, chosen on the first setModel call. It uses a
 * FixedHeightItem when the card model's tags carry a detailAlbum Album and isKnowledge is true,
 * and an EpisodeInfoItem otherwise. Its action policy forwards layout and focus-position callbacks
 * to CardActionPolicy and logs them, while item clicks are consumed without any action.
 */
package com.norlelor.video.app.albumdetail.uikit.highlight.card;

import android.util.Log;
import android.view.ViewGroup;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.app.albumdetail.uikit.items.EpisodeInfoItem;
import com.norlelor.video.app.albumdetail.uikit.items.FixedHeightItem;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;

public class EpisodeInfoCard extends Card {

    /**
     * Created once and kept, so later setModel calls reuse the first chosen item type even if the
     * tags change.
     */
    private Item item;

    @Override
    public UserActionPolicy createActionPolicy() {
        return new EpisodeInfoActionPolicy(this);
    }

    @Override
    public void setModel(CardInfoModel cardInfoModel) {
        Log.v("EpisodeInfoCard", "parserItems, cardInfoModel@" + cardInfoModel.hashCode());
        Log.v("EpisodeInfoCard", "parserItems, @" + this.hashCode());

        Album album = cardInfoModel.getMyTags().getTag("detailAlbum", Album.class);
        // A missing isKnowledge tag defaults to false, which selects EpisodeInfoItem.
        boolean isKnowledge = cardInfoModel.getMyTags().getBooleanTag("isKnowledge", false);
        if(album != null && isKnowledge){
            if (item == null) {

                item = new FixedHeightItem();
            }
        } else {
            if (item == null) {
                item = new EpisodeInfoItem();
            }
        }
        // The card model is applied first; the item is then attached to this card and installed as
        // its only item.
        super.setModel(cardInfoModel);
        item.assignParent(this);
        setItem(item);

    }


    @Override
    public int getType(){
        return 1008;
    }



    class EpisodeInfoActionPolicy extends CardActionPolicy{

        public EpisodeInfoActionPolicy(Card card) {
            super(card);
        }

        @Override
        public void onFirstLayout(ViewGroup parent) {
                super.onFirstLayout(parent);

            Log.v("EpisodeInfoCard", "onFirstLayout");
            }

        @Override
        public void onFocusPositionChanged(ViewGroup parent, int pos, boolean hasFocus) {
            super.onFocusPositionChanged(parent, pos, hasFocus);
            Log.v("EpisodeInfoCard", "onFocusPositionChanged");
        }

        /**
         * Returns true, treating the click as handled, and nothing is navigated here.
         */
        @Override
        public boolean onItemClick(ViewGroup parent, BlocksView.ViewHolder viewHolder) {
            Log.v("EpisodeInfoCard", "onItemClick");
            return true;
        }

        /**
         * Only logs; unlike the other callbacks, it does not call the superclass.
         */
        @Override
        public void onItemFocusChanged(ViewGroup gridView, BlocksView.ViewHolder viewHolder, boolean hasFocus) {
            Log.v("EpisodeInfoCard", "onItemFocusChanged");
        }
    }
}
