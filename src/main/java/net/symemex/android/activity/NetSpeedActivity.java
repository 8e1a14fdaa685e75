/*
 * Runs a two-phase network speed test and shows its results. A tap on the start button pings the
 * download host on a background thread and posts the outcome to mainHandler, which either starts
 * the download phase or, on a later tap, stops everything. The download phase runs five worker
 * threads plus a 200 ms ticker, while a TrafficMonitor feeds receive-speed samples to
 * downloadHandler, which keeps a filtered average. When the ticker reaches 100 or five finish
 * messages arrive, mainHandler starts the upload phase: an 8,000,000-byte payload is posted five
 * times while uploadHandler averages transmit samples, and after 100 upload ticks the result popup
 * appears. Phase changes happen on mainHandler, and the stopped, running, downloadPhase and
 * firstRound flags decide which of them still take effect.
 */
package net.symemex.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symemex.net.http.ByteArrayBinary;
import com.symemex.net.http.HttpClient;
import com.symemex.net.http.RequestMethod;
import com.symemex.net.http.rest.HttpResponse;
import com.symemex.net.http.rest.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.symemex.android.R;
import net.symemex.android.request.RequestManager;
import net.symemex.android.request.RequestListener;
import net.symemex.android.traffic.TrafficMonitor;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.TransferStats;
import net.symemex.android.utils.PayloadGenerator;
import net.symemex.android.utils.DownloadWorker;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.views.DashBoardView;
import net.symemex.android.views.LevelProgressBar;
import net.symemex.android.views.progressbar.NumberProgressBar;

/**
 * 网络测速首页
 */
