/*
 * Reads the connection's input stream on an executor thread, cuts it into framed packets and
 * routes each body by type. readLoop runs a byte-by-byte state machine: it waits for the version
 * byte, reads two length bytes and collects a 12-byte header, and for types 1, 2, 3 and 8 it
 * copies a body of the header's length, spanning reads when needed. dispatchMessage checks the
 * body against the header's extra bytes and sends type 1 to processXmpp, 2 to processPush and 3 to
 * processQim, which passes the parsed envelope to the collectors. It then gives the packet to the
 * connection's callback on the executor. One shared instance is reused: init must bind a
 * connection before startup, and readerToken lets startup and shutdown retire an older loop.
 */
package com.dorrolia.nexus;

import android.text.TextUtils;
import android.util.Log;

import app.messages.Envelope;

import com.dorrolia.hcim.connector.EncryptedPacket;
import com.dorrolia.hcim.connector.Packet;
import com.dorrolia.hcim.connector.ReceiveListener;
import com.dorrolia.hcim.connector.SpellPacket;
import com.dorrolia.hcim.connector.StreamParser;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.utils.CommonUtils;
import com.dorrolia.hcim.utils.ContextUtils;
import com.dorrolia.hcim.utils.Logger2;
import com.dorrolia.hcim.utils.encode.Md5Utils;

import java.io.BufferedInputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

class NexusReader {

    private Future<?> readerFuture;
    /**
     * Generation number of the current read loop; each loop compares its own runCode with this
     * before every read and stops once startup or shutdown has moved it on.
     */
    private volatile int readerToken;
    private BufferedInputStream inputStream;
    private long lastReceiveTime;
    /**
     * Set by shutdown and cleared by init; once it is set, a loop failure is no longer reported as
     * a connection error.
     */
    volatile boolean shutdown;
    private NexusConnection connection;

    //xml
    private StringBuilder pendingXml;
    private ExecutorService executor;
    /**
     * An opening stream element is only remembered and returned unchanged; the next features
     * element is appended to it and the joined text is returned, which clears the memory. For an
     * error ending "</stream:error></stream:stream>", the text is cut before the closing stream
     * tag and every "stream:" prefix is removed, so
     * "<stream:error>x</stream:error></stream:stream>" becomes "<error>x</error>". Any other text
     * is returned as it came.
     */
    private String normalizeXml(String xml) {
        // Normalize stream:stream
        if (xml.contains("<stream:stream")) {
            pendingXml = new StringBuilder(xml);
        }
        else if (xml.contains("<stream:features")) {
            if (pendingXml != null && pendingXml.length() != 0) {
                pendingXml.append(xml);
                xml = pendingXml.toString();
                pendingXml = null;
            }
        }
        else if (xml.endsWith("</stream:error></stream:stream>")) {
            // it's stream Exception, remove the unknown tag
            int index = xml.indexOf("</stream:stream>");
            // A closing tag at index 0 would leave nothing behind, so in that case the text is
            // kept whole.
            if (index > 0) {
                xml = xml.substring(0, index).replace("stream:", "");
            }
        }
        return xml;
    }


    static NexusReader getInstance() {
        // ReaderHolder's field is created when getInstance first touches the holder, so every
        // caller shares one reader.
        return ReaderHolder.instance;
    }

    /**
     * Compares the signature with the trailing bytes of the body's MD5 digest; for example, a
     * 4-byte signature is checked against bytes 12 to 15 of the 16-byte digest.
     */
    private boolean verifyBody(byte[] signature, byte[] body) {
        byte[] digestBody = Md5Utils.md5Digest(body);
        for (int i = 0; i < signature.length; i++) {
            int index = digestBody.length - signature.length + i;
            if (signature[i] != digestBody[index]) {
                return false;
            }
        }
        return true;
    }

