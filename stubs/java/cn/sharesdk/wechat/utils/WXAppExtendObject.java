/*
 * Stand-in for ShareSDK cn.sharesdk (not served by any registry): app data carried by a WeChat
 * message.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {

    public String extInfo;
}
