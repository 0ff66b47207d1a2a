/*
 * Keeps the voice bar's hint in step with the search page. While the right-hand area has focus it
 * shows a "play" hint, and while the left-hand area has focus it shows a "search" hint. Events on
 * the extended data bus, including the ones this class posts on registration and scrolling, reach
 * the inner observer. The observer remembers the latest left and right suggestion and sends
 * formatted hint text to the voice API. The lifecycle hooks work in pairs: start registers the
 * observer and destroy removes it, while resume registers the voice page and screen-saver listener
 * and pause undoes that.
 */
package com.norlelor.video.app.epg.ui.search;

import com.norlelor.video.app.epg.ui.search.dvbvoice.VoiceBarData;
import com.norlelor.video.app.epg.ui.search.dvbvoice.VoiceBarDataType;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchOprController extends SearchActivityLifeCycle {

    private static final String TAG = "EPG/OprSearchController";
    /**
     * Hint sent on a scroll when nothing has been remembered yet for the side scrolled to.
     */
    private static final String DEFAULT_SUGGEST = "电影";

    /**
     * Latest content of a RESULT event, used for the right-side play hint.
     */
    private String lastRightSuggest = "";
    /**
     * Latest content of a HOT or SUGGEST event, used for the left-side search hint.
     */
    private String lastLeftSuggest = "";

    /**
     * Side this class last scrolled to. It only gates the scroll posts; the hint's side is chosen
     * by focusChecker.
     */
    private boolean leftSideFocused = true;
    /**
     * Consulted on every observer update to pick which side's hint to show.
     */
    private FocusChecker focusChecker;

    public SearchOprController(FocusChecker focusChecker) {
        this.focusChecker = focusChecker;
    }

    /**
     * 注册语音
     */
    private void registerVoice() {
        LogUtils.d(TAG, "registerVoice> VoiceTransClient.instance().registerPage(" + "keyboardSearchPage" + "," + "\"\"" + ")");
        // Registers the page with the voice API, then posts an empty REGISTER_PAGE event so the
        // observer re-sends the remembered hint for the focused side. The empty content is not
        // filtered out, because the alphanumeric pattern needs at least one character.
        ModuleApiProvider.getVoiceExtendApi().sendVoiceInfo("registerPage", "keyboardSearchPage","");
        ExtendDataBus.getInstance().postValue(new VoiceBarData(VoiceBarDataType.REGISTER_PAGE, ""));
    }

    /**
     * 取消注册语音
     */
    private void unregisterVoice() {
        LogUtils.d(TAG, "unRegisterVoice> VoiceTransClient.instance().unRegisterPage(" + "keyboardSearchPage" + "," + "\"\"" + ")");
        // Unregisters only with the voice API. No bus event is posted and the remembered
        // suggestion fields are left as they are.
        ModuleApiProvider.getVoiceExtendApi().sendVoiceInfo("unRegisterPage", "keyboardSearchPage", "");
    }

    public void onScrollToLeft() {
        // Posts only on an actual switch, so repeated left scrolls send a single event. For
        // example, starting on the right with lastLeftSuggest empty, the event carries the default
        // suggestion.
        if (!leftSideFocused) {
            leftSideFocused = true;
            String content = lastLeftSuggest.isEmpty() ? DEFAULT_SUGGEST : lastLeftSuggest;
            ExtendDataBus.getInstance().postValue(new VoiceBarData(VoiceBarDataType.SCROLL_TO_LEFT, content));
        }
    }

    public void onScrollToRight() {
        // Mirror of onScrollToLeft: the first right scroll posts lastRightSuggest, or the default
        // if no result has been remembered yet.
        if (leftSideFocused) {
            leftSideFocused = false;
            String content = lastRightSuggest.isEmpty() ? DEFAULT_SUGGEST : lastRightSuggest;
            ExtendDataBus.getInstance().postValue(new VoiceBarData(VoiceBarDataType.SCROLL_TO_RIGHT, content));
        }
    }

    /**
     * Same instance is registered in onActivityStart and unregistered in onActivityDestroy, so the
     * two must stay paired.
     */
    private VoiceBarDataObserver observer = new VoiceBarDataObserver();

    /**
     * Annotated so bus events are delivered to the observer on the main thread.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class VoiceBarDataObserver implements IDataBus.Observer<VoiceBarData> {

        private void dispatchCustomUpdate(String voicebarSuggest) {
            LogUtils.d(TAG, "dispatchCustomUpdateVoiceEvent>voicebarSuggest = ", voicebarSuggest);
            ModuleApiProvider.getVoiceExtendApi().sendVoiceInfo("custom_update", voicebarSuggest, "");
        }

        private void updateLastSuggest(VoiceBarData voiceBarDataEvent) {
            // Only RESULT, HOT and SUGGEST change the remembered values. REGISTER_PAGE and scroll
            // events only read them.
            switch (voiceBarDataEvent.getDataType()) {
                case RESULT:
                    lastRightSuggest = voiceBarDataEvent.getDataContent();
                    break;
                case HOT:
                case SUGGEST:
                    lastLeftSuggest = voiceBarDataEvent.getDataContent();
                    break;
            }
        }

        private void updateVoiceBarSuggest(VoiceBarData voiceBarDataEvent) {
            // Focus is checked when the event is delivered, not when it was posted. Event types
            // not listed for the focused side are dropped; for example, a HOT event while the
            // right side is focused is remembered but not shown.
            if (focusChecker.isRightSideFocused()) {
                LogUtils.d(TAG, "VoiceBarDataObserver.右侧区域获焦. ");
                switch (voiceBarDataEvent.getDataType()) {
                    case REGISTER_PAGE:
                        // If nothing has been remembered yet at registration, nothing is
                        // dispatched and only a warning is logged.
                        if (!lastRightSuggest.isEmpty()) {
                            dispatchCustomUpdate("<html><head></head>" + "<body>" + "<font color=\"#98FFFFFF\">" + "按住语音键，试试说：播放" + "</font>" + "<font color=\"#E0B31F\">" + lastRightSuggest + "</font>" + "</body></html>");
                        } else {
                            LogUtils.w(TAG, "updateVoiceBarSuggest>REGISTER_PAGE mLastRightVoiceBarSuggest.isEmpty().");
                        }
                        break;
                    case RESULT:
                    case SCROLL_TO_RIGHT:
                        dispatchCustomUpdate("<html><head></head>" + "<body>" + "<font color=\"#98FFFFFF\">" + "按住语音键，试试说：播放" + "</font>" + "<font color=\"#E0B31F\">" + voiceBarDataEvent.getDataContent() + "</font>" + "</body></html>");
                        break;
                }
            } else {
                LogUtils.d(TAG, "VoiceBarDataObserver.左侧区域获焦.");
                switch (voiceBarDataEvent.getDataType()) {
                    case REGISTER_PAGE:
                        if (!lastLeftSuggest.isEmpty()) {
                            dispatchCustomUpdate("<html><head></head>" + "<body>" +
                                    "<font color=\"#98FFFFFF\">" + "用语音搜更方便，试试说：搜索" + "</font>" +
                                    "<font color=\"#E0B31F\">" + lastLeftSuggest +
                                    "</font>" + "</body></html>");
                        } else {
                            LogUtils.w(TAG, "updateVoiceBarSuggest>REGISTER_PAGE mLastLeftVoiceBarSuggest.isEmpty().");
                        }
                        break;
                    case HOT:
                    case SUGGEST:
                    case SCROLL_TO_LEFT:
                        dispatchCustomUpdate("<html><head></head>" + "<body>" +
                                "<font color=\"#98FFFFFF\">" + "用语音搜更方便，试试说：搜索" + "</font>" +
                                "<font color=\"#E0B31F\">" + voiceBarDataEvent.getDataContent() +
                                "</font>" + "</body></html>");
                        break;
                }
            }
        }

        public boolean isAlphanumeric(String str) {
            // Removes ASCII and full-width punctuation plus spaces, then requires one or more
            // ASCII letters or digits. So "ab c!" becomes "abc" and returns true, "电影" returns
            // false, and "" returns false because of the + quantifier.
            String expr = "[`~!@#$%^&*()\\-\\ +=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            Pattern p = Pattern.compile(expr);
            Matcher m = p.matcher(str);
            String tmp = m.replaceAll("");
            String regex = "^[a-z0-9A-Z]+$";
            return tmp.matches(regex);
        }

        @Override
        public void update(VoiceBarData voiceBarDataEvent) {
            if (voiceBarDataEvent == null) {
                return;
            }
            LogUtils.d(TAG, "VoiceBarDataObserver. voiceBarDataEvent is ", voiceBarDataEvent.toString());

            // Content made only of letters and digits once punctuation is removed is ignored
            // entirely. It changes neither the remembered suggestions nor the bar.
            if (isAlphanumeric(voiceBarDataEvent.getDataContent())) {
                LogUtils.d(TAG, "VoiceBarDataObserver. isLetterDigit is true. do nothing . return. ");
                return;
            }

            // Remembers first, then dispatches. Each dispatch uses the event's own content
            // directly, so the remembered values only matter for later registrations and scrolls.
            updateLastSuggest(voiceBarDataEvent);
            updateVoiceBarSuggest(voiceBarDataEvent);
        }
    }

    public void onActivityDestroy() {
        ExtendDataBus.getInstance().unRegister(observer);
    }

    public void onActivityPause() {
        // Voice page and screen-saver listener are paired with onActivityResume. The bus observer
        // stays registered until onActivityDestroy.
        unregisterVoice();
        ScreenSaverCreator.getIScreenSaver().unregisterStatusListener(screenSaverListener);
    }

    public void onActivityResume() {
        registerVoice();
        ScreenSaverCreator.getIScreenSaver().registerStatusListener(screenSaverListener);
    }

    public void onActivityStart() {
        ExtendDataBus.getInstance().register(observer);
    }

    public void onActivityStop() {
        super.onActivityStop();
    }

    private IScreenSaverStatusDispatcher.IStatusListener screenSaverListener = new IScreenSaverStatusDispatcher.IStatusListener() {

        @Override
        public void onStart() {
            LogUtils.d(TAG, "ScreenSaver> onStart> VoiceTransClient.instance().unregisterWithForceHide(" + "keyboardSearchPage" + ")");
            // While the screen saver runs, the voice page is unregistered through a force-hide
            // call.
            ModuleApiProvider.getVoiceExtendApi().unregisterWithForceHide("keyboardSearchPage", false);
        }

        @Override
        public void onStop() {
            LogUtils.d(TAG, "ScreenSaver> onStop>");
            // Re-registering also posts REGISTER_PAGE, which restores the remembered hint for the
            // focused side.
            registerVoice();
        }
    };
}
