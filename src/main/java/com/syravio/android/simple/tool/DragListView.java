package com.syravio.android.simple.tool;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.base.QuoteItem;
import com.syravio.android.simple.ui.ListPage;

/**
 * The ListView of a list page. A row can be dragged to a new place by its move icon
 * ("tzt_move_userstock_icon"); touches anywhere else behave as in a normal ListView.
 */
public class DragListView extends ListView {

    /** The page that owns this list and acts on chosen rows. */
    public ListPage hostView;
    /** Row shown highlighted by grid lists, -1 for none. */
    public int selectedPosition = -1;

    // 拖动起始行，INVALID_POSITION 表示没有在拖动
    private int dragFrom = INVALID_POSITION;

    public DragListView(Context context) {
        super(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the gesture here keeps the row and its children from seeing it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom == INVALID_POSITION && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startDrag(ev);
        }
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP: {
                int from = dragFrom;
                dragFrom = INVALID_POSITION;
                moveRow(from, dropPosition((int) ev.getX(), (int) ev.getY()));
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                dragFrom = INVALID_POSITION;
                break;
            default:
                break;
        }
        // The whole drag gesture is consumed, so the list does not scroll meanwhile.
        return true;
    }

    /**
     * Starts a drag when the point lies inside the move icon of a row. Returns whether it did.
     */
    private boolean startDrag(MotionEvent ev) {
        dragFrom = INVALID_POSITION;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int position = pointToPosition(x, y);
        int iconId = StringUtils.getViewId(getContext(), "tzt_move_userstock_icon");
        if (position == INVALID_POSITION || iconId == 0) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        View icon = row != null ? row.findViewById(iconId) : null;
        if (icon == null || icon.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        icon.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(icon, rect);
        if (!rect.contains(x, y)) {
            return false;
        }
        dragFrom = position;
        return true;
    }

    /**
     * The row under the point. Above the first row gives 0, below the last row the last position,
     * and a gap between rows gives INVALID_POSITION.
     */
    private int dropPosition(int x, int y) {
        int count = getCount();
        if (count == 0 || getChildCount() == 0) {
            return INVALID_POSITION;
        }
        // Only the height matters, so x is kept inside the rows.
        x = Math.max(getPaddingLeft(), Math.min(x, getWidth() - getPaddingRight() - 1));
        int position = pointToPosition(x, y);
        if (position != INVALID_POSITION) {
            return position;
        }
        if (y < getChildAt(0).getTop()) {
            return 0;
        }
        if (y >= getChildAt(getChildCount() - 1).getBottom()) {
            return count - 1;
        }
        return INVALID_POSITION;
    }

    /**
     * Moves the item at from to position to, through the adapter, so the user stock list follows.
     */
    private void moveRow(int from, int to) {
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof QuoteListAdapter) || to == INVALID_POSITION || to == from
                || from >= adapter.getCount() || to >= adapter.getCount()) {
            return;
        }
        QuoteListAdapter a = (QuoteListAdapter) adapter;
        QuoteItem it = (QuoteItem) a.getItem(from);
        a.removeStock(it, from);
        a.addStock(it, to);
    }
}
