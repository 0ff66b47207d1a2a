/*
 * Queues outgoing messages and delivers them one at a time with a state machine. sendMessage
 * checks the message and fills in missing fields in processMessage, appends it to QUEUE and
 * schedules handleMessageQueue on the shared SDK executor. handleMessageQueue steps through
 * States, starting from the state saved in StateHolder, until DONE. Each state acts on the head of
 * the queue: it tries the keep-alive connector when the connection is valid, falls back to HTTP,
 * and waits and retries on errors. A final state removes the head, sets its status, and tells the
 * listener and pingback. isEngineRunning keeps a second loop from starting, and hasNewMessage cuts
 * long waits short.
 */
package com.dorrolia.hcim.core.im;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.entity.BaseCommand;
import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.entity.BaseNotice;
import com.dorrolia.hcim.entity.ReceiptMessage;
import com.dorrolia.hcim.entity.RevokeCommand;
import com.dorrolia.hcim.http.HttpActions;
import com.dorrolia.hcim.manager.PingbackManager;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.service.conn.ConnState;
import com.dorrolia.hcim.utils.AppUtils;
import com.dorrolia.hcim.utils.BroadcastUtils;
import com.dorrolia.hcim.utils.CommonUtils;
import com.dorrolia.hcim.utils.ContextUtils;
import com.dorrolia.hcim.utils.Logger2;
import com.dorrolia.hcim.utils.SendException;
import com.dorrolia.hcim.utils.TimeUtils;

import net.melsatia.Callback2;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息发送模块，使用 INSTANCE.sendMessage() 发送消息 <br/>
 * 通过 build() 注入消息事件监听 <br/>
 * 消息发送缓存队列为 QUEUE
 */
public enum HCSender {
    INSTANCE; // 单例

    /**
     * This fixed five-minute limit decides when isQueueTimeout gives up on a message, whatever the
     * configured sender timeout is.
     */
    private static final long QUEUE_TIMEOUT = TimeUnit.MINUTES.toMillis(5); // 队列消息超时时长
    private static final ConcurrentLinkedQueue<BaseMessage> QUEUE = new ConcurrentLinkedQueue<BaseMessage>(); // 发送缓存
    /**
     * An ID is added when CHECK_ACK_CACHE starts work on the head message, and removed when that
     * message is polled. sendMessages uses it to skip a reloaded message that is still being sent.
     */
    private static final Set<String> MSG_ID_SET = new CopyOnWriteArraySet<String>();

    private MessageListener listener;
    private ExecutorService executor;

    /**
     * Set while a handleMessageQueue loop is running, so later calls only raise hasNewMessage and
     * return.
     */
    private boolean isEngineRunning;
    /**
     * Set through updateCacheAckId. When it equals the head message's ID, CHECK_ACK_CACHE counts
     * that message as delivered. Every polling state clears it.
     */
    private String cacheAckId;
    private boolean hasNewMessage;


    // 细化的发送状态
    interface SendState {
    }

