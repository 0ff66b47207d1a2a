/*
 * Base class for senders that wrap a subclass-built message in a version-2 envelope and push its
 * bytes through the shared connector. sendMessage first requires an active push connection, then
 * calls buildMessage, serializes the result and passes it to sendBytes. sendBytes maps the
 * connector's result to an AresCode, so every failure comes back as a code rather than an
 * exception.
 */
package net.dravelix;

import app.net.proto.Envelope;
import app.push.PushServiceManager;

import com.dorrolia.ares.AresCode;
import com.dorrolia.commom.log.Logger2;
import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.connector.ConnectorExceptionCode;
import com.dorrolia.hcim.manager.QuillHelper;
import com.google.protobuf.nano.MessageNano;

public abstract class ConnectSender {

    private Envelope createHeader() {
        Envelope header = new Envelope();
        header.version = 2;
        return header;
    }

    private AresCode sendBytes(byte[] data) {

        if (data == null || data.length == 0) {
            Logger2.debug("ConnectSender", "sendMessage data = null");
            return AresCode.REQUEST_PACKET_ERROR;
        }

        try {
            // Any result other than SUCCESS is logged before mapping, and codes not listed below
            // fall through to SOCKET_EXCEPTION.
            ConnectorExceptionCode res = Connector.INSTANCE.sendData(2, data);
            if (res != ConnectorExceptionCode.SUCCESS) {
                QuillHelper.info("[Exception] ConnectSender, sendData result: " + res.name());
            }
            switch (res) {
                case SUCCESS:
                    return AresCode.SUCCESS;
                case ERR_NOT_INITIALIZE:
                    return AresCode.SOCKET_UN_INIT;
                case ERR_NOT_CONNECT:
                    // A missing connection is reported as a timeout code.
                    return AresCode.SOCKET_TIMEOUT;
                case ERR_PACKET_EXCEPTION:
                    return AresCode.REQUEST_PACKET_ERROR;
                case ERR_PACKET_TOO_LARGE:
                    return AresCode.REQUEST_PACKET_TOO_LARGE;
                default:
                    return AresCode.SOCKET_EXCEPTION;
            }

        } catch (Exception e) {
            Logger2.debug("ConnectSender", "sendMessage Exception e = " + e);
            e.printStackTrace();
            return AresCode.SOCKET_EXCEPTION;
        }
    }


    public AresCode sendMessage(Object... args) {

        // Checked before building, so no message is constructed while disconnected.
        if (!PushServiceManager.isConnected()) {
            return AresCode.AUTH_NOT_SUCCESSFUL;
        }

        Envelope header = createHeader();

        MessageNano data;
        try {
            data = buildMessage(header, args);
            // A null from buildMessage is handled like a build exception and reported as
            // REQUEST_PACKET_ERROR.
            if (data == null) {
                throw new Exception("build message is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return AresCode.REQUEST_PACKET_ERROR;
        }

        QuillHelper.info("ConnectSender, send PushOneMessage = " + data.toString());

        return sendBytes(MessageNano.toByteArray(data));
    }


    protected abstract Envelope buildMessage(Envelope header, Object... args);
}
