/*
 * Receives packets as the Connector's listener and hands them to a single OnReceiveListener, then
 * decides whether to acknowledge. build must run before traffic arrives, because most publish
 * helpers call the listener without a null check. Messages and commands are acked only when the
 * listener returns true; upload and query commands are dropped without an ack. Shared fields
 * de-duplicate acks per message id and signal replies per sender. processMessage converts raw
 * packets, with two marker classes standing for an ack decision in place of a real message.
 */
package com.dorrolia.hcim.core.im;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.connector.Connector.QimMessageListener;
import com.dorrolia.hcim.entity.BaseCommand;
import com.dorrolia.hcim.entity.BaseError;
import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.entity.BaseNotice;
import com.dorrolia.hcim.entity.ConflictError;
import com.dorrolia.hcim.entity.MessageHeader;
import com.dorrolia.hcim.entity.QueryCommand;
import com.dorrolia.hcim.entity.RevokeCommand;
import com.dorrolia.hcim.entity.SessionInfo;
import com.dorrolia.hcim.entity.UploadCommand;
import com.dorrolia.hcim.http.HttpActions;
import com.dorrolia.hcim.manager.MessageFilter;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.service.conn.ConnState;
import com.dorrolia.hcim.utils.AppUtils;
import com.dorrolia.hcim.utils.BroadcastUtils;
import com.dorrolia.hcim.utils.ContextUtils;
import com.dorrolia.hcim.utils.Logger2;
import com.dorrolia.hcim.utils.jid.JidUtils;
import com.dorrolia.nexus.packet.Message;
import com.dorrolia.nexus.packet.NexusError;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public enum HCReceiver implements QimMessageListener {

    INSTANCE;

    /**
     * Read once when the enum constant is created, so the SDK context must exist before HCReceiver
     * is first used.
     */
    private Context context = HCSDK.INSTANCE.getSDKContext();

    private OnReceiveListener listener;

    private ExecutorService executor;

    /**
     * Id of the last ack sent without an exception, and how many times that id has arrived again
     * since; used by processAck.
     */
    private String lastSuccessAck = "";
    private int repeatAckNum = 0;

    /**
     * Same pair for signal replies, keyed by sender rather than message id.
     */
    private String lastSuccSignalAck = "";
    private int repeatSignalAckNum = 0;

    public interface OnReceiveListener {
        void onError(BaseError baseError);

        boolean onCommand(BaseCommand baseCommand);

        boolean onMessage(BaseMessage baseMessage);

        void onMessageResponse(String ackId);

        boolean onNotice(BaseNotice baseNotice);

        boolean onSignal(SessionInfo sessionInfo);
    }

    /**
     * A ConflictError sets connection state code 6000 before the listener sees the error.
     */
    private void checkSpecialError(BaseError baseError) {
        if (baseError instanceof ConflictError) {
            ConnState.INSTANCE.setConnState(6000);
        }
    }

    /**
     * Updates the sender's ack cache first, then notifies the listener if one is set.
     */
    private void convertAckMessage(String ackId) {
        HCSender.INSTANCE.updateCacheAckId(ackId);
        if (listener != null) {
            listener.onMessageResponse(ackId);
        }
    }

    /**
     * For code 403 with type NOTINMUC, broadcasts a group-reject action carrying the first part of
     * the split sender JID. Any error packet, and a null one, yields NeedAckTrue, so it is acked
     * but never published.
     */
    private BaseMessage convertErrorMessage(Message message) {
        if (message == null) {
            return new HCReceiver$MessageResult$NeedAckTrue();
        }
        BaseMessage baseMessage = null;
        NexusError err = message.getError();
        NexusError.Type type = err.getType();
        int errCode = err.getCode();
        if (errCode == 403
                && NexusError.Type.NOTINMUC.equals(type)) {
            final String groupId = JidUtils.splitMucJid(message.getFrom())[0];
            Bundle bundle = new Bundle();
            bundle.putString("groupId", groupId);
            bundle.putString("uid", AppUtils.getUid(context));
            BroadcastUtils.sendBroadcast(context, groupId, "com.dorrolia.hotchat.group.reject");
        }
        baseMessage = new HCReceiver$MessageResult$NeedAckTrue();
        return baseMessage;
    }

    private BaseMessage convertGroupMessage(final Message message, boolean skipAck) {
        if (message == null) {
            return new HCReceiver$MessageResult$NeedAckTrue();
        }
        message.getThread();
        throw null;
    }

    private BaseMessage convertMessage(final Message message, boolean skipAck) {
        Message.Type messageType = Message.Type.chat;
        message.getType();
        throw null;
    }

    /**
     * A null packet, or one with no sender, is acked without publishing.
     */
    private BaseMessage convertPrivateMessage(final Message message, boolean skipAck) {
        if (message == null
                || TextUtils.isEmpty(message.getFrom())) {
            return new HCReceiver$MessageResult$NeedAckTrue();
        }
        message.getBody();
        throw null;
    }

    /**
     * A null packet, or one with no sender, is acked without publishing.
     */
    private BaseMessage convertReceiptMessage(Message message) {
        if (message == null
                || TextUtils.isEmpty(message.getFrom())) {
            return new HCReceiver$MessageResult$NeedAckTrue();
        }
        if (TextUtils.isEmpty(JidUtils.extractUsername(message.getTo()))) {
            AppUtils.getUid(context);
        }
        JidUtils.extractUsername(message.getFrom());
        message.getSubject();
        throw null;
    }

    private BaseMessage convertSyncMessage(final Message message, boolean skipAck) {
        if (message == null) {
            return new HCReceiver$MessageResult$NeedAckTrue();
        }
        message.getSequence();
        throw null;
    }

    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }

    public static HCReceiver getInstance() {
        return INSTANCE;
    }

    /**
     * Upload and Query commands count as internal; onCommandReceived neither publishes nor acks
     * them.
     */
    private boolean isInternalCommand(BaseCommand command) {
        if (command instanceof UploadCommand) {
            return true;
        }
        if (command instanceof QueryCommand) {
            return true;
        }
        return false;
    }

    /**
     * Returns a RevokeCommand only for a JSON body with itype "revoke" and a non-empty
     * revoke.messageId; an empty body, another itype or bad JSON gives null. A missing "from"
     * falls back to the carrier's sender. For example,
     * {"itype":"revoke","revoke":{"messageId":"m1","groupId":42}} sets both to and groupId to
     * "42". With only userId, to is the user id and groupId stays "".
     */
    private RevokeCommand parseRevokeCommand(BaseMessage message) {
        RevokeCommand rvkCommand = null;
        String body = message.getBody();
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            JSONObject itypeObj = new JSONObject(body);
            String itype = itypeObj.optString("itype");
            if ("revoke".equals(itype)) {
                JSONObject rvkObj = itypeObj.optJSONObject("revoke");
                String from = rvkObj.optString("from");
                String messageId = rvkObj.optString("messageId");
                if (TextUtils.isEmpty(messageId)) {
                    return null;
                }
                if (TextUtils.isEmpty(from)) {
                    from = message.getFrom();
                }
                String to = "";
                String groupId = "";
                if (!rvkObj.isNull("groupId")) {
                    groupId = String.valueOf(rvkObj.optLong("groupId"));
                    to = groupId;
                } else if (!rvkObj.isNull("userId")) {
                    to = String.valueOf(rvkObj.optLong("userId"));
                }
                // The revoke payload's messageId goes to the constructor, while setMessageId below
                // keeps the carrying message's own id.
                rvkCommand = new RevokeCommand(messageId);
                rvkCommand.setEncryptType(message.getEncryptType())
                        .setFrom(String.valueOf(from))
                        .setTo(to)
                        .setGroupId(groupId)
                        .setDate(message.getDate())
                        .setMessageId(message.getMessageId())
                        .setAtList(message.getAtList())
                        .setStoreId(message.getStoreId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rvkCommand;
    }

    /**
     * A new id is acked at once. If sendMessageAck throws, lastSuccessAck keeps its old value, so
     * the next arrival of the same id is again treated as new.
     */
    private void processAck(String messageId, BaseMessage.SessionType sessionType) {
        // A message that keeps arriving with the same id gets its ack sent again.
        if (!TextUtils.equals(lastSuccessAck, messageId)) {
            sendMessageAck(messageId, sessionType);
            return;
        }
        // For example, with lastSuccessAck equal to "a", the first two repeats only count to 1 and
        // 2, and the third (3 > 2) resends and resets the count to 0.
        repeatAckNum++;
        if (repeatAckNum > 2) {
            sendMessageAck(messageId, sessionType);
        }
    }

    /**
     * A new sender gets a reply at once. Repeats from the same sender reply only on every third
     * arrival: repeats 1 and 2 are swallowed, and repeat 3 replies and resets the count.
     */
    private void processSignalAck(String from, long delay) {
        if (TextUtils.equals(lastSuccSignalAck, from)) {
            repeatSignalAckNum += 1;
            if (repeatSignalAckNum >= 3) {
                Connector.INSTANCE.sendSignalResponse(from, delay);
                repeatSignalAckNum = 0;
                lastSuccSignalAck = from;
            }
        } else {
            Connector.INSTANCE.sendSignalResponse(from, delay);
            lastSuccSignalAck = from;
            repeatSignalAckNum = 0;
        }
    }

    /**
     * Defaults to true, so a listener that throws still gets the command acked; with no listener
     * set, the resulting NullPointerException is caught the same way.
     */
    private boolean publishCommand(BaseCommand command) {
        boolean ackRes = true;
        try {
            ackRes = listener.onCommand(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ackRes;
    }

    /**
     * Listener exceptions, and a missing listener, are printed and swallowed.
     */
    private void publishError(BaseError baseError) {
        try {
            listener.onError(baseError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same default-to-true rule as publishCommand: a throwing or missing listener still leads to
     * an ack.
     */
    private boolean publishMessage(BaseMessage baseMessage) {
        boolean ackRes = true;
        try {
            ackRes = listener.onMessage(baseMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ackRes;
    }

    private void publishMessageResponse(String ack) {
        try {
            listener.onMessageResponse(ack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the listener's answer or true, but onNoticeReceived ignores the result.
     */
    private boolean publishNotice(BaseNotice baseNotice) {
        boolean ackRes = true;
        try {
            ackRes = listener.onNotice(baseNotice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ackRes;
    }

    /**
     * The only publisher that checks for a missing listener before calling it.
     */
    private void publishSignal(SessionInfo sessionInfo) {
        try {
            if (listener != null) {
                listener.onSignal(sessionInfo);
            } else {
                Logger2.warn("[publishSignal] listener is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id and repeat count are recorded only after the Connector call returns without throwing.
     */
    private void sendMessageAck(String ackId, BaseMessage.SessionType ackType) {
        try {
            Connector.INSTANCE.sendMessageResponse(ackId, ackType);
            lastSuccessAck = ackId;
            repeatAckNum = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the listener and registers with the Connector; call this before any packets arrive.
     */
    public void build(OnReceiveListener listener) {
        this.listener = listener;
        Connector.INSTANCE.setQimMessageListener(this);
    }

    /**
     * On the shared executor, fetches pending commands over HTTP and passes each non-null one
     * straight to onCommand. This skips the internal-command filter and any ack. Failures,
     * including a missing listener, are only logged.
     */
    public void initReceiver() {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ContextUtils.checkNotNull(listener, "OnReceiveListener is null.");
                    List<BaseCommand> commands = HttpActions.syncCommands(context);
                    if (commands != null) {
                        for (BaseCommand command : commands) {
                            if (command != null) {
                                listener.onCommand(command);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger2.log("HCReceiver initReceiver, error: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onCommandReceived(final BaseCommand command) {
        Logger2.debug("HCReceiver, onCommandReceived, command: " + command);
        QuillHelper.debug("Receiver command -> " + command.getMessageId());
        boolean internal = isInternalCommand(command);
        if (internal) {
            return;
        }
        boolean ackRes = publishCommand(command);
        if (ackRes) {
            processAck(command.getMessageId(), command.getSessionType());
        }
    }

    @Override
    public void onErrorReceived(BaseError baseError) {
        Logger2.debug("HCReceiver, onErrorReceived, error: " + baseError.toString());
        QuillHelper.debug("Receiver error -> " + baseError.getErrorInfo());
        checkSpecialError(baseError);
        publishError(baseError);
    }

    /**
     * Whether the message is acked depends only on the listener's return value.
     */
    @Override
    public void onMessageReceived(BaseMessage baseMessage) {
        Logger2.debug("HCReceiver, onMessageReceived, baseMessage: " + baseMessage.toString());
        QuillHelper.info("Receiver IM-message-> " + baseMessage.getMessageId());

        boolean ackRes = publishMessage(baseMessage);
        if (ackRes) {
            processAck(baseMessage.getMessageId(), baseMessage.getSessionType());
        }
    }

    /**
     * Updates the sender's ack cache before notifying the listener.
     */
    @Override
    public void onMessageResponseReceived(String ackId) {
        Logger2.debug("HCReceiver, onMessageResponseReceived, messageId: " + ackId);
        HCSender.INSTANCE.updateCacheAckId(ackId);
        publishMessageResponse(ackId);
    }

    /**
     * Notices are published but never acked.
     */
    @Override
    public void onNoticeReceived(BaseNotice baseNotice) {
        Logger2.debug("HCReceiver, onNoticeReceived, notice: " + baseNotice.toString());
        QuillHelper.debug("Receiver notice -> " + baseNotice.getMessageId());
        publishNotice(baseNotice);
    }

    /**
     * Replies to every signal through processSignalAck before any filtering, so a signal that is
     * not published can still be answered, subject to de-duplication. Publishing needs the config,
     * a non-empty device id, an at-list that is absent, empty or holds this device id, the active
     * flag, and a sender that MessageFilter does not filter.
     */
    @Override
    public void onSignalReceived(MessageHeader message) {
        Logger2.debug("HCReceiver, onSignalReceived, signal: " + message);
        QuillHelper.info("Receiver uid-signal -> " + message.getFrom());
        processSignalAck(message.getFrom(), 0);
        if (HCSDK.INSTANCE.getConfig() != null) {
            final String deviceId = HCSDK.INSTANCE.getConfig().getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                Logger2.warn("[onSignalReceived] deviceId is empty.");
                return;
            }
            boolean allowed = false;
            String[] atUsers = message.getAtUsers();
            // An absent or empty at-list places no device restriction on the signal.
            if (atUsers != null
                    && message.getAtUsers().length != 0) {
                for (String at : message.getAtUsers()) {
                    if (TextUtils.equals(deviceId, at)) {
                        allowed = true;
                        break;
                    }
                }
            } else {
                allowed = true;
            }
            if (allowed
                    && message.isActive()
                    && !MessageFilter.filterMessage(HCSDK.INSTANCE.getSDKContext(), message.getFrom())) {
                Logger2.debug("[publicSignal] signal: " + message.getFrom());
                // Each header field is copied one-to-one into the matching SessionInfo setter.
                SessionInfo sessionInfo = new SessionInfo();
                sessionInfo.setKey(message.getGroupId());
                sessionInfo.setValue(message.getGroupName());
                sessionInfo.setTimeout(message.getStoreId());
                sessionInfo.setHint(message.getTo());
                sessionInfo.setAppId(message.getFrom());
                sessionInfo.setDelay(message.getTime());
                sessionInfo.setNote(message.getBody());
                publishSignal(sessionInfo);
            }
        } else {
            Logger2.warn("[onSignalReceived] HCConfig has not been initialed.");
        }
    }

    /**
     * A revoke body takes precedence: when parseRevokeCommand finds one, the RevokeCommand is
     * returned instead of the converted message.
     */
    public BaseMessage parseXmlMessage(Message message, boolean skipAck) {
        BaseMessage baseMessage = convertMessage(message, skipAck);
        RevokeCommand rCommand;
        if ((rCommand = parseRevokeCommand(baseMessage)) != null) {
            return rCommand;
        }
        return baseMessage;
    }

    /**
     * NeedAckFalse means no ack, and NeedAckTrue means an ack without publishing. Commands,
     * including revokes, go to publishCommand, and anything else goes to publishMessage.
     */
    public void processMessage(Message message) {
        BaseMessage baseMessage = parseXmlMessage(message, false);
        boolean ackRes;
        if (baseMessage instanceof HCReceiver$MessageResult$NeedAckFalse) {
            ackRes = false;
        } else if (baseMessage instanceof HCReceiver$MessageResult$NeedAckTrue) {
            ackRes = true;
        } else if (baseMessage instanceof BaseCommand) {
            ackRes = publishCommand((BaseCommand) baseMessage);
        } else {
            ackRes = publishMessage(baseMessage);
        }
        if (ackRes) {
            message.getPacketId();
            throw null;
        }
    }

    /**
     * Dispatches the same way as the single-argument overload, but skipAck suppresses the ack
     * whatever the listener returns.
     */
    public void processMessage(final Message message, boolean skipAck) {
        BaseMessage baseMessage = parseXmlMessage(message, skipAck);
        boolean ackRes;
        if (baseMessage instanceof HCReceiver$MessageResult$NeedAckFalse) {
            ackRes = false;
        } else if (baseMessage instanceof HCReceiver$MessageResult$NeedAckTrue) {
            ackRes = true;
        } else if (baseMessage instanceof BaseCommand) {
            ackRes = publishCommand((BaseCommand) baseMessage);
        } else {
            ackRes = publishMessage(baseMessage);
        }
        if (ackRes
                && !skipAck) {
            message.getPacketId();
            throw null;
        }
    }
}
