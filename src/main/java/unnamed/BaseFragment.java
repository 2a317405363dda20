/*
 * Base for fragments that inflate a layout chosen by the subclass, get their bus and listener
 * injected by the hosting activity, and route ads, socket requests, navigation and titles through
 * that activity. onCreateView caches the activity and registers on the bus. onDestroyView clears
 * that reference, disposes pending subscriptions and unregisters. Between those two calls every
 * helper that checks the cached activity does nothing. Each lifecycle callback also reports a
 * state number to the listener.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mivitra.taxi.client.core.app.PsgApplication;
import com.mivitra.taxi.client.core.service.QUpImplement;
import com.mivitra.taxi.client.core.service.QUpListener;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public abstract class BaseFragment extends Fragment {
    public final String TAG = getClass().getSimpleName();

    @Inject
    public Bus bus;
    @Inject
    public QUpListener qupListener;

    private Unbinder unbinder;
    private BaseActivity activity;
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The host must be a BaseActivity. Injection has to come before bus.register because
        // inject is what fills the bus field.
        activity = (BaseActivity) getActivity();
        activity.inject(this);

        bus.register(this);

        final View partialView = inflater.inflate(getLayoutId(), container, false);

        unbinder = ButterKnife.bind(this, partialView);

        ((QUpImplement) qupListener).setState(1);

        return partialView;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((QUpImplement) qupListener).setState(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((QUpImplement) qupListener).setState(3);
        // setup tracker
        if (activity != null) {
            PsgApplication application = (PsgApplication) activity.getApplication();
            if (application != null) {
                Tracker tracker = application.getTracker();
                // Every occurrence of "Fragment" is removed from the class name, so a HomeFragment
                // is reported as screen Home.
                tracker.setScreenName(TAG.replace("Fragment", ""));
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
    }

    protected void dispatchAction(final Callback callback) {
        // Emits one placeholder value and then completes, so the callback runs once on whatever
        // schedulers RxSchedulers.apply() sets. The disposable is kept so that onDestroyView can
        // cancel a callback that has not yet been delivered.
        addSubscription(Observable.<String>create(emitter -> {
            emitter.onNext("value");
            emitter.onComplete();
        }).compose(RxSchedulers.apply()).subscribe(value -> callback.call(), Throwable::printStackTrace));
    }

    protected final int getColor(int colorRes) {
        if (activity != null) {
            return ContextCompat.getColor(activity, colorRes);
        }
        // With no attached activity, the resource id itself is returned rather than a resolved
        // color value.
        return colorRes;
    }

    protected void getLastLocation(LocationTracker.LocationListener listener) {
        if (activity != null) {
            activity.getLastLocationWhenBound(listener);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared first so the helper methods stop reaching the activity for the rest of teardown.
        activity = null;
        ((QUpImplement) qupListener).setState(5);
        clearSubscriptions();
        bus.unregister(this);
        // Null when onCreateView never reached the bind call.
        if (unbinder != null) {
            unbinder.unbind();
        }

        super.onDestroyView();
    }

    protected final void addSubscription(Disposable subscription) {
        subscriptions.add(subscription);
    }

    protected final void clearSubscriptions() {
        // clear disposes every held subscription but leaves the container usable for later
        // additions.
        subscriptions.clear();
    }

    protected void showAds() {
        if (activity != null) {
            activity.addAdsView();
        }
    }

    protected void setupAds() {
        if (activity != null) {
            activity.setupAds();
        }
    }

    protected void hideAds() {
        if (activity != null) {
            activity.removeAdsView();
        }
    }

    protected final void sendRequest(Request request) {
        if (activity != null) {
            // Replaces any listener passed to the Request constructor with the injected one.
            request.setListener(qupListener);
            activity.callSocket(request);
        }
    }

    protected final void openScreen(Class<?> clazz) {
        if (activity != null) {
            Intent intent = new Intent(activity, clazz);
            // CLEAR_TOP brings an existing instance of the target to the top of the task by
            // closing the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    protected final void setTitle(int strId) {
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(strId);
            }
        }
    }
}
