package net.symemex.android.utils.pay;

public interface PayCallback {
    /**
     * 支付成功回调
     *
     * @param msg 返回消息
     */
    void onSuccess(String msg);

    /**
     * 支付失败回调
     *
     * @param msg 返回消息
     */
    void onFailure(String msg);
}
