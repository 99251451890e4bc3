/*
 * Builds the activity named by the activity system property, or MainActivity when it is unset,
 * lets it settle, prints the text of its visible views and draws it into a 480x800 ARGB bitmap
 * written as target/screen.png. For a tab activity, the tab indicators are measured into a row
 * across the top, and the current tab's content activity is built from its intent and drawn below
 * them. If a dialog is still showing, its texts are printed, and so is the next started intent if
 * there is one. Native graphics mode makes the Canvas produce real pixels.
 */
package edu.byu.suite;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: launches the manifest's launcher activity (or -Dactivity=class),
 * prints the texts on its screen and writes target/screen.png. Run with mvn -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Size of the picture and the bounds used for measuring; the tab row is measured within
     * HEIGHT, and the content gets whatever height remains.
     */
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String name = System.getProperty("activity", MainActivity.class.getName());
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        settle();
        System.out.println("Screen of " + name + ":");
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (activity instanceof TabActivity) {
            // Robolectric's TabHost only records its tabs: show their indicators, then the current tab.
            TabHost host = ((TabActivity) activity).getTabHost();
            // The shadow keeps its specs in the private field tabSpecs, which is read by
            // reflection to list every tab.
            Field field = ShadowTabHost.class.getDeclaredField("tabSpecs");
            field.setAccessible(true);
            LinearLayout tabs = new LinearLayout(activity);
            for (TabHost.TabSpec spec : (List<TabHost.TabSpec>) field.get(shadowOf(host))) {
                View indicator = shadowOf(spec).getIndicatorAsView();
                // addView throws IllegalStateException for a view that already has a parent, so
                // the indicator is detached first.
                if (indicator.getParent() != null) {
                    ((ViewGroup) indicator.getParent()).removeView(indicator);
                }
                indicator.setSelected(spec == shadowOf(host).getCurrentTabSpec());
                // Width 0 with weight 1 splits the 480 px evenly; with three tabs each indicator
                // gets 160 px.
                tabs.addView(indicator, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            System.out.println("Tabs:");
            print(tabs);
            // wrap = true measures the row with AT_MOST, so it takes its natural height; that
            // height then shifts the content down.
            int tabsHeight = draw(tabs, canvas, HEIGHT, true);
            Intent tab = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
            // The content activity is built here from the current tab's intent and set up on its
            // own.
            Activity content = Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab).setup().get();
            settle();
            System.out.println("Current tab, " + tab.getComponent().getShortClassName() + ":");
            print(content.getWindow().getDecorView());
            // If the tabs measure 60 px, the content is drawn from y = 60 with an exact height of
            // 740.
            canvas.translate(0, tabsHeight);
            draw(content.getWindow().getDecorView(), canvas, HEIGHT - tabsHeight, false);
        } else {
            print(activity.getWindow().getDecorView());
            draw(activity.getWindow().getDecorView(), canvas, HEIGHT, false);
        }
        // The latest dialog of the whole run; it is printed only if it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
        // peek leaves the intent queued.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("Started: " + next);
        }
        File out = new File("target/screen.png");
        // PNG is lossless, so the quality value of 100 has no effect; the relative path resolves
        // against the working directory.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }

    /**
     * Twenty rounds of idling the main looper and then sleeping 100 ms, about 2 s in all, give
     * background threads time to post results for the next idle to run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * Measures at exactly WIDTH and at exactly or at most the given height, lays out from the
     * top-left corner and draws; the measured height is returned so the caller can place the next
     * view below.
     */
    private static int draw(View view, Canvas canvas, int height, boolean wrap) {
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, wrap ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, view.getMeasuredHeight());
        view.draw(canvas);
        return view.getMeasuredHeight();
    }

    /**
     * Depth-first walk that skips an INVISIBLE or GONE view together with its whole subtree. It
     * prints each non-empty text indented by two spaces, and since buttons are TextViews their
     * labels print too.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
