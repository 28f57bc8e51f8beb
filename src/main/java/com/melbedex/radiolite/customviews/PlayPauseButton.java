/*
 * Draws itself entirely in onDraw from one flag: a filled circle in the play or pause color, then
 * a white triangle or two white bars on top. setIsPlaying changes the flag and requests a redraw,
 * and isPlaying lets callers read it back.
 */
package com.melbedex.radiolite.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.melbedex.radiolite.R;

/**
 * A round button that draws a play triangle, or pause bars while the radio plays.
 */
public class PlayPauseButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean isPlaying;

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view clickable from construction, since a plain View is not.
        setClickable(true);
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
        invalidate();
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle fits the shorter side: a 200 by 100 view gives centre (100, 50) and radius
        // 50, and every shape below scales with that radius.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setColor(ContextCompat.getColor(getContext(), isPlaying ? R.color.colorPause : R.color.colorPlay));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        if (isPlaying) {
            // Two bars 0.25r wide and 0.8r tall with a 0.2r gap straddle the centre; with r = 50
            // they span x from cx - 17.5 to cx - 5 and from cx + 5 to cx + 17.5.
            canvas.drawRect(cx - r * 0.35f, cy - r * 0.4f, cx - r * 0.1f, cy + r * 0.4f, paint);
            canvas.drawRect(cx + r * 0.1f, cy - r * 0.4f, cx + r * 0.35f, cy + r * 0.4f, paint);
        } else {
            // The path is a reused field, so reset clears the last frame's triangle before a new
            // one is added. The base sits 0.3r left of centre and the tip 0.45r right of it.
            path.reset();
            path.moveTo(cx - r * 0.3f, cy - r * 0.45f);
            path.lineTo(cx + r * 0.45f, cy);
            path.lineTo(cx - r * 0.3f, cy + r * 0.45f);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
