/*
 * Binder object that holds four app-side callback references, for messages, commands and notices,
 * readiness and signals. IMService returns it from onBind and reads these references each time an
 * event arrives. The fields are plain references with no locking, so a callback set on one thread
 * is read on whichever thread delivers the event. An unset callback is null, and IMService then
 * treats the event as unhandled.
 */
package com.dorrolia.hcim.service;

import android.os.Binder;

import com.dorrolia.hcim.entity.BaseCommand;
import com.dorrolia.hcim.entity.BaseError;
import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.entity.BaseNotice;
import com.dorrolia.hcim.entity.SessionInfo;

import java.util.List;

public class CallbackBinder extends Binder {

    private MessageCallback messageCallback;

    private CommandCallback commandCallback;

    private ReadyCallback readyCallback;

    private SignalCallback signalCallback;

    public MessageCallback getMessageCallback() {
        return messageCallback;
    }

    public CommandCallback getCommandCallback() {
        return commandCallback;
    }

    public ReadyCallback getReadyCallback() {
        return readyCallback;
    }

    public SignalCallback getSignalCallback() {
        return signalCallback;
    }

    /**
     * Returns this so the message and command setters can be chained.
     */
    public CallbackBinder setMessageCallback(MessageCallback messageCallback) {
        this.messageCallback = messageCallback;
        return this;
    }

    public CallbackBinder setCommandCallback(CommandCallback commandCallback) {
        this.commandCallback = commandCallback;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit in the middle of a chain.
     */
    public void setSignalCallback(SignalCallback signalCallback) {
        this.signalCallback = signalCallback;
    }

    /**
     * Its boolean result is passed straight back by IMService.onMessage.
     */
    public interface MessageCallback {

        /**
         * 消息状态变更；
         */
        void onMessageSent(BaseMessage notification);

        /**
         * 接收到消息；
         */
        boolean onMessageReceived(BaseMessage message);

        /**
         * 获取按时间排序的待发送消息
         */
        List<BaseMessage> getSortedSendingMessages();
    }

    /**
     * One callback receives commands, notices and server errors; the two boolean results are
     * returned as is by IMService.
     */
    public interface CommandCallback {

        /**
         * 自定义消息时调用
         */
        boolean onCommandReceived(BaseCommand command);

        /**
         * 通知栏消息时调用
         */
        boolean onNoticeReceived(BaseNotice notification);

        /**
         * 服务器异常时调用
         */
        void onErrorReceived(BaseError error);
    }

    /**
     * No setter for this field appears in this class, so it stays null unless it is set through
     * other means.
     */
    public interface ReadyCallback {
        void onReady();// 服务启动后调用，指示可以立即处理命令或消息到来；
    }

    public interface SignalCallback {
        void onSignalReceived(SessionInfo session);
    }
}
