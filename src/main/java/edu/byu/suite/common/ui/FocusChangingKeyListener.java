/*
 * Moves focus to a target view when the trigger key is pressed down; the key is Enter unless
 * another is given. SingleKeyDownListener does the key filtering.
 */
package edu.byu.suite.common.ui;

import android.view.KeyEvent;
import android.view.View;

public class FocusChangingKeyListener extends SingleKeyDownListener {
    private final View focusTarget;

    public FocusChangingKeyListener(View focusTarget) {
        this(focusTarget, KeyEvent.KEYCODE_ENTER);
    }

    public FocusChangingKeyListener(View focusTarget, int triggerKey) {
        super(triggerKey);
        this.focusTarget = focusTarget;
    }

    @Override
    protected boolean react(View view, int keyCode, KeyEvent keyEvent) {
        focusTarget.requestFocus();
        // Returning false leaves the key event unconsumed, so other handlers still receive it
        // after focus has moved.
        return false;
    }
}
