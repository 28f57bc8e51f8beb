/*
 * Keeps an int progress between 0 and max and draws it as a colored arc over a track of the same
 * 270-degree shape. Touches are turned into an angle around the centre and mapped onto the track;
 * only those changes reach the listener, with fromUser true, while setProgress from code redraws
 * without notifying.
 */
package com.melbedex.radiolite.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melbedex.radiolite.R;

/**
 * A round slider: a 270 degree track open at the bottom, from 0 at the lower left to max at the
 * lower right. Touching the track moves it and tells the listener.
 */
public class SeekArc extends View {

    /**
     * Canvas angles grow clockwise from 3 o'clock, so 135 is lower left and 135 + 270 = 405, that
     * is 45, is lower right.
     */
    private static final float START = 135;
    private static final float SWEEP = 270;

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private OnSeekArcChangeListener listener;

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = getResources().getDisplayMetrics().density * 8;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(width);
        track.setColor(ContextCompat.getColor(context, R.color.colorTrack));
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(width);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps to 0..max using the max at call time, so setMax should come first.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and move set the value; other actions are still consumed so the view keeps
        // receiving the gesture.
        if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
            return true;
        }
        double degrees = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        // Shifts atan2's -180..180 result so the track start is 0: a touch straight above the
        // centre gives -90, then (-90 - 135 + 720) % 360 = 135, half of 270, so progress is max /
        // 2. A touch straight below gives 315, beyond 270, and is ignored.
        double fromStart = (degrees - START + 720) % 360;
        if (fromStart <= SWEEP) {
            setProgress((int) Math.round(fromStart / SWEEP * max));
            if (listener != null) {
                listener.onProgressChanged(this, progress, true);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = track.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, START, SWEEP, false, track);
        // The max check avoids dividing by zero; otherwise the sweep is proportional, e.g.
        // progress 7 of 15 sweeps 126 degrees.
        canvas.drawArc(oval, START, max == 0 ? 0 : SWEEP * progress / max, false, arc);
    }
}
