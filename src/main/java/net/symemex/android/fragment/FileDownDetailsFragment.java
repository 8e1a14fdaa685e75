/*
 * Shows one game's details from a FileDownloaderTable passed in the arguments, and drives a single
 * button through a local status code that picks what a click does: start, pause, retry, install or
 * launch. onAttach reads the model, onCreateView fills the views and asks the presenter to select
 * it, and showItemDetail derives the starting status from the stored path, the downloader's state
 * for that id and whether the package is installed. The shared downloadCallback updates status and
 * the button's progress while a task runs, and writes model changes back through the presenter.
 * onDestroy saves the percentage reached and pauses the tasks tied to that callback.
 */
package net.symemex.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symemex.android.HomePageActivity;
import net.symemex.android.R;
import net.symemex.android.activity.LocalLoginActivity;
import net.symemex.android.activity.PhotoActivity;
import net.symemex.android.adapter.FileImageAdapter;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.uicontrol.contract.ItemActionContract;
import net.symemex.android.uicontrol.presenter.ItemActionPresenterImpl;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.MediaUtils;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.utils.db.FileDownloaderTable;
import net.symemex.android.utils.monitor.DownloadManager;
import net.symemex.android.utils.monitor.DownloadMonitor;
import net.symemex.android.views.DownloadProgressButton;
import net.symemex.android.views.ListViews;
import net.symemex.android.views.dialog.DialogCallbacks;
import net.symemex.android.views.dialog.NormalDialog;
import net.symemex.android.views.dialog.ScreenMetrics;

/**
 * Shows the details of a game and a button that downloads, installs or opens it.
 */
public class FileDownDetailsFragment extends BaseFragment implements ItemClickListener, ItemActionContract.ItemActionView{

  /**
   * Bundle key under which newInstance stores the model and onAttach reads it back.
   */
  private static final String ARGUMENTS_MODEL = "model";
  //MVP 控制层
  private ItemActionContract.ItemActionPresenter presenter;
  private FileImageAdapter imageAdapter;
  private FileDownloadConnectListener downloadListener;
  private List<Map<String, Object>> data;

  @BindView(R.id.file_down_manage_details_title)
  TextView title;
  @BindView(R.id.file_down_manage_details_toolbar)
  Toolbar mToolbar;
  @BindView(R.id.file_down_manage_details_viewpage)
  RecyclerView mViewPager;
  @BindView(R.id.file_down_manage_details_btn)
  DownloadProgressButton manageBtn;

  /**
   * Current button state. Every branch of onClick is keyed on it, and showItemDetail and each
   * downloadCallback event set it. It stays INIT until one of them replaces it.
   */
  private int status = INIT;
  private static final int DOWNLOAD_STOPPED = 0;
  private static final int DOWNLOADING = 1;
  private static final int PAUSDS_DOWNLOAD = 2;
  public static final int DOWNLOAD_COMPLETE = 3;
  public static final int FAILURE_DOWNLOAD = -1;
  private static final int INIT = 8;
  private static final int DOWNLOAD_ERROR = 4;
  private static final int APP_OPEN = 9;
  /**
   * Set when a download starts from INIT, so the first progress event can copy the task's real
   * path and id into the model once.
   */
  private boolean pendingSave = false;
  private boolean downloadStarted = false;
  private Dialog promptDialog = null;

  private FileDownloaderTable model;
  private Unbinder unbinder;
  @BindView(R.id.details_game_icon)
  ImageView gameIcon;
  @BindView(R.id.content_title_game)
  TextView gameTitele;
  @BindView(R.id.game_activity_ad)
  TextView activityContent;
  @BindView(R.id.game_content)
  TextView gameContent;
  @BindView(R.id.placeholder_list)
  ListViews mListViews;


  public FileDownDetailsFragment() {
  }

  /**
   * The model travels as a Serializable argument, so it can be read back when the fragment is
   * recreated from its arguments.
   */
  public static FileDownDetailsFragment newInstance(FileDownloaderTable downloadService) {
    FileDownDetailsFragment fragment = new FileDownDetailsFragment();
    Bundle args = new Bundle();
    args.putSerializable(ARGUMENTS_MODEL, downloadService);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_file_down_detailragment, container, false);

