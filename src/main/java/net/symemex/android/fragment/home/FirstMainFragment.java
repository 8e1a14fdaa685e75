/*
 * Builds the home tab: a pull-to-refresh list carrying an image carousel, a games grid, a rolling
 * notice strip and a two-column menu grid. onCreateView inflates and wires these views, then
 * initData creates the presenter and starts loading. The presenter answers through the show*
 * callbacks, which refill lists and notify the matching adapter. A hot-games result chains a
 * recommend load, which is merged into the games by URL and registers DownloadObserver so that
 * download-service connection changes redraw the games. Taps on carousel images, notices, buttons,
 * games and menu items open other screens with extras taken from the item.
 */
package net.symemex.android.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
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
import net.symemex.android.adapter.HeaderFooterAdapter;
import net.symemex.android.adapter.HomeFileDownAdapter;
import net.symemex.android.adapter.HomeMenuAdapter;
import net.symemex.android.adapter.SiteNoticeHolder;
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
import net.symemex.android.views.banner.BannerTransformer;
import net.symemex.android.views.banner.BannerImageLoader;
import net.symemex.android.views.banner.BannerCallback;
import net.symemex.android.views.recyclerview.XRecyclerView;

/**
 * 底部导航第一个fragment
 */

public class FirstMainFragment extends BaseFragment implements View.OnClickListener, HomeContract.HomeView,
        ItemClickListener, RollAdverView.OnNoticeClickListener, BannerCallback, XRecyclerView.LoadingListener {


    @BindView(R.id.first_main_fragment_xr)
    XRecyclerView xRecyclerView;

    /**
     * Stub handed to AppUtils.showSiteNotice and SiteNoticeHolder when a notice is shown.
     */
    @BindView(R.id.home_placeholder)
    ViewStub mViewStub;
    private Unbinder unbinder;

    /**
     * Assigned only through setPresenter; initData uses it right after building HomePresenterImpl,
     * and onDestroy stops and clears it.
     */
    private HomeContract.HomePresenter presenter;
    private HeaderFooterAdapter listAdapter;

    private HomeMenuAdapter menuAdapter;
    /**
     * Backs the main list adapter; it is created empty in onCreateView and this class never adds
     * to it.
     */
    private List<String> menuTitles;
    /**
     * Copy of the last non-empty notice list; a tap position on the roll view indexes into it.
     */
    private List<SiteNotice> notices;

    private View noticeView;
    private SiteNoticeHolder noticeAdapter;
    private TextView activityTitleView;
    private TextView videoTitleView;

    private RollAdverView rollNoticeView;
    private List<String> bannerImages;
    /**
     * Kept in the same order as bannerImages, so a carousel click position picks the matching
     * banner.
     */
    private List<UIBanner> banners;
    private Banner banner;

    private RecyclerView gameRecyclerView;
    private HomeFileDownAdapter gameAdapter;
    /**
     * One list shared with gameAdapter and the click handlers, so it is refilled in place rather
     * than replaced.
     */
    private List<FileDownloaderTable> gameModels;
    private View gameHeaderView;
    private TextView moreGameText;

    private View menuView;

    private XRecyclerView menuRecyclerView;
    /**
     * Shared with menuAdapter; showMenu refills it in place.
     */
    private List<MenuItme> menuItems;

    /**
     * Returns a fragment with an empty argument bundle.
     */
    public static FirstMainFragment newInstance() {
        Bundle args = new Bundle();
        FirstMainFragment fragment = new FirstMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after onCreateView has created banner, noticeView, menuView and menuTitles, because
     * it uses all of them.
     */
    private void initData(){
        // The constructed presenter is not kept here; the presenter field is assigned only by
        // setPresenter, and loadHot on the next line relies on it already being set.
        new HomePresenterImpl(context, this,contentResolver);
        presenter.loadHot();
        notices = new ArrayList<>();
        banners = new ArrayList<>();
        bannerImages = new ArrayList<>();

        // The carousel starts with a single placeholder image until showBanners replaces the list;
        // clicks on it do nothing while banners is still empty.
        bannerImages.add("http://www.baidu.png");
        banner.setImages(bannerImages).setImageLoader(new BannerImageLoader()).setOnBannerListener(this).start();
        banner.setBannerAnimation(BannerTransformer.DEFAULT);
        // Carousel pages advance every 5000 ms, that is, every five seconds.
        banner.setDelayTime(5000);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingListener(this);
        // The notice strip and the menu grid become this adapter's header and footer, around the
        // rows built from menuTitles.
        listAdapter = new HeaderFooterAdapter(context, menuTitles);
        listAdapter.setHeaderView(noticeView);
        listAdapter.setFooterView(menuView);
        listAdapter.notifyDataSetChanged();
        xRecyclerView.setAdapter(listAdapter);
        xRecyclerView.setPullRefreshEnabled(true);
        // Pull-to-refresh is enabled, and a refresh is started at once, after the loading listener
        // has been set.
        xRecyclerView.refresh();
    }

    @Override
    public void onRefresh() {
        presenter.loadMenu();
        presenter.loadBanners();
        presenter.loadNotices();
    }

    @Override
    public void onBannerClick(int position) {
        // Ignores clicks until showBanners has supplied banners; position then indexes banners
        // because bannerImages was built in the same order.
        if(banners.size()>0){
            UIBanner item = banners.get(position);
            LogUtils.logDebug(item.getType()+""+item.getOpenMode());
            // Open mode 1 opens an in-app screen chosen by type. For example, type 4 opens
            // CommunityActivity with communityType 1, and type 5 opens PostDeatailActivity for the
            // banner's post; types other than 1 to 5 do nothing.
            if(item.getOpenMode()==1){
                if(item.getType() == 1){
                    Intent it = new Intent(activity, BuyActivity.class);
                    startActivity(it);
                }else if(item.getType()==2){
                    Intent it = new Intent(activity, ActivityList.class);
                    startActivity(it);
                }else if(item.getType()==3){
                    Intent intent = new Intent(activity, CommunityActivity.class);
                    startActivity(intent);
                }else if(item.getType()==4){
                    Intent intent = new Intent(activity, CommunityActivity.class);
                    intent.putExtra("communityType",1);
                    startActivity(intent);
                }else if(item.getType()==5){
                    Intent intent = new Intent(activity, PostDeatailActivity.class);
                    intent.putExtra("type",2);
                    intent.putExtra("postId",item.getPostId());
                    startActivity(intent);
                }
            }else if(item.getOpenMode()==2){
                // Open mode 2 opens BindPhoneActivity in mode 6 with the banner's title, URL and
                // image, logging one analytics event before and one after; other open modes do
                // nothing.
                MobclickAgent.onEvent(context, "btn_menu");
                Intent it = new Intent(activity, BindPhoneActivity.class);
                it.putExtra("type",6);
                it.putExtra("title",item.getTitle());
                it.putExtra("_url",item.getUrl());
                it.putExtra("imgUrl",item.getImg());
                startActivity(it);
                MobclickAgent.onEvent(context, "btn_banner_url");
            }
        }

    }

    @Override
    public void onNoticeClick(int position, TextView title) {
        // position indexes this.notices, which showNotices fills in the same order as the titles
        // handed to the roll view.
        AppUtils.showSiteNotice(context,mViewStub,notices.get(position));
        MobclickAgent.onEvent(context, "btn_news_caijing");
    }

    @Override
    public void showEntry(Object entry, int count) {

    }

    @Override
    public void showMenu(List<MenuItme> menu) {
        menuItems.clear();
        menuItems.addAll(menu);
        menuAdapter.notifyDataSetChanged();

    }

    @Override
    public void setPresenter(HomeContract.HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showNotices(List<SiteNotice> notices) {
        if(notices.size()>0){
            this.notices.clear();
            for (SiteNotice notice : notices) {
                this.notices.add(notice);
            }
            // Titles go to the roll view in list order, so a roll position matches an index into
            // this.notices.
            List<String> ns = new ArrayList<>();
            for (SiteNotice notice : notices) {
                ns.add(notice.getTitle());
            }
            rollNoticeView.setNoticeTitles(ns);
            noticeAdapter = new SiteNoticeHolder(this.notices,context,mViewStub);
        }
    }

    @Override
    public void showBanners(List<UIBanner> banners) {
        if(banners.size()>0){
            this.banners.clear();
            this.banners.addAll(banners);
            this.bannerImages.clear();
            // Image URLs are rebuilt in banner order to keep click positions aligned.
            for (UIBanner banner : banners) {
                this.bannerImages.add(banner.getImg());
            }
            this.banner.update(this.bannerImages);
        }
    }

    @Override
    public void showRecommend(List<FileDownloaderTable> gameModels) {
        //添加下载监听事件
        DownloadObserver.getInstance().register(new WeakReference<>(this));
        for (int i = 0; i < this.gameModels.size(); i++) {
            FileDownloaderTable oldModel = this.gameModels.get(i);
            for (FileDownloaderTable newModel : gameModels) {
                if(oldModel.getUrl().equals(newModel.getUrl())){
                    oldModel.setDownloaderId(newModel.getDownloaderId());
                    oldModel.setPath(newModel.getPath());
                }
            }
            this.gameModels.remove(i);
            this.gameModels.add(i,oldModel);
        }
        gameAdapter.notifyDataSetChanged();
    }

    @Override
    public void showHot(List<FileDownloaderTable> gameModels) {
        if(gameModels.size()>0){
            this.gameModels.clear();
            this.gameModels.addAll(gameModels);
            presenter.loadRecommend();
        }else {
            gameHeaderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError() {
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
    }

    @Override
    public void onItemViewClick(View view, int position) {
        MenuItme item = this.menuItems.get(position-7);
        Intent it = new Intent(activity, BindPhoneActivity.class);
        it.putExtra("type",6);
        it.putExtra("_url",item.getUrl());
        it.putExtra("imgUrl",item.isIcon());
        startActivity(it);
    }

    @Override
    public void onLoadMore() {
        presenter.loadMenu();
    }

    @Override
    public void showError() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if(v.getId() == R.id.home_vip_btn_item){
            intent = new Intent(context, BuyActivity.class);
        }else if(v.getId() == R.id.home_activity_btn_item){
            intent = new Intent(context, ActivityList.class);
        }else if(v.getId() == R.id.home_news_btn_item){
            intent = new Intent(context, BindPhoneActivity.class);
            intent.putExtra("type",9);
        }else if(v.getId() == R.id.home_community_btn_item){
            // The community screen requires a stored client id; when it is empty, a toast is shown
            // and nothing opens.
            String clientId = accountService.getString("pref_symemex_client_id");
            if(TextUtils.isEmpty(clientId)){
                ToastUtils.show(context,"");
                return;
            }
            intent = new Intent(context, CommunityActivity.class);
        }else if(v.getId() == R.id.home_video_btn_item){
            intent = new Intent(context, VideoPlayerActivity.class);
        }else if(v.getId() == R.id.home_jokes_btn_item){
            intent = new Intent(context, ChangePhoneActivity.class);
        }else {
            return;
        }
        startActivity(intent);
    }

    private void addHeaderViews(HomeMenuAdapter adapter){

        View headerView = View.inflate(context,R.layout.home_vip_btn_item,null);
        headerView.findViewById(R.id.home_vip_btn_item).setOnClickListener(this);
        View bannerView = View.inflate(context,R.layout.home_activity_btn_item,null);
        bannerView.findViewById(R.id.home_activity_btn_item).setOnClickListener(this);
        activityTitleView = (TextView) bannerView.findViewById(R.id.home_activity_title);
        View gridView = View.inflate(context,R.layout.home_news_btn_item,null);
        gridView.findViewById(R.id.home_news_btn_item).setOnClickListener(this);
        View sliderView = View.inflate(context,R.layout.home_community_btn_item,null);
        sliderView.findViewById(R.id.home_community_btn_item).setOnClickListener(this);
        View listView = View.inflate(context,R.layout.home_video_btn_item,null);
        listView.findViewById(R.id.home_video_btn_item).setOnClickListener(this);
        videoTitleView = (TextView) listView.findViewById(R.id.home_video_title);
        View footerView = View.inflate(context,R.layout.hemo_jokes_btn_item,null);
        footerView.findViewById(R.id.home_jokes_btn_item).setOnClickListener(this);

        adapter.setHeaderView(headerView);
        adapter.setBannerView(bannerView);
        adapter.setGridView(gridView);
        adapter.setSliderView(sliderView);
        adapter.setListView(listView);
        adapter.setFooterView(footerView);

        // Titles saved in preferences replace the layout text of the activity and video buttons
        // only when they are non-empty.
        String activityTitle = preferences.get("activity_title");
        preferences.get("news_title");
        String videoTitle = preferences.get("video_title");
        if(!TextUtils.isEmpty(activityTitle)){
            activityTitleView.setText(activityTitle);
        }

        if(!TextUtils.isEmpty(videoTitle)){
            videoTitleView.setText(videoTitle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_main, container, false);
        unbinder = ButterKnife.bind(this,view);

        //商家轮播
        View headLayout  = LayoutInflater.from(context).inflate(R.layout.shuffling_advertising,(ViewGroup) view.findViewById(android.R.id.content), false);
        banner = (Banner)headLayout.findViewById(R.id.main_symemex_banners);

        //发现公告
        noticeView  = LayoutInflater.from(context).inflate(R.layout.notifa_layout,(ViewGroup) view.findViewById(android.R.id.content), false);
        menuView  = LayoutInflater.from(context).inflate(R.layout.home_menu_layout,(ViewGroup) view.findViewById(android.R.id.content), false);
        rollNoticeView = (RollAdverView)noticeView.findViewById(R.id.roll_notice_view);
        rollNoticeView.setOnItemClickListener(this);

        // The carousel is the first header of the outer list; the game header is added after it.
        xRecyclerView.addHeaderView(headLayout);



        gameHeaderView  = LayoutInflater.from(context).inflate(R.layout.game_header_layout,(ViewGroup) view.findViewById(android.R.id.content), false);
        gameRecyclerView = (RecyclerView) gameHeaderView.findViewById(R.id.home_game_recycler_list);
        moreGameText = (TextView) gameHeaderView.findViewById(R.id.more_game_text);

        // Games are laid out five per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false);
        gameRecyclerView.setLayoutManager(layoutManager);

        gameModels = new ArrayList<>();
        moreGameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BindPhoneActivity.class);
                intent.putExtra("type",13);
                // gameModels is an ArrayList, so the cast to Serializable holds and the whole game
                // list travels to the next screen.
                intent.putExtra("modeList", (Serializable) gameModels);
                startActivity(intent);
            }
        });

        gameAdapter = new HomeFileDownAdapter(context, gameModels);
        gameAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                Intent it = new Intent(context, BindPhoneActivity.class);
                it.putExtra("type",12);
                // position indexes gameModels, the same list the adapter displays.
                it.putExtra("model",gameModels.get(position));
                startActivity(it);
            }
        });
        gameRecyclerView.setAdapter(gameAdapter);
        xRecyclerView.addHeaderView(gameHeaderView);



        // The menu grid lives inside menuView, which initData makes the footer of the main list.
        menuRecyclerView = (XRecyclerView) menuView.findViewById(R.id.home_menu_recycler_layout);
        // Two columns; the span lookup below makes the first seven positions fill both.
        GridLayoutManager menuManage = new GridLayoutManager(context,2);
        menuRecyclerView.setLayoutManager(menuManage);
        menuRecyclerView.setBackgroundColor(ContextCompat.getColor(context,R.color.chengse_m));

        // the first seven positions are the full-width shortcut buttons
        menuManage.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (i == 0 || i == 1 || i == 2  || i == 3  || i == 4  || i == 5 || i == 6){
                    return 2;
                }
                return 1;
            }
        });

        menuTitles = new ArrayList<>();
        menuItems = new ArrayList<>();
        menuAdapter = new HomeMenuAdapter(context,menuItems);
        addHeaderViews(menuAdapter);
        menuAdapter.notifyDataSetChanged();
        menuRecyclerView.setAdapter(menuAdapter);
        menuAdapter.setItemClickListener(this);

        initData();

        return view;
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        presenter.onStop();
        presenter = null;
        noticeView = null;
        bannerImages.clear();
        bannerImages = null;
        banners.clear();
        banners = null;
        gameRecyclerView = null;
        DownloadObserver.getInstance().release();
        gameAdapter.release();
        gameAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The notice strip animates only between onStart and onStop.
        rollNoticeView.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        rollNoticeView.stopFlipping();
    }

    /**
     * Called from the download-service connection callbacks, and redraws the games on the UI
     * thread. gameAdapter is checked again inside the runnable because onDestroy may null it
     * before the runnable runs.
     */
    public void notifyGameChanged() {
        if (gameAdapter != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (gameAdapter != null)
                        gameAdapter.notifyDataSetChanged();//显示
                }
            });
        }
    }

    /**
     * Process-wide singleton that keeps at most one FileDownloader service-connect listener. It
     * holds the fragment only through a WeakReference, so the singleton does not keep the fragment
     * from being garbage collected.
     */
    public static class DownloadObserver {

        private SparseArray<com.liulishuo.filedownloader.BaseDownloadTask> tasks;
        private FileDownloadConnectListener listener;

        /**
         * Holder-class idiom: the instance is created on the first getInstance call, and class
         * initialization makes that creation happen once across threads.
         */
        private static final class InstanceHolder {
            private static final DownloadObserver INSTANCE = new DownloadObserver();
        }

        public static DownloadObserver getInstance() {
            return InstanceHolder.INSTANCE;
        }

        {
            tasks = new SparseArray<>();
        }

        private void addListener(WeakReference<FirstMainFragment> fragmentWeakReference) {
            // Any earlier listener is removed first, so re-registering never stacks listeners.
            if (listener != null)
                FileDownloader.getImpl().removeServiceConnectListener(listener);

            listener = new FileDownloadConnectListener() {
                @Override
                public void disconnected() {
                    // Both callbacks redraw the games while the fragment is still reachable; a
                    // cleared reference is ignored.
                    if (fragmentWeakReference != null && fragmentWeakReference.get() != null)
                        fragmentWeakReference.get().notifyGameChanged();
                }

                @Override
                public void connected() {
                    if (fragmentWeakReference != null && fragmentWeakReference.get() != null)
                        fragmentWeakReference.get().notifyGameChanged();
                }
            };

            FileDownloader.getImpl().addServiceConnectListener(listener);
        }

        private void removeListener() {
            FileDownloader.getImpl().removeServiceConnectListener(listener);
            listener = null;
        }

        public void register(WeakReference<FirstMainFragment> fragmentWeakReference) {
            // Binds the service and adds a listener only while the service is not connected; when
            // it already is, this call does nothing, so a listener from an earlier call stays in
            // place.
            if (!FileDownloader.getImpl().isServiceConnected()) {
                FileDownloader.getImpl().bindService();
                addListener(fragmentWeakReference);
            }
        }

        public void clearTasks() {
            tasks.clear();
        }

        /**
         * Removes the listener and empties tasks; onDestroy calls it.
         */
        public void release() {
            removeListener();
            clearTasks();
        }
    }

}
