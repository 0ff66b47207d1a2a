/*
 * Abstract base for channel packets: each subclass encodes itself to bytes and renders itself as
 * text.
 */
package com.dorrolia.hcim.connector;

/**
 * 可在通道中传递的数据包基类
 */
public abstract class Packet {

    public static byte version = 0x07;
    public static String charset = "UTF-8";

    /**
     * 编码数据包到字节数组
     */
    public abstract byte[] encode();

    /**
     * 转为文本, 根据不同的Packet有不同的实现
     */
    public abstract String toText();
}
