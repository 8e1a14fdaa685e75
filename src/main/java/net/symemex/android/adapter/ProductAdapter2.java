/*
 * Holds a list of Product packages and the index of the one the user picked. Selection is a toggle
 * through setSelectedPosition, clearSelection resets it, and callers read the choice back with
 * getSelectedPosition. getView returns the view passed in, binding no product data.
 */
package net.symemex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.entity.Product;

/**
 * @描述 产品套餐类型适配
 */

public class ProductAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<Product> products = new ArrayList<>();
    // 标识选择的Item
    private int selectedIndex = -1;


    public ProductAdapter2(Context context, List<Product> list) {
        this.products = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 获取当前位置
     */
    public int getSelectedPosition() {
        // Returns -1 when nothing is selected, so check before using it as an index into the
        // product list.
        return selectedIndex;
    }

    /**
     * Choosing the already selected position deselects it: from 0, calling with 0 gives -1, while
     * calling with 3 gives 3; both paths redraw the list.
     */
    public void setSelectedPosition(int position) {
        if (position == selectedIndex) {
            clearSelection();
        } else {
            selectedIndex = position;
            notifyDataSetChanged();
        }
    }

    // 重置，说明没有item被选择
    public void clearSelection() {
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
