package com.example.administrator.emu_fba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A round progress view: a pie that fills as the progress goes from 0 to 100, with the percentage
 * as its text.
 */
public class ProgressPieView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private boolean showText = true;
    private boolean showImage;

    public ProgressPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
        invalidate();
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        setProgress(progress);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        setText(showText ? this.progress + "%" : "");
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setColor(0x80000000);
        canvas.drawOval(bounds, paint);
        paint.setColor(showImage ? 0xFF4CAF50 : 0xFF2196F3);
        canvas.drawArc(bounds, -90, progress * 3.6f, true, paint);
        super.onDraw(canvas);
    }
}
