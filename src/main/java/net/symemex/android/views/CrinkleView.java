/*
 * Animates expanding, fading rings around the view center. Each ring is an alpha and a radius kept
 * at the same index of two lists as decimal strings. onDraw paints every ring, steps each one
 * while running is set, adds and drops rings, and calls invalidate so it draws again on the next
 * frame.
 */
package net.symemex.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;

public class CrinkleView extends View {
    private Paint paint;
    private int maxAlpha = 255;
    private boolean running = false;
    private List<String> alphas = new ArrayList<String>();
    private List<String> radii = new ArrayList<String>();
    private Context context;

    public CrinkleView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CrinkleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CrinkleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(5885173);
        paint.setColor(context.getResources().getColor(R.color.bluess));
        alphas.add(maxAlpha + "");
        radii.add(0 + "");
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundColor(Color.TRANSPARENT);

        // Loop through alphas and radii and adjust every circle
        for (int i = 0; i < alphas.size(); i++) {
            int alpha = Integer.parseInt(alphas.get(i));
            int radius = Integer.parseInt(radii.get(i));

            paint.setAlpha(alpha);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius + 250, paint);
            // Each frame lowers alpha by one and raises radius by one until alpha reaches 0 or
            // radius reaches 255. maxAlpha doubles as the radius limit, so a ring fades out over
            // 255 frames.
            if (running && alpha > 0 && radius < maxAlpha) {
                alphas.set(i, (alpha - 1) + "");
                radii.set(i, (radius + 1) + "");
            }
        }
        ;

        // A new ring starts when the newest one reaches radius 51 (255 / 5), which happens every
        // 51 frames.
        if (running && Integer.parseInt(radii.get(radii.size() - 1)) == (maxAlpha / 5)) {
            alphas.add(maxAlpha + "");
            radii.add(0 + "");
        }

        // Dropping the oldest ring when a tenth is added keeps nine. The dropped ring started 459
        // frames earlier, long after it faded.
        if (running && radii.size() == 10) {
            radii.remove(0);
            alphas.remove(0);
        }
        invalidate();
    }
}
