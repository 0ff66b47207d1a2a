/*
 * Picks heartbeat behaviour and interval as a small state machine. Each constant's pingImple sends
 * one ping through sendPingPacket and may switch state. getPeriodSeconds gives the interval: 180 s
 * by default, a growing probe value in EXPLORE, and a fixed stableHeart in STABLE. Login, network
 * loss, unlock, screen-off and message events are posted to the SDK executor and change state
 * under STATE_LOCK, which ping also takes. The counters are static and shared by all constants.
 * updateState resets them on every real change and notifies the listener. Ping results are
 * reported to ConnState, and a failure can trigger a socket reconnect or a login restart.
 */
package com.dorrolia.hcim.manager;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.core.im.HCLogin;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.service.conn.ConnState;
import com.dorrolia.hcim.utils.CommonUtils;
import com.dorrolia.hcim.utils.Logger2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Socket 状态
 */
public enum HeartbeatState {

    /**
     * 主动:屏幕解锁
     */
    ACTIVE {
        // The ping result does not change state here; only an external event leaves ACTIVE.
        public void pingImple() {
            sendPingPacket();
        }
    },
    /**
     * 次主动: 后台使用; 熄灭屏幕
     */
    SEC_ACTIVE {
        public void pingImple() {
            // Failures do not reset this count, so any three successes since entering SEC_ACTIVE
            // move it to EXPLORE.
            if (sendPingPacket()) {
                secActiveSuccessCount++;
            }

            if (secActiveSuccessCount >= 3) {
                updateState(EXPLORE);
            }
        }
    },

    /**
     * 防火墙查询
     */
    EXPLORE {

        public void pingImple() {

            // Each success lengthens the probe interval by 180 s, giving 180, 360, 540 and so on.
            // A failure leaves the interval unchanged and is counted instead.
            if (sendPingPacket()) {
                exploreCurrentHeart += HEART_STEP;
            } else {
                exploreFailureCount++;
            }

            // Failures are counted cumulatively rather than consecutively. The fifth one ends
            // probing at the current interval, for example 540 s gives stableHeart 530.
            boolean reach = exploreFailureCount >= 5;

            // Starting from 180 s, six successes reach 1260 s, which is over 1200 s. The interval
            // is clamped to 1140 s, so stableHeart becomes 1130 s.
            if (exploreCurrentHeart > TimeUnit.MINUTES.toSeconds(20)) {
                exploreCurrentHeart = TimeUnit.MINUTES.toSeconds(19);
                reach = true;
            }

            if (reach) {
                // stableHeart is computed before updateState, because clearRecord inside it resets
                // exploreCurrentHeart to 180 s.
                stableHeart = exploreCurrentHeart - 10;
                updateState(STABLE);
            }
        }

        public long getPeriodSeconds() {
            return exploreCurrentHeart;
        }
    },

    /**
     * 防火墙查询结束: 稳定
     */
    STABLE {
        public void pingImple() {
            // A success zeroes the failure count, so only five failures in a row send the state
            // back to EXPLORE, which restarts probing from 180 s.
            if (sendPingPacket()) {
                stableFailureCount = 0;
            } else {
                stableFailureCount++;
            }

            if (stableFailureCount >= 5) {
                updateState(EXPLORE);
            }
        }

        // STABLE is entered only from EXPLORE, which sets stableHeart just before switching.
        // clearRecord never resets it.
        public long getPeriodSeconds() {
            return stableHeart;
        }
    },

    /**
     * 网络断开状态
     */
    IDLE {
        public void pingImple() {
            sendPingPacket();
        }
    };

    /**
     * Both constants equal 180 s; converting SECONDS to seconds leaves the value unchanged.
     */
    private static final long MIN_HEART = TimeUnit.MINUTES.toSeconds(3);
    private static final long HEART_STEP = TimeUnit.SECONDS.toSeconds(180);
    private static long exploreCurrentHeart = MIN_HEART;
    private static int exploreFailureCount;

