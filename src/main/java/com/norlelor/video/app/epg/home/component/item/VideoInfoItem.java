/*
 * Item that fills a video-info view from an EPGData record and tracks whether that record is
 * subscribed. A view bound through VideoInfoPresenter calls the bind methods with its widgets.
 * Each one reads the EPGData held in itemData and leaves the widget alone when the widget or the
 * data is null. Query, add and cancel requests go through SubscribeUtils with one shared callback.
 * That callback clears isQuerying, then on the main thread updates isSubscribed and hands the
 * result to the ItemListener. Clicks and pingback parameters reach the parent card only when it is
 * an SLVideoCard, and reset clears the cached reasons and the subscribe flag.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.exception.ImageProviderException;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.imageprovider.view.GalaImageView;
import com.norlelor.corner.ItemInfoBuilder;
import com.norlelor.tileui.utils.ResUtils;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.component.card.SLVideoCard;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.roundedimageview.RoundCornerDrawable;
import com.norlelor.video.lib.share.cormrk.CormrkHelper;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.pingback2.ParamsConsumer;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.SubscribeUtils;
import com.sccngitv.rzd.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoInfoItem extends Item implements VideoInfoPresenter, ParamsConsumer {
   private final String logTag = LogRecordUtils.buildLogTag(this, "SLVideoInfoItem");
   private ItemData itemData;
   /**
    * True from the moment a query, add or cancel request is sent until the shared callback runs.
    * While it is set, further requests are dropped, not queued.
    */
   private boolean isQuerying = false;
   /**
    * Last known subscribe state. It is set only by the callback's main-thread runnable and by
    * reset, and is read by toggleScribe and acceptParams.
    */
   private boolean isSubscribed = false;
   private ItemListener itemListener;
   /**
    * Tag categories left out of the tag text. They are matched against the lowercased tag, so
    * these prefixes must stay lowercase.
    */
   private static String[] excludedTagPrefixes = new String[]{"language_", "place_", "movietype_"};
   /**
    * Cache for getExtraReasons, filled on the first call and cleared only by reset.
    */
   private ArrayList<String> extraReasons;
   /**
    * One callback shared by querySubscribe, addSubscribe and cancelSubscribe, so whichever request
    * finishes updates the same state.
    */
   private SubscribeUtils.SubscribeCallback subscribeCallback = new SubscribeUtils.SubscribeCallback() {
      @Override
      public void onSubscribeResult(Album album, final int type, final boolean succeed) {
         // Cleared on the thread the result arrives on, before and regardless of the listener
         // check, so a new request may start even when no listener is set.
         VideoInfoItem.this.isQuerying = false;
         // Without a listener, isSubscribed is not updated at all; only isQuerying is reset.
         if (VideoInfoItem.this.itemListener != null) {
            // Posting to the main thread keeps the isSubscribed update and the listener call on
            // the UI thread.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
               @Override
               public void run() {
                  // Types 1 and 3 take succeed as the new state and type 2 takes its inverse, so
                  // type 2 with succeed true leaves isSubscribed false. Any other type keeps the
                  // flag as it was but still reaches the listener.
                  switch(type) {
                     case 1:
                        VideoInfoItem.this.isSubscribed = succeed;
                        break;
                     case 2:
                        VideoInfoItem.this.isSubscribed = !succeed;
                        break;
                     case 3:
                        VideoInfoItem.this.isSubscribed = succeed;
                        if (succeed) {
                           // Sent only when a type 3 request succeeded.
                           VideoInfoItem.this.sendWatchLaterPingBack();
                        }
                  }

                  VideoInfoItem.this.itemListener.subscribeCallback(type, succeed);
               }
            });
         }

      }
   };

   @Override
   public void bindDescription(final TextView textView) {
      if (textView != null && this.itemData != null) {
         // The label map decides both color and text. If it lacks a text entry, the view keeps its
         // previous color, text and visibility.
         HashMap<String, String> map = ItemInfoBuilder.levelLabelMap(this.itemData.getEpgData());
         if (map != null && map.containsKey("text")) {
            String description = map.get("text");
            String id = map.get("id");
            // The color changes only when the map carries an id, and unknown ids fall back to the
            // same gray as ID_DESC_L_B.
            if (id != null) {
               if (TextUtils.equals(id, "ID_SCORE")) {
                  textView.setTextColor(ResUtils.getColorByResId(R.color.short_guide_to_long_l_b_yellow));
               } else if (TextUtils.equals(id, "ID_DESC_L_B")) {
                  textView.setTextColor(ResUtils.getColorByResId(R.color.short_guide_to_long_l_b_gray));
               } else if (TextUtils.equals(id, "ID_LIVE")) {
                  textView.setTextColor(ResUtils.getColorByResId(R.color.short_guide_to_long_l_b_green));
               } else {
                  textView.setTextColor(ResUtils.getColorByResId(R.color.short_guide_to_long_l_b_gray));
               }
            }

            // An empty or null description hides the view instead of showing blank text.
            if (!TextUtils.isEmpty(description)) {
               textView.setText(description);
               textView.setVisibility(View.VISIBLE);
            } else {
               textView.setVisibility(View.GONE);
            }
         }
      }

   }

   @Override
   protected void onPause() {
      if (this.itemListener != null) {
         this.itemListener.onPause();
      }

   }

   @Override
   public void setModel(ItemInfoModel model) {
      super.setModel(model);
   }

   // Joins at most five distinct tag values (text after the first '_'), skipping excluded tag categories.
   private static String formatTags(String tags) {
      String result = "";
      if (TextUtils.isEmpty(tags)) {
         return result;
      } else {
         String[] tagArray = tags.split(",");
         ArrayList<String> tagList = new ArrayList();
         int length = tagArray.length;

         int i;
         for(i = 0; i < length; ++i) {
            String tag = tagArray[i];
            if (!TextUtils.isEmpty(tag) && !isExcludedTag(tag)) {
               // Keeps the text after the first underscore, or the whole tag if it has none. For
               // example, "language_en,genre_action,genre_action,drama" skips language_en, keeps
               // action once and keeps drama, giving "action/drama".
               int index = tag.indexOf("_");
               if (index == -1) {
                  index = 0;
               } else {
                  ++index;
               }

               String extractedTag = tag.substring(index);
               // A tag ending in an underscore leaves empty text and is dropped. A repeat keeps
               // its first position.
               if (!TextUtils.isEmpty(extractedTag) && !tagList.contains(extractedTag)) {
                  tagList.add(extractedTag);
               }
            }
         }

         i = Math.min(5, tagList.size());

         for(int j = 0; j < i; ++j) {
            result = result.concat(tagList.get(j)).concat("/");
         }

         // Removes the single trailing slash left by the loop. When no tags are kept, the result
         // stays empty.
         if (result.endsWith("/")) {
            result = result.substring(0, result.lastIndexOf("/"));
         }

         return result;
      }
   }

   /**
    * Case-insensitive prefix test, so "Place_US" is excluded. Null or empty tags are never
    * excluded.
    */
   private static boolean isExcludedTag(String tag) {
      boolean shouldExclude = false;
      if (!TextUtils.isEmpty(tag)) {
         String[] prefixes = excludedTagPrefixes;
         int length = prefixes.length;

         for(int i = 0; i < length; ++i) {
            String prefix = prefixes[i];
            if (tag.toLowerCase().startsWith(prefix)) {
               shouldExclude = true;
               break;
            }
         }
      }

      return shouldExclude;
   }

   @Override
   public ItemData getData() {
      return this.itemData;
   }

   @Override
   public void setItemListener(ItemListener listener) {
      this.itemListener = listener;
   }

   public void setData(ItemData data) {
      this.itemData = data;
   }

   @Override
   public Page getPage() {
      // Walks from the item to its parent card and from there to the card's page, and gives null
      // when the item has no card.
      Card parentCard = this.getParent();
      Page parentPage = null;
      if (parentCard != null) {
         parentPage = parentCard.getParent();
      }

      return parentPage;
   }

   @Override
   public Item getItem() {
      return this;
   }

   @Override
   public void reset() {
      // Dropping the cache makes the next getExtraReasons rebuild it from the current data.
      // isSubscribed stays false until a callback result sets it again.
      if (this.extraReasons != null) {
         this.extraReasons = null;
      }

      this.isSubscribed = false;
   }

   @Override
   public List<String> getExtraReasons() {
      List<String> reasons = null;
      // Any missing link in itemData, EPGData, recItemV2, the extension object or its
      // extra_reasons array gives null rather than an empty list.
      if (this.itemData != null && this.itemData.getEpgData() != null && this.itemData.getEpgData().recItemV2 != null) {
         JSONObject jsonObj = this.itemData.getEpgData().recItemV2.getJSONObject("extension");
         if (jsonObj != null) {
            JSONArray array = jsonObj.getJSONArray("extra_reasons");
            if (array != null) {
               // Built once and returned as the same list on later calls, even after setData,
               // until reset clears it.
               if (this.extraReasons == null) {
                  this.extraReasons = new ArrayList();

                  for(int i = 0; i < array.size(); ++i) {
                     this.extraReasons.add(array.getString(i));
                  }
               }

               reasons = this.extraReasons;
            }
         }
      }

      return reasons;
   }

   @Override
   public void acceptParams(Map<String, String> params) {
      // Sends two pingbacks with the same params: one for the jump element and one for the element
      // matching the current isSubscribed state. Nothing is sent when the parent is not an
      // SLVideoCard.
      if (this.getParent() != null && this.getParent() instanceof SLVideoCard) {
         SLVideoCard card = (SLVideoCard)this.getParent();
         card.sendCustomPingback(params, SLVideoCard.ElementType.JUMP);
         card.sendCustomPingback(params, this.isSubscribed ? SLVideoCard.ElementType.SUBSCRIBE : SLVideoCard.ElementType.LATER);
      }

   }

   @Override
   public void bindBackground(ImageView imageView) {
      if (imageView != null && this.itemData != null && this.getModel() != null) {
         // A fixed 252 by 348 style, converted to pixels, is built here for the image map rather
         // than taken from the model.
         ItemStyle itemStyle = new ItemStyle();
         itemStyle.setW(ResUtils.getPx(252));
         itemStyle.setH(ResUtils.getPx(348));
         HashMap<String, String> map = ItemInfoBuilder.imageMap(this.itemData.getEpgData(), itemStyle, this.getModel());
         if (map != null && map.containsKey("value")) {
            String url = map.get("value");
            // An empty url only logs and leaves the view's current image in place.
            if (TextUtils.isEmpty(url)) {
               LogUtils.e(this.logTag, "bg image url is null");
            } else {
               // Shown only if the load fails. The background is drawn with round corners.
               Drawable defaultDrawable = ResourceUtil.<Drawable>getDefaultImage(2, Drawable.class);
               this.loadItemImage(imageView, url, defaultDrawable, true);
            }
         }
      }

   }

   @Override
   public void bindTitle(final TextView textView) {
      if (textView != null && this.itemData != null) {
         EPGData epg = this.itemData.getEpgData();
         String name = "";
         if (epg != null) {
            // Only VIDEO records try albumName first. Every record then falls back to shortName
            // and then name, and a null result becomes empty text.
            if (EPGData.ResourceType.VIDEO == epg.getType()) {
               name = epg.albumName;
            }

            if (TextUtils.isEmpty(name)) {
               name = epg.shortName;
               if (TextUtils.isEmpty(name)) {
                  name = epg.name;
               }
            }
         }

         if (TextUtils.isEmpty(name)) {
            name = "";
         }

         textView.setText(name);
      }

   }

   @Override
   public void bindTagText(final TextView textView) {
      if (textView != null && this.itemData != null && this.itemData.getEpgData() != null) {
         LogUtils.d(this.logTag, new Object[]{"tags : ", this.itemData.getEpgData().tag});
         // Formatted tags win. When none survive the filter, the channel name is shown, and a null
         // channel name becomes empty text.
         String tag = formatTags(this.itemData.getEpgData().tag);
         if (TextUtils.isEmpty(tag)) {
            tag = this.itemData.getEpgData().chnName;
         }

         tag = tag == null ? "" : tag;
         textView.setText(tag);
      }

   }

   @Override
   public void bindImage(final GalaImageView galaImageView) {
      if (galaImageView != null && this.itemData != null) {
         EPGData epg = this.itemData.getEpgData();
         // A corner mark starting with http is loaded as a url; any other mark is looked up as a
         // drawable by name. An empty mark leaves the view untouched, so an earlier image can
         // remain.
         String coramRk = CormrkHelper.getCormrk(epg);
         if (!TextUtils.isEmpty(coramRk)) {
            if (coramRk.startsWith("http")) {
               // No placeholder is given, so a failed load clears the image.
               this.loadItemImage(galaImageView, coramRk, null, false);
            } else {
               Drawable drawable = ResUtils.getDrawable(coramRk);
               galaImageView.setImageDrawable(drawable);
            }
         }
      }

   }

   @Override
   public void queryScribe() {
      LogUtils.d(this.logTag, new Object[]{"queryScribe : isQuery = ", this.isQuerying});
      // Ignored while another request is pending or when there is no EPGData. The result arrives
      // only through subscribeCallback.
      if (!this.isQuerying && this.itemData != null && this.itemData.getEpgData() != null) {
         this.isQuerying = true;
         SubscribeUtils.querySubscribe(this.getContext(), this.itemData.getEpgData().toAlbum(), this.subscribeCallback);
      }

   }

   @Override
   public void requestScribe(boolean scribe) {
      this.changeSubscribe(scribe);
   }

   @Override
   public void toggleScribe() {
      // Flips the last known state. Called before any result has arrived, it requests a subscribe,
      // because isSubscribed starts false.
      this.changeSubscribe(!this.isSubscribed);
   }

   @Override
   public void onJumpClick() {
      if (this.getParent() != null && this.getParent() instanceof SLVideoCard) {
         SLVideoCard card = (SLVideoCard)this.getParent();
         card.sendClickPingback(SLVideoCard.ElementType.JUMP);
      }

   }

   @Override
   public void onScribeClick(boolean subscribe) {
      if (this.getParent() != null && this.getParent() instanceof SLVideoCard) {
         SLVideoCard card = (SLVideoCard)this.getParent();
         card.sendClickPingback(subscribe ? SLVideoCard.ElementType.LATER : SLVideoCard.ElementType.SUBSCRIBE);
      }

   }

   @Override
   public String getCardId() {
      if (this.getParent() != null && this.getParent() instanceof SLVideoCard) {
         SLVideoCard card = (SLVideoCard)this.getParent();
         return card.getCardDataJson();
      } else {
         return "";
      }
   }

   private void changeSubscribe(boolean subscribe) {
      // Same guard as queryScribe. An add or cancel made while any request is pending is dropped,
      // and the caller learns the outcome only through ItemListener.
      if (!this.isQuerying && this.itemData != null && this.itemData.getEpgData() != null) {
         this.isQuerying = true;
         if (subscribe) {
            SubscribeUtils.addSubscribe(this.getContext(), this.itemData.getEpgData().toAlbum(), this.subscribeCallback);
         } else {
            SubscribeUtils.cancelSubscribe(this.getContext(), this.itemData.getEpgData().toAlbum(), this.subscribeCallback);
         }

      }
   }

   private void sendWatchLaterPingBack() {
      PingBackParams params = new PingBackParams();
      // Fixed watch_later parameters, posted through the shared PingBack instance.
      params.add("t", "5").add("a", "watch_later").add("s3", "st_video");
      PingBack.getInstance().postPingBackToLongYuan(params.build());
   }

   // The view's tag holds the url being loaded, so results for an older url are dropped.
   private void loadItemImage(ImageView imageView, String url, Drawable placeholder, boolean isNeedRoundCorner) {
      final ImageView finalImageView = imageView;
      final String finalUrl = url;
      final boolean finalIsNeedRoundCorner = isNeedRoundCorner;
      final Drawable finalPlaceholder = placeholder;
      if (TextUtils.isEmpty(finalUrl)) {
         LogUtils.e(this.logTag, "url is empty");
      } else if (finalImageView == null) {
         LogUtils.e(this.logTag, "imageView is null");
      } else {
         Object tag = finalImageView.getTag();
         // A tag that is not a String counts as no previous url.
         String lastUrl = tag instanceof String ? (String)tag : null;
         // A url equal to the last one requested is skipped, whether it is still loading or
         // already shown. The error paths clear the tag, so a failed url can be retried.
         if (TextUtils.equals(lastUrl, finalUrl)) {
            return;
         }

         ImageRequest imgReq = new ImageRequest(finalUrl);
         // Set before the load starts so each callback can compare the request's url against it.
         finalImageView.setTag(finalUrl);
         ImageProviderApi.getImageProvider().loadImage(imgReq, finalImageView, new IImageCallbackV2() {
            @Override
            public void onSuccess(ImageRequest request, Bitmap bitmap) {
               Object tag = finalImageView.getTag();
               String currentUrl = tag instanceof String ? (String)tag : null;
               // The view was rebound to another url in the meantime, so this bitmap is released
               // instead of shown.
               if (request != null && !TextUtils.equals(request.getUrl(), currentUrl)) {
                  LogUtils.e(logTag, "callback url has changed!");
                  ImageUtils.releaseBitmapReference(bitmap);
               } else {
                  if (request != null && TextUtils.equals(currentUrl, request.getUrl())) {
                     // A recycled bitmap is released and the view keeps what it had.
                     if (bitmap != null && !bitmap.isRecycled()) {
                        if (finalIsNeedRoundCorner) {
                           RoundCornerDrawable roundDrawable = new RoundCornerDrawable(bitmap);
                           // The corner radius is 9, converted to pixels like the other sizes.
                           roundDrawable.setCornerRadius(ResUtils.getPx(9));
                           finalImageView.setImageDrawable(roundDrawable);
                        } else {
                           finalImageView.setImageDrawable(new BitmapDrawable(bitmap));
                        }
                     } else if (bitmap != null) {
                        ImageUtils.releaseBitmapReference(bitmap);
                     }
                  } else if (bitmap != null) {
                     ImageUtils.releaseBitmapReference(bitmap);
                  }

               }
            }

            @Override
            public void onError(ImageRequest request, ImageProviderException exception) {
               super.onError(request, exception);
               LogUtils.e(logTag, new Object[]{"request img error : ", request == null ? "image request is null" : request.getUrl()});
               Object tag = finalImageView.getTag();
               String currentUrl = tag instanceof String ? (String)tag : null;
               // Only the request that still owns the view may reset it to the placeholder.
               if (request != null && TextUtils.equals(request.getUrl(), currentUrl)) {
                  finalImageView.setImageDrawable(finalPlaceholder);
                  // Clearing the tag lets the next bind with the same url load again.
                  finalImageView.setTag(null);
               }

            }

            @Override
            public void onFailure(ImageRequest request, Exception exception) {
               LogUtils.e(logTag, new Object[]{"request img failed : ", request == null ? "image request is null" : request.getUrl()});
               Object tag = finalImageView.getTag();
               String currentUrl = tag instanceof String ? (String)tag : null;
               // Handled the same way as onError, so only the current request resets the view and
               // clears its tag.
               if (request != null && TextUtils.equals(request.getUrl(), currentUrl)) {
                  finalImageView.setImageDrawable(finalPlaceholder);
                  finalImageView.setTag(null);
               }

            }
         });
      }
   }
}