    public enum States implements SendState {
        START {
            @Override
            public States handle() {
                final HCSender sender = HCSender.INSTANCE;

                // Cleared at the start of each pass so that AWAIT_LONG can tell if a message
                // arrived after this point.
                sender.hasNewMessage = false;
                return CHECK_ACK_CACHE;
            }
        },
        CHECK_ACK_CACHE {
            @Override
            public States handle() {
                BaseMessage msg = QUEUE.peek();
                String tempAck = HCSender.INSTANCE.getCacheAckId();

                if (msg != null) {
                    Logger2.debug("Sender checkAckCache, equals: " + TextUtils.equals(tempAck, msg.getMessageId()) + " cacheAck: " + tempAck + " msgAck: " + msg.getMessageId());
                }

                // An empty queue, or an ack already cached for the head message, goes straight to
                // success without sending anything.
                if (msg == null || TextUtils.equals(msg.getMessageId(), tempAck)) {
                    return SENT_SUCCESSFUL;
                }

                MSG_ID_SET.add(msg.getMessageId());
                // A valid connection sends over keep-alive. An invalid one goes to HTTP. Any other
                // state checks the timeout and then waits 3 seconds before trying again.
                if (ConnState.INSTANCE.isValidState()) {
                    return SEND_BY_KEEP_ALIVE;
                } else if (ConnState.INSTANCE.isInvalidState()) {
                    // setFrom records the origin so SEND_BY_HTTP can report INVALID_STATE as the
                    // reason.
                    return SEND_BY_HTTP.setFrom(this);
                } else {
                    return CHECK_ERROR_CODE_TIMEOUT;
                }
            }
        },
        SEND_BY_KEEP_ALIVE {
            // Kept on the constant across runs, so gap is the time since the previous keep-alive
            // attempt ended; on the first attempt it is measured from 0.
            long lastEndTime;

            @Override
            public States handle() {
                final HCSender sender = HCSender.INSTANCE;

                BaseMessage msg = QUEUE.peek();
                Logger2.debug("Sender sendByKeepAlive, after peek: " + msg.getBody());

                long startTime = SystemClock.elapsedRealtime();
                try {
                    // 消息实体发送
                    Connector.INSTANCE.sendBaseMessage(msg);

                    // Pingback
                    long dur = SystemClock.elapsedRealtime() - startTime;
                    sender.pingback(109, msg, dur, null);
                    return SENT_SUCCESSFUL;
                } catch (Exception e) {
                    Logger2.exception("Sender sendByKeepAlive", e);
                    // Any exception falls back to HTTP, marked as coming from keep-alive, which
                    // makes it report PERSISTENT_TIMEOUT.
                    return SEND_BY_HTTP.setFrom(this);
                } finally {
                    long endTime = SystemClock.elapsedRealtime();
                    Logger2.debug("Sender sendByKeepAlive, dur: " + (endTime - startTime) + " gap: " + (endTime - lastEndTime));
                    lastEndTime = endTime;
                }
            }
        },
        SEND_BY_HTTP {
            @Override
            public States handle() {
                final HCSender sender = HCSender.INSTANCE;

                // fromState lives on the shared constant and keeps its value until the next
                // setFrom call, so it holds whichever state last routed here.
                final States fs = fromState;
                Logger2.debug("Sender sendByHttp, start from: " + fs);

                // 进行一次连通性测试
                HCPing.INSTANCE.sendOnChildThread();
                BaseMessage msg = QUEUE.peek();
                // 通知和命令不通过 http 形式发送
                if (msg == null || msg instanceof BaseNotice || msg instanceof BaseCommand) {
                    return SENT_SUCCESSFUL;
                }

                Logger2.debug("Sender sendByHttp, after peek: " + msg.getBody());
                SendCode code = sender.httpSend(msg);
                Logger2.debug("Sender sendByHttp, after send: " + msg.getBody());
                if (code.isHttpSuccessful()) {
                    // 按来源状态区分改走 http 的原因
                    SendCode sendCode = CHECK_ACK_CACHE.equals(fs)
                            ? SendCode.INVALID_STATE
                            : SendCode.PERSISTENT_TIMEOUT;

                    sender.pingback(110, msg, code.getElapsed(), sendCode);

                    return SENT_HTTP_SUCCESSFUL;
                } else if (code.isBadParams() || code.isOtherException()) {
                    sender.pingback(117, msg, code.getElapsed(), code);
                    return CHECK_ERROR_CODE_TIMEOUT;
                } else if (code.isBadResponseCode()) {
                    sender.pingback(116, msg, code.getElapsed(), code);
                    return SENT_EXCEPTION;
                } else {
                    CommonUtils.sleep(300, TimeUnit.MILLISECONDS);
                    return CHECK_NETWORK_TIMEOUT;
                }
            }
        },
        CHECK_NETWORK_TIMEOUT {
            @Override
            public States handle() {
                BaseMessage msg = QUEUE.peek();
                // A null head counts as timed out, so an empty queue ends in the polling state,
                // which polls nothing.
                if (isQueueTimeout(msg)) {
                    return SENT_FAILED;
                }

                return CHECK_ACK_CACHE;
            }
        },
        CHECK_ERROR_CODE_TIMEOUT {
            @Override
            public States handle() {
                BaseMessage msg = QUEUE.peek();
                if (isQueueTimeout(msg)) {
                    return SENT_EXCEPTION;
                }

                return AWAIT_SHORT;
            }
        },
        SENT_FAILED {
            @Override
            public States handle() {
                final HCSender sender = HCSender.INSTANCE;

                sender.clearCacheAckId();
                BaseMessage msg = QUEUE.poll();
                if (msg != null) {
                    MSG_ID_SET.remove(msg.getMessageId());
                    msg.setSendStatus(103);
                    sender.uiCallback(msg);
                    // 按网络是否可达区分上报类型
                    int type = pingNetwork() ? 111 : 112;
                    sender.pingback(type, msg, 0, null);
                }
                // After a failure the loop waits up to 30 seconds before moving to the next
                // message.
                return AWAIT_LONG;
            }
        },
        SENT_EXCEPTION {
            @Override
            public States handle() {
                final HCSender sender = HCSender.INSTANCE;

                sender.clearCacheAckId();
                BaseMessage msg = QUEUE.poll();
                if (msg != null) {
                    MSG_ID_SET.remove(msg.getMessageId());
                    msg.setSendStatus(104);
                    sender.uiCallback(msg);
                }
                return AWAIT_LONG;
            }
        },
        SENT_SUCCESSFUL {
            @Override
            public States handle() {
                final HCSender sender = HCSender.INSTANCE;

                sender.clearCacheAckId();
                BaseMessage msg = QUEUE.poll();
                if (msg != null) {
                    MSG_ID_SET.remove(msg.getMessageId());
                    msg.setSendStatus(102);
                    sender.uiCallback(msg);
                }

                return CHECK_NEXT;
            }
        },
        SENT_HTTP_SUCCESSFUL {
            @Override
            public States handle() {
                final HCSender sender = HCSender.INSTANCE;

                sender.clearCacheAckId();
                BaseMessage msg = QUEUE.poll();
                if (msg != null) {
                    MSG_ID_SET.remove(msg.getMessageId());
                    msg.setSendStatus(105);
                    sender.uiCallback(msg);
                }

                return CHECK_NEXT;
            }
        },
        AWAIT_LONG {
            @Override
            public States handle() {
                if (QUEUE.isEmpty()) {
                    return DONE;
                }

                // Sleeps in 3-second steps, up to 10 times (30 seconds), and stops early once
                // handleMessageQueue raises hasNewMessage.
                for (int i = 0; i < 10 && !HCSender.INSTANCE.hasNewMessage; i++) {
                    CommonUtils.sleep(3, TimeUnit.SECONDS);
                }

                return START;
            }
        },
        AWAIT_SHORT {
            @Override
            public States handle() {
                if (QUEUE.isEmpty()) {
                    return DONE;
                }

                // A fixed 3-second pause with no early exit, used between retries after error
                // codes.
                CommonUtils.sleep(3, TimeUnit.SECONDS);
                return START;
            }
        },
        CHECK_NEXT {
            @Override
            public States handle() {
                if (QUEUE.isEmpty()) {
                    return DONE;
                }

                return START;
            }
        },
        DONE {
            @Override
            public States handle() {
                // Returns itself; handleMessageQueue stops its loop when it sees this state.
                return DONE;
            }
        },
        ;

