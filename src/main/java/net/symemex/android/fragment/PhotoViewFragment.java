/*
 * Pages through a list of image URLs with a ViewPager and shows an n/total counter. onCreate takes
 * the URL list and start index from the host activity's intent extras rather than from the
 * fragment arguments. onCreateView then builds the pager adapter over that list, jumps to the
 * start index and listens for page changes to update the counter.
 */
package net.symemex.android.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import net.symemex.android.R;
import net.symemex.android.adapter.PhotoPagerAdapter;
import net.symemex.android.utils.LogUtils;

public class PhotoViewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    @BindView(R.id.show_photo_hint) TextView mTextView;
    @BindView(R.id.show_photo_pager) ViewPager mViewPager;

    private ArrayList<String> imageUrls = new ArrayList<>();
    private PhotoPagerAdapter photoAdapter;
    /**
     * Overwritten in onCreate; Bundle.getInt gives 0 when the location extra is absent.
     */
    private int currentPosition = 1;
    private Unbinder unbinder;

    public PhotoViewFragment() {
    }

    public static PhotoViewFragment newInstance(){
        Bundle bundle = new Bundle();
        PhotoViewFragment fragment = new PhotoViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = activity.getIntent().getExtras();
        // The imgUrl extra must be present, because onCreateView calls imageUrls.size().
        imageUrls = bundle.getStringArrayList("imgUrl");
        currentPosition = bundle.getInt("location");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_view, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        photoAdapter = new PhotoPagerAdapter(deviceService,imageUrls);
        mViewPager.setAdapter(photoAdapter);
        mViewPager.setCurrentItem(currentPosition);
        mViewPager.addOnPageChangeListener(this);
        // The counter is 1-based: location 2 with five URLs shows 3/5.
        mTextView.setText((currentPosition+1)+"/"+imageUrls.size());
        LogUtils.logDebug(""+imageUrls.toString());
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        unbinder = null;
        imageUrls = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mViewPager.setCurrentItem(position);
        // Same 1-based counter as in onCreateView, refreshed on each page change.
        mTextView.setText((position+1)+"/"+imageUrls.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
