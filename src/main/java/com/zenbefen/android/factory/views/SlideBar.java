/*
 * Draws 27 index labels stacked in equal-height cells and maps a touch's y position to one of
 * those cells. onTouchEvent stores the touched cell in current, updates the pop text and calls the
 * callback, then invalidates so onDraw repaints with that label highlighted. Lifting or cancelling
 * the touch sets current back to -1 and hides the pop text. onDraw and onTouchEvent compute the
 * cell height the same way, so the drawn labels and the touch areas stay aligned.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical A-Z + "#" index bar. Touching a letter reports it to the CallBack and shows it in the
 * pop text view until the finger lifts.
 */
public class SlideBar extends View {

    public interface CallBack {
        void change(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CallBack callBack;
    private TextView popText;
    /**
     * Index into LETTERS of the label under the finger, or -1 when nothing is touched; -1 matches
     * no index, so onDraw paints every label grey.
     */
    private int current = -1;

    public SlideBar(Context context) {
        super(context);
        init();
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setPopText(TextView popText) {
        this.popText = popText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cell height is the padded content height divided by 27: for example, 540px of height
        // with no padding gives 20px per label.
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == current ? 0xfff19149 : 0xff666666);
            // ascent is negative, so subtracting half of (descent + ascent) moves the baseline
            // down until the glyphs sit centred in the cell rather than above its middle.
            float y = getPaddingTop() + cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
                // With 20px cells, y = 45 gives 2 ("C"). When the view has no height the cell is
                // 0, and index 0 is used instead of dividing by zero.
                int index = cell <= 0 ? 0 : (int) ((event.getY() - getPaddingTop()) / cell);
                // Clamps drags above the bar to "A" and drags below it to "#", so LETTERS[index]
                // below never goes out of range.
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // The callback and the pop text update only when the cell changes, so moving
                // within one cell does not call change() again.
                if (index != current) {
                    current = index;
                    if (popText != null) {
                        popText.setText(LETTERS[index]);
                        popText.setVisibility(VISIBLE);
                    }
                    if (callBack != null) {
                        callBack.change(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true on DOWN is what keeps the later MOVE and UP events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = -1;
                if (popText != null) {
                    popText.setVisibility(GONE);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
