/*
 * Manages one shared socket connection for an IM client: it frames outbound payloads, runs
 * blocking request/response exchanges and routes inbound packets to listeners. Outbound data goes
 * through castArcane, which adds a header with business type, length and MD5 digest; QIM envelopes
 * always travel as business type 3. Request methods such as negotiate, authenticate, pingIm,
 * sendImMessage, sendImCommand and logoutQim register a waiter filtered by response variant and
 * request id, send, then block until the matching envelope arrives or the wait ends. Inbound
 * packets of type 3 are parsed as envelopes and passed to QimMessageListener by variant, type 1 is
 * ignored, and other types go to dataListener. The isQimConnected flag is shared state: successful
 * login sets it, while kickoff, login conflict, connection close and logout clear it. init must
 * run first, because later code reads the connection field directly.
 */
package com.dorrolia.hcim.connector;

import android.content.Context;
import android.text.TextUtils;

import app.messages.Alias;
import app.messages.Envelope;
import app.messages.Event;
import app.messages.Link;
import app.messages.MediaInfo;
import app.messages.Option;
import app.messages.Profile;
import app.messages.PushRequest;
import app.messages.Session;
import app.messages.Toggle;
import app.messages.Token;

import com.dorrolia.hcim.core.im.HCLogin;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.entity.BaseCommand;
import com.dorrolia.hcim.entity.BaseError;
import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.entity.BaseNotice;
import com.dorrolia.hcim.entity.ConflictError;
import com.dorrolia.hcim.entity.ImLoginInfo;
import com.dorrolia.hcim.entity.KickoffCommand;
import com.dorrolia.hcim.entity.MessageHeader;
import com.dorrolia.hcim.entity.TextBundle;
import com.dorrolia.hcim.manager.HeartbeatState;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.service.conn.ConnState;
import com.dorrolia.hcim.utils.AppUtils;
import com.dorrolia.hcim.utils.CommonUtils;
import com.dorrolia.hcim.utils.ContextUtils;
import com.dorrolia.hcim.utils.Logger2;
import com.dorrolia.hcim.utils.ParseUtils;
import com.dorrolia.hcim.utils.encode.Md5Utils;
import com.dorrolia.hcim.utils.jid.JidUtils;
import com.dorrolia.nexus.ConnectionListener;
import com.dorrolia.nexus.NexusConfiguration;
import com.dorrolia.nexus.NexusConnection;
import com.dorrolia.nexus.NexusException;
import com.dorrolia.nexus.PendingRequest;
import com.dorrolia.nexus.filter.AndFilter;
import com.dorrolia.nexus.filter.MessageFilter;
import com.dorrolia.nexus.filter.TypeFilter;
import com.dorrolia.nexus.filter.ValueEqualsFilter;
import com.google.protobuf.nano.MessageNano;

import java.net.SocketException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A single-instance enum, so every caller shares one connection, one login flag and one set of
 * listeners; it also receives connection lifecycle events and inbound packets through the two
 * interfaces it implements.
 */
public enum Connector implements ConnectionListener, ReceiveListener {

    INSTANCE;

    // socket
    private Context                 context;
    /**
     * Built lazily by getConnection and replaced whenever it is null or reports itself unusable;
     * init sets it to null when the domain changes.
     */
    private NexusConnection         connection;
    /**
     * Passed to NexusConfiguration whenever a new connection is built, and compared in init to
     * decide whether the old connection must be dropped.
     */
    private String                  domain;
    private boolean                 mDebuggerEnable;
    private int                     connectErrorCount;

    // qim
    private boolean                 isQimConnected;

    /**
     * Receives inbound packets whose business type is neither 1 nor 3; while this is null,
     * onArcaneReceive drops every packet, type 3 included.
     */
    private ArcaneDataListener      dataListener;
    /**
     * processQimArcane calls this without a null check for each handled envelope variant, so it
     * has to be set before type-3 packets arrive.
     */
    private QimMessageListener      qimMessageListener;
    /**
     * Optional; each use is guarded by a null check, so connect and close events are simply not
     * reported when unset.
     */
    private ConnectorCallback       connectorCallback;


    // **********************************************************************************
    //                                                                               数据
    // **********************************************************************************

