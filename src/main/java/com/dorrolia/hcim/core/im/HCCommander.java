/*
 * Runs device and message-revoke operations off the caller's thread, through a single enum
 * instance. The constructor takes the SDK context and executor from HCSDK once, so HCSDK must be
 * set up before INSTANCE is first used. kickoff, onlineList and revokeMessage each submit a task
 * that gathers user and config values and calls DeviceApiImpl. Each task reports through
 * Callback2: onNext on success or onError on any exception, then onComplete from a finally block.
 * Revoking builds a JSON payload and retries the HTTP call up to three times.
 */
package com.dorrolia.hcim.core.im;

import android.content.Context;
import android.text.TextUtils;

import net.melsatia.Callback2;

import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.entity.HttpResult;
import com.dorrolia.hcim.entity.OnlineDevice;
import com.dorrolia.hcim.entity.RevokeCommand;
import com.dorrolia.hcim.http.DeviceApiImpl;
import com.dorrolia.hcim.utils.AppUtils;
import com.dorrolia.hcim.utils.CommonUtils;
import com.dorrolia.hcim.utils.ContextUtils;
import com.dorrolia.hcim.utils.Logger2;
import com.dorrolia.hcim.utils.ParseUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public enum HCCommander {

    INSTANCE;

    private Context context;
    private ExecutorService executor;

    /**
     * Runs once, on first access to INSTANCE. These fields are assigned only here, so later
     * changes to what HCSDK returns never reach them.
     */
    HCCommander() {
        context = HCSDK.INSTANCE.getSDKContext();
        executor = HCSDK.INSTANCE.getExecutor();
    }

    /**
     * Builds {"itype":"revoke","revoke":{...}} holding the privacy enum's ordinal, the message id,
     * the sender, and the endpoint converted to a long. The endpoint goes under groupId for group
     * chats and under userId otherwise. Returns null if building the JSON throws.
     */
    private String buildRevokeMessage(String revokeMessageId, String from, String endpoint,
                                                         boolean groupChat, BaseMessage.PrivacyType privacyType){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("itype", "revoke");

            JSONObject revoke = new JSONObject();
            revoke.put("privacy", privacyType != null ? privacyType.ordinal() : null);
            revoke.put("messageId", revokeMessageId);
            revoke.put("from", from);
            long ep = ParseUtils.toLong(endpoint);

            if(groupChat) revoke.put("groupId", ep);
            else revoke.put("userId", ep);

            jsonObject.put("revoke", revoke);

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Asks the server to drop the given device. The request carries the current user's name and
     * id, the platform code and config values, and the callback receives ret.isSuccess(). The
     * config's own deviceId goes in as category, while the argument names the target device.
     */
    public void kickoff(final String deviceId, final Callback2<Boolean> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HCConfig config = HCSDK.INSTANCE.getConfig();
                    String username = AppUtils.getUsername(context);
                    // The user id is what fills the accessToken slot of the API call.
                    String accessToken = AppUtils.getUserId(context);
                    int platform = CommonUtils.getPlatform();
                    String service = config.getClientVersion();
                    String business = config.getBusiness();
                    String category = config.getDeviceId();

                    HttpResult ret = DeviceApiImpl.getInstance().kickoffDevice(username, accessToken, platform, service, business, category, deviceId);

                    // If kickoffDevice returns null, the dereference throws, and the callback gets
                    // onError instead of onNext.
                    if (null != callback) callback.onNext(ret.isSuccess());
                } catch (Exception e) {
                    if (null != callback) callback.onError(e);
                } finally {
                    if (null != callback) callback.onComplete();
                }
            }
        });
    }

    public void onlineList(final Callback2<List<OnlineDevice>> requestCallback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HCConfig config = HCSDK.INSTANCE.getConfig();
                    String username = AppUtils.getUsername(context);
                    String accessToken = AppUtils.getUserId(context);
                    int platform = CommonUtils.getPlatform();
                    String service = config.getClientVersion();
                    String business = config.getBusiness();

                    HttpResult<List<OnlineDevice>> ret = DeviceApiImpl.getInstance().getOnlineDevices(username, accessToken, platform, service, business);

                    // The HTTP call runs even when no callback is given; only delivery of the
                    // result is skipped.
                    if(null != requestCallback) {
                        List<OnlineDevice> list = ret.getResult();

                        requestCallback.onNext(list);
                    }
                } catch (Exception e) {
                    if(null != requestCallback) {
                        requestCallback.onError(e);
                    }
                } finally {
                    if(null != requestCallback) {
                        requestCallback.onComplete();
                    }
                }
            }
        });
    }

    /***********************************************************************************************
     *
     * 【撤回消息】
     *
     **********************************************************************************************/
    /**
     * 执行撤回
     * @param revokeCommand revoke command
     * @param callback callback
     */
    public void revokeMessage(final RevokeCommand revokeCommand,
                              final Callback2<String> callback) {
        // 参数校验
        if (null == revokeCommand) throw new NullPointerException("消息不能为空");
        // Both checks run on the calling thread before anything is queued. A null command or a
        // blank message id therefore throws straight to the caller instead of reaching onError.
        if (TextUtils.isEmpty(revokeCommand.getRevokeMessageId())) throw new NullPointerException("");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception from the context check lands in onError, just like a failed
                    // request.
                    ContextUtils.checkContext(context);
                    // ret is the last code from the retry loop. It is null when the parameters
                    // failed validation or when the last attempt returned no result.
                    String ret = revokeMessage(context, revokeCommand);

                    if (null != callback) callback.onNext(ret);
                } catch (Exception e) {
                    if (null != callback) callback.onError(e);
                } finally {
                    if (null != callback) callback.onComplete();
                }
            }
        });
    }

    /**
     * http action: revoke message
     * @param context context
     * @param revokeCommand revoke command
     * @return error code
     */
    private String revokeMessage(Context context, RevokeCommand revokeCommand) {
        // Here service carries the config's business value, while ua below carries the client
        // version.
        Logger2.info("HCHttpActions revokeMessage, revoke messageId: " + revokeCommand.getRevokeMessageId());
        String username = AppUtils.getUsername(context);
        String service = HCSDK.INSTANCE.getConfig().getBusiness();
        String platform = String.valueOf(CommonUtils.getPlatform());

        String from = AppUtils.getUserId(context);
        String to = revokeCommand.getTo();
        String chatType = revokeCommand.isFromGroup() ? BaseMessage.SessionType.groupchat.name() : BaseMessage.SessionType.chat.name();
        String revokeMessageId = revokeCommand.getRevokeMessageId();
        String privacyType = (null != revokeCommand.getPrivacyType()) ? revokeCommand.getPrivacyType().name().toUpperCase() : "";
        String itype = buildRevokeMessage(
                revokeMessageId, from, to,
                revokeCommand.isFromGroup(), revokeCommand.getPrivacyType()
        );

        String ua = HCSDK.getInstance().getConfig().getClientVersion();
        String code = null;

        // From, to, message id, payload and client version must all be non-empty. Otherwise
        // nothing is sent, an error is logged and null is returned.
        if(!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)
                && !TextUtils.isEmpty(revokeMessageId) && !TextUtils.isEmpty(itype)
                && !TextUtils.isEmpty(ua)) {
            // 尝试3次
            for(int i = 0; !TextUtils.equals("0", code) && i < 3; i++) {
                // The loop stops once the code is "0" or after three tries. For example, a non-"0"
                // code followed by "0" ends the loop after two calls. Every attempt, including the
                // successful one, is followed by a 500 ms sleep.
                HttpResult<Long> httpResult = DeviceApiImpl.getInstance().revokeMessage(
                        from, to, chatType, revokeMessageId, itype,
                        username, platform, ua, privacyType, service);
                code = (null != httpResult) ? httpResult.getCode() : null;
                try {
                    TimeUnit.MILLISECONDS.sleep(500L);
                } catch (InterruptedException e) {
                    // An interrupt is only printed. sleep has cleared the thread's interrupt flag
                    // by the time it throws, and the loop carries on.
                    e.printStackTrace();
                }
            }
        } else Logger2.error("HCHttpActions revokeMessage, invalid params.");

        return code;
    }

}
