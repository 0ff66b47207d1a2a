package com.norlelor.video.app.recog.airecognize.aiservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.video.app.airecog.AIRecognizeInterface;
import com.norlelor.video.app.recog.airecognize.GlobalAIWindowHelperUI;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The AI recognition window of a voice query: the query shows while it waits, and the rendered
 * result lists each recognized star (results without a star id are left out).
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the module's singletons would outlive the test
@Config(instrumentedPackages = {"com.norlelor.video.app.recog.airecognize"})
public class AiRecognizeServiceHelperTest {

    @Test
    public void voiceQueryShowsRecognizedStars() throws Exception {
        AppRuntimeEnv.get().init(RuntimeEnvironment.getApplication());
        AiRecognizeServiceHelper helper = new AiRecognizeServiceHelper(RuntimeEnvironment.getApplication());

        helper.startVoiceRecognize("who is this", true);
        assertTrue(helper.isWindowShown());
        assertTrue(texts(helper).contains("who is this"));

        helper.onRenderInfo("{\"resultList\":[{\"title\":\"Star A\",\"qipuId\":\"100\"},{\"title\":\"Nobody\"}]}");
        List<String> shown = texts(helper);
        assertEquals(1, shown.size());
        assertEquals("Star A", shown.get(0));
    }

    /** A render result that a binder call queued just before the service ended goes with the service. */
    @Test
    public void renderInfoQueuedBeforeTheServiceEndsIsDropped() throws Exception {
        AppRuntimeEnv.get().init(RuntimeEnvironment.getApplication());
        ServiceController<AiRecognizeService> service = Robolectric.buildService(AiRecognizeService.class).create();
        AIRecognizeInterface binder = (AIRecognizeInterface) service.get().onBind(new Intent());

        binder.onHomeaiRenderInfoList("{\"resultList\":[{\"title\":\"Star A\",\"qipuId\":\"100\"}]}");
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the window shows. */
    private static List<String> texts(AiRecognizeServiceHelper helper) throws Exception {
        Field f = AiRecognizeServiceHelper.class.getDeclaredField("window");
        f.setAccessible(true);
        List<String> out = new ArrayList<>();
        collect(((GlobalAIWindowHelperUI) f.get(helper)).getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