    /**
     * 构建并发送数据包
     *
     * @param type 业务类型
     * @param data 数据
     * @return 异常码
     */
    private ConnectorExceptionCode castArcane(int type, byte[] data) {
        // Null or empty payloads are rejected before any hashing or I/O takes place, so a
        // zero-length frame is never sent.
        if (data == null || data.length == 0) {
            return ConnectorExceptionCode.ERR_PACKET_EXCEPTION;
        }

        // Anything thrown while hashing, building the header or sending is caught below and turned
        // into ERR_SOCKET_EXCEPTION, so callers get a code and never an exception.
        try {
            // 数据长度不得超过 2^24 - 1
            if (data.length >= 16777216) {
                // The length has to fit in 24 bits: 16777215 bytes passes, while 16777216 or more
                // is rejected here.
                return ConnectorExceptionCode.ERR_PACKET_TOO_LARGE;
            }

            // 构建包头
            byte[] md5 = Md5Utils.md5Digest(data);
            // The header is built from the business type, the payload length and the MD5 digest
            // computed just above.
            SpellPacket spellPacket = SpellPacket.create(type, data.length, md5);

            // 构建陷阱
            EncryptedPacket arcane = new EncryptedPacket(spellPacket, data);

            // 发送陷阱
            return getConnection().send(new PacketWrapper(arcane));

        } catch (Throwable e) {
            QuillHelper.info("[Exception] Connector castArcane: " + e.toString());
        }
        // Reached only after an exception, because a completed send returns from inside the try.
        return ConnectorExceptionCode.ERR_SOCKET_EXCEPTION;
    }

    /**
     * Clears the login flag when an inbound command is a kickoff or an inbound error is a login
     * conflict; null and all other types leave the flag as it is.
     */
    private void checkSpecialMessage(Object object) {

        if (object == null) {
            return;
        }

        // 被踢下线
        if (object instanceof KickoffCommand) {
            setQimDisconnected();
        }

        // 登录冲突
        if (object instanceof ConflictError) {
            setQimDisconnected();
        }

    }

    // **********************************************************************************
    //                                                                               连接
    // **********************************************************************************

    private NexusConnection getConnection() {

        // The current connection is reused while it reports itself usable; otherwise a new one is
        // built from the stored domain, so a dropped connection is replaced the next time it is
        // accessed.
        if (connection != null && connection.isUsable()) {
            return connection;
        }

        // Security mode, SSL and keep-alive are all off when the connection is built; TLS can
        // still be started later through negotiate or testTls.
        NexusConfiguration configuration = new NexusConfiguration(domain);
        configuration.setDebugEnabled(mDebuggerEnable);
        configuration.setSecurityMode(NexusConfiguration.SecurityMode.disabled);
        configuration.setReconnectEnabled(true);
        configuration.setSslEnabled(false);
        configuration.setKeepAliveEnabled(false);
        // The server host is read from the SDK's global config rather than passed to init.
        configuration.setServerHost(HCSDK.INSTANCE.getConfig().getServerHost());
        connection = new NexusConnection(configuration);
        return connection;
    }

    // **********************************************************************************
    //                                                               Qim Sockets Interface
    // **********************************************************************************

    public void init(Context context, String domain, boolean debuggerEnable) {
        this.context = context;
        this.mDebuggerEnable = debuggerEnable;
        // A different domain disconnects the old connection and forces a rebuild. This includes
        // the first call, when the stored domain is still null. With the same domain, a connection
        // that is still usable is kept.
        if (!TextUtils.equals(this.domain, domain)) {
            if (this.connection != null) {
                try {
                    // Disconnect failures are only logged, so initialisation still moves on to the
                    // new domain.
                    this.connection.disconnect();
                } catch (Exception e) {
                    Logger2.error("Connector init, disconnect", e);
                }
            }
            this.domain = domain;
            this.connection = null;
        }
        // Builds or reuses the connection right away, so methods that read the field directly,
        // such as negotiate and sendAndCollectOne, find it non-null.
        this.connection = getConnection();
    }

    /**
     * Checks only that init has stored a context; it reports nothing about connection or login
     * state.
     */
    public boolean hasInit() {
        return context != null;
    }

    public long getUserId() {
        // The numeric user id is the username part of the connection's local JID, converted by
        // ParseUtils.toLong.
        return ParseUtils.toLong(JidUtils.extractUsername(getConnection().getLocalJid()));
    }

