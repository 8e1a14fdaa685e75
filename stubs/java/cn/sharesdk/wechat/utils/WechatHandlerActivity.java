/*
 * Stand-in for ShareSDK cn.sharesdk (not served by any registry): the screen WeChat starts with its
 * requests. No WeChat app exists for the stand-in, so no request reaches the two handlers and the
 * screen closes at once.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
