package com.dorrolia.gateway;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the push gateway (the IM and push long-connection server): a small working
 * replacement on 127.0.0.1, reached through the SDK's own host setting (the "connector" entry of
 * HCConfig's host map). It frames as the client does (version byte 0x07, a 12-byte header with the
 * business channel, the body length and the last three bytes of the body's MD5, then the body) and
 * answers from what it is given:
 * <ul>
 * <li>channel 3 (IM, app.messages.Envelope): negotiation (Toggle) gets an Option naming the
 * request, no TLS; login (PushRequest) gets a MediaInfo, "A00000" with the account when a token is
 * given, "A00001" otherwise; an IM message (Event) gets its receipt (Tag2) naming it; a ping (Alias)
 * gets a Token2 naming it.</li>
 * <li>channel 2 (push, app.net.proto.Envelope): connect (ClientProfile) gets a ContactInfo,
 * "A00000" when user token and device id are given; acks (AccountInfo) and dual-push confirms
 * (TrackingEvent) are kept for the caller, a confirm is answered with an active ActivityState.</li>
 * <li>a heartbeat (0x07 0x00 0x00) is read and needs no answer.</li>
 * </ul>
 * {@link #push} sends a push message (Sample) to every connected client.
 */
public class PushGateway implements AutoCloseable {
    private final ServerSocket server;
    private final List<OutputStream> clients = new CopyOnWriteArrayList<>();
    private final BlockingQueue<Long> acks = new LinkedBlockingQueue<>();
    private final BlockingQueue<MessageNano> received = new LinkedBlockingQueue<>();
    private volatile boolean closed;

    public PushGateway() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "push-gateway");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The "host:port" to put in the SDK's host setting. */
    public String getAddress() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    /** The id of the next push message that a client acknowledged, or null after the timeout. */
    public Long awaitAck(long timeout, TimeUnit unit) throws InterruptedException {
        return acks.poll(timeout, unit);
    }

    /** The next request message that a client sent (negotiation, login, IM message, connect ...). */
    public MessageNano awaitRequest(long timeout, TimeUnit unit) throws InterruptedException {
        return received.poll(timeout, unit);
    }

    /** Sends a push message to every client; ackWanted asks the client to acknowledge it. */
    public void push(long msgId, int appId, String message, boolean ackWanted) throws IOException {
        app.net.proto.Sample sample = new app.net.proto.Sample();
        sample.timestamp = msgId;
        sample.level = ackWanted ? 1 : 0;
        sample.code = appId;
        sample.host = message;
        sample.duration = System.currentTimeMillis();
        for (OutputStream out : clients) {
            send(out, 2, pushEnvelope(4, sample));
        }
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                final Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "push-gateway-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        OutputStream out = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            clients.add(out);
            while (!closed) {
                int version = in.read();
                if (version < 0) break;
                if (version != 0x07) continue;
                int seqHigh = in.readUnsignedByte();
                int seqLow = in.readUnsignedByte();
                int channel = (seqHigh << 8) | seqLow;
                if (channel == 0) continue; // heartbeat
                byte[] rest = new byte[9];
                in.readFully(rest);
                int length = ((rest[2] & 0xff) << 16) | ((rest[3] & 0xff) << 8) | (rest[4] & 0xff);
                byte[] body = new byte[length];
                in.readFully(body);
                handle(out, channel, body);
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            if (out != null) clients.remove(out);
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }

    private void handle(OutputStream out, int channel, byte[] body) throws IOException {
        if (channel == 3) {
            switch (payloadField(body)) {
                case 15: { // negotiation
                    app.messages.Toggle toggle = read(body, 15, new app.messages.Toggle());
                    received.add(toggle);
                    app.messages.Option option = new app.messages.Option();
                    option.description = toggle.title;
                    option.active = false;
                    send(out, 3, imEnvelope(16, option));
                    break;
                }
                case 4: { // login
                    app.messages.PushRequest login = read(body, 4, new app.messages.PushRequest());
                    received.add(login);
                    app.messages.MediaInfo answer = new app.messages.MediaInfo();
                    answer.id = login.appId;
                    boolean ok = !login.userName.isEmpty(); // the token; sessionToken holds the account
                    answer.title = ok ? "A00000" : "A00001";
                    answer.author = ok ? "login ok" : "no token";
                    answer.url = ok ? login.sessionToken : "";
                    send(out, 3, imEnvelope(5, answer));
                    break;
                }
                case 2: { // IM message
                    app.messages.Event message = read(body, 2, new app.messages.Event());
                    received.add(message);
                    app.messages.Tag2 receipt = new app.messages.Tag2();
                    receipt.key = message.name;
                    receipt.value = message.name;
                    send(out, 3, imEnvelope(3, receipt));
                    break;
                }
                case 6: { // ping
                    app.messages.Alias ping = read(body, 6, new app.messages.Alias());
                    app.messages.Token2 pong = new app.messages.Token2();
                    pong.token = ping.text;
                    send(out, 3, imEnvelope(7, pong));
                    break;
                }
                default:
                    break;
            }
        } else if (channel == 2) {
            switch (payloadField(body)) {
                case 2: { // connect
                    app.net.proto.ClientProfile connect = read(body, 2, new app.net.proto.ClientProfile());
                    received.add(connect);
                    app.net.proto.ContactInfo answer = new app.net.proto.ContactInfo();
                    boolean ok = !connect.appName.isEmpty() && !connect.appVersion.isEmpty();
                    answer.address = ok ? "A00000" : "A00001";
                    answer.zipCode = ok ? "connected" : "missing token or device id";
                    send(out, 2, pushEnvelope(3, answer));
                    break;
                }
                case 5: { // ack
                    app.net.proto.AccountInfo ack = read(body, 5, new app.net.proto.AccountInfo());
                    acks.add(ack.accountId);
                    break;
                }
                case 8: { // dual-push confirm
                    app.net.proto.TrackingEvent confirm = read(body, 8, new app.net.proto.TrackingEvent());
                    received.add(confirm);
                    app.net.proto.ActivityState state = new app.net.proto.ActivityState();
                    state.source = confirm.target;
                    state.active = true;
                    state.eventTime = confirm.timestamp;
                    send(out, 2, pushEnvelope(9, state));
                    break;
                }
                default:
                    break;
            }
        }
    }

    /** The number of the envelope's payload field: its first length-delimited field after field 1. */
    private static int payloadField(byte[] envelope) throws IOException {
        CodedInputByteBufferNano in = CodedInputByteBufferNano.newInstance(envelope);
        int tag;
        while ((tag = in.readTag()) != 0) {
            if ((tag & 7) == 2 && (tag >>> 3) >= 2) {
                return tag >>> 3;
            }
            in.skipField(tag);
        }
        return 0;
    }

    /** Reads the message held in one field of an envelope. */
    private static <T extends MessageNano> T read(byte[] envelope, int field, T message) throws IOException {
        CodedInputByteBufferNano in = CodedInputByteBufferNano.newInstance(envelope);
        int tag;
        while ((tag = in.readTag()) != 0) {
            if (tag == (field << 3 | 2)) {
                in.readMessage(message);
            } else {
                in.skipField(tag);
            }
        }
        return message;
    }

    private static byte[] pushEnvelope(int field, MessageNano payload) throws IOException {
        int size = CodedOutputByteBufferNano.computeInt32Size(1, 2)
                + CodedOutputByteBufferNano.computeMessageSize(field, payload);
        byte[] bytes = new byte[size];
        CodedOutputByteBufferNano out = CodedOutputByteBufferNano.newInstance(bytes);
        out.writeInt32(1, 2);
        out.writeMessage(field, payload);
        return bytes;
    }

    private static byte[] imEnvelope(int field, MessageNano payload) throws IOException {
        byte[] bytes = new byte[CodedOutputByteBufferNano.computeMessageSize(field, payload)];
        CodedOutputByteBufferNano.newInstance(bytes).writeMessage(field, payload);
        return bytes;
    }

    private static void send(OutputStream out, int channel, byte[] body) throws IOException {
        byte[] md5;
        try {
            md5 = MessageDigest.getInstance("MD5").digest(body);
        } catch (Exception e) {
            throw new IOException(e);
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x07);
        frame.write((channel >> 8) & 0xff);
        frame.write(channel & 0xff);
        frame.write(0x00);
        frame.write(0x02);
        frame.write((body.length >> 16) & 0xff);
        frame.write((body.length >> 8) & 0xff);
        frame.write(body.length & 0xff);
        frame.write(0x00);
        frame.write(md5, 13, 3);
        frame.write(body);
        synchronized (out) {
            out.write(frame.toByteArray());
            out.flush();
        }
    }

    @Override
    public void close() throws IOException {
        closed = true;
        server.close();
    }
}
