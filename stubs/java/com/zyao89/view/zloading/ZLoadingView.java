/*
 * Stands in for ZLoading's com.zyao89.view.zloading.ZLoadingView (not served here): two arcs that
 * turn while the view is shown, tinted by setColorFilter.
 */
package com.zyao89.view.zloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ZLoadingView extends ImageView {
    public ZLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE);
    }

    /**
     * In this stub the type is ignored and every view draws the same two turning arcs; in
     * ZLoading, each Z_TYPE selects its own animation.
     */
    public void setLoadingBuilder(Z_TYPE type) {
        setImageDrawable(new LoadingDrawable(null, getResources().getDisplayMetrics().density));
    }

    /** Draws the turning arcs, or with a text that text followed by 0 to 3 moving dots. */
    static class LoadingDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String text;
        private final float density;

        LoadingDrawable(String text, float density) {
            this.text = text;
            this.density = density;
            paint.setStrokeWidth(3 * density);
            paint.setTextSize(14 * density);
            paint.setStyle(text == null ? Paint.Style.STROKE : Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            long now = SystemClock.uptimeMillis();
            Rect b = getBounds();
            if (text == null) {
                float angle = now % 1000 * 0.36f;
                RectF r = new RectF(b);
                r.inset(4 * density, 4 * density);
                canvas.drawArc(r, angle, 270, false, paint);
                r.inset(8 * density, 8 * density);
                canvas.drawArc(r, -2 * angle, 270, false, paint);
            } else {
                String dots = "...".substring(0, (int) (now / 400 % 4));
                canvas.drawText(text + dots, b.left, b.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
            }
            scheduleSelf(new Runnable() {
                @Override
                public void run() {
                    invalidateSelf();
                }
            }, now + 50);
        }

        @Override
        public int getIntrinsicWidth() {
            return text == null ? (int) (48 * density) : (int) paint.measureText(text + "...");
        }

        @Override
        public int getIntrinsicHeight() {
            return text == null ? (int) (48 * density) : (int) (paint.descent() - paint.ascent());
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
