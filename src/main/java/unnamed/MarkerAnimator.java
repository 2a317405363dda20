/*
 * Drives one map marker, which may be a Google Maps marker or a Tencent map marker, held as Object
 * and handled by instanceof checks. setUrl loads an icon bitmap with Glide and applies it when
 * ready. animate first turns the marker toward the new point the shorter way round, then slides it
 * there in a straight line, cancelling any move still running. rotation only turns the marker, at
 * once.
 */
package unnamed;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.RequestManager;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.location.Location;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;

import java.io.Serializable;

public class MarkerAnimator implements Serializable {
    private String userId;
    /**
     * Anything other than a Google Marker is cast to the Tencent type in animate and
     * getObjectAnimator, so another type throws ClassCastException there.
     */
    private Object marker;
    /**
     * Last URL requested, used to skip repeat loads.
     */
    private String mUrl;
    /**
     * The move this marker is currently running, cancelled when a newer one starts.
     */
    private AnimatorSet mAnimatorSet;

    public MarkerAnimator(String userId, Object marker) {
        this.userId = userId;
        this.marker = marker;
    }

    public MarkerAnimator(Object marker) {
        this.marker = marker;
    }

    /**
     * Synchronized with setIcon on this instance; mUrl is set before the load finishes, so a
     * second call with the same URL while the first is still loading is skipped too.
     */
    public synchronized void setUrl(String url, RequestManager imageLoader) {
        if (TextUtils.isEmpty(url) || url.equals(mUrl))
            return;
        this.mUrl = url;
        imageLoader.load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                // Glide delivers the bitmap here on the main thread once it is loaded.
                setIcon(resource);
            }
        });
    }

    /**
     * Uses the descriptor factory of whichever map library owns the marker; a marker of neither
     * type is left as is, and any exception from the icon update is swallowed, so the old icon
     * stays.
     */
    private synchronized void setIcon(Bitmap bitmap) {
        try {
            if (marker instanceof Marker) {
                BitmapDescriptor iconDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                ((Marker) marker).setIcon(iconDescriptor);
            } else if (marker instanceof com.tencent.mapsdk.raster.model.Marker) {
                com.tencent.mapsdk.raster.model.BitmapDescriptor iconDescriptor = com.tencent.mapsdk.raster.model.BitmapDescriptorFactory.fromBitmap(bitmap);
                ((com.tencent.mapsdk.raster.model.Marker) marker).setIcon(iconDescriptor);
            }
        } catch (Exception ex) {
        }
    }

    public String getUserId() {
        return userId;
    }


    public Object getMarker() {
        return marker;
    }

    /**
     * Equality rests on userId alone; an instance built without a userId equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MarkerAnimator)
            return o == this || userId != null && userId.equals(((MarkerAnimator) o).getUserId());
        return false;
    }

    public void animate(JsonArray next) {
        // The array holds longitude at index 0 and latitude at index 1, e.g. [106.7, 10.8] becomes
        // LatLng(10.8, 106.7).
        final LatLng destination = new LatLng(next.get(1).getAsDouble(), next.get(0).getAsDouble());
        animate(destination);
    }

    /**
     * The target always arrives as a Google LatLng; the Tencent branch copies it into a Tencent
     * LatLng before animating.
     */
    public void animate(LatLng newPosition) {

        if (marker instanceof Marker) {
            final LatLng startPosition = ((Marker) marker).getPosition();

            final ObjectAnimator rotationAnimator;
            // These Location objects exist only to get bearingTo; the provider name is just a
            // label.
            Location startLocation = new Location("GPS");
            startLocation.setLatitude(startPosition.latitude);
            startLocation.setLongitude(startPosition.longitude);

            Location endLocation = new Location("GPS");
            endLocation.setLatitude(newPosition.latitude);
            endLocation.setLongitude(newPosition.longitude);

            // Null means start and end match exactly, so the marker neither moves nor turns.
            rotationAnimator = getObjectAnimator(startLocation, endLocation);
            if (rotationAnimator == null)
                return;
            final TypeEvaluator<LatLng> positionEvaluator = (fraction, startValue, endValue) -> linear(fraction, startValue, endValue);
            startAnimate(newPosition, rotationAnimator, positionEvaluator);
        } else {
            final com.tencent.mapsdk.raster.model.LatLng startPosition = ((com.tencent.mapsdk.raster.model.Marker) marker).getPosition();
            final com.tencent.mapsdk.raster.model.LatLng newPosition1 = new com.tencent.mapsdk.raster.model.LatLng(newPosition.latitude, newPosition.longitude);

            final ObjectAnimator rotationAnimator;
            Location startLocation = new Location("GPS");
            startLocation.setLatitude(startPosition.getLatitude());
            startLocation.setLongitude(startPosition.getLongitude());

            Location endLocation = new Location("GPS");
            endLocation.setLatitude(newPosition1.getLatitude());
            endLocation.setLongitude(newPosition1.getLongitude());

            rotationAnimator = getObjectAnimator(startLocation, endLocation);
            if (rotationAnimator == null)
                return;
            final TypeEvaluator<com.tencent.mapsdk.raster.model.LatLng> positionEvaluator = (fraction, startValue, endValue) -> linear(fraction, startValue, endValue);
            startAnimate(newPosition1, rotationAnimator, positionEvaluator);

        }

    }

    private void startAnimate(Object newPosition, ObjectAnimator rotationAnimator, TypeEvaluator evaluator) {
        // The "position" property makes the animator call the marker's setPosition with each value
        // the evaluator produces.
        final ObjectAnimator translationAnimator = ObjectAnimator.ofObject(marker, "position", evaluator, newPosition);
        AnimatorSet mAnimatorSet = new AnimatorSet();

        // The set's duration applies to each child, so the turn takes 1000 ms and the slide
        // another 1000 ms, about two seconds in all.
        mAnimatorSet.setDuration(1000);
        mAnimatorSet.setInterpolator(new LinearInterpolator());
        // The turn finishes before the slide begins.
        mAnimatorSet.play(rotationAnimator).before(translationAnimator);
        // The old set is cancelled only after the new one is built; without this, two sets would
        // drive the same marker's position and rotation at once.
        if (this.mAnimatorSet != null && this.mAnimatorSet.isRunning())
            this.mAnimatorSet.cancel();
        this.mAnimatorSet = mAnimatorSet;
        mAnimatorSet.start();
    }

    @Nullable
    private ObjectAnimator getObjectAnimator(Location start, Location end) {
        // Exact coordinate equality, so even a tiny move produces a turn.
        if (start.getLatitude() == end.getLatitude() && start.getLongitude() == end.getLongitude()) {
            return null;
        }
        // bearingTo gives degrees east of true north, from -180 to 180.
        float bearing = start.bearingTo(end);
        float currentAnchorBearing = GeoUtils.degreesToRadians(marker instanceof Marker ? ((Marker) marker).getRotation() : ((com.tencent.mapsdk.raster.model.Marker) marker).getRotation());
        float targetBearing = GeoUtils.degreesToRadians(bearing);
        float finalFrom = GeoUtils.normalizeRadians(currentAnchorBearing);
        float finalDestination = GeoUtils.normalizeRadians(targetBearing);
        // Turn the shorter way around the circle
        if (finalDestination > finalFrom && finalDestination - finalFrom > Math.PI) {
            // Example with both angles already within 0..2π: from 10° (0.17) to 350° (6.11) takes
            // this branch, so the destination becomes -0.17 and the marker turns 20° back through
            // north instead of 340°.
            finalDestination -= 2 * Math.PI;
        } else if (finalDestination < finalFrom && finalFrom - finalDestination > Math.PI) {
            finalFrom -= 2 * Math.PI;
        }
        // Converted back to degrees, the unit that the marker's rotation getter returns and the
        // rotation property takes.
        float finalFrom1 = GeoUtils.radiansToDegrees(finalFrom);
        float finalDestination1 = GeoUtils.radiansToDegrees(finalDestination);
        final ObjectAnimator rotationAnimator;
        if (marker instanceof Marker) {
            // The "rotation" property makes the animator call setRotation on the marker.
            rotationAnimator = ObjectAnimator.ofFloat((Marker) marker, "rotation", finalFrom1, finalDestination1);
        } else {
            rotationAnimator = ObjectAnimator.ofFloat((com.tencent.mapsdk.raster.model.Marker) marker, "rotation", finalFrom1, finalDestination1);
        }
        return rotationAnimator;
    }


    /**
     * Turns the marker at once to face from the first point toward the second without moving it;
     * both arrays are [longitude, latitude]. This set is not kept in mAnimatorSet, so it neither
     * cancels a move nor is cancelled by one.
     */
    public void rotation(JsonArray destination, JsonArray next) {
        final LatLng startPosition = new LatLng(destination.get(1).getAsDouble(), destination.get(0).getAsDouble());
        final LatLng newPosition = new LatLng(next.get(1).getAsDouble(), next.get(0).getAsDouble());

        final ObjectAnimator rotationAnimator;
        Location startLocation = new Location("GPS");
        startLocation.setLatitude(startPosition.latitude);
        startLocation.setLongitude(startPosition.longitude);

        Location endLocation = new Location("GPS");
        endLocation.setLatitude(newPosition.latitude);
        endLocation.setLongitude(newPosition.longitude);

        rotationAnimator = getObjectAnimator(startLocation, endLocation);
        if (rotationAnimator == null)
            return;

        AnimatorSet mAnimatorSet = new AnimatorSet();

        // With zero duration the rotation jumps to its end value on the first animation frame.
        mAnimatorSet.setDuration(0);
        mAnimatorSet.setInterpolator(new LinearInterpolator());
        mAnimatorSet.play(rotationAnimator);
        mAnimatorSet.start();
    }

    /**
     * Straight-line interpolation in degrees; fraction 0.5 between (10, 20) and (12, 24) gives
     * (11, 22).
     */
    private LatLng linear(float fraction, LatLng start, LatLng end) {
        return new LatLng(
                start.latitude + (end.latitude - start.latitude) * fraction,
                start.longitude + (end.longitude - start.longitude) * fraction);
    }

    private com.tencent.mapsdk.raster.model.LatLng linear(float fraction, com.tencent.mapsdk.raster.model.LatLng start, com.tencent.mapsdk.raster.model.LatLng end) {
        return new com.tencent.mapsdk.raster.model.LatLng(
                start.getLatitude() + (end.getLatitude() - start.getLatitude()) * fraction,
                start.getLongitude() + (end.getLongitude() - start.getLongitude()) * fraction);
    }
}
