/*
 * Shared keys, flags and marker values for the rank screen; every field is public static and not
 * final, so each one can be reassigned at runtime.
 */
package com.norlelor.video.app.albumdetail.rank.support;

public class RankConstants
{
  public static int FLAG_FIRST = 1;
  public static int FLAG_FOURTH = 4;
  public static String FOCUS_CHART_KEY = "focusChart";
  public static String FOCUS_CHN_ID_KEY = "focusChnId";
  public static String FR_HOMEPAGE_LABEL_KEY = "fr_homepage_label";
  public static int FLAG_SECOND = 2;
  public static String FACEBOOK_KEY = "facebook";
  /**
   * Checked by RankHelper.isNoChannel, which decides whether getRankHeadersForChannel sends chnId
   * and deviceId.
   */
  public static String NO_CHANNEL_ID = "-1";
  public static String PLAYER_FROM_KEY = "player_from";
  public static String QIPU_ID_KEY = "qipuId";
  public static String RANK_LIST_KEY = "ranklist";
  /**
   * Same character as the underscores in pingback block names such as rank_2_hot, though those
   * classes write it literally.
   */
  public static String SEPARATOR = "_";
  public static String TOTAL_CHART_TITLE = "总榜";
  public static String VALUE_ONE = "1";
}
