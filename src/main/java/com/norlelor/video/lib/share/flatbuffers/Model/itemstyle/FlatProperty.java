/*
 * Reads and writes one FlatBuffers table of 45 layout properties. Each slot is either a string,
 * stored as an offset to UTF-8 bytes, or a 32-bit int whose default is -10000. Readers bind a
 * reusable instance to a buffer position through getRootAsFlatProperty or __assign, then decode
 * each field on demand from the bb and bb_pos inherited from Table. Writers first create every
 * string in the FlatBufferBuilder, then either call createFlatProperty once or place the add
 * methods between startFlatProperty and endFlatProperty. The int returned by the end call is the
 * table's offset inside that builder.
 */
package com.norlelor.video.lib.share.flatbuffers.Model.itemstyle;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Holds no fields of its own, so one instance can be repointed at many tables without new
 * allocations; every accessor finds its slot through the vtable of the table at bb_pos.
 */
public final class FlatProperty extends Table {

  /**
   * Allocates a fresh accessor on each call; use the two-argument form to reuse one instance while
   * scanning many buffers.
   */
  public static FlatProperty getRootAsFlatProperty(ByteBuffer _bb) { return getRootAsFlatProperty(_bb, new FlatProperty()); }
  /**
   * Forces little-endian order on the caller's buffer, since FlatBuffers data is little-endian,
   * then reads the 32-bit root offset stored at the buffer's position and adds that position to
   * locate the table. For example, a position of 8 holding the value 16 binds the table at byte
   * 24. The buffer's position is left unchanged because only absolute reads are used.
   */
  public static FlatProperty getRootAsFlatProperty(ByteBuffer _bb, FlatProperty obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  /**
   * Repoints this instance at the table starting at absolute index _i of _bb and returns it, so a
   * call can be chained straight into a getter.
   */
  public FlatProperty __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Vtable offsets are 4 plus twice the slot number, so slot 0 is read at 4. __offset returns 0
   * when the field was never written, and the getter then returns null. A present string is
   * followed through its stored offset and decoded from UTF-8 on every call, so cache the result
   * if it is read repeatedly.
   */
  public String w() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Returns the string's raw bytes, with element size 1, instead of a decoded String, or null when
   * the field is absent; it uses the same vtable offset 4 as w().
   */
  public ByteBuffer wAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public String h() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer hAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public String visibility() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer visibilityAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public String bg() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer bgAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public String invalid() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer invalidAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  /**
   * Slot 5 sits at vtable offset 4 + 2*5 = 14. An absent field reads back as -10000, and because
   * addMinH skips writing that same value, a stored -10000 and a missing field cannot be told
   * apart; 0 is a real stored value, not absence. The same rule holds for every int getter here.
   */
  public int minH() { int o = __offset(14); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int minW() { int o = __offset(16); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int pd() { int o = __offset(18); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int pdL() { int o = __offset(20); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int pdR() { int o = __offset(22); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int pdT() { int o = __offset(24); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int pdB() { int o = __offset(26); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public String scaleType() { int o = __offset(28); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer scaleTypeAsByteBuffer() { return __vector_as_bytebuffer(28, 1); }
  public String image() { int o = __offset(30); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer imageAsByteBuffer() { return __vector_as_bytebuffer(30, 1); }
  public String defaultImage() { int o = __offset(32); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer defaultImageAsByteBuffer() { return __vector_as_bytebuffer(32, 1); }
  public String shape() { int o = __offset(34); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer shapeAsByteBuffer() { return __vector_as_bytebuffer(34, 1); }
  public String text() { int o = __offset(36); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer textAsByteBuffer() { return __vector_as_bytebuffer(36, 1); }
  public String fontColor() { int o = __offset(38); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fontColorAsByteBuffer() { return __vector_as_bytebuffer(38, 1); }
  /**
   * Slot 18 sits at 4 + 2*18 = 40, and the value is read as a signed 32-bit int at the field's
   * position relative to bb_pos.
   */
  public int fontSize() { int o = __offset(40); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public String fontStyle() { int o = __offset(42); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fontStyleAsByteBuffer() { return __vector_as_bytebuffer(42, 1); }
  public String textAlign() { int o = __offset(44); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer textAlignAsByteBuffer() { return __vector_as_bytebuffer(44, 1); }
  public String fontFamily() { int o = __offset(46); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fontFamilyAsByteBuffer() { return __vector_as_bytebuffer(46, 1); }
  public int marqueeSpace() { int o = __offset(48); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int marqueeRepeat() { int o = __offset(50); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public String ellipsis() { int o = __offset(52); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer ellipsisAsByteBuffer() { return __vector_as_bytebuffer(52, 1); }
  public int maxLine() { int o = __offset(54); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int lineSpace() { int o = __offset(56); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int mgL() { int o = __offset(58); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int mgT() { int o = __offset(60); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int mgR() { int o = __offset(62); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public int mgB() { int o = __offset(64); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public String alignContainer() { int o = __offset(66); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer alignContainerAsByteBuffer() { return __vector_as_bytebuffer(66, 1); }
  public String leftOf() { int o = __offset(68); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer leftOfAsByteBuffer() { return __vector_as_bytebuffer(68, 1); }
  public String above() { int o = __offset(70); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer aboveAsByteBuffer() { return __vector_as_bytebuffer(70, 1); }
  public String rightOf() { int o = __offset(72); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer rightOfAsByteBuffer() { return __vector_as_bytebuffer(72, 1); }
  public String below() { int o = __offset(74); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer belowAsByteBuffer() { return __vector_as_bytebuffer(74, 1); }
  public String alignLeft() { int o = __offset(76); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer alignLeftAsByteBuffer() { return __vector_as_bytebuffer(76, 1); }
  public String alignTop() { int o = __offset(78); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer alignTopAsByteBuffer() { return __vector_as_bytebuffer(78, 1); }
  public String alignRight() { int o = __offset(80); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer alignRightAsByteBuffer() { return __vector_as_bytebuffer(80, 1); }
  public String alignBottom() { int o = __offset(82); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer alignBottomAsByteBuffer() { return __vector_as_bytebuffer(82, 1); }
  public int marqueeDelay() { int o = __offset(84); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }
  public String prefixImg() { int o = __offset(86); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer prefixImgAsByteBuffer() { return __vector_as_bytebuffer(86, 1); }
  public String prefixImgPd() { int o = __offset(88); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer prefixImgPdAsByteBuffer() { return __vector_as_bytebuffer(88, 1); }
  public String roundCorner() { int o = __offset(90); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer roundCornerAsByteBuffer() { return __vector_as_bytebuffer(90, 1); }
  /**
   * The last slot, 44, sits at vtable offset 92. A buffer written with a shorter vtable yields
   * -10000 here, because __offset treats offsets past the end of the vtable as absent.
   */
  public int cornerRadius() { int o = __offset(92); return o != 0 ? bb.getInt(o + bb_pos) : -10000; }

  /**
   * Every string argument must be an offset already returned by this builder, for example from
   * createString, because no other object can be created while this table is open. Pass 0 for a
   * string that should be omitted. Int arguments equal to -10000 are also omitted.
   */
  public static int createFlatProperty(FlatBufferBuilder builder,
      int w,
      int h,
      int visibility,
      int bg,
      int invalid,
      int minH,
      int minW,
      int pd,
      int pdL,
      int pdR,
      int pdT,
      int pdB,
      int scaleType,
      int image,
      int defaultImage,
      int shape,
      int text,
      int fontColor,
      int fontSize,
      int fontStyle,
      int textAlign,
      int fontFamily,
      int marqueeSpace,
      int marqueeRepeat,
      int ellipsis,
      int maxLine,
      int lineSpace,
      int mgL,
      int mgT,
      int mgR,
      int mgB,
      int alignContainer,
      int leftOf,
      int above,
      int rightOf,
      int below,
      int alignLeft,
      int alignTop,
      int alignRight,
      int alignBottom,
      int marqueeDelay,
      int prefixImg,
      int prefixImgPd,
      int roundCorner,
      int cornerRadius) {
    // Reserves 45 slots, matching the highest slot index of 44 used by the add calls.
    builder.startTable(45);
    // Fields are added from slot 44 down to slot 0. Every field is 4 bytes, so no padding is added
    // between them, and readers find each field through the vtable regardless of the order in
    // which it was written.
    FlatProperty.addCornerRadius(builder, cornerRadius);
    FlatProperty.addRoundCorner(builder, roundCorner);
    FlatProperty.addPrefixImgPd(builder, prefixImgPd);
    FlatProperty.addPrefixImg(builder, prefixImg);
    FlatProperty.addMarqueeDelay(builder, marqueeDelay);
    FlatProperty.addAlignBottom(builder, alignBottom);
    FlatProperty.addAlignRight(builder, alignRight);
    FlatProperty.addAlignTop(builder, alignTop);
    FlatProperty.addAlignLeft(builder, alignLeft);
    FlatProperty.addBelow(builder, below);
    FlatProperty.addRightOf(builder, rightOf);
    FlatProperty.addAbove(builder, above);
    FlatProperty.addLeftOf(builder, leftOf);
    FlatProperty.addAlignContainer(builder, alignContainer);
    FlatProperty.addMgB(builder, mgB);
    FlatProperty.addMgR(builder, mgR);
    FlatProperty.addMgT(builder, mgT);
    FlatProperty.addMgL(builder, mgL);
    FlatProperty.addLineSpace(builder, lineSpace);
    FlatProperty.addMaxLine(builder, maxLine);
    FlatProperty.addEllipsis(builder, ellipsis);
    FlatProperty.addMarqueeRepeat(builder, marqueeRepeat);
    FlatProperty.addMarqueeSpace(builder, marqueeSpace);
    FlatProperty.addFontFamily(builder, fontFamily);
    FlatProperty.addTextAlign(builder, textAlign);
    FlatProperty.addFontStyle(builder, fontStyle);
    FlatProperty.addFontSize(builder, fontSize);
    FlatProperty.addFontColor(builder, fontColor);
    FlatProperty.addText(builder, text);
    FlatProperty.addShape(builder, shape);
    FlatProperty.addDefaultImage(builder, defaultImage);
    FlatProperty.addImage(builder, image);
    FlatProperty.addScaleType(builder, scaleType);
    FlatProperty.addPdB(builder, pdB);
    FlatProperty.addPdT(builder, pdT);
    FlatProperty.addPdR(builder, pdR);
    FlatProperty.addPdL(builder, pdL);
    FlatProperty.addPd(builder, pd);
    FlatProperty.addMinW(builder, minW);
    FlatProperty.addMinH(builder, minH);
    FlatProperty.addInvalid(builder, invalid);
    FlatProperty.addBg(builder, bg);
    FlatProperty.addVisibility(builder, visibility);
    FlatProperty.addH(builder, h);
    FlatProperty.addW(builder, w);
    // endTable writes the vtable and returns the table's offset, which can be used as a vector
    // element, as a field of a parent table, or as the argument to the builder's finish.
    return FlatProperty.endFlatProperty(builder);
  }

  /**
   * Starts the same 45-slot table for callers that set only some fields. Strings must still be
   * created before this call, and the add calls must come before endFlatProperty.
   */
  public static void startFlatProperty(FlatBufferBuilder builder) { builder.startTable(45); }
  /**
   * addOffset with a default of 0 writes nothing when wOffset is 0, so passing 0 leaves w absent
   * and w() returns null.
   */
  public static void addW(FlatBufferBuilder builder, int wOffset) { builder.addOffset(0, wOffset, 0); }
  public static void addH(FlatBufferBuilder builder, int hOffset) { builder.addOffset(1, hOffset, 0); }
  public static void addVisibility(FlatBufferBuilder builder, int visibilityOffset) { builder.addOffset(2, visibilityOffset, 0); }
  public static void addBg(FlatBufferBuilder builder, int bgOffset) { builder.addOffset(3, bgOffset, 0); }
  public static void addInvalid(FlatBufferBuilder builder, int invalidOffset) { builder.addOffset(4, invalidOffset, 0); }
  /**
   * Writes nothing when minH equals the default -10000, unless the builder has force-defaults
   * turned on. Any other value, including 0, is stored in slot 5.
   */
  public static void addMinH(FlatBufferBuilder builder, int minH) { builder.addInt(5, minH, -10000); }
  public static void addMinW(FlatBufferBuilder builder, int minW) { builder.addInt(6, minW, -10000); }
  public static void addPd(FlatBufferBuilder builder, int pd) { builder.addInt(7, pd, -10000); }
  public static void addPdL(FlatBufferBuilder builder, int pdL) { builder.addInt(8, pdL, -10000); }
  public static void addPdR(FlatBufferBuilder builder, int pdR) { builder.addInt(9, pdR, -10000); }
  public static void addPdT(FlatBufferBuilder builder, int pdT) { builder.addInt(10, pdT, -10000); }
  public static void addPdB(FlatBufferBuilder builder, int pdB) { builder.addInt(11, pdB, -10000); }
  public static void addScaleType(FlatBufferBuilder builder, int scaleTypeOffset) { builder.addOffset(12, scaleTypeOffset, 0); }
  public static void addImage(FlatBufferBuilder builder, int imageOffset) { builder.addOffset(13, imageOffset, 0); }
  public static void addDefaultImage(FlatBufferBuilder builder, int defaultImageOffset) { builder.addOffset(14, defaultImageOffset, 0); }
  public static void addShape(FlatBufferBuilder builder, int shapeOffset) { builder.addOffset(15, shapeOffset, 0); }
  public static void addText(FlatBufferBuilder builder, int textOffset) { builder.addOffset(16, textOffset, 0); }
  public static void addFontColor(FlatBufferBuilder builder, int fontColorOffset) { builder.addOffset(17, fontColorOffset, 0); }
  public static void addFontSize(FlatBufferBuilder builder, int fontSize) { builder.addInt(18, fontSize, -10000); }
  public static void addFontStyle(FlatBufferBuilder builder, int fontStyleOffset) { builder.addOffset(19, fontStyleOffset, 0); }
  public static void addTextAlign(FlatBufferBuilder builder, int textAlignOffset) { builder.addOffset(20, textAlignOffset, 0); }
  public static void addFontFamily(FlatBufferBuilder builder, int fontFamilyOffset) { builder.addOffset(21, fontFamilyOffset, 0); }
  public static void addMarqueeSpace(FlatBufferBuilder builder, int marqueeSpace) { builder.addInt(22, marqueeSpace, -10000); }
  public static void addMarqueeRepeat(FlatBufferBuilder builder, int marqueeRepeat) { builder.addInt(23, marqueeRepeat, -10000); }
  public static void addEllipsis(FlatBufferBuilder builder, int ellipsisOffset) { builder.addOffset(24, ellipsisOffset, 0); }
  public static void addMaxLine(FlatBufferBuilder builder, int maxLine) { builder.addInt(25, maxLine, -10000); }
  public static void addLineSpace(FlatBufferBuilder builder, int lineSpace) { builder.addInt(26, lineSpace, -10000); }
  public static void addMgL(FlatBufferBuilder builder, int mgL) { builder.addInt(27, mgL, -10000); }
  public static void addMgT(FlatBufferBuilder builder, int mgT) { builder.addInt(28, mgT, -10000); }
  public static void addMgR(FlatBufferBuilder builder, int mgR) { builder.addInt(29, mgR, -10000); }
  public static void addMgB(FlatBufferBuilder builder, int mgB) { builder.addInt(30, mgB, -10000); }
  public static void addAlignContainer(FlatBufferBuilder builder, int alignContainerOffset) { builder.addOffset(31, alignContainerOffset, 0); }
  public static void addLeftOf(FlatBufferBuilder builder, int leftOfOffset) { builder.addOffset(32, leftOfOffset, 0); }
  public static void addAbove(FlatBufferBuilder builder, int aboveOffset) { builder.addOffset(33, aboveOffset, 0); }
  public static void addRightOf(FlatBufferBuilder builder, int rightOfOffset) { builder.addOffset(34, rightOfOffset, 0); }
  public static void addBelow(FlatBufferBuilder builder, int belowOffset) { builder.addOffset(35, belowOffset, 0); }
  public static void addAlignLeft(FlatBufferBuilder builder, int alignLeftOffset) { builder.addOffset(36, alignLeftOffset, 0); }
  public static void addAlignTop(FlatBufferBuilder builder, int alignTopOffset) { builder.addOffset(37, alignTopOffset, 0); }
  public static void addAlignRight(FlatBufferBuilder builder, int alignRightOffset) { builder.addOffset(38, alignRightOffset, 0); }
  public static void addAlignBottom(FlatBufferBuilder builder, int alignBottomOffset) { builder.addOffset(39, alignBottomOffset, 0); }
  public static void addMarqueeDelay(FlatBufferBuilder builder, int marqueeDelay) { builder.addInt(40, marqueeDelay, -10000); }
  public static void addPrefixImg(FlatBufferBuilder builder, int prefixImgOffset) { builder.addOffset(41, prefixImgOffset, 0); }
  public static void addPrefixImgPd(FlatBufferBuilder builder, int prefixImgPdOffset) { builder.addOffset(42, prefixImgPdOffset, 0); }
  public static void addRoundCorner(FlatBufferBuilder builder, int roundCornerOffset) { builder.addOffset(43, roundCornerOffset, 0); }
  /**
   * Slot 44 is the last of the 45 slots reserved by startTable(45).
   */
  public static void addCornerRadius(FlatBufferBuilder builder, int cornerRadius) { builder.addInt(44, cornerRadius, -10000); }
  /**
   * Call once for each startFlatProperty. The returned offset has meaning only within the same
   * builder.
   */
  public static int endFlatProperty(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}
