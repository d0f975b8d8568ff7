/*
 * Tracks a touch-drawn path through a 3x3 grid of dots and reports it to a listener. Touch events
 * are hit-tested against circles around each cell center. Each hit is appended to the ordered
 * pattern list and marked in the drawn grid, and onDraw renders lines and dots from those two
 * structures. A pattern stays on screen after the finger lifts until the next touch-down or
 * clearPattern, and setDisplayMode recolors it, for example as Wrong.
 */
package com.veldefen.smart.heatpump.view.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.veldefen.smart.heatpump.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 3x3 lock pattern drawn by touch, with the AOSP LockPatternView API (Cell, DisplayMode,
 * OnPatternListener).
 */
public class LockPatternView extends View {

    /** One cell of the grid; instances are interned, see {@link #of(int, int)}. */
    public static final class Cell {
        /**
         * All nine cells are created once here, so of() returns the same instance for equal
         * coordinates.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) CELLS[r][c] = new Cell(r, c);
            }
        }

        final int row;
        final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // Anything outside 0..2 is rejected rather than wrapped.
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                throw new IllegalArgumentException("row and column must be in 0..2");
            }
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            // Gives each of the nine cells a distinct code from 0 to 8; for example, (2,1) gives
            // 7.
            return row * 3 + column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",col=" + column + ")";
        }
    }

    /** How the current pattern is drawn. */
    public enum DisplayMode { Correct, Animate, Wrong }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Cells in the order they were added. drawn holds the same cells as a grid lookup, and both
     * are changed only in addCell and resetPattern.
     */
    private final ArrayList<Cell> pattern = new ArrayList<>(9);
    private final boolean[][] drawn = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int normalColor;
    private final int correctColor;
    private final int wrongColor;
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * Input needs both this flag and the view's enabled state.
     */
    private boolean inputEnabled = true;
    /**
     * True between the first hit and finger lift; while true, onDraw extends the line to the last
     * touch point.
     */
    private boolean inProgress;
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = ContextCompat.getColor(context, R.color.font_color_999999);
        correctColor = ContextCompat.getColor(context, R.color.security_normal_color);
        wrongColor = ContextCompat.getColor(context, R.color.security_error_color);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        resetPattern();
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    /** Digits row * 3 + column + 1 of each cell, e.g. "1235"; "" for null. */
    public static String patternToString(List<Cell> pattern) {
        if (pattern == null) return "";
        StringBuilder sb = new StringBuilder(pattern.size());
        // Cell (2,1) gives 2 * 3 + 1 + 1 = 8, so the nine cells map to the digits 1 to 9.
        for (Cell cell : pattern) sb.append(cell.row * 3 + cell.column + 1);
        return sb.toString();
    }

    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : drawn) Arrays.fill(row, false);
        // A new gesture always starts drawn as Correct, clearing any earlier Wrong.
        displayMode = DisplayMode.Correct;
        inProgress = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square, as large as both dimensions allow.
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        // Each cell is a third of the padded content area; the size is used for both hit testing
        // and drawing.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2;
    }

    /** Cell whose hit circle contains (x, y), or null. */
    private Cell hitCell(float x, float y) {
        // With a 300-pixel cell the radius is 105. Since 2 × 0.35 is less than 1, the circles
        // never overlap, so at most one cell matches.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) return Cell.of(r, c);
            }
        }
        return null;
    }

    /** Adds the hit cell (and a skipped middle cell, as AOSP does); returns it or null. */
    private Cell detectAndAddHit(float x, float y) {
        Cell cell = hitCell(x, y);
        // Touches outside every circle and cells already in the pattern add nothing.
        if (cell == null || drawn[cell.row][cell.column]) return null;
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dCol = cell.column - last.column;
            // A middle cell exists only when neither offset is 1. From (0,0) to (0,2) the offsets
            // are 0 and 2, adding (0,1); to (2,2) they are 2 and 2, adding (1,1); to (2,1) the
            // column offset is 1, so nothing is inserted.
            if (Math.abs(dRow) != 1 && Math.abs(dCol) != 1) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dCol / 2);
                // The skipped cell is added before the hit one, keeping the path in order.
                if (!drawn[middle.row][middle.column]) addCell(middle);
            }
        }
        addCell(cell);
        return cell;
    }

    private void addCell(Cell cell) {
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
        // Listeners receive a copy, so later changes to the pattern do not show up in lists they
        // kept.
        if (listener != null) listener.onPatternCellAdded(new ArrayList<>(pattern));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass to other views while input is off.
        if (!inputEnabled || !isEnabled()) return false;
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch-down discards the previous pattern, whatever its display mode.
                resetPattern();
                if (detectAndAddHit(touchX, touchY) != null) {
                    inProgress = true;
                    if (listener != null) listener.onPatternStart();
                } else if (listener != null) {
                    // A press that misses every dot reports the now-empty pattern as cleared.
                    listener.onPatternCleared();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Covers a gesture that began between dots: the first cell reached while moving
                // starts the pattern.
                if (detectAndAddHit(touchX, touchY) != null && !inProgress) {
                    inProgress = true;
                    if (listener != null) listener.onPatternStart();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                // A gesture that hit no cell reports nothing on lift.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                break;
            default:
                // Other actions, such as extra pointers, are not consumed and trigger no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes scale with the smaller cell side: a 300-pixel cell gives an 18 line width, a 24
        // dot radius and a 90 ring radius, which lies inside the 105 hit radius.
        float unit = Math.min(cellWidth(), cellHeight());
        int activeColor = displayMode == DisplayMode.Wrong ? wrongColor : correctColor;

        // Lines between the chosen cells, then on to the finger while drawing.
        if (!pattern.isEmpty()) {
            path.reset();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                if (i == 0) path.moveTo(centerX(cell.column), centerY(cell.row));
                else path.lineTo(centerX(cell.column), centerY(cell.row));
            }
            if (inProgress) path.lineTo(touchX, touchY);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(unit * 0.06f);
            paint.setColor(activeColor);
            canvas.drawPath(path, paint);
        }

        // Cells: a dot each, with a ring around the chosen ones.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                boolean on = drawn[r][c];
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(on ? activeColor : normalColor);
                canvas.drawCircle(centerX(c), centerY(r), unit * 0.08f, paint);
                if (on) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(unit * 0.02f);
                    canvas.drawCircle(centerX(c), centerY(r), unit * 0.3f, paint);
                }
            }
        }
    }
}
