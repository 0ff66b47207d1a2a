/*
 * Carries a record of two longs, two ints, two strings, a port number and two booleans, and
 * converts it to and from the protobuf wire format through the nano runtime. Every field defaults
 * to zero, empty or false. computeSerializedSize and writeTo omit fields at those defaults.
 * readFields assigns each recognised tag directly, without range checks, and skips the rest.
 */
package app.net.proto;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

public  final class Sample extends
  MessageNano
 {

  public long timestamp;

  public int level;

  public int code;

  public long duration;

  public String host;

  public String path;

  public int port;

  public boolean flagged;

  public boolean enabled;


  public Sample() {
    clear();
  }

  @Override
protected int computeSerializedSize() {
    int size = super.computeSerializedSize();

    // Each check and encoding here must match writeTo, because the nano runtime sizes the output
    // from this sum.
    if (timestamp != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(1, timestamp);
    }

    if (level != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, level);
    }

    if (code != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(3, code);
    }

    // duration and port use unsigned varints; a negative long still encodes, taking ten bytes, and
    // a negative int takes five.
    if (duration != 0L) {
      size += CodedOutputByteBufferNano.computeUInt64Size(4, duration);
    }

    if (!host.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(5, host);
    }

    if (!path.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(6, path);
    }

    if (port != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(7, port);
    }

    // Booleans are written only when true, costing one byte of tag and one of value.
    if (flagged != false) {
      size += CodedOutputByteBufferNano.computeBoolSize(8, flagged);
    }

    if (enabled != false) {
      size += CodedOutputByteBufferNano.computeBoolSize(9, enabled);
    }
    return size;
  }

  @Override
public MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
    return readFields(input);
  }

  @Override
public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
    if (timestamp != 0L) {
      output.writeInt64(1, timestamp);
    }

    if (level != 0) {
      output.writeInt32(2, level);
    }

    if (code != 0) {
      output.writeInt32(3, code);
    }

    if (duration != 0L) {
      output.writeUInt64(4, duration);
    }

    if (!host.equals("")) {
      output.writeString(5, host);
    }

    if (!path.equals("")) {
      output.writeString(6, path);
    }

    if (port != 0) {
      output.writeUInt32(7, port);
    }

    if (flagged != false) {
      output.writeBool(8, flagged);
    }

    if (enabled != false) {
      output.writeBool(9, enabled);
    }
    super.writeTo(output);
  }

  public Sample clear() {
    timestamp = 0L;
    level = 0;
    code = 0;
    duration = 0L;
    host = "";
    path = "";
    port = 0;
    flagged = false;
    enabled = false;
    // -1 marks the cached size as unknown so it is recomputed on the next query.
    cachedSize = -1;
    return this;
  }

  public Sample readFields(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        // Tags step by 8 from 8 to 72, fields 1 to 9 as varints, except 42 and 50, which carry the
        // strings host and path with wire type 2.
        case 8: {
          timestamp = input.readInt64();
          break;
        }
        case 16: {
          level = input.readInt32();
          break;
        }
        case 24: {
          code = input.readInt32();
          break;
        }
        case 32: {
          duration = input.readUInt64();
          break;
        }
        case 42: {
          host = input.readString();
          break;
        }
        case 50: {
          path = input.readString();
          break;
        }
        case 56: {
          port = input.readUInt32();
          break;
        }
        case 64: {
          flagged = input.readBool();
          break;
        }
        case 72: {
          enabled = input.readBool();
          break;
        }
      }
    }
  }

}
