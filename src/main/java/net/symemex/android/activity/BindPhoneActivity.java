/*
 * Hosts one fragment chosen by the integer extra "type" from 1 to 13, placed in
 * R.id.activity_publish_page of the activity_publish_page layout. Where needed, a branch builds
 * its fragment from further intent extras. Each branch passes its fragment to a only when
 * savedInstanceState is null, so recreation from saved state does not add another copy. A type
 * outside 1 to 13 adds nothing and leaves the container empty.
 */
package net.symemex.android.activity;

import android.os.Bundle;

import java.util.ArrayList;

import net.symemex.android.R;
import net.symemex.android.entity.CommunityBanner;
import net.symemex.android.fragment.FileDownDetailsFragment;
import net.symemex.android.fragment.ModeListFragment;
import net.symemex.android.fragment.WebFragment;
import net.symemex.android.fragment.community.CommunityMainFragment;
import net.symemex.android.fragment.community.LovePushFragment;
import net.symemex.android.fragment.community.RegularPostFragment;
import net.symemex.android.fragment.community.SecretPosPushtFragment;
import net.symemex.android.fragment.community.TopicDetailFragment;
import net.symemex.android.fragment.home.NewsLazyFragment;
import net.symemex.android.fragment.mine.CouponFragment;
import net.symemex.android.fragment.mine.DeviceManageFragment;
import net.symemex.android.fragment.mine.FIleManageFragment;
import net.symemex.android.fragment.mine.UserMsgFragment;
import net.symemex.android.utils.db.FileDownloaderTable;

public class BindPhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_page);
        // getExtras() must be non-null here; a missing "type" key reads as 0, which matches no
        // branch.
        int type = getIntent().getExtras().getInt("type");
        if (type == 1) {
            if (savedInstanceState == null) {
                // The regular-post fragment receives a newly constructed CommunityBanner.
                a(R.id.activity_publish_page, RegularPostFragment.newInstance(new CommunityBanner()));
            }
        } else if (type == 2) {
            if (savedInstanceState == null) {
                a(R.id.activity_publish_page, LovePushFragment.newInstance());
            }
        } else if (type == 3) {
            if (savedInstanceState == null) {
                a(R.id.activity_publish_page, SecretPosPushtFragment.newInstance());
            }
        } else if (type == 4) {
            if (savedInstanceState == null) {
                a(R.id.activity_publish_page, TopicDetailFragment.newInstance());
            }
        } else if (type == 5) {
            if (savedInstanceState == null) {
                // The null is cast to String so that the String overload of newInstance is chosen.
                a(R.id.activity_publish_page, DeviceManageFragment.newInstance((String) null));
            }
        } else if (type == 6) {
            if (savedInstanceState == null) {
                // Type 6 reads "_url" with no default, while "title" and "imgUrl" fall back to an
                // empty string when absent.
                a(R.id.activity_publish_page, WebFragment.newInstance(getIntent().getExtras().getString("_url"),
                        getIntent().getExtras().getString("title", ""), getIntent().getExtras().getString("imgUrl", "")));
            }
        } else if (type == 7) {
            if (savedInstanceState == null) {
                // Reads the "msg" string and the integer "ty", which is 0 when absent.
                a(R.id.activity_publish_page, UserMsgFragment.newInstance(getIntent().getExtras().getString("msg"), getIntent().getExtras().getInt("ty")));
            }
        } else if (type == 8) {
            if (savedInstanceState == null) {
                a(R.id.activity_publish_page, CommunityMainFragment.newInstance());
            }
        } else if (type == 9) {
            if (savedInstanceState == null) {
                a(R.id.activity_publish_page, NewsLazyFragment.newInstance(""));
            }
        } else if (type == 10) {
            if (savedInstanceState == null) {
                a(R.id.activity_publish_page, CouponFragment.newInstance());
            }
        } else if (type == 11) {
            if (savedInstanceState == null) {
                a(R.id.activity_publish_page, FIleManageFragment.newInstance());
            }
        } else if (type == 12) {
            if (savedInstanceState == null) {
                // The "model" extra must hold a FileDownloaderTable or the cast throws
                // ClassCastException; a missing key yields null.
                a(R.id.activity_publish_page, FileDownDetailsFragment.newInstance((FileDownloaderTable) getIntent().getExtras().getSerializable("model")));
            }
        } else if (type == 13) {
            if (savedInstanceState == null) {
                // The "modeList" extra is cast to a raw ArrayList, so its element type is not
                // checked at this point.
                a(R.id.activity_publish_page, ModeListFragment.newInstance((ArrayList) getIntent().getExtras().getSerializable("modeList")));
            }
        }
    }
}
