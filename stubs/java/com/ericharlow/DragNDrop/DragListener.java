/* Stand-in for the drag-and-drop list library that no registry serves: called members only. */
package com.ericharlow.DragNDrop;

import android.view.View;
import android.widget.ListView;

public interface DragListener {
    void onStartDrag(View itemView);

    void onDrag(int x, int y, ListView listView);

    void onStopDrag(View itemView);
}
