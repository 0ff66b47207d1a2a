package com.norlelor.imageprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.norlelor.imageprovider.base.IImageCallback;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.exception.ImageProviderException;
import com.norlelor.imageprovider.view.GalaImageView;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ImageServer server;

    /** Remembers the one outcome of a load. */
    static class Result extends IImageCallback {
        volatile Bitmap bitmap;
        volatile Exception error;

        @Override
        public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void onFailure(ImageRequest imageRequest, Exception e) {
            this.error = e;
        }

        @Override
        public void onError(ImageRequest imageRequest, ImageProviderException e) {
            this.error = e;
        }

        boolean done() {
            return bitmap != null || error != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new ImageServer();
        ImageProviderApi.getImageProvider().initialize(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Result load(ImageRequest request) {
        Result result = new Result();
        ImageProviderApi.getImageProvider().loadImage(request, result);
        ImageServer.await(result::done);
        // the callback comes before the load's task puts the image in the memory and disk caches: wait for its end
        ThreadPoolExecutor pool = ReflectionHelpers.getField(ImageProviderApi.get().getTaskLoader(), "mThreadPoolExecutor");
        ImageServer.await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        return result;
    }

    @Test
    public void loadsFromServerThenFromMemoryAndDiskWithoutAnotherRequest() throws Exception {
        String url = server.put("/a.png", "png", 40, 30);

        Result first = load(new ImageRequest(url));
        assertNull(first.error);
        assertEquals(40, first.bitmap.getWidth());
        assertEquals(30, first.bitmap.getHeight());

        Result fromMemory = load(new ImageRequest(url));
        assertEquals(40, fromMemory.bitmap.getWidth());

        ImageProviderApi.getImageProvider().clearMemoryCache();
        Result fromDisk = load(new ImageRequest(url));
        assertEquals(30, fromDisk.bitmap.getHeight());
        assertEquals(1, server.hits("/a.png"));
    }

    @Test
    public void diskCacheKeepsOnlyTheNewestImagesOfItsCount() throws Exception {
        ImageProviderApi.getImageProvider().setDiskCacheCount(1);
        try {
            String old = server.put("/old.png", "png", 6, 6);
            load(new ImageRequest(old));
            Thread.sleep(1100); // file times may count whole seconds
            load(new ImageRequest(server.put("/new.png", "png", 6, 6)));
            ImageProviderApi.getImageProvider().clearMemoryCache();

            load(new ImageRequest(old));
            assertEquals(2, server.hits("/old.png"));
        } finally {
            ImageProviderApi.getImageProvider().setDiskCacheCount(300);
        }
    }

    @Test
    public void missingImageAndEmptyUrlFail() {
        Result missing = load(new ImageRequest(server.url("/missing.png")));
        assertNull(missing.bitmap);
        assertNotNull(missing.error);
        assertEquals(1, server.hits("/missing.png"));

        Result noUrl = load(new ImageRequest(""));
        assertEquals(ImageProviderException.CODE_PARAM_INVALID, ((ImageProviderException) noUrl.error).getCode());
    }

    @Test
    public void targetSizeSamplesAndCropsToExactSize() throws Exception {
        ImageProviderApi.getImageProvider().setEnableScale(true);
        ImageRequest request = new ImageRequest(server.put("/big.png", "png", 200, 100));
        request.setTargetWidth(50);
        request.setTargetHeight(50);
        Result result = load(request);
        assertEquals(50, result.bitmap.getWidth());
        assertEquals(50, result.bitmap.getHeight());
        assertEquals(ImageRequest.ScaleType.CENTER_CROP, request.getScaleType());
    }

    @Test
    public void disabledProviderFailsWithNoOp() throws Exception {
        ImageProviderApi.getImageProvider().enable(false);
        try {
            Result result = load(new ImageRequest(server.put("/off.png", "png", 4, 4)));
            assertEquals(ImageProviderException.CODE_NO_OP, ((ImageProviderException) result.error).getCode());
            assertEquals(0, server.hits("/off.png"));
        } finally {
            ImageProviderApi.getImageProvider().enable(true);
        }
    }

    @Test
    public void intoImageViewShowsTheImageAndRecycleDetachesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        ImageRequest request = new ImageRequest(server.put("/v.png", "png", 20, 10));

        ImageProviderApi.get().load(request).into(view);
        ImageServer.await(() -> view.getDrawable() != null);

        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        assertEquals(20, drawable.getBitmap().getWidth());
        assertTrue(request.isComplete());
        ImageProviderApi.getImageProvider().recycleResource(view);
        assertNull(com.norlelor.imageprovider.target.ViewTarget.getRequest(view));
    }

    @Test
    public void galaImageViewLoadsItsRequestWhileAttached() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalaImageView view = new GalaImageView(activity);
        activity.setContentView(view);

        view.setImageRequest(new ImageRequest(server.put("/g.png", "png", 16, 8)));
        ImageServer.await(() -> view.getDrawable() != null);

        assertEquals(16, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void galaImageViewLetsGoOfItsRequest() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalaImageView view = new GalaImageView(activity);
        activity.setContentView(view);
        view.setImageRequest(new ImageRequest(server.put("/r.png", "png", 12, 6)));
        ImageServer.await(() -> view.getDrawable() != null);

        view.setImageRequest(null);
        assertNull(view.getDrawable());
    }

    /** Serves the images a test puts on it from 127.0.0.1, counting the requests per path; 404 for others. */
    public static class ImageServer {
        private final HttpServer server;
        private final Map<String, byte[]> files = new ConcurrentHashMap<>();
        private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
        /** How long each answer waits. */
        volatile long delayMs;

        public ImageServer() throws IOException {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
                byte[] body = files.get(path);
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            });
            server.start();
        }

        /** Puts an image of random pixels, of that format ("png", "gif") and size, at path; returns its url. */
        public String put(String path, String format, int width, int height) throws IOException {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Random random = new Random(width * 31 + height);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    image.setRGB(x, y, random.nextInt(0x1000000));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format, out);
            files.put(path, out.toByteArray());
            return url(path);
        }

        public byte[] bytes(String path) {
            return files.get(path);
        }

        public String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        public int hits(String path) {
            AtomicInteger count = hits.get(path);
            return count == null ? 0 : count.get();
        }

        /** Runs the main looper until the condition holds; fails after a minute. */
        public static void await(BooleanSupplier condition) {
            long end = System.currentTimeMillis() + 60_000;
            while (!condition.getAsBoolean()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }

        public void stop() {
            server.stop(0);
        }
    }
}
