/*
 * Builds a hidden container view once per process and asks it to fill a shared static list with
 * its accessibility children, then empties that list. The container is kept in a static field and
 * reused, so later calls skip construction.
 */
package com.norlelor.video.lib.share.helper;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class AccessibilityHelper {

    @SuppressLint("StaticFieldLeak")
    private static ViewGroup accessibilityContainer;

    private static ArrayList<View> accessibilityChildren = new ArrayList<>();

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void populateAccessibilityContainer(Application application) {
        try {
            // Read into a local so that construction and use work on one reference; the field is
            // set only after all hidden children are added.
            ViewGroup container = accessibilityContainer;

            if (container == null) {
                container = new FrameLayout(application);
                for (int i = 0; i < 32; i++) {
                    View v = new View(application);
                    v.setVisibility(View.GONE);
                    container.addView(v);
                }
                accessibilityContainer = container;
            }

            container.addChildrenForAccessibility(accessibilityChildren);
            // Emptied after each completed pass so the static list holds no views between calls;
            // any exception is printed and swallowed.
            accessibilityChildren.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
