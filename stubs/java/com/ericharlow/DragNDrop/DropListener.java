/* Stand-in for the drag-and-drop list library that no registry serves: called members only. */
package com.ericharlow.DragNDrop;

public interface DropListener {
    void onDrop(int from, int to);
}
