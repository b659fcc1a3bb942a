/*
 * Drawable and Animatable wrapper that forwards sizing, drawing, alpha, color filter and animation
 * control to a SpinnerDelegate. The constructor gives the delegate a Callback that turns its
 * redraw and scheduling requests into this drawable's invalidateSelf, scheduleSelf and
 * unscheduleSelf. initialize must be called before drawing, sizing or starting, since the
 * delegate's setup creates its animator and sets its sizes.
 */
package ui.spinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class SpinnerDrawable extends Drawable implements Animatable {
    public final SpinnerDelegate delegate;

    @Override
    public int getOpacity() {
        // Reported as translucent, so callers do not treat the drawable as opaque.
        return PixelFormat.TRANSLUCENT;
    }

    public SpinnerDrawable(SpinnerDelegate spinnerDelegate) {
        this.delegate = spinnerDelegate;
        spinnerDelegate.setCallback(new Callback() {
            @Override
            public void invalidateDrawable(Drawable drawable) {
                SpinnerDrawable.this.invalidateSelf();
            }

            @Override
            public void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
                SpinnerDrawable.this.scheduleSelf(runnable, when);
            }

            @Override
            public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
                SpinnerDrawable.this.unscheduleSelf(runnable);
            }
        });
    }

    public void initialize(Context context) {
        if (this.delegate != null) {
            // setup runs before initResources, so the delegate's sizes are already set when its
            // resources load.
            this.delegate.setup(context);
            this.delegate.initResources(context);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // The float pixel size is truncated, so 74.48 px becomes 74.
        return (int) this.delegate.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) this.delegate.getWidth();
    }

    @Override
    public boolean isRunning() {
        return this.delegate.isRunning();
    }

    @Override
    public void start() {
        this.delegate.start();
    }

    @Override
    public void stop() {
        this.delegate.stop();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Nothing is drawn until the bounds have been set to a non-empty rectangle.
        if (!getBounds().isEmpty()) {
            this.delegate.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.delegate.applyAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.delegate.applyColorFilter(colorFilter);
    }
}
