/*
 * Contract a video-info view uses to have its item fill the view's widgets, send and toggle
 * subscription requests, and report jump and subscribe clicks. The view can also reach the item's
 * data, page, card id and extra reasons through it. Subscription results come back through the
 * ItemListener passed to setItemListener.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.imageprovider.view.GalaImageView;
import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;

import java.util.List;

public interface VideoInfoPresenter extends ItemContract.Presenter {
   void bindBackground(ImageView imageView);

   void bindTitle(TextView textView);

   void bindDescription(TextView textView);

   void bindTagText(TextView textView);

   void bindImage(GalaImageView galaImageView);

   void queryScribe();

   void requestScribe(boolean scribe);

   void toggleScribe();

   void onJumpClick();

   void onScribeClick(boolean subscribe);

   String getCardId();

   ItemData getData();

   Page getPage();

   Item getItem();

   void setItemListener(ItemListener listener);

   List<String> getExtraReasons();

   void reset();
}
