/*
 * Shows a feed item's photos as a grid whose column count depends on how many photos there are.
 * setPhotoAdapter copies the URLs into photoUrls and picks 1, 2 or 3 columns. It then computes a
 * square cell size from the screen width, builds a FeedPhotoAdapter over the same list and shrinks
 * the grid's width to fit the cells that were measured. Tapping a cell opens PhotoActivity with
 * every URL and the tapped index.
 */
package net.symemex.android.views.communityui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.activity.PhotoActivity;
import net.symemex.android.views.dialog.ScreenMetrics;

public class FeedGridView extends ExpandedGridView implements AdapterView.OnItemClickListener {

    private FeedPhotoAdapter adapter;

    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * Spacing and padding come from XML only in the two-argument constructor; the other
     * constructors leave them at 0.
     */
    private int sidePadding;

    private int columnCount;

    private ArrayList<String> photoUrls = new ArrayList<String>();

    public FeedGridView(Context context) {
        super(context);
    }

    public FeedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FeedGridView);
        horizontalSpacing = a.getDimensionPixelSize(0, 0);
        verticalSpacing = a.getDimensionPixelSize(1, 0);
        sidePadding = a.getDimensionPixelSize(2, 0);
        a.recycle();
        setFocusable(false);
    }

    public FeedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @Description: 根据列数计算单个图片的列宽
     */
    private int calcColumnWidth() {
        int columnWidth; // 单个图片的固定宽度

        // The grid width is 32 pixels less than the screen width. With a 1080 px screen, side
        // padding of 16 and spacing of 8, two columns give (1048 - 32 - 8) / 2 = 504 and three
        // columns give (1048 - 32 - 16) / 3 = 333.
        int gridWidth = ScreenMetrics.getInstance(getContext()).getScreenWidth() - 32;
        if (columnCount == 2) {
            columnWidth = (gridWidth - sidePadding * 2 - horizontalSpacing) / columnCount;
        } else if (columnCount == 3) {
            columnWidth = (gridWidth - sidePadding * 2 - horizontalSpacing * 2) / columnCount;
        } else {
            // Any other column count, including the single-photo case, uses the whole grid width
            // for one cell.
            columnWidth = gridWidth;
        }

        return columnWidth;
    }

    /**
     * @Description: 根据内容来确定gridview的宽度
     */
    public void resizeToChildren(GridView gridView, int totalCount) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int l_count = listAdapter.getCount();
        int rowCount;
        // The item count is capped by totalCount. From 4 photos up, only 2 cells are measured,
        // matching the 2-column layout. For example, 5 photos measure 2 cells.
        l_count = (l_count < totalCount ? l_count : totalCount);
        rowCount = l_count;
        if (totalCount >= 4) rowCount = Math.min(rowCount, 2);

        // 适配 item 宽度
        int totalWidth = 0;
        for (int i = 0; i < rowCount; i++) {
            View listItem = listAdapter.getView(i, null, gridView);
            // measure(0, 0) passes UNSPECIFIED specs, so each cell reports its own fixed size.
            listItem.measure(0, 0); // 适配单个 item 宽度
            // Each measured cell adds its width plus spacing on both sides. Two 504 px cells with
            // spacing 8 give 2 * (504 + 16) = 1040.
            totalWidth += listItem.getMeasuredWidth() + horizontalSpacing * 2;
        }
        // 适配父容器宽度
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = totalWidth;
        gridView.setLayoutParams(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), PhotoActivity.class);
        // The whole URL list goes under "imgUrl" and the tapped index under "location".
        intent.putStringArrayListExtra("imgUrl", photoUrls);
        intent.putExtra("location", position);
        getContext().startActivity(intent);
    }

    /**
     * @Description: 重新创建photo adapter
     */
    public void setPhotoAdapter(List<String> data) {
        photoUrls.clear();
        photoUrls.addAll(data);
        int count = photoUrls.size();
        if (count == 1) {
            columnCount = 1;
            setNumColumns(1);
        } else if (count == 3) {
            columnCount = 3;
            setNumColumns(3);
        } else { // 2 4 5+
            columnCount = 2;
            setNumColumns(2);
        }
        setHorizontalSpacing(horizontalSpacing);
        setVerticalSpacing(verticalSpacing);
        int columnWidth = calcColumnWidth();
        setColumnWidth(columnWidth);
        // The context must be an Activity or this cast throws. The adapter shares photoUrls, so
        // clearing it on the next call also clears the old adapter's data.
        adapter = new FeedPhotoAdapter((Activity) getContext(), photoUrls, columnWidth);
        setAdapter(adapter);
        setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
        resizeToChildren(this, photoUrls.size());

    }
}
