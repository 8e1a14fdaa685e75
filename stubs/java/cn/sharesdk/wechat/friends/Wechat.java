/*
 * Stand-in for ShareSDK cn.sharesdk (not served by any registry): the WeChat platform's name.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
