/*
 * Converts in both directions between the SDK's entity objects (messages, receipts, commands,
 * notices, errors, group headers, login data) and the wire packet types, and wraps any outgoing
 * packet in an Envelope via toPacket. Each outgoing builder stamps a fresh id from nextId, which
 * is the only shared state: a per-process prefix plus a counter guarded by a class-level lock.
 * Every builder that calls toAddress or reads the SDK config needs HCSDK to be initialised first,
 * or it fails with a NullPointerException. The incoming converters read back the same field pairs
 * the outgoing ones write, such as createdAt and updatedAt or startedAt and endedAt for sender and
 * receiver, and the 1 to 14 type codes.
 */
package com.dorrolia.hcim.connector;

import android.text.TextUtils;

import app.messages.Account2;
import app.messages.Address;
import app.messages.Alias;
import app.messages.Attribute2;
import app.messages.Counter;
import app.messages.Credentials;
import app.messages.DeviceInfo;
import app.messages.Envelope;
import app.messages.Event;
import app.messages.Flag;
import app.messages.Link;
import app.messages.MediaInfo;
import app.messages.Metrics;
import app.messages.Profile;
import app.messages.PushRequest;
import app.messages.Record;
import app.messages.Session;
import app.messages.Tag2;
import app.messages.TaskInfo2;
import app.messages.Ticket;
import app.messages.Token;
import app.messages.Token2;
import app.messages.Toggle;

import com.dorrolia.hcim.core.im.HCConfig;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.entity.BaseCommand;
import com.dorrolia.hcim.entity.BaseError;
import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.entity.BaseNotice;
import com.dorrolia.hcim.entity.ConflictError;
import com.dorrolia.hcim.entity.DeleteCommand;
import com.dorrolia.hcim.entity.ImLoginInfo;
import com.dorrolia.hcim.entity.KickoffCommand;
import com.dorrolia.hcim.entity.MessageHeader;
import com.dorrolia.hcim.entity.NoGroupError;
import com.dorrolia.hcim.entity.NotInGroupError;
import com.dorrolia.hcim.entity.OfflineNotice;
import com.dorrolia.hcim.entity.OnlineNotice;
import com.dorrolia.hcim.entity.QueryCommand;
import com.dorrolia.hcim.entity.ReceiptMessage;
import com.dorrolia.hcim.entity.RevokeCommand;
import com.dorrolia.hcim.entity.SpeakingNotice;
import com.dorrolia.hcim.entity.TextBundle;
import com.dorrolia.hcim.entity.TypingNotice;
import com.dorrolia.hcim.entity.UploadCommand;
import com.dorrolia.hcim.manager.BusinessMode;
import com.dorrolia.hcim.utils.CommonUtils;
import com.dorrolia.hcim.utils.Logger2;
import com.dorrolia.hcim.utils.ParseUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>用于消息数据包的转换</p>
 * <pre>
 *     1. 创建一个IM登录包
 *     2. 创建一个IM消息包
 *     3. 创建一个IM通知包
 *     4. 将数据包转换为相应的对象
 * </pre>
 */
class MessageConverter {

    /**
     * Fixed once when the class loads from CommonUtils.randomString(5) plus "-", so ids from
     * separate runs of the process carry different prefixes.
     */
    private static String idPrefix = CommonUtils.randomString(5) + "-";

    /**
     * Changed only inside the synchronized nextId; it restarts at 0 whenever the class is loaded.
     */
    private static long idCounter = 0L;

    /**
     * Maps a missing address to "" so that from and to fields are never set to null because the
     * Address itself is absent; a present address still passes its street through unchanged.
     */
    private static String addressName(Address address) {
        if (address == null) {
            return "";
        }
        return address.street;
    }

    /**
     * Reverse of the levels written by newSessionRequest: 0 chat, 1 groupchat, 2 sync, and any
     * other code falls back to chat.
     */
    private static BaseMessage.SessionType toSessionType(int code) {
        switch (code) {
            case 0:
                return BaseMessage.SessionType.chat;
            case 1:
                return BaseMessage.SessionType.groupchat;
            case 2:
                return BaseMessage.SessionType.sync;
            default:
                return BaseMessage.SessionType.chat;
        }
    }

