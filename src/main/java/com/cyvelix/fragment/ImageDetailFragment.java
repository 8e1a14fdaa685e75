/*
 * Full-screen view of one image, given as an http(s) URL or a local file path. The URL travels
 * through the fragment arguments into onCreate, and onCreateView builds a zoomable ImageView with
 * a progress bar. onActivityCreated then hands the image to the ImageLoader singleton, whose
 * callbacks drive the progress bar, the zoom attacher and error toasts. Tapping the photo finishes
 * the host activity.
 */
package com.cyvelix.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.support.v4.app.Fragment;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.cyvelix.utils.MimeUtils;
import com.cyvelix.utils.ResourceUtils;

/**
 * 图片的详细显示界面
 */
public class ImageDetailFragment extends Fragment {
    private String imageUrl;
    private ImageView imageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher photoAttacher;
    private View rootView;
    /**
     * Layout name passed to the missing-view reports.
     */
    private String fragmentName = "image_detail_fragment";

    /**
     * Puts the URL into the arguments bundle under "url"; the framework keeps that bundle when it
     * recreates the fragment, and onCreate reads it back.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        ResourceUtils.init(getActivity());
        int layoutId = ResourceUtils.getLayoutId("kf5_image_detail_fragment");
        // A non-positive layout id skips inflation, so the method returns a null rootView.
        if (layoutId > 0) {
            rootView = inflater.inflate(layoutId,container,false);
            int imageId = ResourceUtils.getId("kf5_image");
            // Each required view id is checked; if one is 0, the missing view is reported and the
            // fragment shows no view.
            if(imageId == 0){
                MimeUtils.reportMissingView(getActivity(),fragmentName,"kf5_image","ImageView");
                return null;
            }
            imageView = (ImageView) rootView.findViewById(imageId);
            int progressId = ResourceUtils.getId("kf5_loading");
            if(progressId == 0){
                MimeUtils.reportMissingView(getActivity(),fragmentName,"kf5_loading","ProgressBar");
                return null;
            }
            progressBar = (ProgressBar) rootView.findViewById(progressId);
            // The attacher adds pinch zoom and tap handling to imageView; onLoadingComplete calls
            // update on it once the bitmap is set.
            photoAttacher = new PhotoViewAttacher(imageView);
            photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v2) {
                    // Any tap on the photo closes the whole host activity.
                    getActivity().finish();
                }

                public void onOutsidePhotoTap() {

                }
            });
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave imageUrl null.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String uri = imageUrl.startsWith("http") ? imageUrl : "file://"
                + imageUrl;
        ImageLoader.getInstance().displayImage(uri, imageView,
                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                        // Recomputes the zoom bounds for the newly loaded bitmap.
                        photoAttacher.update();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        String message = null;
                        // Each listed FailReason type maps to a user message; any other type
                        // leaves message null.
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
                            default:
                                break;
                        }
                        // The toast is skipped once the fragment is detached, when getActivity
                        // would give no context.
                        if (isAdded())
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Shown for the duration of the load and hidden on completion or failure;
                        // a cancelled load leaves it as it is.
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
    }

}
