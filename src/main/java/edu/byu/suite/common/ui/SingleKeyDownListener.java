/*
 * Passes only the ACTION_DOWN event of one chosen key code to react, so one press triggers once
 * rather than on both key down and key up.
 */
package edu.byu.suite.common.ui;

import android.view.KeyEvent;
import android.view.View;

public abstract class SingleKeyDownListener implements View.OnKeyListener {
    private final int triggerKey;

    public SingleKeyDownListener(int triggerKey) {
        super();
        this.triggerKey = triggerKey;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Any other key or action returns false and stays unconsumed; for the trigger key, react's
        // result decides whether the event is consumed.
        return (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == triggerKey) ?
                react(view, keyCode, keyEvent) :
                false;
    }

    protected abstract boolean react(View view, int keyCode, KeyEvent keyEvent);
}