    /**
     * 解开额外信息数据
     */
    private static String unwrapExtra(String body) {
        // Null or empty input yields "" rather than null.
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        // Only in MQ mode is a JSON body holding an "extra" key replaced by that value, e.g.
        // {"extra":"hi"} becomes "hi"; in other modes, or when the key is missing, the body is
        // returned unchanged, and a body that is not JSON throws here and is also returned
        // unchanged.
        try {
            JSONObject bodyJson = new JSONObject(body);
            if (BusinessMode.getInstance().isMq()) {
                if (bodyJson.has("extra")) {
                    return bodyJson.optString("extra");
                }
            }
            return body;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * 封装额外信息数据
     */
    private static String wrapExtra(String body) {
        // Null or empty input yields "", so an empty notice body is never wrapped.
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        // Counterpart of unwrapExtra: in MQ mode "hi" becomes {"extra":"hi"}, otherwise the body
        // passes through, so a round trip through both returns the original text.
        JSONObject extraJson = new JSONObject();
        try {
            if (BusinessMode.getInstance().isMq()) {
                extraJson.put("extra", body);
                return extraJson.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    private static boolean hasText(String content) {
        return !TextUtils.isEmpty(content);
    }

    /**
     * Synchronized on the class so that concurrent builders never share a counter value;
     * successive calls give the prefix followed by 0, 1, 2 and so on.
     */
    private synchronized static String nextId() {
        return idPrefix + Long.toString(idCounter++);
    }

    /**
     * 新建一个带序号的 Token 包
     */
    static Token createTicket(String kind) {
        // The kind is taken as given, and the value always carries a fresh id.
        Token counted = new Token();
        counted.kind = kind;
        counted.value = nextId();
        return counted;
    }

    /**
     * 新建一个会话请求包
     */
    static Tag2 newSessionRequest(String address, BaseMessage.SessionType target) {
        // The key carries a fresh id and the value the address that getTarget later returns; the
        // levels match toSessionType, and a null target leaves level unset.
        Tag2 packet = new Tag2();
        packet.key = nextId();
        packet.value = address;
        if (target != null) {
            switch (target) {
                case chat: {
                    packet.level = 0;
                    break;
                }
                case groupchat: {
                    packet.level = 1;
                    break;
                }
                case sync: {
                    packet.level = 2;
                    break;
                }
                default: {
                    packet.level = 1;
                    break;
                }
            }
        }
        return packet;
    }

    /**
     * 将不同类型的数据包包装为一个可在通道中传递的 Envelope
     */
    static Envelope toPacket(Object packet) {
        // The name is always "2"; each known packet class goes to its own variant setter, and an
        // unrecognised object or null gives an Envelope with only the name set, without any
        // exception.
        final Envelope wrapper = new Envelope();
        wrapper.name = "2";

        if (packet instanceof Event) {
            wrapper.setVariant2((Event) packet);
        } else if (packet instanceof Tag2) {
            wrapper.setVariant3((Tag2) packet);
        } else if (packet instanceof PushRequest) {
            wrapper.setVariant4((PushRequest) packet);
        } else if (packet instanceof MediaInfo) {
            wrapper.setVariant5((MediaInfo) packet);
        } else if (packet instanceof Alias) {
            wrapper.setVariant6((Alias) packet);
        } else if (packet instanceof Token2) {
            wrapper.setVariant7((Token2) packet);
        } else if (packet instanceof Session) {
            wrapper.setVariant8((Session) packet);
        } else if (packet instanceof Credentials) {
            wrapper.setVariant9((Credentials) packet);
        } else if (packet instanceof Account2) {
            wrapper.setVariant10((Account2) packet);
        } else if (packet instanceof Token) {
            wrapper.setVariant11((Token) packet);
        } else if (packet instanceof Ticket) {
            wrapper.setVariant12((Ticket) packet);
        } else if (packet instanceof Toggle) {
            wrapper.setVariant15((Toggle) packet);
        } else if (packet instanceof Profile) {
            wrapper.setVariant13((Profile) packet);
        } else if (packet instanceof Attribute2) {
            wrapper.setVariant14((Attribute2) packet);
        } else if (packet instanceof TaskInfo2) {
            wrapper.setVariant17((TaskInfo2) packet);
        } else if (packet instanceof Link) {
            wrapper.setVariant18((Link) packet);
        }
        return wrapper;
    }

    /**
     * 新建一个只带序号的 Alias 包
     */
    static Alias newPing() {
        // Carries nothing but a fresh id in text.
        Alias packet = new Alias();
        packet.text = nextId();
        return packet;
    }

    /**
     * Wire codes 1 to 14. Must stay in step with toMessageType.
     */
    private static int typeCode(BaseMessage.Type type) {
        // UNKNOWN and any other constant map to 0, which toMessageType turns back into UNKNOWN; a
        // null type would throw in the switch, which is why toTypePacket checks for null before
        // calling this.
        switch (type) {
            case CUSTOM:
                return 1;
            case TEXT:
                return 2;
            case VIDEO:
                return 3;
            case AUDIO:
                return 4;
            case IMAGE:
                return 5;
            case FILE:
                return 6;
            case VCARD:
                return 7;
            case MIX:
                return 8;
            case WEBCAM:
                return 9;
            case GIF:
                return 10;
            case RECEIPT:
                return 11;
            case ALERT:
                return 12;
            case SIGHT:
                return 13;
            case REDBAG:
                return 14;
            default:
                return 0;
        }
    }

    /**
     * 把 Session 包转为指令对象
     */
    protected static BaseCommand toCommand(Session packet) {
        // If the body is not valid JSON the parse error is only printed and origin stays null, so
        // levels 2, 3 and 5 then fall through to the generic command below.
        JSONObject origin = null;
        try {
            origin = new JSONObject(packet.origin);
        } catch (JSONException jex) {
            jex.printStackTrace();
        }

        BaseCommand dest = null;
        if (origin != null) {
            // Revoke (2), kickoff (3) and query (5) are built from the parsed JSON.
            switch (packet.level) {
                case 2: {
                    dest = RevokeCommand.fill(origin);
                    break;
                }
                case 3: {
                    dest = KickoffCommand.fill(origin);
                    break;
                }
                case 5: {
                    dest = QueryCommand.fill(origin);
                    break;
                }
                default:
                    break;
            }
        }
        // Upload (4) and delete (6) do not need the JSON, so they are chosen whether or not the
        // parse succeeded.
        switch (packet.level) {
            case 4: {
                dest = new UploadCommand();
                break;
            }
            case 6: {
                dest = new DeleteCommand(packet.origin);
                break;
            }
            default:
                break;
        }

        //需要避免NullPointerException
        if (dest == null) {
            dest = new BaseCommand(packet.origin);
            dest.setType(BaseMessage.Type.CUSTOM.setCustomType(packet.region));
        }
        // These header fields are copied for every command subtype; createdAt is the sender and
        // updatedAt the receiver, the same pair that toCommandPacket writes.
        dest.setBusiness(packet.locale);
        dest.setMessageId(packet.token);
        dest.setDate(packet.sequence);
        dest.setFrom(addressName(packet.createdAt));
        dest.setTo(addressName(packet.updatedAt));
        dest.setCategory(packet.retryCount);
        //设置群聊ID
        if (packet.expiresAt > 0L) {
            dest.setGroupId(String.valueOf(packet.expiresAt));
        }

        return dest;
    }

    /**
     * 把 Account2 包转为 BaseError 对象
     */
    protected static BaseError toError(Account2 packet) {
        // Tiers 2, 3 and 4 parse nickname into specific error classes; every other tier gives a
        // plain BaseError with nickname as its info text.
        BaseError error;
        switch (packet.tier) {
            case 2:
                error = NotInGroupError.parse(packet.nickname);
                break;
            case 3:
                error = NoGroupError.parse(packet.nickname);
                break;
            case 4:
                error = ConflictError.parse(packet.nickname);
                break;
            default:
                error = new BaseError().setErrorInfo(packet.nickname);
                break;
        }
        return error;
    }

    /**
     * Reverse of the severity written by toTypePacket: only 1 means PRIVATE, and 0 or any unknown
     * value means PUBLIC.
     */
    private static BaseMessage.PrivacyType privacyOf(int severity) {
        switch (severity) {
            case 0:
                return BaseMessage.PrivacyType.PUBLIC;
            case 1:
                return BaseMessage.PrivacyType.PRIVATE;
            default:
                return BaseMessage.PrivacyType.PUBLIC;
        }
    }

    /**
     * 取得消息类型
     */
    protected static BaseMessage.Type toMessageType(Record typo) {
        // Inverse of typeCode, e.g. code 5 gives IMAGE; 0 or any code outside 1 to 14 gives
        // UNKNOWN.
        BaseMessage.Type type = BaseMessage.Type.UNKNOWN;
        switch (typo.code) {
            case 1:
                type = BaseMessage.Type.CUSTOM;
                break;
            case 2:
                type = BaseMessage.Type.TEXT;
                break;
            case 3:
                type = BaseMessage.Type.VIDEO;
                break;
            case 4:
                type = BaseMessage.Type.AUDIO;
                break;
            case 5:
                type = BaseMessage.Type.IMAGE;
                break;
            case 6:
                type = BaseMessage.Type.FILE;
                break;
            case 7:
                type = BaseMessage.Type.VCARD;
                break;
            case 8:
                type = BaseMessage.Type.MIX;
                break;
            case 9:
                type = BaseMessage.Type.WEBCAM;
                break;
            case 10:
                type = BaseMessage.Type.GIF;
                break;
            case 11:
                type = BaseMessage.Type.RECEIPT;
                break;
            case 12:
                type = BaseMessage.Type.ALERT;
                break;
            case 13:
                type = BaseMessage.Type.SIGHT;
                break;
            case 14:
                type = BaseMessage.Type.REDBAG;
                break;
            default:
                type = BaseMessage.Type.UNKNOWN;
                break;
        }
        // The custom type is set for every code, not only CUSTOM; for built-in types toTypePacket
        // sends the lowercase name, e.g. "text", in this field.
        type.setCustomType(typo.message);
        return type;
    }

    /**
     * 把 Event 包转为 Message 对象
     */
    protected static BaseMessage toMessage(Event packet) {
        // With no focus, the recipient always comes from the packet's endedAt address.
        String focus = null;
        return toMessageTo(packet, focus);
    }

    /**
     * 把 Event 包转为 Message 对象, focus 非空时作为群消息的接收方
     */
    protected static BaseMessage toMessageTo(Event packet, String focus) {
        BaseMessage message;
        // A non-null permissions record marks a receipt, which is built from it alone; only a
        // normal message reads body, type, group, request type and hint.
        if (packet.permissions == null) {
            message = new BaseMessage(packet.label);
            message.setType(toMessageType(packet.client));
            // A positive durationMs is the group id, and only then may focus replace the
            // recipient; for one-to-one messages focus is ignored.
            if (packet.durationMs > 0L) {
                message.setGroupId(String.valueOf(packet.durationMs));
                if (focus != null) {
                    message.setTo(focus);
                }
            }
            if (packet.settings != null) {
                // The outgoing side writes count 2 whenever the request type is non-zero, so a
                // sent request type of 5 is read back here as 2.
                message.setRequestType(packet.settings.count);
            }
            if (packet.detail != null) {
                message.setHint(packet.detail.value);
                // The detail's enabled flag (true when left out on the wire) gives the push switch.
                message.setPushSwitch(packet.detail.enabled ? "on" : "off");
                if (!TextUtils.isEmpty(packet.detail.key)) {
                    // The key is the comma-joined list written by buildHint, e.g. "u1,u2" becomes
                    // [u1, u2]; Arrays.asList returns a fixed-size list.
                    List<String> list = Arrays.asList(packet.detail.key.split(","));
                    message.setAtList(list);
                }
            }
        } else {
            message = toReceiptMessage(packet.permissions);
        }
        // Fills the recipient from endedAt only when no focus or receipt constructor has already
        // set one.
        if (TextUtils.isEmpty(message.getTo())) {
            message.setTo(addressName(packet.endedAt));
        }
        message.setMessageId(packet.category);
        message.setEncryptType(packet.priority);
        message.setFrom(addressName(packet.startedAt));
        message.setStoreId(packet.sequence);
        message.setDate(packet.offset);
        // packet.client is dereferenced without a null check in both branches, so every incoming
        // Event must carry a type record.
        message.setPrivacyType(privacyOf(packet.client.severity));
        message.setSessionType(toSessionType(packet.kind));
        message.setBusiness(packet.note);
        message.setCategory(packet.version);
        return message;
    }

    private static BaseMessage toReceiptMessage(Metrics receipt) {

        // Counterpart of toReceiptPacket, which always sends mode 2, the receipt message id as
        // label and the receipt store id as timestamp.
        ReceiptMessage message = new ReceiptMessage(receipt.mode,
                receipt.label,
                receipt.timestamp);

        // height, retries and width become the total, sent and read counts.
        message.setTotal(receipt.height);
        message.setSendTotal(receipt.retries);
        message.setReadTotal(receipt.width);

        // As with messages, only a positive expiry is treated as a group id.
        if (receipt.expiry > 0) {
            message.setReceiptGroupId(String.valueOf(receipt.expiry));
        }

        return message;
    }

    /**
     * 把通知对象转为Notice对象
     */
    protected static BaseNotice toNotice(Profile packet) {
        // Stays null if any case throws before a notice exists, e.g. invalid JSON for priority 2
        // or 3; the catch below only logs, so callers must handle a null result.
        BaseNotice notice = null;
        String startPacket = packet.path;
        try {
            switch (packet.priority) {
                case 1: {
                    // Priority 1 and any unknown priority are both generic notices whose body is
                    // unwrapped from the MQ "extra" form, with host as the custom type.
                    notice = new BaseNotice(unwrapExtra(startPacket));
                    notice.setCustomType(packet.host);
                    break;
                }
                case 2: {
                    JSONObject content = new JSONObject(startPacket);
                    notice = OnlineNotice.fill(content);
                    break;
                }
                case 3: {
                    JSONObject content = new JSONObject(startPacket);
                    notice = OfflineNotice.fill(content);
                    break;
                }
                case 4: {
                    // Typing (4) and speaking (5) notices carry no body.
                    notice = new TypingNotice();//无内容
                    break;
                }
                case 5: {
                    notice = new SpeakingNotice();//无内容
                    break;
                }
                default: {
                    notice = new BaseNotice(unwrapExtra(startPacket));
                    notice.setCustomType(packet.host);
                    break;
                }
            }
            // These header fields are copied for every priority; primary and secondary are sender
            // and receiver, the pair that toNoticePacket writes.
            notice.setBusiness(packet.url);
            notice.setMessageId(packet.type);
            notice.setDate(packet.endTime);
            notice.setFrom(addressName(packet.primary));
            notice.setTo(addressName(packet.secondary));
            notice.setGroupId(String.valueOf(packet.startTime));
            notice.setCategory(packet.retryCount);
            //设置群聊ID
            if (packet.startTime > 0L) {
                notice.setGroupId(String.valueOf(packet.startTime));
            }
        } catch (Exception ex) {
            Logger2.e("Converter, convert QNotice, error: " + ex.getMessage());
        }
        return notice;
    }

    /**
     * 把 TaskInfo2 包转为 MessageHeader 对象
     */
    protected static MessageHeader toGroupInfo(TaskInfo2 packet) {
        // Copies fields one to one; the body is set only when detail is present, and at-users only
        // when tags is non-null, so neither is overwritten with null.
        MessageHeader groupInfo = new MessageHeader();
        groupInfo.setFrom(packet.author);
        groupInfo.setGroupId(packet.summary);
        groupInfo.setGroupName(packet.category);
        groupInfo.setStoreId(packet.updatedAt);
        groupInfo.setTo(packet.source);
        groupInfo.setTime(packet.expiresAt);
        groupInfo.setDuration(packet.createdAt);
        if (packet.detail != null) {
            groupInfo.setBody(packet.detail.street);
        }
        if (packet.tags != null) {
            groupInfo.setAtUsers(packet.tags);
        }
        groupInfo.setActive(packet.level);
        return groupInfo;
    }

    /**
     * 创建登录包, 包含设备相关信息.
     */
    protected static PushRequest toLoginPacket(ImLoginInfo loginIdentity,
                                               TextBundle deviceInfo) {
        // The device record is built first and attached as extras; appId always gets a fresh id.
        DeviceInfo device = toDeviceInfo(deviceInfo);
        PushRequest packet = new PushRequest();
        packet.appId = nextId();
        packet.timezone = loginIdentity.getAttachment();
        // getSaslType and getLoginType are called with toString, so both must be non-null.
        packet.deviceId = loginIdentity.getSaslType().toString();
        packet.sessionToken = loginIdentity.getAccount();
        packet.userName = loginIdentity.getToken();
        packet.version = loginIdentity.getLoginType().toString();
        packet.language = loginIdentity.getServerUrl();
        packet.extras = device;
        // Channel and region are set only from non-empty values and are otherwise left unset.
        if (hasText(loginIdentity.getAppId())) {
            packet.channel = loginIdentity.getAppId();
        }
        if (hasText(loginIdentity.getExtra())) {
            packet.region = loginIdentity.getExtra();
        }
        return packet;
    }

    /**
     * 把指令对象转为 Session 包
     */
    protected static Session toCommandPacket(BaseCommand cmd) {
        // The from address is built before config is used, so an uninitialised SDK fails inside
        // toAddress with its own message rather than on config.
        HCConfig config = HCSDK.INSTANCE.getConfig();
        Session packet = new Session();
        packet.userName = nextId();
        packet.createdAt = toAddress(cmd.getFrom(), false);
        // Group commands address the receiver under the "muc." service name.
        packet.updatedAt = toAddress(cmd.getTo(), cmd.isFromGroup());
        packet.origin = cmd.getBody();
        packet.token = cmd.getMessageId();
        boolean empty = TextUtils.isEmpty(cmd.getBusiness());
        // An empty business value falls back to the configured default.
        packet.locale = empty ? config.getBusiness() : cmd.getBusiness();
        packet.retryCount = cmd.getCategory();
        //撤销请求
        if (cmd instanceof RevokeCommand) {
            packet.level = 2;
        }
        return packet;
    }


    /**
     * 把设备相关信息转为DeviceInfo对象
     */
    protected static DeviceInfo toDeviceInfo(TextBundle note) {
        // Model is always copied, even when empty; the other six fields are copied only when they
        // have text.
        DeviceInfo info = new DeviceInfo();
        info.model = note.getTitle();
        if (hasText(note.getSubtitle())) {
            info.brand = note.getSubtitle();
        }
        if (hasText(note.getRemark())) {
            info.version = note.getRemark();
        }
        if (hasText(note.getLink())) {
            info.vendor = note.getLink();
        }
        if (hasText(note.getTag())) {
            info.platform = note.getTag();
        }
        if (hasText(note.getHint())) {
            info.build = note.getHint();
        }
        if (hasText(note.getIcon())) {
            info.serial = note.getIcon();
        }
        return info;
    }

    /**
     * 把消息对象转为 Event 包
     */
    protected static Event toMessagePacket(BaseMessage message) {
        // Config is read here, but toAddress below throws first if the SDK is not initialised.
        HCConfig config = HCSDK.INSTANCE.getConfig();
        Event packet = new Event();
        packet.name = nextId();
        packet.category = message.getMessageId();
        packet.durationMs = ParseUtils.toLong(message.getGroupId());
        packet.offset = message.getDate();
        packet.sequence = message.getStoreId();
        packet.client = toTypePacket(message.getType(), message.getPrivacyType());
        packet.startedAt = toAddress(message.getFrom(), false);
        packet.endedAt = toAddress(message.getTo(), message.isFromGroup());
        packet.priority = message.getEncryptType();
        // Only 1 (group) or 0 is ever sent, never the sync code 2.
        packet.kind = message.isFromGroup() ? 1 : 0;
        packet.detail = buildHint(message.getHint(), message.getPushSwitch(), message.getAtList());
        packet.note = TextUtils.isEmpty(message.getBusiness()) ? config.getBusiness() : message.getBusiness();
        packet.version = message.getCategory();
        // A receipt travels in permissions with an empty label, which is how toMessageTo tells the
        // two kinds apart.
        if (message instanceof ReceiptMessage) {
            packet.permissions = toReceiptPacket((ReceiptMessage) message);
            packet.label = "";
        } else {
            packet.label = message.getBody();
            if (message.getRequestType() != 0L) {
                // Any non-zero request type is sent as count 2, not as its own value.
                Counter count = new Counter();
                count.count = 2;
                packet.settings = count;
            }
        }
        return packet;
    }

    private static Metrics toReceiptPacket(ReceiptMessage message) {
        Metrics receipt = new Metrics();
        receipt.label = message.getReceiptMessageId();
        receipt.timestamp = message.getReceiptStoreId();
        // The mode is always 2 for outgoing receipts.
        receipt.mode = 2;
        receipt.expiry = ParseUtils.toLong(message.getReceiptGroupId());
        return receipt;
    }


    /**
     * Returns null when there is nothing to send, so the Event has no detail.
     */
    private static Flag buildHint(String sender, String silent, List<String> atList) {
        final boolean hasAt = (atList != null && !atList.isEmpty());
        if (!hasText(sender) && !hasText(silent) && !hasAt) {
            return null;

        }

        Flag note = new Flag();
        // Each field is filled only from a non-empty source; enabled is true only for exactly
        // "on", so "off" or any other text gives false.
        if (hasText(sender)) {
            note.value = sender;
        }
        if (hasText(silent)) {
            note.enabled = "on".equals(silent);
        }
        if (hasAt) {
            // A comma goes before every user and substring(1) drops the first one, e.g. [u1, u2]
            // builds ",u1,u2" and sends "u1,u2".
            StringBuilder b = new StringBuilder();
            for (String user : atList) {
                b.append(",");
                b.append(user);
            }
            note.key = b.substring(1, b.length());
        }
        return note;
    }

    /**
     * 把消息类型转为 Record 包
     */
    protected static Record toTypePacket(BaseMessage.Type type, BaseMessage.PrivacyType target) {
        // A null type gives a null record, and the Event is then sent without a type.
        if (type == null) {
            return null;
        }
        Record typeCode = new Record();
        typeCode.code = typeCode(type);
        // A custom type name takes priority; otherwise the lowercase enum name is sent, e.g. TEXT
        // as "text".
        if (hasText(type.getCustomType())) {
            typeCode.message = type.getCustomType();
        } else {
            typeCode.message = type.name().toLowerCase();
        }
        // Only PRIVATE gives severity 1; a null or PUBLIC target gives 0.
        if (target == null) {
            typeCode.severity = 0;
        } else {
            switch (target) {
                case PUBLIC:
                    typeCode.severity = 0;
                    break;
                case PRIVATE:
                    typeCode.severity = 1;
                    break;
                default:
                    typeCode.severity = 0;
                    break;
            }
        }
        return typeCode;
    }

    /**
     * 新建一个 Toggle 包
     */
    protected static Toggle newFlagPacket(boolean flag) {
        // Carries the flag and a fresh id in title.
        Toggle state = new Toggle();
        state.enabled = flag;
        state.title = nextId();
        return state;
    }

    /**
     * 把通知对象转为 Profile 包
     */
    protected static Profile toNoticePacket(BaseNotice notice) {
        // Config is read before toAddress checks it, but it is only dereferenced when the notice
        // has no business value.
        HCConfig config = HCSDK.INSTANCE.getConfig();
        Profile packet = new Profile();
        packet.id = nextId();
        packet.endTime = notice.getDate();
        packet.url = TextUtils.isEmpty(notice.getBusiness()) ? config.getBusiness() : notice.getBusiness();
        packet.startTime = ParseUtils.toLong(notice.getGroupId());
        packet.primary = toAddress(notice.getFrom(), false);
        packet.secondary = toAddress(notice.getTo(), notice.isFromGroup());
        // Path is set to the raw body here and replaced by the wrapped body only in the generic
        // branch below.
        packet.path = notice.getBody();
        packet.type = notice.getMessageId();
        packet.retryCount = notice.getCategory();
        // Typing and speaking notices map to priorities 4 and 5; online and offline notices cannot
        // be sent and throw, and every other notice is sent as priority 1 with its custom type.
        if (notice instanceof TypingNotice) {
            packet.priority = 4;
        } else if (notice instanceof SpeakingNotice) {
            packet.priority = 5;
        } else if (notice instanceof OfflineNotice) {
            throw new IllegalArgumentException("OfflineNotice can not convert to QNotice.");
        } else if (notice instanceof OnlineNotice) {
            throw new IllegalArgumentException("OnlineNotice can not convert to QNotice.");
        } else {
            packet.priority = 1;
            packet.host = notice.getCustomType();
            packet.path = wrapExtra(notice.getBody());
        }
        return packet;
    }

    /**
     * 新建一个 Link 包
     */
    protected static Link newStatusPacket(String node, long second) {
        // The label carries a fresh id and href the given node.
        Link stat = new Link();
        stat.label = nextId();
        stat.href = node;
        // The second argument is sent as the timestamp.
        stat.timestamp = second;
        return stat;
    }

    /**
     * Every outgoing builder depends on this check: it throws a NullPointerException with a
     * message when HCSDK has no config.
     */
    private static Address toAddress(String from, boolean muc) {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        if (config == null) {
            throw new NullPointerException("IM-SDK 未初始化");
        }
        // The street holds the user or group id, and the city holds the service name, prefixed for
        // groups, e.g. service "im.example" becomes "muc.im.example".
        Address address = new Address();
        address.street = from;
        address.city = config.getServiceName();
        if (muc) {
            address.city = "muc." + address.city;
        }
        return address;
    }

    /**
     * Returns the address that newSessionRequest stored in value.
     */
    protected static String getTarget(Tag2 packet) {
        return packet.value;
    }

}
