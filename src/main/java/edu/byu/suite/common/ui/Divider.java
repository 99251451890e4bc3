/*
 * An ImageView that starts out showing the list_divider drawable. All three standard view
 * constructors set it, so the divider looks the same whether it is created in code or inflated
 * from layout XML, with or without a style.
 */
package edu.byu.suite.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import edu.byu.suite.R;

public class Divider extends ImageView {
    private final static int IMAGE = R.drawable.list_divider;

    public Divider(Context context) {
        super(context);
        this.setImageResource(IMAGE);
    }

    public Divider(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setImageResource(IMAGE);
    }

    public Divider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setImageResource(IMAGE);
    }
}
