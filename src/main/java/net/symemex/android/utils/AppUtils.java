/*
 * Static helpers used across the app: pixel conversion, view measurement and margin animation,
 * dialogs and PopupWindows built from app layouts, sharing through OnekeyShare, payment requests
 * built from server JSON, and queries about storage, network, carrier, packages and running
 * processes. Most methods stand alone and take a Context, and those that show UI need a live
 * window context; the PopupWindow methods catch BadTokenException when the window is gone. Some
 * calls chain: shareInvite's QR entry opens showQrCodeShare, captureScreen checks isSdCardMounted
 * first, isProcessRunning rescans listProcesses, and payQQ reports problems through
 * showWarningDialog. The only mutable state is the static orderSeq counter, which payQQ advances
 * on each request it builds.
 */
package net.symemex.android.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.activity.BuyActivity;
import net.symemex.android.entity.SiteNotice;
import net.symemex.android.scancode.encoding.QrCodeEncoder;
import net.symemex.android.utils.monitor.ProcessInfo;
import net.symemex.android.views.dialog.DialogCallbacks;
import net.symemex.android.views.dialog.NormalDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and the class holds no instance state.
 */
public class AppUtils {

	/**
	 * dp to px
	 */
	public static int dpToPx(Context context, float dipValue) {
		// applyDimension multiplies by the display density and the cast truncates toward zero, so
		// at density 1.5 a value of 3 dp gives 4.5 and returns 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, context.getResources().getDisplayMetrics());
	}

	/**
	 * @param v
	 *            View we want to measure the height for
	 * @return Measured View height
	 */
	public static int measureHeight(View v) {
		// Only the measurement from the second call below is read, since each measure overwrites
		// the stored measured size.
		v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Both specs are UNSPECIFIED with size 0, so the view reports the height it wants with no
		// parent limit, which also works for views that are not laid out yet.
		final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(widthMeasureSpec, heightMeasureSpec);
		return v.getMeasuredHeight();
	}

