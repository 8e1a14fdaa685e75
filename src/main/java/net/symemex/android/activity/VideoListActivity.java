/*
 * Plays one video in a full-screen window with a SymemexMediaController. The source and title come
 * from a VideoList extra when the intent has extras, otherwise from the defaults.
 * NetworkChangeMonitor callbacks decide whether playback may continue and what message the
 * controller shows. Fullscreen changes resize the video layout. The playback position is captured
 * on pause, reapplied on restart and carried through instance state.
 */
package net.symemex.android.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.symemex.net.video.SymemexMediaController;
import com.symemex.net.video.SymemexVideoView;

import net.symemex.android.R;
import net.symemex.android.entity.VideoList;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.network.NetworkChangeMonitor;

/**
 * Video player that pauses or resumes playback when the network changes.
 */
public class VideoListActivity extends BaseActivity implements SymemexVideoView.VideoViewCallback, NetworkChangeMonitor.NetworkStateListener {

    private int seekPosition;
    /**
     * Default source, replaced in initPlayer when the intent carries extras.
     */
    private String videoUrl = net.symemex.android.utils.UrlUtils.resolve("http://media.example/ted/Huntingfordinosaursshowedmeourplaceintheuniverse.mp4");
    private String videoTitle = "";
    private SymemexVideoView videoView;
    private SymemexMediaController mediaController;
    private NetworkChangeMonitor networkMonitor;
    private FrameLayout videoLayout;
    /**
     * Set by onFullscreenChanged and read in onKeyDown.
     */
    private boolean fullscreen;
    private int portraitHeight;
    private final int defaultMode = 1;

    /**
     * When extras are present, the VideoList stored under "video" supplies the play URL and title,
     * and its id goes to fetchVideoInfo. The path is set before focus and callbacks, and the seek
     * runs last, only when a positive position is already stored.
     */
    private void initPlayer() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            VideoList videoList = (VideoList) bundle.getSerializable("video");
            videoUrl = videoList.getPlayUrl();
            videoTitle = videoList.getTitle();
            deviceService.fetchVideoInfo(playHandler, videoList.getVideoId());
        }

        videoView = (SymemexVideoView) findViewById(R.id.videoView);
        mediaController = (SymemexMediaController) findViewById(R.id.media_controller);

        videoView.setMediaController(mediaController);
        // Reports network changes to this activity's listener methods until it is unregistered in
        // onDestroy.
        networkMonitor = new NetworkChangeMonitor(context,this);
        videoLayout = (FrameLayout) findViewById(R.id.video_layout);
        videoView.setVideoPath(videoUrl);
        videoView.requestFocus();

        videoView.setVideoViewCallback(VideoListActivity.this);
        mediaController.setControlsEnabled(true);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtils.logDebug("");
            }
        });

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Returning false leaves info events unhandled by this listener.
                return false;
            }
        });

        mediaController.setTitle(videoTitle);

        if (seekPosition > 0) {
            videoView.seekTo(seekPosition);
        }
    }


    @Override
    public void onVideoPrepared(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (fullscreen) {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(layoutParams);

        } else {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = portraitHeight;
            videoLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onVideoStarted(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onVideoStopped(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onVideoError(MediaPlayer mediaPlayer) {

    }

    @SuppressLint("HandlerLeak")
    private Handler playHandler = new Handler();

    @Override
    public void onDisconnected() {
        if (!videoView.isPlaying()) {
            videoView.start();
        }
        mediaController.setPlayable(true, null);
    }

    @Override
    public void onMobileConnected() {
        // Pauses only if currently playing, then blocks the controller with a message.
        if (videoView.isPlaying()) {
            videoView.pause();
        }

        mediaController.setPlayable(false,
                "\u60a8\u6b63\u5728\u4f7f\u7528\u79fb\u52a8\u7f51\u7edc\u64ad\u653e\u89c6\u9891\n\u53ef\u80fd\u4ea7\u751f\u8f83\u9ad8\u6d41\u91cf\u8d39\u7528");
    }

    @Override
    public void onWifiConnected() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        mediaController.setPlayable(false, "\u7f51\u7edc\u65ad\u5f00\u8fde\u63a5");
    }

    @Override
    public void onOtherConnected() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        mediaController.setPlayable(false, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_list);
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops network callbacks before the player is released.
        networkMonitor.unregister();
        videoView.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while fullscreen first leaves fullscreen; the key event still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && fullscreen) {
            videoView.setFullscreen(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is captured only while playing, so pausing an already paused video keeps
        // the earlier value.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes only when a position was saved; with 0 nothing is restarted here.
        if (videoView != null && !videoView.isPlaying() && seekPosition > 0) {
            videoView.seekTo(seekPosition);
            videoView.start();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Uses the key written in onSaveInstanceState; getInt gives 0 when the key is absent.
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Stores seekPosition as last captured, so it survives recreation.
        savedInstanceState.putInt("SEEK_POSITION_KEY", seekPosition);
    }
}
