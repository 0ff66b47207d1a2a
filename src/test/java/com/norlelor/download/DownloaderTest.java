package com.norlelor.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.norlelor.download.base.FileRequest;
import com.norlelor.download.base.IDownloader;
import com.norlelor.download.base.IFileCallback;
import com.norlelor.download.base.IGifCallback;
import com.norlelor.download.model.DownloadException;
import com.norlelor.imageprovider.ImageProviderTest.ImageServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final IDownloader downloader = DownloaderAPI.getDownloader();
    private ImageServer server;

    /** Remembers the one outcome of a file download. */
    static class FileResult implements IFileCallback {
        volatile String path;
        volatile Exception error;

        @Override
        public void onFailure(FileRequest request, Exception exception) {
            error = exception;
        }

        @Override
        public void onSuccess(FileRequest request, String path) {
            this.path = path;
        }

        boolean done() {
            return path != null || error != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        // the file cache goes to external storage, which Robolectric keeps in a temporary folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        downloader.initialize(context);
        server = new ImageServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsAFileOnceForTwoRequestsAndThenFindsItLocally() throws Exception {
        String url = server.put("/f.png", "png", 8, 8);
        FileResult first = new FileResult();
        FileResult second = new FileResult();
        FileRequest request = new FileRequest(url);
        downloader.loadFiles(Arrays.asList(request, new FileRequest(url)), first);
        downloader.loadFile(new FileRequest(url), second);
        ImageServer.await(() -> first.done() && second.done());

        assertNull(first.error);
        assertEquals(first.path, second.path);
        assertArrayEquals(server.bytes("/f.png"), Files.readAllBytes(new File(first.path).toPath()));
        assertEquals(first.path, downloader.getLocalPath(request));
        assertEquals(first.path, downloader.getFilePathFromUrl(url, null));

        FileResult again = new FileResult();
        downloader.loadFile(new FileRequest(url), again);
        ImageServer.await(again::done);
        assertEquals(first.path, again.path);
        assertEquals(1, server.hits("/f.png"));
    }

    @Test
    public void downloadsIntoANamedFolderAndRemovesIt() throws Exception {
        String url = server.put("/g.png", "png", 4, 4);
        FileRequest request = new FileRequest(url);
        request.setSaveFolderName("guide");
        FileResult result = new FileResult();
        downloader.loadFile(request, result);
        ImageServer.await(result::done);

        assertEquals(downloader.getFilePathFromUrl(url, "guide"), result.path);
        downloader.removeFilesInFolder("guide");
        ImageServer.await(() -> !new File(result.path).exists());
        assertNull(downloader.getFolderPathByFolderName("../guide"));
    }

    @Test
    public void loadsAGifAsADrawable() throws Exception {
        String url = server.put("/a.gif", "gif", 12, 6);
        final GifDrawable[] drawable = new GifDrawable[1];
        final Exception[] error = new Exception[1];
        downloader.loadGif(new FileRequest(url), new IGifCallback() {
            @Override
            public void onFailure(FileRequest request, Exception exception) {
                error[0] = exception;
            }

            @Override
            public void onSuccess(FileRequest request, GifDrawable gif) {
                drawable[0] = gif;
            }
        });
        ImageServer.await(() -> drawable[0] != null || error[0] != null);
        assertNull(error[0]);
        assertEquals(12, drawable[0].getIntrinsicWidth());
        assertEquals(6, drawable[0].getIntrinsicHeight());
    }

    @Test
    public void missingFileOversizeFileAndBadParamsFail() throws Exception {
        FileResult missing = new FileResult();
        downloader.loadFile(new FileRequest(server.url("/none.png")), missing);
        ImageServer.await(missing::done);
        assertNotNull(missing.error);
        assertEquals(1, server.hits("/none.png"));

        FileRequest big = new FileRequest(server.put("/big.png", "png", 300, 300));
        big.setLimitSize(1);
        FileResult tooBig = new FileResult();
        downloader.loadFile(big, tooBig);
        ImageServer.await(tooBig::done);
        assertNotNull(tooBig.error);
        assertEquals(1, server.hits("/big.png"));
        assertNull(downloader.getLocalPath(big));

        FileResult noUrl = new FileResult();
        downloader.loadFile(new FileRequest(null), noUrl);
        assertTrue(noUrl.error instanceof DownloadException);
    }

    @Test
    public void aGifThatDoesNotDecodeFails() throws Exception {
        // the server answers the GIF's address with a PNG
        String url = server.put("/broken.gif", "png", 12, 6);
        final AtomicBoolean succeeded = new AtomicBoolean();
        final AtomicReference<Exception> error = new AtomicReference<>();
        downloader.loadGif(new FileRequest(url), new IGifCallback() {
            @Override
            public void onFailure(FileRequest request, Exception exception) {
                error.set(exception);
            }

            @Override
            public void onSuccess(FileRequest request, GifDrawable gif) {
                succeeded.set(true);
            }
        });
        ImageServer.await(() -> succeeded.get() || error.get() != null);
        assertFalse(succeeded.get());
        assertNotNull(error.get());
    }
}
