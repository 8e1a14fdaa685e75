/*
 * Shows a list of help-center forum categories and lets the user search posts, opening a child
 * list or a post detail screen when an item is tapped. onCreate finds the layout by name, builds a
 * Volley queue, binds the views in initWidgets, styles them from the shared SatisfactionInfo in
 * setViewInitialData, then calls sendRequest. Both sendRequest and searchContent hand the raw
 * response to buildContent, which refills listItem from a named JSON array and records next_page.
 * The isSearch flag decides which screen an item tap opens, and nextPage plus lastItem let a stop
 * at the list's bottom fetch another page.
 */
package com.valvavia.cyvelix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cyvelix.adapter.HelpCenterAdapter;
import com.cyvelix.model.ModelHolder;
import com.cyvelix.model.SatisfactionInfo;
import com.cyvelix.model.json.JsonUtils;
import com.cyvelix.model2.Option;
import com.cyvelix.network.RequestManager;
import com.cyvelix.network.ResponseCallback;
import com.cyvelix.utils.ResourceUtils;
import com.cyvelix.utils.MimeUtils;
import com.cyvelix.view.AlertDialogBuilder;
import com.cyvelix.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****************************************
 * 功能说明: 分类信息
 ******************************************/
@SuppressLint("NewApi")
public class HelpCenterTypeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The layout is looked up by name at runtime through ResourceUtils, and the same name is
	 * quoted in every missing-view report.
	 */
	private static final String layoutName = "kf5_activity_help_center";
	/**
	 * 列表
	 */
	private ListView listview;
	/**
	 * Backing list for the adapter created in initWidgets; buildContent clears and refills it in
	 * place on each successful response, so every page or search result replaces the previous rows
	 * rather than appending to them.
	 */
	private List<Option> listItem = new ArrayList<Option>();
	private HelpCenterAdapter adapter;// 适配器
	/**
	 * Stays false until searchContent runs and is not cleared afterwards in this class; ItemClick
	 * reads it to choose the target screen.
	 */
	private boolean isSearch = false;
	private RequestManager httpRequest;
	private RequestQueue mRequestQueue;
	private TextView tvConnectUs;
	private ImageView imgBack;
	private TextView tvTitle;
	private RelativeLayout topLayout;
	private ImageView imgDeleteContent;

	private RelativeLayout searchContentLayout;
	private LinearLayout reminderLayout;
	private EditText etSearchContent;
	private LoadingDialog dialog;
	private SatisfactionInfo uiConfig;

	/**
	 * Page number sent with the forum requests; starts at 1 and is then taken from the response's
	 * next_page. The scroll handler skips loading while it is 1 or -100, so the first page comes
	 * only from onCreate.
	 */
	private int nextPage = 1;
	/**
	 * One past the last visible row position, written by onScroll and compared with
	 * listItem.size() when scrolling stops.
	 */
	private int lastItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceUtils.init(activity);
		// Zero or below means the named layout is absent; then no views, queue or request are set
		// up and only a toast is shown.
		int id = ResourceUtils.getLayoutIdentifier(layoutName);
		if(id>0){
			setContentView(id);
			httpRequest = RequestManager.getInstance();
			mRequestQueue = Volley.newRequestQueue(activity);
			initWidgets();
			setViewInitialData();
			// Runs after initWidgets has created the adapter, which buildContent notifies when the
			// response arrives.
			sendRequest();

			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}else{
			MimeUtils.showToast(activity, "名为："+layoutName+"的布局文件不存在!\n亲检查您的代码");
		}
	}

	/**
	 * 查询完成后，进入此方法
	 */
	private void buildContent(String result, String arrayName) {
		try {
			JSONObject json = JSONObjectInstrumentation.init(result);
			// A response carrying an error key has its message shown in a dialog and leaves the
			// list untouched.
			if (!json.has("error")) {
				JSONArray array = json.getJSONArray(arrayName);
				listItem.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Option item = new Option();
					// Each Option stores the item id as its label and the title as its value;
					// ItemClick reads them back in the same pairing as the id and title extras.
					item.setLabel(JsonUtils.getString(obj, "id"));
					item.setValue(JsonUtils.getString(obj, "title"));

					listItem.add(item);
				}
				// Saved for the scroll handler's next call to sendRequest.
				nextPage = JsonUtils.getInt(json, "next_page");
				adapter.notifyDataSetChanged();
			} else {
				String error_message = json.getString("message");
				new AlertDialogBuilder(activity)
						.setTitle("温馨提示")
						.setMessage("" + error_message)
						.setPositiveButton("确定", null).show();
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * 初始化列表及绑定事件
	 */
	private void initWidgets() {
		// Each view is looked up by resource name; at the first missing one the method reports it
		// and returns, leaving that field, all later ones and the adapter unset.
		int id = ResourceUtils.getIdentifier("kf5_search_content_edittext");
		if(id==0){
			MimeUtils.reportMissingView(activity, layoutName, "kf5_search_content_edittext", "EditText");
			return;
		}
		etSearchContent = (EditText)findViewById(id);
		etSearchContent.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// Blank or whitespace-only input is cleared and a toast asks for text;
					// otherwise the keyboard is hidden before searching.
					if (TextUtils.equals(etSearchContent.getText().toString(),
							null)
							|| TextUtils.equals(etSearchContent.getText()
									.toString().trim(), "")) {
						etSearchContent.setText("");
						MimeUtils.showToast(activity, "请输入搜索内容...");
					} else {
						MimeUtils.hideKeyboard(activity, etSearchContent);
						searchContent();
					}
				}
				// Returning false lets the EditText still handle the key itself.
				return false;
			}

		});
		id = ResourceUtils.getIdentifier("kf5_help_center_listview");
		if(id==0){
			MimeUtils.reportMissingView(activity, layoutName, "kf5_help_center_listview", "ListView");
			return;
		}
		listview = (ListView) findViewById(id);
		listview.setOnScrollListener(new List_view_on_scroll());
		id = ResourceUtils.getIdentifier("kf5_help_center_connect_us");
		if(id==0){
			MimeUtils.reportMissingView(activity, layoutName, "kf5_help_center_connect_us", "TextView");
			return;
		}
		tvConnectUs = (TextView) findViewById(id);
		if (tvConnectUs != null) {
			tvConnectUs.setOnClickListener(this);
		}
		id = ResourceUtils.getIdentifier("kf5_return_img");
		if(id==0){
			MimeUtils.reportMissingView(activity, layoutName, "kf5_return_img", "ImageView");
			return;
		}
		imgBack = (ImageView) findViewById(id);
		imgBack.setOnClickListener(this);
		id = ResourceUtils.getIdentifier("kf5_serch_reminder_layout");
		if(id==0){
			MimeUtils.reportMissingView(activity, layoutName, "kf5_serch_reminder_layout", "LinearLayout");
			return;
		}
		reminderLayout = (LinearLayout) findViewById(id);
		reminderLayout.setOnClickListener(this);
		id = ResourceUtils.getIdentifier("kf5_search_layout_content");
		if(id==0){
			MimeUtils.reportMissingView(activity, layoutName, "kf5_search_layout_content", "RelativeLayout");
			return;
		}
		searchContentLayout = (RelativeLayout) findViewById(id);
		id = ResourceUtils.getIdentifier("kf5_img_delete_content");
		if(id==0){
			MimeUtils.reportMissingView(activity, layoutName, "kf5_img_delete_content", "ImageView");
			return;
		}
		imgDeleteContent = (ImageView) findViewById(id);
		imgDeleteContent.setOnClickListener(this);
		id = ResourceUtils.getIdentifier("kf5_title");
		if(id==0){
			MimeUtils.reportMissingView(activity, layoutName, "kf5_title", "TextView");
			return;
		}
		tvTitle = (TextView) findViewById(id);
		id = ResourceUtils.getIdentifier("kf5_help_center_top_layout");
		if(id == 0){
			MimeUtils.reportMissingView(activity, layoutName, "kf5_help_center_top_layout", "RelativeLayout");
			return;
		}
		topLayout = (RelativeLayout) findViewById(id);
		// The caller's title extra is shown when present; without it the default category heading
		// is used.
		if (!TextUtils.equals(getIntent().getStringExtra("title"), null)) {
			tvTitle.setText(getIntent().getStringExtra("title"));
		} else {
			tvTitle.setText("文档分类");
		}

		// The loading dialog opened here is closed by the callbacks of the request that onCreate
		// sends next.
		showDialog("正在加载...");
		adapter = new HelpCenterAdapter(listItem, activity);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new ItemClick());
	}

	private void searchContent() {
		showDialog("正在加载...");
		// Swaps the search box back for the reminder bar while results load.
		reminderLayout.setVisibility(View.VISIBLE);
		searchContentLayout.setVisibility(View.GONE);
		String query = etSearchContent.getText().toString().trim();
		httpRequest.searchPosts(activity, query, mRequestQueue,
				new ResponseCallback() {

					@Override
					public void onSuccess(String result) {
						closeDialog();
						buildContent(result, "posts");
					}

					@Override
					public void onFailure(String result) {
						closeDialog();
					}
				});
		// The box is cleared only after the query string has been read and passed to searchPosts.
		etSearchContent.setText("");
		isSearch = true;
	}

	private void sendRequest() {
		// With an id extra only that category's forums are fetched, otherwise all forums; both ask
		// for 100 per page at nextPage and read the forums array.
		if (!TextUtils.equals(getIntent().getStringExtra("id"), null)) {
			httpRequest.getForumsByCategory(activity,
					getIntent().getStringExtra("id"), nextPage, 100,
					mRequestQueue, new ResponseCallback() {

						@Override
						public void onSuccess(String result) {
							closeDialog();
							buildContent(result, "forums");
						}

						@Override
						public void onFailure(String result) {
							closeDialog();
						}
					});
		} else {
			httpRequest.getForums(activity, nextPage, 100, mRequestQueue,
					new ResponseCallback() {

						@Override
						public void onSuccess(String result) {
							closeDialog();
							buildContent(result, "forums");
						}

						@Override
						public void onFailure(String result) {
							closeDialog();
						}
					});
		}
	}

	/***
	 * 列表事件
	 */
	private class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent = new Intent();
			Option item_id = adapter.getItem(position);
			intent.putExtra("id", item_id.getLabel());
			intent.putExtra("title", item_id.getValue());
			// Forum rows open HelpCenterTypeChildActivity while search results open
			// HelpCenterTypeDetailsActivity; both receive the same id and title extras.
			if (!isSearch) {// 并不是搜索的情况
				intent.setClass(activity, HelpCenterTypeChildActivity.class);
			} else {
				intent.setClass(activity, HelpCenterTypeDetailsActivity.class);
			}
			startActivity(intent);
		}
	}

	private class List_view_on_scroll implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, firstVisibleItem 93 and visibleItemCount 7 give lastItem 100, which
			// matches a list of 100 items.
			lastItem = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			MimeUtils.hideKeyboard(activity, etSearchContent);
			// Loads more only when the last row is visible, scrolling has stopped (0 is
			// SCROLL_STATE_IDLE), and nextPage is neither 1 nor -100. For example, with 100 rows
			// and next_page 2, stopping at the bottom calls sendRequest for page 2, whose rows
			// then replace the current ones.
			if (lastItem == listItem.size() && scrollState == 0
					&& nextPage != -100 && nextPage != 1) {
				sendRequest();
			}
		}
	}

	/**
	 * Applies the optional look settings from ModelHolder; with none set, the layout's own styling
	 * stays. Any exception is printed and the settings after it are skipped.
	 */
	private void setViewInitialData() {
		try {
			uiConfig = ModelHolder.getSatisfactionInfo();
			if (uiConfig != null) {
				if (uiConfig.isTitleVisible()) {
					tvTitle.setVisibility(View.VISIBLE);
					tvTitle.setTextColor(uiConfig.getTitleColor());
					tvTitle.setTextSize(uiConfig.getTitleSize());
				} else {
					// INVISIBLE keeps the title's space in the top bar, unlike GONE.
					tvTitle.setVisibility(View.INVISIBLE);
				}
				if (uiConfig.isConnectUsVisible()) {
					tvConnectUs.setVisibility(View.VISIBLE);
					tvConnectUs.setTextColor(uiConfig.getConnectUsColor());
					tvConnectUs.setTextSize(uiConfig.getConnectUsSize());
					// An empty configured label keeps the text from the layout.
					if (!TextUtils.isEmpty(uiConfig.getConnectUsText())) {
						tvConnectUs.setText(uiConfig.getConnectUsText());
					}
				} else {
					tvConnectUs.setVisibility(View.INVISIBLE);
				}
				topLayout.setBackgroundColor(uiConfig.getTopLayoutColor());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		} else if (v == tvConnectUs) {
			Intent intent = new Intent();
			if (uiConfig != null) {
				// Type 1 opens LookFeedBackActivity, 2 opens FeedBackActivity, and any other value
				// is only logged; without a config LookFeedBackActivity is used.
				int type = uiConfig.getFeedBackType();
				if (type == 1) {
					// 我的反馈
					intent.setClass(activity, LookFeedBackActivity.class);
					startActivity(intent);
				} else if (type == 2) {
					// 留言
					intent.setClass(activity, FeedBackActivity.class);
					startActivity(intent);
				} else {
					Log.e("KF5", "this intent code " + type
							+ " can not be processed");
				}
			} else {
				intent.setClass(activity, LookFeedBackActivity.class);
				startActivity(intent);
			}
		} else if (v == reminderLayout) {
			// Replaces the reminder bar with the search box, then focuses it so the keyboard opens
			// on it.
			reminderLayout.setVisibility(View.GONE);
			searchContentLayout.setVisibility(View.VISIBLE);
			// 请求焦点进行弹出框
			etSearchContent.requestFocus();
			MimeUtils.showKeyboard(activity, etSearchContent);
		} else if (v == imgDeleteContent) {
			etSearchContent.setText("");
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (mRequestQueue != null) {
			// cancelAll with this activity as tag drops only pending requests carrying that tag,
			// so their callbacks are not delivered after the screen is gone.
			mRequestQueue.cancelAll(this);
		}
	}
}
