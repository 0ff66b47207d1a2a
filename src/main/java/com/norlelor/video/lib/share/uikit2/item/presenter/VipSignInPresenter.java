/*
 * Backs a VIP daily sign-in card. containsKey fires a sign-in info query and a benefit query, and
 * isSignedIn fires the sign-in itself and a benefit fetch. Each request callback posts a coded
 * message to a main-looper handler, which stores the outcome in paired loaded/success flags and
 * fields. Only when both requests of a pair have reported does the presenter build a
 * SignInViewData with the streak days within a 28-day cycle and a reward type, keep it as
 * currentState for getSignInData and tell the SignCallback view. isSignedIn needs a benefit code
 * from an earlier successful benefit query, so the query round has to come first.
 */
package com.norlelor.video.lib.share.uikit2.item.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.card.contract.SignCallback;
import com.norlelor.video.lib.share.card.contract.SignDataStore;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.uikit2.loader.data.VipSignInRequest.BenefitInfo;
import com.norlelor.video.lib.share.uikit2.loader.data.VipSignInRequest.BenefitRequest;
import com.norlelor.video.lib.share.uikit2.loader.data.VipSignInRequest.ErrorInfo;
import com.norlelor.video.lib.share.uikit2.loader.data.VipSignInRequest.RequestCallback;
import com.norlelor.video.lib.share.uikit2.loader.data.VipSignInRequest.SignInInfo;
import com.norlelor.video.lib.share.uikit2.loader.data.VipSignInRequest.SignInRequest;
import com.norlelor.video.lib.share.uikit2.loader.data.VipSignInRequest.SignInResultInfo;
import com.sccngitv.rzd.R;

public class VipSignInPresenter implements SignDataStore {
    private String logTag = LogRecordUtils.buildLogTag(this, "VipSignInDataLoaderPresenter");

    /**
     * View model handed to the SignCallback. fromSignInResult is only ever set by
     * buildSignInResultState, where it records whether the benefit fetch succeeded, so states
     * built from a query keep it false.
     */
    public static class SignInViewData {
        private String benefitName;
        private int signDays;
        private boolean fromSignInResult;
        private int rewardType;
        private boolean signed;

        public String getBenefitName() {
            return this.benefitName;
        }

        public int getSignDays() {
            return this.signDays;
        }

        public int getRewardType() {
            return this.rewardType;
        }

        public boolean isFromSignInResult() {
            return this.fromSignInResult;
        }

        public boolean isSigned() {
            return this.signed;
        }

        public void setRewardType(int rewardType) {
            this.rewardType = rewardType;
        }

        public void setBenefitName(String benefitName) {
            this.benefitName = benefitName;
        }

        public void setSignDays(int signDays) {
            this.signDays = signDays;
        }

        public void setFromSignInResult(boolean fromSignInResult) {
            this.fromSignInResult = fromSignInResult;
        }

        public void setSigned(boolean signed) {
            this.signed = signed;
        }
    }

    // Sign-in days run in 28-day cycles; a signed last day of a cycle counts as 28 instead of 0.
    private static int parseSignDays(String continueSignDays, boolean isSigned) {
        // Zero and negative values are returned unchanged. For example, "30" gives 30 % 28 = 2,
        // while "56" gives 0, which becomes 28 when signed and stays 0 when not.
        int raw = StringUtils.parseInt(continueSignDays);
        if (raw <= 0) {
            return raw;
        }
        int ret = raw % 28;
        return (ret != 0 || !isSigned) ? ret : 28;
    }

    private SignCallback view;
    private SignInViewData currentState;
    /**
     * Each request has a loaded flag, meaning it has reported at all, and a success flag. The
     * finish methods wait on the loaded flags, so the reset methods clear them before each new
     * round of requests.
     */
    private boolean signInInfoLoaded;
    private boolean benefitInfoLoaded;
    private boolean signInInfoSuccess;
    private boolean benefitInfoSuccess;
    private boolean signInResultLoaded;
    private boolean signInSuccess;
    private boolean fetchBenefitLoaded;
    private boolean fetchBenefitSuccess;
    /**
     * Set only by a failed sign-in whose payload is an ErrorInfo, and read by getFailureMessageRes
     * to pick the toast text.
     */
    private ErrorInfo errorInfo;
    private JSONObject benefitJson;
    private BenefitInfo benefitInfo;
    private SignInInfo signInInfo;
    private SignInResultInfo signInResult;

