/*
 * Builds and shows the update prompt as a two-button NormalDialog. Both buttons dismiss it. Only
 * the left one also sends an empty message to the caller's Handler, so the actual update depends
 * entirely on how that Handler reacts.
 */
package net.symemex.android.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import net.symemex.android.R;
import net.symemex.android.views.dialog.DialogCallbacks;
import net.symemex.android.views.dialog.NormalDialog;

/**
 * 对话框工具
 */
public class DialogUtils {

	/**
	 * Offers the new version; "立即更新" sends what 1 to the handler, which opens the update.
	 */
	public static void showUpdateDialog(Context context, String title, String description,
			String size, String note, final Handler handler) {
		// The note line is added only when the note is non-empty, so a missing note leaves no
		// trailing blank line; e.g. description "Fixes", size "5MB" and a null note give
		// "Fixes\n5MB".
		String content = description + "\n" + size + (TextUtils.isEmpty(note) ? "" : "\n" + note);
		new NormalDialog.Builder(context).setHeightRatio(0.3f)
				.setWidthRatio(0.65f).setTitleVisible(true)
				.setTitle(title).setTitleColor(R.color.black)
				.setContent(content).setContentColor(R.color.black)
				.setSingleButton(false).setLeftText("立即更新")
				.setLeftColor(R.color.home_bg_color)
				.setRightText("以后再说").setRightColor(R.color.text_color_999)
				.setCanceledOnTouchOutside(true)
				.setButtonListener(new DialogCallbacks.DualClickListener<NormalDialog>() {
					@Override
					public void onLeftClick(NormalDialog dialog, View v) {
						dialog.dismiss();
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onRightClick(NormalDialog dialog, View v) {
						dialog.dismiss();
					}
				}).create().show();
	}
}
