/*
 * Builds a HistoryInfo from the row the cursor currently points at, reading every field by fixed
 * column position 0 to 40. The cursor's columns must therefore appear in exactly this order;
 * KidHistoryDbCache.reload queries history_kid with a null projection, so that table's column
 * order has to match. The method neither moves nor closes the cursor, so the caller must position
 * it on a row beforehand and close it afterwards.
 */
package com.norlelor.video.lib.share.partnerhistory.cache;

import android.database.Cursor;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;

public class HistoryInfoParser
{
  public static HistoryInfo toHistoryInfo(Cursor cursor)
  {
    String albumId = cursor.getString(0);
    String tvId = cursor.getString(1);
    int playOrder = cursor.getInt(2);
    // Column 3 is read as a long and then narrowed to int, so a value outside the int range wraps
    // instead of being preserved.
    int playTime = (int)cursor.getLong(3);
    long addedTime = cursor.getLong(4);
    long uploadTime = cursor.getLong(5);
    // historyKey goes to the Builder constructor, not to a setter like the other fields.
    String historyKey = cursor.getString(6);
    String vid = cursor.getString(7);
    String name = cursor.getString(8);
    String duration = cursor.getString(9);
    String pic = cursor.getString(10);
    String tvPic = cursor.getString(11);
    int tvSets = cursor.getInt(12);
    int is3D = cursor.getInt(13);
    int isSeries = cursor.getInt(14);
    int exclusive = cursor.getInt(15);
    int isPurchase = cursor.getInt(16);
    int channelId = cursor.getInt(17);
    String stream = cursor.getString(18);
    String sourceCode = cursor.getString(19);
    String time = cursor.getString(20);
    String tvName = cursor.getString(21);
    int type = cursor.getInt(22);
    int indivDemand = cursor.getInt(23);
    int isCommitted = cursor.getInt(24);
    int isVip = cursor.getInt(25);
    int isCoupon = cursor.getInt(26);
    int isTvod = cursor.getInt(27);
    int isPackage = cursor.getInt(28);
    int epIsVip = cursor.getInt(29);
    int epIsCoupon = cursor.getInt(30);
    int epIsTvod = cursor.getInt(31);
    int epIsPackage = cursor.getInt(32);
    int payMark = cursor.getInt(33);
    int tvCount = cursor.getInt(34);
    String drm = cursor.getString(35);
    String shortName = cursor.getString(36);
    String contentTypeText = cursor.getString(37);
    // contentType stays -1 when column 37 is null or empty. Otherwise the text is passed to
    // StringUtils.parse with -1 as the second argument.
    int contentType = -1;
    if (!StringUtils.isEmpty(contentTypeText))
      contentType = StringUtils.parse(cursor.getString(37), -1);
    String hdr = cursor.getString(38);
    String payMarkUrl = cursor.getString(39);
    String vipType = cursor.getString(40);
    // Each value read above is passed to the builder setter of the same name, in column order
    // except historyKey.
    HistoryInfo.Builder builder = new HistoryInfo.Builder(historyKey).albumId(albumId).tvId(tvId).playOrder(playOrder).playTime(playTime).addedTime(addedTime).uploadTime(uploadTime).vid(vid).name(name).duration(duration).pic(pic).tvPic(tvPic).tvSets(tvSets).is3D(is3D).isSeries(isSeries).exclusive(exclusive).isPurchase(isPurchase).channelId(channelId).stream(stream).sourceCode(sourceCode).time(time).tvName(tvName).type(type).indivDemand(indivDemand).isCommitted(isCommitted).isVip(isVip).isCoupon(isCoupon).isTvod(isTvod).isPackage(isPackage).epIsVip(epIsVip).epIsCoupon(epIsCoupon).epIsTvod(epIsTvod).epIsPackage(epIsPackage).payMark(payMark).tvCount(tvCount).drm(drm).shortName(shortName).contentType(contentType).hdr(hdr).payMarkUrl(payMarkUrl).vipType(vipType);
    return builder.build();
  }
}
