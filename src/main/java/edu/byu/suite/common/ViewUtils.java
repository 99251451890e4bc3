/*
 * Static helpers that set a view's text and visibility; the class has no instances.
 */
package edu.byu.suite.common;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public final class ViewUtils {
	private ViewUtils(){};
	
	
	/**
	 * Sets the text of the view.
	 */
	public static void setViewText(CharSequence text, TextView view){
		view.setText(text);
	}
	
	public static void hideIfEmpty(View button,String str){
		// Null and "" both hide the view with GONE, which also frees its layout space; any other
		// text shows it.
		if (str == null || "".equals(str))
			button.setVisibility(View.GONE);
		else 
			button.setVisibility(View.VISIBLE);
	}

	public static void setVisibility(Activity a,int visibility,int... ids) {
		for(int id:ids)
			a.findViewById(id).setVisibility(visibility);
	}
}
