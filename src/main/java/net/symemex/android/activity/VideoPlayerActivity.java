/*
 * Shows a paged, pull-to-refresh list of videos. Rows from a local content-provider cache fill the
 * list while the presenter fetches page 0, and results come back through the VideoView callbacks.
 * The page counter and the isLoadingMore and hasMore flags are shared between the loading listener
 * and showVideos, which decide whether a result replaces or extends the list. On stop the first
 * ten entries are written back to the cache; under memory pressure the list and presenter are
 * dropped, and onRestart recreates the activity. Tapping a row opens VideoListActivity with the
 * chosen item.
 */
package net.symemex.android.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.adapter.TedVideoAdapter;
import net.symemex.android.request.ApiService;
import net.symemex.android.entity.VideoList;
import net.symemex.android.uicontrol.contract.VideoContract;
import net.symemex.android.uicontrol.presenter.VideoListPresenter;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.db.SymemexContentProvider;
import net.symemex.android.utils.db.VideoTable;
import net.symemex.android.views.recyclerview.DateFormatter;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class VideoPlayerActivity extends BaseActivity implements TedVideoAdapter.OnVideoClickListener, VideoContract.VideoView {

    @BindView(R.id.ted_toolbar)
    Toolbar toolbar;
    @BindView(R.id.xrecy_video_list)
    XRecyclerView xRecyclerView;
    private TedVideoAdapter adapter;
    /**
     * Shared with the adapter, which is built over this same instance, so changes followed by
     * notifyDataSetChanged show up on screen.
     */
    private List<VideoList> videoList = new ArrayList<>();
    private Unbinder unbinder;
    /**
     * Zero-based page index sent to the presenter; onLoadMore increments it and showVideos resets
     * it to 0 when a result replaces the list.
     */
    private long page = 0;
    /**
     * True while the last request came from onLoadMore, which makes showVideos append instead of
     * replace; onRefresh sets it back to false.
     */
    private boolean isLoadingMore = false;
    /**
     * Set false once a request returns an empty list, after which onLoadMore only ends the loading
     * indicator.
     */
    private boolean hasMore = true;
    private VideoContract.VideoPresenter presenter;
    private LinearLayoutManager layoutManager;
    private ContentResolver contentResolver;

    private void initViews() {
        contentResolver = getContentResolver();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_xhdpi);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The presenter registers itself through setPresenter
        new VideoListPresenter(this, ApiService.getInstance(context));
        // Fetches page 0 with a size of 10; the cached rows loaded below fill the list until
        // showVideos replaces them.
        presenter.loadVideos("all", page, 10);
        adapter = new TedVideoAdapter(context, videoList);
        adapter.setOnItemClickListener(this);
        // Must run after the adapter is created, because it ends with
        // adapter.notifyDataSetChanged.
        loadVideosFromCache();
        MobclickAgent.onEvent(context, "");
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setAdapter(adapter);
        DateFormatter.setLastUpdate(new Date(System.currentTimeMillis()));
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadingMore = false;
                hasMore = true;
                // Asks for page 0 directly; the page field itself goes back to 0 in showVideos
                // because isLoadingMore is now false.
                presenter.loadVideos("all", 0, 10);
            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    isLoadingMore = true;
                    // After the initial page 0, the first load-more requests page 1, the next page
                    // 2, and so on.
                    page++;
                    adapter.notifyDataSetChanged();
                    presenter.loadVideos("all", page, 10);
                } else {
                    xRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Replaces the whole cache with at most the first ten entries: with three entries three rows
     * are inserted, with twenty only ten.
     */
    private void cacheVideos() {
        clearCache();
        for (int i = 0; i < 10 && i < videoList.size(); i++) {
            VideoList video = videoList.get(i);
            VideoTable vt = new VideoTable(video.getVideoId(), video.getCid(), video.getTitle(),
                    video.getPlayUrl(), video.getImgUrl(), video.getMins(), video.getHits(), video.getPublishTime());
            contentResolver.insert(SymemexContentProvider.VIDEO_URI, vt.toContentValues());
        }

    }

    private void clearCache() {
        contentResolver.delete(SymemexContentProvider.VIDEO_URI, null, null);
    }

    /**
     * Appends every cached row to videoList, mapping columns by name back into VideoList fields,
     * then refreshes the adapter.
     */
    private void loadVideosFromCache() {
        Cursor cursor = contentResolver.query(SymemexContentProvider.VIDEO_URI, null, null, null, null);

        while (cursor.moveToNext()) {
            VideoList video = new VideoList();
            video.setVideoId(cursor.getString(cursor.getColumnIndex("video_id")));
            video.setCid(cursor.getString(cursor.getColumnIndex("cid")));
            video.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            video.setPlayUrl(cursor.getString(cursor.getColumnIndex("playurl")));
            video.setImgUrl(cursor.getString(cursor.getColumnIndex("imgurl")));
            video.setMins(cursor.getInt(cursor.getColumnIndex("mins")));
            video.setHits(cursor.getInt(cursor.getColumnIndex("hits")));
            video.setPublishTime(cursor.getInt(cursor.getColumnIndex("publishtime")));
            videoList.add(video);
        }
        cursor.close();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        LogUtils.logDebug(position + "" + videoList.size());
        // Click positions run one ahead of videoList indices, so position 1 opens
        // videoList.get(0).
        VideoList video = videoList.get(position - 1);
        Intent intent = new Intent(context, VideoListActivity.class);
        intent.putExtra("video", video);
        startActivity(intent);
    }

    @Override
    public void showVideoUrl(String url) {

    }

    @Override
    public void showVideos(List<VideoList> videoList) {
        // A non-empty result either replaces the list (first load or refresh) or is appended (load
        // more); an empty result ends paging and shows the empty-state text.
        if (videoList.size() > 0) {
            if (!isLoadingMore) {
                page = 0;
                this.videoList.clear();
                // Stores the first video's title under "video_title" in appManager.
                appManager.put("video_title", videoList.get(0).getTitle());
                for (VideoList tedVideo : videoList) {
                    this.videoList.add(tedVideo);
                }
                adapter.notifyDataSetChanged();
            } else {
                for (VideoList tvList : videoList) {
                    this.videoList.add(tvList);
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            hasMore = false;
            xRecyclerView.showEmpty(getString(R.string.no_string_data), getString(R.string.no_string_data));
        }
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError() {
        // Ends both the refresh and load-more indicators so the list can be pulled again; the null
        // check covers calls after the views are unbound.
        if (xRecyclerView != null) {
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
        }
    }

    @Override
    public void setPresenter(VideoContract.VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showVideoError(String msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The presenter is null here if onTrimMemory has already released it.
        if (presenter != null) {
            presenter.onStop();
        }
        unbinder.unbind();
        adapter.unbind();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Saves the current list each time the activity leaves the screen, so the next launch can
        // show it from the cache before the network answers.
        if (videoList != null && videoList.size() > 0) {
            cacheVideos();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 后台时列表已被释放，回到前台时重建页面
        if (presenter == null) {
            recreate();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Acts only for levels above TRIM_MEMORY_BACKGROUND, releasing the list, the presenter and
        // the adapter; the null checks in onStop, onDestroy and onRestart allow for this state.
        if (level > TRIM_MEMORY_BACKGROUND) {
            videoList.clear();
            videoList = null;
            presenter.onStop();
            presenter = null;
            adapter.unbind();
        }
    }

}
