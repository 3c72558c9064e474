/*
 * Replacement for LineChart of MPAndroidChart, which no registry serves. Written from
 * fragments/CommonGraphFragment and its subclasses: a View that holds a LineData and draws it as a
 * plain line graph, with the x values as labels under it, y labels beside it from the axes'
 * formatters, and the grid, axis lines, fill, circles and values as the settings ask. It has no
 * touch handling, so it never zooms or scales.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Extends View directly rather than MPAndroidChart's chart base classes, so it offers only the
 * setters shown here and none of that library's highlighting, animation or listener methods.
 */
public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String description = "";
    private boolean drawBorders;
    private boolean drawGridBackground;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** Text drawn in the bottom right corner; empty draws none. */
    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
        invalidate();
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
        invalidate();
    }

    /** The chart never zooms, so this changes nothing. */
    public void setPinchZoom(boolean enabled) {
    }

    /** The chart never scales, so this changes nothing. */
    public void setScaleEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        float gap = 6 * dp;
        float left = getPaddingLeft() + gap;
        float top = getPaddingTop() + gap;
        float right = getWidth() - getPaddingRight() - gap;
        float bottom = getHeight() - getPaddingBottom() - gap;
        // With no data, this still draws the y axes over a range of 0 to 1 and draws no line,
        // where MPAndroidChart instead draws its no-data text.
        LineDataSet set = data == null ? null : data.getDataSet();
        List<String> xVals = data == null || data.getXVals() == null ? new ArrayList<String>() : data.getXVals();

        // Legend and description share one line at the bottom.
        boolean drawLegend = legend.isEnabled() && set != null && set.getLabel() != null && !set.getLabel().isEmpty();
        boolean drawDescription = description != null && !description.isEmpty();
        if (drawLegend || drawDescription) {
            paint.setTextSize(10 * dp);
            paint.setStyle(Paint.Style.FILL);
            float baseline = bottom;
            bottom -= paint.getTextSize() + gap;
            if (drawLegend) {
                float box = paint.getTextSize();
                paint.setColor(set.getColor());
                canvas.drawRect(left, baseline - box, left + box, baseline, paint);
                paint.setColor(Color.GRAY);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(set.getLabel(), left + box + gap, baseline, paint);
            }
            if (drawDescription) {
                paint.setColor(Color.GRAY);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(description, right, baseline, paint);
            }
        }

        // The y range holds 0 and every value, widened to whole steps of a round size.
        List<Entry> entries = new ArrayList<>();
        if (set != null && set.getYVals() != null) {
            entries.addAll(set.getYVals());
        }
        Collections.sort(entries, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return a.getXIndex() - b.getXIndex();
            }
        });
        float min = 0;
        float max = 0;
        int count = xVals.size();
        for (Entry e : entries) {
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
            count = Math.max(count, e.getXIndex() + 1);
        }
        if (max == min) {
            max = min + 1;
        }
        float step = roundStep((max - min) / 4);
        min = (float) Math.floor(min / step) * step;
        max = (float) Math.ceil(max / step) * step;
        List<Float> ticks = new ArrayList<>();
        for (int i = 0; min + i * step <= max + step / 2; i++) {
            ticks.add(min + i * step);
        }

        float leftWidth = labelWidth(axisLeft, ticks, dp);
        float rightWidth = labelWidth(axisRight, ticks, dp);
        float xLabelHeight = 0;
        if (xAxis.isEnabled()) {
            paint.setTextSize(xAxis.getTextSize() * dp);
            xLabelHeight = paint.getTextSize() + gap;
        }
        float cl = left + leftWidth;
        float cr = right - rightWidth;
        float ct = top;
        float cb = bottom - xLabelHeight;
        if (cr <= cl || cb <= ct) {
            return;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(cl, ct, cr, cb, paint);
        }

        // y axes: grid lines, axis lines and labels
        paint.setStrokeWidth(dp);
        for (Float tick : ticks) {
            float y = yPos(tick, min, max, ct, cb);
            // Horizontal grid lines follow only the left axis's settings, and the right axis's
            // grid flag is never read; MPAndroidChart draws grid lines for each enabled axis.
            if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
                drawLine(canvas, cl, y, cr, y, axisLeft.getGridColor());
            }
            drawYLabel(canvas, axisLeft, tick, cl - gap, y, Paint.Align.RIGHT, dp);
            drawYLabel(canvas, axisRight, tick, cr + gap, y, Paint.Align.LEFT, dp);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            drawLine(canvas, cl, ct, cl, cb, axisLeft.getGridColor());
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            drawLine(canvas, cr, ct, cr, cb, axisRight.getGridColor());
        }

        // x axis: labels with enough room between them, grid lines at the labelled points
        if (xAxis.isEnabled() && count > 0) {
            paint.setTextSize(xAxis.getTextSize() * dp);
            float widest = 0;
            for (String label : xVals) {
                widest = Math.max(widest, paint.measureText(label));
            }
            float room = widest + xAxis.getSpaceBetweenLabels() * paint.measureText("0");
            float slot = count > 1 ? (cr - cl) / (count - 1) : cr - cl;
            int every = Math.max(1, (int) Math.ceil(room / slot));
            for (int i = 0; i < count; i += every) {
                float x = xPos(i, count, cl, cr);
                if (xAxis.isDrawGridLinesEnabled()) {
                    drawLine(canvas, x, ct, x, cb, xAxis.getGridColor());
                }
                if (i < xVals.size()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(xAxis.getTextColor());
                    paint.setTextAlign(Paint.Align.CENTER);
                    // X labels are always drawn under the plot, whereas MPAndroidChart's XAxis
                    // places them at the top unless its position is changed, and no position
                    // setting exists here.
                    canvas.drawText(xVals.get(i), x, cb + gap + paint.getTextSize(), paint);
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                drawLine(canvas, cl, cb, cr, cb, xAxis.getGridColor());
            }
        }

        if (!entries.isEmpty()) {
            drawDataSet(canvas, set, entries, count, min, max, cl, ct, cr, cb, dp);
        }

        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp);
            paint.setColor(Color.BLACK);
            canvas.drawRect(cl, ct, cr, cb, paint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, List<Entry> entries, int count,
                             float min, float max, float cl, float ct, float cr, float cb, float dp) {
        Path line = new Path();
        float prevX = 0;
        float prevY = 0;
        for (int i = 0; i < entries.size(); i++) {
            float x = xPos(entries.get(i).getXIndex(), count, cl, cr);
            float y = yPos(entries.get(i).getVal(), min, max, ct, cb);
            if (i == 0) {
                line.moveTo(x, y);
            } else if (set.isDrawCubicEnabled()) {
                float midX = (prevX + x) / 2;
                line.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                line.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(prevX, cb);
            fill.lineTo(xPos(entries.get(0).getXIndex(), count, cl, cr), cb);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * dp);
        canvas.drawPath(line, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(set.getValueTextSize() * dp);
        float radius = set.getCircleRadius() * dp;
        for (Entry e : entries) {
            float x = xPos(e.getXIndex(), count, cl, cr);
            float y = yPos(e.getVal(), min, max, ct, cb);
            if (radius > 0) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2, paint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getValueTextColor());
                // Point values are formatted with the left axis's label formatter, where
                // MPAndroidChart formats them with the data set's own value formatter.
                canvas.drawText(axisLeft.getFormattedLabel(e.getVal()), x, y - radius - dp * 2, paint);
            }
        }
    }

    private float labelWidth(YAxis axis, List<Float> ticks, float dp) {
        if (!axis.isEnabled()) {
            return 0;
        }
        paint.setTextSize(axis.getTextSize() * dp);
        float widest = 0;
        for (Float tick : ticks) {
            widest = Math.max(widest, paint.measureText(axis.getFormattedLabel(tick)));
        }
        return widest + 6 * dp;
    }

    private void drawYLabel(Canvas canvas, YAxis axis, float value, float x, float y, Paint.Align align, float dp) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(axis.getTextSize() * dp);
        paint.setTextAlign(align);
        canvas.drawText(axis.getFormattedLabel(value), x, y + paint.getTextSize() / 3, paint);
    }

    private void drawLine(Canvas canvas, float x1, float y1, float x2, float y2, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    private static float xPos(int index, int count, float cl, float cr) {
        return count > 1 ? cl + index * (cr - cl) / (count - 1) : (cl + cr) / 2;
    }

    private static float yPos(float value, float min, float max, float ct, float cb) {
        return cb - (value - min) / (max - min) * (cb - ct);
    }

    /** 1, 2 or 5 times a power of ten, the smallest not below raw. */
    private static float roundStep(float raw) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        return (float) ((r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * magnitude);
    }
}
