/*
 * A horizontal strip of radio buttons, one per vehicle type, held in the bound RadioGroup and
 * sized so that at most three fit across the screen. setVehicleNears reuses buttons by vehicle id,
 * reorders and removes them, shrinks the label text until the longest name fits one item, and
 * checks the first button when none is checked. Checked changes, clicks, the state of the previous
 * and next controls and a return to the first item are reported through the listener. Scrolling is
 * turned into page indexes and animated snaps to item boundaries, with lastScrollX shared by the
 * scroll, touch and layout callbacks as the animation start. setVehicleNears must run before
 * scrolling or layout changes reach these callbacks, because they read the list and the checked
 * button.
 */
package com.mivitra.taxi.client.feature.trip.request;

import com.bumptech.glide.Glide;
import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.collect.Iterables;
import com.mivitra.carresagroup.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.DeviceDbHelper;
import unnamed.VehicleType;

public class VehicleHorizontalScrollView extends HorizontalScrollView implements View.OnLayoutChangeListener,
        RadioGroup.OnCheckedChangeListener {

    public interface VehicleScrollListener {
        void onVehicleNearHorizontalChanged(String id, boolean fromUser);

        void onVehicleClick(String vehicleId);

        void onHideNext(boolean hide);

        void onShowPre(boolean show);

        void backToHome();
    }

    @BindView(R.id.vehicle) RadioGroup mRadioGroup;

    /**
     * Whether the next control was last reported hidden and the previous control shown; both reset
     * to false when the strip rests at the start.
     */
    private boolean nextHidden = false, preShown = false;
    private VehicleType vehicleNear;
    private boolean injected, scrollStart;
    private WindowManager windowManager;
    private VehicleScrollListener listener;
    /**
     * Used only as pixels / 30, the 2 pixel step in onTouchEvent.
     */
    private int pixels = 60;
    private List<VehicleType> vehicleNears;
    private TextPaint textPaint;
    /**
     * Distance of the last move event from the last accepted touch point; on release it decides
     * whether to snap at once.
     */
    private float moveDistance;
    private float lastTouchX;
    /**
     * Latest horizontal scroll offset, used as the start of every scroll animation.
     */
    private int lastScrollX;
    /**
     * Set while the first button is checked in code, so onCheckedChanged does not report that
     * check as a user change.
     */
    private boolean suppressCallback;
    private Interpolator interpolator;
    /**
     * Gap in pixels between items, also used as the outer margin in computeItemWidth.
     */
    private int margin;
    /**
     * True from touch down, or from the start of a snap, until the finger lifts; it keeps
     * onScrollChanged from snapping more than once per gesture.
     */
    private boolean mScrolling;

    boolean isNextHidden() {
        return nextHidden;
    }

    boolean isPreShown() {
        return preShown;
    }

    VehicleType getVehicleNear() {
        return vehicleNear;
    }

    /**
     * Shows the children of the given vehicle, so its child list must not be null.
     */
    void setVehicleNear(VehicleType vehicleNear) {
        this.vehicleNear = vehicleNear;
        setVehicleNears(vehicleNear.getChild());
    }

    public void setListener(VehicleScrollListener listener) {
        this.listener = listener;
    }

    /**
     * Splits the screen width into at most three items, with a margin before each item and after
     * the last. For a 1080 pixel screen, a 56 pixel margin and three or more items the width is
     * (1080 - 56 * 4) / 3 = 285; for two items it is (1080 - 56 * 3) / 2 = 456.
     */
    private int computeItemWidth(float maxItem) {
        if (maxItem > 3f) {
            maxItem = 3f;
        }

        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return (int) ((size.x - (margin * (1 + maxItem))) / maxItem);
    }

    void setVehicleNears(List<VehicleType> vehicles) {
        this.vehicleNears = vehicles;
        // Measured from the base size, as an earlier list may have shrunk the paint.
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.size_12));
        // Snapshot of the buttons taken before any are added, so the indexes compared below are
        // positions in the old order.
        List<VehicleTypeRadio> vehicleRadios = getVehicleRadios();
        final int width = computeItemWidth(vehicles.size());
        int i = 0;
        String text = "";
        float previousMeasure = 0;
        String url = DeviceDbHelper.getInstance(getContext()).getImageUrl();
        for (final VehicleType vehicleType : vehicles) {
            VehicleTypeRadio typeRadio = findRadio(vehicleRadios, vehicleType.getVehicleType());

            // A new button is added at the end, then moved to position i below, because it is not
            // in the snapshot.
            if (typeRadio == null) {
                typeRadio = (VehicleTypeRadio) inflate(getContext(), R.layout.vehicle_type_radio, null);
                mRadioGroup.addView(typeRadio);
            }

            // Moves each button whose old position differs from its position in the new list, so
            // the group ends up in list order.
            if (i != vehicleRadios.indexOf(typeRadio)) {
                mRadioGroup.removeView(typeRadio);
                mRadioGroup.addView(typeRadio, i);
            }

            typeRadio.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, 1));

            typeRadio.setListener(id -> {
                if (listener != null) {
                    listener.onVehicleClick(id);
                }
            });

            typeRadio.setVehicleId(vehicleType.getVehicleType());
            typeRadio.setUrl(Glide.with(getContext()), url + vehicleType.getIs(), width);
            typeRadio.setText(vehicleType.getDisplayName());

            // Tracks the widest display name at the base size; the first name is always taken
            // because previousMeasure starts at 0.
            float measureText = textPaint.measureText(vehicleType.getDisplayName());
            if (previousMeasure == 0 || measureText > previousMeasure) {
                text = vehicleType.getDisplayName();
                previousMeasure = measureText;
            }
            i++;
        }
        float textSize = textPaint.getTextSize();
        // Shrinks the paint one pixel at a time until the widest name fits one item width, then
        // applies that size to every button so all labels match.
        while (previousMeasure > width) {
            textPaint.setTextSize(--textSize);
            previousMeasure = textPaint.measureText(text);
        }
        setTextSize(textSize);

        // Runs after sizing and drops buttons for vehicles no longer in the list, clearing the
        // check if one of them was checked.
        removeStaleRadios(vehicleRadios, vehicles);

        // When nothing is checked, either on first fill or because the checked button was removed,
        // the first button is checked silently and the listener gets backToHome instead of a
        // change.
        if (mRadioGroup.getCheckedRadioButtonId() == -1) {
            suppressCallback = true;
            mRadioGroup.check(mRadioGroup.getChildAt(0).getId());
            suppressCallback = false;

            if (listener != null) {
                listener.backToHome();
            }
        }
    }

    private void setTextSize(float textSize) {
        for (VehicleTypeRadio vehicleRadio : getVehicleRadios()) {
            vehicleRadio.setTextSize(COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * Requires a checked button and reads the vehicle id stored on it.
     */
    String getVehicleId() {
        VehicleTypeRadio checkedRadioButton = mRadioGroup.findViewById(mRadioGroup.getCheckedRadioButtonId());
        return checkedRadioButton.getVehicleId();
    }

    public VehicleHorizontalScrollView(Context context) {
        this(context, null);
    }

    public VehicleHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view and binds mRadioGroup before registering listeners on it.
     * Injection runs once, and only when the context is a BaseActivity, and the paint starts at
     * the base label size that setVehicleNears resets to.
     */
    public VehicleHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.vehicle_horizontal_scroll_view, this);

        ButterKnife.bind(this);
        mRadioGroup.setOnCheckedChangeListener(this);

        if (!injected && context instanceof BaseActivity) {
            ((BaseActivity) context).inject(this);
            injected = true;
        }

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        margin = getResources().getDimensionPixelSize(R.dimen.pad_28);

        Rect rect = new Rect();
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.size_12));
        textPaint.setAntiAlias(true);
        textPaint.setColor(ContextCompat.getColor(context, R.color.text));
        textPaint.getTextBounds("W", 0, 1, rect);
        textPaint.setTypeface(Typeface.DEFAULT);

        interpolator = new DecelerateInterpolator();

        mRadioGroup.addOnLayoutChangeListener(this);
    }

    /**
     * Records the offset, and at rest at the start clears both flags without telling the listener.
     * With a listener set, it reports next as hidden when there are at most three items or exactly
     * three remain from the current page, and previous as shown from page 1 on. When no snap is
     * active and the offset moved by less than 2 pixels, as at the tail of a fling, it starts one
     * snap.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        lastScrollX = l;

        if (l == 0 && oldl == 0) {
            preShown = false;
            nextHidden = false;

            return;
        }

        int pageIndex = getPageIndex(lastScrollX);

        if (listener != null) {
            int indexCount = vehicleNears.size();

            // Next is hidden when no more than three items exist or the last three are in view;
            // previous is shown from page 1 onward.
            nextHidden = indexCount <= 3f || indexCount - pageIndex == 3f;
            listener.onHideNext(nextHidden);

            preShown = pageIndex >= 1;
            listener.onShowPre(preShown);
        }

        if (!mScrolling && Math.abs(l - oldl) < 2) {
            mScrolling = true;
            snapToNearest();
        }
    }

    /**
     * Moves by one screen width, converts the target offset to a page index and animates there
     * without snapping. Going right starts from the current offset, or from half the margin at 0,
     * and if a further screen would pass the content's right edge the target is clamped to the
     * last full screen; going left clamps at 0. It returns true in both directions.
     */
    @Override
    public boolean pageScroll(int direction) {
        boolean right = direction == View.FOCUS_RIGHT;
        int width = getWidth();

        if (right) {
            int specifiedPixelsToTheRight = getScrollX() > 0 ? getScrollX() : margin / 2;
            int endScroll = width + specifiedPixelsToTheRight;

            if (getChildCount() > 0) {
                View view = getChildAt(0);
                int rightEdge = view.getRight();
                int next = endScroll + width;

                if (next > rightEdge) {
                    endScroll = rightEdge - width;
                }
            }

            scrollToIndex(getPageIndex(endScroll), false);

            return true;
        }

        int toGo = getScrollX() - width;

        if (toGo < 0) {
            toGo = 0;
        }

        scrollToIndex(getPageIndex(toGo), false);

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = (ev.getAction() & MotionEvent.ACTION_MASK);
        final boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
        final int skipIndex = pointerUp ? ev.getActionIndex() : -1;

        // Uses the mean x of all pointers, leaving out one that is lifting: with pointers at 100
        // and 300 and the second lifting, count is 2, div is 1 and x is 100.
        float sumX = 0;
        int count = ev.getPointerCount();
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) {
                continue;
            }
            sumX += ev.getX(i);
        }
        final int div = pointerUp ? count - 1 : count;
        float x = sumX / div;

        switch (action) {
            // A new touch stores the start point and blocks snapping from onScrollChanged while
            // the finger is down.
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                mScrolling = true;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Averages pointers as the intercept does. On release or cancel, snapping from scroll changes
     * is allowed again, and when the last move was no more than 5 pixels the strip snaps at once;
     * otherwise the fling continues and onScrollChanged snaps as it slows. A move records its
     * distance from the last accepted point and advances that point only once the step reaches 2
     * pixels. All events still go to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = (ev.getAction() & MotionEvent.ACTION_MASK);
        final boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
        final int skipIndex = pointerUp ? ev.getActionIndex() : -1;

        float sumX = 0;
        int count = ev.getPointerCount();
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) {
                continue;
            }
            sumX += ev.getX(i);
        }
        final int div = pointerUp ? count - 1 : count;
        float x = sumX / div;

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mScrolling = false;

                if (moveDistance <= 5f) {
                    snapToNearest();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                final float xDiff = Math.abs(lastTouchX - x);
                moveDistance = xDiff;

                if (xDiff >= (float) pixels / 30) {
                    lastTouchX = x;
                }

                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Snaps from the latest scroll offset.
     */
    private void snapToNearest() {
        scrollToIndex(getPageIndex(lastScrollX), true);
    }

    /**
     * Uses the same half-step rounding as the seek bar, over the content width, and needs the
     * radio group as the first child. With content width 1011 and three vehicles the divisor is
     * 1012 / 4 = 253, so offset 300 gives (1 + 1) / 2 = 1; fewer than two vehicles give 0.
     */
    private int getPageIndex(int scrollX) {
        int childWidth = getChildAt(0).getWidth();

        int indexCount = vehicleNears.size();
        int index = 0;

        if (indexCount > 1) {
            index = (scrollX / ((childWidth + 1) / ((indexCount - 1) * 2)) + 1) / 2;
        }

        return index;
    }

    /**
     * Targets index * (width + margin). When snapping, it takes the next item if that is closer to
     * lastScrollX: with width 285 and margin 56 the step is 341, and from offset 500 index 1
     * compares 341 with 682, diffs 159 and 182, so it stays at 341. The scroll animates from
     * lastScrollX over 300 ms.
     */
    private void scrollToIndex(int index, boolean snap) {
        int width = computeItemWidth(vehicleNears.size());
        int newIndex = index * (width + margin);

        if (snap) {
            int nextIndex = (index + 1) * (width + margin);
            int curDiff = Math.abs(lastScrollX - newIndex);
            int nextDiff = Math.abs(lastScrollX - nextIndex);

            if (curDiff > nextDiff) {
                newIndex = nextIndex;
            }
        }

        ValueAnimator animator = ValueAnimator.ofInt(lastScrollX, newIndex);
        animator.setDuration(300);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(animation -> scrollTo((int) animation.getAnimatedValue(), 0));
        animator.start();
    }

    /**
     * Reports every check as a user change except the silent one in setVehicleNears; a cleared
     * check passes -1, which finds no view and is ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (suppressCallback) {
            return;
        }

        VehicleTypeRadio vehicleItem = group.findViewById(checkedId);

        if (vehicleItem == null) {
            return;
        }

        String vehicleId = vehicleItem.getVehicleId();

        if (listener != null) {
            listener.onVehicleNearHorizontalChanged(vehicleId, true);
        }
    }

    /**
     * Clearing the check before a checked button is removed makes setVehicleNears select the first
     * button afterwards.
     */
    private void removeStaleRadios(List<VehicleTypeRadio> radios, final List<VehicleType> vehicles) {
        for (VehicleTypeRadio radio : radios) {
            if (!Iterables.any(vehicles, vh -> vh != null && radio.getVehicleId().equals(vh.getVehicleType()))) {

                if (radio.isChecked()) {
                    mRadioGroup.clearCheck();
                }

                mRadioGroup.removeView(radio);
            }
        }
    }

    /**
     * Casts every child of the group, so the group must hold only VehicleTypeRadio views.
     */
    private List<VehicleTypeRadio> getVehicleRadios() {
        List<VehicleTypeRadio> typeRadios = new ArrayList<>();
        for (int i = 0, count = mRadioGroup.getChildCount(); i < count; i++) {
            typeRadios.add((VehicleTypeRadio) mRadioGroup.getChildAt(i));
        }

        return typeRadios;
    }

    private VehicleTypeRadio findRadio(List<VehicleTypeRadio> radios, final String id) {
        return Iterables.tryFind(radios, radio -> radio != null && radio.getVehicleId().equals(id)).orNull();
    }

    /**
     * Reports the checked vehicle again with fromUser false, so a button must be checked.
     */
    public void notifyDataSetChanged() {
        if (listener != null) {
            listener.onVehicleNearHorizontalChanged(getVehicleId(), false);
        }
    }

    /**
     * When the group's right edge moves, for example after buttons are added or resized, it
     * scrolls to the checked button's item, starting from that button's left edge or from half the
     * margin when the button sits at 0.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldRight != right) {
            View childAt = mRadioGroup.findViewById(mRadioGroup.getCheckedRadioButtonId());
            lastScrollX = childAt.getLeft() != 0 ? childAt.getLeft() : margin / 2;
            scrollToIndex(mRadioGroup.indexOfChild(childAt), false);
        }
    }
}
