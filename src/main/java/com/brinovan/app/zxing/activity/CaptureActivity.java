/*
 * Camera QR/barcode scanner. It opens the camera only when the surface exists, the activity is
 * resumed and permission is granted. Because openCamera runs from onResume, surfaceCreated and the
 * permission answer, whichever happens last actually starts the preview. Each preview frame goes
 * to a single worker thread for zxing decoding, and frames are skipped while one is being decoded.
 * The first decoded text is returned as RESULT_OK in the extra "result". The camera is released on
 * every pause and reopened on resume.
 */
package com.brinovan.app.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.brinovan.app.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫一扫: shows the camera preview and decodes each preview frame (NV21) with zxing until a code is
 * read, then answers its caller with the text in the extra "result".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceHolder holder;
    private Camera camera;
    /**
     * The reader is reused for every frame and only the decoder thread touches it.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Having one thread means at most one decode runs at a time and the reader is never used
     * concurrently.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    /**
     * This flag is set on the main thread in onPreviewFrame and cleared on the worker thread, so
     * it is volatile to make each thread see the other's writes.
     */
    private volatile boolean decoding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // Removing the callback before release stops a queued frame from reaching
            // onPreviewFrame with a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Setting camera to null lets openCamera reopen it on the next resume.
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending decode tasks are dropped and a running one is interrupted, so no result is
        // posted after destroy.
        decoder.shutdownNow();
    }

    /** Starts the preview once the surface exists and the camera may be used. */
    private void openCamera() {
        // Nothing happens until the surface exists, and a second call while the camera is open
        // does nothing.
        if (holder == null || camera != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which calls openCamera again on a
            // grant.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            return;
        }
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // If the camera cannot be opened or started, for any reason, the screen closes.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as from a cancelled request, counts as a denial and closes the
        // screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // This keeps openCamera from attaching a new camera to a surface that no longer exists.
        holder = null;
    }

    /** One frame at a time is decoded off the main thread; frames arriving meanwhile are skipped. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (decoding) {
            return;
        }
        decoding = true;
        // The preview size is read on the main thread while the camera is valid, then passed to
        // the worker thread.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, size.width, size.height);
                if (text == null) {
                    // No code was found in this frame; clearing the flag lets the next frame be
                    // tried. On success the flag stays set, so no more frames are decoded before
                    // the screen finishes.
                    decoding = false;
                    return;
                }
                // setResult and finish are called on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("result", text);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        });
    }

    private String decode(byte[] data, int width, int height) {
        // The crop is the whole frame, from (0, 0) with size width by height, and is not mirrored.
        // Only the first width × height bytes, the NV21 Y plane, are read as luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // The reader is reset after every attempt, whether it decoded or threw, so no state
            // carries over to the next frame.
            reader.reset();
        }
    }
}