    private static long stableHeart;
    private static int stableFailureCount;

    private static int secActiveSuccessCount;
    /**
     * clearRecord does not reset this; it only numbers pings in the log and is returned by
     * getPingCount.
     */
    private static int pingCount;

    /**
     * Login changes the state only when it is IDLE: to SEC_ACTIVE if the screen is off, otherwise
     * to ACTIVE.
     */
    public static void onLoginSuccess() {
        getEventThread().execute(new Runnable() {
            public void run() {
                synchronized (STATE_LOCK) {
                    Logger2.debug("HeartbeatState onLoginSuccess.");
                    switch (state) {
                        case IDLE:
                            updateStateAfterLogin();
                            break;
                        default:
                            break;
                    }
                }
            }

            private void updateStateAfterLogin() {
                boolean screenOff = !CommonUtils.isScreenOn(HCSDK.INSTANCE.getSDKContext());
                if (screenOff) {
                    updateState(SEC_ACTIVE);
                } else {
                    updateState(ACTIVE);
                }
            }
        });
    }

    /**
     * Switches to IDLE from any state, which also clears all probe counters.
     */
    public static void onNetworkDisconnected() {
        getEventThread().execute(new Runnable() {
            public void run() {
                synchronized (STATE_LOCK) {
                    Logger2.debug("HeartbeatState onNetworkDisconnected.");
                    updateState(IDLE);
                }
            }
        });
    }

    /**
     * Any state other than ACTIVE moves to ACTIVE.
     */
    public static void onForegroundUnlock() {
        getEventThread().execute(new Runnable() {
            public void run() {
                synchronized (STATE_LOCK) {
                    Logger2.debug("HeartbeatState onForegroundUnlock.");
                    switch (state) {
                        case EXPLORE:
                        case STABLE:
                        case IDLE:
                        case SEC_ACTIVE:
                            updateState(ACTIVE);
                            break;
                        case ACTIVE:
                        default:
                            break;
                    }
                }
            }
        });
    }

    public static void onBackgroundUnlock() {
        getEventThread().execute(new Runnable() {
            public void run() {
                synchronized (STATE_LOCK) {
                    Logger2.debug("HeartbeatState onBackgroundUnlock.");
                    switch (state) {
                        case SEC_ACTIVE:
                            // The state is already SEC_ACTIVE, so updateState does nothing and its
                            // success count is kept.
                            updateState(SEC_ACTIVE);
                            break;
                        case EXPLORE:
                        case STABLE:
                        case IDLE:
                            updateState(SEC_ACTIVE);
                            break;
                        case ACTIVE:
                        default:
                            break;
                    }
                }
            }
        });
    }

    public static void onScreenOff() {
        getEventThread().execute(new Runnable() {
            public void run() {
                synchronized (STATE_LOCK) {
                    Logger2.debug("HeartbeatState onScreenOff.");
                    switch (state) {
                        case ACTIVE:
                            updateState(SEC_ACTIVE);
                            break;
                        case EXPLORE:
                        case STABLE:
                        case IDLE:
                        case SEC_ACTIVE:
                        default:
                            break;
                    }
                }
            }
        });
    }

    public static void onMessageReceived() {
        // This unlocked check only avoids posting a task. The switch below re-checks under the
        // lock, because the state may change before the task runs.
        if (!EXPLORE.equals(state) && !STABLE.equals(state)) {
            return;
        }
        getEventThread().execute(new Runnable() {
            public void run() {
                synchronized (STATE_LOCK) {
                    Logger2.debug("HeartbeatState onMessageReceived.");
                    switch (state) {
                        case EXPLORE:
                        case STABLE:
                            updateState(HeartbeatState.SEC_ACTIVE);
                            break;
                        case ACTIVE:
                        case IDLE:
                        case SEC_ACTIVE:
                        default:
                            break;
                    }
                }
            }
        });
    }