    private void readLoop(int runCode) {
        // Captured once so that a loop left over from an earlier init keeps reading its own stream
        // instead of the one a later init installs.
        final BufferedInputStream inputStream = this.inputStream; // this loop's connection only
        final NexusConnection connection = this.connection;
        int count = 0;
        try {
            int position = 0;
            // Same size as the 100 KiB buffer that init wraps around the stream.
            byte[] buffer = new byte[102400];
            StreamParser.Event event = StreamParser.Event.VOID_BYTE;
            byte[] headerBuffer = null;
            SpellPacket envelope = null;
            int remainByteLength = 0;
            byte[] bodyCache = null;
            byte[] buffer2 = null;
            // Exits at the next check after startup or shutdown has changed readerToken.
            while (runCode == readerToken) {
                count = inputStream.read(buffer);
                if (count == -1) {
                    break;
                }
                // Copies only the bytes of this read, so the parser never sees data left over from
                // an earlier, longer read.
                byte[] rawBuffer = Arrays.copyOfRange(buffer, 0, count);
                for (int i = 0; i < rawBuffer.length; i++) {

                    byte b = rawBuffer[i];
                    switch (event) {
                        case VOID_BYTE: // never read version byte or start tag
                            // Updated on every byte seen while waiting for a frame to start,
                            // including the version byte itself.
                            lastReceiveTime = System.currentTimeMillis();
                            // Any byte other than the version byte is skipped, so the parser
                            // resynchronizes on the next version byte.
                            if (b == Packet.version) {
                                event = StreamParser.Event.BUSINESS;
                            }
                            break;
                        case BUSINESS:
                            // The two bytes after the version byte go into positions 2 and 3 of a
                            // zeroed 4-byte array, so getInt reads them as a big-endian 16-bit
                            // length: the bytes 0x01 0x2C give 300.
                            if (buffer2 == null) {
                                buffer2 = new byte[4];
                                buffer2[2] = b;
                                break;
                            }
                            buffer2[3] = b;
                            int bodyLength = ByteBuffer.wrap(buffer2).getInt();
                            // A zero length ends the frame here; any other value moves on to the
                            // header, whose parsed length then decides the body size.
                            if (bodyLength == 0) {
                                event = StreamParser.Event.VOID_BYTE;
                                buffer2 = null;
                            } else {
                                event = StreamParser.Event.HEADER;
                            }
                            break;
                        case HEADER:
                            // On the first header byte, the start of the header is rebuilt from
                            // the version byte and the two length bytes, so position begins at 3
                            // and nine more bytes complete the 12.
                            if (headerBuffer == null) {
                                headerBuffer = new byte[12];
                                headerBuffer[0] = Packet.version;
                                headerBuffer[1] = buffer2[2];
                                headerBuffer[2] = buffer2[3];
                                buffer2 = null;
                                position = 3;
                            }
                            if (position < 12) {
                                headerBuffer[position++] = b;
                            }
                            if (position == 12) {
                                envelope = SpellPacket.parse(headerBuffer);
                                headerBuffer = null;
                                position = 0;
                                int sequence = envelope.getSequence();
                                // only these packet types carry a body to read
                                if (sequence == 1 || sequence == 3
                                        || sequence == 2 || sequence == 8) {
                                    event = StreamParser.Event.BODY_START;
                                } else {
                                    event = StreamParser.Event.VOID_BYTE;
                                    envelope = null;
                                }
                            }
                            break;
                        case BODY_START:
                            byte[] bodyBytes;
                            // The current byte is the first body byte. When the whole body is in
                            // this read it is dispatched at once and i jumps to its last byte:
                            // with count 100, i 20 and length 50, bytes 20 to 69 form the body and
                            // parsing resumes at 70.
                            if (i + envelope.getLength() <= count) {
                                bodyBytes = Arrays.copyOfRange(rawBuffer, i, i + envelope.getLength());
                                EncryptedPacket message = new EncryptedPacket(envelope, bodyBytes);
                                message.setTimestamp(System.currentTimeMillis());
                                // setSequence receives lastReceiveTime, the time of the last byte
                                // seen while scanning for a frame start.
                                message.setSequence(lastReceiveTime);
                                dispatchMessage(message);
                                event = StreamParser.Event.VOID_BYTE;
                                i += envelope.getLength()-1;
                                envelope = null;
                            } else {
                                // cache the rest of this read, the body continues in the next read
                                remainByteLength = count - i;
                                // With count 100, i 80 and length 50, twenty bytes are cached, i
                                // jumps to the end of the read, and thirty bytes are left for the
                                // next read.
                                bodyCache = Arrays.copyOfRange(rawBuffer, i, count);
                                i = count-1;
                                event = StreamParser.Event.BODY_REMAIN;
                            }
                            break;
                        case BODY_REMAIN:
                            // This state is entered only by jumping to the end of a read, so it
                            // always starts at i 0 of the next read; remain is the number of body
                            // bytes still missing, thirty in the example above.
                            int remain = envelope.getLength() - remainByteLength;
                            if (remain <= count) {
                                // the cache read over
                                bodyBytes = Arrays.copyOfRange(rawBuffer, i, i+remain);
                                // bodyCache was filled when this state began, so the cached bytes
                                // and these remain bytes together form the full body.
                                if (bodyCache != null) {
                                    byte[] endBody = CommonUtils.concat(bodyCache, bodyBytes);
                                    EncryptedPacket message = new EncryptedPacket(envelope, endBody);
                                    message.setTimestamp(System.currentTimeMillis());
                                    message.setSequence(lastReceiveTime);
                                    dispatchMessage(message);
                                    bodyCache = null;
                                }
                                event = StreamParser.Event.VOID_BYTE;
                                envelope = null;
                                // i lands on the last body byte, so the loop goes on with the byte
                                // after the body, and remainByteLength resets for the next frame.
                                i += (remain - 1);
                                remainByteLength = 0;
                            } else {
                                // wait on read more bytes
                                remainByteLength += count - i;
                                // When the read is still too short, the whole read is appended to
                                // the cache and the count of cached bytes grows, keeping this
                                // state for the next read.
                                bodyBytes = Arrays.copyOfRange(rawBuffer, i, count - i);
                                if (bodyCache != null) {
                                    bodyCache = CommonUtils.concat(bodyCache, bodyBytes);
                                }
                                i = count-1;
                                event = StreamParser.Event.BODY_REMAIN;
                            }
                            break;
                    }
                }
                //end for
            }
            // End of stream is turned into a SocketException so that the catch below reports it
            // like any other read failure; a loop stopped by a token change only logs.
            if (count == -1) {
                Logger2.debug("NexusReader, Parser: Socket closed.");
                throw new java.net.SocketException("Socket closed.");
            } else {
                Logger2.debug("NexusReader, Parser: Over");
            }
        } catch (Throwable e) {
            QuillHelper.info("[Exception] e = " + e.toString());
            // An error is reported only by the current loop, only before shutdown, and only while
            // the connection is still open.
            if (!shutdown && runCode == readerToken) {
                if (!connection.isClosed()) {
                    connection.notifyConnectionError(e);
                }
            }
        }

    }

