package com.norlelor.video.lib.share.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.sccngitv.rzd.R;

/**
 * The network check in front of the online pages: checkStateIllegal answers true when the network
 * is up, and otherwise tells the user (on the context last set) and answers false. Screens with a
 * network icon start and stop it with their own lifecycle.
 */
public class NetworkStatePresenter implements INetWorkManager.OnNetStateChangedListener {
    private static final NetworkStatePresenter INSTANCE = new NetworkStatePresenter();
    private Context mContext;
    private View mStateIcon;

    public static NetworkStatePresenter getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    private Context context() {
        return mContext != null ? mContext : AppRuntimeEnv.get().getApplicationContext();
    }

    /** True when the network is up; otherwise the user is told and false comes back. */
    public boolean checkStateIllegal() {
        if (NetworkUtils.isNetworkAvaliable()) {
            return true;
        }
        Toast.makeText(context(), R.string.share_network_unavailable, Toast.LENGTH_LONG).show();
        return false;
    }

    /** The intranet check's error page (OprNetworkCheckTask's call): it closes itself when the network is back. */
    public void showNetworkErrorActivity() {
        Context app = AppRuntimeEnv.get().getApplicationContext();
        app.startActivity(new Intent().setClassName(app, "com.norlelor.video.app.epg.opr.intranet.IntranetNetworkActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** An error event of a page load: the user is told when it came from a network that is down. */
    public void dealCode(Object errorEvent, Activity activity) {
        setContext(activity);
        checkStateIllegal();
    }

    /** Shows the network state in the icon (may be null) while started. */
    public void init(Context context, View stateIcon, View container) {
        setContext(context);
        mStateIcon = stateIcon;
        NetWorkManager.getInstance().initNetWorkManager(context, null);
    }

    public void onStart() {
        NetWorkManager.getInstance().registerStateChangedListener(this);
        onStateChanged(-1, NetWorkManager.getInstance().getNetState());
    }

    public void onStop() {
        NetWorkManager.getInstance().unRegisterStateChangedListener(this);
    }

    public void onDestroy() {
        onStop();
        mStateIcon = null;
        mContext = null;
    }

    /** Shows the current state again, as after a phone connected or left (multi-screen). */
    public void updatePhoneState() {
        onStateChanged(-1, NetWorkManager.getInstance().getNetState());
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
        View icon = mStateIcon;
        if (icon != null) {
            icon.setSelected(NetworkPrompt.isOnline(newState));
        }
    }
}