    private static void onPingSuccess() {
        ConnState.getInstance().onPingSuccess();
    }

    /**
     * ConnState is updated first and then queried. An init state reconnects the socket, and an
     * invalid state restarts login asynchronously.
     */
    private static void onPingFailure() {
        ConnState.getInstance().onPingFailure();

        if (ConnState.getInstance().isInitState()) {
            QuillHelper.info("HeartbeatState, onPingFailure, go connect socket.");
            com.dorrolia.hcim.connector.Connector.INSTANCE.connectSocket();
        }

        if (ConnState.getInstance().isInvalidState()) {
            QuillHelper.info("HeartbeatState, onPingFailure, go asyncRestart");
            HCLogin.getInstance().asyncRestart();
        }
    }

    /**
     * Resets every probe counter but not stableHeart or pingCount.
     */
    private static void clearRecord() {
        exploreCurrentHeart = MIN_HEART;
        secActiveSuccessCount = 0;
        exploreFailureCount = 0;
        stableFailureCount = 0;
    }

    public static int getPingCount() {
        return pingCount;
    }

    public static HeartbeatState getState() {
        return state;
    }

    public interface StateChangeListener {
        void onStateChanged(HeartbeatState pState);
    }

    private static StateChangeListener listener;
    private static final Object STATE_LOCK = new Object();
    private static HeartbeatState state = ACTIVE;
    private static ExecutorService eventThread;

    private static ExecutorService getEventThread() {
        if (eventThread == null) {
            eventThread = com.dorrolia.hcim.core.im.HCSDK.INSTANCE.getExecutor();
        }
        return eventThread;
    }

    public static void setOnStateChangedListener(StateChangeListener l) {
        listener = l;
    }

    /**
     * Calls with the current state are ignored: counters are kept and the listener is not called.
     * The listener runs while STATE_LOCK is held by the caller.
     */
    private static void updateState(HeartbeatState state2) {
        if (state != state2) {
            Logger2.debug("HeartbeatState updateState: " + state2);
            clearRecord();
            state = state2;
            if (listener != null) {
                listener.onStateChanged(state2);
            }
        }
    }

    /**
     * Holding STATE_LOCK keeps a ping and its state switch from interleaving with the event
     * handlers.
     */
    public void ping() {
        synchronized (STATE_LOCK) {
            pingImple();
        }
    }

    abstract void pingImple();

    /**
     * Takes no lock itself. The ping counts as a failure unless the ConnState code is 6000 or
     * 6001.
     */
    public static boolean sendPingPacket() {
        int connState = ConnState.getInstance().getState();
        boolean success = false;
        QuillHelper.info(String.format("Ping send, @%s, [%s][%s](%s)",
                Thread.currentThread().getName(),
                ConnState.getStateContent(connState),
                state,
                ++pingCount));
        if (connState == 6000) {
            // With always-keep-alive off, no ping is sent and the attempt is treated as a success;
            // otherwise the result of Connector.ping decides.
            if (!HCSDK.INSTANCE.getConfig().isAlwaysKeepAlive() || Connector.INSTANCE.ping()) {
                success = true;
            }
        } else if (connState == 6001) {
            int connStateCache = ConnState.getInstance().getConnStateCache();
            // When the cached code is also 6001, pingIm decides the result; otherwise the same
            // rule as for 6000 applies.
            if (connStateCache == 6001) {
                success = Connector.INSTANCE.pingIm();
            } else if (!HCSDK.INSTANCE.getConfig().isAlwaysKeepAlive() || com.dorrolia.hcim.connector.Connector.INSTANCE.ping()) {
                success = true;
            }
        }
        if (success) {
            onPingSuccess();
        } else {
            onPingFailure();
        }
        return success;
    }

    /**
     * The interval for ACTIVE, SEC_ACTIVE and IDLE; EXPLORE and STABLE override it.
     */
    public long getPeriodSeconds() {
        return MIN_HEART;
    }
}
