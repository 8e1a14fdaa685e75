/*
 * A tab button that stacks an icon above a text label and builds one of two layouts, picked by the
 * isNewBar flag. The 4-argument constructor passes null attrs and defStyleAttr 0 down the chain to
 * the 6-argument one, which calls buildLayout once. buildLayout keeps the icon and label views in
 * fields. setSelected later recolours those same two views, so they must be the instances that
 * were added to the layout. setTabPosition records the index and selects only the tab at position
 * 0.
 */
package net.symemex.android.views.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.symemex.android.R;
import net.symemex.android.utils.AppUtils;

public class TabItemView extends FrameLayout {
    private ImageView icon;
    private TextView label;
    /**
     * Holds -1 until setTabPosition is called, so getTabPosition returns -1 for a tab that was
     * never placed.
     */
    private int tabPosition = -1;
    /**
     * Assigned in buildLayout, which every constructor reaches; setSelected needs it to resolve
     * its colours.
     */
    private Context context;

    public TabItemView(Context context, @DrawableRes int icon, String label, boolean isNewBar) {
        // This constructor takes the icon before the label, but the constructors it delegates to
        // take the label before the icon.
        this(context, null, label, icon, isNewBar);
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr, String label, int icon, boolean isNewBar) {
        super(context, attrs, defStyleAttr);
        buildLayout(context, icon, label, isNewBar);
    }

    public TabItemView(Context context, AttributeSet attrs, String label, int icon, boolean isNewBar) {
        this(context, attrs, 0, label, icon, isNewBar);
    }

    private void buildLayout(Context context, int icon, String labelstr, boolean isNewBar) {
        // Turning clipping off lets the child layout draw past this view's own bounds, for example
        // the 96dp square used by the new bar.
        setClipChildren(false);
        this.context = context;
        // Obtain the configured selectable background from the current theme
        TypedArray styledAttrs = context.obtainStyledAttributes(new int[]{
                R.attr.selectableItemBackgroundBorderless
        });
        // Uses the theme's borderless selectable background as the touch feedback; the TypedArray
        // is recycled only after the drawable has been read from it.
        setBackgroundDrawable(styledAttrs.getDrawable(0));
        styledAttrs.recycle();

        // Set the icon
        this.icon = new ImageView(context);
        this.label = new TextView(context);
        // Classic bar: a white vertical column of fixed width that fills the parent's height and
        // holds the icon above the label.
        if (!isNewBar) {
            // Converts 27dp to pixels for the column width; at a density of 2.0 this gives 54 px.
            int dim = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics()); // 图标 + padding 的总体大小
            // 竖排白色底色
            LinearLayout layout = new LinearLayout(context);
            layout.setClipChildren(true);
            layout.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));
            LayoutParams params = new LayoutParams(dim, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // ICON - 图标
            LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            iconParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
            // The margin values are raw pixels, not dp, so the gap above the icon shrinks on
            // denser screens.
            iconParams.setMargins(0, 12, 0, 0);
            this.icon.setImageResource(icon);
            this.icon.setLayoutParams(iconParams);
            // A transparent filter is the same tint that setSelected(false) applies, so a new tab
            // starts out looking unselected.
            this.icon.setColorFilter(ContextCompat.getColor(context, R.color.transparent));
            // LABEL - 文字标签
            LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            labelParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
            this.label.setText(labelstr);
            this.label.setLayoutParams(labelParams);
            // setTextSize with a single argument uses sp, so the label scales with the user's
            // font-size setting.
            this.label.setTextSize(12);
            layout.addView(this.icon);
            layout.addView(this.label);
            addView(layout);
        } else {
            // New bar: a white frame holding a 96dp square with the tab_select_bj background,
            // which centres a 36dp icon above the label.
            FrameLayout parallelLayout = new FrameLayout(context);
            parallelLayout.setBackgroundColor(Color.WHITE);
            parallelLayout.setClipChildren(false);
            LinearLayout verticalLayout = new LinearLayout(context);
            verticalLayout.setClipChildren(true);
            verticalLayout.setBackgroundResource(R.drawable.tab_select_bj);
            LayoutParams params = new LayoutParams(AppUtils.dpToPx(this.context, 96), AppUtils.dpToPx(this.context, 96));
            params.gravity = Gravity.CENTER;
            verticalLayout.setLayoutParams(params);
            verticalLayout.setOrientation(LinearLayout.VERTICAL);
            verticalLayout.setGravity(Gravity.CENTER);
            // ICON - 图标
            int dim = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
            LayoutParams iconParams = new LayoutParams(dim, dim);
            iconParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
            this.icon.setImageResource(icon);
            this.icon.setLayoutParams(iconParams);
            this.icon.setColorFilter(ContextCompat.getColor(context, R.color.transparent));
            // LABEL - 文字标签
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            labelParams.gravity = Gravity.CENTER;
            // Top margin 8 and bottom margin 40 are raw pixels and push the label up from the
            // square's bottom edge.
            labelParams.setMargins(0, 8, 0, 40);
            this.label.setText(labelstr);
            this.label.setLayoutParams(labelParams);
            this.label.setTextSize(12);
            verticalLayout.addView(this.icon);
            verticalLayout.addView(this.label);
            parallelLayout.addView(verticalLayout);
            // The frame is added at full width and wrapped height.
            addView(parallelLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public int getTabPosition() {
        return tabPosition;
    }

    /**
     * Selected: both the icon tint and the label text use home_bg_color. Unselected: the icon tint
     * is transparent and the text uses tab__not_select_color. Until the first call, the label
     * keeps the TextView default colour.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            icon.setColorFilter(ContextCompat.getColor(context, R.color.home_bg_color)); // 选中之后 的 icon 的颜色
            label.setTextColor(ContextCompat.getColor(context, R.color.home_bg_color));
        } else {
            icon.setColorFilter(ContextCompat.getColor(context, R.color.transparent));
            label.setTextColor(ContextCompat.getColor(context, R.color.tab__not_select_color));
        }
    }

    public void setTabPosition(int position) {
        this.tabPosition = position;
        // Only index 0 is auto-selected; any other position leaves the current selection state
        // untouched.
        if (position == 0) {
            setSelected(true);
        }
    }
}
