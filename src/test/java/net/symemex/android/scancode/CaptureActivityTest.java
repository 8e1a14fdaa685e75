/*
 * Robolectric tests that drive the QR scanner screen against the test server and check where each
 * decoded code leads. setUp gives every test a fresh application and clears the service singletons
 * and cached prefs so they rebuild on it. It also reports a connected Wi-Fi network and creates a
 * new server user whose id goes into the app's prefs. A code reaches the scanner either as a PNG
 * handed back from the gallery pick or painted into a camera preview frame. With the looper
 * paused, queued main-thread work does not run by itself, so the tests wait with TestHost.run
 * before asserting, and touch the server's StubState only while holding its lock.
 */
package net.symemex.android.scancode;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.service.AppApiService;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.service.PortalService;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.activity.QrcodeAuthorizeActivity;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.server.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CaptureActivityTest {

    private Application app;
    /**
     * The test server's shared data; every read or write of it here happens inside synchronized
     * (state).
     */
    private StubState state;
    /**
     * The user created for this test; its userId is the one the bound terminal must carry.
     */
    private StubState.User user;

    @Before
    public void setUp() {
        app = TestHost.setUp();
        // the app's service singletons belong to a process: each test's application is a new one
        ReflectionHelpers.setStaticField(PortalService.class, "instance", null);
        ReflectionHelpers.setStaticField(AppApiService.class, "instance", null);
        ReflectionHelpers.setStaticField(BaseApiService.class, "prefs", null);
        // Turns background data on and sets an active, connected Wi-Fi network, so code that
        // consults ConnectivityManager before a request sees a usable network.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setBackgroundDataSetting(true);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        state = TestHost.server().state();
        synchronized (state) {
            // The nanoTime suffix makes the name unique, so tests sharing one server never create
            // the same user twice.
            user = state.newUser(null, "qr" + System.nanoTime());
        }
        // Stores the new user's id under the user-id pref key, so requests made during the test
        // act for this user and the terminal check later can match it.
        new SharedPrefs(app).putString("pref_symemex_user_id", user.userId);
    }

    /** Scans a picture of a QR code picked in the gallery; returns the screen it leads to. */
    private Intent scanPicture(String content) throws Exception {
        File png = new File(app.getCacheDir(), "qr.png");
        // A 400×400 matrix for the text; the loop below turns each set module black and every
        // other pixel white, so the PNG is a plain black-on-white code.
        BitMatrix code = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        // Written into the app's cache dir so the file URI handed back below points at a real
        // image.
        ImageIO.write(image, "png", png);
        // setup() runs the activity through create, start and resume, so its views exist and take
        // clicks.
        Activity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        capture.findViewById(R.id.icon_identify).performClick();
        // The identify icon must open a picker for a result, and the assertion pins it to
        // ACTION_GET_CONTENT.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Hands back the PNG's file URI with RESULT_OK, as if the user had picked it in the
        // gallery.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Gives the decode and whatever it starts time to run on the paused looper before the next
        // screen is looked for.
        TestHost.run(1000);
        // The activity the scan started, or null when it started none.
        return shadowOf(capture).getNextStartedActivity();
    }

    @Test
    public void sessionCodeLeadsToTheLoginConfirmationThatBindsTheComputer() throws Exception {
        // A 22-character session id: "S" plus the nanoTime digits, padded with zeros and cut; a
        // 19-digit nanoTime gives 20 characters plus 2 zeros.
        String sid = ("S" + System.nanoTime() + "000000000000000000000").substring(0, 22);
        // The prefix is 33 characters, so with the 22-character id the code has 33 + 22 = 55.
        String code = "http://www.qrhub.example/qrlogin/" + sid; // the 55 characters of a session code
        synchronized (state) {
            // Registers the session on the server with the computer's OS name; the confirmation
            // title checked below begins with that name.
            state.qrSessions.put(sid, "Windows");
        }
        Intent confirm = scanPicture(code);
        // The session code must open QrcodeAuthorizeActivity; its intent is reused to build that
        // screen twice.
        assertEquals(QrcodeAuthorizeActivity.class.getName(), confirm.getComponent().getClassName());
        Activity authorize = Robolectric.buildActivity(QrcodeAuthorizeActivity.class, confirm).setup().get();
        assertEquals("Windows登录确认", ((TextView) authorize.findViewById(R.id.os_text)).getText().toString());
        authorize.findViewById(R.id.qr_authorize).performClick();
        TestHost.run(1000);
        // Authorizing finishes the screen and shows the success toast.
        assertTrue(authorize.isFinishing());
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        synchronized (state) {
            boolean bound = false;
            // Looks for a terminal of this user with client_type 3 and model Windows; |= keeps the
            // flag true once any terminal matches.
            for (StubState.Terminal t : state.terminals) {
                bound |= t.userId.equals(user.userId) && t.client_type == 3 && t.model.equals("Windows");
            }
            assertTrue(bound);
            // Same session id, now naming another OS, so the second authorize is for a second
            // computer while the Windows one is still bound.
            state.qrSessions.put(sid, "Mac");
        }
        // a second computer: the user is sent to unbind the first one
        authorize = Robolectric.buildActivity(QrcodeAuthorizeActivity.class, confirm).setup().get();
        authorize.findViewById(R.id.qr_authorize).performClick();
        TestHost.run(1000);
        // The refusal comes as a dialog; its right button carries the unbind label and leads to
        // BindPhoneActivity with type 5.
        TextView unbindButton = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_rightbtn);
        assertEquals("去解绑", unbindButton.getText().toString());
        unbindButton.performClick();
        Intent unbind = shadowOf(authorize).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), unbind.getComponent().getClassName());
        assertEquals(5, unbind.getIntExtra("type", 0));

        // Cancelling on the confirmation screen finishes it too.
        authorize.findViewById(R.id.qx_Authorize).performClick();
        assertTrue(authorize.isFinishing());
    }

    @Test
    public void inviteCodeOpensTheBrowser() throws Exception {
        // The scanned text names the example host, but the browser must open the same /invite path
        // on the test server's base URL.
        Intent browser = scanPicture("http://www.qrhub.example/invite");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(TestHost.server().baseUrl() + "/invite", browser.getDataString());
    }

    @Test
    public void cameraFrameWithTheInviteCodeOpensTheBrowser() throws Exception {
        // Registers a back-facing camera with id 0 so the camera manager has one to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder calls no callbacks by itself; calling surfaceCreated on each registered
        // one is what the test relies on to get the camera opened before reading it below.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Reads the CameraManager's private camera field to reach the Camera whose preview size
        // and callback the test needs.
        Camera camera = ReflectionHelpers.getField(capture.getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // an NV21 frame: the code in the middle of the luminance plane
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 0x80 is the neutral chroma value, so the chroma plane, which the loop below never
        // writes, adds no colour.
        java.util.Arrays.fill(frame, (byte) 0x80);
        // The code's side is half the shorter edge, e.g. 240 for 640×480.
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code = new QRCodeWriter().encode("http://www.qrhub.example/invite", BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Offsets that centre the code: for 640×480 and side 240, pixel (200,120) maps to
                // module (0,0).
                int cx = x - (size.width - side) / 2, cy = y - (size.height - side) / 2;
                boolean dark = cx >= 0 && cy >= 0 && cx < side && cy < side && code.get(cx, cy);
                // Only the first width*height bytes, the luminance plane, are written; everything
                // outside the code is white, which gives the decoder a quiet border.
                frame[y * size.width + x] = (byte) (dark ? 0 : 0xff);
            }
        }
        // Delivers the frame to the preview callback the activity registered, as a real camera
        // would.
        shadowOf(camera).invokePreviewCallback(frame);
        TestHost.run(500);
        Intent browser = shadowOf(capture).getNextStartedActivity();
        assertEquals(TestHost.server().baseUrl() + "/invite", browser.getDataString());
        // After a camera decode the scanner opens the browser and finishes.
        assertTrue(capture.isFinishing());
    }
}
