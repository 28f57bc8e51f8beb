/*
 * Stores a start angle and a percentage, each setter triggering a redraw, and onDraw turns them
 * into one stroked arc in the accent color. Nothing here clamps or animates the values; callers
 * drive both.
 */
package com.melbedex.radiolite.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.melbedex.radiolite.R;

/**
 * The loading arc around the play button: progress percent of a circle, drawn from the start
 * angle (0 is the top).
 */
public class ProgressArc extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int startAngle;
    private int progress;

    public ProgressArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width is 8 dp converted to pixels; at density 2 it is 16 px.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 8);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // Insetting by the full stroke width keeps the stroke, which is centred on the oval's
        // edge, inside the view's bounds.
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Canvas angles start at 3 o'clock, so subtracting 90 puts 0 at the top; each percent is
        // 3.6 degrees, so 25 sweeps 90 degrees clockwise and 100 a full circle.
        canvas.drawArc(oval, startAngle - 90, progress * 3.6f, false, paint);
    }
}