        /**
         * A field on each enum constant, so it is shared by every run. Only CHECK_ACK_CACHE and
         * SEND_BY_KEEP_ALIVE set it, on SEND_BY_HTTP.
         */
        States fromState;

        /**
         * Declared to return SendState; handleMessageQueue casts the result back to States.
         */
        public abstract SendState handle();

        public States setFrom(States from) {
            fromState = from;
            return this;
        }
    }


    public interface MessageListener {
        List<BaseMessage> loadPendingMessages();

        void onStatusChanged(BaseMessage message);
    }

    /**
     * Keeps the last state between handleMessageQueue calls, so a new call carries on from the
     * step where the previous loop stopped. A saved DONE is reset to START.
     */
    static class StateHolder {
        private static States state = States.START;

        public static States getState() {
            return state;
        }

        public static void setState(States state) {
            StateHolder.state = state;
        }
    }


    public static HCSender getInstance() {
        return INSTANCE;
    }

    /**
     * Cached on first use, so the SDK executor in place at that moment is used from then on.
     */
    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = HCSDK.getInstance().getExecutor();
        }
        return executor; // 共用 sdk executor
    }

    /**
     * A configured value of 0 falls back to five minutes.
     */
    private static long getQueueTimeout() {
        long timeout = HCSDK.getInstance().getConfig().getSenderQueueTimeout();
        if (timeout == 0)
            timeout = TimeUnit.MINUTES.toMillis(5);
        return timeout;
    }

    private static boolean isQueueTimeout(BaseMessage msg) {
        if (msg == null) {
            return true;
        }

        // Example: with a configured timeout of 60000 ms, a message queued 90 s ago gets status
        // 103 and one callback, because the != 103 check stops it repeating. The method still
        // returns false until 5 minutes pass, so sending continues, and a later success overwrites
        // the status with 102.
        if (msg.getSendStatus() != 103 && SystemClock.elapsedRealtime() - msg.getQueueDate() > getQueueTimeout()) {
            msg.setSendStatus(103);
            INSTANCE.uiCallback(msg);
        }

        return SystemClock.elapsedRealtime() - msg.getQueueDate() > QUEUE_TIMEOUT;
    }


    public void build(MessageListener listener) {
        HCSender sender = HCSender.INSTANCE;
        sender.listener = listener;
    }

    /**
     * Adds itype from the message type's custom type when the body JSON lacks it, and
     * re-serialises the body either way. A body that is not a JSON object is left as it is,
     * because the JSONException is ignored.
     */
    private void checkItype(BaseMessage msg) {
        try {
            JSONObject jo = new JSONObject(msg.getBody());
            if (!jo.has("itype")) {
                jo.put("itype", msg.getType().getCustomType());
            }
            msg.setBody(jo.toString());
        } catch (JSONException ignored) {
        }
    }

    private void clearCacheAckId() {
        cacheAckId = null;
    }

    private String getCacheAckId() {
        return cacheAckId;
    }

    /**
     * Runs the loop on the caller's thread. hasNewMessage is raised before the running check so
     * that a loop already inside AWAIT_LONG sees it.
     */
    public void handleMessageQueue() {
        HCSender sender = HCSender.INSTANCE;

        QuillHelper.debug("Sender handleQueue, isRunning: " + sender.isEngineRunning);
        sender.hasNewMessage = true;

        if (sender.isEngineRunning) {
            return;
        }

        sender.isEngineRunning = true;


        States state = StateHolder.getState();
        if (States.DONE.equals(state)) {
            state = States.START;
        }

        try {
            while (!States.DONE.equals(state)) {
                BaseMessage msg = QUEUE.peek();
                QuillHelper.debug(String.format("Sender handleQueue(%s), [%s] -> %s", QUEUE.size(), state, messageInfo(msg)));
                // If the queue empties between steps, the loop ends directly at DONE without
                // running the state.
                if (!QUEUE.isEmpty()) {
                    state = (States) state.handle();
                } else {
                    state = States.DONE;
                }

                // Saved after every step so the next call can resume from it.
                StateHolder.setState(state);
            }
        } finally {
            // Reset in finally so that an exception thrown by a state, by the listener or by
            // pingNetwork does not leave the sender unable to start again.
            sender.isEngineRunning = false;
        }
    }

    public void initMessageQueue() {
        final HCSender sender = HCSender.INSTANCE;

        sender.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Does nothing until build has set a listener. An empty result still triggers a
                // pass for messages already in the queue.
                if (sender.listener != null) {
                    List<BaseMessage> msgList = sender.listener.loadPendingMessages();
                    if (msgList == null || msgList.isEmpty()) {
                        QuillHelper.debug("Sender initMessageQueue, sendingMessages is null or empty.");
                        sender.handleMessageQueue();
                    } else {
                        QuillHelper.debug("Sender initMessageQueue, size: " + msgList.size());
                        sender.sendMessages(msgList);
                    }
                }
            }
        });
    }

    /**
     * 新消息入队后进行发送，通知会话等特殊类型消息由继承 BaseMessage
     * 的 type 类型实现处理
     * 消息 ID 为空时自动计算填齐
     * 消息时间为空时自动填充 now
     * 消息来源为空时填入登录用户
     *
     * @param message 新消息
     * @see BaseNotice New Message Notice
     * @see ReceiptMessage Receiced/Read Receipt
     * @see RevokeCommand Revoke a Message
     */
    public void sendMessage(BaseMessage message) {
        HCSender sender = HCSender.INSTANCE;

        HCLogin.INSTANCE.resetRepeatCount();
        // processMessage may throw NullPointerException on the caller's thread, in which case
        // nothing is queued or scheduled.
        QUEUE.offer(processMessage(message));
        sender.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                sender.handleMessageQueue();
            }
        });
    }

    /**
     * @param message 新消息
     * @see BaseNotice
     */
    public void sendNotice(final BaseNotice message) {
        sendMessage(message);
    }

    /**
     * @param message 新消息
     * @see ReceiptMessage
     */
    public void sendReceipt(ReceiptMessage message) {
        sendMessage(message);
    }

    /**
     * 消息撤回
     *
     * @param revokeCommand 撤回命令
     * @param callback      撤回结果回调
     */
    @Deprecated
    public void revokeMessage(RevokeCommand revokeCommand, Callback2<String> callback) {
        HCCommander.INSTANCE.revokeMessage(revokeCommand, callback);
    }

    /**
     * Example: a text message with an empty body throws, while receipts, notices and commands may
     * have empty bodies. Either a recipient or a group ID is required. Missing ID, date (0) and
     * sender are filled from the context, the current time and the logged-in user. queueDate is
     * set last, and isQueueTimeout measures against it.
     */
    private BaseMessage processMessage(BaseMessage msg) {
        Context context = HCSDK.INSTANCE.getSDKContext();
        if (context == null) {
            throw new NullPointerException("context 不能为空，请先初始化 SDK");
        }

        if (msg == null) {
            throw new NullPointerException("消息不能为空");
        }

        if (msg.getType() != null) {
            if (msg.getType() != BaseMessage.Type.RECEIPT && !(msg instanceof BaseNotice) && !(msg instanceof BaseCommand)) {
                if (TextUtils.isEmpty(msg.getBody())) {
                    throw new NullPointerException("消息体不能为空");
                }
            }

            // auto fill body type
            checkItype(msg);
        }

        if (TextUtils.isEmpty(msg.getTo()) && TextUtils.isEmpty(msg.getGroupId())) {
            throw new NullPointerException("会话ID不能为空");
        }

        // 生成消息 ID
        if (TextUtils.isEmpty(msg.getMessageId())) {
            msg.setMessageId(CommonUtils.generateMessageId(context, msg.getTo(), msg.toString()));
        }

        // 消息时间为空时填充当前时间
        if (msg.getDate() == 0) {
            msg.setDate(TimeUtils.now());
        }

        if (TextUtils.isEmpty(msg.getFrom())) {
            String user = AppUtils.getUserId(context);
            msg.setFrom(user);
        }

        QuillHelper.debug("Sender new msg -> " + messageInfo(msg));
        msg.setQueueDate(SystemClock.elapsedRealtime());
        return msg;
    }

    /**
     * Skips only IDs in MSG_ID_SET, that is messages that have reached the ack check and not been
     * polled yet. A message that fails processMessage throws and stops the rest of the list.
     */
    private void sendMessages(List<BaseMessage> messages) {
        for (BaseMessage msg : messages) {
            processMessage(msg);
            if (MSG_ID_SET.contains(msg.getMessageId())) {
                continue;
            }

            QUEUE.offer(msg);
        }

        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                handleMessageQueue();
            }
        });
    }

    /**
     * A SendException is turned into its own code, and any other Throwable into UNKNOWN with the
     * error text. Either way the elapsed time is attached for pingback.
     */
    private SendCode httpSend(BaseMessage msg) {
        long startTime = SystemClock.elapsedRealtime();
        SendCode code;
        try {
            code = HttpActions.sendMessage(msg);
        } catch (SendException e) {
            code = e.getCode();
        } catch (Throwable e) {
            Logger2.exception("Sender sendByHttp", e);
            code = SendCode.UNKNOWN.setMessage(e.toString());
        }

        return code.setElapsed(SystemClock.elapsedRealtime() - startTime);
    }

    /**
     * Stores an acknowledged message ID. The next CHECK_ACK_CACHE then completes that head message
     * without sending it again.
     */
    protected void updateCacheAckId(String ack) {
        cacheAckId = ack;
    }

    /**
     * Without a listener the status is still set on the message, but nobody is told.
     */
    private void uiCallback(BaseMessage msg) {
        if (listener != null) {
            if (msg.getSendStatus() == 105) {
                msg.setSendStatus(102); // 105 以 102 回调给监听方
            }
            listener.onStatusChanged(msg);
        }
    }

    private String messageInfo(BaseMessage msg) {
        if (msg == null) {
            return "null";
        }

        return String.format("%s %s", msg.getClass().getSimpleName(), msg.getMessageId());
    }

    private void pingback(int errorCode, BaseMessage msg, long elapsed, SendCode code) {
        try {
            String code2Report = null;
            String codeType = null;
            if (code != null) {
                // The detail code is reported unless it is -1, in which case the main code is
                // used; for example code 500 with detail -1 reports "500". Notices are tagged
                // "notice" whatever their type.
                code2Report = String.valueOf(code.getDetailCode() == -1 ? code.getCode() : code.getDetailCode());
                codeType = code.getMessage();
            }

            String msgType = null;
            if (msg.getType() != null) {
                msgType = msg instanceof BaseNotice ? "notice" : msg.getType().getCustomType();
            }
            PingbackManager.getInstance().addMessagePingback(
                    errorCode,
                    msg.getMessageId(),
                    msgType,
                    msg.isFromGroup(),
                    elapsed,
                    code2Report,
                    codeType
            );
        } catch (Throwable e) {
            Logger2.exception("Sender pingback", e);
        }
    }

    /**
     * 改变消息发送状态，通过广播通知。
     *
     * @param id     消息唯一标识
     * @param status 消息状态
     */
    public void modifySendStatus(String id, int status) {
        // Broadcasts the id and status to the SDK context. A missing or invalid context is caught
        // and printed instead of being thrown.
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putInt("status", status);
        try {
            final Context context = HCSDK.getInstance().getSDKContext();
            ContextUtils.check(context);
            BroadcastUtils.send(context, b, "com.dorrolia.hotchat.msg.send.status");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ping 网络，判断网络是否可达
     *
     * @return bool
     */
    public static boolean pingNetwork() {
        // Reachable means the standard-time request returned a non-zero value. It blocks the
        // caller while the request runs.
        return HttpActions.getStandardTime() != 0;
    }

    @Deprecated
    public static enum EncryptType {
        NO_ENCRYPT(0), AES256(1),
        @Deprecated
        AES128(2), QIM_ENCRYPT(3);

        private int encryptValue;

        private EncryptType(int value) {
            this.encryptValue = value;
        }

        public int getValue() {
            return encryptValue;
        }
    }


}
