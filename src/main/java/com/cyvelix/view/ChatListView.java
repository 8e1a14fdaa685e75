/*
 * A ListView with a header row holding a progress bar. The header cannot be selected and is
 * toggled by showLoading and hideLoading. scrollToBottom selects the last position, which the
 * keyboard callback also uses.
 */
package com.cyvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvelix.utils.ResourceUtils;

/**
 * The chat's message list, with a loading bar on top while earlier messages load.
 */
public class ChatListView extends ListView {

    private final View loading;

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initialized here because the view can be inflated from XML before any other set-up has
        // run.
        ResourceUtils.init(context);
        // Inflated with this list as parent for its layout parameters, but not attached, since
        // addHeaderView attaches it.
        View header = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("kf5_listview_footerview_bar"), this, false);
        loading = header.findViewById(ResourceUtils.getId("kf5_footer_progressBar"));
        // isSelectable false keeps taps on the loading row from being handled as item clicks.
        addHeaderView(header, null, false);
    }

    public void onKeyboardShown() {
        // Keeps the newest message in view when the keyboard shrinks the list.
        scrollToBottom();
    }

    public void scrollToBottom() {
        if (getAdapter() != null) {
            // Once a header exists, getAdapter returns the wrapping adapter, whose count includes
            // the header. The last position is therefore the last message, and with no messages it
            // is the header at 0.
            setSelection(getAdapter().getCount() - 1);
        }
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    public void showNoMoreHistory() {
        // The bar is hidden first so it does not stay on screen after the notice.
        hideLoading();
        Toast.makeText(getContext(), "没有更多消息了", Toast.LENGTH_SHORT).show();
    }
}
