/*
 * Fragment with two text options, camera or album, that reports the pick as a number to a listener
 * found on the host activity or parent fragment at attach time.
 */
package com.cyvelix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import com.zaldarix.emoji.ChatUiHelper;
import com.cyvelix.utils.ResourceUtils;

public class ChoiceFragment extends Fragment implements
        View.OnClickListener {
    /**
     * 要添加的布局文件
     */
    private View rootView;
    /**
     * 拍照选择
     */
    private TextView cameraChoiceView;
    /**
     * 相册选择
     */
    private TextView imageChoiceView;
    /**
     * 监听
     */
    private ChoiceListener listener;

    /**
     * A public no-argument constructor lets the framework recreate the fragment; newInstance just
     * calls it.
     */
    @SuppressLint("ValidFragment")
    public ChoiceFragment() {
    }

    public static ChoiceFragment newInstance() {
        return new ChoiceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        ResourceUtils.init(getActivity());
        // Inflated with a null parent, so layout_ attributes on the layout's root view are not
        // applied.
        rootView = inflater.inflate(ResourceUtils.getLayoutId("kf5_layout_chat_by_other"),null,false);
        cameraChoiceView = (TextView) rootView
                .findViewById(ResourceUtils.getId("kf5_textview_choice_from_camera"));
        cameraChoiceView.setOnClickListener(this);
        imageChoiceView = (TextView) rootView
                .findViewById(ResourceUtils.getId("kf5_textview_choice_from_image"));
        imageChoiceView.setOnClickListener(this);
        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is tried first, then a parent fragment for nested use; if neither
        // implements ChoiceListener, attaching fails with an exception.
        if (activity instanceof ChoiceListener) {
            listener = (ChoiceListener) activity;
        } else if(getParentFragment() instanceof ChoiceListener){
            listener = (ChoiceListener) getParentFragment();
        }else {
                throw new IllegalArgumentException(activity
                        + " must implement interface "
                        + ChatUiHelper.ChatChoiceListener.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View v) {
        // Camera reports 1 and album reports 2; nothing is sent while listener is null.
        if (v == cameraChoiceView) {
            if (listener != null)
                listener.onChoice(1);
        } else if (v == imageChoiceView) {
            if (listener != null)
                listener.onChoice(2);
        }
    }

    /**
     * Implemented by the host activity or parent fragment; onChoice receives 1 or 2.
     */
    public interface ChoiceListener {
        public void onChoice(int type);
    }
}
