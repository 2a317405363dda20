/*
 * A SeekBar whose range is split into evenly spaced stops, one per entry of the vehicle list given
 * to setVehicleNears, with progress mapped to a stop by the half-step rounding that
 * getIndexFromProgress and the delayed click both use. Dragging updates the selected index and the
 * thumb icon as progress crosses stops, and on release the bar animates to the stop and reports
 * that vehicle id to the listener. The thumb is a layer drawable whose normal layer is replaced by
 * the vehicle's icon, which is fetched with Glide, cut into a circle and cached by vehicle type
 * id. A tap on the thumb that stays within touch slop is reported as a click after a 400 ms delay.
 * onFinishInflate must run before the list or thumb is set, because it creates the thumb layer,
 * node icon and track background that the other methods use.
 */
package com.mivitra.taxi.client.feature.trip.request;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.SeekBar;

import com.google.common.collect.Iterables;
import com.mivitra.carresagroup.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ViewUtils;
import unnamed.DeviceDbHelper;
import unnamed.VehicleType;

public class VehSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    private Drawable nodeIcon;
    private LayerDrawable thumbLayer;
    private Drawable trackBackground;
    /**
     * Circular thumb drawables keyed by vehicle type id, so a type's icon is fetched and cropped
     * only until it has been stored once.
     */
    private HashMap<String, Drawable> thumbCache = new HashMap<>();
    private List<VehicleType> vehicleNears = new ArrayList<>();
    private Interpolator interpolator;
    /**
     * Index in vehicleNears of the stop the thumb currently shows; -1 until the first progress
     * change selects one, so that first change always loads a thumb.
     */
    private int selectedIndex = -1;
    /**
     * Number of user-driven progress changes since the current drag started; reset in
     * onStartTrackingTouch and read by animateProgressTo to pick the animation start.
     */
    private int progressChangeCount;
    /**
     * Progress when the current drag began, used as the animation start when the user moved the
     * bar at most once.
     */
    private int startProgress;
    private int touchSlop;
    private float touchDownX;
    private VehSeekBarListener listener;
    /**
     * Whether the last down event fell inside the thumb's horizontal bounds; a later up counts as
     * a click only when this is true.
     */
    private boolean pressedOnThumb;
    /**
     * Pending delayed click, kept so that a newer tap can dispose it and only the latest one
     * fires.
     */
    private Disposable clickDisposable;

    public interface VehSeekBarListener {
        void onVehicleNearChanged(String id, boolean fromUser);

        void onSeekBarVehicleClick(String id);
    }

    public void setListener(VehSeekBarListener listener) {
        this.listener = listener;
    }

    public VehSeekBar(Context context) {
        this(context, null);
    }

    public VehSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VehSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Registers the view as its own change listener, so the seek callbacks below drive selection,
     * and reads the platform touch slop used to tell a tap from a drag.
     */
    private void init(Context context) {
        setOnSeekBarChangeListener(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nodeIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_seek_node);
        assert nodeIcon != null;
        // The node icon gets its bounds once, from its intrinsic size, because onDraw positions it
        // by translating the canvas.
        nodeIcon.setBounds(0, 0, nodeIcon.getIntrinsicWidth(), nodeIcon.getIntrinsicHeight());
        // The cast requires the thumb resource to be a LayerDrawable, and setThumbDrawable later
        // swaps its layer with id normal.
        thumbLayer = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.veh_seek_bar);
        trackBackground = ContextCompat.getDrawable(getContext(), R.drawable.ic_seek_background);
        setThumb(thumbLayer);

        interpolator = new DecelerateInterpolator();
        setInterpolator(interpolator);
    }

    /**
     * Counts only user changes, then maps progress to a stop and, when the stop differs from
     * selectedIndex, records it and swaps the thumb; setProgress calls from the animators also
     * arrive here, with fromUser false. With an empty list nothing is selected.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            progressChangeCount++;
        }

        if (vehicleNears.isEmpty()) {
            return;
        }

        int index = getIndexFromProgress(seekBar);
        VehicleType vehicleType = vehicleNears.get(index);

        if (selectedIndex != index) {
            selectedIndex = index;
            updateThumb(vehicleType);
        }
    }

    /**
     * Marks the start of a drag by clearing the change counter and remembering the start progress
     * for animateProgressTo.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        progressChangeCount = 0;
        startProgress = seekBar.getProgress();
    }

    /**
     * On release, animates the bar to the stop under the thumb and reports that vehicle id as a
     * user change; with an empty list the bar stays where it is and nothing is reported.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (vehicleNears.isEmpty()) {
            return;
        }

        int index = getIndexFromProgress(seekBar);
        String id = vehicleNears.get(index).getVehicleType();

        animateProgressTo(index, true);

        if (listener != null) {
            listener.onVehicleNearChanged(id, true);
        }
    }

    /**
     * Uses the cached circular drawable when one exists for the type id; otherwise it loads the
     * image base URL plus the icon path as a bitmap and crops it when it arrives. A type with an
     * empty icon path and no cache entry leaves the current thumb unchanged.
     */
    private void updateThumb(final VehicleType vehicleType) {
        if (thumbCache.containsKey(vehicleType.getVehicleType())) {
            setThumbDrawable(thumbCache.get(vehicleType.getVehicleType()));
        } else if (!TextUtils.isEmpty(vehicleType.getIcon())) {
            String url = DeviceDbHelper.getInstance(getContext()).getImageUrl() + vehicleType.getIcon();
            Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    setCircularThumb(vehicleType, bitmap);
                }
            });
        }
    }

    /**
     * The bitmap arrives asynchronously, so it is applied and cached only if this vehicle is still
     * the selected stop; a late result for a previously selected vehicle is dropped.
     */
    private void setCircularThumb(VehicleType vehicleType, Bitmap bitmap) {
        if (selectedIndex == vehicleNears.indexOf(vehicleType)) {
            int vehicleBitmapSize = 74;

            // Icons are scaled to a fixed 74 pixel square so that the rounded rect drawn below is
            // a circle.
            if (bitmap.getHeight() != vehicleBitmapSize || bitmap.getWidth() != vehicleBitmapSize) {
                bitmap = Bitmap.createScaledBitmap(bitmap, vehicleBitmapSize, vehicleBitmapSize, true);
            }

            Bitmap circleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(circleBitmap);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);
            // A corner radius equal to the full width exceeds half the side, so the rounded rect
            // is drawn as a full circle on the square bitmap.
            float roundPx = bitmap.getWidth();

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xFF424242);

            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN keeps the icon's pixels only where the circle was painted and leaves the
            // corners transparent; the grey paint only forms the mask and is covered by the icon.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            Drawable drawable = new BitmapDrawable(getResources(), circleBitmap);
            thumbCache.put(vehicleType.getVehicleType(), drawable);

            setThumbDrawable(drawable);
        }
    }

    /**
     * On down, records the x position and whether it lies inside the thumb's horizontal bounds,
     * measured from the left padding. On up, a press that began on the thumb and moved no more
     * than touch slop schedules a click 400 ms later and consumes the event, so the superclass
     * never sees that up; every other event goes to the superclass, which handles dragging.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                float x = Math.abs(touchDownX - getPaddingLeft());
                pressedOnThumb = (x >= thumbLayer.getBounds().left && x <= thumbLayer.getBounds().right);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // click event; a cancelled gesture is no click
                if (listener != null && pressedOnThumb && event.getActionMasked() == MotionEvent.ACTION_UP
                        && !isBeyondTouchSlop(event.getX())) {
                    // Cancelling a click that is still pending means rapid taps report only the
                    // last one.
                    if (clickDisposable != null && !clickDisposable.isDisposed()) {
                        clickDisposable.dispose();
                    }

                    clickDisposable = Observable.timer(400, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ignored -> {
                                // The index comes from the progress when the timer fires, not when
                                // the tap happened, using the same rounding as
                                // getIndexFromProgress.
                                int max = getMax();
                                int progress = getProgress();
                                int indexCount = vehicleNears.size();
                                int index = 0;

                                if (indexCount > 1) {
                                    index = (progress / ((max + 1) / ((indexCount - 1) * 2)) + 1) / 2;
                                }

                                VehicleType vehicleType = vehicleNears.get(index);

                                if (listener != null) {
                                    listener.onSeekBarVehicleClick(vehicleType.getVehicleType());
                                }
                            }, Throwable::printStackTrace);

                    return true;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    private boolean isBeyondTouchSlop(float x) {
        return Math.abs(x - touchDownX) > touchSlop;
    }

    /**
     * Returns the shared thumb layer, the same drawable whose normal layer setThumbDrawable
     * replaces.
     */
    @Override
    public Drawable getThumb() {
        return thumbLayer;
    }

    /**
     * Replaces the layer with id normal inside the shared thumb layer, then sets the thumb again
     * so the bar picks up the new size, and offsets it by a third of the layer's intrinsic width.
     */
    private void setThumbDrawable(Drawable drawable) {
        thumbLayer.setDrawableByLayerId(android.support.v4.R.id.normal, drawable);
        int thumbOffset = thumbLayer.getIntrinsicWidth() / 3;
        setThumb(thumbLayer);
        setThumbOffset(thumbOffset);
    }

    /**
     * Converts a stop index to progress and animates there over 300 ms. For index 2 of four
     * vehicles with max 1500 the target is 2 * 1500 / 3 = 1000, and Math.max keeps a one-item list
     * from dividing by zero. With useAnim false nothing moves.
     */
    private void animateProgressTo(int index, boolean useAnim) {
        int max = getMax();
        int indexCount = vehicleNears.size();
        int indexProgress = index * max / Math.max(1, indexCount - 1);

        int start;
        // After more than one user change the animation starts from the current progress.
        // Otherwise it starts from the progress at drag start, so a tap that made the bar jump
        // once animates from where the thumb was before.
        if (progressChangeCount > 1) {
            start = getProgress();
        } else {
            start = startProgress;
        }

        if (useAnim) {
            ValueAnimator animator = ValueAnimator.ofInt(start, indexProgress);
            animator.setDuration(300);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(animation -> setProgress((int) animation.getAnimatedValue()));
            animator.start();
        }
    }

    /**
     * Every progress drawable is rebuilt through wrapLayerDrawable before the superclass stores
     * it.
     */
    @Override
    public void setProgressDrawable(Drawable d) {
        super.setProgressDrawable(wrapLayerDrawable(d));
    }

    /**
     * Rebuilds a LayerDrawable with its children rebuilt the same way at every depth, and copies
     * each layer's id to the same position so lookups by layer id still work; any other drawable
     * is returned unchanged.
     */
    private Drawable wrapLayerDrawable(Drawable d) {
        if (d instanceof LayerDrawable) {
            LayerDrawable sourceLayer = (LayerDrawable) d;
            int numberOfLayers = sourceLayer.getNumberOfLayers();
            Drawable[] layers = new Drawable[numberOfLayers];

            for (int i = 0; i < numberOfLayers; i++) {
                layers[i] = wrapLayerDrawable(sourceLayer.getDrawable(i));
            }

            LayerDrawable destinationLayer = new LayerDrawable(layers);
            for (int i = 0; i < numberOfLayers; i++) {
                destinationLayer.setId(i, sourceLayer.getId(i));
            }

            return destinationLayer;
        }

        return d;
    }

    /**
     * With max 1500 and four vehicles the divisor is 1501 / 6 = 250, half the 500 spacing between
     * stops, so progress 240 maps to (0 + 1) / 2 = 0, 260 to (1 + 1) / 2 = 1, and 1500 to (6 + 1)
     * / 2 = 3. A list of zero or one entry gives 0.
     */
    private int getIndexFromProgress(SeekBar seekBar) {
        int max = seekBar.getMax();
        int progress = seekBar.getProgress();
        int indexCount = vehicleNears.size();
        int index = 0;

        if (indexCount > 1) {
            index = (progress / ((max + 1) / ((indexCount - 1) * 2)) + 1) / 2;
        }

        return index;
    }

    /**
     * With two or more vehicles, draws the track background across the padded width and a node
     * icon at each interior stop, then lets the superclass draw progress and thumb on top; the
     * first and last stops get no node.
     */
    @Override
    protected synchronized void onDraw(@NonNull final Canvas canvas) {
        int indexCount = vehicleNears.size();

        if (indexCount > 1) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int height = getHeight();
            int left = getPaddingLeft();
            // The right edge takes the right padding as equal to the left, which setVehicleNears
            // sets to the same value.
            int right = getWidth() - left;
            trackBackground.setBounds(left, getPaddingTop(), right, height);
            trackBackground.draw(canvas);

            // For a padded width of 900 and four vehicles the spacing is 300, so nodes are centred
            // at left + 300 and left + 600.
            int space = width / (indexCount - 1);
            float nodeHalfWidth = nodeIcon.getIntrinsicWidth() / 2f;
            for (int i = 1; i < indexCount - 1; i++) {
                // Centres the icon vertically in the view, shifted down by half the top padding.
                int nodeTop = (int) ((height / 2f) - nodeIcon.getIntrinsicHeight() / 2f + getPaddingTop() / 2f);
                canvas.save();
                canvas.translate((int) (((i) * space) + left - nodeHalfWidth), nodeTop);
                nodeIcon.draw(canvas);
                canvas.restore();
            }
        }

        super.onDraw(canvas);
    }

    @Override
    public void onInitializeAccessibilityEvent(@NonNull AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
    }

    /**
     * Resolves the id to a top-level vehicle, or to the parent whose children contain it, or else
     * to the first entry, so the list must not be empty. The bar animates and swaps the thumb only
     * when that index differs from selectedIndex, and selectedIndex itself is updated by
     * onProgressChanged as the animation moves. The listener is told in every case, with fromUser
     * false.
     */
    public void setSelectedVehicle(final String id) {
        VehicleType vehicleType = findVehicle(vehicleNears, id);

        // nested
        if (vehicleType == null) {
            for (VehicleType parentVh : vehicleNears) {
                if (parentVh.getChild() != null && findVehicle(parentVh.getChild(), id) != null) {
                    vehicleType = parentVh;
                    break;
                }
            }
        }

        // select first item
        if (vehicleType == null) {
            vehicleType = vehicleNears.get(0);
        }

        int vehicleIndex = vehicleNears.indexOf(vehicleType);

        if (vehicleIndex != selectedIndex) {
            animateProgressTo(vehicleIndex, true);
            updateThumb(vehicleType);
        }

        if (listener != null) {
            listener.onVehicleNearChanged(vehicleType.getVehicleType(), false);
        }
    }

    /**
     * Returns the first non-null entry whose vehicle type id equals id, or null when none matches.
     */
    private VehicleType findVehicle(List<VehicleType> nears, final String id) {
        return Iterables.tryFind(nears, vh -> vh != null && vh.getVehicleType().equals(id)).orNull();
    }

    /**
     * Keeps the given list by reference. Fewer than two vehicles set max to 0 and let the bar wrap
     * its content; otherwise the bar fills its parent over a 0 to 1500 range. It edits the
     * existing layout params, so the view must already have them, and it sets equal left and right
     * padding from the vehicle count.
     */
    public void setVehicleNears(List<VehicleType> vehicleNears) {
        this.vehicleNears = vehicleNears;

        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        if (vehicleNears.size() < 2) {
            // disable seek bar
            setMax(0);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setMax(1500);
        }

        setLayoutParams(layoutParams);

        int paddingRadioInPx = ViewUtils.paddingRadio(getContext(), vehicleNears.size());
        setPadding(paddingRadioInPx, getPaddingTop(), paddingRadioInPx, getPaddingBottom());

        setThumbOffset(thumbLayer.getIntrinsicWidth() / 3);
        requestLayout();
        invalidate();
    }
}
