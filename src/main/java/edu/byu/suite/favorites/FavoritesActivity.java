/*
 * Shows the user's favorite apps in a drag-and-drop list, lets the user reorder or remove them in
 * an edit mode, and launches the app that is tapped. onCreate connects a FavoritesListAdapter to
 * the DragNDropListView and registers drag, drop and remove listeners. Drop and remove events are
 * passed to the adapter, which changes its list and saves the new order through AppManager, and
 * then the rows are redrawn. The Edit button flips a Boolean stored as a view tag, and that
 * Boolean controls both the adapter's remove controls and whether dragging is allowed. Tapping an
 * external app that is not a website opens a confirm dialog, which onCreateDialog builds from the
 * App passed in the dialog's Bundle; any other app is started through
 * ConnectivityCheckingActivity.
 */
package edu.byu.suite.favorites;

import android.app.Dialog;
import android.app.ListActivity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ericharlow.DragNDrop.DragListener;
import com.ericharlow.DragNDrop.DragNDropListView;
import com.ericharlow.DragNDrop.DropListener;
import com.ericharlow.DragNDrop.RemoveListener;

import edu.byu.suite.R;
import edu.byu.suite.apps.App;
import edu.byu.suite.apps.AppManager;
import edu.byu.suite.common.ConnectivityCheckingActivity;
import edu.byu.suite.common.util.ExternalAppUtil;

public class FavoritesActivity extends ListActivity {

    private static final String TAG = "favorites";
    
    private AppManager appManager;
    private FavoritesListAdapter appAdapter;
    private DragNDropListView appListView;
    private Button editButton;
    
    private final AdapterView.OnItemClickListener mItemClickListener = new MyOnItemClickListener(this); 
    
	// DnD stuff
	private DropListener mDropListener = 
		new DropListener() {
			// Acts only when the current adapter implements DropListener; the adapter reorders its
			// own list, and invalidateViews redraws the rows because the moved positions now show
			// different apps.
			public void onDrop(int from, int to) {
				ListAdapter adapter = getListAdapter();
				if (adapter instanceof DropListener) {
					((DropListener)adapter).onDrop(from, to);
					getListView().invalidateViews();
				}
			}
		}; 
	
	private RemoveListener mRemoveListener =
		new RemoveListener() {
			// Uses the same forwarding as the drop listener; if the adapter does not implement
			// RemoveListener, a remove does nothing.
			public void onRemove(int which) {
				ListAdapter adapter = getListAdapter();
				if (adapter instanceof RemoveListener) {
					((RemoveListener)adapter).onRemove(which);
					getListView().invalidateViews();
				}
			}
		};
		
	private DragListener mDragListener =
		new DragListener() {
			int backgroundColor = 0xe0103010;
			int defaultBackgroundColor;
			Drawable backgroundDrawable;
			public void onDrag(int x, int y, ListView listView) {
			}
			// Saves the row's background so onStopDrag can restore it, then hides the row and its
			// move icon; both callbacks share backgroundDrawable, so each stop restores whatever
			// the latest start saved.
			public void onStartDrag(View itemView) {
				if (itemView != null) {
					backgroundDrawable = itemView.getBackground(); 				
					itemView.setVisibility(View.INVISIBLE);
					itemView.setBackgroundColor(backgroundColor);
					ImageView iv = (ImageView)itemView.findViewById(R.id.favorites_move_icon);
					if (iv != null) iv.setVisibility(View.INVISIBLE);
				}
			}
			public void onStopDrag(View itemView) {
				if (itemView != null) {
					itemView.setVisibility(View.VISIBLE);						
					itemView.setBackgroundDrawable(backgroundDrawable);
					ImageView iv = (ImageView)itemView.findViewById(R.id.favorites_move_icon);
					if (iv != null) iv.setVisibility(View.VISIBLE);
				}
			}
		};
		
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorites);  

        appManager = AppManager.getInstance(this);
        appListView = (DragNDropListView)getListView();
        appListView.setOnItemClickListener(mItemClickListener);
        appAdapter = new FavoritesListAdapter(this, appListView);
        
        editButton = (Button) findViewById(R.id.favorites_edit_button);
        editButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateEditability();
			}
		});
        // Called once here so the tag goes from null to false and the button reads Edit; without
        // this call the first click would also compute false, and editing could only start on the
        // second click. It needs appAdapter and appListView to be assigned first.
        updateEditability();
        
        setListAdapter(appAdapter);

        refreshFavoritesList();

        // DnD        
        appListView.setDragListener(mDragListener);
        appListView.setDropListener(mDropListener);
        appListView.setRemoveListener(mRemoveListener);
        
    }

    private void updateEditability() {
        // The tag cycles null, false, true, false and so on: null or true gives false (not
        // editing), and false gives true.
        Boolean editing = (Boolean) editButton.getTag(R.id.favorites_is_editing_tag);
        
        boolean newValue = (editing != null && !editing) ;
        appAdapter.setEditable(newValue);
        appListView.setDraggingAllowed(newValue);
        editButton.setText(newValue ? "Done" : "Edit");
        editButton.setTag(R.id.favorites_is_editing_tag, newValue);
        
        appListView.invalidateViews();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Reloads from AppManager so that favorites changed while this screen was hidden appear.
        refreshFavoritesList();
        
        appAdapter.notifyDataSetChanged();
    }

    private void refreshFavoritesList() {
        appAdapter.updateList();
    }

    
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
    	Dialog dialog=null;
    	// The item click listener passes the App under "app"; with no args, or when
    	// ExternalAppUtil builds no dialog, the default handling is used instead.
    	if (args != null) {
    		dialog = ExternalAppUtil.buildConfirmDialog(this, id, (App)args.getSerializable("app"));
    		if (dialog != null)
    			return dialog;
    	}
		dialog = super.onCreateDialog(id, args);
		return dialog;
    }
    
    private static class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        private final FavoritesActivity act;
        
        public MyOnItemClickListener(FavoritesActivity act) {
            this.act = act;
        } 
        
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            App app = act.appAdapter.getItem(position);
            if (ExternalAppUtil.isExternalApp(app) && !app.isWebsite()) {
            	// The Bundle is given App's class loader so the serialized App can be read back
            	// when the dialog is created.
            	Bundle b = new Bundle(App.class.getClassLoader());
            	b.putSerializable("app", app);
            	act.showDialog(ExternalAppUtil.getDialogId(app), b);
            }
            else { 
	    		// Every other app, including external apps that are websites, is started by
	    		// wrapping its intent with ConnectivityCheckingActivity.
	    		act.startActivity(ConnectivityCheckingActivity.getStartingIntent(act, app.getIntent()));
            }
        }
    }

}
