/*
 * Records in the PingBack init parameters whether the logged-in user's account is bound to WeChat,
 * using two separate checks. The subscribe provider's status check writes sUidBound, and the async
 * checkBindWeChatApi call writes sUidBound1. Each callback reads the current PingBack init params,
 * changes only its own field to "1" or "0", and re-initializes PingBack with the application
 * context and those params. Nothing is requested when the user is not logged in or the build is an
 * operator version.
 */
package com.norlelor.video.app.epg.home.data.hdata;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.CheckBindWeChatIdResult;
import com.norlelor.tvapi.tv3.result.model.WeChatData;
import com.norlelor.video.app.epg.home.data.hdata.task.BaseTask;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.BindWechatStatusCallback;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.UserUtil;

public class WeChatBindTask extends BaseTask
{
    /**
     * Sent with the account manager's UID as the app id argument of checkBindWeChatApi.
     */
    private final static String APP_ID = "YOUR_WECHAT_ACCOUNT_ID";//appId 由EPG端传给服务端
    @Override
    public void doWork()
    {
        // For logged-out users this task leaves both bound flags unchanged.
        if(UserUtil.isLogin()){
            // Operator builds skip both checks, not just one.
            if(Project.getInstance().getBuild().isOperatorVersion())
            {
                return;
            }
            /*获取微信用户的绑定状态*/
            GetInterfaceTools.getISubscribeProvider().checkWeChatBindStatusbyUid(new BindWechatStatusCallback() {
                @Override
                public void onBind() {
                        //微信用户绑定
                    PingBack.PingBackInitParams mPingBackInitParams = PingBack.getInstance().getPingbackInitParams();
                    mPingBackInitParams.sUidBound = "1";//0表示未绑定,1表示绑定
                    PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(),mPingBackInitParams);
                }

                @Override
                public void onNotBind() {
                    //微信用户未绑定
                    PingBack.PingBackInitParams mPingBackInitParams = PingBack.getInstance().getPingbackInitParams();
                    mPingBackInitParams.sUidBound = "0";//0表示未绑定,1表示绑定
                    PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(),mPingBackInitParams);
                }

                // A failure of this check leaves sUidBound unchanged, unlike the second check,
                // which records "0" on failure.
                @Override
                public void onException(ApiException e) {

                }
            });
            ITVApi.checkBindWeChatApi().callAsync(new IApiCallback<CheckBindWeChatIdResult>() {
                @Override
                public void onSuccess(CheckBindWeChatIdResult apiResult) {

                    // A null result or null data sets nothing, so sUidBound1 keeps its previous
                    // value; only bind == 1 counts as bound, and any other value, such as 0 or 2,
                    // records "0".
                    if(apiResult!=null){
                        WeChatData data = apiResult.data;
                        if(data!=null){
                            if(data.bind==1){
                                //微信用户绑定
                                PingBack.PingBackInitParams mPingBackInitParams = PingBack.getInstance().getPingbackInitParams();
                                mPingBackInitParams.sUidBound1 = "1";//0表示未绑定,1表示绑定
                                PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(),mPingBackInitParams);
                            }else{
                                //微信用户未绑定
                                PingBack.PingBackInitParams mPingBackInitParams = PingBack.getInstance().getPingbackInitParams();
                                mPingBackInitParams.sUidBound1 = "0";//0表示未绑定,1表示绑定
                                PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(),mPingBackInitParams);
                            }
                        }
                    }
                }

                // An API failure is recorded the same way as not bound.
                @Override
                public void onException(ApiException e) {
                    PingBack.PingBackInitParams mPingBackInitParams = PingBack.getInstance().getPingbackInitParams();
                    mPingBackInitParams.sUidBound1 = "0";//0表示未绑定,1表示绑定
                    PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(),mPingBackInitParams);
                }
            },APP_ID, GetInterfaceTools.getIGalaAccountManager().getUID());
        }
    }
}
