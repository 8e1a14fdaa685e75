/*
 * Shows the account's bound devices as swipeable list rows and lets the user unbind one. The
 * device JSON comes either from the "device" argument or, when that is absent, from the presenter
 * through showJsonList. showDevices turns it into two parallel lists (deviceList for display,
 * terminalIds for the unbind call) and shows one of three layouts for zero, one or more devices. A
 * row tap sends its terminal id to the presenter and remembers the row in pendingPosition. When
 * showError arrives, that row is removed from both lists and the layout is recomputed. The device
 * count is handed back as a fragment result on back navigation.
 */
package net.symemex.android.fragment.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blueware.agent.android.instrumentation.JSONArrayInstrumentation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.JsonListContract;
import net.symemex.android.uicontrol.presenter.DeviceUnbindPresenter;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.views.ListViewCompat;
import net.symemex.android.views.SlideLayout;
import net.symemex.android.views.dialog.LoginDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManageFragment extends BaseFragment implements JsonListContract.JsonListView,
        SlideLayout.OnSlideListener {
    @BindView(R.id.bind_one_device)
    LinearLayout bindOne;
    @BindView(R.id.device_manager_toolbar)
    Toolbar toolbar;
    @BindView(R.id.unbind_device_liner)
    LinearLayout unbindDevice;
    @BindView(R.id.bind_two_device)
    LinearLayout twoDevice;
    @BindView(R.id.binding_device_infos)
    ListViewCompat deviceInfo;
    @BindView(R.id.unbind_number)
    TextView mTextView;
    private Unbinder unbinder;
    private List<String> terminalIds;
    private SlideLayout slideLayout;
    /**
     * Index j of this list always matches index j of terminalIds, since showDevices fills both in
     * the same loop and showError removes from both.
     */
    private List<DeviceInfo> deviceList = new ArrayList<>();
    private DeviceAdapter deviceAdapter;
    /**
     * Row whose unbind was last requested; -1 until a row is tapped, which makes the removal in
     * showError throw and be caught.
     */
    private int pendingPosition = -1;
    private JsonListContract.JsonListPresenter presenter;
    private JSONArray deviceArray;
    /**
     * Cached in DeviceAdapter.getCount, so updateBindingLayout sees the size from the adapter's
     * last count query.
     */
    private int deviceCount;
    private Dialog loadingDialog;

    /**
     * An empty or null string is never stored, so onCreateView reads null and loads the devices
     * through the presenter instead.
     */
    public static DeviceManageFragment newInstance(String devices) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(devices)) {
            bundle.putString("device", devices);
        }
        DeviceManageFragment deviceManageFrament = new DeviceManageFragment();
        deviceManageFrament.setArguments(bundle);
        return deviceManageFrament;
    }

    /**
     * A null array changes nothing. For an array of two devices and i = 0, the label shows the
     * exhausted-quota text, both lists are rebuilt and twoDevice is the only layout shown. An
     * empty array shows only unbindDevice and leaves the old lists alone.
     */
    private void showDevices(JSONArray jsonArray, int i) {
        if (jsonArray != null) {

            if (jsonArray.length() > 0) {
                mTextView.setVisibility(View.VISIBLE);
                if (i > 0) {
                    mTextView.setText("本月您还可解绑设备" + i + "");
                }else {
                    mTextView.setText("本月您可解绑设备次数已用完");
                }
                try {
                    terminalIds = new ArrayList<>();
                    deviceList.clear();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        DeviceInfo info = new DeviceInfo();
                        JSONObject object = jsonArray.getJSONObject(j);
                        int type = object.getInt("client_type");
                        // client_type 3 takes its label from the stored authorize_type_title, 1
                        // joins brand and model, and any other value gets the pad icon and an
                        // empty label.
                        if (type == 3) {
                            info.icon = R.drawable.com;
                            info.model =
                                    prefs.getString("authorize_type_title", "") == "" ?
                                            "" :
                                            prefs.getString("authorize_type_title");
                        } else if (type == 1) {
                            info.icon = R.drawable.pho;
                            info.model = object.getString("brand") + object.getString("model");
                        } else {
                            info.icon = R.drawable.pad;
                            info.model = "";
                        }
                        info.bindTime = object.getString("bind_at");
                        deviceList.add(info);
                        terminalIds.add(object.getString("terminal_id"));
                    }
                    // A fresh adapter is set on each call rather than notifying the old one; a
                    // JSONException midway leaves the lists partly filled and no new adapter set.
                    deviceAdapter = new DeviceAdapter();
                    deviceInfo.setAdapter(deviceAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonArray.length() > 1) {
                    unbindDevice.setVisibility(View.GONE);
                    bindOne.setVisibility(View.GONE);
                    twoDevice.setVisibility(View.VISIBLE);
                } else {
                    unbindDevice.setVisibility(View.GONE);
                    bindOne.setVisibility(View.VISIBLE);
                    twoDevice.setVisibility(View.GONE);
                }
            } else {
                unbindDevice.setVisibility(View.VISIBLE);
                bindOne.setVisibility(View.GONE);
                twoDevice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports the current number of rows under "deviceCount" with result code -1 so the caller can
     * refresh its own view.
     */
    private void sendDeviceCount() {
        Bundle bundle = new Bundle();
        bundle.putInt("deviceCount", deviceList.size());
        setFragmentResult(-1, bundle);
    }

    /**
     * Same three-way layout choice as in showDevices, but driven by deviceCount instead of the
     * JSON array length.
     */
    private void updateBindingLayout() {
        if (deviceCount > 0) {
            if (deviceCount > 1) {
                unbindDevice.setVisibility(View.GONE);
                bindOne.setVisibility(View.GONE);
                twoDevice.setVisibility(View.VISIBLE);
            } else {
                unbindDevice.setVisibility(View.GONE);
                bindOne.setVisibility(View.VISIBLE);
                twoDevice.setVisibility(View.GONE);
            }
        } else {
            unbindDevice.setVisibility(View.VISIBLE);
            bindOne.setVisibility(View.GONE);
            twoDevice.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps at most one row open: any previously opened row other than the one reporting is closed
     * first.
     */
    @Override
    public void onSlideStateChanged(View view, int status) {

        if (slideLayout != null && slideLayout != view) {
            slideLayout.close();
        }

        // status 2: this item has been slid open
        if (status == 2) {
            slideLayout = (SlideLayout) view;
        }
    }

    @Override
    public void setPresenter(JsonListContract.JsonListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showJsonList(JSONArray jsonArray) {
        // The unbind quota is read from prefs under "remainUnbindTimes", not from the response.
        showDevices(jsonArray, prefs.getInt("remainUnbindTimes"));
        loadingDialog.dismiss();
    }

    @Override
    public void showError(String msg) {
        // An out-of-range pendingPosition (still -1, or no longer valid) is caught and only
        // logged, and the label and layout are still refreshed.
        try {
            deviceList.remove(pendingPosition);
            terminalIds.remove(pendingPosition);
        } catch (IndexOutOfBoundsException ie) {
            LogUtils.logDebug("");
        }
        deviceAdapter.notifyDataSetChanged();
        mTextView.setText(msg);
        updateBindingLayout();
    }

    @Override
    public boolean onBackPressed() {
        sendDeviceCount();
        return super.onBackPressed();
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError() {
        loadingDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_device_manage, container, false);
        unbinder = ButterKnife.bind(this, view);
        toolbar.setNavigationIcon(R.drawable.back_xhdpi);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is delegated to the activity and the count is sent after it, whereas
                // onBackPressed sends it before calling super.
                activity.onBackPressed();
                sendDeviceCount();
            }
        });
        MobclickAgent.onEvent(context, "btn_deviceManager");
        // The presenter field is only assigned through setPresenter, so the refresh call below
        // needs this constructor to have delivered it already.
        new DeviceUnbindPresenter(context, apiService, prefs, this);
        String device = getArguments().getString("device");
        if (null == device) {
            presenter.refresh();
            loadingDialog = new LoginDialog(context);
            loadingDialog.show();
        } else {
            try {
                // Malformed argument JSON falls back to an empty array, which shows the no-device
                // layout.
                deviceArray = JSONArrayInstrumentation.init(device);
            } catch (JSONException e) {
                deviceArray = new JSONArray();
            }
            // The dialog is created but not shown on this path, so the later dismiss calls in
            // showJsonList and onError still have an object to act on.
            loadingDialog = new LoginDialog(context);
            showDevices(deviceArray, prefs.getInt("remainUnbindTimes"));
            LogUtils.logDebug("" + device + "" + prefs.getInt("remainUnbindTimes"));
        }
        return view;
    }

    @Override
    public void onDestroy() {
        presenter.onStop();
        presenter = null;
        unbinder.unbind();
        unbinder = null;
        deviceList = null;
        super.onDestroy();
    }

    /**
     * One display row; slideLayout points at whichever recycled row view currently shows this
     * item.
     */
    public class DeviceInfo {
        public int icon;
        public String model;
        public String bindTime;
        public SlideLayout slideLayout;
    }

    private static class DeviceItemHolder {
        public TextView modelText;
        public TextView timeText;
        public ImageView image;
        public ViewGroup holders;

        DeviceItemHolder(View view) {
            modelText = view.findViewById(R.id.device_model);
            timeText = view.findViewById(R.id.insert_time11);
            image = view.findViewById(R.id.device_image);
            holders = view.findViewById(R.id.holders);
        }
    }

    private class DeviceAdapter extends BaseAdapter {
        /**
         * Taken from the hosting activity when the adapter is constructed, so the fragment must
         * already be attached.
         */
        private LayoutInflater inflater = getActivity().getLayoutInflater();

        @Override
        public int getCount() {
            // remembered for updateBindingLayout()
            deviceCount = deviceList.size();
            return deviceCount;
        }

        @Override
        public Object getItem(int position) {
            return deviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views are always SlideLayout instances created below, so the cast holds and
            // the holder is read back from the tag.
            SlideLayout slideView = (SlideLayout) convertView;
            DeviceItemHolder holder;
            if (null == slideView) {
                View itemView = inflater.inflate(R.layout.device_list_item, null);
                slideView = new SlideLayout(context);
                slideView.setContentView(itemView);
                holder = new DeviceItemHolder(slideView);
                slideView.setOnSlideListener(DeviceManageFragment.this);
                slideView.setTag(holder);
            } else {
                holder = (DeviceItemHolder) slideView.getTag();
            }


            DeviceInfo info = deviceList.get(position);
            info.slideLayout = slideView;
            // Closing on every bind keeps a recycled row from appearing slid open for a different
            // device.
            info.slideLayout.close();

            holder.modelText.setText(info.model);
            holder.timeText.setText(info.bindTime);
            holder.image.setImageDrawable(getResources().getDrawable(info.icon));
            holder.holders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click listener captures the position at bind time, and pendingPosition
                    // is set afterwards so showError can remove that row.
                    presenter.loadData(terminalIds.get(position));
                    pendingPosition = position;
                    MobclickAgent.onEvent(context, "btn_unBindTerminal");
                }
            });
            return slideView;
        }
    }
}
