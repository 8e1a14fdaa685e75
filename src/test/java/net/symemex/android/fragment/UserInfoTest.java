/*
 * Tests the user info screen against the stub server's signed-in user. Edits to nickname, sex,
 * avatar and birthday are made through clicks and picker dialogs. The test then checks the
 * server's user record, the stored prefs and the mine tab. The pick helper drives the latest
 * picker dialog by its view positions.
 */
package net.symemex.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import net.symemex.android.HomePageActivity;
import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.BuyActivity;
import net.symemex.android.activity.UserInfoActivity;
import net.symemex.android.fragment.mine.FirstMineFragment;
import net.symemex.android.fragment.mine.MineHost;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.imageselector.ImageSelectorActivity;
import net.symemex.server.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserInfoTest {

    /**
     * The server-side record of the signed-in user, read after updates to see what reached the
     * server.
     */
    private StubState.User user;

    @Before
    public void setUp() {
        user = MineHost.logIn();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Turns the latest picker dialog's first wheel to the value and confirms. */
    private static void pick(int value) {
        // Uses the most recently shown dialog, so it must be called right after the click that
        // opens the picker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's layout root: its first child is a bar whose second child confirms, and its
        // second child holds the wheels.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        View wheels = root.getChildAt(1);
        // The wheel area is either a single NumberPicker or a group whose first child is the wheel
        // to turn.
        NumberPicker wheel = (NumberPicker) (wheels instanceof NumberPicker ? wheels : ((ViewGroup) wheels).getChildAt(0));
        wheel.setValue(value);
        MineHost.click(((ViewGroup) root.getChildAt(0)).getChildAt(1));
    }

    @Test
    public void changedNicknameAndSexReachTheServerAndTheMineTab() {
        FragmentActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TestHost.run(1000);
        View mine = null;
        // Finds the mine tab among the home screen's fragments; the last matching fragment wins.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FirstMineFragment) {
                mine = f.getView();
            }
        }
        MineHost.click(mine.findViewById(R.id.mine__hone_user_icon));
        TestHost.run(100);
        // The intent the avatar click started. It builds the info activity with the same extras,
        // and it is later used to return the result to home.
        Intent open = shadowOf(home).getNextStartedActivity();
        Activity info = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
        TestHost.run(300);
        MineHost.click(info.findViewById(R.id.user_info_nick_name));
        ((EditText) info.findViewById(R.id.user_info_nick_name_edit)).setText("新名字");
        MineHost.click(info.findViewById(R.id.confirm_edit_user_name));
        MineHost.click(info.findViewById(R.id.user_info_sex));
        // Wheel value 1 stands for 女, as the next assert shows.
        pick(1);
        assertEquals("女", text(info, R.id.user_info_sex));
        MineHost.click(info.findViewById(R.id.user_info_update_btn));
        TestHost.run(1000);
        assertEquals("新名字", user.nickname);
        assertEquals(1, user.sex);
        // After the update the sex is also stored in prefs, and the invitation code matches the
        // server's.
        assertEquals(1, new SharedPrefs(info).getInt("user_info_sex"));
        assertEquals(user.invitationCode, new SharedPrefs(info).getString("invitationCode"));
        info.finish();
        // Returning RESULT_OK to home makes the mine tab show the new nickname.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, null);
        TestHost.run(100);
        assertEquals("新名字", ((TextView) mine.findViewById(R.id.mine_user_name)).getText().toString());
    }

    @Test
    public void pickedAvatarIsCompressedUploadedAndShown() throws Exception {
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TestHost.run(300);
        MineHost.click(info.findViewById(R.id.user_info_user_icons));
        Intent picker = shadowOf(info).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // Writes an 800x600 JPEG into the cache directory to serve as the photo the selector
        // returns.
        File photo = new File(info.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getPath());
        // The selector's result list travels under "select_result"; the activity uploads the file
        // it names.
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        TestHost.run(1500);
        // After upload, the server's head field holds a /files/ URL and the same value is stored
        // in prefs.
        assertTrue(user.head.contains("/files/"));
        assertEquals(user.head, new SharedPrefs(info).getString("user_info_head_icon"));
    }

    @Test
    public void birthdayPickerShowsTheDateAndVipRowOpensBuy() {
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TestHost.run(300);
        MineHost.click(info.findViewById(R.id.user_info_birthday));
        // On the birthday picker the first wheel is the year.
        pick(1990);
        assertTrue(text(info, R.id.user_info_birthday).startsWith("1990"));
        // A changed birthday makes the update button visible.
        assertEquals(View.VISIBLE, info.findViewById(R.id.user_info_update_btn).getVisibility());
        MineHost.click(info.findViewById(R.id.user_info_vip_maturity_time));
        assertEquals(BuyActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneRowOpensTheBindPageAndItsChangePage() {
        new SharedPrefs(TestHost.setUp()).putString("phoneNnmber", user.phoneNumber);
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TestHost.run(300);
        MineHost.click(info.findViewById(R.id.user_info_phone_number));
        TestHost.run(300);
        // The bound phone is masked as its first three digits, four stars and the rest from index
        // 7, so 13800000001 shows as 138****0001.
        assertEquals(user.phoneNumber.substring(0, 3) + "****" + user.phoneNumber.substring(7), text(info, R.id.user_bind_phone_text));
        MineHost.click(info.findViewById(R.id.update_user_phone));
        TestHost.run(300);
        // the change page shows the bound number (the number check itself has a blank pattern: see the report)
        assertTrue(text(info, R.id.current_phone_status).endsWith(user.phoneNumber.substring(0, 3) + "****" + user.phoneNumber.substring(7)));
    }
}
