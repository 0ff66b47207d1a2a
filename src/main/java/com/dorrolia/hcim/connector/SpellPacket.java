/*
 * Models the 12-byte frame header described below: create and createFromText build outgoing
 * headers, and parse reads incoming ones. encode lays the fields out big-endian, truncating the
 * sequence to 2 bytes and the length to 3, and both toText and toString render the result of
 * encode. The version defaults to the shared Packet.version, and the reserved value passed to
 * setReserved is dropped.
 */
package com.dorrolia.hcim.connector;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import com.dorrolia.hcim.utils.Logger2;
import com.dorrolia.hcim.utils.encode.Md5Utils;

/**
 * <h1>12 字节的报文头</h1>
 * <pre>
 *     [0]      版本号
 *     [1..2]   消息序号
 *     [3]      消息类型
 *     [4]      flags
 *     [5..7]   消息体长度
 *     [8]      状态
 *     [9..11]  附加字节
 * </pre>
 */
public class SpellPacket extends Packet {

    private static final String TAG = SpellPacket.class.getSimpleName() + ", ";

    /***************** 内部属性 **************************************************************************************/
    private byte version;
    /**
     * Only the low 16 bits survive encoding, e.g. 70000 (0x11170) is sent as 0x1170, which is
     * 4464.
     */
    private int sequence;
    private byte type;
    private byte flags;
    /**
     * Encoded in 3 bytes, so only values up to 16777215 survive encoding.
     */
    private int length;
    private byte status;
    /**
     * encode needs at least 3 bytes here; if it is null or shorter, the exception is caught and
     * bytes 9 to 11 stay 0.
     */
    private byte[] extra;

    public SpellPacket() {
        this.version = Packet.version;
    }

    public static SpellPacket create(int sequence, int length, final byte[] origin) {
        SpellPacket packet = new SpellPacket();
        packet.setSequence(sequence);
        packet.setType((byte) 0x00);
        packet.setFlags((byte) 0x02);
        packet.setReserved((byte) 0x00);
        packet.setLength(length);
        packet.setStatus((byte) 0x00);
        if (origin != null) {
            // copyOfRange takes bytes 13 to 15; an origin shorter than 13 bytes throws, and one of
            // 13 to 15 bytes is padded with zeros.
            packet.setExtra(Arrays.copyOfRange(origin, 13, 16));
        }
        return packet;
    }

    /**
     * 从字符串创建一个新的报文头, 附加字节取自其摘要
     */
    public static SpellPacket createFromText(int sequence, String data) {
        SpellPacket packet = new SpellPacket();
        packet.setSequence(sequence);
        packet.setType((byte) 0x00);
        packet.setFlags((byte) 0x02);
        packet.setReserved((byte) 0x00);
        // The length is the String's char count, which differs from its UTF-8 byte count when the
        // text has non-ASCII characters.
        packet.setLength(data.length());
        packet.setStatus((byte) 0x00);
        // The extra bytes are the last three bytes of the 16-byte MD5 digest; a null digest leaves
        // extra unset.
        byte[] src = Md5Utils.md5Bytes(data);
        if (src != null) {
            packet.setExtra(Arrays.copyOfRange(src, 13, 16));
        }
        return packet;
    }

    /**
     * 解析 12 字节的报文头, 长度不符时返回 null
     */
    public static SpellPacket parse(byte[] source) {
        // Only an input of exactly 12 bytes is accepted.
        if (source == null || source.length != 12) {
            return null;
        }

        ByteBuffer buffer = ByteBuffer.allocate(4);
        SpellPacket packet = new SpellPacket();
        packet.version = source[0];

        // Absolute puts into a zeroed 4-byte buffer leave its position at 0, so getInt reads the
        // two bytes as an unsigned big-endian value, e.g. 0x12 0x34 gives 4660.
        buffer.put(2, source[1]);
        buffer.put(3, source[2]);
        int sequence = buffer.getInt();
        buffer.clear();
        packet.setSequence(sequence);

        packet.setType(source[3]);
        packet.setFlags(source[4]);
        packet.setReserved((byte) 0x00);

        // The masks strip sign extension from each shifted byte, e.g. bytes 0x00 0x01 0x80 give
        // 256 + 128 = 384.
        int bodyLength = (source[5] << 16) & 0xff0000
                | (source[6] << 8) & 0xff00
                | source[7] & 0xff;

        buffer.clear();

        Logger2.debug("Spell, bodyLength:" + bodyLength);

        packet.setLength(bodyLength);


        packet.setStatus(source[8]);
        packet.setExtra(new byte[]{source[9], source[10], source[11]});

        return packet;
    }

    @Override
    public byte[] encode() {
        byte[] data = new byte[12];
        try {
            // putInt is big-endian, so indexes 2 and 3 hold the low 16 bits of the sequence.
            byte[] sequence = ByteBuffer.allocate(4).putInt(getSequence()).array();
            data[0] = getVersion(); // Add version
            data[1] = sequence[2];
            data[2] = sequence[3];

            data[3] = getType();
            data[4] = getFlags();

            // Indexes 1 to 3 are the low 24 bits of the length.
            byte[] bodyLength = ByteBuffer.allocate(4).putInt(getLength()).array();
            data[5] = bodyLength[1];
            data[6] = bodyLength[2];
            data[7] = bodyLength[3];

            data[8] = getStatus();

            byte[] extra = getExtra();
            data[9] = extra[0];
            data[10] = extra[1];
            data[11] = extra[2];

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public String toText() {
        // The header bytes are decoded as UTF-8, so bytes that are not valid UTF-8 are replaced
        // and the text may not convert back to the same bytes.
        byte[] nCmd = encode();
        try {
            return new String(nCmd, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        return "";
    }

    /***************** Getter Methods **********************************************************/
    public byte[] getExtra() {
        return extra;
    }

    public int getLength() {
        return length;
    }

    public int getSequence() {
        return sequence;
    }

    public byte getType() {
        return type;
    }

    public byte getStatus() {
        return status;
    }

    public byte getVersion() {
        return version;
    }

    public byte getFlags() {
        return flags;
    }

    /***************** Setter Methods **********************************************************/
    public SpellPacket setExtra(byte[] extra) {
        this.extra = extra;
        return this;
    }

    public SpellPacket setLength(int length) {
        this.length = length;
        return this;
    }

    public SpellPacket setSequence(int sequence) {
        this.sequence = sequence;
        return this;
    }

    public SpellPacket setType(byte type) {
        this.type = type;
        return this;
    }

    public SpellPacket setStatus(byte status) {
        this.status = status;
        return this;
    }

    /**
     * 保留字节不参与编码, 值被忽略
     */
    public SpellPacket setReserved(byte reserved) {
        return this;
    }

    public SpellPacket setFlags(byte flags) {
        this.flags = flags;
        return this;
    }

    @Override
    public String toString() {
        return Arrays.toString(encode());
    }
}
