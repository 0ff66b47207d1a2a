/*
 * Holds a key/value flag with two booleans as a nano protocol buffer message. The enabled field
 * defaults to true, so the writer emits it only when false, while hidden is emitted only when
 * true. The size computation and writeTo share these tests and their order, and reset supplies the
 * defaults both rely on.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class Flag extends MessageNano {

    public String key;

    public String value;

    public boolean enabled;

    public boolean hidden;

    public Flag() {
        reset();
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.key.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
        }
        if (!this.value.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
        }
        // The test is inverted because enabled resets to true, so only false needs sending. A
        // parsed message without field 3 keeps true.
        if (!this.enabled) {
            size += CodedOutputByteBufferNano.computeBoolSize(3, this.enabled);
        }
        // The default for hidden is false, so only true is written. For example, hidden = true
        // adds two bytes: tag 32 and value 1.
        if (this.hidden) {
            size += CodedOutputByteBufferNano.computeBoolSize(4, this.hidden);
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return mergeFields(input);
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (!this.key.equals("")) {
            output.writeString(1, this.key);
        }
        if (!this.value.equals("")) {
            output.writeString(2, this.value);
        }
        if (!this.enabled) {
            output.writeBool(3, this.enabled);
        }
        if (this.hidden) {
            output.writeBool(4, this.hidden);
        }
        super.writeTo(output);
    }

    public Flag reset() {
        this.key = "";
        this.value = "";
        // This true default is why a reader that never sees field 3 treats the flag as enabled.
        this.enabled = true;
        this.hidden = false;
        // Marks the cached size as stale so getCachedSize recomputes it.
        this.cachedSize = -1;
        return this;
    }

    public Flag mergeFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.key = input.readString();
                    break;
                case 18:
                    this.value = input.readString();
                    break;
                // Tag 24 is field 3 (3 << 3) with varint wire type 0.
                case 24:
                    this.enabled = input.readBool();
                    break;
                case 32:
                    this.hidden = input.readBool();
                    break;
                default: {
                    // Skips unknown fields. A false result ends the merge.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }
}
