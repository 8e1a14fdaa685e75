/*
 * Supplies a fixed list of three payment-method rows to a list view and tracks at most one
 * selected row. The icons array sets the row count, and each row takes its title from the titles
 * array at the same index. setSelectedPosition and clearSelection change selectedIndex and trigger
 * a redraw, and getView then marks only the row whose position equals selectedIndex.
 */
package net.symemex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.symemex.android.R;

/**
 * @描述 支付方式选择
 */

public class PayTypeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;

    /**
     * -1 means no row is selected; a valid selection is 0 to 2, matching the array positions.
     */
    private int selectedIndex = -1;
    private int icons[] = {R.drawable.zhifub, R.mipmap.weixin_pay_icon, R.mipmap.qq_pay_icon};
    /**
     * Must stay the same length as icons, because getView reads both arrays with the same
     * position.
     */
    private String titles[] = {"", "", ""};

    public PayTypeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    public void clearSelection() {
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * Choosing the selected row again toggles it off: with selectedIndex at 1, passing 1 resets it
     * to -1, while passing 2 moves the mark to row 2.
     */
    public void setSelectedPosition(int position) {
        if (position == selectedIndex) {
            clearSelection();
        } else {
            selectedIndex = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PayTypeHolder holder;
        // A recycled row brings its holder in the tag, so the three findViewById lookups run only
        // for newly inflated rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.payment_method_list_item, parent, false);
            holder = new PayTypeHolder();
            holder.title = (TextView) convertView.findViewById(R.id.pay_type_title);
            holder.check = (ImageView) convertView.findViewById(R.id.pay_type_chang);
            holder.image = (ImageView) convertView.findViewById(R.id.pay_type_image);
            convertView.setTag(holder);
        } else {
            holder = (PayTypeHolder) convertView.getTag();
        }
        holder.title.setText(titles[position]);
        holder.image.setImageDrawable(context.getResources().getDrawable(icons[position]));
        boolean isSelected = selectedIndex == position;
        // Selection is shown through the check view's selected state, and every bound row sets it,
        // so a recycled row loses any mark left from its earlier position.
        holder.check.setSelected(isSelected);

        return convertView;
    }


    private static class PayTypeHolder {
        TextView title;
        ImageView image;
        ImageView check;
    }
}
