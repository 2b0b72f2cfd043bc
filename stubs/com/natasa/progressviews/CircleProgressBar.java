// Stand-in for the progressviews library's CircleProgressBar, which no registry serves: a ring
// filled to the progress percent with the text in its centre.
package com.natasa.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private float progress;
    private String text = "";

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        ringPaint.setStrokeWidth(stroke);
        ringBounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);

        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(ringBounds, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#00E575"));
        canvas.drawArc(ringBounds, -90, 360 * progress / 100, false, ringPaint);

        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
