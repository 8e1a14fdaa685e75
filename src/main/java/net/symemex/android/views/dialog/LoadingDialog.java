/*
 * Shows a loading dialog whose title is set through setTitle and whose dot text cycles through
 * one, two and three dots every 300 ms while it is showing. show() starts the cycle by sending
 * message 1 to an inner Handler, which re-sends it with a delay until the dialog is no longer
 * showing. A tap on the content view dismisses the dialog unless setCancelable(false) was called.
 */
package net.symemex.android.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import net.symemex.android.R;

/**
 * 初始化时必须给dialog传context类型的参数
 */
public class LoadingDialog extends Dialog {

    private Context context;
    private TextView titleView;
    private TextView pointView;
    /**
     * Mirrors the flag passed to setCancelable so the content click handler can check it.
     */
    private boolean cancelable = true;

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog_bocop);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.loading_process_dialog_anim, null);
        this.setContentView(view);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelable) {
                    LoadingDialog.this.dismiss();
                }
            }

        });
        titleView = (TextView) this.findViewById(R.id.tv);
        pointView = (TextView) this.findViewById(R.id.tv_point);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setCancelable(boolean flag) {
        this.cancelable = flag;
        super.setCancelable(flag);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource and routes it to the CharSequence overload, which writes to
        // titleView instead of the window title.
        setTitle(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void show() {
        // The message is only queued here. When show() runs on the Handler's thread, the message
        // is handled after this call returns, by which time isShowing is true.
        handler.sendEmptyMessage(1);
        super.show();
    }

    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that constructs
     * the dialog.
     */
    private Handler handler = new Handler() {
        int pointOld = 0;

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    StringBuilder stringBuffer = new StringBuilder();
                    // Cycle: pointOld goes 0 to 1, 1 to 2 and 2 to 3; at 3 it resets to 0 and then
                    // becomes 1, giving ".", "..", "..." in turn.
                    if (pointOld >= 3) {
                        pointOld = 0;
                    }
                    pointOld++;
                    for (int i = 0; i < pointOld; i++) {
                        stringBuffer.append('.');
                    }
                    pointView.setText(stringBuffer.toString());
                    // Reschedules only while the dialog is showing; once it is hidden the count
                    // resets, so the next show starts from one dot.
                    if (isShowing()) {
                        handler.sendEmptyMessageDelayed(1, 300);
                    } else {
                        pointOld = 0;
                    }
                    break;
                default:
                    break;
            }

        }

        ;
    };
}