    /**
     * XMPP、PROTO、PUSH process message;
     * @param message received the message buff
     */
    private void dispatchMessage(EncryptedPacket message) {
        SpellPacket header = message.getEnvelope();
        byte[] body = message.getPayload();
        // A body whose digest does not match is logged and dropped; neither a type handler nor the
        // callback sees it.
        if (!verifyBody(header.getExtra(), body)) {
            QuillHelper.info("[Exception] NexusReader, processArcane isBodyVerify: false, header: " + header.toString());
            return;
        }
        int sequence  = header.getSequence();
        switch (sequence) {
            case 1:
                processXmpp(message);
                break;

            case 2:
                processPush(message);
                break;

            case 3:
                processQim(message);
                break;

            // Type 8 and any other type reach only the callback below.
            default: break;

        }
        //call back
        final ReceiveListener listener = connection.getCallback();
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onArcaneReceive(message);
                } catch (Exception e) {
                    QuillHelper.info("[Exception] NexusReader onArcaneReceive, error: " + e.getMessage());
                }
            }
        });
    }

    private void processPush(EncryptedPacket conn) {
        if (conn == null || conn.getPayload() == null) {
            QuillHelper.info("[Exception] NexusReader, processPushArcane: conn msg is null or body is null.");
            return;
        }
    }

    /**
     * Parses the body as an Envelope and offers it to every collector of the connection; a parse
     * or collector failure is printed and the packet is otherwise ignored.
     */
    private void processQim(EncryptedPacket conn) {
        if (conn == null || conn.getPayload() == null) {
            Logger2.debug("NexusReader, processQimArcane: conn msg is null or body is null.");
            return;
        }
        Envelope msg = null;
        try {
            msg = Envelope.parseFrom(conn.getPayload());
            int len = conn.getPayload().length;
            // Bodies of 2000 bytes or more are logged only by their size.
            if (len < 2000) {
                Logger2.logEnvelope(msg);
            } else {
                Log.d("PROTO", "[Recv] Receive body length: " +len);
            }
            for (PacketCollector collector : connection.getCollectors()) {
                collector.processResult(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the body as UTF-8 and passes it through normalizeXml, stopping when the result is
     * empty.
     */
    private void processXmpp(EncryptedPacket conn) {
        if (conn == null || conn.getPayload() == null) {
            Logger2.debug("NexusReader, processXmppArcane bodyString: conn msg is null or body is null");
            return;
        }
        String bodyString = null;
        try {
            bodyString = new String(conn.getPayload(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger2.debug("NexusReader, processXmppArcane bodyString: " + bodyString);
        bodyString = normalizeXml(bodyString);
        if (TextUtils.isEmpty(bodyString)) {
            Logger2.debug("NexusReader, processXmppArcane bodyString is null or empty string");
            return;
        }

    }

    public void shutdown() {
        Logger2.debug("NexusReader shutdown");
        // Connection listeners hear connectionClosed only on the first shutdown after init; an
        // exception from one listener is printed so the rest are still told.
        if (!shutdown) {
            for (ConnectionListener listener : connection.getConnectionListeners()) {
                try {
                    listener.connectionClosed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        shutdown = true;
        readerToken++; // the running loop is stale from now on, even once a new connection clears shutdown
        if (readerFuture != null) {
            Logger2.debug("NexusReader shutdown, readerFuture cancel");
            readerFuture.cancel(true);
        }
        ContextUtils.closeQuietly(inputStream);
        Logger2.debug("NexusReader shutdown, closeStream done");
    }

    /**
     * Synchronized so that two starts cannot interleave their cancel, token bump and submit;
     * shutdown does not take this lock.
     */
    synchronized void startup() {
        Logger2.debug("NexusReader startup");
        if (readerFuture != null) {
            Logger2.debug("NexusReader startup, readerFuture cancel");
            readerFuture.cancel(true);
        }
        final int runCode = ++readerToken; // set before the loop runs: an older loop stops at once
        readerFuture = getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                Logger2.debug("NexusReader startup, submit runCode: " + runCode);
                readLoop(runCode);
            }
        });
    }

    private NexusReader() {
        Logger2.debug("NexusReader init");
    }

    /**
     * Binds the reader to a new connection, wraps its stream in a 100 KiB buffer and clears
     * shutdown so errors are reported again. It must run before startup, because readLoop captures
     * these fields when it begins.
     */
    NexusReader init(NexusConnection nexusConnection) {
        Logger2.debug("NexusReader newConnection");
        this.connection = nexusConnection;
        inputStream = new BufferedInputStream(this.connection.inputStream, 100 * 1024);
        shutdown = false;
        return this;
    }

    interface ReaderHolder {
        NexusReader instance = new NexusReader();
    }

    /**
     * The executor comes from HCSDK on first use and is kept for later calls.
     */
    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }
}
