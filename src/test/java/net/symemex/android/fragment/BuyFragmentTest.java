/*
 * Tests the buy screen with the stub server. setUp signs in the seed user by storing its id. One
 * test types a phone number and checks that products load and that short or empty numbers are
 * refused with a toast. The other test goes through the contact picker, with its permission
 * request and a fake contacts provider, and then clicks the server's banners. The texts and layout
 * helpers make RecyclerView and ViewPager children exist and readable.
 */
package net.symemex.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.activity.BuyActivity;
import net.symemex.android.utils.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BuyFragmentTest {

    /**
     * The application TestHost.setUp returns, reused for prefs and permission shadows in each
     * test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = TestHost.setUp();
        // Saves the seed user's id under the key the app reads as the signed-in user.
        new SharedPrefs(app).putString("pref_symemex_user_id", TestHost.server().state().byPhone("13800000001").userId);
    }

    /**
     * Collects every TextView's text depth first into out and returns the same list, so the caller
     * can check membership rather than one joined string.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Measures and lays out the view at exactly 1080x1920, so the list or pager creates its child
     * views and getChildAt and clicks have something to act on.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }


    @Test
    public void typedPhoneLoadsProductsAndBadNumberIsRefused() {
        // no bound phone saved yet: the field starts empty
        Activity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        TestHost.run(500);
        EditText phone = (EditText) buy.findViewById(R.id.user_phone_order);
        assertEquals("", phone.getText().toString());
        // Appends one character at a time, as typing does, so any watcher on the field sees each
        // step. The field ends up grouped 3-4-4 with spaces.
        for (char c : "13800000001".toCharArray()) {
            phone.append(String.valueOf(c));
        }
        assertEquals("138 0000 0001", phone.getText().toString());
        // Lets the product request for the typed number finish before the list is read.
        TestHost.run(1000);
        RecyclerView list = (RecyclerView) buy.findViewById(R.id.goods_list_recycle);
        layout(list);
        List<String> shown = texts(list, new ArrayList<String>());
        // The list itself is the failure message, so a missing product shows what was actually
        // displayed.
        assertTrue(shown.toString(), shown.contains("30天VIP") && shown.contains("90天VIP"));

        // A five-digit number is refused with 手机号码错误, and an empty field with 手机号不能为空. Both checks
        // happen when the second product row is clicked.
        phone.setText("12345");
        list.getChildAt(1).performClick();
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
        phone.setText("");
        list.getChildAt(1).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactButtonOpensThePickerAndBannerOpensItsPage() {
        // A phone saved under this key before the activity starts is shown pre-filled and grouped,
        // as the next assert checks.
        new SharedPrefs(app).putString("phoneNnmber", "13800000001");
        Activity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        TestHost.run(1000);
        assertEquals("138 0000 0001", ((EditText) buy.findViewById(R.id.user_phone_order)).getText().toString());

        // contacts not allowed yet: the user is asked, allows, and the picker opens
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        buy.findViewById(R.id.contact_btn).performClick();
        // The permission request the click made, kept so its code and permissions can be passed
        // back in the result below.
        ShadowActivity.PermissionsRequest asked = shadowOf(buy).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Delivers the grant as the system would after the user allows; the activity then starts
        // the pick intent.
        buy.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(buy).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Empties the started-activity queue, so the later getNextStartedActivity calls only see
        // starts made after this point.
        shadowOf(buy).clearNextStartedActivities();
        // the picked contact's number (no user of the server) replaces the phone and is asked for
        Robolectric.setupContentProvider(Contacts.class, "contacts");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(buy).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://contacts/people/7")));
        TestHost.run(1000);
        // 13900000007 has no user on the server, so the field takes the number without grouping
        // and a toast reports it.
        assertEquals("13900000007", ((EditText) buy.findViewById(R.id.user_phone_order)).getText().toString());
        assertEquals("此号码不是示例用户", ShadowToast.getTextOfLatestToast());

        // the server's banners: the first opens in-app by type (type 1: nothing), the second its web page
        ViewPager pager = (ViewPager) ((ViewGroup) buy.findViewById(R.id.buy_symemex_banners)).getChildAt(0);
        layout(pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Clicks every page child the pager created. The first banner starts nothing and the
        // second starts the web page, so exactly one intent is queued.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        Intent web = shadowOf(buy).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(6, web.getIntExtra("type", 0));
        assertEquals(TestHost.server().baseUrl() + "/page/vip", web.getStringExtra("_url"));
        // Nothing else was started, which shows the first banner's click opened no activity.
        assertEquals(null, shadowOf(buy).getNextStartedActivity());
    }

    /** The phone's contacts: one contact (id 7) with one number. */
    public static class Contacts extends ContentProvider {
        /**
         * Returns true so the provider counts as loaded when Robolectric sets it up.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().contains("phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                if (selection.endsWith("= 7")) {
                    phones.addRow(new Object[]{"13900000007"});
                }
                return phones;
            }
            MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID});
            people.addRow(new Object[]{"小明", "7"});
            return people;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
