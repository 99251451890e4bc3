/*
 * Shows a set of labs from the starting intent as map markers and as a list supplied by the base
 * class. refreshData stores and checks the list in the labs field, which getOverlays and
 * getContents then read, so they depend on refreshData having run first. getOverlays makes one
 * LabOverlay per group of labs keyed by the same GeoPoint. Tapping a marker calls
 * showLabDetailsDialog, which shows a plain alert for one lab or a multi-item dialog filled by
 * LabDetailsCreator for several.
 */
package edu.byu.suite.apps.map.labs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import edu.byu.suite.R;
import edu.byu.suite.apps.map.common.AbstractDisplayActivity;
import edu.byu.suite.apps.map.common.AbstractLocatableDisplayActivity;
import edu.byu.suite.apps.map.labs.service.Lab;
import edu.byu.suite.common.MultiValueMap;

import java.util.ArrayList;
import java.util.List;

public class LabDisplayActivity extends AbstractLocatableDisplayActivity<Lab>
    {
    /**
     * Prefixing the key with the class name keeps it from clashing with extras used by other
     * activities.
     */
    public static final String LABS_EXTRA_KEY = LabDisplayActivity.class.getName() + ":labs";
    private ArrayList<Lab> labs;

    @Override
    protected void refreshData(Intent intent)
        {
        labs = intent.getParcelableArrayListExtra(LABS_EXTRA_KEY);
        // A missing or empty extra fails at once with IllegalStateException, so the later methods
        // can assume at least one lab.
        if (labs == null || labs.isEmpty())
            {
            throw new IllegalStateException(
                    "Intent extra '" + LABS_EXTRA_KEY + "' cannot be null or empty!");
            }
        }

    public static Intent getStartingIntent(Context context, ArrayList<Lab> labs)
        {
        return new Intent(context, LabDisplayActivity.class)
                .putParcelableArrayListExtra(LABS_EXTRA_KEY, labs);
        }

    @Override
    protected String getSecondaryViewName()
        {
        return "Lab List";
        }

    @Override
    protected List<? extends ByuOverlayItem> getOverlays()
        {
        // Labs are grouped in a map keyed by GeoPoint. For example, three labs in one building and
        // one elsewhere give two value lists and so two overlays, the first holding three labs.
        MultiValueMap<GeoPoint, Lab> sorted = sortByGeoPoint(labs);
        ArrayList<LabOverlay> result = new ArrayList<LabOverlay>(sorted.size());
        for (List<Lab> each : sorted.values())
            {
            result.add(new LabOverlay(this, each));
            }
        return result;
        }

    @Override
    protected ArrayList<Lab> getContents()
        {
        return labs;
        }

    @Override
    protected LocatableItemViewFactory<Lab> createItemViewFactory()
        {
        // Each list row shows the lab's name with its status string beneath it.
        return new StatusAwareItemViewFactory<Lab>()
            {
            @Override
            protected void populateTextFields(View view, Lab row)
                {
                ((TextView) view.findViewById(R.id.map_locatable_list_item_name)).setText(row.getName());
                ((TextView) view.findViewById(R.id.map_locatable_list_item_description)).setText(
                        row.getStatusString());
                }
            };
        }

    public Dialog showLabDetailsDialog(List<Lab> labs)
        {
        // Exactly one lab gets a simple alert; any other count goes to the shared multi-item
        // dialog. Lists from overlays are never empty, because LabOverlay.getCoords rejects empty
        // lists.
        return labs.size() == 1 ? 
        		showSingleLabDetails(labs.get(0)) :
                		showMultiItemDetails(labs, new LabDetailsCreator(this));
        }

    private Dialog showSingleLabDetails(Lab lab)
        {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(lab.getName());
        // For example, a lab with 5 open and 3 busy seats reads "Open: 5  Busy: 3".
        builder.setMessage(String.format("Open: %d  Busy: %d", lab.getOpen(), lab.getBusy()));
        builder.setNeutralButton("Close", new AbstractDisplayActivity.DetailsDialogCloseListener());
        builder.setCancelable(true);
        Dialog d = builder.create();
        // The dialog is tied to this activity and shown before it is returned to the caller.
        d.setOwnerActivity(this);
        d.show();
        return d;
        }

    /**
     * One map marker stands for every lab at one location, and tapping it opens the details for
     * the whole group. Equality and hashCode depend only on the lab list, not on the activity.
     */
    private static class LabOverlay extends ByuOverlayItem
        {
        private final LabDisplayActivity activity;
        private final List<Lab> labs;

        public LabOverlay(LabDisplayActivity activity, List<Lab> labs)
            {
            // The coordinates must be computed before the fields are set, since super needs them.
            // The first lab's location is used for the whole group, and a null or empty list
            // throws IllegalArgumentException.
            super(getCoords(labs), "", "");
            this.activity = activity;
            this.labs = labs;
            }
        
        private static GeoPoint getCoords(List<Lab> labs)
        	{
        	if (labs == null || labs.isEmpty())
        		throw new IllegalArgumentException("List cannot be null or empty");
        	return labs.get(0).getLocation();
        	}
        
        @Override
        public boolean onTap()
            {
            activity.showLabDetailsDialog(labs);
            return true;
            }

        @Override
        public int getMarkerResource()
            {
            // The marker is green as soon as one lab in the group is not full. It is red only when
            // every lab there is full.
            boolean open = false;
            for (Lab each : this.labs)
                {
                if (!each.isFull())
                    {
                    open = true;
                    break;
                    }
                }
            return open ? R.drawable.map_pointer_green : R.drawable.map_pointer_red;
            }
        
        @Override
        public Drawable getMarker(int index)
        	{
        	return super.getMarker(index);
        	}

        @Override
        public boolean equals(Object o)
            {
            if (this == o) return true;
            if (!(o instanceof LabOverlay)) return false;

            LabOverlay that = (LabOverlay) o;

            // Two overlays are equal when their lab lists are equal, or when both lists are null.
            if (labs != null ? !labs.equals(that.labs) : that.labs != null) return false;

            return true;
            }

        @Override
        public int hashCode()
            {
            return labs != null ? labs.hashCode() : 0;
            }
        }

    private static final class LabDetailsCreator implements MultiDetailsCreator<Lab>
        {
        private final LabDisplayActivity activity;

        public LabDetailsCreator(LabDisplayActivity activity)
            {
            this.activity = activity;
            }

        @Override
        public String getTitle(List<Lab> labs)
            {
            // The title counts the labs that are not full. For example, four labs with one full
            // give "Open Labs: 3".
            int busy = 0;
            for (Lab each : labs)
                {
                if (each.isFull())
                    {
                    busy++;
                    }
                }
            return String.format("Open Labs: %d", labs.size() - busy);
            }

        @Override
        public View getView(Lab item, ViewGroup parent)
            {
            // The layout's root is a TextView, inflated without a parent.
            TextView tv = (TextView) activity.getLayoutInflater()
                    .inflate(R.layout.map_status_aware_details_item, null);
            tv.setText(String.format("%s - Open:%d  Busy: %d", item.getName(), item.getOpen(),
                    item.getBusy()));
            Resources res = activity.getResources();
            Drawable d = res.getDrawable(
                    item.isOpen() ? R.drawable.map_circle_green : R.drawable.map_circle_red);
            // setCompoundDrawables draws with the drawable's existing bounds, so without setBounds
            // the icon would have zero size.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            tv.setCompoundDrawables(d, null, null, null);
            return tv;
            }
        }
    }
