/*
 * Builds the rank screen's network requests. Each static method assembles a GET through
 * HttpFactory on ServerUrlHelper's base URL and adds the Authorization header and query
 * parameters. It then maps the raw HttpResponse into a ResponseUtils.CallbackResponse of a model
 * class through ResponseUtils.parseResponse. The base URL, authorization and passport id are read
 * when the method is called, not when the returned Observable is subscribed. No state is kept
 * between calls.
 */
package com.norlelor.video.app.albumdetail.rank.api;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.http.request.BaseRequest;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.utils.ResponseUtils;
import com.norlelor.video.app.albumdetail.rank.model.LongToShortModel;
import com.norlelor.video.app.albumdetail.rank.model.RankPageModel;
import com.norlelor.video.app.albumdetail.rank.model.RankTitleList;
import com.norlelor.video.app.albumdetail.rank.support.RankHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

public class RankApi
{
  /**
   * Both the chart and header paths are built from this prefix, so changing it moves both
   * endpoints together.
   */
  private static final String RANK_API_BI_PATH = "api/bi/";
  private static final String RANK_CHARTS_URL = RANK_API_BI_PATH + "rank/charts";
  private static final String RANK_HEADER_URL = RANK_API_BI_PATH + "rank/headers";
  
  /**
   * longVideoIds goes out unchanged as longvid_list, so a caller wanting several ids must join
   * them into this one string first.
   */
  public static Observable<ResponseUtils.CallbackResponse<LongToShortModel>> queryLongToShort(String longVideoIds)
  {
    // The path here is written as a literal rather than built from the constants above, and
    // ridBizArea is fixed.
    return HttpFactory.get(ServerUrlHelper.getBaseUrl() + "api/bi/uni/general").requestName("longtoshort").param("ridBizArea", "r222/baseline_tv/r_rank_list").header("Authorization", ITVApiDataProvider.getInstance().getAuthorization()).param("deviceId", TVApiConfig.get().getPassportId()).param("longvid_list", longVideoIds).createObservable().map(new Function<HttpResponse, ResponseUtils.CallbackResponse<LongToShortModel>>()
    {
      @Override
      public ResponseUtils.CallbackResponse<LongToShortModel> apply(@NonNull HttpResponse response)
      {
        return ResponseUtils.parseResponse(response, LongToShortModel.class, 200);
      }
    });
  }
  
  /**
   * All paging arguments are strings: pageSize is sent as ps and pageNum as pn, so callers convert
   * numbers before calling.
   */
  public static Observable<ResponseUtils.CallbackResponse<RankPageModel>> getRankCharts(String chnId, String pageSize, String pageNum, String charts)
  {
    return HttpFactory.get(ServerUrlHelper.getBaseUrl() + RANK_CHARTS_URL).requestName("rankCharts").header("Authorization", ITVApiDataProvider.getInstance().getAuthorization()).param("chnId", chnId).param("ps", pageSize).param("pn", pageNum).param("charts", charts).param("deviceId", TVApiConfig.get().getPassportId()).createObservable().map(new Function<HttpResponse, ResponseUtils.CallbackResponse<RankPageModel>>()
    {
      @Override
      public ResponseUtils.CallbackResponse<RankPageModel> apply(HttpResponse response)
      {
        // Every raw response, success or failure, is passed to the debug log before parsing.
        LogUtils.d("RankApi", new Object[] { "rankpage, httpResponse: ", response });
        return ResponseUtils.parseResponse(response, RankPageModel.class, 200);
      }
    }).doOnDispose(new Action()
    {
      @Override
      public void run()
      {
        // Runs only when the subscription is disposed, for example when the caller cancels before
        // a response arrives, and only writes a log line.
        if (LogUtils.mIsDebug) {
          LogUtils.d("RankApi", "getRankCharts doOnDispose");
        }
      }
    });
  }
  
  /**
   * Header lookup for one item: it sends qipuId and chnId but no deviceId, unlike
   * getRankHeadersForChannel.
   */
  public static Observable<ResponseUtils.CallbackResponse<RankTitleList>> getRankHeaders(String qipuId, String chnId, String headChart)
  {
    return HttpFactory.get(ServerUrlHelper.getBaseUrl() + RANK_HEADER_URL).requestName("simpleRankList").header("Authorization", ITVApiDataProvider.getInstance().getAuthorization()).param("qipuId", qipuId).param("chnId", chnId).param("headChart", headChart).createObservable().map(new Function<HttpResponse, ResponseUtils.CallbackResponse<RankTitleList>>()
    {
      @Override
      public ResponseUtils.CallbackResponse<RankTitleList> apply(HttpResponse response)
      {
        LogUtils.d("RankApi", new Object[] { "simpleRankList, httpResponse: ", response });
        return ResponseUtils.parseResponse(response, RankTitleList.class, 200);
      }
    });
  }
  
  /**
   * The request is built in steps so the channel parameters can be added conditionally;
   * needPersonalizedTags is always sent as 1.
   */
  public static Observable<ResponseUtils.CallbackResponse<RankTitleList>> getRankHeadersForChannel(String chnId, String headChart)
  {
    BaseRequest request = HttpFactory.get(ServerUrlHelper.getBaseUrl() + RANK_HEADER_URL).requestName("simpleRankList").header("Authorization", ITVApiDataProvider.getInstance().getAuthorization()).param("headChart", headChart).param("needPersonalizedTags", "1");
    // Channel and device are only sent when a real channel is given
    if (!RankHelper.isNoChannel(chnId))
    {
      // For chnId equal to RankConstants.NO_CHANNEL_ID both params are skipped, while a null chnId
      // counts as a real channel and is added.
      request.param("chnId", chnId);
      request.param("deviceId", TVApiConfig.get().getPassportId());
    }
    // Parses into the same RankTitleList type as getRankHeaders, so consumers can handle both
    // results alike.
    return request.createObservable().map(new Function<HttpResponse, ResponseUtils.CallbackResponse<RankTitleList>>()
    {
      @Override
      public ResponseUtils.CallbackResponse<RankTitleList> apply(HttpResponse response)
      {
        LogUtils.d("RankApi", new Object[] { "simpleRankList, httpResponse: ", response });
        return ResponseUtils.parseResponse(response, RankTitleList.class, 200);
      }
    });
  }
}
