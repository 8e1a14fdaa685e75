/*
 * Lists the bound devices and lets the user unbind them one at a time, showing how many unbinds
 * remain. initViews shows a loading dialog and sends a request through deviceService. Each reply
 * arrives on responseHandler, which dismisses the dialog and acts on msg.what: 2301 fills the
 * list, 2402 removes the unbound row and 2404 reports that no unbinds remain. deviceItems and
 * terminalIds are parallel lists indexed by row position. selectedPosition holds the row of the
 * pending unbind, with -1 meaning none, and at most one SlideLayout row is recorded as open.
 */
package net.symemex.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.views.ListViewCompat;
import net.symemex.android.views.SlideLayout;
import net.symemex.android.views.SlideLayout.OnSlideListener;
import net.symemex.android.views.dialog.LoginDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Window for managing bound devices, when the number of over 1, it will be change view.
 *
 */
public class DeviceManageActivity extends BaseActivity implements OnItemClickListener, OnSlideListener {
	private ListViewCompat listView;
	private Toolbar toolbar;
	private LoginDialog loadingDialog;
	private SlideLayout openItem;
	/**
	 * Set just after each request is sent; responseHandler logs a "requestLong" event when the
	 * reply came more than 2000 ms later.
	 */
	private long requestStartTime;
	private DeviceAdapter adapter;
	private LinearLayout unbindEmptyLayout;
	private LinearLayout bindOneLayout;
	private LinearLayout bindTwoLayout;
	private List<String> terminalIds;
	private TextView unbindCountText;
	/**
	 * Cached by DeviceAdapter.getCount and read by updateLayoutVisibility.
	 */
	private int deviceCount;
	/**
	 * Loaded from the "remainUnbindTimes" preference when a list reply arrives, then decremented
	 * locally after each successful unbind.
	 */
	private int remainingUnbinds = 0;
	private int selectedPosition = -1;
	/**
	 * Set after a successful unbind so the toolbar's back action calls setResult(RESULT_OK).
	 */
	private boolean hasUnbound = false;
	/**
	 * Installed as the list's item click listener, so tapping a row does nothing; unbinding starts
	 * from the row's holders view instead.
	 */
	private OnItemClickListener emptyItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

