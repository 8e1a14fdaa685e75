/*
 * Shows news details by placing a NewsLayoutFragment in the detail container, and only on a fresh
 * start, so a recreated activity keeps the fragment the system restored instead of stacking a
 * second copy.
 */
package net.symemex.android.activity;

import android.os.Bundle;

import net.symemex.android.R;
import net.symemex.android.fragment.home.NewsLayoutFragment;

public class NewsDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        if (savedInstanceState == null) {
            addFragment(R.id.news_detail_layout, NewsLayoutFragment.newInstance());
        }
    }

}
