/*
 * Wraps a single string as field 1 of a protobuf message through the nano runtime. An empty value
 * is omitted when sizing and writing, so reading a message without field 1 leaves value empty.
 */
package app.net.proto;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

public  final class Title extends
  MessageNano
 {

  public String value;


  public Title() {
    clear();
  }

  @Override
protected int computeSerializedSize() {
    int size = super.computeSerializedSize();

    if (!value.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, value);
    }
    return size;
  }

  @Override
public MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
    return readFields(input);
  }

  @Override
public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
    if (!value.equals("")) {
      output.writeString(1, value);
    }
    super.writeTo(output);
  }

  public Title clear() {
    value = "";
    cachedSize = -1;
    return this;
  }

  public Title readFields(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          // Any field other than tag 10 is skipped; false from parseUnknownField, returned for an
          // end-group tag, stops the read.
          if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          value = input.readString();
          break;
        }
      }
    }
  }

}