    @SuppressLint("HandlerLeak")
	private Handler responseHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		loadingDialog.dismiss();
			if ((ToastUtils.elapsedSince(requestStartTime)) > 2000) {
				MobclickAgent.onEvent(context,"requestLong");
			}
    		switch (msg.what) {
    		// List of bound devices
    		case 2301:
    			JSONArray subArray = (JSONArray) msg.obj;
    			remainingUnbinds = prefs.getInt("remainUnbindTimes");
    			if (subArray.length() > 0) {
    				unbindCountText.setVisibility(View.VISIBLE);
    				if (remainingUnbinds > 0) {
    					unbindCountText.setText("本月您还可解绑设备" + remainingUnbinds + "次");
    				} else {
    					unbindCountText.setText("本月您可解绑设备次数已用完");
    				}
    				try {
    					// terminalIds starts fresh here while deviceItems is appended to; each
    					// loop pass adds one entry to each, so a device sits at the same index in
    					// both.
    					terminalIds = new ArrayList<>();
						for (int i = 0; i < subArray.length(); i++) {
							DeviceInfo item = new DeviceInfo();
							JSONObject object = subArray.getJSONObject(i);
                            // client_type 3 gets the computer icon and the "authorize_type_title"
                            // preference as its label, or "PC" when that preference is empty. Type
                            // 1 gets the phone icon with brand and model joined with no space, so
                            // brand "X" and model "Y1" give "XY1". Any other value gets the pad
                            // icon and "Pad".
                            int type = object.getInt("client_type");
							// Check the device type and display corresponding
							// icon
							if (type == 3) {
								item.imageRes = R.drawable.com;
								item.model = "".equals(prefs.getString("authorize_type_title", "")) ? "PC"
										: prefs.getString("authorize_type_title");
							} else if (type == 1) {
								item.imageRes = R.drawable.pho;
								item.model = object.getString("brand") + object.getString("model");
							} else {
								item.imageRes = R.drawable.pad;
								item.model = "Pad";
							}
							item.bindTime = object.getString("bind_at");
							deviceItems.add(item);
							terminalIds.add(object.getString("terminal_id"));
						}
						adapter = new DeviceAdapter();
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(emptyItemClickListener);
					} catch (JSONException e) {
						e.printStackTrace();
					}
    				// Chosen from the array length: 2 or more shows the two-device layout and
    				// exactly 1 the one-device layout. An empty array shows the empty layout and
    				// leaves unbindCountText as it was.
    				if (subArray.length() > 1) {
    					unbindEmptyLayout.setVisibility(View.GONE);
    					bindOneLayout.setVisibility(View.GONE);
    					bindTwoLayout.setVisibility(View.VISIBLE);
    				} else {
    					unbindEmptyLayout.setVisibility(View.GONE);
    					bindOneLayout.setVisibility(View.VISIBLE);
    					bindTwoLayout.setVisibility(View.GONE);
    				}
    			} else {
    				unbindEmptyLayout.setVisibility(View.VISIBLE);
        			bindOneLayout.setVisibility(View.GONE);
        			bindTwoLayout.setVisibility(View.GONE);
    			}
				break;
			// The device unbound successful
    		case 2402:
    			// "Unbundling success"
				ToastUtils.show(context,getResources().getString(R.string.unbundling_success));
				hasUnbound = true;
				MobclickAgent.onEvent(context,"btn_unBindTerminal");
				// selectedPosition is the row whose click sent this unbind, and it indexes both
				// lists in step.
				deviceItems.remove(selectedPosition);
				terminalIds.remove(selectedPosition);
				// notifyDataSetChanged makes the list call getCount again, which refreshes
				// deviceCount before updateLayoutVisibility reads it. For example, with two
				// devices and row 0 unbound, deviceCount becomes 1 and the one-device layout
				// shows.
				adapter.notifyDataSetChanged();
				updateLayoutVisibility();
				// Decremented locally rather than read again from prefs; going from 1 to 0
				// switches the text to the used-up message.
				remainingUnbinds--;
				if (remainingUnbinds > 0) {
					unbindCountText.setText("本月您还可解绑设备" + remainingUnbinds + "次");
				} else {
					unbindCountText.setText("本月您可解绑设备次数已用完");
				}
				break;
			case 2404:
				// Unbound failed, your unbound number has been used up.
				ToastUtils.show(context,"解绑失败,您本月解绑次数已用完");
				break;
    		}
    		// No unbind request is pending once any response has been handled.
    		selectedPosition = -1;
    	}
    };
    private class DeviceAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		DeviceAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			// Stores the count in deviceCount as a side effect, which updateLayoutVisibility
			// relies on.
			deviceCount = deviceItems.size();
			return deviceCount;
		}

		@Override
		public Object getItem(int position) {
			return deviceItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, with its tag holding the DeviceViewHolder. A new row wraps
			// the inflated item view in a SlideLayout and registers the activity as its slide
			// listener.
			SlideLayout slideLayout = (SlideLayout) convertView;
			DeviceViewHolder holder;
			if (slideLayout == null) {
				View view = inflater.inflate(R.layout.device_list_item, null);
                slideLayout = new SlideLayout(DeviceManageActivity.this);
				slideLayout.setContentView(view);
				holder = new DeviceViewHolder(slideLayout);
				slideLayout.setOnSlideListener(DeviceManageActivity.this);
				slideLayout.setTag(holder);
			} else {
				holder = (DeviceViewHolder) slideLayout.getTag();
			}
            DeviceInfo item = deviceItems.get(position);
			item.slideLayout = slideLayout;
			// The item is tied to the row view now showing it, and that row is closed so a
			// recycled row does not keep the state it had for another item.
			item.slideLayout.close();

			holder.model.setText(item.model);
			holder.time.setText(item.bindTime);
			holder.icon.setImageDrawable(getResources().getDrawable(item.imageRes));
			holder.holders.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only one unbind request may be pending at a time.
					if (selectedPosition != -1) {
						return;
					}
					// Uses the position captured when the row was bound. requestStartTime and
					// selectedPosition are set right after, so the reply can be timed and matched
					// to its row.
					deviceService.unbindTerminal(terminalIds.get(position), responseHandler);
					requestStartTime = System.currentTimeMillis();
					selectedPosition = position;
				}
			});
			return slideLayout;
		}
	}

	private static class DeviceViewHolder {
		public TextView model, time;
		public ImageView icon;
        public ViewGroup holders;

        DeviceViewHolder(View view) {
			model = (TextView) view.findViewById(R.id.device_model);
			time = (TextView) view.findViewById(R.id.insert_time11);
			icon = (ImageView) view.findViewById(R.id.device_image);
			holders = (ViewGroup) view.findViewById(R.id.holders);
		}
	}

	private List<DeviceInfo> deviceItems = new ArrayList<>();
    public class DeviceInfo {
        public int imageRes;
        public String model;
        public String bindTime;
        public SlideLayout slideLayout;
    }

    private void initViews() {
        listView = (ListViewCompat) findViewById(R.id.binding_device_infos);
        unbindEmptyLayout = (LinearLayout) findViewById(R.id.unbind_device_liner);
        bindOneLayout = (LinearLayout) findViewById(R.id.bind_one_device);
        bindTwoLayout = (LinearLayout) findViewById(R.id.bind_two_device);
        unbindCountText = (TextView) findViewById(R.id.unbind_number);
        loadingDialog = new LoginDialog(context);
		loadingDialog.show();

		deviceService.fetchAppConfig(responseHandler);
		requestStartTime = System.currentTimeMillis();
    }

	private void updateLayoutVisibility() {
		if (deviceCount > 0) {
			if (deviceCount > 1) {
				unbindEmptyLayout.setVisibility(View.GONE);
				bindOneLayout.setVisibility(View.GONE);
				bindTwoLayout.setVisibility(View.VISIBLE);
			} else {
				unbindEmptyLayout.setVisibility(View.GONE);
				bindOneLayout.setVisibility(View.VISIBLE);
				bindTwoLayout.setVisibility(View.GONE);
			}
		} else {
			unbindEmptyLayout.setVisibility(View.VISIBLE);
			bindOneLayout.setVisibility(View.GONE);
			bindTwoLayout.setVisibility(View.GONE);
		}
	}

    @Override
    public void onSlideStateChanged(View view, int state) {
        // When a row changes state, any other row still recorded in openItem is closed, and a row
        // reporting state 2 becomes the recorded one.
        if (openItem != null && openItem != view) {
            openItem.close();
        }
        if (state == 2) {
            openItem = (SlideLayout) view;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_manage);
		// Initialize and set toolbar
		toolbar = (Toolbar) findViewById(R.id.device_manager_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_xhdpi);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setResult is called only after at least one successful unbind.
				if (hasUnbound) {
					setResult(Activity.RESULT_OK);
				}
				finish();
			}
		});
		initViews();
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Toast.makeText(this, "onItemClick position=" + position, Toast.LENGTH_SHORT).show();
    }
}
