/*
 * A small non-interactive popup that floats a text (or a drawable) above an anchor view, rising
 * and fading out before it dismisses itself. init builds a single TextView, measures it with
 * unspecified bounds and sizes the window to that measurement plus extraHeight, so the text has
 * room to travel upward. show places the window above the anchor and starts the shared
 * AnimationSet on the TextView. The listener on that set dismisses the popup once the animation
 * ends.
 */
package net.symemex.android.views.c;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class TipPopup extends PopupWindow {
    private String text = "";
    private int textColor = Color.BLACK;
    private int textSize = 16;

    private int startY = 0;
    /**
     * Pixels the content moves upward; it matches extraHeight, so the rise stays inside the space
     * reserved above the content.
     */
    private int travelDistance = 60;
    private float alphaFrom = 1;
    private float alphaTo = 0;
    private int duration = 800;
    /**
     * Extra pixels added to the window height on top of the content height, in both init and
     * setDrawable.
     */
    private int extraHeight = 60;

    private AnimationSet animationSet;
    /**
     * When true, show rebuilds the animation before running it.
     */
    private boolean animationStale = false;
    private Context context = null;
    private TextView textView = null;

    public TipPopup(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        textView = new TextView(context);
        textView.setGravity(Gravity.LEFT);
        textView.setIncludeFontPadding(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setTextColor(textColor);
        textView.setText(text);
        textView.setLayoutParams(params);

        layout.addView(textView);

        setContentView(layout);

        // Unspecified width and height specs let the TextView report its natural size, so the
        // window hugs the text.
        int measureWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measureHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(measureWidthSpec, measureHeightSpec);
        setWidth(textView.getMeasuredWidth());
        setHeight(textView.getMeasuredHeight() + extraHeight);

        // A transparent background drawable is set on the window. Focus and touch are switched off
        // below, so the popup does not take input.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(false);
        setTouchable(false);
        setOutsideTouchable(false);

        animationSet = buildAnimation();
    }

    private AnimationSet buildAnimation() {
        // Writes the new set to the field as well as returning it, so callers get the same
        // instance in either case.
        animationSet = new AnimationSet(true);
        TranslateAnimation ta = new TranslateAnimation(
                0, 0,
                startY, -travelDistance);
        AlphaAnimation aa = new AlphaAnimation(alphaFrom, alphaTo);
        animationSet.addAnimation(ta);
        animationSet.addAnimation(aa);
        // Both parts share the 800 ms duration: a translate from startY to -travelDistance (0 to
        // -60) and an alpha from 1 to 0.
        animationSet.setDuration(duration);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isShowing()) {
                    // The dismiss is posted instead of called directly, so it runs after this
                    // animation callback has returned.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animationSet;
    }

    public void setDrawable(Drawable drawable) {
        if(drawable != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView.setBackground(drawable);
            }
            else {
                textView.setBackgroundDrawable(drawable);
            }
            textView.setText("");
            // The window takes the drawable's intrinsic size, plus extraHeight in height. The text
            // is cleared so only the image shows.
            setWidth(drawable.getIntrinsicWidth());
            setHeight(drawable.getIntrinsicHeight() + extraHeight);
        }
        else {
            throw new IllegalArgumentException("drawable cannot be null.");
        }
    }

    public void show(View draughtView) {
        if(!isShowing()) {
            // The vertical offset equals the anchor height plus the popup height, which lifts the
            // popup above the anchor instead of dropping it below.
            int y = -draughtView.getHeight() - getHeight();
            // The horizontal offset centres the popup on the anchor: a 100 px anchor and a 40 px
            // popup give 50 - 20 = 30.
            showAsDropDown(draughtView, draughtView.getWidth() / 2 - getWidth() / 2, y);
            if (animationSet == null || animationStale) {
                animationSet = buildAnimation();
                animationStale = false;
            }
            // Runs only when the popup was not already showing, so repeated calls while it is
            // visible do nothing.
            textView.startAnimation(animationSet);
        }
    }

}