public class NetSpeedActivity extends BaseActivity
		implements View.OnClickListener {

	/**
	 * Message codes for the handlers. finishMsg and progressMsg drive the download phase on
	 * mainHandler and uploadTickMsg drives the upload phase. downloadHandler and uploadHandler
	 * only act on pollMsg, which carries a Double speed in msg.obj.
	 */
	private final int pollMsg = 1;
	private final int uploadTickMsg = 1705;
	private final int finishMsg = 0;
	private final int progressMsg = 3;

	private Toolbar toolbar;
	private TextView instantSpeedText, avgSpeedText, uploadSpeedText, ssidText, ongoingText;
	private Button startButton;
	private DashBoardView dashBoard;
	private LinearLayout hideLine;
	private NumberProgressBar downloadProgress, uploadProgress;

	/**
	 * progressMsg and uploadTickMsg only end a phase while running is true, and each path that
	 * ends a phase clears it. firstRound decides whether a start tap begins a test (true) or
	 * cancels the current one (false).
	 */
	private boolean testRunning, running = true;
	/**
	 * stopped is set by stopAllTests and onPause and keeps the finish-count path from starting the
	 * upload phase. Only a new test clears it.
	 */
	private boolean stopped, firstRound = true;
	/**
	 * The tick counters count 200 ms ticks, so 100 ticks bound each phase at about 20 seconds.
	 * downloadDoneCount counts finishMsg arrivals from the download threads.
	 */
	private int downloadTicks, downloadDoneCount, uploadTicks, uploadDoneCount;
	/**
	 * All five download threads share this object: each passes it to DownloadWorker.download and
	 * compares its bytesTotal with chunkSize.
	 */
	private TransferStats speedData = null;
	private TrafficMonitor speedTester;
	/**
	 * The sums are scratch values, reset to 0 after every average. avgDownload and avgUpload keep
	 * the latest filtered means, which feed the on-screen text and the result popup.
	 */
	private long downloadSum = 0;
	private long uploadSum = 0;
	private long avgDownload = 0;
	private long avgUpload = 0;
	/**
	 * Each list keeps every monitor sample of its phase and is cleared when that phase starts.
	 */
	private List<Double> downloadSamples = new ArrayList<>();
	private List<Double> uploadSamples = new ArrayList<>();
	/**
	 * Built during the first upload phase and reused by later ones, so the payload is generated
	 * once per activity instance.
	 */
	private byte[] payloadCache = null;
	// 下载测试地址
	private String downloadUrl = net.symemex.android.utils.UrlUtils.resolve("http://download.speedtest.example/download/app-release.apk");
	private String uploadUrl = net.symemex.android.utils.UrlUtils.resolve("http://203.0.113.10/log/uploadTest");
	private View showSpeedPop;
	// 弹出窗口视图
	private PopupWindow resultPopup;
	/**
	 * popupTimer delays the level-bar update. uploadTimer drives the upload ticks and is set to
	 * null when cancelled, so startUploadTest creates a fresh one.
	 */
	private Timer popupTimer, uploadTimer;
	private Dialog loadingDialog;
	private Thread uploadThread;
	private boolean downloadActive = true, uploadActive = true;
	private boolean downloadPhase = true, speedTestStarted = true;
	/**
	 * Threads are added on every test and the lists are not cleared, so interruptThreads also
	 * reaches threads from earlier runs. Interrupting a thread that has already ended has no
	 * effect.
	 */
	private List<Thread> downloadThreads = new ArrayList<>();
	private List<Thread> uploadThreads = new ArrayList<>();

	// 中断线程组中的所有线程
	private void interruptThreads(List<Thread> threads){
		// interrupt only sets each thread's flag. A thread blocked in Thread.sleep gets an
		// InterruptedException, which the download loop catches before it checks its condition
		// again.
		for(Thread t : threads){
			t.interrupt();
		}
	}

	//初始化各种组建
	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.net_speed_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.return_btn);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting resultPopup to null means the next showResultPopup call inflates a new
				// layout.
				finish();
				if (resultPopup != null && resultPopup.isShowing()) {
					resultPopup.dismiss();
					resultPopup = null;
				}
			}
		});

		speedData = new TransferStats();
		instantSpeedText = (TextView) findViewById(R.id.instant_speed);
		avgSpeedText = (TextView) findViewById(R.id.avg_speed_net);
		dashBoard = (DashBoardView) findViewById(R.id.dash_speed);
		startButton = (Button) findViewById(R.id.start_speed_net);
		uploadSpeedText = (TextView) findViewById(R.id.upload_speed_net);
		downloadProgress = (NumberProgressBar) findViewById(R.id.download_progress);
		uploadProgress = (NumberProgressBar) findViewById(R.id.upload_progress);
		hideLine = (LinearLayout) findViewById(R.id.hide_line_net);
		showSpeedPop = findViewById(R.id.show_speed_pop);
		ssidText = (TextView) findViewById(R.id.speed_show_ssid);
		ongoingText = (TextView)findViewById(R.id.ongoing_text);
		// When extras exist they must carry an "ssid" string. It is shown unless it contains
		// "unknown ssid"; otherwise the layout's default text stays.
		Bundle bundle=getIntent().getExtras();
		if (bundle!=null) {
			String ssid=bundle.getString("ssid");
			if (!ssid.contains("unknown ssid")) {
				ssidText.setText(ssid);
			}
		}
		// Both bars run from 0 to 100, matching the 100 ticks per phase, so one
		// incrementProgressBy(1) per tick fills a bar exactly.
		uploadProgress.setMax(100);
		downloadProgress.setMax(100);
		startButton.setOnClickListener(this);
	}

	/**
	 * 下载测速
	 */
	private void startDownloadTest() {
		// 设置变量初始值
		downloadActive = true;
		// Resets the flags and counters so a repeated test starts from zero. downloadPhase must be
		// true for the finishMsg path to start the upload phase.
		downloadPhase = true;
		speedTestStarted = true;
		uploadActive = true;
		downloadTicks = 0;
		downloadDoneCount = 0;
		running = true;
		ongoingText.setVisibility(View.VISIBLE);
		downloadProgress.setProgress(0);
		uploadProgress.setProgress(0);
		// 常规下载有效TCP的测量线程(同时5个线程)
		for (int i = 0; i < 5; i++) {
			// Each worker downloads downloadUrl into the shared speedData. It then polls once a
			// second while bytesTotal is below chunkSize and testRunning holds. At the end it
			// sends finishMsg, and sends it twice when bytesTotal matched chunkSize exactly; in
			// that case it also resets bytesTotal to 0.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					DownloadWorker.download(downloadUrl, speedData, mainHandler);
					while (speedData.bytesTotal < speedData.chunkSize && testRunning)
					{
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mainHandler.sendEmptyMessage(pollMsg);
					}
					if (speedData.bytesTotal == speedData.chunkSize) {
						mainHandler.sendEmptyMessage(finishMsg);
						speedData.bytesTotal = 0;
					}
					mainHandler.sendEmptyMessage(finishMsg);
				}
			});
			// 加入线程组并开始
			downloadThreads.add(t);
			t.start();
		}
		// 启动测试的时间节点
		progressTicker = new Runnable() {
			@Override
			public void run() {
				// The ticker reposts itself before counting, so it fires every 200 ms until
				// removeCallbacks is called. 100 ticks take about 20 seconds.
				mainHandler.postDelayed(this, 200); // ticker每200ms一次，计数到100的时候结束
				downloadTicks++;
				Message msg = new Message();
				msg.what = progressMsg;
				mainHandler.sendMessage(msg);
			}
		};
		// 启动测试的开始时间
		mainHandler.postDelayed(progressTicker, 200);
		// 测量网络的速度
		speedTester = new TrafficMonitor(context, downloadHandler);
		// Receive-side samples go to downloadHandler as pollMsg messages.
		speedTester.startRxMonitor();
		// 清空测试缓存
		downloadSamples.clear();
	}



	/**
	 * 上传测试
	 */
	private void startUploadTest() {
		running = true;
		// With downloadPhase false, a finishMsg that arrives later cannot start a second upload
		// phase.
		downloadPhase = false;
		downloadActive = true;
		uploadTicks = 0;
		uploadDoneCount = 0;
		uploadSpeedText.setVisibility(View.GONE);
		uploadProgress.setVisibility(View.VISIBLE);
		// 这里先开启上传线程
		uploadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Building the payload here keeps the 8,000,000-byte allocation off the main
				// thread. All five requests then reuse it.
				if (payloadCache == null) {
					payloadCache = new PayloadGenerator(8000000).generate();
				}
				// 上传多次请求，此处为5次
				for (int i = 0; i < 5; i++) {
					// Five multipart POSTs of the same payload are queued through RequestManager.
					// The listener does nothing; the upload speed comes only from the traffic
					// monitor's samples.
					Request request = HttpClient.createStringRequest(uploadUrl, RequestMethod.POST);
					request.add("file", new ByteArrayBinary(payloadCache, ""));
					request.setCacheMode(com.symemex.net.http.rest.CacheMode.ONLY_REQUEST_NETWORK);
					RequestManager.getInstance().send(context, 0, request, new RequestListener<String>() {
						@Override
						public void onStart(int i) {
						}

						@Override
						public void onData(int i, HttpResponse<String> response) {
						}

						@Override
						public void onComplete(int i, HttpResponse<String> response) {
						}

						@Override
						public void onCancel(int i) {
						}

					}, false, true);
				}
			}
		});
		uploadThread.start();
		// 将线程加入线程组
		uploadThreads.add(uploadThread);
		// 同时进行网络速度的测试
		speedTester = null;
		// Replacing speedTester needs the download monitor to be stopped first. Both paths into
		// this method call stopMonitor before they call it.
		speedTester = new TrafficMonitor(context, uploadHandler);
		// 开始测试
		speedTester.startTxMonitor();
		uploadSamples.clear();
		if (uploadTimer == null) uploadTimer = new Timer();
		// Runs on the Timer's own thread, so it only counts and posts uploadTickMsg; the UI work
		// happens in mainHandler. The first tick comes after 200 ms, then one every 200 ms.
		uploadTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// ticker每200ms一次，计数到100的时候结束
				uploadTicks++;
				Message msg = new Message();
				msg.what = uploadTickMsg;
				mainHandler.sendMessage(msg);
			}
			// 测试开始延迟设置为200毫秒
		}, 200, 200);

	}
	// 停止速度测试
	private void stopAllTests() {
		// Each step is guarded by a null or size check, so this method can run at any point,
		// including from onDestroy before any test has run.
		if (speedTester != null) {
			speedTester.stopMonitor();
		}
		if (uploadTicker != null) {
			mainHandler.removeCallbacks(uploadTicker);
		}
		if (progressTicker != null) {
			mainHandler.removeCallbacks(progressTicker);
		}
		if (downloadThreads.size() > 0) {
			interruptThreads(downloadThreads);
		}
		if (uploadThreads.size() > 0) {
			interruptThreads(uploadThreads);
		}
		if (uploadThread != null) {
			uploadThread.interrupt();
		}
		// running and downloadPhase are cleared here only when an upload timer exists, which means
		// during the upload phase. During the download phase, stopped and the removed ticker are
		// what keep it from advancing.
		if (uploadTimer != null) {
			uploadTimer.cancel();
			uploadTimer = null;
			running = false;
			downloadPhase = false;
		}
		stopped = true;
	}


	/**
	 * 显示结果下拉窗
	 */
	public void showResultPopup(View parent, Context context) {
		// The layout is built only while resultPopup is null, so the results are read once per
		// popup. Dismissing the popup and setting it to null lets the next run rebuild it with new
		// averages.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if (resultPopup == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = layoutInflater.inflate(R.layout.speed_test_results,
					null);
			ImageButton toTestButton = (ImageButton) layout
					.findViewById(R.id.to_test_btn);
			Button shareButton = (Button) layout
					.findViewById(R.id.speed_test_share);
			TextView downloadResult = (TextView) layout
					.findViewById(R.id.download_result);
			TextView uploadResult = (TextView) layout
					.findViewById(R.id.upload_result);
			final LevelProgressBar levelBar = (LevelProgressBar) layout
					.findViewById(R.id.speed_level);
			toTestButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (resultPopup != null) resultPopup.dismiss();
					resultPopup = null;
				}
			});
			shareButton.setOnClickListener(this);
			//下载速度，向上取整，最小为1
			int downloadSpeed = (int) Math.ceil(8 * avgDownload / 1024.0);
			// The download result is ceil(8 * avgDownload / 1024) with a minimum of 1. For
			// avgDownload 300 that is ceil(2.34) = 3, and 0 becomes 1. The upload figure uses the
			// same formula without the minimum, so it can show 0.
			if (downloadSpeed < 1) downloadSpeed = 1;
			downloadResult.setText(downloadSpeed + "");
			uploadResult.setText("你当上传带宽为" + (int) Math.ceil(8 * avgUpload / 1024.0) + "");
			if (popupTimer == null) popupTimer = new Timer();
			// Runs 200 ms later on the Timer thread using the raw avgDownload. onPause cancels
			// popupTimer, which drops an update that is still pending.
			TimerTask pTask = new TimerTask() {
				@Override
				public void run() {
					levelBar.setLevelProgress((int) avgDownload);
				}
			};
			popupTimer.schedule(pTask, 200);
			resultPopup = new PopupWindow(layout, wm.getDefaultDisplay()
					.getWidth(), wm.getDefaultDisplay().getHeight());
		}
		resultPopup.setFocusable(false);
		resultPopup.setOutsideTouchable(false);
		resultPopup.setBackgroundDrawable(new BitmapDrawable());
		// The popup is as wide as the display, so xpos is 0. It therefore drops 10 pixels below
		// parent with no horizontal shift.
		int xpos = wm.getDefaultDisplay().getWidth() / 2
				- resultPopup.getWidth() / 2;
		resultPopup.showAsDropDown(parent, (int) -(xpos * 0.5), 10);
	}

	@Override
	public void onClick(View v) {
		// 启动点击事件
		switch (v.getId()) {
			case R.id.start_speed_net:
				// 如果点击时结果窗口已经显示，则关闭窗口
				if (resultPopup != null && resultPopup.isShowing()) {
					resultPopup.dismiss();
					resultPopup = null;
				}
				// 判断网络连接
				if (ToastUtils.isNetworkAvailable(context)) {
					// The button stays disabled until the ping result arrives, so a second tap
					// cannot start an overlapping ping.
					startButton.setEnabled(false);
					try {
						// 使用自定义的布局文件提示等待
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setView(LayoutInflater.from(context).inflate(R.layout.dialog_bar, null));
						loadingDialog = builder.create();
						loadingDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							// pingHost blocks, so it runs on its own thread. The boolean result
							// goes back to mainHandler under code 1647.
							boolean flag = AppUtils.pingHost(android.net.Uri.parse(downloadUrl).getHost());
							Message msg = new Message();
							msg.what = 1647;
							msg.obj = flag;
							mainHandler.sendMessage(msg);
						}
					}).start();
				} else {
					ToastUtils.showToast(context, "");
				}
				break;
			case R.id.speed_test_share:
				String name = AppUtils.captureScreen(this);
				// A null name means there is no image to share, so a toast is shown instead.
				if(name != null){
					AppUtils.shareImage(context, name);
				}else{
					ToastUtils.showToast(context, "");
				}
				break;
		}
	}

	//************测速所有的handler和Runnable开始***************************

	private Runnable progressTicker;

	@SuppressLint("HandlerLeak")
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case finishMsg:
					//这里下载测试线程5个处理完成，开始上传测试
					downloadDoneCount++;
					// Five finish messages end the download phase early, but only while
					// downloadPhase holds. The progressMsg path clears downloadPhase, so finish
					// messages that arrive afterward are ignored.
					if (downloadDoneCount == 5 && downloadPhase) {
						running = false;
						speedTester.stopMonitor();
						if (progressTicker != null)
							mainHandler.removeCallbacks(progressTicker);
						if (!stopped) {
							startUploadTest();
							instantSpeedText.setVisibility(View.VISIBLE);
							// Values over 1024 are divided by 1024 and cut to four characters; for
							// example, 1500 gives 1.46484375 and then "1.46". Smaller values are
							// shown as they are.
							if (avgDownload> 1024) {
								String s = (avgDownload/1024.0)+"";
								if(s.length()>=5){
									s = s.substring(0, 4);
								}
								instantSpeedText.setText(s
										+ "");
							} else {
								instantSpeedText.setText(avgDownload + "");
							}
						}
						downloadProgress.setVisibility(View.GONE);
						downloadProgress.setProgress(100);
						LogUtils.logDebug("");
					}
					break;
				case progressMsg:
					downloadProgress.incrementProgressBy(1);
					LogUtils.logDebug("" + downloadTicks);
					if (downloadTicks >= 100 && running) {
						downloadPhase = false;
						running = false;
						speedTester.stopMonitor();
						startUploadTest();
						instantSpeedText.setVisibility(View.VISIBLE);
						downloadProgress.setVisibility(View.GONE);
						if (avgDownload > 1024) {
							String s = (avgDownload/1024.0)+"";
							if(s.length()>=5){
								s = s.substring(0, 4);
							}
							instantSpeedText.setText(s
									+ "");
						} else {
							instantSpeedText.setText(avgDownload + "");
						}
						LogUtils.logDebug("");
						if (progressTicker != null)
							mainHandler.removeCallbacks(progressTicker);
						interruptThreads(downloadThreads);
					}
					break;
				case 1647:
					// Handles the result of the start-button ping. If the host is reachable and
					// firstRound is true, the UI is reset and the download phase starts. If
					// firstRound is false, the same tap cancels the running test and restores the
					// idle UI.
					boolean b = (Boolean) msg.obj;
					loadingDialog.dismiss();
					startButton.setEnabled(true);
					if(b){
						if (firstRound) {
							hideLine.setVisibility(View.GONE);
							downloadProgress.setProgress(0);
							uploadProgress.setProgress(0);
							downloadProgress.setVisibility(View.VISIBLE);
							uploadProgress.setVisibility(View.GONE);
							instantSpeedText.setVisibility(View.GONE);
							uploadSpeedText.setVisibility(View.VISIBLE);
							stopped = false;
							firstRound = false;
							startButton.setText("");
							startButton.setBackgroundResource(R.color.c888999);
							startDownloadTest();
						} else {
							stopAllTests();
							firstRound = true;
							downloadProgress.setVisibility(View.GONE);
							uploadProgress.setVisibility(View.GONE);
							instantSpeedText.setVisibility(View.VISIBLE);
							uploadSpeedText.setVisibility(View.VISIBLE);
							ongoingText.setVisibility(View.GONE);
							startButton.setText("");
							startButton.setBackgroundResource(R.drawable.btn_select);
						}
					}else{
						ToastUtils.showToast(context, "当前网络不佳，请稍后重试");
					}
					break;
				case uploadTickMsg:
					LogUtils.logDebug("");
					//确定上传测试时间
					if (uploadTicks > 100){
						// A tick past 100 cancels the timer and interrupts the upload threads,
						// whatever the value of running.
						if (uploadTicker != null)
							mainHandler.removeCallbacks(uploadTicker);
						if (uploadTimer != null) {
							uploadTimer.cancel();
							uploadTimer = null;
						}
						interruptThreads(uploadThreads);
					}
					uploadProgress.incrementProgressBy(1);
					// At exactly 100 ticks, about 20 seconds, the upload phase ends. The popup is
					// shown from the current averages, then stopAllTests and firstRound reset the
					// button for a new run. The popup call is wrapped so an exception there does
					// not skip the reset that follows.
					if (uploadTicks >= 100 && running) {
						LogUtils.logDebug("");
						uploadActive = false;
						downloadActive=false;
						running = false;
						speedTester.stopMonitor();
						try {
							showResultPopup(showSpeedPop, context);
						}catch(Exception e){
							e.printStackTrace();
						}
						// 显示测速隐藏线
						hideLine.setVisibility(View.VISIBLE);
						if (avgUpload > 1024) {
							String s = (avgUpload/1024.0)+"";
							if(s.length()>=5){
								s = s.substring(0, 4);
							}
							uploadSpeedText.setText(s
									+ "");
						} else {
							uploadSpeedText.setText(avgUpload + "");
						}
						uploadSpeedText.setVisibility(View.VISIBLE);
						uploadProgress.setVisibility(View.GONE);
						stopAllTests();
						firstRound = true;
						startButton.setText("");
						ongoingText.setVisibility(View.GONE);
						startButton.setBackgroundResource(R.drawable.btn_select);
						if (uploadTicker != null) mainHandler.removeCallbacks(uploadTicker);
						if (uploadTimer != null) {
							uploadTimer.cancel();
							uploadTimer = null;
						}
						interruptThreads(uploadThreads);
						LogUtils.logDebug("" + uploadTicks);
					}
					break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case pollMsg:
					// Each sample is appended, then ToastUtils.filterSamples picks which ones to
					// average. Because downloadSum is a long, each += truncates: samples 1.5 and
					// 2.7 give sums of 1 and then 3, so avgDownload = 3 / 2 = 1.
					Double speed = (Double) msg.obj;
					downloadSamples.add(speed);
					List<Double> downloadList = ToastUtils.filterSamples(downloadSamples);
					for (Double d : downloadList) {
						downloadSum += d;
					}
					if (downloadList.size() > 0) avgDownload = downloadSum / downloadList.size();
					downloadSum = 0;
					avgSpeedText.setText(avgDownload + "");
					// A sample above 5 is shown as the instant speed; at 5 or below, the filtered
					// average is shown instead. Either value is multiplied by 1024 for the
					// dashboard.
					if (speed > 5) {
						if (speed > 1024) {
							String str=(speed/1024)+"";
							if(str.length()>=5){
								str = str.substring(0, 4);
							}
							instantSpeedText.setText(str+ "");
						} else {
							// msg.obj is the same Double as speed, so its full decimal string is
							// shown.
							instantSpeedText.setText(msg.obj + "");
						}
						dashBoard.setSpeed((int) (speed * 1024));
					} else {
						if (avgDownload > 1024) {
							String str=(avgDownload/1024.0)+"";
							if(str.length()>=5){
								str = str.substring(0, 4);
							}
							instantSpeedText.setText(str+ "");
						} else {
							instantSpeedText.setText(avgDownload + "");
						}
						dashBoard.setSpeed((int) (avgDownload * 1024));
					}
					break;
				default:
					break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case pollMsg:
					LogUtils.logDebug("" + msg.obj);
					Double speed = (Double) msg.obj;
					uploadSamples.add(speed);
					List<Double> uploadList = ToastUtils.filterSamples(uploadSamples);
					for (Double d : uploadList) {
						uploadSum += d;
					}
					// Follows the same averaging and display rules as downloadHandler, writing to
					// avgUpload and uploadSpeedText.
					if (uploadList.size() > 0) avgUpload = uploadSum / uploadList.size();
					uploadSum = 0;
					if (speed > 5) {
						if (speed > 1024) {
							String str=(speed/1024)+"";
							if(str.length()>=5){
								str = str.substring(0, 4);
							}
							uploadSpeedText.setText(str + "");
						} else {
							uploadSpeedText.setText(msg.obj + "");
						}
						dashBoard.setSpeed((int) (speed * 1024));
					} else {
						if (avgUpload > 1024) {
							String str=(avgUpload/1024.0)+"";
							if(str.length()>=5){
								str = str.substring(0, 4);
							}
							uploadSpeedText.setText(str+ "");
						} else {
							uploadSpeedText.setText(avgUpload + "");
						}
						dashBoard.setSpeed((int) (avgUpload * 1024));
					}
					break;
				default:
					break;
			}
		}
	};

	private Runnable uploadTicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// 设置状态栏颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Clears the translucent bars and lets the layout extend under the status and
			// navigation bars.
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			// 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(
					R.color.speed_text_bg));
		}
		// requestFeature above must run before setContentView, and initViews needs the inflated
		// layout.
		setContentView(R.layout.activity_net_speed);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Stops the monitors, tickers, timers and threads before the activity is torn down.
		stopAllTests();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Marks the test stopped without halting it. The current phase keeps running, but the
		// finish-count path will not start the upload phase, and a pending level-bar update is
		// cancelled.
		stopped = true;
		if (popupTimer != null) {
			popupTimer.cancel();
			popupTimer = null;
		}
		super.onPause();
	}

}
