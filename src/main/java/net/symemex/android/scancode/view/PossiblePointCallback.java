/*
 * Forwards every candidate point the ZXing decoder reports to one ViewfinderView, which stores it
 * under its own lock and draws it on its next animation frame.
 */
package net.symemex.android.scancode.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 将解码器发现的可能点交给ViewfinderView绘制。
 */
public final class PossiblePointCallback implements ResultPointCallback {

    private final ViewfinderView view;

    public PossiblePointCallback(ViewfinderView view) {
        this.view = view;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        view.addPossiblePoint(point);
    }
}
