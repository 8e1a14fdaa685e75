/*
 * Builds a centred prompt dialog with two buttons or one from a fluent Builder. The Builder holds
 * defaults and resolves colour resource ids to colour values as soon as they are set. create()
 * passes it to the NormalDialog constructor, which inflates the layout and sizes the window from
 * screen-size ratios via ScreenMetrics; applyBuilder then copies text, colours, sizes and
 * visibility into the views. Button listeners are looked up on the Builder when a button is
 * clicked, so they can still be changed after create(). Clicks never dismiss the dialog by
 * themselves, so a listener must call dismiss().
 */
package net.symemex.android.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.symemex.android.R;

/**
 * 默认赋初值
 * 初始化dialog，建立view，写布局，设置布局属性 applyBuilder(builder)应用布局
 * create()返回新的NormalDialog
 */

public class NormalDialog {

    /**
     * The same Builder that applyBuilder reads; click handlers read its listeners at click time.
     */
    private Builder builder;
    private Dialog dialog;
    private View view;
    private TextView titleView;
    private TextView contentView;
    private Button leftButton, rightButton, midButton;
    private TextView divider;



    public NormalDialog(Builder builder) {
        this.builder = builder;
        dialog = new Dialog(this.builder.getContext(), R.style.PromptDialogStyle);
        view = View.inflate(this.builder.getContext(), R.layout.widget_dialog_normal, null);

        titleView = (TextView) view.findViewById(R.id.dialog_normal_title);
        contentView = (TextView) view.findViewById(R.id.dialog_normal_content);
        leftButton = (Button) view.findViewById(R.id.dialog_normal_leftbtn);
        rightButton = (Button) view.findViewById(R.id.dialog_normal_rightbtn);
        midButton = (Button) view.findViewById(R.id.dialog_normal_midbtn);
        divider = (TextView) view.findViewById(R.id.dialog_normal_line);

        // Minimum height is screen height times heightRatio, truncated, so 1920 × 0.23 = 441.6
        // gives 441 px.
        view.setMinimumHeight((int) (ScreenMetrics.getInstance(this.builder.getContext())
                .getScreenHeight() * builder.getHeightRatio()));
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is screen width times widthRatio, truncated, so 1080 × 0.65 gives 702 px; the
        // height follows the content.
        params.width = (int) (ScreenMetrics.getInstance(this.builder.getContext())
                .getScreenWidth() * builder.getWidthRatio());
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        applyBuilder(builder);
    }

    /**
     * Called once from the constructor. Later changes to the Builder, other than listeners, do not
     * reach a dialog that has already been created.
     */
    private void applyBuilder(final Builder builder) {
        // Reads the Builder's private field directly, which the enclosing class is allowed to do.
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.isCanceledOnTouchOutside());

        // titleVisible defaults to false, so the title text is set but stays hidden unless
        // setTitleVisible(true) was called.
        if (builder.isTitleVisible()) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Only the single-button case changes button visibility; otherwise these four views keep
        // the visibility they were inflated with.
        if (builder.isSingleButton()) {
            midButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }

        // Text, colour and size are applied to every button whether it is shown or not. The int
        // sizes go to TextView.setTextSize(float), which reads them as sp.
        titleView.setText(builder.getTitle());
        titleView.setTextColor(builder.getTitleColor());
        titleView.setTextSize(builder.getTitleSize());

        contentView.setText(builder.getContent());
        contentView.setTextColor(builder.getContentColor());
        contentView.setTextSize(builder.getContentSize());

        leftButton.setText(builder.getLeftText());
        leftButton.setTextColor(builder.getLeftColor());
        leftButton.setTextSize(builder.getButtonSize());

        rightButton.setText(builder.getRightText());
        rightButton.setTextColor(builder.getRightColor());
        rightButton.setTextSize(builder.getButtonSize());