    // 101-104: results of the sign-in info and benefit queries; 105-108: results of signing in and fetching the benefit
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so every field write and view callback below happens on the
            // main thread, whichever thread the request callbacks arrive on.
            switch (msg.what) {
                case 101:
                    VipSignInPresenter.this.signInInfoLoaded = true;
                    VipSignInPresenter.this.signInInfoSuccess = true;
                    // A success that reports null data leaves signInInfo null, so buildSignInState
                    // returns null and the view is told of success with a null state.
                    VipSignInPresenter.this.signInInfo = (SignInInfo) msg.obj;
                    VipSignInPresenter.this.onQuerySignInFinished();
                    return;
                case 102:
                    VipSignInPresenter.this.signInInfoLoaded = true;
                    VipSignInPresenter.this.signInInfoSuccess = false;
                    VipSignInPresenter.this.onQuerySignInFinished();
                    return;
                case 103:
                    VipSignInPresenter.this.benefitInfoLoaded = true;
                    VipSignInPresenter.this.benefitInfoSuccess = true;
                    VipSignInPresenter.this.benefitInfo = (BenefitInfo) msg.obj;
                    VipSignInPresenter.this.onQuerySignInFinished();
                    return;
                case 104:
                    VipSignInPresenter.this.benefitInfoLoaded = true;
                    VipSignInPresenter.this.benefitInfoSuccess = false;
                    VipSignInPresenter.this.onQuerySignInFinished();
                    return;
                case 105:
                    VipSignInPresenter.this.signInResultLoaded = true;
                    VipSignInPresenter.this.signInSuccess = true;
                    VipSignInPresenter.this.signInResult = (SignInResultInfo) msg.obj;
                    VipSignInPresenter.this.onSignInFinished();
                    return;
                case 106:
                    VipSignInPresenter.this.signInResultLoaded = true;
                    VipSignInPresenter.this.signInSuccess = false;
                    Object obj = msg.obj;
                    // Any other payload leaves errorInfo null from resetSignInState, which selects
                    // the generic failure text.
                    if (obj != null && (obj instanceof ErrorInfo)) {
                        VipSignInPresenter.this.errorInfo = (ErrorInfo) obj;
                    }
                    VipSignInPresenter.this.onSignInFinished();
                    return;
                case 107:
                    VipSignInPresenter.this.fetchBenefitLoaded = true;
                    VipSignInPresenter.this.fetchBenefitSuccess = true;
                    VipSignInPresenter.this.benefitJson = (JSONObject) msg.obj;
                    VipSignInPresenter.this.onSignInFinished();
                    return;
                case 108:
                    VipSignInPresenter.this.fetchBenefitLoaded = true;
                    VipSignInPresenter.this.fetchBenefitSuccess = false;
                    VipSignInPresenter.this.onSignInFinished();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Drops only the cached view state. Fetched infos and flags stay, so isSignedIn can still use
     * a benefit code loaded earlier.
     */
    @Override
    public void clear() {
        this.currentState = null;
    }

    @Override
    public void setCallback(SignCallback callback) {
        this.view = callback;
    }

    /**
     * Clearing the loaded flags makes onQuerySignInFinished wait for both new responses rather
     * than fire on the previous round's flags.
     */
    private void resetQueryState() {
        this.signInInfoLoaded = false;
        this.benefitInfoLoaded = false;
        this.signInInfoSuccess = false;
        this.signInInfo = null;
        this.benefitInfo = null;
    }

    /**
     * Plays the same role for onSignInFinished, and errorInfo is cleared so a stale error code
     * cannot choose the failure message.
     */
    private void resetSignInState() {
        this.signInResultLoaded = false;
        this.fetchBenefitLoaded = false;
        this.signInSuccess = false;
        this.fetchBenefitSuccess = false;
        this.signInResult = null;
        this.errorInfo = null;
    }

    /**
     * Starts the sign-in and the benefit fetch in parallel. It returns false and issues nothing
     * when no benefit code is available: no benefit query yet, a failed one, or an empty code. A
     * true result only means both requests were sent; the outcome arrives later through
     * onSignInSuccess or onSignInFailure.
     */
    @Override
    public boolean isSignedIn() {
        String benefitCode;
        if (this.benefitInfo != null) {
            benefitCode = this.benefitInfo.getBenefitCode();
        } else {
            benefitCode = "";
        }
        if (TextUtils.isEmpty(benefitCode)) {
            LogUtils.w(this.logTag, new Object[]{"sign in warn: benefit info=", this.benefitInfo});
            return false;
        }
        resetSignInState();
        LogUtils.d(this.logTag, "sign in start");
        SignInRequest.signIn(new RequestCallback<SignInResultInfo>() {
            @Override
            public void onFailure(ErrorInfo error) {
                LogUtils.d(VipSignInPresenter.this.logTag, "sign in end: failure");
                Message msg = Message.obtain();
                msg.what = 106;
                msg.obj = error;
                VipSignInPresenter.this.handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(SignInResultInfo data) {
                LogUtils.d(VipSignInPresenter.this.logTag, "sign in end: success");
                Message msg = Message.obtain();
                msg.what = 105;
                msg.obj = data;
                VipSignInPresenter.this.handler.sendMessage(msg);
            }
        });
        LogUtils.d(this.logTag, "fetch benefit start");
        BenefitRequest.fetchBenefit(benefitCode, new RequestCallback<JSONObject>() {
            @Override
            public void onFailure(ErrorInfo error) {
                LogUtils.d(VipSignInPresenter.this.logTag, "fetch benefit end: failure");
                Message msg = Message.obtain();
                msg.what = 108;
                VipSignInPresenter.this.handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtils.d(VipSignInPresenter.this.logTag, "fetch benefit end: success");
                Message msg = Message.obtain();
                msg.what = 107;
                msg.obj = jsonObject;
                VipSignInPresenter.this.handler.sendMessage(msg);
            }
        });
        return true;
    }

    /**
     * Waits until both query responses are in, in either order. Only the sign-in info decides
     * success: a failed benefit query still yields a state, just with an empty benefit name
     * because benefitInfo stays null.
     */
    private void onQuerySignInFinished() {
        if (this.signInInfoLoaded && this.benefitInfoLoaded) {
            // With no view, the results stay in the fields, but currentState is left as it was and
            // nothing is replayed when a callback is set later.
            if (this.view == null) {
                LogUtils.d(this.logTag, "doOnQuerySignInFinished warn: mView is null");
                return;
            }
            if (this.signInInfoSuccess) {
                currentState = buildSignInState(this.signInInfo, this.benefitInfo);
                view.onQuerySignInSuccess(currentState);
            } else {
                currentState = null;
                view.onQuerySignFailure();
            }
        }
    }

    /**
     * Waits for both the sign-in and the benefit fetch. The state is built before success is
     * checked and is discarded on failure. A failed fetch does not fail the sign-in; it only
     * leaves fromSignInResult false.
     */
    private void onSignInFinished() {
        if (this.signInResultLoaded && this.fetchBenefitLoaded) {
            if (this.view == null) {
                LogUtils.d(this.logTag, "doOnSignInFinished warn: mView is null");
                return;
            }
            SignInViewData signInfo = buildSignInResultState(this.signInResult, this.fetchBenefitSuccess);
            if (this.signInSuccess) {
                this.currentState = signInfo;
                this.view.onSignInSuccess(this.currentState);
                return;
            }
            this.currentState = null;
            this.view.onSignInFailure();
            // Shows the failure toast for 2000 ms after the view has been told.
            IQToast.showText(getFailureMessageRes(), 2000);
        }
    }

    private int getFailureMessageRes() {
        // Only an error code equal to "FREE_VIP" selects the free-VIP text; a null errorInfo or
        // any other code gives the generic failure string.
        return (this.errorInfo == null || !"FREE_VIP".equals(this.errorInfo.getCode())) ? R.string.vip_sign_in_result_failure : R.string.vip_sign_in_result_failure_free_vip;
    }

    /**
     * Null sign-in info gives a null state. The signed flag comes straight from the server info,
     * and parseSignDays and getRewardTypeFor both key on it.
     */
    private SignInViewData buildSignInState(SignInInfo signInfo, BenefitInfo benefitInfo) {
        if (signInfo == null) {
            return null;
        }
        SignInViewData data = new SignInViewData();
        boolean signed = signInfo.isSigned();
        int signDays = parseSignDays(signInfo.getContinueSignDaysSum(), signed);
        data.setSigned(signed);
        data.setSignDays(signDays);
        data.setBenefitName(benefitInfo != null ? benefitInfo.getBenefitName() : "");
        data.setRewardType(getRewardTypeFor(signed, signDays));
        return data;
    }

    private SignInViewData buildSignInResultState(SignInResultInfo signInResultInfo, boolean useClaimBenefit) {
        if (signInResultInfo == null) {
            return null;
        }
        SignInViewData data = new SignInViewData();
        // A completed sign-in always counts as signed here, so a streak of 28 or 56 maps to 28
        // rather than 0. Signed is then derived from the day count, so "0" still yields an
        // unsigned state.
        int signDays = parseSignDays(signInResultInfo.getContinueSignDaysSum(), true);
        data.setSigned(signDays > 0);
        data.setSignDays(signDays);
        data.setFromSignInResult(useClaimBenefit);
        data.setBenefitName(this.benefitInfo != null ? this.benefitInfo.getBenefitName() : "");
        data.setRewardType(getRewardTypeFor(true, signDays));
        return data;
    }

    /**
     * Maps a streak to a reward type at the 7, 14 and 28 day marks, giving 1, 2 and 7. For an
     * unsigned user the marks are one day lower, so someone at 6 days who has not signed today
     * gets type 1, the same as a signed user at 7. Every other count gives 0. Example: a signed
     * streak of "35" parses to 35 % 28 = 7, so type 1.
     */
    private int getRewardTypeFor(boolean signed, int signDays) {
        if (signed) {
            if (signDays == 7) {
                return 1;
            }
            if (signDays == 14) {
                return 2;
            }
            if (signDays == 28) {
                return 7;
            }
            return 0;
        }
        if (signDays == 6) {
            return 1;
        }
        if (signDays == 13) {
            return 2;
        }
        if (signDays == 27) {
            return 7;
        }
        return 0;
    }

    /**
     * Starts the sign-in info query and the benefit query for the given resource id in parallel.
     * An empty id logs a warning and returns false with no request. Otherwise it returns true as
     * soon as both are sent, and the view later gets onQuerySignInSuccess or onQuerySignFailure.
     */
    @Override
    public boolean containsKey(String legoResourceId) {
        if (TextUtils.isEmpty(legoResourceId)) {
            LogUtils.w(this.logTag, new Object[]{"query sign in warn: legoResourceId=", legoResourceId});
            return false;
        }
        resetQueryState();
        LogUtils.d(this.logTag, "query sign in info start");
        SignInRequest.querySignInInfo(new RequestCallback<SignInInfo>() {
            @Override
            public void onFailure(ErrorInfo error) {
                LogUtils.d(VipSignInPresenter.this.logTag, "query sign in info end: failure");
                Message msg = Message.obtain();
                msg.what = 102;
                VipSignInPresenter.this.handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(SignInInfo data) {
                LogUtils.d(VipSignInPresenter.this.logTag, "query sign in info end: success");
                Message msg = Message.obtain();
                msg.what = 101;
                msg.obj = data;
                VipSignInPresenter.this.handler.sendMessage(msg);
            }
        });
        LogUtils.d(this.logTag, "query benefit start");
        BenefitRequest.queryBenefit(legoResourceId, new RequestCallback<BenefitInfo>() {
            @Override
            public void onFailure(ErrorInfo error) {
                LogUtils.d(VipSignInPresenter.this.logTag, "query benefit end: failure");
                Message msg = Message.obtain();
                msg.what = 104;
                VipSignInPresenter.this.handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(BenefitInfo data) {
                LogUtils.d(VipSignInPresenter.this.logTag, "query benefit end: success");
                Message msg = Message.obtain();
                msg.what = 103;
                msg.obj = data;
                VipSignInPresenter.this.handler.sendMessage(msg);
            }
        });
        return true;
    }

    /**
     * Null before any round has finished, after a failed query or sign-in, after clear, and when
     * the built state was null.
     */
    @Override
    public SignInViewData getSignInData() {
        return this.currentState;
    }
}
