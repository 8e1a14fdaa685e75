/*
 * Hosts the main screen: a FrameLayout holding three tab fragments, and a BottomBar that switches
 * between them. onCreate sets the push notification style, initializes HelpDeskSetup and binds the
 * views. It then either creates the three fragments or looks them up after a restore, and calls
 * initViews last. initViews obtains the presenter, picks the starting tab and may show a one-time
 * tutorial. Tab callbacks index the fragments array by bar position, and back must be pressed
 * twice within 1.5 seconds to end the process.
 */
package net.symemex.android;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.cyvelix.feedback.HelpDeskSetup;
import com.liulishuo.filedownloader.FileDownloader;

import me.yokeyword.fragmentation.d;

import net.symemex.android.activity.BaseActivity;
import net.symemex.android.fragment.TutorialFragment;
import net.symemex.android.fragment.home.FirstHomeFragment;
import net.symemex.android.fragment.home.HomeFragment;
import net.symemex.android.fragment.mine.FirstMineFragment;
import net.symemex.android.fragment.wifimanager.FirstWifiManagePage;
import net.symemex.android.uicontrol.contract.BlankContract;
import net.symemex.android.uicontrol.presenter.HomePresenter;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.views.bar.BottomBar;
import net.symemex.android.views.bar.TabItemView;

public class HomePageActivity extends BaseActivity implements BlankContract.BlankView, BottomBar.TabSelectedListener {
    @BindView(R.id.home_page_fragment)
    FrameLayout fragment;
    @BindView(R.id.bottom_bar_home)
    BottomBar mBottomBar;
    private Unbinder unbinder;
    /**
     * Set only through setPresenter, which HomePresenter's constructor calls; it stays null until
     * initViews runs.
     */
    private BlankContract.BlankPresenter presenter;
    //记录点击时间
    private long lastExitClickTime = 0;
    /**
     * Slots 0, 1 and 2 must follow the order of the BottomBar items added in initViews, because
     * tab callbacks use the bar position as the index here.
     */
    private d[] fragments = new d[3];

    //初始化view
    private void initViews() {
        // 构造时通过setPresenter回传presenter
        new HomePresenter(this, accountService, prefs, context);
        // Relies on the constructor above having already called setPresenter; without that
        // callback this field would still be null here.
        presenter.onStart();
        mBottomBar
                .addItem(new TabItemView(this, R.mipmap.tab_home_icon, "", false))
                .addItem(new TabItemView(this, R.mipmap.tab_wifi_icon, "", true))
                .addItem(new TabItemView(this, R.mipmap.tab_mine_icon, "", false));
        // A logged-in user starts on tab 0 unless the network is unreachable, which moves the bar
        // to tab 1; a logged-out user always starts on tab 1.
        if (ToastUtils.isLogin(context)) {
            mBottomBar.setCurrentItem(0);
            if (!AppUtils.isNetworkReachable()) {
                mBottomBar.setCurrentItem(1);
            }
        } else {
            mBottomBar.setCurrentItem(1);
        }
        // Attached after the starting tab is chosen, so the setCurrentItem calls above are made
        // before this activity is the listener.
        mBottomBar.setOnTabSelectedListener(this);
        // The flag defaults to true, so only the first run shows the tutorial. It is cleared right
        // away rather than inside the delayed task, so it is not shown again even if the activity
        // closes within the 1500 ms.
        if (prefs.getBoolean("new_promt", true)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the thread whose Looper the Handler was created on, here the UI
                    // thread, 1500 ms after initViews.
                    a(R.id.txts_s, TutorialFragment.newInstance());
                }
            }, 1500);
            prefs.putBoolean("new_promt", false);
        }
    }

    @Override
    public void onTabSelected(int position, int prePosition) {
        // Both the newly selected and the previously selected fragment are looked up by their bar
        // position in fragments.
        a(fragments[position], fragments[prePosition]);
    }

    @Override
    public void onTabUnselected(int position) {
    }

    @Override
    public void setPresenter(BlankContract.BlankPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTabReselected(int position) {
        d tabFragment = fragments[position];
        // Acts only when the tab's child back stack holds more than one entry. The home tab passes
        // FirstHomeFragment, while the other two tabs pass their own class.
        if (tabFragment.getChildFragmentManager().getBackStackEntryCount() > 1) {
            if (tabFragment instanceof HomeFragment) {
                tabFragment.a(FirstHomeFragment.class, false);
            } else if (tabFragment instanceof FirstWifiManagePage) {
                tabFragment.a(FirstWifiManagePage.class, false);
            } else if (tabFragment instanceof FirstMineFragment) {
                tabFragment.a(FirstMineFragment.class, false);
            }
        }
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before ButterKnife.bind below, since the bound views only exist once this
        // layout is inflated.
        setContentView(R.layout.activity_home_page);
        // 设置高级通知
        JPushInterface.requestPermission(context);
        // Push notification style: launcher icon in the status bar, auto cancel with lights,
        // default sound and vibration. The builder is registered under builder id 5.
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = R.mipmap.ic_launcher;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS; // 设置为自动消失并显示指示灯
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE; // 设置为铃声与震动同时生效
        JPushInterface.setPushNotificationBuilder(5, builder);
        HelpDeskSetup.init(this);
        //注册ButterKnife
        unbinder = ButterKnife.bind(this);
        if (savedInstanceState == null) {
            fragments[0] = HomeFragment.newInstance();
            fragments[1] = FirstWifiManagePage.newInstance();
            fragments[2] = FirstMineFragment.newInstance();
            // The initial index uses the same login check as initViews: 0 when logged in, 1
            // otherwise.
            a(R.id.home_page_fragment, ToastUtils.isLogin(context) ? 0 : 1, fragments[0], fragments[1], fragments[2]);
        } else {
            // 恢复时查找已存在的Fragment
            fragments[0] = a(HomeFragment.class);
            fragments[1] = a(FirstWifiManagePage.class);
            fragments[2] = a(FirstMineFragment.class);
        }
        // Runs after fragments is filled in either branch, since initViews wires the tab callbacks
        // that index it.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Clears fragment and mBottomBar through the generated binding; a second call would throw
        // IllegalStateException.
        unbinder.unbind();
        fragments = null;
        // The presenter is stopped before its reference is dropped; FileDownloader.pauseAll then
        // pauses downloads still running in that library.
        presenter.onStop();
        presenter = null;
        FileDownloader.getImpl().pauseAll();
        super.onDestroy();
    }

    //双击退出程序
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long doublePressTime = System.currentTimeMillis();
            // Example: a press at 10000 ms stores that time. A press at 11200 ms, 1200 ms later,
            // ends the process, while one at 11600 ms shows the toast again and becomes the new
            // reference.
            if (doublePressTime - lastExitClickTime > 1500) {
                ToastUtils.showToast(context, "再按一次退出程序");
                lastExitClickTime = doublePressTime;
                return true;
            } else {
                // Ends the whole process, not just this activity, so the return below is not
                // reached for this press.
                System.exit(0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Stored under a fixed key on every start, replacing any earlier entry, so
        // SampleApplicationLike.destoryActivity("HomePageActivity") can finish this instance.
        SampleApplicationLike.addDestoryActivity("HomePageActivity", this);
    }
}
