/*
 * Drawing and timing logic for an animated spinner, kept apart from the Drawable that hosts it.
 * setup sizes it in pixels and builds a ValueAnimator that runs from 0 to 1 linearly, taking 1333
 * ms per cycle after a 333 ms delay and repeating forever. On each frame, onAnimationUpdate passes
 * the fraction to updateAnimation and asks the host to redraw through callback. Subclasses supply
 * the resources, the per-frame state and drawContent. setup must run before start, stop or
 * isRunning, since it creates the animator.
 */
package ui.spinner;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.FloatRange;

public abstract class SpinnerDelegate implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    public static final long ANIMATION_DELAY_MS = 333;
    public static final long ANIMATION_DURATION_MS = 1333;
    public static final float DEFAULT_SIZE_DP = 56.0f;
    public ValueAnimator animator;
    public Drawable.Callback callback;
    public long duration;
    public float height;
    public float strokeWidth;
    public float width;

    public static float dpToPx(Context context, float dp) {
        // Scales by display density, so 56 dp at density 2.0 gives 112 px.
        return context.getResources().getDisplayMetrics().density * dp;
    }

    public abstract void applyAlpha(int alpha);

    public abstract void applyColorFilter(ColorFilter colorFilter);

    public abstract void finishAnimation();

    public abstract void initResources(Context context);

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    public abstract void prepareAnimator(ValueAnimator valueAnimator);

    public abstract void updateAnimation(ValueAnimator valueAnimator, @FloatRange(from = 0.0d, to = 1.0d) float fraction);

    public abstract void drawContent(Canvas canvas);

    public final float getStrokeWidth() {
        return this.strokeWidth;
    }

    public final float getHalfWidth() {
        // Half the width, for example 56 px for a width of 112 px.
        return getWidth() * 0.5f;
    }

    public final float getHalfHeight() {
        return getHeight() * 0.5f;
    }

    public void draw(Canvas canvas) {
        drawContent(canvas);
    }

    public void setup(Context context) {
        this.strokeWidth = dpToPx(context, 18.0f);
        this.width = dpToPx(context, DEFAULT_SIZE_DP);
        this.height = dpToPx(context, DEFAULT_SIZE_DP);
        this.duration = ANIMATION_DURATION_MS;
        configureAnimator();
    }

    public final void configureAnimator() {
        this.animator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        this.animator.setRepeatCount(ValueAnimator.INFINITE);
        this.animator.setDuration(this.duration);
        this.animator.setStartDelay(ANIMATION_DELAY_MS);
        this.animator.setInterpolator(new LinearInterpolator());
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator was built with ofFloat, so the animated value is a Float fraction between 0
        // and 1.
        updateAnimation(valueAnimator, ((Float) valueAnimator.getAnimatedValue()).floatValue());
        invalidate();
    }

    public final void invalidate() {
        if (this.callback != null) {
            // Passes null as the drawable; SpinnerDrawable's callback ignores the argument and
            // invalidates itself.
            this.callback.invalidateDrawable(null);
        }
    }

    public void setCallback(Drawable.Callback callback) {
        this.callback = callback;
    }

    public boolean isRunning() {
        return this.animator.isRunning();
    }

    public void start() {
        // The isStarted check keeps listeners from being added twice; the repeat count and
        // duration are restored because stop sets both to zero.
        if (!this.animator.isStarted()) {
            this.animator.addUpdateListener(this);
            this.animator.addListener(this);
            this.animator.setRepeatCount(ValueAnimator.INFINITE);
            this.animator.setDuration(this.duration);
            prepareAnimator(this.animator);
            this.animator.start();
        }
    }

    public void stop() {
        // Listeners are removed first, so the final value set by end() reaches neither
        // updateAnimation nor the host; finishAnimation runs before end.
        this.animator.removeAllUpdateListeners();
        this.animator.removeAllListeners();
        this.animator.setRepeatCount(0);
        this.animator.setDuration(0);
        finishAnimation();
        this.animator.end();
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }
}
