/*
 * Shows a list of report reasons from a string array and sends the chosen reason for a post
 * through a status presenter. The post id and report type come from the host activity's intent
 * extras in onCreate. Tapping a row records its position and marks it in the adapter. The report
 * button either warns when no reason is chosen or calls presenter.updateStatus with the type, the
 * post id and the chosen text.
 */
package net.symemex.android.fragment.community;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import net.symemex.android.R;
import net.symemex.android.adapter.ReportAdapter;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.StatusContract;
import net.symemex.android.uicontrol.presenter.BindPresenter;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.views.dialog.LoginDialog;

public class ReportFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, StatusContract.StatusView {

    @BindView(R.id.report_page_toolbars)
    Toolbar mToolbar;

    @BindView(R.id.report_content_list)
    ListView mListView;

    /**
     * Taken from the "type" extra; stays 0 when there are no extras, and getInt also gives 0 when
     * the key is missing.
     */
    private int reportType = 0;
    private String postId = null;
    private ReportAdapter reportAdapter;
    /**
     * List position of the chosen reason, used to index reportContents.
     */
    private int selectedIndex = -1;
    /**
     * The same array is given to the adapter, so a list position indexes it directly.
     */
    private String[] reportContents;
    private LoginDialog loadingDialog;
    private StatusContract.StatusPresenter presenter;
    private Unbinder unbinder;

    public static ReportFragment newInstance() {
        Bundle args = new Bundle();
        ReportFragment fragment = new ReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(StatusContract.StatusPresenter statusPresenter) {
        presenter = statusPresenter;
    }

    @Override
    public void onLoading() {
        loadingDialog.show();
    }

    @Override
    public void onError() {
        loadingDialog.dismiss();
    }

    /**
     * For example, after the third row is tapped selectedIndex is 2 and reportContents[2] is sent.
     */
    @OnClick(R.id.report_btn)
    public void onClick(View view) {
        if (view.getId() == R.id.report_btn) {
            // -1 means no report reason has been selected yet
            if (selectedIndex == -1) {
                AppUtils.showWarningDialog(activity, "");
            } else {
                presenter.updateStatus(reportType, postId, reportContents[selectedIndex]);
            }
        }
    }

    /**
     * Reads the activity intent's extras rather than the fragment arguments, which newInstance
     * leaves empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            postId = bundle.getString("postId");
            reportType = bundle.getInt("type");
        }
    }

    /**
     * Binding comes first because setupToolbar and the list setup use the bound fields. Building
     * BindPresenter with this as its view is how the presenter is expected to reach setPresenter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupToolbar(mToolbar);
        loadingDialog = new LoginDialog(context);
        new BindPresenter(activity, apiClient, this);
        reportContents = activity.getResources().getStringArray(R.array.report_content_lists);
        reportAdapter = new ReportAdapter(context, reportContents);
        mListView.setAdapter(reportAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    /**
     * unbind drops the bound views and the button listener once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        unbinder = null;
        reportContents = null;
        loadingDialog = null;
    }

    /**
     * A new tap replaces the previous choice, both in the adapter highlight and in selectedIndex.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        reportAdapter.setSelectedPosition(position);
        selectedIndex = position;
    }

    /**
     * Shows a toast and finishes the host activity, ending the report screen.
     */
    @Override
    public void showLoading() {
        ToastUtils.showToast(context, "");
        activity.finish();
    }
}
