package net.symemex.android.utils.event;

/**
 * Chosen per handler through Subscribe.threadMode. EventBus.applyThreadMode needs a case for each
 * constant.
 */
public enum ThreadMode {
    CURRENT_THREAD,//当前线程
    MAIN,//主线程
    NEW_THREAD//新的线程
}
