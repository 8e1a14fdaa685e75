/*
 * Shows a help-center list of posts and lets the user search them by keyword. The list holds
 * either all posts or, when the launching intent carries an "id" extra, the posts of that one
 * forum. onCreate loads the layout by name and binds views in initWidgets. It then applies
 * optional styling from a shared config and requests the first page. A successful response from
 * any request goes through buildContent, which replaces the list contents and stores the next page
 * number returned by the server. Scrolling to the bottom while idle requests again, and tapping a
 * row opens a details screen. The loading dialog is shown before a request and closed in both
 * callbacks.
 */
package com.valvavia.cyvelix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.android.volley.RequestQueue;
import com.cyvelix.adapter.PostAdapter;
import com.cyvelix.model2.Option;
import com.cyvelix.model.json.JsonUtils;
import com.cyvelix.model.ModelHolder;
import com.cyvelix.model.SatisfactionInfo;
import com.cyvelix.network.RequestManager;
import com.cyvelix.network.ResponseCallback;
import com.cyvelix.utils.MimeUtils;
import com.cyvelix.utils.ResourceUtils;
import com.cyvelix.view.AlertDialogBuilder;
import com.cyvelix.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档列表(包括全部文档和分类下的文档)
 * 
 */

@SuppressLint("NewApi")
public class HelpCenterTypeChildActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	/**
	 * The layout is looked up by this name at runtime; if it is not found, onCreate only shows a
	 * toast and skips all setup, so no view fields are bound.
	 */
	private static final String layoutName = "kf5_activity_help_center";
	/**
	 * 顶部布局
	 */
	private RelativeLayout topLayout;
	/**
	 * 返回
	 */
	private ImageView imgBack;
	/**
	 * 连接我们
	 */
	private TextView tvConnectUs;
	/**
	 * 标题
	 */
	private TextView tvTitle;
	/** 搜索框布局 */
	private LinearLayout reminderLayout;
	/** 搜索内容布局 */
	private RelativeLayout searchContentLayout;
	/** 清空搜索内容 */
	private ImageView imgDeleteContent;
	/** 搜索内容 */
	private EditText etSearchContent;
	/**
	 * 列表
	 */
	private ListView listview;
	/**
	 * 适配器
	 */
	private PostAdapter adapter;
	/**
	 * http请求服务
	 */
	private RequestManager httpRequest;
	/**
	 * 滑动的时候当前屏幕内的最后一条数据下标
	 */
	private int lastItem;
	/**
	 * 装载数据的集合
	 */
	private List<Option> listItem = new ArrayList<Option>();
	/**
	 * 加载所有文档的时候要用到得下一页页数
	 */
	private int nextPage = 1;

	/**
	 * Created on first use in showDialog and reused for every later request on this screen.
	 */
	private LoadingDialog dialog;

	/** 请求队列 */
	private RequestQueue mRequestQueue;

	/**
	 * Read from ModelHolder in setViewInitialData and may be null. onClick falls back to
	 * LookFeedBackActivity when it is null.
	 */
	private SatisfactionInfo uiConfig;

	/**
	 * 解析文档列表数据
	 */
	private void buildContent(String result) {
		// A JSONException, for example a missing "posts" array, is swallowed, so the list keeps
		// its previous contents.
		try {
			JSONObject json = JSONObjectInstrumentation.init(result);
			// A body with an "error" key shows its "message" in an alert and leaves the list
			// untouched.
			if(!json.has("error")){
				JSONArray array = json.getJSONArray("posts");
				if (array != null) {
					// 列表中加入数据
					listItem.clear();
					// Each post becomes an Option with label = id and value = title; onItemClick
					// reads them back in that order.
					for (int i = 0; i < array.length(); i++) {
						JSONObject tempObj = array.getJSONObject(i);
						Option item = new Option();
						item.setLabel(JsonUtils.getString(tempObj, "id"));
						item.setValue(JsonUtils.getString(tempObj, "title"));
						listItem.add(item);
					}
					
					// The scroll listener requests again only when this value is neither -100 nor
					// 1, so the server stops paging by returning one of those.
					nextPage = JsonUtils.getInt(json, "next_page");
					// The adapter was built on this same listItem instance, so clearing and
					// refilling it is enough once the adapter is notified.
					adapter.notifyDataSetChanged();
				}
			}else{
				String message = json.getString("message");
				new AlertDialogBuilder(activity).setTitle("温馨提示").setMessage(message).setPositiveButton("确定", null).show();
			}
		} catch (JSONException e) {
			// 数据格式错误时忽略
		}
	}

	@Override
	public void closeDialog() {
		// Dismisses only a dialog that exists and is showing, so callbacks can call this freely.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void showDialog(String text) {

		if (dialog == null) {
			dialog = new LoadingDialog(activity);
		}
		// If the dialog is already open, the new text is not applied and the first message stays.
		if (!dialog.isShowing()) {
			dialog.show();
			dialog.setMessage(text);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			this.finish();
		} else if (v == tvConnectUs) {
			Intent intent = new Intent();
			if(uiConfig==null){
				intent.setClass(activity, LookFeedBackActivity.class);
				startActivity(intent);
				return;
			}
			
			// Type 1 opens LookFeedBackActivity and type 2 opens FeedBackActivity; any other value
			// starts nothing and is only logged.
			int intentCode = uiConfig.getFeedBackType();
			switch (intentCode) {
			case 1:
				intent.setClass(activity, LookFeedBackActivity.class);
				startActivity(intent);
				break;
			case 2:
				intent.setClass(activity, FeedBackActivity.class);
				startActivity(intent);
				break;
			default:
				Log.e("KF5", "this intent code " + intentCode + " can not be processed");
				break;
			}
		} else if (v == reminderLayout) {
			// Swaps the search hint for the edit box and opens the keyboard on it; searchContent
			// swaps them back.
			reminderLayout.setVisibility(View.GONE);
			searchContentLayout.setVisibility(View.VISIBLE);
			etSearchContent.requestFocus();
			MimeUtils.showSoftInput(activity, etSearchContent);
		} else if (v == imgDeleteContent) {
			etSearchContent.setText("");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any getLayoutId or getViewId lookup made below or in initWidgets.
		ResourceUtils.init(activity);
		int layoutId = ResourceUtils.getLayoutId(layoutName);
		if (layoutId > 0) {
			setContentView(layoutId);
			httpRequest = RequestManager.getInstance();
			mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(activity);
			// initWidgets goes first because setViewInitialData styles the views it binds, and
			// buildContent notifies the adapter it creates.
			initWidgets();
			// 初始化界面数据
			setViewInitialData();
			sendRequest();
			// Resize mode lets the list shrink above the keyboard while the search box is open.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			MimeUtils.showToast(activity, "名为：" + layoutName +"的布局文件不存在!\n亲检查您的代码");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			// Cancels requests tagged with this activity and stops the queue that onCreate created
			// for this screen.
			mRequestQueue.cancelAll(this);
			mRequestQueue.stop();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the adapter directly; the details screen receives the post's id and
		// title as "id" and "title" extras.
		Option param = adapter.getItemAt(position);
		Intent intent = new Intent();
		intent.putExtra("id", param.getLabel());
		intent.putExtra("title", param.getValue());
		intent.setClass(activity, HelpCenterTypeDetailsActivity.class);
		startActivity(intent);
	}

	/**
	 * 初始化控件
	 */
	private void initWidgets() {

		// Views are bound one after another. The first id that resolves to 0 shows a not-found
		// message and skips binding every later view, including the adapter.
		int searContentId = ResourceUtils.getViewId("kf5_search_content_edittext");
		if (searContentId == 0) {
			MimeUtils.showViewNotFound(activity, layoutName, "kf5_search_content_edittext",
					"EditText");
		} else {
			etSearchContent = (EditText) this.findViewById(searContentId);
			etSearchContent.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					// Input that is empty or only whitespace is cleared and a prompt is shown
					// instead of searching.
					if (keyCode == KeyEvent.KEYCODE_ENTER) {

						// 当搜索关键字有内容的情况下
						if (!TextUtils.equals(etSearchContent.getText()
								.toString(), null)
								&& !TextUtils.equals(etSearchContent
										.getText().toString().trim(), "")) {
							MimeUtils.hideSoftInput(activity, etSearchContent);
							searchContent();
						} else {
							etSearchContent.setText("");
							MimeUtils.showToast(activity, "请输入搜索内容...");
						}
					}
					// Returning false leaves the key event for the EditText's own handling.
					return false;
				}
			});

			int listId = ResourceUtils.getViewId("kf5_help_center_listview");
			if (listId == 0) {
				MimeUtils.showViewNotFound(activity, layoutName, "kf5_help_center_listview",
						"ListView");
			} else {
				listview = (ListView) this.findViewById(listId);
				listview.setOnScrollListener(new OnScrollListener() {
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// This is the index of the last visible row plus one. For example, first
						// visible 90 with 10 rows visible gives 100, which matches a full page of
						// 100 posts.
						lastItem = firstVisibleItem + visibleItemCount;
					}
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Any change of scroll state hides the keyboard.
						MimeUtils.hideSoftInput(activity, etSearchContent);
						// The page request fires only once scrolling has stopped with the final
						// loaded row visible. For example, with 100 items loaded, rows 90 to 99
						// showing gives lastItem 100, which equals the list size.
						if (lastItem == listItem.size()
								&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
							if(nextPage!=-100&&nextPage!=1){
								sendRequest();
							}
						}
					}
				});

				int connectUsId = ResourceUtils.getViewId("kf5_help_center_connect_us");
				if (connectUsId == 0) {
					MimeUtils
							.showViewNotFound(activity, layoutName, "kf5_help_center_connect_us", "TextView");
				} else {
					tvConnectUs = (TextView) this.findViewById(connectUsId);
					// tvConnectUs is used unchecked in setViewInitialData; any exception raised
					// there is caught inside that method.
					if (tvConnectUs != null) {
						tvConnectUs.setOnClickListener(this);
					}
					int backImgId = ResourceUtils.getViewId("kf5_return_img");
					if (backImgId == 0) {
						MimeUtils.showViewNotFound(activity, layoutName, "kf5_return_img", "ImageView");
					} else {
						imgBack = (ImageView) this.findViewById(backImgId);
						imgBack.setOnClickListener(this);

						int reminderLayoutId = ResourceUtils
								.getViewId("kf5_serch_reminder_layout");
						if (reminderLayoutId == 0) {
							MimeUtils.showViewNotFound(activity, layoutName, "kf5_serch_reminder_layout",
									"LinearLayout");
						} else {
							reminderLayout = (LinearLayout) this.findViewById(reminderLayoutId);
							reminderLayout.setOnClickListener(this);

							int layoutContentId = ResourceUtils
									.getViewId("kf5_search_layout_content");
							if (layoutContentId == 0) {
								MimeUtils.showViewNotFound(activity, layoutName,
										"kf5_search_layout_content", "RelativeLayout");
							} else {
								searchContentLayout = (RelativeLayout) this
										.findViewById(layoutContentId);
								int deleteContentId = ResourceUtils
										.getViewId("kf5_img_delete_content");
								if (deleteContentId == 0) {
									MimeUtils.showViewNotFound(activity, layoutName,
											"kf5_img_delete_content", "ImageView");
								} else {
									imgDeleteContent = (ImageView) this
											.findViewById(deleteContentId);
									imgDeleteContent.setOnClickListener(this);

									int titleId = ResourceUtils.getViewId("kf5_title");
									if (titleId == 0) {
										MimeUtils.showViewNotFound(activity, layoutName,
												"kf5_title", "TextView");
									} else {
										tvTitle = (TextView) this.findViewById(titleId);

										int topId = ResourceUtils
												.getViewId("kf5_help_center_top_layout");
										if (topId == 0) {
											MimeUtils.showViewNotFound(activity, layoutName,
													"kf5_help_center_top_layout",
													"RelativeLayout");
										} else {
											topLayout = (RelativeLayout) this
													.findViewById(topId);

											// Uses the caller's "title" extra when present,
											// otherwise the default label.
											if (!TextUtils.equals(getIntent()
													.getStringExtra("title"),
													null)) {
												tvTitle.setText(getIntent()
														.getStringExtra("title"));
											} else {
												tvTitle.setText("文档列表");
											}

											adapter = new PostAdapter(listItem, activity);
											listview.setAdapter(adapter);
											listview.setOnItemClickListener(this);
											// Shown here, before the first request in onCreate;
											// that request's success or failure callback closes
											// it.
											showDialog("正在加载...");
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 搜索关键字
	 */
	private void searchContent() {
		// The search results go through buildContent too, so they replace the list and also set
		// nextPage from the search response.
		showDialog("正在加载...");
		reminderLayout.setVisibility(View.VISIBLE);
		searchContentLayout.setVisibility(View.GONE);
		// The keyword is read before the field is cleared below; the clearing happens as soon as
		// the request is queued, not when it answers.
		String keyword = etSearchContent.getText().toString();
		this.httpRequest.searchPosts(activity, keyword, mRequestQueue,
				new ResponseCallback() {

					@Override
					public void onSuccess(String result) {
						closeDialog();
						buildContent(result);
					}

					@Override
					public void onFailure(String result) {
						closeDialog();
					}
				});
		etSearchContent.setText("");
	}

	/**
	 * 请求文档列表数据
	 */
	private void sendRequest() {

		// With a forum "id" extra only that forum's posts are fetched, otherwise all posts; both
		// ask for page nextPage with 100 posts per page.
		if (this.getIntent().getStringExtra("id") != null) {
			this.httpRequest.getPostsByForum(activity, this.getIntent()
					.getStringExtra("id"), nextPage, 100, mRequestQueue,
					new ResponseCallback() {

						@Override
						public void onSuccess(String result) {
							closeDialog();
							buildContent(result);
						}

						@Override
						public void onFailure(String result) {
							closeDialog();
						}
					});
		} else {
			this.httpRequest.getPosts(activity, nextPage, 100, mRequestQueue,
					new ResponseCallback() {

						@Override
						public void onSuccess(String result) {
							closeDialog();
							buildContent(result);
						}

						@Override
						public void onFailure(String result) {
							closeDialog();
						}
					});
		}
	}

	/**
	 * 设置一些初始化数据,主要是颜色、字体
	 */
	private void setViewInitialData() {
		// Any exception in this block is printed and stops the remaining styling.
		try {

			uiConfig = ModelHolder.getSatisfactionInfo();
			if (uiConfig != null) {
				if (uiConfig.isTitleVisible()){
					tvTitle.setVisibility(View.VISIBLE);
					tvTitle.setTextColor(uiConfig.getTitleColor());
					tvTitle.setTextSize(uiConfig.getTitleSize());
				}else{
					// INVISIBLE hides the title but keeps its space in the top bar.
					tvTitle.setVisibility(View.INVISIBLE);
				}

				if (uiConfig.isConnectUsVisible()){
					tvConnectUs.setVisibility(View.VISIBLE);
					tvConnectUs.setTextColor(uiConfig.getConnectUsColor());
					tvConnectUs.setTextSize(uiConfig.getConnectUsSize());
					// An empty configured text keeps the label from the layout.
					if (!TextUtils.isEmpty(uiConfig.getConnectUsText())){
						tvConnectUs.setText(uiConfig.getConnectUsText());
					}
				}else{
					tvConnectUs.setVisibility(View.INVISIBLE);
				}
				// Applied only when a config exists; otherwise the layout's own background stays.
				topLayout.setBackgroundColor(uiConfig.getTopLayoutColor());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