        midButton.setText(builder.getMidText());
        midButton.setTextColor(builder.getMidColor());
        midButton.setTextSize(builder.getButtonSize());

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time; with no listener the click does nothing and the dialog
                // stays open.
                if (builder.getButtonListener() != null) {
                    builder.getButtonListener().onLeftClick(NormalDialog.this, leftButton);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.getButtonListener() != null) {
                    builder.getButtonListener().onRightClick(NormalDialog.this, rightButton);
                }
            }
        });

        midButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.getMidListener() != null) {
                    builder.getMidListener().onClick(NormalDialog.this, midButton);
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }


    /**
     * Fluent setters return this so calls can be chained, ending in create().
     */
    public static class Builder {
        private Context context;
        private String title;
        private int titleColor;
        private String content;
        private int contentColor;
        private boolean singleButton;
        private String leftText;
        private int leftColor;
        private String rightText;
        private int rightColor;
        private String midText;
        private int midColor;
        private DialogCallbacks.DualClickListener<NormalDialog> buttonListener;//点击事件监听
        private DialogCallbacks.SingleClickListener<NormalDialog> midListener;
        private boolean canceledOnTouchOutside;
        /**
         * Defaults to true here; the constructor does not change it.
         */
        private boolean cancelable = true;
        private boolean titleVisible;
        private float heightRatio;//占屏幕高宽的比例
        private float widthRatio;
        private int titleSize;//字体大小
        private int contentSize;
        private int buttonSize;

        /**
         * Defaults: every colour is resolved from R.color.black1, the prompt and button texts are
         * fixed strings, the title is hidden, touch-outside cancel is on, the size ratios are 0.23
         * of screen height and 0.65 of screen width, and the title size is 16 while content and
         * button sizes are 14.
         */
        public Builder(Context context) {
            this.context = context;
            title = "温馨提示";
            titleColor = ContextCompat.getColor(this.context, R.color.black1);//颜色值
            content = "";
            contentColor = ContextCompat.getColor(this.context, R.color.black1);
            singleButton = false;
            leftText = "取消";
            leftColor = ContextCompat.getColor(this.context, R.color.black1);
            rightText = "确定";
            rightColor = ContextCompat.getColor(this.context, R.color.black1);
            midText = "确定";
            midColor = ContextCompat.getColor(this.context, R.color.black1);
            buttonListener = null;
            midListener = null;
            titleVisible = false;
            canceledOnTouchOutside = true;
            heightRatio = 0.23f;
            widthRatio = 0.65f;
            titleSize = 16;
            contentSize = 14;
            buttonSize = 14;
        }

        public Context getContext() {
            return context;
        }

        public Builder setHeightRatio(float heightRatio) {
            this.heightRatio = heightRatio;
            return this;
        }

        /**
         * Expects a colour resource id, which is resolved to a colour value at once with the
         * Builder's context; the other colour setters work the same way.
         */
        public Builder setTitleColor(@ColorRes int titleColor) {
            this.titleColor = ContextCompat.getColor(context, titleColor);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Serves both the left and the right button, and is not reached when singleButton hides
         * them.
         */
        public Builder setButtonListener(DialogCallbacks.DualClickListener<NormalDialog> buttonListener) {
            this.buttonListener = buttonListener;
            return this;
        }

        public Builder setMidListener(DialogCallbacks.SingleClickListener<NormalDialog> midListener) {
            this.midListener = midListener;
            return this;
        }

        /**
         * When true, applyBuilder shows only the middle button and hides the left, right and
         * divider views.
         */
        public Builder setSingleButton(boolean singleButton) {
            this.singleButton = singleButton;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Builder setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        public Builder setContentColor(@ColorRes int contentColor) {
            this.contentColor = ContextCompat.getColor(context, contentColor);
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }


        public Builder setTitleVisible(boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public Builder setMidColor(@ColorRes int midColor) {
            this.midColor = ContextCompat.getColor(context, midColor);
            return this;
        }

        public Builder setMidText(String midText) {
            this.midText = midText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public String getContent() {
            return content;
        }

        public Builder setLeftColor(@ColorRes int leftColor) {
            this.leftColor = ContextCompat.getColor(context, leftColor);
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public int getContentColor() {
            return contentColor;
        }

        public Builder setRightColor(@ColorRes int rightColor) {
            this.rightColor = ContextCompat.getColor(context, rightColor);
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public boolean isSingleButton() {
            return singleButton;
        }

        public String getMidText() {
            return midText;
        }

        public int getMidColor() {
            return midColor;
        }

        public String getLeftText() {
            return leftText;
        }

        public int getLeftColor() {
            return leftColor;
        }

        public String getRightText() {
            return rightText;
        }

        public int getRightColor() {
            return rightColor;
        }

        public DialogCallbacks.DualClickListener<NormalDialog> getButtonListener() {
            return buttonListener;
        }

        public DialogCallbacks.SingleClickListener<NormalDialog> getMidListener() {
            return midListener;
        }

        public boolean isTitleVisible() {
            return titleVisible;
        }

        public boolean isCanceledOnTouchOutside() {
            return canceledOnTouchOutside;
        }

        public int getContentSize() {
            return contentSize;
        }

        public int getTitleSize() {
            return titleSize;
        }

        public int getButtonSize() {
            return buttonSize;
        }

        public float getHeightRatio() {
            return heightRatio;
        }

        public float getWidthRatio() {
            return widthRatio;
        }

        /**
         * Each call builds a fresh NormalDialog and Dialog from the current settings, so one
         * Builder can produce several independent dialogs.
         */
        public NormalDialog create() {
            return new NormalDialog(this);
        }
    }
}