	/**
	 * Animate the margin-top of the specified view
	 * 
	 * @param view
	 *            The view to animate.
	 * @param hide
	 *            True for hiding the view, false for showing.
	 */
	public static ValueAnimator animateTopMargin(final View view,
			boolean hide) {
		// calculate the current and final topMargin for animation
		final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view
				.getLayoutParams();
		// Hiding runs from 0 to minus the current height, so a 120 px view goes from topMargin 0
		// to -120; showing runs from the current topMargin back to 0. The layout params must be
		// MarginLayoutParams or the cast above throws ClassCastException.
		final ValueAnimator va;
		if (hide)
			va = ValueAnimator.ofInt(0, -view.getHeight());
		else
			va = ValueAnimator.ofInt(lp.topMargin, 0);

		// Both directions take 700 ms.
		va.setDuration(700);

		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame writes the animated int into the view's live layout params and asks
				// for a layout pass; without requestLayout the new margin would not take effect
				// until something else triggers layout.
				int animatedValue = (Integer) va.getAnimatedValue();
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view
						.getLayoutParams();
				lp.topMargin = animatedValue;
				view.requestLayout();
			}
		});
		// The animator is started here and returned so the caller can cancel it or add listeners;
		// starting a second one on the same view leaves both writing the same margin.
		va.start();
		return va;
	}

	/**
	 * 分享到第三方平台
	 * 
	 * @param text
	 *            分享的说明
	 * @param title
	 *            标题
	 * @param titleUrl
	 *            分享链接
	 * @param imageUrl
	 *            分享图片链接
	 */
	public static OnekeyShare shareLink(Context context, String text,
			String title, String titleUrl, String imageUrl) {
		// Title URL, link and site URL all receive titleUrl, and text is reused as the comment,
		// with the site name taken from app_name. show opens the share UI at once, so the returned
		// instance is already showing.
		final OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setTitleUrl(titleUrl);
		oks.setText(text);
		oks.setImageUrl(imageUrl);
		oks.setUrl(titleUrl);
		oks.setComment(text);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(titleUrl);

		oks.show(context);

		return oks;
	}

	public static String captureScreen(Activity context) {
		// Stays null when no writable SD card is found, so callers get null in that case after the
		// toast.
		String mPath= null;
		if (isSdCardMounted()) {
			// The default display's size sets the width and height of the crop.
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int w = dm.widthPixels;
			int h = dm.heightPixels;
			float dimen = dm.density;
			///获取程序显示区域大小内容
			View view = context.getWindow().getDecorView();
			// The drawing cache must be enabled before getDrawingCache returns a bitmap of the
			// decor view. The crop skips the top 65 dp, so at density 3 on a 1080 by 1920 screen
			// it starts at y 195 and is 1725 px tall.
			view.setDrawingCacheEnabled(true);
			//排除顶部65dp区域
			Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, (int) (65 * dimen), w, h- (int) (65 * dimen));
			try {
				File sdcardDir = Environment.getExternalStorageDirectory();
				File installFile = new File(sdcardDir + "/wifiapp/shot");
				File installFilePic = new File(installFile.getAbsolutePath() + "/screen.png");
				// The path is set before any file work, so a failure while creating folders or
				// writing still returns this path.
				mPath = installFilePic.getAbsolutePath();
				System.out.println("路径=="+mPath);
				// Folder and file are created on demand, and the same file name is reused, so each
				// capture replaces the previous one.
				if (!installFile.exists()) {
					installFile.mkdirs();
				}
				if (!installFilePic.exists()) {
					installFilePic.createNewFile();
				}
				// The stream is flushed and closed only when compress and flush succeed; any
				// exception in this block is printed and swallowed.
				FileOutputStream fos = new FileOutputStream(installFilePic);
				if (null != fos) {
					bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.flush();
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtils.showLongToast(context, "未发现SD卡,请截图分享");
		}
		return mPath;
	}

	/**
	 * get the carrier of the SIM card.
	 * 
	 * @return carrier code, or the network operator name
	 */
	public static String getCarrierName(Context context) {
		TelephonyManager telephonyManager = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE));

		// getSimOperator gives the SIM's MCC and MNC digits; three codes map to CM, one to CU and
		// one to CT, and any other code leaves carrier null.
		String operator = telephonyManager.getSimOperator();
		String carrier = null;
		if (operator != null) {
			if (operator.equals("46000")) {
				carrier = "CM";
			} else if (operator.equals("46002")) {
				carrier = "CM";
			} else if (operator.equals("46007")) {
				carrier = "CM";
			} else if (operator.equals("46001")) {
				carrier = "CU";
			} else if (operator.equals("46003")) {
				carrier = "CT";
			}
		}

		// A null or unmatched operator code falls back to the network operator name, and to
		// UNKNOWN only when that name is null.
		if (carrier == null) {
			carrier = telephonyManager.getNetworkOperatorName() == null ? "UNKNOWN"
					: telephonyManager.getNetworkOperatorName();
		}
		return carrier;
	}

	/**
	 * get the meta-data from AndroidManifest.xml
	 */
	public static String getMetaData(Context context, String key) {
		// The empty string is returned whenever the lookup fails before a value is read.
		String value = "";

		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			if (null != applicationInfo) {
				// A missing key or a null metaData bundle throws NullPointerException here, which
				// the empty catch below turns into the empty result; a present value is
				// URL-encoded, so "a b" becomes "a+b".
				value = applicationInfo.metaData.get(key).toString();
				value = URLEncoder.encode(value, "UTF-8");
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (UnsupportedEncodingException ex) {

		} catch (NullPointerException npe) {

		}

		return value;
	}

	public static NormalDialog showWarningDialog(Activity context,
			String strContent) {
		NormalDialog dialog;
		// One centered button that only dismisses, and touching outside also closes it. The dialog
		// is shown before it is returned, so callers keep the handle only for later dismissal.
		dialog = new NormalDialog.Builder(context).setHeightRatio(0.23f)
				.setWidthRatio(0.65f).setTitleVisible(true).setTitle("温馨提示")
				.setTitleColor(R.color.shadow_black).setContent(strContent)
				.setContentColor(R.color.shadow_black).setSingleButton(true)
				.setMidText("确定").setMidColor(R.color.home_bg_color)
				.setCanceledOnTouchOutside(true)
				.setMidListener(new DialogCallbacks.SingleClickListener<NormalDialog>() {
					@Override
					public void onClick(NormalDialog dialog, View v) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
		return dialog;
	}

	public static void setLeftDrawable(Context context, int drawableId, TextView textView) {
		// setCompoundDrawables draws nothing unless bounds are set, so they are taken from the
		// drawable's minimum size; the other three sides are cleared.
		Drawable drawable = ContextCompat.getDrawable(context, drawableId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null, null);
	}

	public static void toggleKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard for the focused window: it shows the keyboard if hidden and
		// hides it if shown, and HIDE_NOT_ALWAYS keeps a keyboard that was shown forced.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 分享邀请链接，附带二维码分享入口
	 */
	public static void shareInvite(final Context context, final View anchor,
			String nickname) {
		// Same OnekeyShare setup as shareLink, but with fixed invite addresses passed through
		// UrlUtils.resolve and the nickname spliced into both text and comment.
		final OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle("云连WiFi");
		oks.setTitleUrl(UrlUtils.resolve("http://www.wifiapp.example/invite"));
		oks.setText("您的好友" + nickname + ",邀您一起上网。");
		oks.setImageUrl(UrlUtils.resolve("http://app.wifiapp.example/logoword.png"));
		oks.setUrl(UrlUtils.resolve("http://www.wifiapp.example/invite"));
		oks.setComment("您的好友" + nickname + ",邀您一起上网。");
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(UrlUtils.resolve("http://www.wifiapp.example/invite"));
		// Adds an extra entry to the share panel with the code_qr image; tapping it opens
		// showQrCodeShare anchored on the given view.
		oks.setCustomerLogo(BitmapFactoryInstrumentation.decodeResource(context.getResources(),
				R.drawable.code_qr), "二维码", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.showQrCodeShare(anchor, context);
			}
		});
		oks.show(context);
	}

	public static void showScanHelp(final Context context,
			final ImageButton tvEdit) {
		try {
			// A BadTokenException from showing the popup, as when the activity window is gone, is
			// printed and the call does nothing more.
			final WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);

			if (0 == 0) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View contentView = inflater.inflate(R.layout.scan_help, null);

				// The popup is 64% of the display width and 45% of its height, so on 1080 by 1920
				// it is 691 by 864 px.
				final PopupWindow mPopWindow = new PopupWindow(contentView,
						(int) (wm.getDefaultDisplay().getWidth() * 0.64),
						(int) (wm.getDefaultDisplay().getHeight() * 0.45));
				// Focusable makes the popup take key and touch input, and the background drawable
				// lets PopupWindow close on back press on older platforms.
				mPopWindow.setFocusable(true);
				mPopWindow.setOutsideTouchable(false);
				mPopWindow.setBackgroundDrawable(new BitmapDrawable());
				final int offsetX = wm.getDefaultDisplay().getWidth() / 2
						- mPopWindow.getWidth() / 2;
				// Shown just below the anchor with no offset.
				mPopWindow.showAsDropDown(tvEdit, 0, 0);
				// However the popup closes, the anchor's image is reset to the scan_help drawable.
				mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						tvEdit.setImageResource(R.drawable.scan_help);
					}
				});
			}
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	public static void payWeChat(Context context, String payData, String sign) {

		try {
			// JSONObjectInstrumentation.init parses payData, and getString throws for any missing
			// key; every exception in this method is only logged, so no request is sent.
			JSONObject json = JSONObjectInstrumentation.init(payData);

			// The payload's appid creates and registers the API object, and registration has to
			// happen before sendReq.
			com.tencent.mm.opensdk.openapi.IWXAPI wxapi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(
							context, json.getString("appid"), true);

			wxapi.registerApp(json.getString("appid")); // 将appid注册到微信

			// Each failed check shows a toast and returns before the request is built.
			if (!wxapi.isWXAppInstalled()) { // 判断app是否安装
				ToastUtils.showToast(context, "没有安装微信");
				return;
			} else if (!(wxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT)) { // 判断app是否支持api
				ToastUtils.showToast(context, "当前微信不支持支付功能");
				return;
			}

			// Every field except sign comes from the payload keys appid, partnerid, prepayid,
			// noncestr, timestamp and package; sign is passed in separately.
			com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
			// 微信平台唯一标识
			req.appId = json.getString("appid");
			// 商家后台对应的商务号
			req.partnerId = json.getString("partnerid");
			// 微信下单返回 prepay_id
			req.prepayId = json.getString("prepayid");
			// noncestr微信下单返回 随机码
			req.nonceStr = json.getString("noncestr");
			// 时间戳
			req.timeStamp = json.getString("timestamp");
			// 微信下单返回 package
			req.packageValue = json.getString("package");
			// 签名
			req.sign = sign;
			// This method neither waits for nor returns the payment result.
			wxapi.sendReq(req);

		} catch (Exception e) {

			LogUtils.logDebug("异常:" + e.getMessage());
		}

	}

	public static void showConfirmDialog(final Context context, String strConfirm,
			String strContent, String btnConfirmName, final int resetType) {
		try {
			// The left button carries btnConfirmName and only dismisses; the right button,
			// labelled with the cancel text, dismisses and, when resetType is 1, clears and saves
			// the DeviceStore. Touching outside does not close it, and any exception while
			// building or showing is printed.
			new NormalDialog.Builder(context).setHeightRatio(0.23f)
					.setWidthRatio(0.65f).setTitleVisible(true)
					.setTitle(strConfirm).setTitleColor(R.color.black)
					.setContent(strContent).setContentColor(R.color.black)
					.setSingleButton(false).setRightText("取消")
					.setRightColor(R.color.text_color_999)
					.setLeftColor(R.color.home_bg_color)
					.setLeftText(btnConfirmName).setCanceledOnTouchOutside(false)
					.setButtonListener(new DialogCallbacks.DualClickListener<NormalDialog>() {
						@Override
						public void onRightClick(NormalDialog dialog, View v) {
							dialog.dismiss();

							if (resetType == 1) {
								DeviceStore deviceStore = new DeviceStore(context);
								deviceStore.clear();
								deviceStore.save();
							}
						}

						@Override
						public void onLeftClick(NormalDialog dialog, View v) {
							dialog.dismiss();
						}
					}).create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showSiteNotice(final Context context, final View tvEdit,
			final SiteNotice siteNotice) {
		try {
			final WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);

			if (0 == 0) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View contentView = inflater.inflate(
						R.layout.site_notice_details, null);

				ImageButton closeButton = (ImageButton) contentView
						.findViewById(R.id.hide_site_notice);

				TextView noticeTitle = (TextView) contentView
						.findViewById(R.id.site_notice_title);

				TextView noticeContent = (TextView) contentView
						.findViewById(R.id.site_notice_content);

				// Full-screen popup sized to the display, using the PromptDialogStyle animation;
				// with outside touches off it closes through its close button or the back key.
				final PopupWindow mPopWindow = new PopupWindow(contentView,
						wm.getDefaultDisplay().getWidth(), wm
								.getDefaultDisplay().getHeight());

				noticeTitle.setText(siteNotice.getTitle());
				// Two leading tabs indent the first line of the notice text.
				noticeContent.setText("\t\t" + siteNotice.getContent());

				mPopWindow.setFocusable(true);
				mPopWindow.setOutsideTouchable(false);
				mPopWindow.setAnimationStyle(R.style.PromptDialogStyle);
				mPopWindow.setBackgroundDrawable(new BitmapDrawable());
				final int offsetX = wm.getDefaultDisplay().getWidth() / 2
						- mPopWindow.getWidth() / 2;

				// Anchored below tvEdit with zero offset.
				mPopWindow.showAsDropDown(tvEdit, 0, 0);

				// The click handler is attached after showing, which is still before any tap can
				// arrive.
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mPopWindow != null) {
							mPopWindow.dismiss();
						}
					}
				});
			}
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	public static void showQrCodeShare(final View tvEdit, final Context context) {
		try {
			final WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);

			if (0 == 0) {
				// The nickname comes from the SharedPrefs key nickname, with the default label
				// used when it is unset.
				SharedPrefs sp = new SharedPrefs(context);

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View contentView = inflater.inflate(R.layout.qrcode_share,
						null);

				// Full-display popup; tapping finish_pop dismisses it.
				final PopupWindow mPopWindow = new PopupWindow(contentView,
						wm.getDefaultDisplay().getWidth(), wm
								.getDefaultDisplay().getHeight());

				LinearLayout finishPop = (LinearLayout) contentView
						.findViewById(R.id.finish_pop);

				TextView userInfo = (TextView) contentView
						.findViewById(R.id.qrcode_userinfo);

				ImageView qrCode = (ImageView) contentView
						.findViewById(R.id.show_qrcode_image);

				userInfo.setText(sp.getString("nickname", "布友"));

				finishPop.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mPopWindow != null) {
							mPopWindow.dismiss();
						}
					}
				});

				// The static code_qr image is the fallback shown if encoding below fails.
				Bitmap qrCodeBitmap = BitmapFactoryInstrumentation.decodeResource(context.getResources(),
						R.drawable.code_qr);

				try {
					String codeUrl = UrlUtils.resolve("http://www.wifiapp.example/invite");

					Bitmap mBitmap = BitmapFactoryInstrumentation.decodeResource(context.getResources(),
							R.mipmap.ic_launcher);

					// The QR code is encoded from the resolved invite address at 200 dp wide, 600
					// px at density 3, with the launcher icon passed to the encoder; a
					// WriterException is logged and leaves the fallback.
					int barWidth = AppUtils.dpToPx(context, 200);
					qrCodeBitmap = QrCodeEncoder
							.encode(codeUrl, barWidth, mBitmap);
				} catch (com.google.zxing.WriterException e) {
					LogUtils.logError("生成二维码失败");
				}

				qrCode.setImageBitmap(qrCodeBitmap);

				mPopWindow.setFocusable(true);
				// Unlike the other popups this one is outside-touchable, so with the background
				// set a tap outside closes it.
				mPopWindow.setOutsideTouchable(true);
				mPopWindow.setBackgroundDrawable(new BitmapDrawable());

				final int offsetX = wm.getDefaultDisplay().getWidth() / 2
						- mPopWindow.getWidth() / 2;

				// Anchored below tvEdit with zero offset.
				mPopWindow.showAsDropDown(tvEdit, 0, 0);
			}
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	public static boolean isSdCardMounted() {
		// Only MEDIA_MOUNTED counts; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and returns
		// false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				&& !Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED_READ_ONLY)) {
			return true;
		} else
			return false;
	}

	/**
	 * 检测域名是否可以ping通
	 * 
	 * @param host
	 * @return 测试结果
	 */
	public static final boolean pingHost(String host) {
		// The result text is used only for the log line in finally, which also runs on the
		// successful return.
		String result = null;
		Process p = null;
		try {
			// -c 是指 ping 的次数 这里是 1 次
			// -w 是指 ping 的最长时间
			// ping 成功 返回 0
			p = Runtime.getRuntime()
					.exec("ping -c 1 -w 100 " + host);

			// Output is read to the end before waitFor so the child cannot block on a full pipe;
			// the calling thread blocks until ping ends, up to its deadline. The host string is
			// appended to the command as is.
			InputStream input = p.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(input));
			StringBuffer stringBuffer = new StringBuffer();
			String content = "";
			while ((content = in.readLine()) != null) {
				stringBuffer.append(content);
				LogUtils.logDebug("Ping : >>>>>" + stringBuffer.toString());
			}
			// Exit status 0 returns true; any other status, an IOException or an interrupt returns
			// false.
			int status = p.waitFor();
			if (status == 0) {
				result = "successful~";
				return true;
			} else {
				result = "failed~ cannot reach the IP address";
			}
		} catch (IOException e) {
			result = "failed~ IOException";
		} catch (InterruptedException e) {
			result = "failed~ InterruptedException";
		} finally {
			LogUtils.logDebug("Ping : >>>>>result = " + result);
		}
		return false;
	}

	public static int getVersionCode(Context context) {
		// Stays 0 if the package lookup fails.
		int vc = 0;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			vc = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vc;
	}

	/**
	 * sp to px
	 */
	public static int spToPx(Context context, float spValue) {
		// Like dpToPx, but SP units also scale with the user's font size setting before
		// truncation.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				spValue, context.getResources().getDisplayMetrics());
	}

	public static void hideKeyboard(Context context, View editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the window token of the given view, so the view must be
		// attached to a window for the token to exist.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void shareImage(Context context, String imagePath) {
		// Shares only a local image path, with no title or text set before the share UI opens.
		final OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setImagePath(imagePath);

		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * QQ支付
	 */
	public static void payQQ(Context context, String payData, String sign) {
		try {
			// Only JSONException is caught here; any other exception, such as a ClassCastException
			// when context is not an Activity, reaches the caller.
			JSONObject json = JSONObjectInstrumentation.init(payData);

			// The payload's appId builds the client object qqb, and the results of its a() and
			// a("pay") decide which warning, if any, is shown.
			com.tencent.b.a.a.a_2 qqb = com.tencent.b.a.a.c.a(context,
					json.getString("appId"));

			// 判断手机QQ是否安装
			boolean isMobileQQInstalled = qqb.a();
			// 判断手机QQ支持支付
			boolean isMobileQQSupportPay = qqb
					.a("pay");

			// Each failed check shows a warning dialog and sends nothing; context must be an
			// Activity for these casts.
			if (!isMobileQQInstalled) {
				showWarningDialog((Activity) context, "您当前暂未安装手机QQ");
			} else {
				if (!isMobileQQSupportPay) {
					showWarningDialog((Activity) context,
							"当前手机QQ版本过低,不支持支付");
				} else {
					// Fields come from the payload keys appId, tokenId, nonce, timeStamp (read as
					// long) and bargainorId, and e takes the static orderSeq, so the first request
					// in a process gets "1", the next "2", and counting restarts with the process.
					com.tencent.b.a.b.b.a_2 mRequest = new com.tencent.b.a.b.b.a_2();

					// 应用id
					mRequest.a = json.getString("appId");
					// 服务请求单号
					mRequest.e = (orderSeq++) + "";
					mRequest.f = "qwalletYOUR_QQ_APP_ID";
					// 请求令牌
					mRequest.i = json.getString("tokenId");
					mRequest.g = "";
					mRequest.h = "";
					// 请求随机串
					mRequest.j = json.getString("nonce");
					// 请求时间戳
					mRequest.k = json.getLong("timeStamp");
					// 收款方
					mRequest.l = json
							.getString("bargainorId");
					// 签名方式
					mRequest.m = "HMAC-SHA1";
					// 签名
					mRequest.n = sign;

					// The result of c() on the filled request decides between sending it through
					// qqb and warning about bad parameters.
					if (mRequest.c()) {
						qqb.a(mRequest);
					} else {
						showWarningDialog((Activity) context,
								"支付失败,支付参数错误");
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public static int getNetworkType(Context context) {
		// Returns 0 with no active network, 1 when one exists but is not connected, 2 for
		// Ethernet, 3 for Wi-Fi, 4 for the listed mobile subtypes and -1 otherwise.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		if (info == null) {
			// no connection
			return 0;
		}

		if (!info.isConnected()) {
			// not connected or connection is coming
			return 1;
		}

		if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
			// Ethernet
			return 2;
		}

		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			// WiFi
			return 3;
		}

		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			// Mobile subtype
			switch (info.getSubtype()) {
			// Every listed subtype, from 2G through LTE, maps to the same code 4; a mobile subtype
			// not in this list falls to default and returns -1.
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
				// mobile network
				return 4;
			default:
				return -1;
			}
		}

		// UNKNOWN
		return -1;
	}

	public static void showExpireDialog(final Context context, String message) {

		// Uses the PromptDialogStyle theme and the expire_time_dialog layout, with the message
		// placed in its text view.
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				R.style.PromptDialogStyle);
		View view = LayoutInflater.from(context).inflate(
				R.layout.expire_time_dialog, null);

		Button btncancel = (Button) view.findViewById(R.id.vip_btn_qx);
		Button btnok = (Button) view.findViewById(R.id.vip_btn_kt);
		TextView tv = (TextView) view.findViewById(R.id.vip_message_show);
		tv.setText(message);
		builder.setView(view);
		// The dialog is shown first and its buttons are wired afterwards; both handlers use the
		// final dialog reference.
		final Dialog dialog = builder.create();
		dialog.show();
		btncancel.setOnClickListener(new View.OnClickListener() {
			//取消，对话框消失
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnok.setOnClickListener(new View.OnClickListener() {
			//点击确定，前往购买页面。
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				//前往购买页面
				Intent intentOpenBuy = new Intent(context, BuyActivity.class);
				// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
				// otherwise startActivity throws.
				if (!(context instanceof Activity)) {
					intentOpenBuy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intentOpenBuy);
			}

		});
	}

	public static boolean isNetworkReachable() {
		// Runs one ping with a one-second deadline through ShellUtils and treats exit code 0 as
		// reachable; the call blocks until the command returns.
		ShellUtils.CommandResult cr = ShellUtils.exec("ping -c 1 -w 1 " + UrlUtils.host("203.0.113.1"), false);
		return cr.exitCode == 0;

	}

	public static int getStatusBarHeight(Context context) {
		// -1 tells the caller the lookup failed.
		int result = -1;
		try {
			//获取status_bar_height资源的ID
			Class<?> c_dimen = Class.forName("com.android.internal.R$dimen");
			Object object = c_dimen.newInstance();
			int resourceId = Integer.parseInt(c_dimen.getField("status_bar_height").get(object).toString());
			result = context.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void showUnbindDialog(final Context context, String strContent) {
		try {
			// The right button opens BindPhoneActivity with extra type 5 and then dismisses; the
			// left button only dismisses, and touching outside does not close the dialog.
			new NormalDialog.Builder(context).setHeightRatio(0.23f)
					.setWidthRatio(0.65f).setTitleVisible(true)
					.setTitle("授权提示").setTitleColor(R.color.black)
					.setContent("您已经绑定了一台相同类型的终端,如需更换绑定终端，请先解绑。")
					.setContentColor(R.color.black).setSingleButton(false)
					.setRightText("知道了")
					.setRightColor(R.color.text_color_999)
					.setLeftColor(R.color.home_bg_color)
					.setLeftText("去解绑").setCanceledOnTouchOutside(false)
					.setButtonListener(new DialogCallbacks.DualClickListener<NormalDialog>() {
						@Override
						public void onRightClick(NormalDialog dialog, View v) {
							//跳转到解绑界面
							Intent intent = new Intent(context, BindPhoneActivity.class);
							intent.putExtra("type", 5);
							// NEW_TASK is added only for non-Activity contexts, as in
							// showExpireDialog.
							if (!(context instanceof Activity)) {
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}
							context.startActivity(intent);
							dialog.dismiss();
						}

						@Override
						public void onLeftClick(NormalDialog dialog, View v) {
							dialog.dismiss();

						}
					}).create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * get all the running processes
	 *
	 * @return a list of ProcessInfo
	 */
	public static List<ProcessInfo> listProcesses(Context context) {
		// Each directory under /proc whose name parses as an int is taken as a pid, and other
		// names such as self are skipped.
		List<ProcessInfo> processList = new ArrayList<ProcessInfo>();
		File[] files = new File("/proc").listFiles();

		for (File file : files) {
			if (file.isDirectory()) {
				int pid;
				try {
					pid = Integer.parseInt(file.getName());
				} catch (NumberFormatException e) {
					continue;
				}

				// A pid whose ProcessInfo construction throws ProcessException or IOException is
				// left out, so a process that ended after the listing does not appear.
				try {
					ProcessInfo processInfo = new ProcessInfo(pid);
					processList.add(processInfo);
				} catch (ProcessInfo.ProcessException e) {
					// ignore
				} catch (IOException e) {
					// ignore
				}
			}
		}

		return processList;
	}

	public static boolean isProcessRunning(Context context, String processName) {
		// Builds the full process list on every call and compares processName exactly, so matching
		// is case-sensitive and never by prefix.
		for (ProcessInfo process : listProcesses(context)) {
			if (process.processName.equals(processName)) {
				return true;
			}
		}

		return false;
	}

	// 检查应用是否安装
	public static boolean isAppInstalled(Context context, String packageName) {
		boolean isInstalled = false;
		boolean isEmpty = false;
		// Null, empty and the literal text "null" all count as no name.
		if (packageName == null || packageName.length() == 0
				|| "".equals(packageName) || "null".equals(packageName)) {
			isEmpty = true;
		}

		// The launch-intent lookup still runs for an empty name, but its result counts only when
		// the name was present; packages without a launcher activity also report false.
		PackageManager pm = context.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(packageName);

		if (!isEmpty && intent != null) {
			isInstalled = true;
		}

		return isInstalled;
	}

	public static void launchApp(Context context, String packageName) {
		boolean isEmpty = false;
		if (packageName == null || packageName.length() == 0
				|| "".equals(packageName) || "null".equals(packageName)) {
			isEmpty = true;
		}

		// Returns quietly for an empty name or for a package with no launch intent.
		if (isEmpty) {
			return;
		}

		PackageManager pm = context.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(packageName);

		if (intent == null) {
			return;
		}

		// setFlags replaces the intent's own flags: NEW_TASK lets a non-Activity context start it,
		// and EXCLUDE_FROM_RECENTS keeps the started task out of the recents list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		context.startActivity(intent);
	}

	/**
	 * Request counter for payQQ; it starts at 1, goes up by one after each use, and is shared by
	 * all callers in the process.
	 */
	private static int orderSeq = 1;
}
