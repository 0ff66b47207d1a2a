/*
 * Holds a name string and at most one nested message from a fixed set of message types, and
 * converts both to and from the protobuf nano wire format. The choice lives in two private fields:
 * type, the field number of the held message or 0 for none, and value, the message object itself.
 * The setters, clearVariant and mergeVariant always set both together, and the typed getters
 * return value only when type matches. The size and write helpers use type to pick the one field
 * number to emit, and clear resets the name and empties the choice.
 */
package app.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class Envelope extends MessageNano {
    /**
     * Serialized as field 1 only when non-empty; clear sets it to the empty string, and
     * serialization calls equals on it, so it must not be set to null.
     */
    public String name;
    /**
     * Field number of the message held in value, from 2 to 18, or 0 when none is held; the
     * constructor's clear overwrites this initializer.
     */
    private int type = 0;
    /**
     * Declared as Object and cast on use; each cast holds because every assignment pairs a type
     * number with an object of the matching class, or 0 with null.
     */
    private Object value;

    /**
     * clear, not the field initializers, sets the real starting state: an empty name and no held
     * message.
     */
    public Envelope() {
        clear();
    }

    /**
     * Builds a fresh envelope and parses the whole byte array into it; bytes that are not valid
     * wire format raise InvalidProtocolBufferNanoException.
     */
    public static Envelope parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        Envelope instance = new Envelope();
        MessageNano.mergeFrom(instance, data);
        return instance;
    }

    public Event getVariant2() {
        // Returns null rather than throwing when another message, or none, is held, so callers can
        // test getVariantCase first to tell an absent message from a mismatched one.
        if (this.type != 2) return null;
        return (Event) this.value;
    }

    public Tag2 getVariant3() {
        if (this.type != 3) return null;
        return (Tag2) this.value;
    }

    public PushRequest getVariant4() {
        if (this.type != 4) return null;
        return (PushRequest) this.value;
    }

    public MediaInfo getVariant5() {
        if (this.type != 5) return null;
        return (MediaInfo) this.value;
    }

    public Alias getVariant6() {
        if (this.type != 6) return null;
        return (Alias) this.value;
    }

    public Token2 getVariant7() {
        if (this.type != 7) return null;
        return (Token2) this.value;
    }

    public Session getVariant8() {
        if (this.type != 8) return null;
        return (Session) this.value;
    }

    public Credentials getVariant9() {
        if (this.type != 9) return null;
        return (Credentials) this.value;
    }

    public Account2 getVariant10() {
        if (this.type != 10) return null;
        return (Account2) this.value;
    }

    public Token getVariant11() {
        if (this.type != 11) return null;
        return (Token) this.value;
    }

    public Ticket getVariant12() {
        if (this.type != 12) return null;
        return (Ticket) this.value;
    }

    public Profile getVariant13() {
        if (this.type != 13) return null;
        return (Profile) this.value;
    }

    public Option getVariant16() {
        if (this.type != 16) return null;
        return (Option) this.value;
    }

    public TaskInfo2 getVariant17() {
        if (this.type != 17) return null;
        return (TaskInfo2) this.value;
    }

    /**
     * Since type holds one number, at most one branch adds anything; with type 0 the result is 0
     * and no message field is counted.
     */
    private int computeSerializedSizeVariant() {
        int size = 0;
        if (this.type == 2) {
            // computeMessageSize covers the tag, the length prefix and the nested message's own
            // size, so the cast object must not be null; the setters' null checks keep that true.
            size +=  CodedOutputByteBufferNano.computeMessageSize(2, (MessageNano) this.value);
        }
        if (this.type == 3) {
            size +=  CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano) this.value);
        }
        if (this.type == 4) {
            size +=  CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano) this.value);
        }
        if (this.type == 5) {
            size +=  CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano) this.value);
        }
        if (this.type == 6) {
            size +=  CodedOutputByteBufferNano.computeMessageSize(6, (MessageNano) this.value);
        }
        if (this.type == 7) {
            size +=  CodedOutputByteBufferNano.computeMessageSize(7, (MessageNano) this.value);
        }
        if (this.type == 8) {
            size +=  CodedOutputByteBufferNano.computeMessageSize(8, (MessageNano) this.value);
        }
        if (this.type == 9) {
            size +=  CodedOutputByteBufferNano.computeMessageSize(9, (MessageNano) this.value);
        }
        if (this.type == 10) {
            size +=  CodedOutputByteBufferNano.computeMessageSize(10, (MessageNano) this.value);
        }
        if (this.type == 11) {
            size +=  CodedOutputByteBufferNano.computeMessageSize(11, (MessageNano) this.value);
        }
        if (this.type == 12) {
            size +=  CodedOutputByteBufferNano.computeMessageSize(12, (MessageNano) this.value);
        }
        if (this.type == 13) {
            size +=  CodedOutputByteBufferNano.computeMessageSize(13, (MessageNano) this.value);
        }
        if (this.type == 14) {
            size +=  CodedOutputByteBufferNano.computeMessageSize(14, (MessageNano) this.value);
        }
        if (this.type == 15) {
            size +=  CodedOutputByteBufferNano.computeMessageSize(15, (MessageNano) this.value);
        }
        if (this.type == 16) {
            size +=  CodedOutputByteBufferNano.computeMessageSize(16, (MessageNano) this.value);
        }
        if (this.type == 17) {
            size +=  CodedOutputByteBufferNano.computeMessageSize(17, (MessageNano) this.value);
        }
        if (this.type == 18) {
            size +=  CodedOutputByteBufferNano.computeMessageSize(18, (MessageNano) this.value);
        }
        return size;
    }

    /**
     * Mirrors computeSerializedSizeVariant branch for branch, which keeps the bytes written equal
     * to the size reported; a new message type must be added to both.
     */
    private void writeToVariant(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (this.type == 2) {
            output.writeMessage(2, (MessageNano) this.value);
        }
        if (this.type == 3) {
            output.writeMessage(3, (MessageNano) this.value);
        }
        if (this.type == 4) {
            output.writeMessage(4, (MessageNano) this.value);
        }
        if (this.type == 5) {
            output.writeMessage(5, (MessageNano) this.value);
        }
        if (this.type == 6) {
            output.writeMessage(6, (MessageNano) this.value);
        }
        if (this.type == 7) {
            output.writeMessage(7, (MessageNano) this.value);
        }
        if (this.type == 8) {
            output.writeMessage(8, (MessageNano) this.value);
        }
        if (this.type == 9) {
            output.writeMessage(9, (MessageNano) this.value);
        }
        if (this.type == 10) {
            output.writeMessage(10, (MessageNano) this.value);
        }
        if (this.type == 11) {
            output.writeMessage(11, (MessageNano) this.value);
        }
        if (this.type == 12) {
            output.writeMessage(12, (MessageNano) this.value);
        }
        if (this.type == 13) {
            output.writeMessage(13, (MessageNano) this.value);
        }
        if (this.type == 14) {
            output.writeMessage(14, (MessageNano) this.value);
        }
        if (this.type == 15) {
            output.writeMessage(15, (MessageNano) this.value);
        }
        if (this.type == 16) {
            output.writeMessage(16, (MessageNano) this.value);
        }
        if (this.type == 17) {
            output.writeMessage(17, (MessageNano) this.value);
        }
        if (this.type == 18) {
            output.writeMessage(18, (MessageNano) this.value);
        }
    }

    /**
     * Reads tags until the input ends, setting the name and the held message; nothing is reset
     * first, so fields absent from the input keep their current values.
     */
    public Envelope mergeVariant(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            // Tag 0 marks the end of input and ends the loop; the other tags are the field number
            // times 8 plus wire type 2, so field 2 reads as 18 and field 3 as 26.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // continue goes straight back to reading the next tag; a later field-1 entry
                // overwrites an earlier name.
                case 10: {
                    this.name = input.readString();
                    continue;
                }
                case 18: {
                    // A new object is made only when a different message, or none, is held, so
                    // repeated entries of the same field merge into one object. For example, while
                    // a Session is held, tag 18 replaces it with a fresh Event, but a second tag
                    // 66 merges into that Session.
                    if (this.type != 2) {
                        this.value = new Event();
                    }
                    // readMessage reads the length prefix and merges that many bytes into the
                    // object.
                    input.readMessage((MessageNano) this.value);
                    // type is updated after reading so that it names the class now in value.
                    this.type = 2;
                    continue;
                }
                case 26: {
                    if (this.type != 3) {
                        this.value = new Tag2();
                    }
                    input.readMessage((MessageNano) this.value);
                    this.type = 3;
                    continue;
                }
                case 34: {
                    if (this.type != 4) {
                        this.value = new PushRequest();
                    }
                    input.readMessage((MessageNano) this.value);
                    this.type = 4;
                    continue;
                }
                case 42: {
                    if (this.type != 5) {
                        this.value = new MediaInfo();
                    }
                    input.readMessage((MessageNano) this.value);
                    this.type = 5;
                    continue;
                }
                case 50: {
                    if (this.type != 6) {
                        this.value = new Alias();
                    }
                    input.readMessage((MessageNano) this.value);
                    this.type = 6;
                    continue;
                }
                case 58: {
                    if (this.type != 7) {
                        this.value = new Token2();
                    }
                    input.readMessage((MessageNano) this.value);
                    this.type = 7;
                    continue;
                }
                case 66: {
                    if (this.type != 8) {
                        this.value = new Session();
                    }
                    input.readMessage((MessageNano) this.value);
                    this.type = 8;
                    continue;
                }
                case 74: {
                    if (this.type != 9) {
                        this.value = new Credentials();
                    }
                    input.readMessage((MessageNano) this.value);
                    this.type = 9;
                    continue;
                }
                case 82: {
                    if (this.type != 10) {
                        this.value = new Account2();
                    }
                    input.readMessage((MessageNano) this.value);
                    this.type = 10;
                    continue;
                }
                case 90: {
                    if (this.type != 11) {
                        this.value = new Token();
                    }
                    input.readMessage((MessageNano) this.value);
                    this.type = 11;
                    continue;
                }
                case 98: {
                    if (this.type != 12) {
                        this.value = new Ticket();
                    }
                    input.readMessage((MessageNano) this.value);
                    this.type = 12;
                    continue;
                }
                case 106: {
                    if (this.type != 13) {
                        this.value = new Profile();
                    }
                    input.readMessage((MessageNano) this.value);
                    this.type = 13;
                    continue;
                }
                case 114: {
                    if (this.type != 14) {
                        this.value = new Attribute2();
                    }
                    input.readMessage((MessageNano) this.value);
                    this.type = 14;
                    continue;
                }
                case 122: {
                    if (this.type != 15) {
                        this.value = new Toggle();
                    }
                    input.readMessage((MessageNano) this.value);
                    this.type = 15;
                    continue;
                }
                // Field 16 with wire type 2 gives 130, which takes two varint bytes on the wire;
                // readTag returns the decoded number, so the case label stays 130.
                case 130: {
                    if (this.type != 16) {
                        this.value = new Option();
                    }
                    input.readMessage((MessageNano) this.value);
                    this.type = 16;
                    continue;
                }
                case 138: {
                    if (this.type != 17) {
                        this.value = new TaskInfo2();
                    }
                    input.readMessage((MessageNano) this.value);
                    this.type = 17;
                    continue;
                }
                case 146: {
                    if (this.type != 18) {
                        this.value = new Link();
                    }
                    input.readMessage((MessageNano) this.value);
                    this.type = 18;
                    continue;
                }
                // Unknown fields are skipped, not stored, so they are dropped if the envelope is
                // written again; the loop ends when the skip call returns false.
                default: {
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                    }
                    return this;
                }
            }
        }
    }

    public Envelope setVariant2(Event value) {
        // Rejecting null keeps the rule that a nonzero type always has an object behind it, which
        // the size and write code casts without checks.
        if (value == null) throw new NullPointerException();
        this.type = 2;
        // The caller's object is stored as is, so later changes to it show up when the envelope is
        // serialized.
        this.value = value;
        return this;
    }

    public Envelope setVariant3(Tag2 value) {
        if (value == null) throw new NullPointerException();
        this.type = 3;
        this.value = value;
        return this;
    }

    public Envelope setVariant4(PushRequest value) {
        if (value == null) throw new NullPointerException();
        this.type = 4;
        this.value = value;
        return this;
    }

    public Envelope setVariant5(MediaInfo value) {
        if (value == null) throw new NullPointerException();
        this.type = 5;
        this.value = value;
        return this;
    }

    public Envelope setVariant6(Alias value) {
        if (value == null) throw new NullPointerException();
        this.type = 6;
        this.value = value;
        return this;
    }

    public Envelope setVariant7(Token2 value) {
        if (value == null) throw new NullPointerException();
        this.type = 7;
        this.value = value;
        return this;
    }

    public Envelope setVariant8(Session value) {
        if (value == null) throw new NullPointerException();
        this.type = 8;
        this.value = value;
        return this;
    }

    public Envelope setVariant9(Credentials value) {
        if (value == null) throw new NullPointerException();
        this.type = 9;
        this.value = value;
        return this;
    }

    public Envelope setVariant10(Account2 value) {
        if (value == null) throw new NullPointerException();
        this.type = 10;
        this.value = value;
        return this;
    }

    public Envelope setVariant11(Token value) {
        if (value == null) throw new NullPointerException();
        this.type = 11;
        this.value = value;
        return this;
    }

    public Envelope setVariant12(Ticket value) {
        if (value == null) throw new NullPointerException();
        this.type = 12;
        this.value = value;
        return this;
    }

    public Envelope setVariant13(Profile value) {
        if (value == null) throw new NullPointerException();
        this.type = 13;
        this.value = value;
        return this;
    }

    public Envelope setVariant14(Attribute2 value) {
        if (value == null) throw new NullPointerException();
        this.type = 14;
        this.value = value;
        return this;
    }

    public Envelope setVariant15(Toggle value) {
        if (value == null) throw new NullPointerException();
        this.type = 15;
        this.value = value;
        return this;
    }

    public Envelope setVariant17(TaskInfo2 value) {
        if (value == null) throw new NullPointerException();
        this.type = 17;
        this.value = value;
        return this;
    }

    public Envelope setVariant18(Link value) {
        if (value == null) throw new NullPointerException();
        this.type = 18;
        this.value = value;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        // Adds the name, when non-empty, and the held message to whatever the base class counts.
        int size = super.computeSerializedSize();
        if (!this.name.equals("")) {
            size +=  CodedOutputByteBufferNano.computeStringSize(1, this.name);
        }
        // computeSerializedSizeVariant returns 0 when type is 0, so an envelope with no message
        // and an empty name measures only what the base class reports.
        size += this.computeSerializedSizeVariant();
        return size;
    }

    /**
     * @return merged result for convenience.
     */
    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        // All parsing goes through mergeVariant, which handles the name as well as the held
        // message.
        this.mergeVariant(input);
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (!this.name.equals("")) {
            output.writeString(1, this.name);
        }
        // The name goes first as field 1, then the held message under its own field number, in
        // ascending field order.
        this.writeToVariant(output);
        // Base-class output comes last, after every field of this message.
        super.writeTo(output);
    }

    /**
     * Clear this object and all sub-objects to their empty defaults.
     */
    public Envelope clear() {
        this.name = "";
        // Drops the held message by setting type to 0 and value to null, so nothing of it is
        // counted or written.
        this.clearVariant();
        // -1 tells the base class that the cached size is stale.
        this.cachedSize = -1;
        return this;
    }

    public Envelope clearVariant() {
        // Resetting both fields together keeps type and value consistent; with type 0 every typed
        // getter returns null.
        this.type = 0; this.value = null;
        return this;
    }

    /**
     * Returns the field number of the held message, or 0 when none is held, which tells callers
     * which getter will return non-null.
     */
    public int getVariantCase() {
    	return this.type;
    }

}
