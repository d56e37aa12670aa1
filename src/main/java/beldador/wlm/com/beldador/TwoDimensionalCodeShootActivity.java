/*
 * Scans a QR code from the camera preview. The camera opens only when the surface exists and the
 * activity is resumed, and closes on pause or when the surface goes away. Frames are requested one
 * at a time with a one-shot callback and decoded by ZXing on a new thread. After a failed decode,
 * the UI thread arms the next one-shot, so a new frame is asked for only after the previous one
 * fails. A decoded text goes back to the caller with RESULT_OK and the CodeUtils
 * result_type/result_string extras, while the back button returns RESULT_CANCELED.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 扫一扫：相机预览帧交给ZXing解析二维码，结果按CodeUtils约定返回（result_type、result_string）
 */
public class TwoDimensionalCodeShootActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private SurfaceHolder holder;
    /**
     * Set and cleared by the surface callbacks so onResume reopens the camera only when
     * setPreviewDisplay has a live surface.
     */
    private boolean hasSurface;
    private Camera camera;
    /**
     * One reader serves every decode thread; because frames are requested one after another,
     * decodes normally run in turn.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_dimensional_code_shoot);
        findViewById(R.id.rl_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("扫一扫");
        holder = ((SurfaceView) findViewById(R.id.sv_qr_preview)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start the surface is not ready yet and surfaceCreated opens the camera instead;
        // after a pause the surface may still exist, so this branch reopens it.
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause, and onResume or surfaceCreated opens it again.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
        closeCamera();
    }

    //打开相机并开始预览，没有相机时提示并停留在本页
    private void openCamera() {
        // Both onResume and surfaceCreated can call this, so an open camera is kept rather than
        // opened twice.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Rotates only the on-screen preview for portrait; the bytes given to onPreviewFrame
            // keep the sensor orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous-picture focus is set only when the device lists it as supported.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Asks for just the next frame; onPreviewFrame re-arms after each failed decode.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a half-opened camera and leaves camera null, so a later onResume can try
            // again.
            closeCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Clears any pending frame callback before release so no frame is delivered for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    //每次取一帧在子线程解析，未识别到二维码再取下一帧
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Read here while the camera is open; the worker thread uses only this size and the frame
        // bytes.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        new Thread() {
            @Override
            public void run() {
                try {
                    // The crop is the whole frame (left 0, top 0, full width and height) and is
                    // not mirrored; only the luminance bytes at the start of the preview data are
                    // read.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                            0, 0, size.width, size.height, false);
                    final Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // result cannot be null here, because decode either returns a Result
                            // or throws ReaderException.
                            jieguo(result.getText());
                        }
                    });
                } catch (ReaderException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If pause or surface loss has already closed the camera, no frame is
                            // requested; openCamera arms a new one on reopen.
                            if (camera != null) {
                                camera.setOneShotPreviewCallback(TwoDimensionalCodeShootActivity.this);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    //返回扫描结果
    private void jieguo(String text) {
        Intent data = new Intent();
        // An empty text is reported as RESULT_FAILED with an empty string, but the activity result
        // is still RESULT_OK.
        if (TextUtils.isEmpty(text)) {
            data.putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
            data.putExtra(CodeUtils.RESULT_STRING, "");
        } else {
            data.putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
            data.putExtra(CodeUtils.RESULT_STRING, text);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
