/*
 * A link span that picks its tap action by URL scheme. tel: and mailto: links first ask for
 * confirmation in a dialog and then start a call or an email compose screen. Any other non-empty
 * URL opens in LinkUrlActivity, passed as the "url" extra. Exceptions while handling the tap are
 * swallowed, so a failed start leaves the tap with no effect. Underlining is turned off when the
 * span is drawn.
 */
package com.zaldarix.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import com.valvavia.cyvelix.LinkUrlActivity;
import com.cyvelix.view.AlertDialogBuilder;

/**
 * 跳转网页
 */
public class ContextUrlSpan extends URLSpan {

    /**
     * Used both to build the confirmation dialogs and to start every activity this span opens.
     */
    private Context context;

    public ContextUrlSpan(Context context, String url) {
        super(url);
        this.context = context;
    }

    @Override
    public void onClick(View view) {

        String url = getURL();
        // Declared final so the dialog button listeners can capture the URL.
        final String link;
        try {
            link = url;
            // A null or empty URL makes the tap do nothing.
            if (!TextUtils.isEmpty(link)) {

                if (link.startsWith("tel:")) {
                    new AlertDialogBuilder(context)
                            .setTitle("温馨提示")
                            .setMessage("是否拨打电话?")
                            .setLeftButton("取消", null).setRightButton("确认", new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(AlertDialogBuilder dialog) {
                            dialog.dismiss();
                            // ACTION_CALL places the call directly and needs the CALL_PHONE
                            // permission, so the dialog is the only confirmation the user sees.
                            Intent callPhone = new Intent(Intent.ACTION_CALL, Uri.parse(link));
                            context.startActivity(callPhone);
                        }
                    }).show();
                } else if (link.startsWith("mailto:")) {
                    new AlertDialogBuilder(context).setTitle("温馨提示")
                            .setMessage("是否发送邮件?")
                            .setLeftButton("取消", null)
                            .setRightButton("确认", new AlertDialogBuilder.ButtonClickListener() {
                                @Override
                                public void onClick(AlertDialogBuilder dialog) {
                                    dialog.dismiss();
                                    // ACTION_SENDTO with a mailto: URI offers only apps that
                                    // handle that scheme, such as mail clients.
                                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                                    intent.setData(Uri.parse(link));
                                    context.startActivity(intent);
                                }
                            }).show();
                } else {
                    // Every other scheme, web links included, opens in the app's own page rather
                    // than an external browser.
                    Intent intent = new Intent(context, LinkUrlActivity.class);
                    intent.putExtra("url", link);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The parent applies the link color and underline, and the underline is then removed so
        // links show by color alone.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
