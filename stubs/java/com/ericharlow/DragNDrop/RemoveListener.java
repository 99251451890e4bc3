/* Stand-in for the drag-and-drop list library that no registry serves: called members only. */
package com.ericharlow.DragNDrop;

public interface RemoveListener {
    void onRemove(int which);
}
