/*
 * Shows the comment thread of one ticket, named by the "id" intent extra, and lets the user post
 * replies with up to six images. onCreate inflates the layout by resource name, then initWidgets
 * binds the views and ends by calling sendRequest, which loads comments into list, the list behind
 * CommentAdapter. On submit, a reply with no images goes straight to dealContent. With images,
 * UploadImageThread first uploads them, caches each returned attachment in tokens by file name,
 * and posts message 3 to handler so that dealContent runs on the main thread. The fields files,
 * attachments and tokens are shared between the UI thread and the upload thread. Each new reply is
 * added to the list as SENDING and later set to SUCCESS or FAILED, and a long press on a FAILED
 * reply sends it again.
 */
package com.valvavia.cyvelix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.JSONArrayInstrumentation;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvelix.adapter.CommentAdapter;
import com.cyvelix.model.ModelHolder;
import com.cyvelix.model.VisitorInfo;
import com.cyvelix.model2.Attachment;
import com.cyvelix.model2.Reply;
import com.cyvelix.model2.SendStatus;
import com.cyvelix.model.json.JsonUtils;
import com.cyvelix.model.json.ModelParser;
import com.cyvelix.network.ApiUrls;
import com.cyvelix.network.RequestManager;
import com.cyvelix.network.ResponseCallback;
import com.cyvelix.utils.FileSizeUtils;
import com.cyvelix.utils.ImageCompressor;
import com.cyvelix.utils.MimeUtils;
import com.cyvelix.utils.ResourceUtils;
import com.cyvelix.utils.SdkSettings;
import com.cyvelix.utils.UploadUtils;
import com.cyvelix.utils.UriUtils;
import com.cyvelix.view.ActionSheetDialog;
import com.cyvelix.view.ActionSheetDialog.OnSheetItemClickListener;
import com.cyvelix.view.ActionSheetDialog.SheetItemColor;
import com.cyvelix.view.AlertDialogBuilder;
import com.cyvelix.view.AlertDialogBuilder.OnButtonClickListener;
import com.cyvelix.view.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackDetailsActivity extends BaseActivity implements OnClickListener
{
	private RelativeLayout topLayout;
	
	private TextView tvTitle, tvDetail;

	private LinearLayout imageContainerLayout;
	
	private LinearLayout imageLayout;

	private TextView tvSubmit, tvReplace;

	/**
	 * onScroll fills lastItem with the last visible adapter position. next_page starts at 1 and is
	 * replaced by the server's paging value after each load. count and previous_page are copied
	 * from the same response.
	 */
	private int lastItem, previous_page, next_page = 1, count;

	private EditText etContent;

	private ProgressBar progressbar;

	private ImageView imgBack, selectImg, imgChiceImg, backToContentImg;

	private CommentAdapter adapter;

	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private final static int CHOICE_FROM_FILE = 100;

	private final static int TAKE_PHOTO = 200;

	/**
	 * Camera output file, created before the camera is launched and deleted again if the capture
	 * is cancelled.
	 */
	private File picFile;

	/**
	 * Picked images waiting to be sent, each shown as a thumbnail in imageContainerLayout. The
	 * pickers keep this list below six entries, and it is cleared once a post gets a response.
	 */
	private List<File> files = new ArrayList<File>();

	/**
	 * Attachments returned by the upload thread whose tokens go into the "uploads" field of the
	 * next post. onClick clears it before each upload, and dealContent clears it once the tokens
	 * are read.
	 */
	private List<Attachment> attachments = new ArrayList<Attachment>();

	/**
	 * Maps a file name to its uploaded attachment, so a file that was already uploaded is not sent
	 * again when the same reply is submitted a second time.
	 */
	private Map<String, Attachment> tokens = new TreeMap<String, Attachment>();

	/**
	 * Upload worker. onClick ignores a submit while this thread is still alive.
	 */
	private UploadImageThread uploadThread;

	private LoadingDialog dialog;

	private ListView listview;
	
	private RelativeLayout contentLayout;
	
	private RelativeLayout sendLayout;

	/**
	 * Same list instance the adapter holds. sendRequest and dealContent append to it and then
	 * notify the adapter.
	 */
	private List<Reply> list;

	private RequestManager httpRequest;
	
	private RequestQueue mRequestQueue;
	
	private ImageLoader imageLoader;

	/**
	 * Layout name passed to the missing-widget notices in initWidgets.
	 */
	private String layoutName = "kf5_activity_feed_back_details";

	private LinearLayout footer;

	/**
	 * The no-argument Handler is bound to the looper of the thread that creates it, here the main
	 * thread, so messages from UploadImageThread are handled on the UI thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Every message turns the image-choice button back on, since onClick switches it off
			// while an upload runs.
			imgChiceImg.setOnClickListener(FeedBackDetailsActivity.this);

			switch (msg.what)
			{
			// Codes: 0 no network, 1 upload failed, 2 upload success, 3 post the reply, 5 server
			// error JSON whose "message" is shown.
			case 0:
				MimeUtils.showToast(activity, "网络未连接，请检查网络");
				break;
			case 1:
				MimeUtils.showToast(activity, "文件上传失败");
				break;
			case 2:
				MimeUtils.showToast(activity, getString(ResourceUtils.getStringId("kf5_upload_success")));
				break;
			case 3:
				dealContent();
				break;
			case 5:
				try
				{
					// For code 5, msg.obj holds the raw upload response, and the dialog shows its
					// "message" value.
					JSONObject json = JSONObjectInstrumentation.init((String) msg.obj);
					new AlertDialogBuilder(activity).setTitle("温馨提示").setMessage(json.getString("message")).addNegativeButton("确定", null).show();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Looks up the layout by name and, when it is found, creates a Volley queue, gets the shared
	 * request and image-loader singletons, and binds the views. If the layout id is 0, only a
	 * toast is shown and none of the fields are set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView adds content, or the window
		// rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ResourceUtils needs its context before any id lookup by name.
		ResourceUtils.setContext(activity);
		int layoutId = ResourceUtils.getLayoutId("kf5_activity_feed_back_details");

		if (layoutId > 0)
		{
			setContentView(layoutId);
			mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(activity);
			httpRequest = RequestManager.getInstance();
			imageLoader = ImageLoader.getInstance();

			initWidgets();
			setViewInitialData();
		}
		else
		{
			MimeUtils.showToast(activity, "名为：kf5_activity_feed_back_details的布局文件不存在!\n亲检查您的代码");
		}
	}

	/**
	 * cancelAll(this) drops the queued Volley requests tagged with this activity, so their
	 * callbacks do not reach views after destroy.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mRequestQueue != null)
		{
			mRequestQueue.cancelAll(this);
		}
	}

	/**
	 * Builds the form fields content, uploads (a JSON array of attachment tokens) and ticket_id,
	 * then queues the post. It next appends a local Reply marked SENDING. The response callbacks
	 * change the adapter's last item, so they rely on the pending reply still being last when the
	 * response arrives. Any exception is swallowed, and no local reply is added.
	 */
	private void dealContent()
	{
		try
		{
			String content = etContent.getText().toString();

			android.support.v4.util.ArrayMap<String, String> mapcontent = new android.support.v4.util.ArrayMap<String, String>();
			mapcontent.put("content", content);
			
			if (attachments.size() > 0)
			{
				JSONArray array = new JSONArray();
				for (int i = 0; i < attachments.size(); i++)
				{
					try
					{
						// With two attachments, the array holds their two tokens in upload order,
						// and its string form becomes the "uploads" value.
						array.put(i, attachments.get(i).getToken());
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				mapcontent.put("uploads", JSONArrayInstrumentation.toString(array));
				// Cleared here so the next post does not reuse these tokens.
				attachments.clear();
			}

			mapcontent.put("ticket_id", getIntent().getStringExtra("id"));
			
			httpRequest.updateRequest(activity, mapcontent, mRequestQueue, new ResponseCallback()
			{
				@Override
				public void onFailure(String response)
				{
					// A FAILED status is what lets the long-press handler offer a resend.
					Reply comment = adapter.getComment(adapter.getCount() - 1);
					comment.setStatus(SendStatus.FAILED);
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onSuccess(String response)
				{
					Reply comment = null;
					comment = adapter.getComment(adapter.getCount() - 1);
					imageContainerLayout.removeAllViews();
					files.clear();
					// Success means the body does not contain the substring "error" anywhere.
					if (!response.contains("error"))
					{
						comment.setStatus(SendStatus.SUCCESS);
					}
					else
					{
						comment.setStatus(SendStatus.FAILED);
					}

					adapter.notifyDataSetChanged();

				}
			});

			// The local reply is built after the request is queued. Volley delivers the response
			// later on the main thread, so this entry is already in the list when a callback looks
			// for it.
			Reply comment = new Reply();
			comment.setContent(etContent.getText().toString());
			comment.setCreatedAt(MimeUtils.formatTime(System.currentTimeMillis()));
			comment.setStatus(SendStatus.SENDING);
			comment.setAuthorName(SdkSettings.getInstance(activity).userName);

			// Attachments for the local reply use the local file path as their URL. The token is
			// copied from tokens by file name, so a later resend can send it again.
			List<Attachment> attachList = new ArrayList<Attachment>();
			for (int i = 0; i < files.size(); i++)
			{
				Attachment attachment = new Attachment();
				attachment.setContentUrl(files.get(i).getAbsolutePath());
				attachment.setName(files.get(i).getName());
				if (tokens.containsKey(files.get(i).getName()))
				{
					attachment.setToken(tokens.get(files.get(i).getName()).getToken());
				}

				attachList.add(attachment);
			}

			comment.setAttachments(attachList);
			list.add(comment);
			listview.setSelection(list.size() - 1);
			etContent.setText("");
		}
		catch (Exception e)
		{

		}

	}

	/**
	 * Inflates the list footer with its progress bar and keeps both in fields. initWidgets adds
	 * the footer before the adapter is set.
	 */
	private View getFooterView()
	{
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footer = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId("kf5_listview_footerview_bar"), null);
		progressbar = (ProgressBar) footer.findViewById(ResourceUtils.getViewId("kf5_footer_progressBar"));
		footer.setPadding(0, 0, 0, 0);
		return footer;
	}

	@SuppressLint("InflateParams")
    private View getItemImageView(String path)
	{
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId("kf5_item_imageview"), null, false);
		ImageView imageView = (ImageView) layout.findViewById(ResourceUtils.getViewId("kf5_imageview"));
		ImageLoader.getInstance().displayImage("file://" + path, imageView);
		imageView.setOnClickListener(new ImageClickListener(layout, path));

		return layout;
	}

	/**
	 * Binds each view by resource name in a fixed order. An id of 0 shows a missing-widget notice
	 * and stops the chain, so later views stay null and sendRequest is not called. The list and
	 * adapter exist before sendRequest runs, and sendRequest comes last so its callback finds
	 * tvReplace and sendLayout bound.
	 */
	private void initWidgets()
	{
		int editTextId = ResourceUtils.getViewId("kf5_activity_feed_back_content");
		if(editTextId == 0)
		{
			MimeUtils.showMissingWidget(activity, layoutName, "kf5_activity_feed_back_content", "EditText");
		}
		else
		{
			etContent = (EditText) findViewById(editTextId);
			etContent.setOnTouchListener(new OnTouchListener()
			{
				@SuppressLint("ClickableViewAccessibility")
                @Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Turns on focus-in-touch-mode on the first touch. Returning false lets the
					// EditText handle the touch as usual.
					if(!etContent.hasFocus())
						etContent.setFocusableInTouchMode(true);
					return false;
				}
			});
			
			int sendLayoutId = ResourceUtils.getViewId("kf5_send_layout");
			if(sendLayoutId == 0)
			{
				MimeUtils.showMissingWidget(activity, layoutName, "kf5_send_layout", "RelativeLayout");
			}
			else
			{
				sendLayout = (RelativeLayout) findViewById(sendLayoutId);
				int returnImgId = ResourceUtils.getViewId("kf5_return_img");
				if(returnImgId == 0)
				{
					MimeUtils.showMissingWidget(activity, layoutName, "kf5_return_img", "ImageView");
				}
				else
				{
					imgBack = (ImageView) findViewById(returnImgId);
					imgBack.setOnClickListener(this);
					
					int choiceImgId = ResourceUtils.getViewId("kf5_activity_feed_back_choice_img");
					if(choiceImgId == 0)
					{
						MimeUtils.showMissingWidget(activity, layoutName, "kf5_activity_feed_back_choice_img", "ImageView");
					}
					else
					{
						imgChiceImg = (ImageView) findViewById(choiceImgId);
						imgChiceImg.setOnClickListener(this);
						
						int listviewId = ResourceUtils.getViewId("kf5_activity_feed_back_details_listview");
						if(listviewId == 0)
						{
							MimeUtils.showMissingWidget(activity, layoutName, "kf5_activity_feed_back_details_listview", "ListView");
						}
						else
						{
							listview = (ListView) findViewById(listviewId);
							listview.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(imageLoader, true, true, new OnScrollListener()
							{
								@Override
								public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
								{
									// For example, firstVisibleItem 3 with 5 visible items gives
									// lastItem 7. The footer view counts as an item here.
									lastItem = firstVisibleItem + visibleItemCount - 1;
								}

								@Override
								public void onScrollStateChanged(AbsListView view, int scrollState)
								{
									MimeUtils.hideSoftInput(activity, etContent);
									// The footer sits at position list.size(). With 20 replies,
									// lastItem 20 means the footer is visible, so once scrolling
									// stops the next page is requested. A next_page of 1 (the
									// initial page) or -100 loads nothing.
									if (lastItem == list.size() && scrollState == SCROLL_STATE_IDLE)
									{
										if (next_page != -100 && next_page != 1)
										{
											sendRequest();
										}
									}
								}
							}));
							
							listview.setOnItemLongClickListener(new OnItemLongClickListener()
							{
								@Override
								public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
								{
									// Only a FAILED reply offers a resend. The handler always
									// returns true, which consumes the long press.
									final Reply comment = adapter.getComment(position);
									if (comment.getStatus() == SendStatus.FAILED)
									{
										new AlertDialogBuilder(activity).setTitle("温馨提示").setMessage("是否重新发送?").addNegativeButton("取消", null).addPositiveButton("确定", new OnButtonClickListener()
										{
											@Override
											public void onClick(AlertDialogBuilder dialog)
											{
												dialog.dismiss();
												// Resending rebuilds the same form fields from the
												// stored reply, using the tokens held in its
												// attachments.
												android.support.v4.util.ArrayMap<String, String> mapcontent = new android.support.v4.util.ArrayMap<String, String>();
												mapcontent.put("content", comment.getContent());
												List<Attachment> list = comment.getAttachments();
												if (list.size() > 0)
												{
													JSONArray array = new JSONArray();
													if (list != null)
													{
														int size = list.size();

														for (int i = 0; i < size; i++)
														{
															try
															{
																array.put(i, list.get(i).getToken());
															}
															catch (JSONException e)
															{
																e.printStackTrace();
															}
														}
													}
													mapcontent.put("uploads", JSONArrayInstrumentation.toString(array));
												}

												mapcontent.put("ticket_id", getIntent().getStringExtra("id"));
												httpRequest.updateRequest(activity, mapcontent, mRequestQueue, new ResponseCallback()
												{
													@Override
													public void onFailure(String response)
													{
													}

													@Override
													public void onSuccess(String response)
													{
														files.clear();
														imageContainerLayout.removeAllViews();
														if (!response.contains("error"))
														{
															comment.setStatus(SendStatus.SUCCESS);
														}
														else
														{
															comment.setStatus(SendStatus.FAILED);
														}

														adapter.notifyDataSetChanged();
													}
												});

												// The status becomes SENDING as soon as the request
												// is queued. The callback sets it again when the
												// response comes.
												comment.setStatus(SendStatus.SENDING);
												adapter.notifyDataSetChanged();
											}
										}).show();
									}
									return true;
								}
							});
							
							list = new ArrayList<Reply>();
							adapter = new CommentAdapter(activity, list, imageLoader);
							// addFooterView comes before setAdapter, which older Android versions
							// require.
							listview.addFooterView(getFooterView());
							listview.setAdapter(adapter);
							
							int submitId = ResourceUtils.getViewId("kf5_activity_feed_back_submit");
							if(submitId == 0)
							{
								MimeUtils.showMissingWidget(activity, layoutName, "kf5_activity_feed_back_submit", "TextView");
							}
							else
							{
								tvSubmit = (TextView) findViewById(submitId);
								tvSubmit.setOnClickListener(this);
								
								int imageContainerId = ResourceUtils.getViewId("kf5_image_container_layout");
								if(imageContainerId == 0)
								{
									MimeUtils.showMissingWidget(activity, layoutName, "kf5_image_container_layout", "LinearLayout");
								}
								else
								{
									imageContainerLayout = (LinearLayout) findViewById(imageContainerId);
									imageContainerLayout.setOnClickListener(this);
									
									int imageLayoutId = ResourceUtils.getViewId("kf5_image_layout");
									if(imageLayoutId == 0)
									{
										MimeUtils.showMissingWidget(activity, layoutName, "kf5_image_layout", "LinearLayout");
									}
									else
									{
										imageLayout = (LinearLayout) findViewById(imageLayoutId);
										imageLayout.setOnClickListener(this);
										
										int selectImgId = ResourceUtils.getViewId("kf5_activity_feed_back_select_img");
										if(selectImgId == 0)
										{
											MimeUtils.showMissingWidget(activity, layoutName, "kf5_activity_feed_back_select_img", "ImageView");
										}
										else
										{
											selectImg = (ImageView) findViewById(selectImgId);
											selectImg.setOnClickListener(this);
											
											int backImgId = ResourceUtils.getViewId("kf5_activity_feed_back_back_img");
											if(backImgId == 0)
											{
												MimeUtils.showMissingWidget(activity, layoutName, "kf5_activity_feed_back_back_img", "ImageView");
											}
											else
											{
												backToContentImg = (ImageView) findViewById(backImgId);
												backToContentImg.setOnClickListener(this);
												
												int contentLayoutId = ResourceUtils.getViewId("kf5_send_content_layout");
												if(contentLayoutId == 0)
												{
													MimeUtils.showMissingWidget(activity, layoutName, "kf5_send_content_layout", "RelativeLayout");
												}
												else
												{
													contentLayout = (RelativeLayout) findViewById(contentLayoutId);
													
													int replaceTvId = ResourceUtils.getViewId("kf5_activity_feed_back_replace_tv");
													if(replaceTvId == 0)
													{
														MimeUtils.showMissingWidget(activity, layoutName, "kf5_activity_feed_back_replace_tv", "TextView");
													}
													else
													{
														tvReplace = (TextView) findViewById(replaceTvId);
														
														int detailId = ResourceUtils.getViewId("kf5_message_detail");
														if(detailId == 0)
														{
															MimeUtils.showMissingWidget(activity, layoutName, "kf5_message_detail", "TextView");
														}
														else
														{
															tvDetail = (TextView) findViewById(detailId);
															if(tvDetail != null)
															{
																tvDetail.setOnClickListener(this);
															}
															
															int topLayoutId = ResourceUtils.getViewId("kf5_feed_back_detail_top_layout");
															if(topLayoutId == 0)
															{
																MimeUtils.showMissingWidget(activity, layoutName, "kf5_feed_back_detail_top_layout", "RelativeLayout");
															}
															else
															{
																topLayout = (RelativeLayout) findViewById(topLayoutId);
																
																int titleId = ResourceUtils.getViewId("kf5_feed_back_detail_title");
																if(titleId == 0)
																{
																	MimeUtils.showMissingWidget(activity, layoutName, "kf5_feed_back_detail_title", "TextView");
																}
																else
																{
																	tvTitle = (TextView) findViewById(titleId);
																	sendRequest();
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
						}
					}
				}
			}
		}
	}

	/**
	 * Requests page next_page of this ticket's comments, 100 per page, with a loading dialog that
	 * closes on both outcomes. Each parsed comment is appended to list. If the ticket's status
	 * equals the closed-status string, the send area is hidden and tvReplace is shown. A response
	 * with an "error" key shows its message in a dialog instead.
	 */
	private void sendRequest()
	{
		showDialog("正在加载...");
		httpRequest.getComments(activity, getIntent().getStringExtra("id"), next_page, 100, mRequestQueue, new ResponseCallback()
		{
			@Override
			public void onFailure(String error)
			{
				closeDialog();
			}

			@Override
			public void onSuccess(String result)
			{
				closeDialog();
				try
				{
					JSONObject json = JSONObjectInstrumentation.init(result);

					boolean isError = json.has("error");
					
					if (!isError)
					{
						JSONArray array = json.getJSONArray("comments");
						if (array != null)
						{
							for (int i = 0; i < array.length(); i++)
							{
								Reply comment = ModelParser.parseReply(array.getJSONObject(i));
								list.add(comment);
							}
							
							if(TextUtils.equals(ModelParser.parseTicket(ModelParser.getJsonObject(json, "request")).getStatus(), "已关闭")){
								tvReplace.setVisibility(View.VISIBLE);
								sendLayout.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
						}

						// Paging values are read from the response after the comments, and the
						// next scroll-triggered load depends on them.
						next_page = ModelParser.getInt(json, "next_page");
						count = ModelParser.getInt(json, "count");
						previous_page = ModelParser.getInt(json, "previous_page");

					}
					else
					{
						String errorMsg = ModelParser.getString(json, "message");
						new AlertDialogBuilder(activity).setTitle("温馨提示").setMessage("" + errorMsg).addNegativeButton("确定", null).show();
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Applies the title and detail styling and the top bar color from ModelHolder's visitor info.
	 * One isVisible flag controls both title and detail. Exceptions, such as those from views left
	 * null when initWidgets stopped early, are only printed.
	 */
	private void setViewInitialData()
	{
		try
		{
			
			VisitorInfo info = ModelHolder.getVisitorInfo();
			if (info != null)
			{
				if (info.isVisible())
				{
					tvTitle.setVisibility(View.VISIBLE);
					tvTitle.setTextSize(info.getTitleSize());
					tvTitle.setTextColor(info.getTitleColor());
					if (!TextUtils.isEmpty(info.getTitle()))
					{
						tvTitle.setText(info.getTitle());
					}
				}
				else
				{
					tvTitle.setVisibility(View.INVISIBLE);
				}
				
				if (info.isVisible())
				{
					tvDetail.setVisibility(View.VISIBLE);
					tvDetail.setTextSize(info.getDetailSize());
					tvDetail.setTextColor(info.getDetailColor());
					if (!TextUtils.isEmpty(info.getDetail()))
						tvDetail.setText(info.getDetail());
				}
				else
				{
					tvDetail.setVisibility(View.INVISIBLE);
				}

				topLayout.setBackgroundColor(info.getTopBackgroundColor());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Works through a copy of the pending files. A file whose name is already in tokens reuses
	 * that attachment, and any other file is uploaded with the app id and email. Message 3 is sent
	 * after the last index, so with three files, the first cached and two uploaded, attachments
	 * ends with three entries and dealContent runs once. An IOException is printed and the loop
	 * goes on to the next file.
	 */
	private class UploadImageThread extends Thread
	{
		private List<File> files;

		public UploadImageThread(List<File> files)
		{
			this.files = files;
		}

		@SuppressLint("NewApi")
        @Override
		public void run()
		{
			super.run();
			for (int i = 0; i < files.size(); i++)
			{
				if (tokens.containsKey(files.get(i).getName()))
				{
					attachments.add(tokens.get(files.get(i).getName()));

					if (i == files.size() - 1)
					{
						handler.sendEmptyMessage(3);
					}
				}
				else
				{
					Map<String, File> fileMap = new android.support.v4.util.ArrayMap<String, File>();
					fileMap.put(files.get(i).getName(), files.get(i));
					Map<String, String> paramsMap = new android.support.v4.util.ArrayMap<String, String>();
					paramsMap.put("appid", SdkSettings.getInstance(activity).getAppId());
					paramsMap.put("email", SdkSettings.getInstance(activity).getEmail());
					String response = null;

					try
					{
						response = UploadUtils.upload(ApiUrls.getAttachmentUploadUrl(activity), fileMap, paramsMap);
						// An empty or unreadable response (message 1), an "error" value other than 0
						// (message 5), or an exception stops the thread. The reply is then not
						// posted, and message 3 is never sent.
						if (response.length() < 1)
						{
							handler.sendEmptyMessage(1);
							return;
						}

						JSONObject json = null;
						try
						{
							json = JSONObjectInstrumentation.init(response);
							if (json != null)
							{
								int error = JsonUtils.getInt(json, "error");
								if (error != 0)
								{
									Message msg = new Message();
									msg.what = 5;
									msg.obj = response;
									handler.sendMessage(msg);
									return;
								}

								JSONArray array = json.getJSONArray("datas");
								if (array != null)
								{
									for (int j = 0; j < array.length(); j++)
									{
										Attachment attachment = ModelParser.parseAttachment(array.getJSONObject(j));
										attachments.add(attachment);

										if (tokens.containsKey(attachment.getName()))
										{
											tokens.remove(attachment.getName());
										}

										// Keyed by the name the server returns. dealContent and
										// later submits look up this key by local file name.
										tokens.put(attachment.getName(), attachment);
									}

									if (i == files.size() - 1)
									{
										handler.sendEmptyMessage(3);
									}
								}

							}
						}
						catch (JSONException e)
						{
							handler.sendEmptyMessage(1);
							return;
						}

					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * Creates an empty JPEG with a random UUID name at the root of external storage. Its Uri goes
	 * in EXTRA_OUTPUT so the camera writes the photo there, and onActivityResult reads it back
	 * through picFile.
	 */
	public void capturePicture()
	{
		picFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + UUID.randomUUID() + ".jpg");
		try
		{

			if (!picFile.exists())
			{
				picFile.createNewFile();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		Intent intent = new Intent();
		intent.setAction("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	/**
	 * Opens any content picker that offers images. The chosen Uri comes back under
	 * CHOICE_FROM_FILE.
	 */
	public void chooseFile()
	{
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, CHOICE_FROM_FILE);
	}

	/**
	 * Turns a finished pick or capture into a file in files and adds its thumbnail. A file below
	 * the 30 * 1024 threshold of getFileSize(path, 1) is used as-is, and a larger one is replaced
	 * by ImageCompressor's output. So 20000 keeps the original, and 40000 is compressed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
		{
			// A cancelled capture deletes the empty file made in capturePicture.
			if (requestCode == TAKE_PHOTO)
			{
				if (picFile != null)
				{
					picFile.delete();
				}
			}

			return;
		}

		File file = null;
		switch (requestCode)
		{
		case CHOICE_FROM_FILE:
			if (data != null)
			{
				try
				{
					final String path = UriUtils.getPath(activity, data.getData());

					double size = FileSizeUtils.getFileSize(path, 1);
					if (size < 30 * 1024)
					{

						file = new File(path);
					}
					else
					{
						file = ImageCompressor.compress(path);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
		case TAKE_PHOTO:
			try
			{
				double size = FileSizeUtils.getFileSize(picFile.getAbsolutePath(), 1);
				if (size < 30 * 1024)
				{
					file = picFile;
				}
				else
				{
					file = ImageCompressor.compress(picFile.getAbsolutePath());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		}

		// Only a file that exists on disk is queued and shown. A failed path lookup or compression
		// adds nothing.
		if (file != null && file.exists())
		{
			files.add(file);
			imageContainerLayout.addView(getItemImageView(file.getAbsolutePath()));
		}
	}

	/**
	 * Dispatches by view identity. Submit needs non-blank text and a network connection. It then
	 * either posts directly or, when files are pending, starts one upload thread on a copy of
	 * files, so that later picks or removals do not change the running upload.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v)
	{
		if (v == imgBack)
		{
			this.finish();
		}
		else if (v == tvSubmit)
		{
			if (TextUtils.equals(etContent.getText().toString(), null) || TextUtils.equals(etContent.getText().toString().trim(), ""))
			{
				MimeUtils.showToast(activity, "请输入内容...");
				return;
			}

			if (!MimeUtils.isNetworkAvailable(activity))
			{
				handler.sendEmptyMessage(0);
				return;
			}

			if (uploadThread != null && uploadThread.isAlive())
			{
				return;
			}

			if (files.size() > 0)
			{
				attachments.clear();
				uploadThread = new UploadImageThread(new ArrayList<File>(files));
				uploadThread.start();
				// Disables the image-choice button during the upload. The handler turns it back on
				// with whatever message comes next.
				imgChiceImg.setOnClickListener(null);
			}
			else
			{
				dealContent();
			}

		}
		else if (v == imgChiceImg)
		{
			MimeUtils.hideSoftInput(activity, etContent);
			imageLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		}
		else if (v == selectImg)
		{
			new ActionSheetDialog(activity).init().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("相机", SheetItemColor.Blue, new OnSheetItemClickListener()
			{
				@Override
				public void onClick(int which)
				{
					// The six-file limit is checked when a pick starts, before the camera or
					// gallery opens.
					if (files.size() < 6)
					{
						capturePicture();
					}
					else
					{
						MimeUtils.showToast(activity, "文件数不能超过6个");
					}
				}
			}).addSheetItem("相册", SheetItemColor.Blue, new OnSheetItemClickListener()
			{
				@Override
				public void onClick(int which)
				{
					if (files.size() < 6)
					{
						chooseFile();
					}
					else
					{
						MimeUtils.showToast(activity, "文件数不能超过6个");
					}
				}
			}).show();

		}
		else if (v == backToContentImg)
		{
			imageLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}
		else if(v == tvDetail)
		{
			// Opens OrderAttributeActivity, passing this ticket's id as "ticket_id".
			Intent intent = new Intent();
			intent.setClass(activity, OrderAttributeActivity.class);
			intent.putExtra("ticket_id", getIntent().getStringExtra("id"));
			startActivity(intent);
		}
	}

	/**
	 * Holds the thumbnail row and its file path, so a confirmed delete can remove both the view
	 * and the queued file.
	 */
	private class ImageClickListener implements OnClickListener
	{
		private View view;

		private String path;

		public ImageClickListener(View view, String path)
		{
			this.view = view;
			this.path = path;
		}

		@Override
		public void onClick(View v)
		{
			new AlertDialogBuilder(activity).setTitle("温馨提示").setMessage("是否删除当前文件？").addNegativeButton("取消", null).addPositiveButton("确定", new OnButtonClickListener()
			{
				@Override
				public void onClick(AlertDialogBuilder dialog)
				{
					dialog.dismiss();
					imageContainerLayout.removeView(view);
					// File.equals compares path strings, so this removes the queued entry whose
					// path equals the absolute path the thumbnail was made from.
					files.remove(new File(path));
				}
			}).show();
		}
	}

}
