package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Error answer of the gateway: the id of the request it answers (field 1), the error tier (field 2)
 * and its text (field 3).
 */
public final class Account2 extends MessageNano {

    public String value;
    public int tier;
    public String nickname;

    public Account2() {
        clear();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.value.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.value);
        }
        if (this.tier != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.tier);
        }
        if (!this.nickname.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.nickname);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.value = input.readString();
                    break;
                case 16:
                    this.tier = input.readInt32();
                    break;
                case 26:
                    this.nickname = input.readString();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (!this.value.equals("")) {
            output.writeString(1, this.value);
        }
        if (this.tier != 0) {
            output.writeInt32(2, this.tier);
        }
        if (!this.nickname.equals("")) {
            output.writeString(3, this.nickname);
        }
        super.writeTo(output);
    }

    public Account2 clear() {
        value = "";
        tier = 0;
        nickname = "";
        cachedSize = -1;
        return this;
    }
}
