/*
 * Draws the scanner overlay: a dimmed mask around the camera framing rectangle, corner brackets, a
 * scan line that steps down on each draw, a hint text and the decoder's candidate points. Points
 * arrive from another thread through addPossiblePoint and are swapped out in onDraw under the
 * view's own lock. Each animated draw schedules a repaint of the frame area 10 ms later, so the
 * loop keeps itself going until a result bitmap is shown. clearResultBitmap repaints the whole
 * view and restarts it. setCameraManager must be called before the first draw.
 */
package net.symemex.android.scancode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

import net.symemex.android.R;
import net.symemex.android.SampleApplicationLike;
import net.symemex.android.scancode.camera.CameraManager;

/**
 * 不透明覆盖层，定时刷新，使一个镭射动画
 * 它也允许快速闪烁的结果点绘制在相机框架。
 */
public final class ViewfinderView extends View {

    private static float density; // 屏幕密度，主要用来根据屏幕密度设置扫描框四个角的长度

    private CameraManager cameraManager;
    private Paint paint;
    private int scanLineY;
    private int frameBottom;
    private final int maskColor;
    private final int resultMaskColor;
    private final int pointColor;
    private Bitmap resultBitmap;
    /**
     * Points collected since the last draw, guarded by this view's lock because the decoder thread
     * adds to it.
     */
    private Collection<ResultPoint> possiblePoints;
    /**
     * Points drawn large on the previous frame, drawn once more small and faint; null when that
     * frame had none.
     */
    private Collection<ResultPoint> lastPoints;
    /**
     * Set on the first draw that gets a framing rect, so the scan line is seeded at the frame top
     * only once.
     */
    boolean frameInitialized;

    // 扫描框四个角的长度
    private int cornerLength;

    /**
     * Stores density in the static field, so every new instance overwrites it for all of them;
     * bracket arms are 20 dp, e.g. 40 px at density 2.0.
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //初始化density
        density = context.getResources().getDisplayMetrics().density;

        //设置扫描框四个顶点的长度
        cornerLength = (int) (20 * density);

        //初始化画笔
        paint = new Paint();

        //获取mask的颜色
        maskColor = ContextCompat.getColor(context, R.color.bocop_dialog_bg);
        resultMaskColor = ContextCompat.getColor(context, R.color.black85);
        //获取可能的点的颜色
        pointColor = ContextCompat.getColor(context, R.color.yellow_normals);

        //用于存放可能的点
        possiblePoints = new HashSet<>(5);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // cameraManager is dereferenced here, so a draw before setCameraManager throws; a null
        // rect skips the whole draw.
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }

        if (!frameInitialized) {
            frameInitialized = true;
            scanLineY = frame.top;
            frameBottom = frame.bottom;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 绘制扫描框周围4个区域的阴影
        // 如果存在扫描结果，则使用结果阴影颜色
        paint.setColor(resultBitmap != null ? resultMaskColor : maskColor);
        // The four bands cover everything outside the frame, and the +1 leaves the frame's right
        // and bottom edge lines unmasked, e.g. with top 100 and bottom 400 the side bands span y
        // 100 to 401 and the bottom band starts at 401.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // With a result bitmap no repaint is scheduled, so the animation stops; the other branch
        // ends by posting a repaint of just the frame area after 10 ms, which drives the loop.
        if (resultBitmap != null) {
            // 绘制扫描后的二维码图片结果
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {

            // 绘制扫描框四个顶点
            paint.setColor(getResources().getColor(R.color.home_bg_color));
            // Each corner is two bars 5 px thick and cornerLength long, one horizontal and one
            // vertical, meeting at that frame corner.
            canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + 5,
                    paint);
            canvas.drawRect(frame.left, frame.top, frame.left + 5, frame.top + cornerLength,
                    paint);
            canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + 5,
                    paint);
            canvas.drawRect(frame.right - 5, frame.top, frame.right, frame.top + cornerLength,
                    paint);
            canvas.drawRect(frame.left, frame.bottom - 5, frame.left + cornerLength, frame.bottom,
                    paint);
            canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + 5, frame.bottom,
                    paint);
            canvas.drawRect(frame.right - cornerLength, frame.bottom - 5, frame.right, frame.bottom,
                    paint);
            canvas.drawRect(frame.right - 5, frame.bottom - cornerLength, frame.right, frame.bottom,
                    paint);


            // 绘制移动扫描线
            scanLineY += 5;
            // The line moves 5 px per draw and wraps on reaching the bottom: with top 100 and
            // bottom 400 it is back at 100 on the 60th draw.
            if (scanLineY >= frame.bottom) {
                scanLineY = frame.top;
            }
            canvas.drawRect(frame.left + 15, scanLineY - 2, frame.right - 15,
                    scanLineY + 2, paint);


            // 绘制提示文字，画笔必须重新设置为白色
            paint.setColor(Color.WHITE);
            paint.setTextSize(12 * density);
            // Alpha is set after setColor because setColor replaces the alpha too.
            paint.setAlpha(90);
            paint.setTypeface(Typeface.create("System", Typeface.BOLD));
            paint.setTextAlign(Paint.Align.CENTER);
            // x is half the width stored on SampleApplicationLike, centred there by Align.CENTER;
            // the baseline sits 30 dp below the frame.
            canvas.drawText("请对准电脑上云帆网络登录页中的二维码", SampleApplicationLike.widthPixels / 2,
                    frame.bottom + 30 * density, paint);

            // 获取可能的点和最后时间的点
            synchronized (this) {
                // New points are drawn at radius 6, moved into lastPoints and replaced by a fresh
                // set, so each point shows once large and once more at radius 3 before it is
                // dropped; coordinates are offset by the frame's top-left corner.
                Collection<ResultPoint> currentPossible = possiblePoints;
                Collection<ResultPoint> currentLast = lastPoints;
                // With nothing new, lastPoints is cleared, so the old points still draw this time
                // through currentLast but not on the next draw.
                if (currentPossible.isEmpty()) {
                    lastPoints = null;
                } else {
                    possiblePoints = new HashSet<>(5);
                    lastPoints = currentPossible;
                    paint.setAlpha(255);
                    paint.setColor(pointColor);
                    for (ResultPoint point : currentPossible) {
                        canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                    }

                }
                if (currentLast != null) {
                    paint.setAlpha(127);
                    paint.setColor(pointColor);
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                    }
                }
            }

            // 只在摄像头框架刷新
            postInvalidateDelayed(10L, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    /**
     * Drops the result and invalidates the whole view, so the mask returns to maskColor and the
     * next draw restarts the animation loop.
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * Called from the decoder thread through PossiblePointCallback; this lock keeps the add from
     * racing the swap in onDraw.
     */
    public void addPossiblePoint(ResultPoint point) {
        synchronized (this) {
            possiblePoints.add(point);
        }
    }

}
