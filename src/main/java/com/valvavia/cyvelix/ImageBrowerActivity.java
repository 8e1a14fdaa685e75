/*
 * Shows one image full screen with pinch zoom. The image path comes from the "url" extra. Paths
 * starting with "http" are loaded as they are, and any other path is treated as a local file. A
 * progress bar is shown while the image loads. On failure a toast explains the reason, and tapping
 * the photo closes the screen.
 */
package com.valvavia.cyvelix;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import uk.co.senab.photoview.PhotoViewAttacher;
import com.cyvelix.utils.ResourceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageBrowerActivity extends BaseActivity {
	private String path;
	private ProgressBar progressbar;
	private ImageView imageview;
	private PhotoViewAttacher mAttacher;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ResourceUtils.init(activity);
		setContentView(ResourceUtils.getLayoutId("kf5_activity_image_brower"));
		// The "url" extra is required: path is dereferenced by startsWith below.
		path = getIntent().getStringExtra("url");
		imageview = (ImageView) findViewById(ResourceUtils.getViewId("kf5_image"));
		progressbar = (ProgressBar) findViewById(ResourceUtils.getViewId("kf5_loading"));
		// The attacher adds zoom and tap handling to the plain ImageView; its tap listener
		// finishes the activity.
		mAttacher = new PhotoViewAttacher(imageview);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}

			public void onOutsidePhotoTap() {

			}
		});
		
		
		// 网络图片直接加载，本地图片加上file://前缀
		String imageUrl = path.startsWith("http") ? path : "file://" + path;
		ImageLoader.getInstance().displayImage(imageUrl, imageview,
				new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressbar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = null;
						// A reason type not listed here leaves message null.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "下载错误";
							break;
						case DECODING_ERROR:
							message = "图片无法显示";
							break;
						case NETWORK_DENIED:
							message = "网络有问题，无法下载";
							break;
						case OUT_OF_MEMORY:
							message = "图片太大无法显示";
							break;
						case UNKNOWN:
							message = "未知的错误";
							break;
						}
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

						progressbar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progressbar.setVisibility(View.GONE);
						// Tells the attacher to recompute its zoom bounds for the newly loaded
						// bitmap.
						mAttacher.update();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}


}
