/*
 * Runs a QR scanning screen. It reads launch settings from an intent bundle and opens the camera
 * once a preview surface exists. It then hands preview frames to a CaptureHandler, which reports a
 * decoded Result back through handleDecodeResult. Text from the camera or from a picked gallery
 * image is sorted the same way: 55-character text is treated as a session link and sent to
 * messageService, one fixed invite URL opens a browser, and anything else is shown as a toast. The
 * session reply arrives on messageHandler, which either opens QrcodeAuthorizeActivity or shows a
 * message and closes. onResume builds a fresh CameraManager and onPause tears down the handler,
 * flashlight, beeper and camera, while hasSurface decides whether the camera opens at once or
 * waits for surfaceCreated.
 */
package net.symemex.android.scancode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import b.a.a.c;

import com.google.zxing.Result;
import com.umeng.analytics.MobclickAgent;

import net.symemex.android.R;
import net.symemex.android.SampleApplicationLike;
import net.symemex.android.activity.BaseActivity;
import net.symemex.android.activity.QrcodeAuthorizeActivity;
import net.symemex.android.scancode.manager.BeepManager;
import net.symemex.android.scancode.manager.FlashlightManager;
import net.symemex.android.scancode.camera.CameraManager;
import net.symemex.android.scancode.decode.QrContentParser;
import net.symemex.android.scancode.view.ViewfinderView;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.MediaUtils;
import net.symemex.android.utils.ToastUtils;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, c.a_2 {
    private static final String TAG = CaptureActivity.class.getSimpleName();
    private CaptureHandler handler;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume reads it to open the camera at
     * once instead of waiting for the surface callback.
     */
    private boolean hasSurface;
    private ViewfinderView viewfinderView;
    private CameraManager cameraManager;
    private BeepManager beepManager;
    private FlashlightManager flashlightManager;
    private OrientationListener orientationListener;
    private LinearLayout remindLayout;
    private ImageButton helpButton;
    private Button finishRemindButton;
    private Button identifyButton;
    /**
     * Filled by applySettings. flashlightMode 1 turns the torch on in surfaceCreated and 2 creates
     * a FlashlightManager. orientationMode 0 selects portrait, 1 landscape and any other value the
     * sensor, and 2 also enables orientationListener in onResume.
     */
    byte flashlightMode;
    byte orientationMode;
    boolean needBeep;
    boolean needVibration;
    boolean needExposure;
    /**
     * Set by handleSessionUrl and read later by messageHandler when the session reply arrives, so
     * it has to keep its value until then.
     */
    private String sessionId;

    /**
     * Dispatches scanned text and finishes the activity afterwards in every branch, including
     * after starting the browser; resultCode is not read.
     */
    private void handleScanResult(int resultCode, String text) {
        LogUtils.logDebug("" + text);
        if (text.length() == 55) {
            handleSessionUrl(text);
        } else if (text.equals("http://www.qrhub.example/invite")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(net.symemex.android.utils.UrlUtils.resolve("http://www.qrhub.example/invite")));
            startActivity(intent);
        } else {
            ToastUtils.showMessage(context, text + "");
        }
        finish();
    }

    private void applySettings(Bundle bundle) {
        // A missing bundle becomes an empty one, so every setting falls back to its default:
        // portrait, no FlashlightManager, beep and vibration on, exposure off.
        if (bundle == null) bundle = new Bundle();
        flashlightMode = bundle.getByte("FLASHLIGHT_MODE", (byte) 0);
        orientationMode = bundle.getByte("ORIENTATION_MODE", (byte) 0);
        needBeep = bundle.getBoolean("NEED_BEEP", true);
        needVibration = bundle.getBoolean("NEED_VIBRATION", true);
        needExposure = bundle.getBoolean("NEED_EXPOSURE", false);

        switch (orientationMode) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }

        // Only mode 2 needs a FlashlightManager; onResume starts it with the new CameraManager and
        // onPause stops it. Mode 1 is handled in surfaceCreated instead.
        switch (flashlightMode) {
            case 2:
                flashlightManager = new FlashlightManager(this);
                break;
            default:
                break;
        }

        // Must exist before the first onResume, which calls updatePrefs on it, and before onPause,
        // which closes it.
        beepManager = new BeepManager(this, needBeep, needVibration);
    }

    /**
     * Opens the camera on the given surface and creates the CaptureHandler, which starts
     * previewing and decoding as soon as it is constructed. A call while the camera is already
     * open returns early, guarding against a surface callback that arrives after onResume has
     * opened it. Any failure goes through handleScanResult, so a toast is shown and the activity
     * closes.
     */
    private void initCamera(SurfaceHolder holder) {
        if (holder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            LogUtils.logError("initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openCamera(holder);
            // onResume clears handler, so a new CaptureHandler bound to the current CameraManager
            // is normally built on each resume.
            if (handler == null) {
                handler = new CaptureHandler(this, cameraManager);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
            handleScanResult(0, "打开相机出错");
        }
    }

    /**
     * Takes everything after the last slash as the session id, e.g. text ending in /s/ab12 gives
     * ab12; with no slash, lastIndexOf returns -1 and the whole text is used. The reply is
     * delivered to messageHandler.
     */
    private void handleSessionUrl(String content) {
        sessionId = content.substring(content.lastIndexOf("/") + 1, content.length());
        messageService.requestSession(sessionId, 1, messageHandler);
    }

    /**
     * Receives the reply to requestSession on the main thread. 1301 opens QrcodeAuthorizeActivity
     * with the reply object as the os extra and the stored sessionId. 1303 shows the
     * request-timeout string, and 1309 and 2007 show the reply object. Each handled code finishes
     * the activity, while any other code is ignored and leaves the screen open.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message stateMessage) {
            super.handleMessage(stateMessage);
            switch (stateMessage.what) {
                case 1301:
                    String status = (String) stateMessage.obj;
                    Intent intent = new Intent(context, QrcodeAuthorizeActivity.class);
                    intent.putExtra("os", status);
                    intent.putExtra("sessionId", sessionId);
                    startActivity(intent);
                    finish();
                    break;
                case 1303:
                    ToastUtils.showMessage(context, getResources().getString(R.string.request_timeout));
                    finish();
                    break;
                case 1309:
                    String id = (String) stateMessage.obj;
                    ToastUtils.showMessage(context, id);
                    finish();
                    break;
                case 2007:
                    Object errorMessage = stateMessage.obj;
                    ToastUtils.showMessage(context, errorMessage + "");
                    finish();
                    break;
                case 5006:
                    ToastUtils.showMessage(context, "");
                    finish();
                    break;
            }
        }
    };

    private void initViews() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.scan_code_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_xhdpi);
        assert myToolbar != null;
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        remindLayout = (LinearLayout) findViewById(R.id.scan_remind);
        helpButton = (ImageButton) findViewById(R.id.scan_help);
        finishRemindButton = (Button) findViewById(R.id.finish_remind);
        identifyButton = (Button) findViewById(R.id.icon_identify);

        // The reminder overlay is shown only on the first visit. The flag is cleared at once, so
        // leaving without tapping finish_remind still keeps it hidden next time.
        if (prefs.getBoolean("is first time to enter", true)) {
            prefs.putBoolean("is first time to enter", false);
            remindLayout.setVisibility(View.VISIBLE);
        }
        finishRemindButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        identifyButton.setOnClickListener(this);
    }

    /**
     * Calls the pause and resume lifecycle methods directly to close and reopen the camera,
     * handler and managers; OrientationListener uses it when the device swaps landscape sides.
     */
    private void restartCamera() {
        onPause();
        onResume();
    }

    /**
     * Builds the CAMERA permission array and passes it with request code 1, the same value as the
     * annotation above.
     */
    @b.a.a.a_2(a = 0x01)
    private void requestCameraPermission() {
        String[] perms = {Manifest.permission.CAMERA};
        if (!c.a(this, perms)) {
            c.a(context, "扫描二维码需要打开相机和散光灯的权限", 1, perms);
        }
    }

    /**
     * Called by CaptureHandler on decode_succeeded; beep and vibration come first, so feedback is
     * given before handleScanResult finishes the activity.
     */
    public void handleDecodeResult(Result rawResult) {
        beepManager.playBeepSoundAndVibrate();
        handleScanResult(Activity.RESULT_OK, rawResult.getText());
    }

    public Handler getHandler() {
        return handler;
    }

    ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Called by CaptureHandler each time it requests a new frame, to drop any earlier result image
     * from the overlay.
     */
    public void drawViewfinder() {
        viewfinderView.clearResultBitmap();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1540) {
                String path = MediaUtils.getPathFromIntent(context, data);

                if (path != null) {
                    String content = QrContentParser.decodeFile(path);
                    if (content != null) {
                        if (content.length() == 55) {
                            handleSessionUrl(content);
                        } else if (content.equals("http://www.qrhub.example/invite")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(net.symemex.android.utils.UrlUtils.resolve("http://www.qrhub.example/invite")));
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(context, content + "");

                        }
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                        dialog.setTitle("");
                        dialog.setMessage("");
                        dialog.setNegativeButton("", null);
                        dialog.create().show();
                    }
                }

            } else if (requestCode == 1541) {
                Uri uri = data.getData();
                String path = MediaUtils.getPath(context, uri);
                LogUtils.logError("" + path);
                if (path != null) {
                    String content = QrContentParser.decodeFile(path);
                    if (content != null) {
                        if (content.length() == 55) {
                            handleSessionUrl(content);
                        } else if (content.equals("http://www.qrhub.example/invite")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(net.symemex.android.utils.UrlUtils.resolve("http://www.qrhub.example/invite")));
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(context, content + "");

                        }
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                        dialog.setTitle("");
                        dialog.setMessage("");
                        dialog.setNegativeButton("", null);
                        dialog.create().show();
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_help:
                // Swaps the help icon before showing the help popup anchored to that same button.
                helpButton.setImageResource(R.drawable.finish_scan_heplp);
                AppUtils.showScanHelp(context, helpButton);
                break;
            case R.id.finish_remind:
                remindLayout.setVisibility(View.GONE);
                prefs.putBoolean("is first time to enter", false);
                break;
            case R.id.icon_identify:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // The request code chosen here decides which path lookup onActivityResult
                // performs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    startActivityForResult(intent, 1541);
                } else {
                    startActivityForResult(intent, 1540);
                }
                break;
            case R.id.ll_root:
                // Hides the soft keyboard for the window of the clicked view.
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                break;
        }
    }

    /**
     * Order matters here. applySettings creates beepManager and sets orientationMode, and the
     * OrientationListener is built, before the first onResume and onPause use them. The display
     * size goes into static fields of SampleApplicationLike. The listener is seeded with the
     * current display rotation so it knows which landscape side it starts on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        SampleApplicationLike.widthPixels = dm.widthPixels;
        SampleApplicationLike.heightPixels = dm.heightPixels;
        requestCameraPermission();
        initViews();
        applySettings(getIntent().getBundleExtra("SETTING_BUNDLE"));
        orientationListener = new OrientationListener(this);
        orientationListener.setRotation(getWindowManager().getDefaultDisplay().getRotation());
        MobclickAgent.onEvent(context, "btn_qrcode");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The CaptureHandler is shut down, which stops the preview and the decode thread, before the
     * camera is closed. The surface callback is removed only when no surface exists; while one
     * exists it stays registered, so surfaceDestroyed can still clear hasSurface.
     */
    @Override
    protected void onPause() {
        orientationListener.disable();
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        if (flashlightManager != null) {
            flashlightManager.stop();
        }
        beepManager.close();
        cameraManager.closeCamera();
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        c.a(requestCode, permissions, grantResults, this);
    }

    /**
     * A new CameraManager is created on every resume and the viewfinder is pointed at it. If the
     * surface survived the pause, the camera opens right away; otherwise opening waits for
     * surfaceCreated.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (orientationMode == 2) {
            orientationListener.enable();
        }

        cameraManager = new CameraManager(getApplication(), needExposure);

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);

        // Cleared so that initCamera builds a CaptureHandler for the new CameraManager rather than
        // keeping one tied to the closed camera.
        handler = null;

        beepManager.updatePrefs();

        if (flashlightManager != null) {
            flashlightManager.start(cameraManager);
        }

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Opens the camera only when hasSurface was false. A null holder is logged and then makes
     * initCamera throw IllegalStateException. For flashlight mode 1 the torch is switched on after
     * the open attempt.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

        if (flashlightMode == 1 && cameraManager != null) {
            cameraManager.setTorch(true);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }


    /**
     * Watches the device angle and restarts the camera when the device turns from one landscape
     * side to the other.
     */
    private class OrientationListener extends OrientationEventListener {
        private int lastOrientation = -1;

        OrientationListener(Context context) {
            super(context);
        }

        /**
         * Maps display rotation to the device-angle band that onOrientationChanged reports for it:
         * ROTATION_90 becomes 270 and ROTATION_270 becomes 90. Any other rotation stores -1.
         */
        void setRotation(int rotation) {
            switch (rotation) {
                case Surface.ROTATION_90:
                    lastOrientation = 270;
                    break;
                case Surface.ROTATION_270:
                    lastOrientation = 90;
                    break;
                default:
                    lastOrientation = -1;
                    break;
            }
        }

        /**
         * Angles 46 to 134 count as 90 and 226 to 314 as 270; all others, including
         * ORIENTATION_UNKNOWN (-1), give -1. A restart happens only on a 90/270 swap: with last
         * 270 and angle 100, newRotation is 90, the camera restarts and last becomes 90.
         * lastOrientation changes only inside that branch or in setRotation, so a listener seeded
         * with -1 never restarts the camera.
         */
        @Override
        public void onOrientationChanged(int orientation) {
            Log.d(TAG, "orientation:" + orientation);
            int newRotation;
            if (orientation > 45 && orientation < 135) {
                newRotation = 90;
            } else if (orientation > 225 && orientation < 315) {
                newRotation = 270;
            } else {
                newRotation = -1;
            }

            if ((newRotation == 90 && lastOrientation == 270) || (newRotation == 270
                    && lastOrientation == 90)) {
                Log.i(TAG, "orientation:" + newRotation + "lastOrientation:" + lastOrientation);
                restartCamera();
                lastOrientation = newRotation;
                Log.i(TAG, "SUCCESS");
            }
        }
    }
}
