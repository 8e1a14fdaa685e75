/*
 * Shows a post's photos in a grid whose columns come from the layout XML rather than being
 * computed here. setPhotoAdapter copies the URLs into photoUrls, applies the spacing read from
 * XML, builds a PostImageAdapter over that list and registers this view as the click listener.
 * Tapping a cell opens PhotoActivity with the full list and the tapped index.
 */
package net.symemex.android.views.communityui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.activity.PhotoActivity;
import net.symemex.android.adapter.PostImageAdapter;

public class PostGridView extends ExpandedGridView implements AdapterView.OnItemClickListener {

    private PostImageAdapter adapter;

    private int horizontalSpacing;
    private int verticalSpacing;
    private int sidePadding;

    private ArrayList<String> photoUrls = new ArrayList<String>();

    public PostGridView(Context context) {
        super(context);
    }

    public PostGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reuses the FeedGridView styleable, reading horizontal spacing, vertical spacing and side
        // padding from indices 0, 1 and 2. Only this constructor reads them.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FeedGridView);
        horizontalSpacing = a.getDimensionPixelSize(0, 0);
        verticalSpacing = a.getDimensionPixelSize(1, 0);
        sidePadding = a.getDimensionPixelSize(2, 0);
        a.recycle();
        setFocusable(false);
    }

    public PostGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), PhotoActivity.class);
        // The extras use the same "imgUrl" and "location" keys as FeedGridView, so PhotoActivity
        // receives the same shape from either grid.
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
        setHorizontalSpacing(horizontalSpacing);
        setVerticalSpacing(verticalSpacing);
        // The context must be an Activity or the cast throws. The adapter receives photoUrls
        // itself, so later calls that clear and refill it change what the adapter holds.
        adapter = new PostImageAdapter((Activity) getContext(), photoUrls, android.R.attr.width);
        setAdapter(adapter);
        setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }
}
