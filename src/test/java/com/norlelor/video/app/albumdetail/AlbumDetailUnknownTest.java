package com.norlelor.video.app.albumdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlelor.report.sdk.core.log.XLogCore;
import com.norlelor.report.server.ReportServer;
import com.norlelor.video.app.epg.feedback.GlobalQRFeedBackDialog;
import com.norlelor.video.app.epg.home.HomeServers;
import com.sccngitv.rzd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * OK on a home card whose album the server does not know: its page shows the error view, whose
 * focused Feedback button sends the page's feedback to the feedback server and shows its code.
 */
public class AlbumDetailUnknownTest extends AlbumDetailHome {
    @Test
    public void anUnknownAlbumShowsTheErrorViewAndItsFeedback() throws Exception {
        ReportServer report = new ReportServer();
        XLogCore.getInstance().setDomainProvider(url -> report.replace(url));
        try {
            AlbumDetailActivity page = openCard("Lost Reel", 4);
            HomeServers.until(() -> page.findViewById(R.id.player_stars_status_layout) != null
                    && page.findViewById(R.id.player_stars_status_layout).isShown());
            View error = page.findViewById(R.id.player_stars_status_layout);
            assertTrue(shown(page).toString(), error != null && error.isShown());
            View focused = page.getWindow().getDecorView().findFocus();
            assertEquals(page.getString(R.string.share_feedback_panel_button), ((Button) focused).getText().toString());

            press(page, KeyEvent.KEYCODE_DPAD_CENTER, () -> ShadowDialog.getLatestDialog() instanceof GlobalQRFeedBackDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            String id = report.forms.keySet().iterator().next();
            TextView message = dialog.findViewById(R.id.share_global_dialog_text);
            assertEquals(page.getString(R.string.epg_feedback_sent, "S" + id), message.getText().toString());
        } finally {
            report.stop();
        }
    }
}
