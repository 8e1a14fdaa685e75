package net.symemex.android.fragment.wifimanager;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.activity.NetSpeedActivity;
import net.symemex.android.activity.PhoneStatusActivity;
import net.symemex.android.adapter.HomeFileDownAdapter;
import net.symemex.android.adapter.WifiListAdapter;
import net.symemex.android.adapter.WifiManageMenuAdapter;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.entity.WifiInfo;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.scancode.CaptureActivity;
import net.symemex.android.uicontrol.contract.WifiListContract;
import net.symemex.android.uicontrol.presenter.WifiConnectPresenter;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.utils.db.FileDownloaderTable;
import net.symemex.android.views.dialog.NormalDialog;
import net.symemex.android.views.dialog.ScreenMetrics;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class FirstWifiManagePage extends BaseFragment implements AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks, ItemClickListener, WifiListContract.WifiListView {

    @BindView(R.id.none_connection_wifi)
    LinearLayout noneConn;
    @BindView(R.id.wifi_manage_intensity)
    ImageView wifiLevel;
    @BindView(R.id.wifi_manage_animation_rota_clockwise)
    ImageView wifiAnimation;
    @BindView(R.id.wifi_manage_show_ssid)
    Button showSsid;
    @BindView(R.id.wifi_manage_status_btn)
    Button wifiStatus;
    @BindView(R.id.first_wifi_manage_list)
    ListView wifiList;
    @BindView(R.id.wifi_manage_menu_btn)
    XRecyclerView menuView;
    @BindView(R.id.wifi_puk_num)
    TextView symemexNumber;
    @BindView(R.id.home_game_recycler_list)
    RecyclerView mGameList;
    @BindView(R.id.game_header_layout)
    LinearLayout mLayout;
    /**
     * Released in onDestroy, which nulls every bound view field.
     */
    private Unbinder unbinder;
    /**
     * A new animation is loaded each time loading starts, and setLoading(false) changes only the
     * most recent one.
     */
    private Animation rotateAnimation;
    /**
     * This is the same list instance handed to WifiListAdapter, so showWifiList has to change its
     * contents and not replace the reference.
     */
    private List<WifiInfo> wifiInfoList;
    private WifiListAdapter wifiAdapter;
    private WifiListContract.WifiListPresenter presenter;
    private WifiManageMenuAdapter menuAdapter;
    /**
     * Comes from presenter.getAdapter() and is shown when a network that is not connected is
     * tapped.
     */
    private NormalDialog wifiConnector;
    private HomeFileDownAdapter gameAdapter;
    /**
     * Shared with gameAdapter and also sent whole to BindPhoneActivity from the "more games"
     * click.
     */
    private List<FileDownloaderTable> gameList;
    /**
     * Holds the dialog shown last, from either the call prompt or the description popup; their
     * buttons dismiss through this field, so they close whichever was created most recently.
     */
    private Dialog dialog;
    /**
     * Camera permission state recorded when the scan menu item is tapped, and read again in
     * onRequestPermissionsResult.
     */
    private int permissionState;
    /**
     * Overwritten by each showConnectResult and passed to NetSpeedActivity by the first menu item.
     */
    private String ssid = "Acme";

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment FirstWifiManagePage.
     */
    public static FirstWifiManagePage newInstance() {
        Bundle bundle = new Bundle();
        FirstWifiManagePage fragment = new FirstWifiManagePage();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets up both grids: the menu uses 4 columns with pull-to-refresh off, and the games use 5
     * columns. presenter.connect() is called here, and showHistoryList calls
     * presenter.disconnect() once non-empty history arrives.
     */
    private void initRecyclerViews() {
        menuView.setLayoutManager(new GridLayoutManager(context, 4));
        menuView.setPullRefreshEnabled(false);
        menuAdapter = new WifiManageMenuAdapter(context);
        menuView.setAdapter(menuAdapter);
        menuAdapter.setOnItemClickListener(this);
        presenter.connect();
        gameList = new ArrayList<>();
        gameAdapter = new HomeFileDownAdapter(context, gameList);
        mGameList.setLayoutManager(new GridLayoutManager(context, 5));
        mGameList.setAdapter(gameAdapter);
        gameAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                Intent intent = new Intent(context, BindPhoneActivity.class);
                // Type 12 marks a single game, while the "more games" click sends type 13 with the
                // whole list.
                intent.putExtra("type", 12);
                // Game positions index gameList directly. The menu uses an offset of one instead
                // (see onItemViewClick below).
                intent.putExtra("model", gameList.get(position));
                startActivity(intent);
            }
        });
    }

    private void startRotateAnimation() {
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotating);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // A linear interpolator keeps the rotation at a constant speed instead of easing in and
        // out.
        rotateAnimation.setInterpolator(linearInterpolator);
        wifiAnimation.startAnimation(rotateAnimation);
    }

    /**
     * Swaps the status button's colours and gives the SSID its boxed background. Unlike
     * setDisconnectedStyle, it leaves the button's enabled state unchanged.
     */
    private void setConnectedStyle() {
        wifiStatus.setTextColor(ContextCompat.getColor(context, R.color.white));
        showSsid.setBackgroundResource(R.drawable.ssid_bg_box);
        wifiStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.home_bg_color));
    }

    private void setDisconnectedStyle() {
        // Re-enables the status button so tapping it can start a scan again.
        wifiStatus.setEnabled(true);
        wifiStatus.setTextColor(ContextCompat.getColor(context, R.color.home_bg_color));
        wifiStatus.setBackgroundResource(R.drawable.authoriation_btn_select);
        showSsid.setBackgroundColor(ContextCompat.getColor(context, R.color.home_bg_color));
    }

    @Override
    public void setPresenter(WifiListContract.WifiListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setEnabled(boolean isEnabled) {

    }

    @Override
    public void showCount(int count) {
        // Maps signal count to an icon: 1, 2 and 3 each pick a level image, and any other value,
        // including 0 or anything above 3, falls back to the default icon.
        if (count == 1) {
            wifiLevel.setImageResource(R.drawable.wifi_qd2);
        } else if (count == 2) {
            wifiLevel.setImageResource(R.drawable.wifi_qd3);
        } else if (count == 3) {
            wifiLevel.setImageResource(R.drawable.wifi_qd5);
        } else {
            wifiLevel.setImageResource(R.drawable.wifi_qd);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            startRotateAnimation();
        } else {
            // Setting the repeat count to 0 lets the current rotation finish its cycle and stop,
            // instead of cutting it off. It is skipped if loading never started.
            if (rotateAnimation != null)
                rotateAnimation.setRepeatCount(0);
        }
    }

    @Override
    public void setScanning(boolean scanning) {

    }

    @Override
    public void onError() {

    }


    @Override
    public void onLoading() {

    }

    @Override
    public void showMessage(String message) {
        // The presenter's message is shown after a fixed label prefix.
        symemexNumber.setText("艾可米号:" + message);
    }

    @Override
    public void showConnectResult(String ssid, String connectResult, boolean openState) {
        if (openState) {
            setConnectedStyle();
        } else {
            setDisconnectedStyle();
        }
        showSsid.setText(ssid);
        // Remembered so the speed-test menu item can pass the current network name.
        this.ssid  = ssid;
        wifiStatus.setText(connectResult);
    }

    @Override
    public void showWifiList(List<WifiInfo> wifiInfoList) {
        // Clears first, so a null list from the presenter leaves the list empty instead of showing
        // stale rows.
        this.wifiInfoList.clear();
        if (wifiInfoList != null) {
            this.wifiInfoList.addAll(wifiInfoList);
        }
        wifiAdapter.notifyDataSetChanged();
    }

    @Override
    public void showHistoryList(List<FileDownloaderTable> histories) {
        // An empty history leaves the game grid and its header unchanged. Non-empty results are
        // appended, not swapped in, so repeated calls add up.
        if (histories.size() > 0) {
            gameList.addAll(histories);
            presenter.disconnect();
            mLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSavedList(List<FileDownloaderTable> saved) {
        // For each game, copies the downloader id and path from any saved entry with an equal URL.
        // If several match, the last one in saved wins, and games with no match keep their values.
        for (int i = 0; i < gameList.size(); i++) {
            FileDownloaderTable fdt = gameList.get(i);
            for (FileDownloaderTable file : saved) {
                if (fdt.getUrl().equals(file.getUrl())) {
                    fdt.setDownloaderId(file.getDownloaderId());
                    fdt.setPath(file.getPath());
                }
            }
            gameList.remove(i);
            gameList.add(i, fdt);
        }
        gameAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position indexes wifiInfoList directly. A network not yet connected opens the
        // connector dialog, and a connected one only shows a toast.
        if (!wifiInfoList.get(position).getState()) {
            wifiConnector.show();
        } else ToastUtils.show(context, "已连接");
    }

    @Override
    public void onItemViewClick(View view, int position) {
        Intent intent = null;
        // Menu positions arrive one higher than the cases below. For example, position 1 becomes
        // case 0 (speed test), position 3 becomes case 2 (call dialog) and position 4 becomes case
        // 3 (scanner).
        position = position - 1;
        switch (position) {
            case 0:
                intent = new Intent(context, NetSpeedActivity.class);
                intent.putExtra("ssid", ssid);
                break;
            case 1:
                intent = new Intent(context, PhoneStatusActivity.class);
                break;
            case 2:
                // Builds a confirmation dialog. Confirm opens the dialer with the number filled
                // in, which does not place the call, and cancel just dismisses. intent stays null,
                // so nothing else is started.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PromptDialogStyle);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.auth_code_dialog, null);
                Button cancelBtu = (Button) dialogView.findViewById(R.id.cancel_auth_codes);
                Button confirmBtu = (Button) dialogView.findViewById(R.id.affirm_auth_codes);
                TextView title = (TextView) dialogView.findViewById(R.id.prompt_title);
                TextView tips = (TextView) dialogView.findViewById(R.id.prompt_content);
                TextView phoneTv = (TextView) dialogView.findViewById(R.id.show_chang_phone);
                title.setText("温馨提示");
                tips.setText("您确定需要拨打艾可米客服电话:");
                phoneTv.setText("400-000-0000");
                confirmBtu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                cancelBtu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                builder.setView(dialogView);
                dialog = builder.create();
                dialog.show();
                break;
            case 3:
                // Runtime permission checks apply only from Android M on. If the permission is
                // missing, a request with code 5 is made and intent stays null, so the scanner is
                // opened later from the permission callbacks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                    if (permissionState != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                5);
                    } else {
                        intent = new Intent(context, CaptureActivity.class);
                    }
                } else {
                    intent = new Intent(context, CaptureActivity.class);
                }
                break;
            default:
                intent = new Intent();
                break;
        }
        // intent is null after the call dialog or a pending permission request, and then nothing
        // is started here.
        if (intent != null)
            startActivity(intent);
    }

    /**
     * Handles the three views bound in FirstWifiManagePage_ViewBinding: the status button starts a
     * scan, the description link shows a popup, and the "more games" text opens BindPhoneActivity
     * with type 13.
     */
    @OnClick({R.id.wifi_manage_status_btn, R.id.conn_wifi_description, R.id.more_game_text})
    public void onClick(View view) {
        Intent intent = new Intent();
        if (view.getId() == R.id.wifi_manage_status_btn) presenter.startScan();
        else if (view.getId() == R.id.conn_wifi_description) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PromptDialogStyle);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.conn_wifi_description_layout, null, false);
            // The minimum width is 65% of the screen. For example, a 1080 px wide screen gives 702
            // px.
            dialogView.setMinimumWidth((int) (ScreenMetrics.getInstance(context).getScreenWidth() * 0.65));
            dialogView.findViewById(R.id.conn_description_shut_down).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog = builder.setView(dialogView).create();
            dialog.show();
        } else {
            if (view.getId() == R.id.more_game_text) {
                intent = new Intent(context, BindPhoneActivity.class);
                intent.putExtra("type", 13);
                // The cast works because gameList is created as an ArrayList, which is
                // Serializable.
                intent.putExtra("modeList", (Serializable) gameList);
            }
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_wifi_manage_page, container, false);
        // Binding has to come first so the view fields are non-null before the adapters and
        // listeners are set on them.
        unbinder = ButterKnife.bind(this, view);
        new WifiConnectPresenter(context, appManager, settingsManager, accountService, this);
        wifiInfoList = new ArrayList<>();
        wifiAdapter = new WifiListAdapter(context, wifiInfoList);
        wifiList.setAdapter(wifiAdapter);
        wifiList.setOnItemClickListener(this);
        // This needs presenter to be already set, which is why the presenter is constructed just
        // above.
        wifiConnector = presenter.getAdapter();
        presenter.stopScan();
        // Runs last because it calls presenter.connect() and attaches adapters to the bound
        // RecyclerViews.
        initRecyclerViews();
        return view;
    }

    @Override
    public void onDestroy() {
        // Unbinding nulls the view fields, so nothing after this line may touch views. The
        // presenter is stopped and the adapters are released before the fragment is torn down.
        unbinder.unbind();
        presenter.onStop();
        presenter = null;
        dialog = null;
        menuAdapter.release();
        wifiConnector = null;
        rotateAnimation = null;
        gameAdapter.release();
        gameAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Opens the scanner for any granted request, since the request code is not checked.
        Intent intent = new Intent(context, CaptureActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the settings dialog. A plain denial does nothing, so
        // the user can tap the item again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, "需要照相机权限才能操作").build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 5 is the request code used for the camera permission
        if (requestCode == 5 && permissionState == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(context, CaptureActivity.class);
            startActivity(intent);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sends the result on to onPermissionsGranted or onPermissionsDenied
        // above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        // Asks the presenter for fresh state each time the page becomes visible again.
        presenter.refresh();
        super.onResume();
    }
}
