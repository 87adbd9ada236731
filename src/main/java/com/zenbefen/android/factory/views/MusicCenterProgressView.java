/*
 * Draws a full-width track and, over it, a played part whose width is the clamped percent of the
 * view's width.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The mini player's thin progress bar: the played part (#f19149) over the track (#e5e5e5).
 */
public class MusicCenterProgressView extends View {
    private Paint paint = new Paint();
    private int progress;

    public MusicCenterProgressView(Context context) {
        super(context);
    }

    public MusicCenterProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param progress percent, clamped to 0..100
     */
    public void setProgress(int progress) {
        // Out-of-range input is clamped, so 150 becomes 100 and -5 becomes 0; invalidate then
        // schedules a redraw.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setColor(0xffe5e5e5);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(0xfff19149);
        // Float division keeps fractions: a 300 px wide view at 37 percent fills to 111 px, and at
        // 0 the played part has no width.
        canvas.drawRect(0, 0, w * progress / 100f, h, paint);
    }
}
