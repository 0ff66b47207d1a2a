/*
 * Wraps a version number and at most one payload message chosen from thirteen message types,
 * tracked by the private payload and payloadCase pair that the accessors and the size, write and
 * read paths consult. A set method stores the payload and records its field number in payloadCase;
 * computeSerializedSize and writeTo then cast payload to the type for that number and emit it as
 * that field. mergeFields reads tags until end of input, replacing payload when a different field
 * arrives and merging into the existing object when the same field repeats. parseFrom runs that
 * read over a whole byte array into a fresh Envelope.
 */
package app.net.proto;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

public  final class Envelope extends
  MessageNano
 {

  public int version;

  /**
   * The runtime type of payload must match payloadCase, because every reader casts it by that
   * number and a mismatch throws ClassCastException.
   */
  private Object payload;
  // Field number of the payload that is set, 0 when none is set.
  private int payloadCase = 0;

  /**
   * Each getter returns the payload only when its own case is set, and null otherwise; getEvent
   * reads case 9 while setEvent stores case 5, so getEvent returns null right after setEvent.
   */
  public ActivityState getEvent() {
      if (payloadCase == 9) {
          return (ActivityState) payload;
      }
      return null;
  }
  public SessionOptions getOptions() {
      if (payloadCase == 10) {
          return (SessionOptions) payload;
      }
      return null;
  }
  public Account2 getAccount() {
      if (payloadCase == 12) {
          return (Account2) payload;
      }
      return null;
  }
  public ContactInfo getMetric() {
      if (payloadCase == 3) {
          return (ContactInfo) payload;
      }
      return null;
  }
  public Sample getSample() {
      if (payloadCase == 4) {
          return (Sample) payload;
      }
      return null;
  }
  public ReportRecord getAlert() {
      if (payloadCase == 13) {
          return (ReportRecord) payload;
      }
      return null;
  }

  /**
   * Returns 0 when no payload is set, otherwise the field number from 2 to 14; callers can switch
   * on it before choosing a getter.
   */
  public int getPayloadCase() {
      return payloadCase;
  }
  /**
   * Both halves are reset together, so payloadCase never names a payload that is gone.
   */
  public Envelope clearPayload() {
      payloadCase = 0;
      payload = null;
      return this;
  }

  /**
   * Throws InvalidProtocolBufferNanoException when the bytes do not form a valid message.
   */
  public static Envelope parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new Envelope(), data);
  }

  public Envelope() {
    clear();
  }

  public Envelope clear() {
    version = 0;
    // clear also drops the payload, so a reused Envelope starts with no case set.
    clearPayload();
    cachedSize = -1;
    return this;
  }

  @Override
protected int computeSerializedSize() {
    int size = super.computeSerializedSize();

    // version 0 is the default and is left out here and in writeTo alike.
    if (version != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, version);
    }
      // At most one of these branches matches; with case 0 the size covers version alone. Each
      // matching branch adds the tag, the length prefix and the nested message's own size.
      if (payloadCase == 2) {
          size += CodedOutputByteBufferNano.computeMessageSize(2, (ClientProfile) payload);
      }
      if (payloadCase == 3) {
          size += CodedOutputByteBufferNano.computeMessageSize(3, (ContactInfo) payload);
      }
      if (payloadCase == 4) {
          size += CodedOutputByteBufferNano.computeMessageSize(4, (Sample) payload);
      }
      if (payloadCase == 5) {
          size += CodedOutputByteBufferNano.computeMessageSize(5, (AccountInfo) payload);
      }
      if (payloadCase == 6) {
          size += CodedOutputByteBufferNano.computeMessageSize(6, (Tag2) payload);
      }
      if (payloadCase == 7) {
          size += CodedOutputByteBufferNano.computeMessageSize(7, (Title) payload);
      }
      if (payloadCase == 8) {
          size += CodedOutputByteBufferNano.computeMessageSize(8, (TrackingEvent) payload);
      }
      if (payloadCase == 9) {
          size += CodedOutputByteBufferNano.computeMessageSize(9, (ActivityState) payload);
      }
      if (payloadCase == 10) {
          size += CodedOutputByteBufferNano.computeMessageSize(10, (SessionOptions) payload);
      }
      if (payloadCase == 11) {
          size += CodedOutputByteBufferNano.computeMessageSize(11, (Profile) payload);
      }
      if (payloadCase == 12) {
          size += CodedOutputByteBufferNano.computeMessageSize(12, (Account2) payload);
      }
      if (payloadCase == 13) {
          size += CodedOutputByteBufferNano.computeMessageSize(13, (ReportRecord) payload);
      }
      if (payloadCase == 14) {
          size += CodedOutputByteBufferNano.computeMessageSize(14, (DeviceConfig) payload);
      }
    return size;
  }

  @Override
public MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
    return mergeFields(input);
  }

  @Override
