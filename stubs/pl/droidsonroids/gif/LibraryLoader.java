/*
 * Stand-in for pl.droidsonroids.gif.LibraryLoader of android-gif-drawable, which is served only as
 * an aar with a native decoder that cannot load here. It only keeps the context it is given; the
 * GIF stand-ins beside it need no native library.
 */
package pl.droidsonroids.gif;

import android.content.Context;

public class LibraryLoader {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext == null ? null : appContext.getApplicationContext();
    }

}
