/*
 * Places a PhotoViewFragment in the photo layout, and only when there is no saved state, so a
 * restored activity doesn't get a second fragment.
 */
package net.symemex.android.activity;

import android.os.Bundle;

import net.symemex.android.R;
import net.symemex.android.fragment.PhotoViewFragment;

public class PhotoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        if(savedInstanceState==null){
            addFragment(R.id.activity_photo, PhotoViewFragment.newInstance());
        }
    }
}
