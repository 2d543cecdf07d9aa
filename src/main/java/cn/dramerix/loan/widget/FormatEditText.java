/*
 * An EditText subclass whose three constructors only pass their arguments to EditText's matching
 * constructors, so it behaves exactly like a plain EditText.
 */
package cn.dramerix.loan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Phone number field of the login and password screens.
 */
public class FormatEditText extends EditText {

    public FormatEditText(Context context) {
        super(context);
    }

    public FormatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
