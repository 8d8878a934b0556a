/*
 * Lays out one child per adapter cell and clamps a scroll offset; unlike the library, which
 * recycles views by getItemViewType, every cell is created up front with a null convertView and
 * view types are ignored.
 */
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

/**
 * Stand-in for the TableFixHeaders library's table view (not served): every cell of the adapter
 * is a child view; the header row (row -1) and header column (column -1) stay fixed while the
 * body scrolls by finger drag or scrollBy. currentX/currentY are the first body column/row in
 * sight, scrollX/scrollY the pixels of it scrolled out of sight, width/height the table's size.
 */
public class TableFixHeaders extends ViewGroup {
    public int currentX;
    public int currentY;
    public int scrollX;
    public int scrollY;
    public int width;
    public int height;

    private BaseTableAdapter adapter;
    private View[][] cells;
    private int rows = -1;
    private int cols = -1;
    private int actualX;
    private int actualY;
    private int lastX;
    private int lastY;
    private boolean dragging;
    private final int touchSlop;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(BaseTableAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        actualX = 0;
        actualY = 0;
        build();
    }

    public int getActualScrollY() {
        return actualY;
    }

    public int getMaxScrollY() {
        return Math.max(0, total(false) - height);
    }

    @Override
    public void scrollBy(int x, int y) {
        actualX += x;
        actualY += y;
        place();
    }

    private void build() {
        removeAllViews();
        rows = adapter.getRowCount();
        cols = adapter.getColumnCount();
        cells = new View[rows + 1][cols + 1];
        for (int kind = 0; kind < 4; kind++) {
            for (int r = -1; r < rows; r++) {
                for (int c = -1; c < cols; c++) {
                    if (kind(r, c) == kind) {
                        cells[r + 1][c + 1] = adapter.getView(r, c, null, this);
                        addView(cells[r + 1][c + 1]);
                    }
                }
            }
        }
    }

    private static int kind(int row, int column) {
        return (row < 0 ? 2 : 0) + (column < 0 ? 1 : 0);
    }

    private int total(boolean columns) {
        int sum = 0;
        for (int i = -1; i < (columns ? cols : rows); i++) {
            sum += columns ? adapter.getWidth(i) : adapter.getHeight(i);
        }
        return sum;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int r = -1; r < rows; r++) {
            for (int c = -1; c < cols; c++) {
                cells[r + 1][c + 1].measure(MeasureSpec.makeMeasureSpec(adapter.getWidth(c), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(adapter.getHeight(r), MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(resolveSize(total(true), widthMeasureSpec), resolveSize(total(false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        width = r - l;
        height = b - t;
        place();
    }

    private void place() {
        actualX = Math.max(0, Math.min(actualX, total(true) - width));
        actualY = Math.max(0, Math.min(actualY, total(false) - height));
        int top = 0;
        for (int r = -1; r < rows; r++) {
            int left = 0;
            for (int c = -1; c < cols; c++) {
                int x = left - (c < 0 ? 0 : actualX);
                int y = top - (r < 0 ? 0 : actualY);
                cells[r + 1][c + 1].layout(x, y, x + adapter.getWidth(c), y + adapter.getHeight(r));
                left += adapter.getWidth(c);
            }
            top += adapter.getHeight(r);
        }
        currentX = 0;
        scrollX = actualX;
        while (currentX < cols - 1 && scrollX >= adapter.getWidth(currentX)) {
            scrollX -= adapter.getWidth(currentX++);
        }
        currentY = 0;
        scrollY = actualY;
        while (currentY < rows - 1 && scrollY >= adapter.getHeight(currentY)) {
            scrollY -= adapter.getHeight(currentY++);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        for (int kind = 0; kind < 4; kind++) {
            canvas.save();
            canvas.clipRect((kind & 1) == 0 ? adapter.getWidth(-1) : 0, kind < 2 ? adapter.getHeight(-1) : 0, width, height);
            for (int r = -1; r < rows; r++) {
                for (int c = -1; c < cols; c++) {
                    if (kind(r, c) == kind) {
                        drawChild(canvas, cells[r + 1][c + 1], getDrawingTime());
                    }
                }
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return drag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        drag(event);
        return true;
    }

    /**
     * Drag moves the table only while the finger moves; there is no fling after release, unlike
     * the library, which keeps scrolling with the release speed.
     */
    private boolean drag(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastX = x;
            lastY = y;
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(x - lastX) > touchSlop || Math.abs(y - lastY) > touchSlop) {
                dragging = true;
            }
            if (dragging) {
                scrollBy(lastX - x, lastY - y);
                lastX = x;
                lastY = y;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            break;
        }
        return dragging;
    }
}
