/*
 * Builds protobuf-nano Envelope frames for the push channel and hands them to the shared
 * Connector. Each public sender checks its inputs and fills one payload message: ClientProfile for
 * connect, AccountInfo for acks and TrackingEvent for dual-confirm. It wraps that payload in an
 * Envelope from createBaseMessage, serializes it and passes the bytes to sendData. sendData turns
 * any non-SUCCESS connector code into a thrown exception, logs it and returns false, so callers
 * only ever see a boolean.
 */
package app.push;

import android.text.TextUtils;

import app.net.proto.AccountInfo;
import app.net.proto.ClientProfile;
import app.net.proto.Envelope;
import app.net.proto.TrackingEvent;

import com.dorrolia.commom.log.Logger2;
import com.dorrolia.commom.util.FileUtils2;
import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.connector.ConnectorExceptionCode;
import com.dorrolia.hcim.manager.QuillHelper;
import com.google.protobuf.nano.MessageNano;

public class MessageSender {

    /**
     * Plain holder that the caller fills before calling sendConnect; unset strings stay null.
     * sendConnect requires only deviceId and userId to be non-empty and passes the rest through.
     */
    public static class ConnectParams {
        int appId;
        String deviceId;
        String deviceIdentifier;
        String userId;
        int sdkVersion;
        int netType;
        String pushChannel;
        String region;
        String userAgent;
        String imei;
        String appVersion;
        String osVersion;
        int flags;
    }

    /**
     * Returns false without sending when deviceId or userId is null or empty; otherwise returns
     * the sendData result. Each ConnectParams value lands in the ClientProfile field assigned
     * below, whatever the field names say, so changing a pairing changes what the server receives.
     */
    public boolean sendConnect(ConnectParams params) {
        if (TextUtils.isEmpty(params.deviceId) || TextUtils.isEmpty(params.userId)) {
            Logger2.debug("ImPushMessageManager", "sendConnectMessage deviceId empty");
            return false;
        }

        ClientProfile data = new ClientProfile();
        data.appName = params.userId;
        data.appVersion = params.deviceId;
        data.type = params.appId;
        data.brand = params.appVersion;
        data.width = params.sdkVersion;
        data.height = params.netType;

        data.device = params.pushChannel;
        // imei is the only optional string turned from null into empty here; the other strings are
        // assigned as given.
        data.os = FileUtils2.nullToEmpty(params.imei);

        data.network = "";

        // online and charging are sent as true on every connect, whatever the device state.
        data.online = true;
        data.charging = true;
        data.carrier = params.osVersion;
        data.country = params.region;
        data.language = params.userAgent;
        data.batteryLevel = params.flags;
        data.channel = params.deviceIdentifier;


        Envelope oneMessage = createBaseMessage();
        oneMessage.setBatch(data);
        Logger2.debug("ImPushMessageManager", "sendConnectMessage oneMessage = " + oneMessage.toString());
        return sendData("push_connect", MessageNano.toByteArray(oneMessage));
    }

    /**
     * Rejects an empty device id or a negative msgId; 0 is accepted. The dataType label only tags
     * the log line, e.g. msgId 42 logs "push_ack_42".
     */
    public boolean sendPushAck(String deivceId,long msgId, String imei,String imsi){
        if(TextUtils.isEmpty(deivceId)||msgId<0){
            Logger2.debug("ImPushMessageManager", "sendPushAck pushToken empty");
            return false;
        }

        AccountInfo data = new AccountInfo();
        data.username = deivceId;
        data.accountId = msgId;
        data.email = FileUtils2.nullToEmpty(imei);
        data.phone = FileUtils2.nullToEmpty(imsi);

        Envelope oneMessage =  createBaseMessage();
        oneMessage.setEvent(data);
        Logger2.debug("ImPushMessageManager", "sendPushAck oneMessage = " + oneMessage.toString());
        return sendData("push_ack_" + msgId, MessageNano.toByteArray(oneMessage));
    }

    /**
     * Every outgoing Envelope starts here with version 2; each caller then sets exactly one
     * payload on it.
     */
    private Envelope createBaseMessage(){
        Envelope oneMessage = new Envelope();
        oneMessage.version = 2;

        return oneMessage;
    }

    /**
     * Only action is checked. It goes into target, while color goes into action and also names the
     * log label, e.g. color "red" gives "dual_confirm_req_red".
     */
    public boolean sendDualConfirm(String action,String color,long timestamp){
        if (TextUtils.isEmpty(action)) {
            Logger2.debug("ImPushMessageManager", "sendConnectMessage deviceId empty");
            return false;
        }

        TrackingEvent data = new TrackingEvent();
        data.timestamp = timestamp;
        data.action = color;
        data.target = action;

        Envelope oneMessage = createBaseMessage();
        oneMessage.setLog(data);
        Logger2.debug("ImPushMessageManager", "sendPushDualConfirmReq oneMessage = " + oneMessage.toString());
        return sendData("dual_confirm_req_"+data.action, MessageNano.toByteArray(oneMessage));
    }

    /**
     * dataType is used only for logging. A null or empty payload returns false before the
     * connector is touched.
     */
    private boolean sendData(String dataType,byte[] data){
        if(data==null||data.length==0){
            Logger2.debug("ImPushMessageManager", "sendMessage data = null");
            return false;
        }
        try {
            // The connector reports failure through a status code rather than by throwing.
            ConnectorExceptionCode ret = Connector.INSTANCE.sendData(2, data);
            QuillHelper.info("ImPushMessageManager, push sendMessage result: "+ ret.name() + ", " + dataType + ", isAuthSucc: " + PushServiceManager.isConnected());
            if (ret != ConnectorExceptionCode.SUCCESS) {
                // Turning a failure code into its exception sends it into the catch below, so
                // every failure path ends at return false and nothing escapes to callers.
                throw ret.getThrowableException();
            }
            return true;
        } catch (Exception e) {
            QuillHelper.info("[Exception] sendMessage Exception e = " + e.toString());
            e.printStackTrace();
        }
        return false;
    }
}
