/*
 * Stand-in for pl.droidsonroids.gif.GifDrawable of android-gif-drawable, whose decoder is native
 * and cannot load here. It checks the GIF signature, shows the first frame (decoded by
 * BitmapFactory) with optional rounded corners, and keeps the animation state: start() runs for
 * the total of the frame delays written in the file times the loop count, then tells the
 * animation listener that it ended. Frames after the first are not rendered.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GifDrawable extends Drawable implements Animatable {
    /** Told when the animation has played its loops. */
    public interface AnimationListener {
        void onAnimationEnd();
    }

    private static final int DEFAULT_FRAME_DELAY_MS = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();
    private Bitmap frame;
    private final int duration;
    private float cornerRadius;
    private int loopCount;
    private boolean running;
    private AnimationListener listener;
    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            running = false;
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }
    };

    public GifDrawable(String filePath) throws IOException {
        this(new File(filePath));
    }

    public GifDrawable(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int count = in.read(data, read, data.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
        }
        if (data.length < 6 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IOException("not a GIF: " + file);
        }
        frame = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (frame == null) {
            throw new IOException("GIF could not be decoded: " + file);
        }
        duration = totalDelay(data);
        paint.setShader(new BitmapShader(frame, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    /** Sums the delays of the Graphic Control Extensions (21 F9 04), in hundredths of a second. */
    private static int totalDelay(byte[] data) {
        int total = 0;
        int frames = 0;
        for (int i = 6; i + 5 < data.length; i++) {
            if ((data[i] & 0xff) == 0x21 && (data[i + 1] & 0xff) == 0xF9 && data[i + 2] == 4) {
                int delay = ((data[i + 4] & 0xff) | ((data[i + 5] & 0xff) << 8)) * 10;
                total += delay > 0 ? delay : DEFAULT_FRAME_DELAY_MS;
                frames++;
                i += 5;
            }
        }
        return frames == 0 ? DEFAULT_FRAME_DELAY_MS : total;
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidateSelf();
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        running = true;
        handler.removeCallbacks(endTask);
        if (loopCount > 0) {
            handler.postDelayed(endTask, (long) duration * loopCount);
        }
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(endTask);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void recycle() {
        stop();
        if (frame != null) {
            frame.recycle();
            frame = null;
        }
    }

    public boolean isRecycled() {
        return frame == null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame == null) {
            return;
        }
        rect.set(getBounds());
        Matrix matrix = new Matrix();
        matrix.setScale(rect.width() / frame.getWidth(), rect.height() / frame.getHeight());
        matrix.postTranslate(rect.left, rect.top);
        paint.getShader().setLocalMatrix(matrix);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame == null ? -1 : frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame == null ? -1 : frame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
