/*
 * Buffers outgoing connector traffic, writing either a packet's encoded bytes or UTF-8 text that
 * gets an envelope header prefix once the connection is authenticated. Both send methods pass
 * IOException on to the caller, while other failures are only printed and the data is dropped.
 * Bytes reach the underlying stream when the buffer fills or is flushed.
 */
package com.dorrolia.hcim.connector;

import android.util.Log;

import com.dorrolia.hcim.utils.CommonUtils;
import com.dorrolia.hcim.utils.ContextUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ConnectorOutputStream extends BufferedOutputStream {

    private boolean encrypt;

    public ConnectorOutputStream(OutputStream out, boolean authed) {
        super(out);
        encrypt = authed;
    }

    public void sendPacket(Packet packet) throws IOException {
        try {
            byte[] bytes = packet.encode();
            if (packet instanceof EncryptedPacket) {
                // Listeners hear of the send before the write, even if the write then fails.
                ContextUtils.notifySending(((EncryptedPacket) packet).getEnvelope());
            }
            write(bytes);
            Log.i("CONNECTOR", "Sent(" + bytes.length + "): " + packet.toString());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendText(String text) throws IOException {
        try {
            byte[] bytes = text.getBytes("UTF-8");
            if (encrypt) {
                SpellPacket envelope = SpellPacket.createFromText(1, text);
                // The length is the UTF-8 byte count, not the character count: "héllo" gives 6,
                // not 5.
                envelope.setLength(bytes.length);
                bytes = CommonUtils.concat(envelope.encode(), bytes);
            }
            write(bytes);
            Log.i("CONNECTOR", "Sent(" + bytes.length + "): " + CommonUtils.formatBytes(bytes));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
