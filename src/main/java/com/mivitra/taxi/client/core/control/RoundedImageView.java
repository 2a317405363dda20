/*
 * Clips the normal image drawing to an oval that fills the whole view, building the path again on
 * each draw and putting the canvas back afterwards.
 */
package com.mivitra.taxi.client.core.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view that shows its picture cut to the largest circle (an oval for a non-square view)
 * that fits in it.
 */
public class RoundedImageView extends AppCompatImageView {
    /**
     * Kept as fields so each draw reuses the same path and rectangle instead of allocating new
     * ones.
     */
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // Padding is not subtracted, so a 100 by 60 view is clipped to an oval 100 wide and 60
        // tall.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.addOval(bounds, Path.Direction.CW);
        // Saving first and restoring to this count afterwards keeps the clip from applying to
        // anything drawn after this view.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
