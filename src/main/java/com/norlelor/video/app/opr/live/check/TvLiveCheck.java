/*
 * Checks live authorization by sending the account's auth cookie and open token to the auth
 * requester. It maps the returned JSON status code to a LiveCheckModel. Its isEnabled returns
 * true, making it the only checker LiveCheckRouter can pick for which
 * LiveCheckManager.registerCallback actually runs a check.
 */
package com.norlelor.video.app.opr.live.check;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.app.opr.live.check.request.AuthRequestManager;
import com.norlelor.video.app.opr.live.check.request.AuthRequester;
import com.norlelor.video.lib.share.data.EmptyObserver;
import com.norlelor.video.lib.share.ifimpl.errorcode.ErrorCodeMessages;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import org.json.JSONObject;

class TvLiveCheck implements LiveCheckSource {
    private final AuthRequester api = new AuthRequestManager();

    @Override
    public void check(CheckCallback callback) {
        String auth = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        String token = GetInterfaceTools.getIGalaAccountManager().getOpenToken();
        // Both credentials are read fresh on every check, and the first requestAuth argument is
        // passed as null.
        api.requestAuth(null, token, auth, new EmptyObserver<JSONObject, ApiException>() {
            @Override
            public void onComplete(JSONObject result) {
                LiveCheckModel model = new LiveCheckModel();

                String status = null;
                if (result != null) {
                    JSONObject statusObj = result.optJSONObject("status");
                    if (statusObj != null) {
                        status = statusObj.optString("code");
                        // A success code passes. B00009 flags the cookie as invalid, which makes
                        // LiveCheckManager log the user out.
                        if (ErrorCodeMessages.isSuccessCode(status)) {
                            model.setCheck(true);
                            model.setCookieInvalid(false);
                            callback.onSuccess(model);
                            return;
                        } else if ("B00009".equals(status)) {
                            model.setCheck(false);
                            model.setCookieInvalid(true);
                            callback.onFailure(model);
                            return;
                        }
                    }
                }

                // A null result, a missing status object or any other code ends as a plain failure
                // without an error code.
                model.setCheck(false);
                model.setCookieInvalid(false);
                callback.onFailure(model);
            }

            @Override
            public void onError(ApiException error) {
                LiveCheckModel model = new LiveCheckModel();
                model.setCheck(false);
                // Request errors carry the fixed code D00001 for the caller's onResult.
                model.setErrorCode("D00001");
                callback.onFailure(model);
            }
        });
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
