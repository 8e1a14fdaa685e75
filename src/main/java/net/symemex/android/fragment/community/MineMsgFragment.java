/*
 * Shows the user's messages in a pull-to-refresh, load-more recycler and opens the post detail
 * screen when a message is tapped. A first page can arrive as a JSON string argument, which
 * onCreate parses into msgs; if none arrives, onCreateView starts a refresh instead. Refresh and
 * load-more both ask the presenter's deleteEntry for a page number. Results come back through
 * showMessages, where the refresh flag decides whether they replace the list or are appended to
 * it. The msgs list is shared with the adapter, so while the adapter holds it the list is only
 * changed in place.
 */
package net.symemex.android.fragment.community;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blueware.agent.android.instrumentation.JSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.activity.PostDeatailActivity;
import net.symemex.android.adapter.MineMsgAdapter;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.entity.MineMsg;
import net.symemex.android.entity.Paryticipation;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.MineContract;
import net.symemex.android.uicontrol.presenter.ParticipationPresenter;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.views.recyclerview.XRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

public class MineMsgFragment extends BaseFragment implements ItemClickListener,MineContract.MineView, XRecyclerView.LoadingListener {

    @BindView(R.id.mine_msg_toolbars)
    Toolbar mToolbar;
    @BindView(R.id.mine_msg_recycler)
    XRecyclerView mXRecyclerView;
    @BindView(R.id.mine_msg_net_error)
    LinearLayout errorBody;
    @BindView(R.id.mine_msg_not_count)
    LinearLayout notCount;
    private Unbinder unbinder;
    /**
     * Holds the same instance the adapter renders; reassigning it after the adapter is built would
     * leave the adapter showing the old list.
     */
    private List<MineMsg> msgs;
    private MineMsgAdapter adapter;
    private MineContract.MinePresenter presenter;
    /**
     * Next page for load-more. It starts at 2 because page 1 comes from onRefresh or the "array"
     * argument. Each onLoadMore uses the value and then increments it, so calls request 2, 3, 4…
     */
    private int page = 2;
    /**
     * True after onRefresh and false after onLoadMore; showMessages reads it to choose between
     * replacing and appending.
     */
    private boolean refresh = true;

    /**
     * array is a JSON array string of messages, parsed in onCreate; passing null makes the
     * fragment load page 1 itself once its view is created.
     */
    public static MineMsgFragment newInstance(String array) {
        Bundle bundle = new Bundle();
        bundle.putString("array", array);
        MineMsgFragment fragment = new MineMsgFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setPresenter(MineContract.MinePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessages(List<MineMsg> mineMsgs) {
        if (errorBody.getVisibility() == View.VISIBLE) {
            errorBody.setVisibility(View.GONE);
        }
        // A refresh replaces the content. With 10 rows shown and 5 arriving, a refresh leaves 5
        // rows and a load-more leaves 15.
        if (refresh) {
            msgs.clear();
        }
        msgs.addAll(mineMsgs);
        adapter.notifyDataSetChanged();
        // The empty view appears only when a refresh returns nothing; an empty load-more page just
        // adds no rows.
        if ( mineMsgs.size() <= 0&& refresh) {
            notCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showParticipations(List<Paryticipation> paryticipations) {

    }

    @Override
    public void onRefresh() {
        refresh = true;
        // Resetting page means the first load-more after a refresh asks for page 2 again.
        page = 2;
        presenter.deleteEntry(1);
    }

    @Override
    public void showEmpty() {
        errorBody.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMore() {
        refresh = false;
        // Post-increment sends the current value and then advances it, so successive calls request
        // 2, 3, 4.
        presenter.deleteEntry(page++);
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError() {
        // Ends both indicators, since this one handler serves failures of refresh and load-more
        // alike.
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance; getString returns null when no array was
        // given, which leaves msgs null.
        Bundle bundle = getArguments();
        if (bundle.getString("array") != null) {
            JSONArray jsonArray = null;
            try {
                jsonArray = JSONArrayInstrumentation.init(bundle.getString("array"));
                // If init throws, msgs stays null; if parsing throws after this line, msgs is the
                // empty list. In both cases onCreateView sees an empty list and refreshes.
                msgs = new ArrayList<>();
                msgs = EntityJsonParser.parseMineMsgs(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mine_msg, container, false);
        unbinder = ButterKnife.bind(this, v);
        //初始化 toolbar
        setToolbar(mToolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Adds a fixed top padding of 48 pixels, only on API 21 and up.
            mToolbar.setPadding(0, 48, 0, 0);
        }
        //初始化 recyclerview
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(deviceService));
        mXRecyclerView.setLoadingListener(this);
        //初始化 presenter
        new ParticipationPresenter(deviceService, apiService, this);
        if (msgs == null || msgs.isEmpty()) {
            msgs = new ArrayList<>();
            adapter = new MineMsgAdapter(deviceService, msgs);
            mXRecyclerView.setAdapter(adapter);
            // Starts a load through the recycler, which reports back to this fragment as its
            // LoadingListener.
            mXRecyclerView.refresh();
        } else {
            if (msgs .size() <= 0) {
                notCount.setVisibility(View.VISIBLE);
            }
            adapter = new MineMsgAdapter(deviceService, msgs);
            mXRecyclerView.setAdapter(adapter);
        }
        //设置 recyclerview item 点击事件
        adapter.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onItemViewClick(View v, int pos) {
        // Position pos maps to list index pos - 1, so position 1 opens the first message.
        MineMsg mineMsg = msgs.get(pos - 1);
        Intent intent = new Intent(context, PostDeatailActivity.class);
        // Sends type 2 together with a postId, whereas MinePostFragment sends type 1 with the
        // whole Post.
        intent.putExtra("type", 2);
        intent.putExtra("postId", mineMsg.getPostId());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields; a second unbind throws IllegalStateException.
        unbinder.unbind();
        unbinder = null;
        if (msgs != null) {
            msgs.clear();
        }
        msgs = null;
        // Needs setPresenter to have run, because presenter is dereferenced without a check.
        presenter.onStop();
        presenter = null;
    }

}
