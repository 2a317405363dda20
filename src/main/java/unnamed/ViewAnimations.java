/*
 * Runs short view animations and adjusts visibility or layout around them. The slide helpers play
 * XML animations and change a second view's visibility at start or end. scrollView translates a
 * view, and ScrollAnimationListener moves its real layout by the same offset at the end.
 * visibility fades alpha and applies the final visibility unless the fade was cancelled.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.mivitra.carresagroup.R;

public class ViewAnimations {
    /**
     * toVisible becomes VISIBLE as soon as the animation starts, so it shows during the slide; the
     * animated view's own visibility is left alone.
     */
    public static void slideUp(Context context, ViewGroup view, ViewGroup toVisible) {
        Animation hideAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                toVisible.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        view.startAnimation(hideAnimation);
    }

    /**
     * toHide keeps its visibility for the whole slide and becomes GONE only when the animation
     * ends.
     */
    public static void slideDown(Context context, ViewGroup view, ViewGroup toHide) {
        Animation hideAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toHide.setVisibility(View.GONE);
            }
        });
        view.startAnimation(hideAnimation);
    }

    /**
     * Returns false without animating unless the view sits where the direction expects. Example:
     * heights 500 and 100 give measure 400. With isUp false, the bottom must be 500 and the view
     * moves by -400 to bottom 100. With isUp true, bottom plus 400 must equal 500, so it moves by
     * +400 back to 500.
     */
    public static boolean scrollView(final View scrollView, final View lastView, final ImageView imageView, boolean isUp) {
        //1. get measure quantity and direction
        int measure = scrollView.getMeasuredHeight() - lastView.getMeasuredHeight();
        if (!isUp) {
            if (scrollView.getMeasuredHeight() - scrollView.getBottom() != 0)
                return false;
            measure = -measure;
        } else {
            if (scrollView.getBottom() + measure != scrollView.getMeasuredHeight())
                return false;
        }
        //2. define animation and its listener
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, measure);
        animation.setDuration(200);
        animation.setFillEnabled(true);
        // A TranslateAnimation only shifts drawing, so the listener moves the real layout by the
        // same offset once it ends.
        animation.setAnimationListener(new ScrollAnimationListener(scrollView, measure, imageView));
        scrollView.startAnimation(animation);
        return true;
    }

    /**
     * Any value other than VISIBLE fades to alpha 0 and is applied at the end, so GONE and
     * INVISIBLE both fade out first.
     */
    public static void visibility(final View view, final int visibility) {
        ViewCompat.animate(view)
                .alpha(visibility == View.VISIBLE ? 1.0f : 0.0f)
                .setDuration(200)
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                    // A cancelled view property animation also gets onAnimationEnd, so this flag
                    // keeps a cancelled fade from applying its visibility.
                    private boolean cancelled = false;

                    @Override
                    public void onAnimationStart(View view) {
                        // Only a fade-in shows the view here; a fade-out hides it at the end.
                        if (visibility == View.VISIBLE) view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        if (!cancelled) view.setVisibility(visibility);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        cancelled = true;
                    }
                }).start();
    }

    /**
     * Blocks clicks on the image while the scroll runs and applies the vertical offset to the
     * view's layout when it finishes.
     */
    static class ScrollAnimationListener implements Animation.AnimationListener {
        View view;
        int measure;
        ImageView imageView;

        ScrollAnimationListener(View view, int measure, ImageView imageView) {
            this.view = view;
            this.measure = measure;
            this.imageView = imageView;
        }

        public void onAnimationStart(Animation animation) {
            //disable clicks while the animation runs
            imageView.setClickable(false);
        }

        public void onAnimationEnd(Animation animation) {
            // Example: top 0, bottom 500 and measure -400 give a new top of -400 and bottom of
            // 100; left and right are kept.
            int[] points = new int[]{view.getLeft(), view.getTop() + measure, view.getRight(), view.getBottom() + measure};
            imageView.setClickable(true);
            view.layout(points[0], points[1], points[2], points[3]);

        }

        public void onAnimationRepeat(Animation animation) {
        }
    }
}
