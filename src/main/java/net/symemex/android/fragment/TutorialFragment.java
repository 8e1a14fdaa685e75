/*
 * Shows a six-page image tutorial in a ViewPager whose neighbouring pages overlap and shrink, and
 * reveals a go button only on the last page. onCreateView inflates the same tutorial_layout six
 * times, sets one step image on each, and hands the list to ViewPagerAdapter. The page listener
 * and transformer then react to swiping. Tapping the button, which the binding class wires up,
 * pops the fragment back stack.
 */
package net.symemex.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import net.symemex.android.R;
import net.symemex.android.adapter.ViewPagerAdapter;
import net.symemex.android.views.RoundButton;

public class TutorialFragment extends BaseFragment {
  @BindView(R.id.tutorial_back) RelativeLayout body;
  @BindView(R.id.vp_guide) ViewPager mViewPager;
  @BindView(R.id.btn_go) RoundButton mRoundButton;

  private Unbinder unbinder;
  private ViewPagerAdapter pageAdapter;

  /**
   * dip转为PX
   */
  private int dpToPx(float dipValue) {
    // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 100 dp at
    // density 2.625 gives 263.0, cast to 263.
    final float scale = getResources().getDisplayMetrics().density;
    return (int) (dipValue * scale + 0.5f);
  }

  public static TutorialFragment newInstance() {
    return new TutorialFragment();
  }

  @OnClick public void onClick() {
    getFragmentManager().popBackStack();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_tutorial, container, false);
    unbinder = ButterKnife.bind(this, view);

    // Each page inflates the layout separately, so each has its own tv_pic ImageView.
    View view1 = View.inflate(activity, R.layout.tutorial_layout, null);
    View view2 = View.inflate(activity, R.layout.tutorial_layout, null);
    View view3 = View.inflate(activity, R.layout.tutorial_layout, null);
    View view4 = View.inflate(activity, R.layout.tutorial_layout, null);
    View view5 = View.inflate(activity, R.layout.tutorial_layout, null);
    View view6 = View.inflate(activity, R.layout.tutorial_layout, null);

    ImageView imageView1 = (ImageView) view1.findViewById(R.id.tv_pic);
    ImageView imageView2 = (ImageView) view2.findViewById(R.id.tv_pic);
    ImageView imageView3 = (ImageView) view3.findViewById(R.id.tv_pic);
    ImageView imageView4 = (ImageView) view4.findViewById(R.id.tv_pic);
    ImageView imageView5 = (ImageView) view5.findViewById(R.id.tv_pic);
    ImageView imageView6 = (ImageView) view6.findViewById(R.id.tv_pic);

    imageView1.setImageResource(R.mipmap.coupon_tutorial_step1);
    imageView2.setImageResource(R.mipmap.coupon_tutorial_step2);
    imageView3.setImageResource(R.mipmap.coupon_tutorial_step3);
    imageView4.setImageResource(R.mipmap.coupon_tutorial_step4);
    imageView5.setImageResource(R.mipmap.coupon_tutorial_step5);
    imageView6.setImageResource(R.mipmap.coupon_tutorial_step6);

    /** 定义一个ArrayList */
    ArrayList<View> views = new ArrayList<>();
    /** 添加要显示的View至ArrayList中 */
    views.add(view1);
    views.add(view2);
    views.add(view3);
    views.add(view4);
    views.add(view5);
    views.add(view6);

    /** 创建ViewPagerAdapter 并传入ArrayList作为数据源 */
    pageAdapter = new ViewPagerAdapter(views);
    /** 设置适配器数据 */
    mViewPager.setOffscreenPageLimit(views.size());
    // A negative margin of about 100 dp pulls neighbouring pages in so that they overlap the
    // current one.
    mViewPager.setPageMargin(-dpToPx(100));
    mViewPager.setAdapter(pageAdapter);
    /** ViewPager的滑动监听 */
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrollStateChanged(int arg0) {
      }

      @Override public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override public void onPageSelected(int arg0) {
        // The button shows only on the last page: with six pages that is index 5, since 5 + 1 ==
        // 6.
        if (arg0 + 1 == mViewPager.getAdapter().getCount()) {
          // The visibility checks keep the fade from replaying when the state does not change.
          if (mRoundButton.getVisibility() != View.VISIBLE) {
            mRoundButton.setVisibility(View.VISIBLE);
            mRoundButton.startAnimation(
                AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
          }
        } else {
          if (mRoundButton.getVisibility() != View.GONE) {
            mRoundButton.setVisibility(View.GONE);
            mRoundButton.startAnimation(
                AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
          }
        }
      }
    });

    mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
      @SuppressLint("NewApi") @Override public void transformPage(View page, float position) {
        View view = page.findViewById(R.id.tv_pic);
        // Position 0 is the centred page and ±1 its neighbours; a page whose position is above 1
        // keeps its last scale.
        if (position <= 1) {
          // Shrinks with distance but never below 0.85: position 0 gives 1.0, 0.1 gives 0.9, and
          // 0.5 or more gives 0.85.
          float scaleFactor = Math.max(0.85f, 1 - Math.abs(position));
          view.setScaleX(scaleFactor);
          view.setScaleY(scaleFactor);
        }
      }
    });
    return view;
  }

  @Override public void onDestroy() {
    unbinder.unbind();
    unbinder = null;
    super.onDestroy();
  }
}
