/*
 * Content type codes 1 to 28; each constant carries its own numeric value.
 */
package com.norlelor.video.lib.share.data;

public enum ContentTypeV2
{
  FEATURE_FILM(1),
  SPECIAL(2),
  PREVUE(3),
  TRAILER(4),
  TITBIT(5),
  PROPAGANDA(6),
  CLIP(7),
  SCENE(8),
  SHOT(9),
  FOCUS(10),
  MV(11),
  SUBJECT(12),
  FULL_SHOW(13),
  SINGLE_MV(14),
  SINGLE_SCENE(15),
  MUSIC_CONCERT(16),
  NEWS(17),
  INTERVIEW(18),
  MUSIC_RECORD(19),
  MUSIC_CIRCUM(20),
  MUSIC_PROGRAM(21),
  FEATURE_CLIP(22),
  SHORT_VIDEO(23),
  SELECTED_VIDEO(24),
  OTHER(25),
  VIDEO_COVER(26),
  CONTENT_TYPE_BRANCH_VIDEO(27),
  CONTENT_TYPE_CUSTOMIZE(28);
  
  private int mValue;
  
  private ContentTypeV2(int paramInt)
  {
    this.mValue = paramInt;
  }
  
  /**
   * Value n maps to values()[n - 1]. This works because the constants are declared in value order
   * with no gaps. For example, 23 gives index 22, SHORT_VIDEO, while 0 or 29 falls back to OTHER.
   */
  public static ContentTypeV2 getContentTypeByValue(int paramInt)
  {
    ContentTypeV2[] arrayOfContentTypeV2 = values();
    if ((paramInt <= 0) || (paramInt > arrayOfContentTypeV2.length)) {
      return OTHER;
    }
    return arrayOfContentTypeV2[(paramInt - 1)];
  }
  
  public final int getValue()
  {
    return this.mValue;
  }
}
