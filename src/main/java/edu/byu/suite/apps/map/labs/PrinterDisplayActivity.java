/*
 * Displays printers from the starting intent as map markers and as a list, in the same way as the
 * lab display. refreshData stores and checks the list in the printers field, which getContents and
 * getOverlays then read. getOverlays builds one PrinterOverlay for each group of printers keyed by
 * the same GeoPoint. Tapping a marker opens a multi-item dialog filled by PrinterDetailsCreator,
 * which titles it with the printer count and shows each printer's name and status.
 */
package edu.byu.suite.apps.map.labs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import edu.byu.suite.R;
import edu.byu.suite.apps.map.common.AbstractDisplayActivity;
import edu.byu.suite.apps.map.common.AbstractLocatableDisplayActivity;
import edu.byu.suite.apps.map.labs.service.Printer;
import edu.byu.suite.common.MultiValueMap;

import java.util.ArrayList;
import java.util.List;

public class PrinterDisplayActivity extends AbstractLocatableDisplayActivity<Printer>
    {
    /**
     * The class-name prefix keeps this key distinct from other activities' extras.
     */
    public static final String PRINTERS_EXTRA_KEY = PrinterDisplayActivity.class.getName() + ":printers";

    private ArrayList<Printer> printers;

    public static Intent getStartingIntent(Context context, ArrayList<Printer> printers)
        {
        return new Intent(context, PrinterDisplayActivity.class)
                .putParcelableArrayListExtra(PRINTERS_EXTRA_KEY, printers);
        }

    @Override
    protected void refreshData(Intent intent)
        {
        printers = intent.getParcelableArrayListExtra(PRINTERS_EXTRA_KEY);
        // A null or empty list throws IllegalStateException, so overlays and list rows always have
        // at least one printer.
        if (printers == null || printers.isEmpty())
            {
            throw new IllegalStateException(
                    "Intent extra '" + PRINTERS_EXTRA_KEY + "' cannot be null or empty");
            }
        }

    @Override
    protected ArrayList<Printer> getContents()
        {
        return printers;
        }

    @Override
    protected LocatableItemViewFactory<Printer> createItemViewFactory()
        {
        // Each list row shows the printer name, with "Status: " and its status beneath it.
        return new BasicItemViewFactory<Printer>()
            {
            @Override
            public void populateFields(View view, Printer row)
                {
                ((TextView) view.findViewById(R.id.map_locatable_list_item_name)).setText(row.getName());
                ((TextView) view.findViewById(R.id.map_locatable_list_item_description))
                        .setText(
                                String.format("Status: %s", row.getStatus()));
                }
            };
        }

    @Override
    protected String getSecondaryViewName()
        {
        return "Printer List";
        }

    @Override
    protected List<? extends ByuOverlayItem> getOverlays()
        {
        // Printers that share a GeoPoint end up in one value list, so each location gets a single
        // marker however many printers it has.
        MultiValueMap<GeoPoint, Printer> sorted = sortByGeoPoint(printers);
        ArrayList<PrinterOverlay> result = new ArrayList<PrinterOverlay>(sorted.size());
        for (List<Printer> each : sorted.values())
            {
            result.add(new PrinterOverlay(this, each));
            }
        return result;
        }

    public Dialog showPrinterDetailsDialog(List<Printer> printers)
        {
        // Even a single printer goes through the multi-item dialog; its title then reads "1
        // Printer".
        return showMultiItemDetails(printers, new PrinterDetailsCreator(this));
        }

    /**
     * One marker stands for every printer at one location. Equality and hashCode use only the
     * printer list.
     */
    private static class PrinterOverlay extends ByuOverlayItem
        {
        private final PrinterDisplayActivity activity;
        private final List<Printer> printers;

        public PrinterOverlay(PrinterDisplayActivity activity, List<Printer> printers)
            {
            // The location comes from the first printer and must be known before super runs. A
            // null or empty list throws IllegalArgumentException.
            super(getCoords(printers), "", "");
            this.activity = activity;
            this.printers = printers;
            }
        
        private static GeoPoint getCoords(List<Printer> printers)
        	{
        	if (printers == null || printers.isEmpty())
        		{
        		throw new IllegalArgumentException("printers cannot be null or empty");
        		}
        	return printers.get(0).getLocation();
        	}

        @Override
        public boolean onTap()
            {
            activity.showPrinterDetailsDialog(this.printers);
            return true;
            }

        @Override
        public boolean equals(Object o)
            {
            if (this == o) return true;
            if (!(o instanceof PrinterOverlay)) return false;

            PrinterOverlay that = (PrinterOverlay) o;

            // Overlays are equal when their printer lists are equal, or when both lists are null;
            // the activity is ignored.
            if (printers != null ? !printers.equals(that.printers) : that.printers != null)
                return false;

            return true;
            }

        @Override
        public int hashCode()
            {
            return printers != null ? printers.hashCode() : 0;
            }
        }

    private static final class PrinterDetailsCreator implements MultiDetailsCreator<Printer>
        {
        /**
         * Of the activity, only getLayoutInflater is used here, so any AbstractDisplayActivity
         * works.
         */
        private final AbstractDisplayActivity activity;

        public PrinterDetailsCreator(AbstractDisplayActivity activity)
            {
            this.activity = activity;
            }

        @Override
        public String getTitle(List<Printer> printers)
            {
            int size = printers.size();
            // For example, a size of 1 gives "1 Printer" and a size of 3 gives "3 Printers".
            return String.format("%d Printer%s", size, size == 1 ? "" : "s");
            }

        @Override
        public View getView(Printer item, ViewGroup parent)
            {
            // The two-line layout is inflated without a parent, and both text views are found
            // inside it.
            View view = activity.getLayoutInflater()
                    .inflate(R.layout.map_status_aware_details_item_2line, null);
            TextView view1 = (TextView) view.findViewById(R.id.map_status_aware_item_text_1);
            TextView view2 = (TextView) view.findViewById(R.id.map_status_aware_item_text_2);
            view1.setText(item.getName());
            view2.setText("Status: " + item.getStatus());
            return view;
            }
        }
    }
