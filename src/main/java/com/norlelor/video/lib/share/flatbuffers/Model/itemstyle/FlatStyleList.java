/*
 * Wraps a root FlatBuffers table whose single slot holds a vector of offsets to FlatItemStyle
 * tables. Readers walk that vector by index after getRootAsFlatStyleList. Writers build the
 * elements first, then the vector, then this table, and then finish the buffer.
 */
package com.norlelor.video.lib.share.flatbuffers.Model.itemstyle;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FlatStyleList extends Table {

  public static FlatStyleList getRootAsFlatStyleList(ByteBuffer _bb) { return getRootAsFlatStyleList(_bb, new FlatStyleList()); }
  public static FlatStyleList getRootAsFlatStyleList(ByteBuffer _bb, FlatStyleList obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FlatStyleList __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FlatItemStyle itemStyleList(int j) { return itemStyleList(new FlatItemStyle(), j); }
  /**
   * Element j sits at the vector's data start plus j * 4, and __indirect follows that relative
   * offset to the element table. j must lie between 0 and itemStyleListLength() - 1, and a missing
   * vector returns null.
   */
  public FlatItemStyle itemStyleList(FlatItemStyle obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int itemStyleListLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

  public static int createFlatStyleList(FlatBufferBuilder builder,
      int itemStyleListOffset) {
    builder.startTable(1);
    FlatStyleList.addItemStyleList(builder, itemStyleListOffset);
    return FlatStyleList.endFlatStyleList(builder);
  }

  public static void startFlatStyleList(FlatBufferBuilder builder) { builder.startTable(1); }
  public static void addItemStyleList(FlatBufferBuilder builder, int itemStyleListOffset) { builder.addOffset(0, itemStyleListOffset, 0); }
  /**
   * The builder writes back to front, so offsets are added from last to first to keep data[0] at
   * index 0.
   */
  public static int createItemStyleListVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startItemStyleListVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFlatStyleList(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
  /**
   * Writes the root offset that getRootAsFlatStyleList later reads at the buffer's position.
   */
  public static void finishFlatStyleListBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
