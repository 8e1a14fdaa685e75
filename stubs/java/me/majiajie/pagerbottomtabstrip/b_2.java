/*
 * Stand-in for PagerBottomTabStrip's builder and Controller under its ProGuard name
 * me.majiajie.pagerbottomtabstrip.b_2 (not served by any registry): collects the tabs, builds them
 * into the bar as icon-over-text TextViews (the first one chosen), colours the chosen tab in its
 * selected colour and the others in the default colour, and tells the listener of clicks.
 */
package me.majiajie.pagerbottomtabstrip;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    private final PagerBottomTabLayout layout;
    private final List<h> items = new ArrayList<>();
    private me.majiajie.pagerbottomtabstrip.a.a_2 listener;
    private int defaultColor = 0xFF888888;
    private int selected;

    b_2(PagerBottomTabLayout layout) {
        this.layout = layout;
    }

    /** addTabItem */
    public b_2 a(h item) {
        items.add(item);
        return this;
    }

    /** addTabItem from icon, text and selected colour */
    public b_2 a(int icon, String text, int selectedColor) {
        return a(new h(layout.getContext()).a(icon).a(text).b(selectedColor));
    }

    /** build */
    public b_2 a() {
        layout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView tab = new TextView(layout.getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(items.get(i).text);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, items.get(i).icon, 0, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == selected) {
                        if (listener != null) {
                            listener.b(index, items.get(index).tag);
                        }
                        return;
                    }
                    selected = index;
                    paint();
                    if (listener != null) {
                        listener.a(index, items.get(index).tag);
                    }
                }
            });
            layout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        paint();
        return this;
    }

    /** setDefaultColor: colour of the tabs not chosen */
    public void a(int color) {
        defaultColor = color;
        paint();
    }

    /** addTabItemClickListener */
    public void a(me.majiajie.pagerbottomtabstrip.a.a_2 listener) {
        this.listener = listener;
    }

    private void paint() {
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView tab = (TextView) layout.getChildAt(i);
            int color = i == selected ? items.get(i).selectedColor : defaultColor;
            tab.setTextColor(color);
            Drawable icon = tab.getCompoundDrawables()[1];
            if (icon != null) {
                icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