    unbinder = ButterKnife.bind(this, view);

    mToolbar.setNavigationIcon(R.drawable.back_xhdpi);
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // When the isConnect preference is true, back leaves this screen and finishes the
        // activity. It opens the login screen if no user id is stored, otherwise the home page.
        // When the preference is false, it is an ordinary back press.
        if (accountService.getBoolean("isConnect")){
          if (TextUtils.isEmpty(accountService.getString("pref_symemex_user_id"))){
            startActivity(new Intent(activity, LocalLoginActivity.class));
          }else{
            startActivity(new Intent(activity, HomePageActivity.class));
          }
          activity.finish();
        }else {
          activity.onBackPressed();
        }

      }
    });

    // A one-row SimpleAdapter whose only key and value are empty strings, so the list shows a
    // single row built from the placeholder layout.
    data = new ArrayList<>();
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("", "");
    data.add(map);
    SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.placeholder_list_item,
        new String[] { "" }, new int[] { R.id.placeholder_list_text });
    mListViews.setAdapter(adapter);
    // presenter is assigned only in setPresenter and is dereferenced on the next line.
    // Constructing the presenter with this view must therefore reach setPresenter before
    // selectItem runs.
    new ItemActionPresenterImpl(context, this);
    presenter.selectItem(model);
    // Resets the isRefresh flag that onVisible checks; only the value "1" disables the button
    // there.
    cache.put("isRefresh", "");
    MobclickAgent.onEvent(context, "btn_news_shishang");

    // The placeholder list is made visible only when the game has activity content. With an empty
    // string, its visibility stays as the layout sets it.
    if (model.getActivityContent().length()>0){
      mListViews.setVisibility(View.VISIBLE);
    }
    title.setText(model.getGameName());
    gameTitele.setText(model.getGameName());
    MediaUtils.loadImage(activity, model.getIconUrl(), gameIcon);
    activityContent.setText(model.getActivityContent());
    gameContent.setText(model.getGameContent());
    // Screenshots scroll horizontally, and taps on them come back to onItemViewClick.
    imageAdapter = new FileImageAdapter(activity, model.getImageUrls());
    imageAdapter.setOnItemClickListener(this);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mViewPager.setLayoutManager(linearLayoutManager);
    mViewPager.setAdapter(imageAdapter);

    // The connect listener is registered only when the download service still has to be bound
    // here.
    if (!FileDownloader.getImpl().isServiceConnected()) {
      FileDownloader.getImpl().bindService();
      registerDownloadListener(new WeakReference<>(this));
    }
    return view;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Runs before onCreateView, which dereferences model. The fragment must therefore be built
    // through newInstance.
    if (getArguments() != null) {
      model = (FileDownloaderTable) getArguments().getSerializable(ARGUMENTS_MODEL);
    }
  }

  @Override public void onDestroy() {
    // Views are released first. manageBtn is then null, and the callback's null checks rely on
    // that if events still arrive.
    unbinder.unbind();
    unbinder = null;
    long getDownloadedBytes = FileDownloader.getImpl().getSoFar(model.getDownloaderId());
    long getTotalBytes = FileDownloader.getImpl().getTotal(model.getDownloaderId());

    // Progress is saved only when both counts are positive, so zero counts leave the stored
    // percentage unchanged.
    if (getTotalBytes > 0 && getDownloadedBytes > 0) {
      model.setDownloads(EntityJsonParser.percentage(getDownloadedBytes, getTotalBytes));
      presenter.editItem(model);
    }
    FileDownloader.getImpl().removeServiceConnectListener(downloadListener);
    // Pauses the tasks that use downloadCallback, so their events stop updating this fragment
    // after its views are gone.
    FileDownloader.getImpl().pause(downloadCallback);
    downloadListener = null;
    presenter.onStop();
    presenter = null;
    data.clear();
    data = null;
    promptDialog = null;
    super.onDestroy();
  }

  public void registerDownloadListener(final WeakReference<FileDownDetailsFragment> reference) {
    // Removes any earlier listener first, so at most one listener from this method stays
    // registered with FileDownloader.
    if (downloadListener != null) FileDownloader.getImpl().removeServiceConnectListener(downloadListener);

    downloadListener = new FileDownloadConnectListener() {
      @Override public void connected() {
        if (reference != null && reference.get() == null) {

        }
      }
      @Override public void disconnected() {
        if (reference != null && reference.get() == null) {

        }
      }
    };

    FileDownloader.getImpl().addServiceConnectListener(downloadListener);
  }

  /**
   * Shared listener for each task this fragment starts or resumes. Each event sets status, and
   * most also update manageBtn while the views are still bound.
   */
  private DownloadMonitor downloadCallback = new DownloadMonitor() {
    @Override protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
      super.paused(task, soFarBytes, totalBytes);
      // A paused task is shown with its progress and byte counts, and the next click on the button
      // starts it again.
      status = DOWNLOAD_STOPPED;
      if (manageBtn != null) {
        manageBtn.setProgress(EntityJsonParser.percentage(soFarBytes, totalBytes));
        manageBtn.setCurrentText("" + EntityJsonParser.formatSize(soFarBytes) + "/" + EntityJsonParser.formatSize(totalBytes) + ")");
      }
    }

    @Override protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
      super.pending(task, soFarBytes, totalBytes);
      // A pending task counts as DOWNLOADING, so a click in this state pauses it.
      status = DOWNLOADING;
      if (manageBtn != null) {
        manageBtn.setProgress(EntityJsonParser.percentage(soFarBytes, totalBytes));
        manageBtn.setCurrentText("");
      }
    }

    @Override protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
      super.progress(task, soFarBytes, totalBytes);
      // Progress events set PAUSDS_DOWNLOAD, which onClick treats like DOWNLOADING: a click pauses
      // the task.
      status = PAUSDS_DOWNLOAD;
      // Runs once after a start from INIT. The task's path and id are written into the model and
      // handed to presenter.deleteItem, then the flag is cleared so later events skip this step.
      if (pendingSave) {
        model.setPath(task.getPath());
        model.setDownloaderId(task.getId());
        presenter.deleteItem(model);
        pendingSave = false;
      }
      if (manageBtn != null) {
        int process = EntityJsonParser.percentage(soFarBytes, totalBytes);
        // The down_complete event fires on each progress event at 98 percent or more, not just
        // once.
        if (process >= 98) {
          MobclickAgent.onEvent(context, "down_complete");
        }
        manageBtn.setProgress(EntityJsonParser.percentage(soFarBytes, totalBytes));
        manageBtn.setCurrentText("" + EntityJsonParser.formatSize(soFarBytes) + "/" + EntityJsonParser.formatSize(totalBytes) + ")" );
      }
    }

    @Override protected void completed(BaseDownloadTask task) {
      super.completed(task);
      try {
        if (manageBtn != null) {
          // getPackageArchiveInfo parses the finished file as an APK. A null result means it could
          // not be read as a package, and the else branch treats the download as failed.
          PackageInfo packageInfo = context.getPackageManager()
              .getPackageArchiveInfo(task.getPath(), PackageManager.GET_ACTIVITIES);

          if (null != packageInfo) {
            status = DOWNLOAD_COMPLETE;
            String packname = packageInfo.applicationInfo.packageName;
            LogUtils.debug("" + packname);
            model.setPackName(packageInfo.applicationInfo.packageName);
            presenter.shareItem(model);
            // The package name is stored in the model, and the cache maps it to the game id before
            // the installer opens.
            cache.put(model.getPackName()+"", model.getGameId());
            manageBtn.setProgress(EntityJsonParser.percentage(task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes()));
            manageBtn.setCurrentText("");
            ToastUtils.installApk(context, model.getPath());
          } else {
            // A file that cannot be read as a package is deleted and status returns to
            // DOWNLOAD_STOPPED, so the next click downloads again. The toast shown depends on
            // whether vipFlag is non-zero.
            MobclickAgent.onEvent(context, "download_failed");
            status = DOWNLOAD_STOPPED;
            String fileName = task.getPath();
            if (!TextUtils.isEmpty(fileName)) {
              File file = new File(fileName);
              file.delete();
            }
            manageBtn.setCurrentText("");

            if (accountService.getInt("vipFlag", 0) != 0) {
              MobclickAgent.onEvent(context, "vip_download");
              ToastUtils.showToast(activity, "当前无网络,请检查网络后重试");
            } else {
              MobclickAgent.onEvent(context, "outsider_download");
              ToastUtils.showToast(activity, "当前无网络,需要购买示例会员,授权后才能下载");
            }
          }
        }
      } catch (NullPointerException e) {}
    }

    @Override protected void error(BaseDownloadTask task, Throwable e) {
      super.error(task, e);
      MobclickAgent.onEvent(context, "download_failed");
      if (manageBtn != null) {
        // DOWNLOAD_ERROR makes the next click open the retry dialog. The button text gets a
        // network-timeout note only when the exception's string form contains SocketException.
        status = DOWNLOAD_ERROR;
        String errorText = "" + e;
        manageBtn.setProgress(EntityJsonParser.percentage(task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes()));
        manageBtn.setCurrentText("" + (errorText.contains("SocketException") ? ",网络连接超时" : ""));
      }

    }
  };

  /**
   * The only place presenter is set; every other presenter call in this fragment depends on it.
   */
  @Override public void setPresenter(ItemActionContract.ItemActionPresenter Presenter) {
    this.presenter = Presenter;
  }

  @Override public void onError() {

  }

  @Override public void onLoading() {

  }

  /**
   * Checks the saved model in a fixed order: an existing .temp file beside the path first, then
   * the downloader's status for this id and path, and INIT when the path is empty. An installed
   * package overrides all of these. manageBtn is used without a null check, so this must run while
   * the views are bound.
   */
  @Override public void showItemDetail(FileDownloaderTable fileDownloaderTable) {
    this.model = fileDownloaderTable;
    if (!TextUtils.isEmpty(fileDownloaderTable.getPath())) {

      long getDownloadedBytes = FileDownloader.getImpl().getSoFar(fileDownloaderTable.getDownloaderId());
      long getTotalBytes = FileDownloader.getImpl().getTotal(fileDownloaderTable.getDownloaderId());

      int downloads = fileDownloaderTable.getDownloads();
      // A .temp file next to the target path is taken as an unfinished download. The saved
      // percentage and byte counts are shown only when that percentage is above zero.
      if (new File(fileDownloaderTable.getPath() + ".temp").exists()) {
        status = DOWNLOAD_STOPPED;
        if (downloads > 0) {
          manageBtn.setProgress(downloads);
          manageBtn.setCurrentText("" + EntityJsonParser.formatSize(getDownloadedBytes) + "/" + EntityJsonParser.formatSize(getTotalBytes) + ")");
        } else {
          manageBtn.setCurrentText("");
        }

      } else if (FileDownloader.getImpl().getStatus(fileDownloaderTable.getDownloaderId(),
          fileDownloaderTable.getPath()) == -3 && new File(
          fileDownloaderTable.getPath()).exists()) {
        // Reached only when the downloader reports -3 and the target file itself exists. The
        // button shows full progress, and a click installs.
        status = DOWNLOAD_COMPLETE;
        manageBtn.setProgress(100);
        manageBtn.setCurrentText("");
      } else if (FileDownloader.getImpl().getStatus(fileDownloaderTable.getDownloaderId(),
          fileDownloaderTable.getPath()) == 3) {
        status = PAUSDS_DOWNLOAD;
        manageBtn.setProgress(EntityJsonParser.percentage(getDownloadedBytes, getTotalBytes));
        manageBtn.setCurrentText("");
        // The task is fetched from DownloadManager, given downloadCallback again and started, so
        // its events reach this fragment. getTask must return a task for this id.
        DownloadManager downloadManager = DownloadManager.getInstance();
        BaseDownloadTask task = downloadManager.getTask(fileDownloaderTable.getDownloaderId());
        task.setListener(downloadCallback);
        task.start();
      } else if (FileDownloader.getImpl().getStatus(fileDownloaderTable.getDownloaderId(),
          fileDownloaderTable.getPath()) == 1) {
        status = DOWNLOADING;
        manageBtn.setProgress(EntityJsonParser.percentage(getDownloadedBytes, getTotalBytes));
        manageBtn.setCurrentText("");
      } else if (FileDownloader.getImpl().getStatus(fileDownloaderTable.getDownloaderId(),
          fileDownloaderTable.getPath()) == -2) {
        // Shown like a paused task, with byte counts, so a click starts it again.
        status = DOWNLOAD_STOPPED;
        manageBtn.setProgress(EntityJsonParser.percentage(getDownloadedBytes, getTotalBytes));
        manageBtn.setCurrentText("" + EntityJsonParser.formatSize(getDownloadedBytes) + "/" + EntityJsonParser.formatSize(getTotalBytes) + ")");
      } else {
        // Any other downloader state falls to DOWNLOAD_ERROR, so a click offers a retry.
        status = DOWNLOAD_ERROR;
        manageBtn.setProgress(EntityJsonParser.percentage(getDownloadedBytes, getTotalBytes));
        manageBtn.setCurrentText("");
      }

    } else {
      // With no stored path, a click starts a fresh download into the default root.
      status = INIT;
      manageBtn.setCurrentText("");
    }

    // Checked last, so an installed package wins over any download state and the button becomes a
    // launcher.
    if (AppUtils.isAppInstalled(context, fileDownloaderTable.getPackName())) {
      status = APP_OPEN;
      manageBtn.setCurrentText("");
    }
  }

  private void showDownloadPrompt() {
    // Shown unless the user ticked the checkbox. The preference is written on every change of the
    // box, not when the dialog closes.
    if (!accountService.getBoolean("is_show_download_dialog", false)) {
      MobclickAgent.onEvent(context, "show_download_prompt");
      AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PromptDialogStyle);
      View view = LayoutInflater.from(context).inflate(R.layout.downlad_prompt_dialog, null, false);

      ScreenMetrics metrics = ScreenMetrics.getInstance(context);
      // The minimum width is 65 percent of the screen width; on a 1080 px wide screen that is 702
      // px.
      view.setMinimumWidth((int) (metrics.getScreenWidth() * 0.65));

      view.findViewById(R.id.download_dialog_btn).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // promptDialog is assigned by create() below before show(), so it is set by the time
          // this button can be clicked.
          promptDialog.dismiss();
        }
      });

      CheckBox promptCheck = (CheckBox) view.findViewById(R.id.download_dialog_prompt_check);
      ImageView promptImage = (ImageView) view.findViewById(R.id.download_image_prompt);
      MediaUtils.loadImage(activity, net.symemex.android.utils.UrlUtils.resolve("http://cdn.example/popularize/show/tencentAnimation0.jpeg"),
          promptImage);
      promptImage.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // Opens the prompt image full screen as a one-item list at position 0.
          Intent intent = new Intent(getContext(), PhotoActivity.class);
          ArrayList<String> imageUrl = new ArrayList<String>();
          imageUrl.add(net.symemex.android.utils.UrlUtils.resolve("http://cdn.example/popularize/show/tencentAnimation0.jpeg"));
          intent.putStringArrayListExtra("imgUrl", imageUrl);
          intent.putExtra("location", 0);
          activity.startActivity(intent);
        }
      });

      promptCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          accountService.putBoolean("is_show_download_dialog", b);
        }
      });
      builder.setView(view);
      promptDialog = builder.create();
      promptDialog.show();
    }
  }

  @Override public void onVisible() {
    super.onVisible();
    if (isPrepared()){
      String s = cache.get("isRefresh");
      // Disables the button only when the cache holds "1" for isRefresh. The empty value stored in
      // onCreateView leaves it enabled.
      if (!TextUtils.isEmpty(s)&&s.equals("1")){
        manageBtn.setEnabled(false);
        manageBtn.setCurrentText("");
      }
    }
  }

  @OnClick({ R.id.file_down_manage_details_btn, R.id.file_down_manage_details_})
  public void onClick(View view) {

    if (view.getId() == R.id.file_down_manage_details_btn) {
      // Starts a new task on the model's existing path, adds it to DownloadManager and saves
      // executable 1 through the presenter.
      if (status == DOWNLOAD_STOPPED) {
        manageBtn.setCurrentText("");
        BaseDownloadTask task = FileDownloader.getImpl().create(model.getUrl())
            .setPath(model.getPath())
            .setListener(downloadCallback);

        DownloadManager downloadManager = DownloadManager.getInstance();
        downloadManager.addTask(task);
        task.start();
        downloadStarted = true;
        model.setExecutable(1);
        presenter.editItem(model);
      } else if (status == DOWNLOAD_COMPLETE) {
        ToastUtils.installApk(context, model.getPath());
      } else if (status == PAUSDS_DOWNLOAD || status == DOWNLOADING ) {
        FileDownloader.getImpl().pause(model.getDownloaderId());
        model.setExecutable(FAILURE_DOWNLOAD);
        presenter.editItem(model);
      } else if (status == DOWNLOAD_ERROR) {
        // The right button starts a new task on the same path with downloadCallback and saves
        // executable 1. The left button only saves FAILURE_DOWNLOAD.
        new NormalDialog.Builder(context).setHeightRatio(0.23f).setWidthRatio(0.65f)
            .setTitleVisible(false)
            .setTitle("")
            .setContent("下载出错了,无法继续~~~")
            .setContentColor(R.color.shadow_black)
            .setSingleButton(false)
            .setLeftText("")
            .setLeftColor(R.color.tab__not_select_color)
            .setRightText("")
            .setRightColor(R.color.home_bg_color)
            .setCanceledOnTouchOutside(true)
            .setButtonListener(new DialogCallbacks.DualClickListener<NormalDialog>() {
              @Override public void onRightClick(NormalDialog dialog, View view) {
                dialog.dismiss();
                BaseDownloadTask task = FileDownloader.getImpl().create(model.getUrl())
                    .setPath(model.getPath())
                    .setListener(downloadCallback);
                task.start();
                downloadStarted = true;
                model.setExecutable(1);
                presenter.editItem(model);
              }

              @Override public void onLeftClick(NormalDialog dialog, View view) {
                dialog.dismiss();
                model.setExecutable(FAILURE_DOWNLOAD);
                presenter.editItem(model);
              }
            })
            .create()
            .show();
      } else if (status == INIT) {
        // The first download goes under the downloader's default root, named by the URL's last
        // segment. For a URL ending in /files/game.apk, the substring keeps the slash, giving root
        // + "/game.apk". The URL must contain a slash, or substring(-1) throws.
        pendingSave = true;
        String url = model.getUrl();
        String downloadPath = com.liulishuo.filedownloader.util.FileDownloadUtils.getDefaultSaveRootPath()
            + url.substring(url.lastIndexOf("/"));
        BaseDownloadTask task = FileDownloader.getImpl().create(model.getUrl())
            .setPath(downloadPath)
            .setListener(downloadCallback);
        task.start();
        DownloadManager downloadManager = DownloadManager.getInstance();

        downloadManager.addTask(task);
        downloadStarted = true;
        model.setExecutable(1);
        model.setPath(downloadPath);
        manageBtn.setCurrentText("");
        presenter.editItem(model);
        MobclickAgent.onEvent(context, "btn_news_shehui");
        // The prompt dialog follows each start from INIT, subject to its own preference check.
        showDownloadPrompt();
      } else if (status == APP_OPEN){
        MobclickAgent.onEvent(context, "open_app");
        // Launches the package name recorded in the model when the download completed.
        AppUtils.launchApp(context, model.getPackName());

      }
    } else if (view.getId() == R.id.file_down_manage_details_) {
      // The second bound view shares the game using the model's share text, name, link and icon.
      AppUtils.shareLink(context, model.getShareContent(), model.getGameName(), model.getShareUrl(), model.getIconUrl());
      MobclickAgent.onEvent(context, "btn_news_yule");
    }
  }

  /**
   * Opens the screenshot viewer at the tapped index. The cast requires getImageUrls to return an
   * ArrayList.
   */
  @Override public void onItemViewClick(View itemView, int Position) {
    Intent intent = new Intent(getContext(), PhotoActivity.class);
    intent.putStringArrayListExtra("imgUrl", (ArrayList<String>) model.getImageUrls());
    intent.putExtra("location", Position);
    activity.startActivity(intent);
  }
}
