/*
 * Shows a message list with swipe-to-delete rows and unread markers. Messages come either from a
 * JSON string in the arguments (type 1) or from the presenter (type 2). onCreate reads the type
 * and message from the arguments. onCreateView creates UserMsgPresenterImpl, which registers
 * through setPresenter, and then either shows the error body, asks the presenter to refresh, or
 * parses the JSON into MessageItem rows. clickedPosition and indicatorView carry the targeted row
 * from a click to the matching callback (showLoading or showEmpty), and isDeleted is reported to
 * the caller on back.
 */
package net.symemex.android.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.symemex.android.HomePageActivity;
import net.symemex.android.R;
import net.symemex.android.entity.UserMsg;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.UserMsgContract;
import net.symemex.android.uicontrol.presenter.UserMsgPresenterImpl;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.views.ListViewCompats;
import net.symemex.android.views.SlideLayout;
import net.symemex.android.views.dialog.LoginDialog;
import net.symemex.android.views.indicatorview.IndicatorView;

import org.json.JSONException;

public class UserMsgFragment extends BaseFragment implements AdapterView.OnItemClickListener, UserMsgContract.UserMsgView,
        SlideLayout.OnSlideListener {

    private Unbinder unbinder;
    /**
     * The raw message JSON from the arguments. It is null when newInstance was given an empty
     * string.
     */
    private String jsonMsg = null;
    /**
     * The row whose delete area was last pressed. showLoading removes this index, so it must still
     * match msgItems when that callback arrives.
     */
    private int clickedPosition = 0;
    private MessageAdapter adapter;
    /**
     * Type 1 uses the JSON passed in and reports deletions on back. Type 2 loads through the
     * presenter and opens HomePageActivity on back.
     */
    private int msgType = 1;

    /**
     * Set by showLoading. On back with type 1 it is returned as "isdele".
     */
    private boolean isDeleted = false;
    private UserMsgContract.UserMsgPresenter presenter;
    private List<UserMsg> userMsgs;
    /**
     * The backing list read by MessageAdapter. Both loading paths append to it.
     */
    private List<MessageItem> msgItems;
    private LoginDialog loadingDialog;
    /**
     * The unread dot of the last clicked row, which showEmpty hides.
     */
    private IndicatorView indicatorView;
    /**
     * The row currently slid open, so that opening another row can close it.
     */
    private SlideLayout openedSlideView;
    @BindView(R.id.binding_device_infos)
    ListViewCompats mListView;

    @BindView(R.id.user_msg_net_error)
    LinearLayout errorBody;

    @BindView(R.id.mine_message_center_toolbar)
    Toolbar mToolbar;

    /**
     * 生产UserMsgFragment
     */
    public static UserMsgFragment newInstance(String jsonMsg, int msgType) {

        Bundle args = new Bundle();
        args.putInt("type", msgType);
        // The message is stored only when it is non-empty, so in that case getString("msg") in
        // onCreate returns null.
        if (!TextUtils.isEmpty(jsonMsg)) {
            args.putString("msg", jsonMsg);
        }
        UserMsgFragment fragment = new UserMsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSlideStateChanged(View view, int state) {
        // Any state change on a different row closes the previously opened one, which keeps at
        // most one row open.
        if (openedSlideView != null && openedSlideView != view) {
            openedSlideView.close();
        }

        // state 2: the item was slid open
        if (state == 2) {
            openedSlideView = (SlideLayout) view;
        }
    }

    @Override
    public void showMessages(List<UserMsg> userMsgs) {
        // New items are appended without clearing msgItems, and a fresh adapter is set on each
        // call. An empty result shows the error body instead.
        if (userMsgs.size() > 0) {
            for (UserMsg userMsg : userMsgs) {
                MessageItem msgItem = new MessageItem();
                msgItem.messageId = userMsg.getMessageId();
                msgItem.content = userMsg.getContent();
                msgItem.time = userMsg.getTime();
                msgItem.isRead = userMsg.isRead();
                msgItems.add(msgItem);
            }

            adapter = new MessageAdapter();
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(this);

            errorBody.setVisibility(View.GONE);
        } else {
            errorBody.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError() {
        loadingDialog.dismiss();
    }

    @Override
    public void showLoading() {
        // Reached after a delete request from this screen. It removes the row recorded in
        // clickedPosition.
        msgItems.remove(clickedPosition);
        adapter.notifyDataSetChanged();

        /** 作用: 通知个人信息页面的铃铛图标, 只要本页面有消息被删就关闭铃铛布局 */
        isDeleted = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        jsonMsg = args.getString("msg");
        // Relies on arguments being set, which newInstance always does.
        msgType = args.getInt("type");
        if (!TextUtils.isEmpty(jsonMsg)) {
            if (jsonMsg.equals("")) {
                jsonMsg = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_user_msg, container, false);
        unbinder = ButterKnife.bind(this, view);

        new UserMsgPresenterImpl(_mActivity, apiService, this);
        loadingDialog = new LoginDialog(context);
        initToolbar(mToolbar);

        userMsgs = new ArrayList<>();
        msgItems = new ArrayList<>();

        // Type 1 with no JSON shows the error body straight away, without contacting the
        // presenter.
        if(TextUtils.isEmpty(jsonMsg)  && msgType == 1){
            errorBody.setVisibility(View.VISIBLE);
        }else{
            if (msgType == 2) {
                presenter.refresh();
                // The loading dialog shown here is dismissed in onError.
                loadingDialog.show();

            } else {

                try {
                    // A parse failure is only printed. It leaves msgItems empty and changes
                    // neither the list nor the error body.
                    List<UserMsg> userMsgs = EntityJsonParser.parseList(JSONObjectInstrumentation.init(jsonMsg), UserMsg.class);
                    if (userMsgs.size() > 0) {
                        for (UserMsg userMsg : userMsgs) {
                            MessageItem msgItem = new MessageItem();
                            msgItem.messageId = userMsg.getMessageId();
                            msgItem.content = userMsg.getContent();
                            msgItem.time = userMsg.getTime();
                            msgItem.isRead = userMsg.isRead();
                            msgItems.add(msgItem);
                        }

                        adapter = new MessageAdapter();
                        mListView.setAdapter(adapter);
                        mListView.setOnItemClickListener(this);

                        errorBody.setVisibility(View.GONE);

                    } else {
                        errorBody.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }



        return view;
    }

    @Override
    public void onDestroy() {

        // The bindings are released before the presenter is stopped and dropped.
        unbinder.unbind();
        unbinder = null;
        presenter.onStop();
        presenter = null;
        loadingDialog = null;

        super.onDestroy();
    }

    @Override
    public void setPresenter(UserMsgContract.UserMsgPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onBackPressedSupport() {
        // For type 2, back opens HomePageActivity and finishes the host before the default back
        // handling runs.
        if (msgType == 2) {
            Intent intent = new Intent(_mActivity, HomePageActivity.class);
            startActivity(intent);
            _mActivity.finish();

        } else {
            // Type 1 reports back only when at least one message was deleted.
            if (msgType == 1 && isDeleted == true) {
                Bundle args = new Bundle();
                args.putBoolean("isdele", isDeleted);
                setFragmentResult(Activity.RESULT_OK, args);
            }
        }

        return super.onBackPressedSupport();
    }

    /**
     * 用来类聚每条消息中的元素,以及与滑动布局相关的属性和方法
     */
    public class MessageItem {
        public String messageId;
        public String content;
        public long time;
        public boolean isRead;

        /**
         * The row view this item was last bound to. getView reassigns it on every bind.
         */
        public SlideLayout slideView;
    }

    /**
     * 作用: 把UI中每一个Item视图相对应的组件提取出来, 集中封装, 方便管理.
     */
    private static class ItemViewHolder {
        /**
         * Holds the row's looked-up children. It is stored as the SlideLayout's tag so recycled
         * rows skip findViewById.
         */
        public TextView titleView, timeView;
        public IndicatorView promptView;
        public ViewGroup holders;

        ItemViewHolder(View rootView) {
            titleView = (TextView) rootView.findViewById(R.id.user_msg_title_content);
            timeView = (TextView) rootView.findViewById(R.id.user_msg_time);
            promptView = (IndicatorView) rootView.findViewById(R.id.mine_notice_prompt_item);
            holders = (ViewGroup) rootView.findViewById(R.id.holders);
        }
    }

    /**
     * 作用: 负责把数据于ListView中的每一条item相绑定例如:把数据有UseMsgItem转为ListView中的每一个Item
     */
    private class MessageAdapter extends BaseAdapter {

        /**
         * Taken from the host activity when the adapter is built, so the adapter has to be created
         * while the fragment is attached.
         */
        private LayoutInflater inflater = getActivity().getLayoutInflater();

        @Override
        public int getCount() {
            return msgItems.size();
        }

        @Override
        public Object getItem(int position) {
            return msgItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            SlideLayout
                    slideV = (SlideLayout) convertView;
            ItemViewHolder viewHolder;

            // A null convertView means a new row: the inflated item becomes the content of a new
            // SlideLayout, and the holder is built from that SlideLayout.
            if (slideV == null) {
                view = inflater.inflate(R.layout.user_msg_item, null);

                slideV = new SlideLayout(context);
                slideV.setContentView(view);
                viewHolder = new ItemViewHolder(slideV);
                slideV.setOnSlideListener(UserMsgFragment.this);
                slideV.setButtonText("");
                slideV.setTag(viewHolder);

            } else {
                viewHolder = (ItemViewHolder) slideV.getTag();
            }

            MessageItem item = msgItems.get(position);
            item.slideView = slideV;
            // Closing the row on every bind keeps a recycled, still-open swipe from showing on
            // another item.
            item.slideView.close();

            long times = item.time;
            Date date = new Date(times);
            // The pattern puts two spaces between the date and the time and uses the default
            // locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
            String dateString = sdf.format(date);

            viewHolder.titleView.setText("    " + item.content);
            viewHolder.timeView.setText(dateString);

            if (item.isRead) {
                viewHolder.promptView.setVisibility(View.GONE);

            } else {
                viewHolder.promptView.setVisibility(View.VISIBLE);
            }

            // The delete area records its position and then asks the presenter to delete by
            // message id. showLoading later removes that same index.
            viewHolder.holders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedPosition = position;
                    presenter.deleteMessage(msgItems.get(position).messageId);
                }
            });

            return slideV;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's unread dot is kept so that showEmpty can hide it once markRead answers.
        indicatorView = (IndicatorView) view.findViewById(R.id.mine_notice_prompt_item);
        presenter.markRead(msgItems.get(position).messageId);
    }

    @Override
    public void showEmpty() {
        if (indicatorView != null) {
            indicatorView.setVisibility(View.GONE);
        }
    }

}
