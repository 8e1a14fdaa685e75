/*
 * Enum singleton that opens the two feedback screens only once SdkSettings reports the setup as
 * configured; otherwise it shows a dialog with the configuration message from SdkSettings.
 */
package com.cyvelix.feedback;

import android.content.Context;
import android.content.Intent;

import com.valvavia.cyvelix.FeedBackActivity;
import com.valvavia.cyvelix.LookFeedBackActivity;
import com.cyvelix.utils.SdkSettings;
import com.cyvelix.view.AlertDialogBuilder;

public enum FeedBackNavigator {

	INSTANCE;

	/**
	 * 打开反馈界面，未配置时弹出提示
	 */
	public void openFeedBack(Context context) {
		Intent intent = new Intent(context, FeedBackActivity.class);
		boolean isConfigured = SdkSettings.isConfigured(context);
		if (isConfigured) {
			// This is a plain startActivity with no FLAG_ACTIVITY_NEW_TASK, so callers should pass
			// an Activity context.
			context.startActivity(intent);
		} else {
			AlertDialogBuilder builder = new AlertDialogBuilder(context);
			builder.setTitle("温馨提示").setMessage(SdkSettings.getConfigMessage(context)).setPositiveButton("确定", null).show();
		}
	}

	/**
	 * Uses the same check and dialog as openFeedBack, but opens the screen for viewing feedback.
	 */
	public void openLookFeedBack(Context context) {
		Intent intent = new Intent(context, LookFeedBackActivity.class);
		boolean isConfigured = SdkSettings.isConfigured(context);
		if (isConfigured) {
			context.startActivity(intent);
		} else {
			AlertDialogBuilder builder = new AlertDialogBuilder(context);
			builder.setTitle("温馨提示").setMessage(SdkSettings.getConfigMessage(context)).setPositiveButton("确定", null).show();
		}
	}

}
