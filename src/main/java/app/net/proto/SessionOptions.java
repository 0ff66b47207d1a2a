/*
 * Encodes and decodes session settings as a nine-field protobuf message of ids, counters, a
 * timeout, two strings, a mode and two flags. clear sets zero, empty or false defaults and
 * invalidates the cached size. computeSerializedSize and writeTo walk fields 1 to 9 in the same
 * order with the same default checks, so the size matches the output. timeoutMillis and mode use
 * the unsigned varint encodings while the other numbers use signed ones, and readFields reads each
 * back with the matching call.
 */
package app.net.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class SessionOptions extends MessageNano {
    public boolean enabled;
    public int maxRetries;
    /**
     * mode travels as uint32. A negative Java int here is treated as its unsigned 32-bit pattern
     * on the wire.
     */
    public int mode;
    public int retryCount;
    public String region;
    /**
     * timeoutMillis travels as uint64. Its 64 bits are written as an unsigned varint and read back
     * into the same long bits.
     */
    public long timeoutMillis;
    public String token;
    public long userId;
    public boolean verbose;

    public SessionOptions() {
        clear();
    }

    public SessionOptions clear() {
        this.userId = 0;
        this.retryCount = 0;
        this.maxRetries = 0;
        this.timeoutMillis = 0;
        this.token = "";
        this.region = "";
        this.mode = 0;
        this.enabled = false;
        this.verbose = false;
        // -1 marks the cached size as stale, so it is recomputed on the next serialisation.
        this.cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (this.userId != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt64Size(1, this.userId);
        }
        if (this.retryCount != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(2, this.retryCount);
        }
        if (this.maxRetries != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(3, this.maxRetries);
        }
        if (this.timeoutMillis != 0) {
            // For a non-negative long, uint64 costs the same as int64. Example: 5000 takes 2 value
            // bytes plus 1 tag byte = 3.
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt64Size(4, this.timeoutMillis);
        }
        if (!this.token.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(5, this.token);
        }
        if (!this.region.equals("")) {
            computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(6, this.region);
        }
        if (this.mode != 0) {
            // uint32 does not sign-extend. mode -1 costs 5 value bytes plus 1 tag byte = 6, where
            // int32 -1 would cost 11.
            computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(7, this.mode);
        }
        if (this.enabled) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(8, this.enabled);
        }
        // Each flag is written only when true, at 2 bytes apiece: tag 64 or 72 plus one value
        // byte.
        return this.verbose ? computeSerializedSize + CodedOutputByteBufferNano.computeBoolSize(9, this.verbose) : computeSerializedSize;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return readFields(input);
    }

    /**
     * Decoding merges into the current values. Absent fields keep them and repeated tags keep the
     * last, so call clear first for a fresh decode.
     */
    public SessionOptions readFields(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            if (tag != 0) {
                switch (tag) {
                    case 8:
                        this.userId = input.readInt64();
                        continue;
                    case 16:
                        this.retryCount = input.readInt32();
                        continue;
                    case 24:
                        this.maxRetries = input.readInt32();
                        continue;
                    // 32 is field 4 as a varint (4 << 3 | 0), read with readUInt64 to match the
                    // unsigned write.
                    case 32:
                        this.timeoutMillis = input.readUInt64();
                        continue;
                    case 42:
                        this.token = input.readString();
                        continue;
                    case 50:
                        this.region = input.readString();
                        continue;
                    case 56:
                        // 56 is field 7 as a varint. readUInt32 returns the raw 32 bits, so a
                        // value above Integer.MAX_VALUE comes back negative in Java.
                        this.mode = input.readUInt32();
                        continue;
                    case 64:
                        this.enabled = input.readBool();
                        continue;
                    case 72:
                        this.verbose = input.readBool();
                        continue;
                    default:
                        // Unknown tags are skipped rather than rejected. A false result ends
                        // decoding with the fields read so far.
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            continue;
                        }
                        return this;
                }
            }
            return this;
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws java.io.IOException {
        if (this.userId != 0) {
            codedOutputByteBufferNano.writeInt64(1, this.userId);
        }
        if (this.retryCount != 0) {
            codedOutputByteBufferNano.writeInt32(2, this.retryCount);
        }
        if (this.maxRetries != 0) {
            codedOutputByteBufferNano.writeInt32(3, this.maxRetries);
        }
        if (this.timeoutMillis != 0) {
            codedOutputByteBufferNano.writeUInt64(4, this.timeoutMillis);
        }
        if (!this.token.equals("")) {
            codedOutputByteBufferNano.writeString(5, this.token);
        }
        if (!this.region.equals("")) {
            codedOutputByteBufferNano.writeString(6, this.region);
        }
        if (this.mode != 0) {
            codedOutputByteBufferNano.writeUInt32(7, this.mode);
        }
        if (this.enabled) {
            codedOutputByteBufferNano.writeBool(8, this.enabled);
        }
        if (this.verbose) {
            codedOutputByteBufferNano.writeBool(9, this.verbose);
        }
        // Base-class output follows the known fields, mirroring where its size is counted.
        super.writeTo(codedOutputByteBufferNano);
    }
}