    // 协商
    public boolean negotiate() {

        // Sends a flag packet and waits up to 5 seconds for a variant-16 envelope whose value
        // matches the request title.
        try {
            Toggle request = MessageConverter.newFlagPacket(true);
            Envelope packet = MessageConverter.toPacket(request);
            MessageFilter filter = buildTypeIdFilter(16, request.title);
            Envelope responsePacket = sendAndCollectOne("negotiate_" +
                    request.title, filter, packet, 5, TimeUnit.SECONDS);
            // A null response means a timeout or a failed send; any exception raised here or
            // further down is caught, and the method returns false.
            ContextUtils.requireResponse(responsePacket);
            Option option = responsePacket.getVariant16();
            // TLS starts only when the server sets the option's active flag; a missing option
            // means a plain connection, which still counts as success.
            boolean needTls = option != null && option.active;
            Logger2.debug("Connector negotiate, negResponse needTls: " + needTls);

            if (needTls) {
                // Uses the field directly, so init or getConnection must have set it first.
                connection.startTls();
                Logger2.debug("Connector negotiate, start Tls successful!");
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("Connector negotiate, error: " + e.getMessage());
        }

        return false;
    }

    /**
     * Tries to start TLS on the current connection and returns false instead of throwing if that
     * fails.
     */
    public boolean testTls() {
        try {
            connection.startTls();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shares the instance lock with disconnect, authenticate, ping, pingIm and logout, so
     * connection setup never overlaps with those calls; authenticate may call it again safely
     * because the lock is reentrant.
     */
    public synchronized ConnectResult connectSocket() {
        Throwable error = null;

        try {
            NexusConnection connection = getConnection();
            // If the connection is already up, success is returned without registering listeners
            // again or calling onConnected.
            if (connection.isConnected()) {
                Logger2.debug("Connector, connectSocket, isConnected! Return True.");
                return new ConnectResult(true);
            }

            QuillHelper.info("Connector, connectSocket, begin.");
            connection.connect();
            QuillHelper.info("Connector, connectSocket, connection isConnected: " + connection.isConnected());

            if (connection.isConnected()) {
                // Listeners are attached only after a successful connect; from then on this enum
                // receives packets and lifecycle events from this connection.
                connection.addReceiveListener(this);
                connection.setConnectionListener(this);

                if (connectorCallback != null) {
                    connectorCallback.onConnected();
                }
                return new ConnectResult(true);
            }

        } catch (Throwable e) {
            // Kept for classification below. If connect returns without throwing but the
            // connection is still down, error stays null and the result is C00004.
            error = e;
        }

        ConnectResult ret = processConnectException(error);
        // C00003, a NexusException not caused by a refused connection, skips onConnectError; every
        // other failure calls it.
        if (!"C00003".equals(ret.code)) {
            onConnectError();
        }
        return ret;
    }

    public boolean isNexusConnected() {
        try {
            // getConnection may build a new, unconnected instance, which reports false; any
            // exception also yields false.
            return getConnection().isConnected();

        } catch (Exception e) {
            Logger2.error("Connector isNexusConnected, check connected", e);
        }
        return false;
    }

    public synchronized void disconnect() {

        try {
            NexusConnection connection = getConnection();
            // Disconnects whatever getConnection returns, which may be a newly built instance if
            // the old one was no longer usable.
            connection.disconnect();

            // Set only when disconnect did not throw.
            ConnState.INSTANCE.setConnState(6000);
        } catch (Exception e) {
            Logger2.error("Connector disconnect", e);
        }
    }

    public boolean isQimConnected() {
        return isQimConnected;
    }


    // **********************************************************************************
    //                                                                               登录
    // **********************************************************************************

    public synchronized LoginResult authenticate(final ImLoginInfo loginInfo, TextBundle bundle) {
        try {

            // Returns early only when the login flag and ConnState both agree; the
            // ALREADY_CONNECTED constant keeps whatever code, message and mid it was last given.
            if (isQimConnected && ConnState.INSTANCE.isValidState()) { // 已处于长连接状态
                Logger2.debug("Connector authenticate, already connected.");
                ConnState.INSTANCE.onAlreadyLoggedIn();
                return LoginResult.ALREADY_CONNECTED;
            }

            // 1. 检查Qim的连接状态
            // 未连接时断开并重连socket
            if (!Connector.INSTANCE.isQimConnected()) {
                // When not logged in, the socket is disconnected and connected again before the
                // login packet is sent, even if it was already connected.
                Connector.INSTANCE.disconnect();
                QuillHelper.info("Connector authenticate, logout disconnect and reconnect socket.");

                ConnectResult connectResult = Connector.INSTANCE.connectSocket();
                // Passes on the ConnectResult code and message, for example C00001 for a refused
                // connection; mid is null because nothing has been sent yet.
                if (!connectResult.isSuccess()) {
                    ConnState.getInstance().onLoginTimeout();
                    return LoginResult.SOCKET_TIMEOUT
                            .setCode(connectResult.getCode())
                            .setMessage(connectResult.getMessage())
                            .setMid(null);
                }
            }

            // 2. 检查Socket的连接状态
            if (!isNexusConnected()) {
                // Covers the case where the login flag is set but ConnState is invalid, which
                // skips step 1, and also a socket that is down for any other reason.
                QuillHelper.info("authenticate, isNexusConnected : false.");

                // 尝试重连
                ConnectResult connectResult = connectSocket();
                if (!connectResult.isSuccess()) {
                    ConnState.getInstance().onLoginTimeout();
                    return LoginResult.SOCKET_TIMEOUT
                            .setCode(connectResult.getCode())
                            .setMessage(connectResult.getMessage())
                            .setMid(null);
                }
            }

            // 3. 构建登录会话包
            PushRequest request = MessageConverter.toLoginPacket(loginInfo, bundle);

            Envelope packet = MessageConverter.toPacket(request);
            // The response must be variant 5 carrying this request's appId, so replies to other
            // login attempts do not satisfy this waiter.
            MessageFilter filter = buildTypeIdFilter(5, request.appId);

            // 4. 阻塞等待响应
            Logger2.debug("ConnState is " + ConnState.INSTANCE.getConnState());
            // Login gets a 10-second wait, twice that of the other requests.
            Envelope responsePacket
                    = sendAndCollectOne("auth_" + request.appId, filter, packet, 10, TimeUnit.SECONDS);


            // 5. 检测顺序：超时 > 有消息内容 > 内容为空
            if (responsePacket == null) {
                // Null means either the send failed or no matching envelope arrived within 10
                // seconds; both cases are reported as C00002, with the appId as mid.
                ConnState.getInstance().onLoginTimeout();
                return LoginResult.SESSION_TIMEOUT
                        .setCode("C00002")
                        .setMessage("no response")
                        .setMid(request.appId);
            }

            Logger2.debug("Connector authenticate, recvOne type: " + responsePacket.getVariantCase());
            String errorMessage = "response: " + responsePacket.toString();
            MediaInfo mediaInfo = responsePacket.getVariant5();

            // A matching envelope without a variant-5 payload counts as an authentication failure,
            // and the whole response text is used as its message.
            if (mediaInfo == null) {
                ConnState.getInstance().onLoginIncorrect();
                return LoginResult.AUTH_FAILED
                        .setCode(null)
                        .setMessage(errorMessage)
                        .setMid(request.appId);
            }

            Logger2.debug("Connector authenticate, message: ("
                    + mediaInfo.title + ") " + mediaInfo.author);

            // The appId is set as mid after processLoginResult returns, replacing any mid it had
            // set.
            return processLoginResult(loginInfo, bundle, mediaInfo).setMid(request.appId);

        } catch (Throwable e) {
            ConnState.getInstance().onLoginTimeout();
            // In this catch path the exception's class name becomes the result code, and the stack
            // trace plus message becomes its text.
            String simpleName = e.getClass().getSimpleName();
            String message = CommonUtils.getStackTrace(e) + e.getMessage();
            Logger2.error("Connector authenticate, " + simpleName + ": " + message);

            return LoginResult.SESSION_TIMEOUT
                    .setCode(simpleName)
                    .setMessage(message)
                    .setMid(null);
        }
    }

    private void setQimConnected() {
        Logger2.debug("Connector, setQimConnected");
        // Set only from processLoginResult, after an OK or REPEAT_LOGIN answer.
        isQimConnected = true;
    }

    private void setQimDisconnected() {
        Logger2.debug("Connector, setQimDisconnected");
        // Cleared on kickoff, login conflict, either kind of connection close and a confirmed
        // logout.
        isQimConnected = false;
    }

    /**
     * 解析错误码
     *
     * @param errorCode 错误码
     *
     * @return 登录结果
     */
    private LoginResult toLoginResult(String errorCode) {
        // Switching on a null code throws NullPointerException, which authenticate's catch reports
        // as SESSION_TIMEOUT.
        switch (errorCode) {
            case "A00000":  // 登录成功
                return LoginResult.OK;

            case "A00005":  // 非上次登录的设备
                return LoginResult.NOT_LAST_DEVICE;

            case "A00006":  // 绑定失败
                return LoginResult.BIND_ERROR;

            case "A00007":  // 重复登录
                return LoginResult.REPEAT_LOGIN;

        }
        // Any code not listed above, A10000 for example, falls through to AUTH_FAILED.
        return LoginResult.AUTH_FAILED;
    }

    private synchronized void storeSessionInfo(String userId, String extra) {
        // The login response's url is stored as the session token and its description as the extra
        // value, both through the context from init.
        AppUtils.saveSessionToken(context, userId);
        AppUtils.saveSessionExtra(context, extra);
    }

    private LoginResult processLoginResult(ImLoginInfo loginInfo, TextBundle bundle, MediaInfo mediaInfo) {
        // The server code is mapped first; the outcome then decides how ConnState and the local
        // flag are updated.
        LoginResult ret = toLoginResult(mediaInfo.title);

        switch (ret) {
            case OK:
            case REPEAT_LOGIN:
                // 已登录
                ConnState.getInstance().onLoginSuccess(loginInfo, bundle);

                // 存储登录后得到的信息
                storeSessionInfo(mediaInfo.url, mediaInfo.description);
                // The flag is set only after the session data has been stored, so on this path a
                // true flag means the token was saved.
                setQimConnected();
                break;

            // Both map to SESSION_TIMEOUT, carrying the original constant's code (A00006 for
            // BIND_ERROR unless changed earlier) and its current message and mid.
            case BIND_ERROR:
            case SERVER_UNKNOWN:

                // 登录超时类型的失败
                ConnState.getInstance().onLoginTimeout();
                // 转换为会话超时
                ret = LoginResult.SESSION_TIMEOUT
                        .setCode(ret.getCode())
                        .setMessage(ret.getMessage())
                        .setMid(ret.getMid());
                break;

            default:
                // 其他类型的失败
                ConnState.getInstance().onLoginIncorrect();
                // Covers NOT_LAST_DEVICE (A00005) and AUTH_FAILED for unknown codes; the server's
                // title becomes the code and its author the message, stored on the shared
                // constant.
                ret.setCode(mediaInfo.title).setMessage(mediaInfo.author);
                break;

        }

        return ret;
    }

    private synchronized void onConnectError() {

    }

    /**
     * Classifies connect failures: null gives C00004, a NexusException whose cause message
     * contains "Connection refused" gives C00001, any other NexusException gives C00003, and every
     * other throwable gives C00004 with its own message.
     */
    private ConnectResult processConnectException(Throwable throwable) {
        // 返回连接错误状态

        if (throwable == null) {
            return new ConnectResult(false, "C00004", "null throwable");
        }

        Logger2.logThrowable(throwable);

        if (throwable instanceof NexusException) {
            NexusException e = (NexusException) throwable;

            Throwable eThrowable = e.getWrappedThrowable();
            // A missing cause, or a null or empty message, becomes an empty string, so the
            // contains check below always has a string to work on.
            String errorMessage = eThrowable != null ? eThrowable.getMessage() : "";
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = "";
            }

            if (errorMessage.contains("Connection refused")) {
                return new ConnectResult(false, "C00001", errorMessage);

            } else {
                return new ConnectResult(false, "C00003", errorMessage);
            }

        }

        return new ConnectResult(false, "C00004", throwable.getMessage());
    }

    // **********************************************************************************
    //                                                                      receive event
    // **********************************************************************************

    @Override
    public void onArcaneReceive(EncryptedPacket encryptedPacket) {

        // 监听为空时
        if (dataListener == null) {
            // Type-3 packets are dropped here too, so QIM dispatch also depends on a data listener
            // being set.
            Logger2.debug("Connector onArcaneReceive: dataListener == null");
            return;
        }

        // 取陷阱参数
        int type = encryptedPacket.getEnvelope().getSequence();

        Logger2.debug("Connector onArcaneReceive, biz: " + type);

        // Business type 1 is ignored, type 3 is parsed as a QIM envelope, and every other type
        // goes to dataListener unparsed.
        switch (type) {

            case 1:
                // ignore

                break;

            case 3:
                processQimArcane(encryptedPacket);
                break;

            default:
                // 如果不是Qim专用会话包，则转发至外层
                dataListener.onArcaneReceived(type, encryptedPacket);
                break;

        }
    }

    /**
     * The waiter is registered before the send, so a fast reply cannot arrive before anyone
     * listens. Returns the matched envelope, or null if the send fails, the wait ends without a
     * match, or anything throws.
     */
    private Envelope sendAndCollectOne(final String logDetail, MessageFilter filter,
                                       Envelope packet, long timeout, TimeUnit unit) {

        // 创建阻塞请求
        PendingRequest pendingRequest = null;
        Envelope responsePacket;

        try {

            // Reads the connection field directly, so this relies on init or getConnection having
            // set it.
            pendingRequest = connection.registerWaiter(filter);
            ConnectorExceptionCode exceptionCode = sendOne(packet);
            // 打印发送结果
            QuillHelper.info("Connector, sendAndCollectOne result: "
                    + exceptionCode.name() + ", " + logDetail);

            // 阻塞等待
            if (exceptionCode == ConnectorExceptionCode.SUCCESS) {
                Logger2.debug("sendOne state: Success");
                // Blocks the calling thread for up to the given timeout.
                responsePacket = pendingRequest.awaitResponse(timeout, unit);

            } else {
                Logger2.debug("sendOne state: Fail");
                responsePacket = null;
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            responsePacket = null;

        } finally {
            if (pendingRequest != null) {
                // Closing in finally releases the waiter on every path, including timeouts and
                // exceptions.
                pendingRequest.close();
            }
        }

        return responsePacket;
    }

    /**
     * Serialises the envelope and sends it as business type 3; any non-success code is rethrown as
     * that code's exception, so a normal return always means SUCCESS.
     */
    private ConnectorExceptionCode sendOne(Envelope packet) throws Exception {
        byte[] data = MessageNano.toByteArray(packet);
        ConnectorExceptionCode code = castArcane(3, data);

        // The packet is logged even when the send failed, before the exception is thrown.
        Logger2.logEnvelope(packet);

        if (code != ConnectorExceptionCode.SUCCESS) {
            throw code.getThrowableException();
        }
        return code;
    }

    public synchronized boolean ping() {
        try {
            // Sends a raw heartbeat frame straight through the connection, without type-3 wrapping
            // and without waiting for a reply; true only means the send reported SUCCESS.
            HeartbeatPacket ping = new HeartbeatPacket();
            NexusConnection connection = getConnection();

            ConnectorExceptionCode code = connection.send(new PacketWrapper(ping));
            if (code != ConnectorExceptionCode.SUCCESS)
                throw code.getThrowableException();

        } catch (Exception e) {
            QuillHelper.info("[exception] Connector ping ConnectorExceptionCode: " + e.toString());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public synchronized boolean pingIm() {
        // An IM-level round trip: waits up to 5 seconds for a variant-7 envelope matching the ping
        // text, and any matching reply counts as alive.
        Alias ping = MessageConverter.newPing();
        Envelope packet = MessageConverter.toPacket(ping);
        MessageFilter filter = buildTypeIdFilter(7, ping.text);
        Logger2.debug("pingIm start");
        Envelope responsePacket = sendAndCollectOne("ping_" + ping.text, filter, packet, 5, TimeUnit.SECONDS);
        Logger2.debug("pingIm finish");
        return responsePacket != null;
    }

    private void processQimArcane(EncryptedPacket encryptedPacket) {
        Logger2.debug("Connector processQimArcane");

        // Rechecks type 3 and a non-null payload; anything else is ignored without a log entry.
        if (encryptedPacket.getEnvelope().getSequence() == 3
                && encryptedPacket.getPayload() != null) {

            Envelope qimPacket;
            try {
                qimPacket = Envelope.parseFrom(encryptedPacket.getPayload());
            } catch (com.google.protobuf.nano.InvalidProtocolBufferNanoException e) {
                Logger2.error("Connector processQimArcane, bad packet", e);
                // Malformed payloads are dropped without refreshing the heartbeat state.
                return;
            }
            final int type = qimPacket.getVariantCase();

            Logger2.debug("Connector processQimArcane, parse one, case: " + type);

            // Variants not listed here, such as the 5, 7 and 16 replies used by request methods,
            // are not passed to the listener.
            switch (type) {
                case 2:  // 消息
                    final BaseMessage baseMessage = MessageConverter.toMessage(qimPacket.getVariant2());
                    // Messages arriving on the live socket are marked as not coming from cloud
                    // storage.
                    qimMessageListener.onMessageReceived(baseMessage.setFromCloudStore(false));
                    break;

                case 3: // 消息回执
                    final String serverId = MessageConverter.getTarget(qimPacket.getVariant3());
                    qimMessageListener.onMessageResponseReceived(serverId);
                    break;

                case 8: // 命令

                    final BaseCommand command = MessageConverter.toCommand(qimPacket.getVariant8());
                    // A kickoff command clears the login flag before the listener sees it.
                    checkSpecialMessage(command);
                    qimMessageListener.onCommandReceived(command);

                    break;

                case 13: // 通知
                    final BaseNotice notice = MessageConverter.toNotice(qimPacket.getVariant13());
                    qimMessageListener.onNoticeReceived(notice);

                    break;

                case 10: // Error
                    Logger2.error("Connector, processQimArcane, parse error: " + qimPacket.toString());
                    BaseError baseError = MessageConverter.toError(qimPacket.getVariant10());
                    // A login conflict clears the login flag before the listener is told.
                    checkSpecialMessage(baseError);
                    qimMessageListener.onErrorReceived(baseError);

                    break;

                case 17:   // 信号
                    MessageHeader groupMessage = MessageConverter.toGroupInfo(qimPacket.getVariant17());
                    qimMessageListener.onSignalReceived(groupMessage);
                    break;
            }

            // ping 响应以外的包都刷新心跳状态
            if (type != 7) {
                // Also runs for parsed variants that the switch did not pass on.
                HeartbeatState.onMessageReceived();
            }
        }
    }

    // **********************************************************************************
    //                                                                          send events
    // **********************************************************************************

    private String sendImNotice(BaseNotice notice) {

        Profile profile = MessageConverter.toNoticePacket(notice);
        // A notice that cannot be converted returns null without sending anything.
        if (profile == null) {
            return null;
        }

        Envelope packet = MessageConverter.toPacket(profile);
        try {
            // No reply is awaited; a failed send returns null instead of the message id.
            sendOne(packet);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return notice.getMessageId();
    }


    public String sendImMessage(BaseMessage message) throws TimeoutException {

        // Waits up to 5 seconds for a variant-3 receipt matching the event name; no receipt
        // becomes a TimeoutException, which also covers a send that failed.
        Event msgEvent = MessageConverter.toMessagePacket(message);
        Envelope packet = MessageConverter.toPacket(msgEvent);

        MessageFilter filter = buildTypeIdFilter(3, msgEvent.name);
        Envelope responsePacket;
        responsePacket = sendAndCollectOne("im_msg_" + message.getMessageId(), filter, packet, 5, TimeUnit.SECONDS);

        if (responsePacket == null) {
            throw new TimeoutException("Message Timeout.");
        }
        return message.getMessageId();
    }

    public String sendBaseMessage(BaseMessage message) throws TimeoutException {
        // Commands are checked before notices, and both before the plain message path, so each
        // subtype reaches its own sender; only messages and commands wait for a receipt.
        if (message instanceof BaseCommand)
            return sendImCommand((BaseCommand) message);
        else if (message instanceof BaseNotice)
            return sendImNotice((BaseNotice) message);
        else
            return sendImMessage(message);
    }

    public ConnectorExceptionCode sendData(int busicode, byte[] data) {
        // Sends any payload under the caller's business type without QIM wrapping, and returns the
        // status code instead of throwing.
        return castArcane(busicode, data);
    }

    public void sendMessageResponse(String serverId, BaseMessage.SessionType sessionType) {
        try {
            // Acknowledges a received message by its server id without waiting for a reply;
            // failures are only printed.
            ConnectorExceptionCode exceptionCode = sendOne(MessageConverter.toPacket(
                    MessageConverter.newSessionRequest(serverId, sessionType)));
            QuillHelper.info("Connector, sendMessageResponse IM-ack result:"
                    + exceptionCode.name() + ", " + serverId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String sendImCommand(BaseCommand command) throws TimeoutException {
        Session session = MessageConverter.toCommandPacket(command);
        Envelope packet = MessageConverter.toPacket(session);

        // The receipt is matched by variant 9 and the session's userName.
        MessageFilter filter = buildTypeIdFilter(9, session.userName);
        Envelope responsePacket = sendAndCollectOne("im_cmd_" + command.getMessageId(), filter, packet, 5, TimeUnit.SECONDS);

        if (responsePacket == null) {
            throw new TimeoutException("Command Timeout.");
        }
        return command.getMessageId();
    }

    public void sendSignalResponse(String type, long timestamp) {
        // Sends a status packet without waiting for a reply; send failures are only printed.
        Link status = MessageConverter.newStatusPacket(type, timestamp);
        try {
            sendOne(MessageConverter.toPacket(status));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void logout(final HCLogin.LoginCallback callback) {
        try {
            // Any exception from logoutQim reaches the callback as OTHER_ERROR carrying the
            // exception message.
            logoutQim(callback);

        } catch (Exception e) {
            Logger2.error("Connector logout, " + e.getClass().getSimpleName() + ": " + e.getMessage());
            if (callback != null) {
                callback.onFailure(HCLogin.ResultCode.OTHER_ERROR.setMessage(e.getMessage()));
            }
        }
    }

    private void logoutQim(final HCLogin.LoginCallback callback) {
        // Already being logged out counts as success, and nothing is sent.
        if (!isQimConnected) {
            Logger2.debug("Connector logoutQim, already disconnected.");
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        // The logout token is built from the device id, and its value is used to match the reply.
        Token tokenPacket = MessageConverter.createTicket(AppUtils.getDeviceId(context));
        Envelope packet = MessageConverter.toPacket(tokenPacket);
        MessageFilter filter = buildTypeIdFilter(12, tokenPacket.value);

        // 尝试3次
        Envelope responsePacket = null;
        int count = 0;
        // count++ < 3 allows exactly three attempts (count 0, 1 and 2), each waiting up to 5
        // seconds, so a silent server delays failure by about 15 seconds.
        while (responsePacket == null && count++ < 3) {
            responsePacket = sendAndCollectOne("logout_" + tokenPacket.value, filter, packet, 5, TimeUnit.SECONDS);
        }

        if (responsePacket != null) {
            // The flag is cleared only after a confirmed reply; on failure it stays true, so a
            // later logout sends again.
            setQimDisconnected();
        } else {
            if (callback != null) {
                callback.onFailure(HCLogin.ResultCode.OTHER_ERROR.setMessage("logout no response"));
            }
            return;
        }

        if (callback != null) {
            callback.onSuccess();
        }

        // ConnState is updated after the callback runs, so code inside onSuccess still sees the
        // earlier state.
        ConnState.getInstance().onLogout();
    }

    private MessageFilter buildTypeIdFilter(int type, String id) {
        // Combines a variant-type filter with a value-equality filter on id, so that replies to
        // different requests of the same kind can be told apart.
        return new AndFilter(new TypeFilter(type), new ValueEqualsFilter(id));
    }


    public void setDataListener(ArcaneDataListener listener) {
        // Replaces any earlier listener; passing null makes onArcaneReceive drop all packets.
        dataListener = listener;
    }


    public void setConnectorCallback(ConnectorCallback callback) {
        connectorCallback = callback;
    }

    public void setQimMessageListener(QimMessageListener listener) {
        qimMessageListener = listener;
    }

    // **********************************************************************************
    //                                                      over write nexus methods
    // **********************************************************************************

    @Override
    public void connectionClosed() {
        Logger2.debug("Connector, connectionClosed");
        // Both kinds of close clear the login flag, so the next authenticate reconnects and logs
        // in again.
        setQimDisconnected();

        if (connectorCallback != null) {
            connectorCallback.onConnectionClosed();
        }
    }

    @Override
    public void connectionClosedOnError(Throwable throwable) {
        Logger2.debug("Connector, connectionClosedOnError");
        setQimDisconnected();

        if (connectorCallback != null) {
            connectorCallback.onConnectionClosedOnError(throwable);
        }

        // Socket exceptions additionally have their stack trace printed, after the callback has
        // been notified.
        if (throwable instanceof SocketException) {
            throwable.printStackTrace();
        }
    }

    public void reconnectingIn(int seconds) {
        // The reconnection hooks only log; neither the login flag nor ConnState is changed here.
        Logger2.debug("Connector, reconnectingIn " + seconds + "s");
    }

    public void reconnectionSuccessful() {
        Logger2.debug("Connector, reconnectionSuccessful");
    }

    public void reconnectionFailed(Exception e) {
        Logger2.error("Connector, reconnectionFailed");
    }


    // **********************************************************************************
    //                                                                       Inner Classes
    // **********************************************************************************

    public interface ArcaneDataListener {

        /**
         * 数据返回
         *
         * @param bizType   业务类型
         * @param packet      数据包
         */
        void onArcaneReceived(int bizType, EncryptedPacket packet);
    }

    /**
     * processQimArcane calls one method per envelope variant: 2, 3, 17, 8, 13 and 10, in
     * declaration order.
     */
    public interface QimMessageListener {
        // 主要的消息流
        void onMessageReceived(BaseMessage message);

        /**
         * Receives the server id taken from a variant-3 receipt.
         */
        void onMessageResponseReceived(String serverId);

        // 接收信号
        void onSignalReceived(MessageHeader groupMessage);

        // 接收命令
        void onCommandReceived(BaseCommand command);

        // 通知
        void onNoticeReceived(BaseNotice notice);

        // 接收错误信号
        void onErrorReceived(BaseError error);
    }


    /**
     * onConnected fires only when connectSocket brings up a connection that was not already up;
     * both close methods come from the connection listener.
     */
    public interface ConnectorCallback {
        // 连接事件
        void onConnected();

        void onConnectionClosed();

        void onConnectionClosedOnError(Throwable throwable);
    }

    /**
     * A success built with the one-argument constructor leaves code and message null.
     */
    public static class ConnectResult {
        private boolean success;
        private String code;
        private String message;

        ConnectResult(boolean sus) {
            success = sus;
        }

        ConnectResult(boolean sus, String code, String message) {
            success = sus;
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    /**
     * Each constant is a single shared instance with mutable fields, so the setters change state
     * that every holder sees, and a result keeps the code, message and mid from its last use
     * unless they are overwritten.
     */
    public enum LoginResult {

        OK("A00000"),

        SESSION_TIMEOUT,

        SOCKET_TIMEOUT,

        AUTH_FAILED,

        STATE_ERROR,

        ALREADY_CONNECTED,

        NOT_LAST_DEVICE("A00005"),

        BIND_ERROR("A00006"),

        REPEAT_LOGIN("A00007"),

        SERVER_UNKNOWN("A10000"),

        OTHER_ERROR,
        ;

        String code;
        String message;
        String mid;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getMid() {
            return mid;
        }

        public LoginResult setCode(String code) {
            this.code = code;
            return this;
        }

        public LoginResult setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoginResult setMid(String mid) {
            this.mid = mid;
            return this;
        }

        LoginResult() {
        }

        LoginResult(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            // For example, OK with mid m1, code A00000 and no message prints "[OK] <m1>(A00000)".
            String ret = "[" + name() + "] ";
            return ret + (mid == null ? "" : "<" + mid + ">")
                    + (code == null ? "" : "(" + code + ")")
                    + (message == null ? "" : " " + message);
        }

    }

    /**
     * Maps each authentication mode to the string returned by toString.
     */
    public enum SaslType {

        ATOKEN("atoken"),

        DEVICE("anonymous"),

        PASSPORT("passport_authcookie"),

        QTOKEN("qtoken"),

        OPEN_APP("open_app"),

        DEMO("demo"),
        ;

        private String value;

        SaslType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Returns the mapped string instead of the constant name; for example, DEVICE prints
            // "anonymous".
            return value;
        }

    }

}
