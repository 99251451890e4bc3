/*
 * Stand-in for the drag-and-drop list library that no registry serves: a ListView that, while
 * dragging is allowed, drags the row touched and on release reports the row's old and new
 * positions to its DropListener. Otherwise it behaves as a plain ListView.
 */
package com.ericharlow.DragNDrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragNDropListView extends ListView {

    private boolean draggingAllowed;
    private int startPosition = INVALID_POSITION;
    private View dragView;
    private DragListener dragListener;
    private DropListener dropListener;
    private RemoveListener removeListener;

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDraggingAllowed(boolean allowed) {
        draggingAllowed = allowed;
    }

    public void setDragListener(DragListener l) {
        dragListener = l;
    }

    public void setDropListener(DropListener l) {
        dropListener = l;
    }

    public void setRemoveListener(RemoveListener l) {
        removeListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!draggingAllowed) {
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startPosition = pointToPosition(x, y);
                if (startPosition != INVALID_POSITION) {
                    dragView = getChildAt(startPosition - getFirstVisiblePosition());
                    if (dragListener != null) dragListener.onStartDrag(dragView);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startPosition != INVALID_POSITION && dragListener != null) dragListener.onDrag(x, y, this);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (startPosition != INVALID_POSITION) {
                    if (dragListener != null) dragListener.onStopDrag(dragView);
                    int endPosition = pointToPosition(x, y);
                    if (ev.getAction() == MotionEvent.ACTION_UP && endPosition != INVALID_POSITION && dropListener != null) {
                        dropListener.onDrop(startPosition, endPosition);
                    }
                }
                startPosition = INVALID_POSITION;
                dragView = null;
                return true;
        }
        return true;
    }
}
