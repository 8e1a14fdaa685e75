/*
 * An EditText that only forwards both constructors, so any length limit comes from the attributes
 * it is inflated with.
 */
package net.symemex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The nick-name input; its length limit comes from the layout's maxLength.
 */
public class LimitEditText extends EditText {

    public LimitEditText(Context context) {
        super(context);
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
