/*
 * Builds the home screen: one scrolling list whose headers are a banner carousel, a rolling notice
 * bar, a divider and a four-column menu grid, followed by list rows that can hold inline video
 * players. onCreateView inflates and stacks the header views and then calls initData, which
 * creates the presenter, asks it for banners and notices, and fills the menu. The presenter
 * answers through showBanners and showNotices, which refill the shared lists that the click
 * handlers later index by position. Lifecycle callbacks start and stop the notice rolling and
 * release video playback when the screen is paused, hidden or left by back press.
 */
package net.symemex.android.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.activity.ActivityList;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.activity.BuyActivity;
import net.symemex.android.activity.ChangePhoneActivity;
import net.symemex.android.activity.CommunityActivity;
import net.symemex.android.activity.PostDeatailActivity;
import net.symemex.android.activity.VideoPlayerActivity;
import net.symemex.android.adapter.HomeRecyclerAdapter;
import net.symemex.android.adapter.MainMenuAdapter;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.entity.MenuItme;
import net.symemex.android.entity.SiteNotice;
import net.symemex.android.entity.UIBanner;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.HomeContract;
import net.symemex.android.uicontrol.presenter.HomePresenterImpl;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.utils.db.FileDownloaderTable;
import net.symemex.android.views.RollAdverView;
import net.symemex.android.views.banner.Banner;
import net.symemex.android.views.banner.BannerCallback;
import net.symemex.android.views.banner.BannerImageLoader;
import net.symemex.android.views.banner.BannerTransformer;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class FirstHomeFragment extends BaseFragment implements HomeContract.HomeView, RollAdverView.OnNoticeClickListener, BannerCallback {

    /**
     * Outer list; the banner, notice, divider and menu views are added to it as headers in that
     * order.
     */
    @BindView(R.id.home_recycler_view)
    XRecyclerView homeView;
    /**
     * Placeholder that AppUtils.showSiteNotice receives when a notice is tapped.
     */
    @BindView(R.id.home_view_placeholder)
    ViewStub mViewStub;

    private Unbinder unbinder;
    private Banner bannerView;
    private RollAdverView rollAdverView;
    private View noticeContainer;
    private View divider;

    /**
     * Kept in the same order as the titles given to rollAdverView, so a tapped notice position
     * indexes this list directly.
     */
    private List<SiteNotice> notices;
    private List<UIBanner> banners;
    private List<String> bannerImages;
    private List<MenuItme> menuItems;

    private HomeContract.HomePresenter presenter;

    private MainMenuAdapter menuAdapter;
    private RecyclerView menuRecycler;


    private String[] menuNames;

    /**
     * Paired with menuNames by index, so the string array resource may hold at most these 8
     * entries.
     */
    private int[] menuIcons = new int[]{
            R.mipmap.vip_main_img,
            R.mipmap.flow_recharge,
            R.mipmap.activity_img_main,
            R.mipmap.community_main,
            R.mipmap.mall_img_main,
            R.mipmap.cartoon_img_main,
            R.mipmap.vip_main_img,
            R.mipmap.easy_moment
    };

    /**
     * Needs bannerView and menuRecycler to exist already, so it may only run from onCreateView
     * after those views are created.
     */
    private void initData() {
        // The only assignment to the presenter field is in setPresenter, so the load calls below
        // depend on that field having been filled through it by this point.
        new HomePresenterImpl(context, this, repository);
        notices = new ArrayList<>();
        banners = new ArrayList<>();

        bannerImages = new ArrayList<>();
        menuItems = new ArrayList<>();
        presenter.loadBanners();
        presenter.loadNotices();
        // Gives the carousel one image to show until showBanners replaces the list with the loaded
        // images.
        bannerImages.add("http://img.zcool.cn/community/01b72057a7e0790000018c1bf4fce0.png");
        bannerView.setImages(bannerImages)
                .setImageLoader(new BannerImageLoader())
                .setOnBannerListener(this)
                .start();
        bannerView.setBannerAnimation(BannerTransformer.DEFAULT);
        // Each banner stays 5000 ms, five seconds, before the next slide.
        bannerView.setDelayTime(5000);

        menuNames = getResources().getStringArray(R.array.main_menu_items);
        // Each name in the array resource becomes one menu entry with its matching icon and open
        // mode 1.
        for (int i = 0; i < menuNames.length; i++) {
            MenuItme menuItme = new MenuItme();
            menuItme.setOpenMode(1);
            menuItme.setName(menuNames[i]);
            menuItme.setDrawable(ContextCompat.getDrawable(context, menuIcons[i]));
            menuItems.add(menuItme);
        }
        menuAdapter = new MainMenuAdapter(context, menuItems);
        menuAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                Intent intent = null;
                // Maps grid position to a screen; for example, a tap on position 5 opens
                // BindPhoneActivity with extra "type" set to 9.
                switch (position) {
                    case 0:
                        intent = new Intent(context, BuyActivity.class);
                        break;
                    case 1:
                        // Positions 1 and 4 return before startActivity and so do nothing.
                        return;
                    case 2:
                        intent = new Intent(context, ActivityList.class);
                        break;
                    case 3:
                        // The community entry opens only when the account preference
                        // "pref_symemex_client_id" holds a value; otherwise a toast is shown and
                        // nothing opens.
                        if (!TextUtils.isEmpty(accountService.getString("pref_symemex_client_id"))) {
                            intent = new Intent(context, CommunityActivity.class);
                        } else {
                            ToastUtils.showToast(context, "");
                            return;
                        }
                        break;
                    case 4:
                        return;
                    case 5:
                        intent = new Intent(context, BindPhoneActivity.class);
                        intent.putExtra("type", 9);
                        break;
                    case 6:
                        intent = new Intent(context, VideoPlayerActivity.class);
                        break;
                    case 7:
                        intent = new Intent(context, ChangePhoneActivity.class);
                        break;
                    // Any position past 7 falls back to the purchase screen.
                    default:
                        intent = new Intent(context, BuyActivity.class);
                        break;

                }
                startActivity(intent);
            }
        });
        menuRecycler.setAdapter(menuAdapter);
    }


    @Override
    public void onBannerClick(int position) {
        // Banners stay empty until showBanners delivers data, so a tap on the starting image does
        // nothing.
        if (banners.size() > 0) {
            // Position indexes banners, whose order matches the images that showBanners passes to
            // the carousel.
            UIBanner banner = banners.get(position);
            LogUtils.logDebug(banner.getType() + "" + banner.getOpenMode());
            if (banner.getOpenMode() == 1) {  //内部打开
                if (banner.getType() == 1) {  //购买
                    startActivity(new Intent(activity, BuyActivity.class));
                } else if (banner.getType() == 2) { //活动
                    startActivity(new Intent(activity, ActivityList.class));
                } else if (banner.getType() == 3) { //社区
                    startActivity(new Intent(activity, CommunityActivity.class));
                } else if (banner.getType() == 4) {
                    Intent intent = new Intent(activity, CommunityActivity.class);
                    intent.putExtra("communityType", 1);
                    startActivity(intent);
                } else if (banner.getType() == 5) { //帖子详情
                    Intent intent = new Intent(activity, PostDeatailActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("postId", banner.getPostId());
                    startActivity(intent);
                }
            } else if (banner.getOpenMode() == 2) {
                Intent intent = new Intent(activity, BindPhoneActivity.class);
                intent.putExtra("type", 6);
                intent.putExtra("title", banner.getTitle());
                intent.putExtra("_url", banner.getUrl());
                intent.putExtra("imgUrl", banner.getImg());
                startActivity(intent);
                MobclickAgent.onEvent(context, "btn_banner_url");
            }
        }
    }

    @Override
    public void onNoticeClick(int position, TextView textView) {
        // Shows the full notice for the tapped title inside the view stub and logs the tap as an
        // analytics event.
        AppUtils.showSiteNotice(context, mViewStub, notices.get(position));
        MobclickAgent.onEvent(context, "btn_news_caijing");
    }

    @Override
    public void showEntry(Object entry, int index) {

    }

    @Override
    public void showMenu(List<MenuItme> menuItmes) {

    }

    @Override
    public void setPresenter(HomeContract.HomePresenter homePresenter) {
        // Stores the presenter that initData and onDestroy use.
        presenter = homePresenter;
    }

    @Override
    public void showNotices(List<SiteNotice> result) {
        // An empty result keeps the notices already shown.
        if (result.size() > 0) {
            notices.clear();
            notices.addAll(result);
            List<String> notifas = new ArrayList<>();
            for (SiteNotice notice : result) {
                notifas.add(notice.getTitle());
            }
            rollAdverView.setNoticeTitles(notifas);
        }
    }

    @Override
    public void showBanners(List<UIBanner> uiBanners) {
        if (uiBanners.size() > 0) {
            // Carousel images are rebuilt from this batch alone, in the same order, so each image
            // position indexes its banner here.
            banners.addAll(uiBanners);
            bannerImages.clear();
            for (UIBanner uiBanner : uiBanners) {
                bannerImages.add(uiBanner.getImg());
            }
            // Replaces the starting image with the loaded ones.
            bannerView.update(bannerImages);
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Stops any inline video when the fragment becomes hidden.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void showRecommend(List<FileDownloaderTable> files) {

    }

    @Override
    public void showHot(List<FileDownloaderTable> files) {

    }

    @Override
    public boolean onBackPressed() {
        // True when the video player used the back press; otherwise the base fragment decides.
        return JZVideoPlayer.backPress() || super.onBackPressed();
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError() {
        // Ends both the pull-to-refresh and the load-more indicators so the list does not stay
        // busy after a failed load.
        homeView.refreshComplete();
        homeView.loadMoreComplete();
    }

    @Override
    public void showError() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_first_home, container, false);
        unbinder = ButterKnife.bind(this, root);
        homeView.setLayoutManager(new LinearLayoutManager(context));
        // Header layouts are inflated without being attached, since the list attaches them itself
        // when they are added as headers.
        View bannerContainer = LayoutInflater.from(context).inflate(R.layout.shuffling_advertising, (ViewGroup) root.findViewById(android.R.id.content), false);
        bannerView = (Banner) bannerContainer.findViewById(R.id.main_symemex_banners);
        //通知
        noticeContainer = LayoutInflater.from(context).inflate(R.layout.notifa_layout, (ViewGroup) root.findViewById(android.R.id.content), false);
        rollAdverView = (RollAdverView) noticeContainer.findViewById(R.id.roll_notice_view);
        // Tapped notices come back to this fragment through onNoticeClick.
        rollAdverView.setOnItemClickListener(this);
        //分隔带
        LinearLayout.LayoutParams divideParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10);
        divider = new View(context);
        divider.setLayoutParams(divideParams);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.ebebeb));
        //菜单
        homeView.addHeaderView(bannerContainer);
        homeView.addHeaderView(noticeContainer);
        menuRecycler = new RecyclerView(context);
        RecyclerView.LayoutParams menuParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixel values, not scaled by screen density.
        menuParams.setMargins(32, 12, 32, 12);
        menuRecycler.setLayoutParams(menuParams);
        homeView.addHeaderView(divider);
        // Added last, so the menu grid sits below the banner, notices and divider.
        homeView.addHeaderView(menuRecycler);
        // Four columns, so eight menu entries fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        menuRecycler.setLayoutManager(gridLayoutManager);

        // Runs after all header views exist, since initData fills bannerView and menuRecycler.
        initData();

        // Four integers form the body rows that HomeRecyclerAdapter draws below the headers.
        List<Integer> list = new ArrayList<>();
        list.add(1);
        list.add(2);
        list.add(3);
        list.add(1);

        HomeRecyclerAdapter homeRecyclerAdapter = new HomeRecyclerAdapter(context, list);
        homeView.setAdapter(homeRecyclerAdapter);

        homeView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

                // Lets the player library reattach its playing video when the row holding
                // R.id.home_video_player scrolls back into view.
                JZVideoPlayer.onChildViewAttachedToWindow(view, R.id.home_video_player);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

                //列表项移出时处理当前播放器
                if (JZVideoPlayerManager.getCurrentJzvd() != null && JZVideoPlayerManager.getCurrentJzvd().currentScreen != 3) {
                    JZVideoPlayer userAction = JZVideoPlayerManager.getCurrentJzvd();
                    if (userAction.isCurrentPlay()) {
                        // A playing row that leaves the screen either stops all videos or, when
                        // its state is 5, moves to the small floating window.
                        if (userAction.currentState != 5) {
                            JZVideoPlayer.releaseAllVideos();
                        } else {
                            userAction.startWindowTiny();
                        }
                    }

                }

            }
        });

        return root;
    }

    @Override
    public void onDestroy() {
        // Clears the bound views; the lists set to null below are not read afterwards by this
        // fragment's own code.
        unbinder.unbind();
        unbinder = null;
        notices.clear();
        notices = null;
        banners.clear();
        banners = null;
        bannerView = null;
        rollAdverView = null;
        noticeContainer = null;
        divider = null;
        menuRecycler = null;
        // Stops the presenter before its reference is dropped.
        presenter.onStop();
        presenter = null;
        bannerImages.clear();
        bannerImages = null;
        menuItems.clear();
        menuItems = null;
        menuAdapter.release();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Notice titles roll only while the fragment is started; onStop pauses the rolling.
        rollAdverView.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        rollAdverView.stopFlipping();
    }

}
