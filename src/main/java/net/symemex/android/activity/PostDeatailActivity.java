/*
 * Shows a post's details by placing a PostDetailFragment in its container, and only on a fresh
 * start, so a recreated activity keeps the restored fragment instead of adding another.
 */
package net.symemex.android.activity;

import android.os.Bundle;

import net.symemex.android.R;
import net.symemex.android.fragment.community.PostDetailFragment;

public class PostDeatailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_deatail);

        if(savedInstanceState == null){
            addFragment(R.id.activity_post_deatail, PostDetailFragment.newInstance());
        }
    }

}
