/*
 * Gives zero-copy read access to one styled element record in a FlatBuffers byte buffer, and
 * builds such records with a FlatBufferBuilder. Reading starts at getRootAsFlatElement or at a
 * parent table that calls __assign. After that, each getter finds its field through the table's
 * vtable and falls back to a fixed default when the field was never written. Writing goes through
 * createFlatElement, or through startFlatElement, then any of the add methods, then
 * endFlatElement, all on the same builder. Each add method and its getter share one field slot, so
 * the slot numbers, types and defaults on both sides must match.
 */
package com.norlelor.video.lib.share.flatbuffers.Model.itemstyle;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An instance holds only the buffer and table position inherited from Table. Calling __assign
 * points it at another record, so a reused instance reflects whichever record it was last
 * assigned.
 */
public final class FlatElement extends Table {
  /**
   * Allocates a new accessor on each call. The two-argument overload lets a loop reuse one
   * instance instead.
   */
  public static FlatElement getRootAsFlatElement(ByteBuffer _bb) { return getRootAsFlatElement(_bb, new FlatElement()); }
  /**
   * Sets the caller's buffer to little-endian, the byte order FlatBuffers data uses. It then reads
   * the 32-bit root offset at the buffer's current position and adds that position to find the
   * table start. For example, a root offset of 12 read at position 0 puts the table at byte 12.
   * The position must be at the start of the serialized data.
   */
  public static FlatElement getRootAsFlatElement(ByteBuffer _bb, FlatElement obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  /**
   * Delegates to Table.__reset, which records the position and buffer that every getter below
   * reads from.
   */
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FlatElement __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Allocates a new FlatProperty on each call. Pass an existing one to the overload to avoid this.
   */
  public FlatProperty focus() { return focus(new FlatProperty()); }
  /**
   * Slot 0 has vtable offset 4, since each slot takes 2 bytes after a 4-byte vtable header. A zero
   * from __offset means the field was never written, so the result is null. Otherwise the stored
   * relative offset is followed by __indirect to the nested property table.
   */
  public FlatProperty focus(FlatProperty obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FlatProperty unfocus() { return unfocus(new FlatProperty()); }
  public FlatProperty unfocus(FlatProperty obj) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * The string is stored as an offset to length-prefixed UTF-8 bytes. __string decodes it into a
   * new Java String on each call, and an absent field gives null.
   */
  public String id() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Returns a view of the raw string bytes (element width 1) without decoding, so no String is
   * allocated. It is null when the field is absent.
   */
  public ByteBuffer idAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public String type() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer typeAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public String w() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer wAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  public String h() { int o = __offset(14); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer hAsByteBuffer() { return __vector_as_bytebuffer(14, 1); }
  public String visibility() { int o = __offset(16); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer visibilityAsByteBuffer() { return __vector_as_bytebuffer(16, 1); }
  public String bg() { int o = __offset(18); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer bgAsByteBuffer() { return __vector_as_bytebuffer(18, 1); }
  public String invalid() { int o = __offset(20); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer invalidAsByteBuffer() { return __vector_as_bytebuffer(20, 1); }
  /**
   * The integer is read in place at the field's position. An absent field reads as 0, which looks
   * the same as an explicit 0 because the writer omits values equal to the default.
   */
  public int minH() { int o = __offset(22); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int minW() { int o = __offset(24); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int pd() { int o = __offset(26); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int pdL() { int o = __offset(28); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int pdR() { int o = __offset(30); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int pdT() { int o = __offset(32); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int pdB() { int o = __offset(34); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String scaleType() { int o = __offset(36); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer scaleTypeAsByteBuffer() { return __vector_as_bytebuffer(36, 1); }
  public String image() { int o = __offset(38); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer imageAsByteBuffer() { return __vector_as_bytebuffer(38, 1); }
  public String defaultImage() { int o = __offset(40); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer defaultImageAsByteBuffer() { return __vector_as_bytebuffer(40, 1); }
  public String shape() { int o = __offset(42); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer shapeAsByteBuffer() { return __vector_as_bytebuffer(42, 1); }
  public String text() { int o = __offset(44); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer textAsByteBuffer() { return __vector_as_bytebuffer(44, 1); }
  public String fontColor() { int o = __offset(46); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fontColorAsByteBuffer() { return __vector_as_bytebuffer(46, 1); }
  public int fontSize() { int o = __offset(48); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String fontStyle() { int o = __offset(50); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fontStyleAsByteBuffer() { return __vector_as_bytebuffer(50, 1); }
  public String textAlign() { int o = __offset(52); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer textAlignAsByteBuffer() { return __vector_as_bytebuffer(52, 1); }
  public String fontFamily() { int o = __offset(54); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fontFamilyAsByteBuffer() { return __vector_as_bytebuffer(54, 1); }
  /**
   * An absent field reads as 60, not 0. addMarqueeSpace omits a value of 60 when writing, so this
   * fallback must stay equal to that writer default or stored data would read back changed.
   */
  public int marqueeSpace() { int o = __offset(56); return o != 0 ? bb.getInt(o + bb_pos) : 60; }
  /**
   * An absent field reads as -1, matching the default in addMarqueeRepeat.
   */
  public int marqueeRepeat() { int o = __offset(58); return o != 0 ? bb.getInt(o + bb_pos) : -1; }
  public String ellipsis() { int o = __offset(60); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer ellipsisAsByteBuffer() { return __vector_as_bytebuffer(60, 1); }
  /**
   * An absent field reads as 1, so a record without it behaves as if maxLine were 1.
   */
  public int maxLine() { int o = __offset(62); return o != 0 ? bb.getInt(o + bb_pos) : 1; }
  public int lineSpace() { int o = __offset(64); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int mgL() { int o = __offset(66); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int mgT() { int o = __offset(68); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int mgR() { int o = __offset(70); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int mgB() { int o = __offset(72); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String alignContainer() { int o = __offset(74); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer alignContainerAsByteBuffer() { return __vector_as_bytebuffer(74, 1); }
  public String leftOf() { int o = __offset(76); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer leftOfAsByteBuffer() { return __vector_as_bytebuffer(76, 1); }
  public String above() { int o = __offset(78); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer aboveAsByteBuffer() { return __vector_as_bytebuffer(78, 1); }
  public String rightOf() { int o = __offset(80); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer rightOfAsByteBuffer() { return __vector_as_bytebuffer(80, 1); }
  public String below() { int o = __offset(82); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer belowAsByteBuffer() { return __vector_as_bytebuffer(82, 1); }
  public String alignLeft() { int o = __offset(84); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer alignLeftAsByteBuffer() { return __vector_as_bytebuffer(84, 1); }
  public String alignTop() { int o = __offset(86); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer alignTopAsByteBuffer() { return __vector_as_bytebuffer(86, 1); }
  public String alignRight() { int o = __offset(88); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer alignRightAsByteBuffer() { return __vector_as_bytebuffer(88, 1); }
  public String alignBottom() { int o = __offset(90); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer alignBottomAsByteBuffer() { return __vector_as_bytebuffer(90, 1); }
  /**
   * An absent field reads as 1000, matching addMarqueeDelay.
   */
  public int marqueeDelay() { int o = __offset(92); return o != 0 ? bb.getInt(o + bb_pos) : 1000; }
  public String prefixImg() { int o = __offset(94); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer prefixImgAsByteBuffer() { return __vector_as_bytebuffer(94, 1); }
  public String prefixImgPd() { int o = __offset(96); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer prefixImgPdAsByteBuffer() { return __vector_as_bytebuffer(96, 1); }
  public String roundCorner() { int o = __offset(98); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer roundCornerAsByteBuffer() { return __vector_as_bytebuffer(98, 1); }
  /**
   * Slot 48 is the last of 49 slots: its vtable offset is 4 + 2 × 48 = 100, which is why
   * startTable is given 49.
   */
  public int cornerRadius() { int o = __offset(100); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  /**
   * Builds a whole element table in one call. Every string and FlatProperty argument must be an
   * offset already returned by the same builder, because a builder cannot create other objects
   * while a table is open. Passing 0 for an offset, or the slot's default for an int, leaves that
   * field out, and its getter then returns the default.
   */
  public static int createFlatElement(FlatBufferBuilder builder,
      int focusOffset,
      int unfocusOffset,
      int idOffset,
      int typeOffset,
      int wOffset,
      int hOffset,
      int visibilityOffset,
      int bgOffset,
      int invalidOffset,
      int minH,
      int minW,
      int pd,
      int pdL,
      int pdR,
      int pdT,
      int pdB,
      int scaleTypeOffset,
      int imageOffset,
      int defaultImageOffset,
      int shapeOffset,
      int textOffset,
      int fontColorOffset,
      int fontSize,
      int fontStyleOffset,
      int textAlignOffset,
      int fontFamilyOffset,
      int marqueeSpace,
      int marqueeRepeat,
      int ellipsisOffset,
      int maxLine,
      int lineSpace,
      int mgL,
      int mgT,
      int mgR,
      int mgB,
      int alignContainerOffset,
      int leftOfOffset,
      int aboveOffset,
      int rightOfOffset,
      int belowOffset,
      int alignLeftOffset,
      int alignTopOffset,
      int alignRightOffset,
      int alignBottomOffset,
      int marqueeDelay,
      int prefixImgOffset,
      int prefixImgPdOffset,
      int roundCornerOffset,
      int cornerRadius) {
    // Reserves vtable space for 49 field slots, from slot 0 (focus) to slot 48 (cornerRadius).
    builder.startTable(49);
    // Fields are added from the last slot to the first. Every value is 4 bytes (an int or an
    // offset), so the order adds no padding, and the vtable is keyed by slot number, not by call
    // order.
    FlatElement.addCornerRadius(builder, cornerRadius);
    FlatElement.addRoundCorner(builder, roundCornerOffset);
    FlatElement.addPrefixImgPd(builder, prefixImgPdOffset);
    FlatElement.addPrefixImg(builder, prefixImgOffset);
    FlatElement.addMarqueeDelay(builder, marqueeDelay);
    FlatElement.addAlignBottom(builder, alignBottomOffset);
    FlatElement.addAlignRight(builder, alignRightOffset);
    FlatElement.addAlignTop(builder, alignTopOffset);
    FlatElement.addAlignLeft(builder, alignLeftOffset);
    FlatElement.addBelow(builder, belowOffset);
    FlatElement.addRightOf(builder, rightOfOffset);
    FlatElement.addAbove(builder, aboveOffset);
    FlatElement.addLeftOf(builder, leftOfOffset);
    FlatElement.addAlignContainer(builder, alignContainerOffset);
    FlatElement.addMgB(builder, mgB);
    FlatElement.addMgR(builder, mgR);
    FlatElement.addMgT(builder, mgT);
    FlatElement.addMgL(builder, mgL);
    FlatElement.addLineSpace(builder, lineSpace);
    FlatElement.addMaxLine(builder, maxLine);
    FlatElement.addEllipsis(builder, ellipsisOffset);
    FlatElement.addMarqueeRepeat(builder, marqueeRepeat);
    FlatElement.addMarqueeSpace(builder, marqueeSpace);
    FlatElement.addFontFamily(builder, fontFamilyOffset);
    FlatElement.addTextAlign(builder, textAlignOffset);
    FlatElement.addFontStyle(builder, fontStyleOffset);
    FlatElement.addFontSize(builder, fontSize);
    FlatElement.addFontColor(builder, fontColorOffset);
    FlatElement.addText(builder, textOffset);
    FlatElement.addShape(builder, shapeOffset);
    FlatElement.addDefaultImage(builder, defaultImageOffset);
    FlatElement.addImage(builder, imageOffset);
    FlatElement.addScaleType(builder, scaleTypeOffset);
    FlatElement.addPdB(builder, pdB);
    FlatElement.addPdT(builder, pdT);
    FlatElement.addPdR(builder, pdR);
    FlatElement.addPdL(builder, pdL);
    FlatElement.addPd(builder, pd);
    FlatElement.addMinW(builder, minW);
    FlatElement.addMinH(builder, minH);
    FlatElement.addInvalid(builder, invalidOffset);
    FlatElement.addBg(builder, bgOffset);
    FlatElement.addVisibility(builder, visibilityOffset);
    FlatElement.addH(builder, hOffset);
    FlatElement.addW(builder, wOffset);
    FlatElement.addType(builder, typeOffset);
    FlatElement.addId(builder, idOffset);
    FlatElement.addUnfocus(builder, unfocusOffset);
    FlatElement.addFocus(builder, focusOffset);
    // Returns the closed table's offset. A caller passes it to a parent, such as an elements
    // vector, or to builder.finish when this table is the root.
    return FlatElement.endFlatElement(builder);
  }

  /**
   * Opens a table for step-by-step building. Call any subset of the add methods, then
   * endFlatElement, and create no other object on this builder in between.
   */
  public static void startFlatElement(FlatBufferBuilder builder) { builder.startTable(49); }
  /**
   * addOffset with default 0 writes nothing when the offset is 0, so 0 means absent. A nonzero
   * value must be an offset returned earlier by this builder.
   */
  public static void addFocus(FlatBufferBuilder builder, int focusOffset) { builder.addOffset(0, focusOffset, 0); }
  public static void addUnfocus(FlatBufferBuilder builder, int unfocusOffset) { builder.addOffset(1, unfocusOffset, 0); }
  public static void addId(FlatBufferBuilder builder, int idOffset) { builder.addOffset(2, idOffset, 0); }
  public static void addType(FlatBufferBuilder builder, int typeOffset) { builder.addOffset(3, typeOffset, 0); }
  public static void addW(FlatBufferBuilder builder, int wOffset) { builder.addOffset(4, wOffset, 0); }
  public static void addH(FlatBufferBuilder builder, int hOffset) { builder.addOffset(5, hOffset, 0); }
  public static void addVisibility(FlatBufferBuilder builder, int visibilityOffset) { builder.addOffset(6, visibilityOffset, 0); }
  public static void addBg(FlatBufferBuilder builder, int bgOffset) { builder.addOffset(7, bgOffset, 0); }
  public static void addInvalid(FlatBufferBuilder builder, int invalidOffset) { builder.addOffset(8, invalidOffset, 0); }
  /**
   * addInt skips writing when the value equals its third argument, so 0 here leaves minH absent
   * and its getter returns 0.
   */
  public static void addMinH(FlatBufferBuilder builder, int minH) { builder.addInt(9, minH, 0); }
  public static void addMinW(FlatBufferBuilder builder, int minW) { builder.addInt(10, minW, 0); }
  public static void addPd(FlatBufferBuilder builder, int pd) { builder.addInt(11, pd, 0); }
  public static void addPdL(FlatBufferBuilder builder, int pdL) { builder.addInt(12, pdL, 0); }
  public static void addPdR(FlatBufferBuilder builder, int pdR) { builder.addInt(13, pdR, 0); }
  public static void addPdT(FlatBufferBuilder builder, int pdT) { builder.addInt(14, pdT, 0); }
  public static void addPdB(FlatBufferBuilder builder, int pdB) { builder.addInt(15, pdB, 0); }
  public static void addScaleType(FlatBufferBuilder builder, int scaleTypeOffset) { builder.addOffset(16, scaleTypeOffset, 0); }
  public static void addImage(FlatBufferBuilder builder, int imageOffset) { builder.addOffset(17, imageOffset, 0); }
  public static void addDefaultImage(FlatBufferBuilder builder, int defaultImageOffset) { builder.addOffset(18, defaultImageOffset, 0); }
  public static void addShape(FlatBufferBuilder builder, int shapeOffset) { builder.addOffset(19, shapeOffset, 0); }
  public static void addText(FlatBufferBuilder builder, int textOffset) { builder.addOffset(20, textOffset, 0); }
  public static void addFontColor(FlatBufferBuilder builder, int fontColorOffset) { builder.addOffset(21, fontColorOffset, 0); }
  public static void addFontSize(FlatBufferBuilder builder, int fontSize) { builder.addInt(22, fontSize, 0); }
  public static void addFontStyle(FlatBufferBuilder builder, int fontStyleOffset) { builder.addOffset(23, fontStyleOffset, 0); }
  public static void addTextAlign(FlatBufferBuilder builder, int textAlignOffset) { builder.addOffset(24, textAlignOffset, 0); }
  public static void addFontFamily(FlatBufferBuilder builder, int fontFamilyOffset) { builder.addOffset(25, fontFamilyOffset, 0); }
  /**
   * The default 60 must match the fallback in marqueeSpace(). Passing 60 stores nothing.
   */
  public static void addMarqueeSpace(FlatBufferBuilder builder, int marqueeSpace) { builder.addInt(26, marqueeSpace, 60); }
  /**
   * Passing -1 stores nothing, and marqueeRepeat() returns -1 for the missing field.
   */
  public static void addMarqueeRepeat(FlatBufferBuilder builder, int marqueeRepeat) { builder.addInt(27, marqueeRepeat, -1); }
  public static void addEllipsis(FlatBufferBuilder builder, int ellipsisOffset) { builder.addOffset(28, ellipsisOffset, 0); }
  /**
   * Passing 1 stores nothing, and maxLine() returns 1 for the missing field.
   */
  public static void addMaxLine(FlatBufferBuilder builder, int maxLine) { builder.addInt(29, maxLine, 1); }
  public static void addLineSpace(FlatBufferBuilder builder, int lineSpace) { builder.addInt(30, lineSpace, 0); }
  public static void addMgL(FlatBufferBuilder builder, int mgL) { builder.addInt(31, mgL, 0); }
  public static void addMgT(FlatBufferBuilder builder, int mgT) { builder.addInt(32, mgT, 0); }
  public static void addMgR(FlatBufferBuilder builder, int mgR) { builder.addInt(33, mgR, 0); }
  public static void addMgB(FlatBufferBuilder builder, int mgB) { builder.addInt(34, mgB, 0); }
  public static void addAlignContainer(FlatBufferBuilder builder, int alignContainerOffset) { builder.addOffset(35, alignContainerOffset, 0); }
  public static void addLeftOf(FlatBufferBuilder builder, int leftOfOffset) { builder.addOffset(36, leftOfOffset, 0); }
  public static void addAbove(FlatBufferBuilder builder, int aboveOffset) { builder.addOffset(37, aboveOffset, 0); }
  public static void addRightOf(FlatBufferBuilder builder, int rightOfOffset) { builder.addOffset(38, rightOfOffset, 0); }
  public static void addBelow(FlatBufferBuilder builder, int belowOffset) { builder.addOffset(39, belowOffset, 0); }
  public static void addAlignLeft(FlatBufferBuilder builder, int alignLeftOffset) { builder.addOffset(40, alignLeftOffset, 0); }
  public static void addAlignTop(FlatBufferBuilder builder, int alignTopOffset) { builder.addOffset(41, alignTopOffset, 0); }
  public static void addAlignRight(FlatBufferBuilder builder, int alignRightOffset) { builder.addOffset(42, alignRightOffset, 0); }
  public static void addAlignBottom(FlatBufferBuilder builder, int alignBottomOffset) { builder.addOffset(43, alignBottomOffset, 0); }
  /**
   * Passing 1000 stores nothing, and marqueeDelay() uses the same 1000 as its fallback.
   */
  public static void addMarqueeDelay(FlatBufferBuilder builder, int marqueeDelay) { builder.addInt(44, marqueeDelay, 1000); }
  public static void addPrefixImg(FlatBufferBuilder builder, int prefixImgOffset) { builder.addOffset(45, prefixImgOffset, 0); }
  public static void addPrefixImgPd(FlatBufferBuilder builder, int prefixImgPdOffset) { builder.addOffset(46, prefixImgPdOffset, 0); }
  public static void addRoundCorner(FlatBufferBuilder builder, int roundCornerOffset) { builder.addOffset(47, roundCornerOffset, 0); }
  public static void addCornerRadius(FlatBufferBuilder builder, int cornerRadius) { builder.addInt(48, cornerRadius, 0); }
  /**
   * endTable writes the vtable, reusing an identical earlier one when it can. It returns the
   * table's offset counted from the buffer end, which later offsets refer to.
   */
  public static int endFlatElement(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}