public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
    if (version != 0) {
      output.writeInt32(1, version);
    }
      // Output order follows these checks, so version is written before the payload.
      if (payloadCase == 2) {
          output.writeMessage(2, (ClientProfile) payload);
      }
      if (payloadCase == 3) {
          output.writeMessage(3, (ContactInfo) payload);
      }
      if (payloadCase == 4) {
          output.writeMessage(4, (Sample) payload);
      }
      if (payloadCase == 5) {
          output.writeMessage(5, (AccountInfo) payload);
      }
      if (payloadCase == 6) {
          output.writeMessage(6, (Tag2) payload);
      }
      if (payloadCase == 7) {
          output.writeMessage(7, (Title) payload);
      }
      if (payloadCase == 8) {
          output.writeMessage(8, (TrackingEvent) payload);
      }
      if (payloadCase == 9) {
          output.writeMessage(9, (ActivityState) payload);
      }
      if (payloadCase == 10) {
          output.writeMessage(10, (SessionOptions) payload);
      }
      if (payloadCase == 11) {
          output.writeMessage(11, (Profile) payload);
      }
      if (payloadCase == 12) {
          output.writeMessage(12, (Account2) payload);
      }
      if (payloadCase == 13) {
          output.writeMessage(13, (ReportRecord) payload);
      }
      if (payloadCase == 14) {
          output.writeMessage(14, (DeviceConfig) payload);
      }
    super.writeTo(output);
  }

  public Envelope mergeFields(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
    // Each tag is the field number shifted left three bits plus wire type 2 for nested messages;
    // for example 98 is 12 << 3 | 2, the Account2 payload.
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          // Unknown tags are skipped; false from parseUnknownField means an end-group tag, which
          // also ends the read.
          if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 8: {
          version = input.readInt32();
          break;
        }
          // If another case is set, its object is dropped for a new one; if case 2 is already set,
          // readMessage merges into the existing ClientProfile, so repeated occurrences combine
          // their fields.
          case 18: {
              if (payloadCase != 2) {
                  payload = new ClientProfile();
              }
              input.readMessage((ClientProfile) payload);
              payloadCase = 2;
              break;
          }
          case 26: {
              if (payloadCase != 3) {
                  payload = new ContactInfo();
              }
              input.readMessage((ContactInfo) payload);
              payloadCase = 3;
              break;
          }
          case 34: {
              if (payloadCase != 4) {
                  payload = new Sample();
              }
              input.readMessage((Sample) payload);
              payloadCase = 4;
              break;
          }
          case 42: {
              if (payloadCase != 5) {
                  payload = new AccountInfo();
              }
              input.readMessage((AccountInfo) payload);
              payloadCase = 5;
              break;
          }
          case 50: {
              if (payloadCase != 6) {
                  payload = new Tag2();
              }
              input.readMessage((Tag2) payload);
              payloadCase = 6;
              break;
          }
          case 58: {
              if (payloadCase != 7) {
                  payload = new Title();
              }
              input.readMessage((Title) payload);
              payloadCase = 7;
              break;
          }
          case 66: {
              if (payloadCase != 8) {
                  payload = new TrackingEvent();
              }
              input.readMessage((TrackingEvent) payload);
              payloadCase = 8;
              break;
          }
          case 74: {
              if (payloadCase != 9) {
                  payload = new ActivityState();
              }
              input.readMessage((ActivityState) payload);
              payloadCase = 9;
              break;
          }
          case 82: {
              if (payloadCase != 10) {
                  payload = new SessionOptions();
              }
              input.readMessage((SessionOptions) payload);
              payloadCase = 10;
              break;
          }
          case 90: {
              if (payloadCase != 11) {
                  payload = new Profile();
              }
              input.readMessage((Profile) payload);
              payloadCase = 11;
              break;
          }
          case 98: {
              if (payloadCase != 12) {
                  payload = new Account2();
              }
              input.readMessage((Account2) payload);
              payloadCase = 12;
              break;
          }
          case 106: {
              if (payloadCase != 13) {
                  payload = new ReportRecord();
              }
              input.readMessage((ReportRecord) payload);
              payloadCase = 13;
              break;
          }
          case 114: {
              if (payloadCase != 14) {
                  payload = new DeviceConfig();
              }
              input.readMessage((DeviceConfig) payload);
              payloadCase = 14;
              break;
          }
      }
    }
  }

    /**
     * Each setter rejects null, so payload is non-null whenever payloadCase is not 0; setting one
     * case replaces any payload of another case. This one stores case 2.
     */
    public Envelope setBatch(ClientProfile value) {
        if (value == null) {
            throw new NullPointerException();
        }
        payloadCase = 2;
        payload = value;
        return this;
    }
    /**
     * Stores case 8; the TrackingEvent is kept by reference, so later changes to it show up in the
     * next writeTo.
     */
    public Envelope setLog(TrackingEvent value) {
        if (value == null) {
            throw new NullPointerException();
        }
        payloadCase = 8;
        payload = value;
        return this;
    }
    /**
     * Stores case 5, which writeTo emits as field 5.
     */
    public Envelope setEvent(AccountInfo value) {
        if (value == null) {
            throw new NullPointerException();
        }
        payloadCase = 5;
        payload = value;
        return this;
    }
    /**
     * Stores case 14, the highest field number this envelope handles.
     */
    public Envelope setTrace(DeviceConfig value) {
        if (value == null) {
            throw new NullPointerException();
        }
        payloadCase = 14;
        payload = value;
        return this;
    }

}
