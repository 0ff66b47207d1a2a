/*
 * Loads top bar item icons from a URL and routes a click on the inactive user promotion to its
 * target. loadIcon hands an ImageRequest to the shared image provider, tied to the Activity behind
 * the given Context, and sets the decoded bitmap on the item view when the callback reports
 * success. promotionViewJump reads the event's position values and either opens elder mode or
 * navigates to the common web page through ARouter.
 */
package com.norlelor.video.lib.share.common.widget.topbar.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.topbar.view.BaseTopBarItemView;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.home.promotion.InactiveUserEvent;
import com.norlelor.video.lib.share.home.promotion.TargetPromotionModel;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;

public class TopBarHelper
{
  private static final String TAG = "ActionbarHelper";
  
  public static void loadIcon(Context paramContext, final BaseTopBarItemView paramBaseTopBarItemView, final String paramString)
  {
    // An empty URL ends the call before any request is made, so the view keeps whatever icon it
    // already shows.
    if (StringUtils.isEmpty(paramString)) {
      LogUtils.w("ActionbarHelper", "#loadIcon, iconUrl is empty.");
      return;
    }
    LogUtils.i("ActionbarHelper", new Object[] { "#loadIcon, iconUrl == ", paramString });
    ImageRequest localImageRequest = new ImageRequest(paramString);
    localImageRequest.setShouldBeKilled(false);
    // The request is tied to the Activity obtained from the Context, not to the Context itself.
    Activity localActivity = GalaContextCompatHelper.toActivity(paramContext);
    ImageProviderApi.getImageProvider().loadImage(localImageRequest, localActivity, new IImageCallbackV2()
    {
      @Override
      public void onFailure(ImageRequest paramAnonymousImageRequest, Exception paramAnonymousException)
      {
        // On failure only a log entry is written, and the item view is left unchanged.
        LogUtils.e("ActionbarHelper", new Object[] { "##loadIcon, load iconUrl == ", paramString, " failed, with exception: ", paramAnonymousException });
      }
      
      @Override
      public void onSuccess(ImageRequest paramAnonymousImageRequest, Bitmap paramAnonymousBitmap)
      {
        LogUtils.i("ActionbarHelper", new Object[] { "#loadIcon, load iconUrl == ", paramString, " success." });
        // The view is captured when loading starts and may be null. A null view skips the update,
        // while the success is still logged.
        if (paramBaseTopBarItemView != null)
        {
          BitmapDrawable localDrawable = new BitmapDrawable(paramAnonymousBitmap);
          paramBaseTopBarItemView.setIconDrawable(localDrawable);
        }
      }
    });
  }
  
  public static void promotionViewJump(InactiveUserEvent paramInactiveUserEvent, Context paramContext)
  {
    // A missing event or missing position values only log a warning and return, so nothing opens.
    if (paramInactiveUserEvent == null) {
      LogUtils.w("ActionbarHelper", "showInactiveUserButton inactiveUserEvent == null");
      return;
    }
    TargetPromotionModel.PositionValues localData = paramInactiveUserEvent.posValue;
    if (localData == null)
    {
      LogUtils.w("ActionbarHelper", "showInactiveUserButton inactiveUserEvent.getData() == null");
      return;
    }
    // The activityUrl value jump_oldmode acts as a marker rather than an address. It sends the
    // elder page pingback tagged event_jump_ plus the activity id, then starts elder mode instead
    // of opening a page.
    if ("jump_oldmode".equals(localData.activityUrl))
    {
      ModuleApiProvider.getHomePingbackApi().sendElderPageShowPingBack("event_jump_" + paramInactiveUserEvent.posValue.activityId);
      CreateInterfaceTools.createEpgEntry().startElderModeActivity(paramContext);
    }
    else
    {
      // Any other activityUrl is opened as pageUrl on the /web/common route. The from value is
      // top_sign_ plus the activity id, and the business params are built from the same position
      // values.
      ARouter.getInstance().build("/web/common").withString("pageUrl", paramInactiveUserEvent.posValue.activityUrl).withString("from", "top_sign_" + paramInactiveUserEvent.posValue.activityId).withString("businessParams", WebUtils.generateBusinessParams("distributionActivity", "activityDetail", paramInactiveUserEvent.posValue)).navigation(paramContext);
    }
  }
}
