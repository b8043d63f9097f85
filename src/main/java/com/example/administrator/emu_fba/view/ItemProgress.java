package com.example.administrator.emu_fba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A progress button: its text (the percentage, until another text is set) over a fill that grows
 * from the left as the progress goes from 0 to 100.
 */
public class ItemProgress extends TextView {
    private final Paint fill = new Paint();
    private int progress;

    public ItemProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        fill.setColor(0xFF1E88E5);
    }

    public void setFontColor(int color) {
        setTextColor(color);
    }

    public void setFontSize(Context context, float sp) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        setText(this.progress + "%");
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fill);
        super.onDraw(canvas);
    }
}
