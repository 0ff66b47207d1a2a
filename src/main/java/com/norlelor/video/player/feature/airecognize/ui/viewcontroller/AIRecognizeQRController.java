/*
 * Shows a QR image and reminder text in a bound result view. The image is either downloaded from a
 * URL or generated as a QR bitmap encoding the URL. showQR records the URL as current and serves a
 * cached bitmap at once. Otherwise it shows a loading image and starts loadQR or createQRImage,
 * whose results reach the handler as message 0 (bitmap cached) or message 1 (failure), each
 * carrying the URL. bindViews must run before show, hide, reset or showQR.
 */
package com.norlelor.video.player.feature.airecognize.ui.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.player.feature.airecognize.utils.ThreadUtils2;
import com.norlelor.video.utils.QRUtils;
import com.sccngitv.rzd.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AIRecognizeQRController {
    private static final String TAG = "Player/Ui/AIRecognizeQRController";
    
    private Context context;
    private View resultView;
    private ImageView resultImage;
    private TextView remindText;
    private String currentUrl;
    /**
     * Synchronized because createQRImage writes it from a background task while the main thread
     * reads it. Nothing here removes entries, so later showQR calls for the same URL reuse them.
     */
    private Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * Holds the text to show once a pending load for that URL succeeds. Only showQR writes it and
     * only the handler reads it.
     */
    private Map<String, String> textCache = new HashMap<String, String>();

    public AIRecognizeQRController(Context context) {
        this.context = context;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the controller, so the
     * controller must be created on a thread with a Looper, and view updates run there. Messages
     * whose URL is no longer current are dropped, so a late result for an earlier URL never
     * overwrites the display.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String url = (String) msg.obj;
            if (!TextUtils.equals(url, currentUrl)) {
                return;
            }
            switch (msg.what) {
                case 0:
                    resultImage.setImageBitmap(bitmapCache.get(url));
                    remindText.setText(textCache.get(url));
                    break;
                case 1:
                    resultImage.setImageResource(R.drawable.ai_recognize_error_qr);
                    remindText.setText(R.string.airecognize_recognize_qr_error);
                    break;
            }
        };
    };

    /**
     * Generates a dimen_198dp square QR bitmap off the main thread through ThreadUtils2. A null
     * bitmap is reported to the handler as failure.
     */
    private void createQRImage(final String url) {
        LogUtils.d(TAG, "createQRImage getCircleUrl = ", url);
        ThreadUtils2.execute2(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = QRUtils.createQRImage(url,
                        (int) context.getResources().getDimension(R.dimen.dimen_198dp),
                        (int) context.getResources().getDimension(R.dimen.dimen_198dp));
                Message message;
                if (bitmap != null) {
                    LogUtils.d(TAG, "createQRImage bitmap = ", bitmap.getHeight(), bitmap.getWidth());
                    bitmapCache.put(url, bitmap);
                    message = handler.obtainMessage(0);
                } else {
                    message = handler.obtainMessage(1);
                }
                message.obj = url;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Downloads the URL as an ARGB_8888 bitmap sized dimen_178dp square. A null bitmap on success
     * is handled like onFailure.
     */
    private void loadQR(final String url) {
        LogUtils.d(TAG, "loadQR url = ", url);

        final ImageRequest imageRequest = new ImageRequest(url);
        imageRequest.setDecodeConfig(Bitmap.Config.ARGB_8888);
        imageRequest.setTargetWidth((int) context.getResources().getDimension(R.dimen.dimen_178dp));
        imageRequest.setTargetHeight((int) context.getResources().getDimension(R.dimen.dimen_178dp));
        Activity activity = GalaContextCompatHelper.toActivity(context);

        ImageProviderApi.getImageProvider().loadImage(imageRequest, activity, new IImageCallbackV2() {
            @Override
            public void onSuccess(ImageRequest request, Bitmap bitmap) {
                LogUtils.d(TAG, "ImageProviderApi onSuccess ", " curUrl = ", currentUrl,
                        " imageRequest.getUrl() = ", imageRequest.getUrl());
                Message message;
                if (bitmap != null) {
                    LogUtils.d(TAG, "ImageProviderApi onSuccess ", " bitmap = ", bitmap.getWidth(),
                            bitmap.getHeight());
                    bitmapCache.put(url, bitmap);
                    message = handler.obtainMessage(0);
                } else {
                    message = handler.obtainMessage(1);
                }
                message.obj = url;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(ImageRequest request, Exception e) {
                LogUtils.d(TAG, "ImageProviderApi onFailure  request = ", request.getUrl());
                Message message = handler.obtainMessage(1);
                message.obj = url;
                handler.sendMessage(message);
            }
        });
    }

    private void recycleBitmaps() {
        LogUtils.d(TAG, "recyleBitmaps");
    }

    /**
     * Drops pending results so none lands after the reset. The caches stay, so a later showQR for
     * the same URL displays at once.
     */
    public void reset() {
        handler.removeMessages(0);
        handler.removeMessages(1);
        resultImage.setImageResource(R.drawable.share_default_qr_bg);
        recycleBitmaps();
    }

    /**
     * Removing messages first keeps a pending result from writing into the hidden views.
     */
    public void hide() {
        handler.removeMessages(0);
        handler.removeMessages(1);
        remindText.setVisibility(View.GONE);
        resultImage.setVisibility(View.GONE);
        resultView.findViewById(R.id.player_airecognizing_result_bg).setVisibility(View.GONE);
    }

    public void bindViews(View view) {
        resultView = view;
        resultImage = (ImageView) resultView.findViewById(R.id.player_airecognizing_result_qrimg);
        remindText = (TextView) resultView.findViewById(R.id.player_airecognizing_qr_remind);
    }

    public void show() {
        remindText.setVisibility(View.VISIBLE);
        resultImage.setVisibility(View.VISIBLE);
        resultView.findViewById(R.id.player_airecognizing_result_bg).setVisibility(View.VISIBLE);
    }

    /**
     * "error" is a reserved URL value that shows the error image. A cached bitmap is reused only
     * if it has not been recycled. For example, the first showQR("u", "t", true) shows loading and
     * downloads; the second shows the cached image with "t". While loading, the text is blank
     * until the handler sets it from textCache.
     */
    public void showQR(String url, String text, boolean loadUrl) {
        currentUrl = url;
        show();
        if (url == null) {
            remindText.setText(text);
            resultImage.setImageResource(R.drawable.ai_recognize_qr_loading);
            return;
        } else if (TextUtils.equals(url, "error")) {
            remindText.setText(text);
            resultImage.setImageResource(R.drawable.ai_recognize_error_qr);
            return;
        }
        if (bitmapCache.containsKey(url) && !bitmapCache.get(url).isRecycled()) {
            remindText.setText(text);
            resultImage.setImageBitmap(bitmapCache.get(url));
        } else {
            textCache.put(url, text);
            remindText.setText("");
            resultImage.setImageResource(R.drawable.ai_recognize_qr_loading);
            if (loadUrl) {
                loadQR(url);
            } else {
                createQRImage(url);
            }
        }
    }
}
