/*
 * Adapts AppManager's favorite apps to the DragNDropListView, binding each row's name, description
 * and icon, and in edit mode its remove button and move icon. content holds the favorites as
 * loaded from AppManager by the constructor or updateList. Drag-and-drop callbacks change that
 * list directly and then save the whole order with AppManager.updateFavorites. The remove button
 * asks for confirmation, removes the app through AppManager, and then reloads. FavoritesActivity
 * forwards drop and remove events here and toggles editable.
 */
package edu.byu.suite.favorites;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ericharlow.DragNDrop.DragNDropListView;
import com.ericharlow.DragNDrop.DropListener;
import com.ericharlow.DragNDrop.RemoveListener;

import edu.byu.suite.R;
import edu.byu.suite.apps.App;
import edu.byu.suite.apps.AppManager;
import edu.byu.suite.common.CollectionUtils;

import java.util.ArrayList;

public class FavoritesListAdapter extends BaseAdapter implements RemoveListener, DropListener {

    private static final int LIST_ITEM_VIEW = R.layout.favorites_list_item;
    
    private Context context;
    private AppManager appManager;
    private ArrayList<App> content;
    private DragNDropListView listView;
	
    /**
     * Read on each getView, so a change shows only after the rows are redrawn, which is why
     * FavoritesActivity invalidates views after calling setEditable.
     */
    private boolean editable = false;
    
    public FavoritesListAdapter(Context c, DragNDropListView listView) {
        context = c;
        appManager = AppManager.getInstance(context);
        content = CollectionUtils.nullSafeArrayList(appManager.getFavorites());
        this.listView = listView;
    }

    public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        notifyDataSetInvalidated();
    	listView.invalidateViews();
    }
    
	public synchronized void updateList() {
		// Replaces content with a fresh list from AppManager, which discards any order not yet
		// saved; synchronized so that two reloads do not overlap.
		content = CollectionUtils.nullSafeArrayList(appManager.getFavorites());
		notifyDataSetChanged();
    	listView.invalidateViews();
	}
	
    @Override
	public int getCount() {
		return content.size();
	}

	@Override
	public App getItem(int position) {
		return content.get(position);
	}

	@Override
	public long getItemId(int position) {
	    // Derived from the app's ID string rather than its position, so an app keeps its item ID
	    // when rows move.
	    return getItem(position).getId().hashCode();
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final App item = getItem(position);
        
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(LIST_ITEM_VIEW, parent, false);
        }
        
        TextView titleView = (TextView)convertView.findViewById(R.id.favorites_item_title);
        TextView descriptionView = (TextView)convertView.findViewById(R.id.favorites_item_description);
        ImageView iconView = (ImageView)convertView.findViewById(R.id.favorites_item_icon);
        Button removeButton = (Button)convertView.findViewById(R.id.favorites_item_remove_button);
        // Set on every bind because a recycled row may have shown another app; the listener must
        // carry the ID of the app in this row.
        removeButton.setOnClickListener(new RemoveClickListener(item.getId(), this));
        // GONE rather than INVISIBLE, so the controls take no space outside edit mode.
        int visMode = (editable ? View.VISIBLE : View.GONE);
        removeButton.setVisibility(visMode);
        convertView.findViewById(R.id.favorites_move_icon).setVisibility(visMode);
        
        String title = item.getName();
        String description = item.getDescription();
        
        titleView.setText(title);
        descriptionView.setText(description);
        
        iconView.setImageResource(item.getIcon());

        return convertView;
    }

    private static class RemoveClickListener implements View.OnClickListener {
        private final String appId;
        private final FavoritesListAdapter adapter;
        public RemoveClickListener(String appId, FavoritesListAdapter adapter) {
            this.appId = appId;
        	this.adapter = adapter;
        }
		@Override
		public void onClick(View v) {
            // The dialog does not block, so this updateList runs before the user answers; the
            // reload that shows the removal is the one in the Yes handler.
            adapter.removeAppFromFavorites(appId);
            adapter.updateList();
		}
    }
    
    /**
     * Shows a Yes/No dialog that cannot be cancelled; only Yes removes the ID through AppManager
     * and reloads content.
     */
    private void removeAppFromFavorites(final String appId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to remove this app from your favorites?")
               .setCancelable(false)
               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                         appManager.removeFromFavorites(appId);
                         updateList();
                    }
               })
               .setNegativeButton("No", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
    }

	@Override
	public void onDrop(int from, int to) {
        // to is an index into the list after the removal; for example, [a,b,c] with from 0 and to
        // 2 becomes [b,c] and then [b,c,a], and that whole order is saved.
        App app = content.get(from);
        content.remove(from);
        content.add(to, app);
        appManager.updateFavorites(content);
	}

	@Override
	public void onRemove(int which) {
        // Indices outside the list are ignored, which leaves both content and the saved favorites
        // unchanged.
        if (which >= 0 && which < content.size()) {
            content.remove(which);
            appManager.updateFavorites(content);
        }
	}
    
}
