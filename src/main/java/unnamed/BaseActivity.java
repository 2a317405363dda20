/*
 * Base for the app's screens: it ties each activity to the injected object graph, the Otto bus and
 * the background QUPService, and keeps the service link across lifecycle changes. onCreate binds
 * views, injects fields and registers bus subscribers; onStart binds the service, onStop unbinds
 * it and onDestroy tears everything down. Requests sent through callSocket go to the bound
 * service, or are parked in pendingRequests and replayed by onServiceConnected once binding
 * completes. Server connection messages from the bus drive a coloured status strip and sign-out
 * dialogs, and an optional banner strip rotates ads on the activity's Handler. Each lifecycle step
 * also records a numeric state on both the activity and the injected listener.
 */
package unnamed;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.core.app.ActivityModule;
import com.mivitra.taxi.client.core.app.FragmentModule;
import com.mivitra.taxi.client.core.app.LifecycleTracker;
import com.mivitra.taxi.client.core.app.PsgApplication;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.core.service.QUPService;
import com.mivitra.taxi.client.core.service.QUpImplement;
import com.mivitra.taxi.client.core.service.QUpListener;
import com.mivitra.taxi.client.feature.launch.SplashActivity;
import com.mivitra.taxi.client.feature.notification.QUpNotificationManager;
import com.mivitra.taxi.client.feature.receipt.PaymentCompletedActivity;
import com.mivitra.taxi.client.feature.signin.FleetCodeActivity;
import com.mivitra.taxi.client.feature.signin.SignInActivity;
import com.mivitra.taxi.client.feature.update.UpdateActivity;
import com.mivitra.taxi.library.ui.ImageView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import dagger.ObjectGraph;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ServiceConnection itself, so every bindService call passes this and the binding
 * callbacks below update service and serviceBound.
 */
public abstract class BaseActivity extends AppCompatActivity implements ServiceConnection {
  /**
   * Runtime subclass name, used for analytics screen names in onResume.
   */
  protected final String TAG = getClass().getSimpleName();
  /**
   * Layout inflated in onCreate before views are bound, so it must contain the views the subclass
   * binds.
   */
  protected abstract int getLayoutId();

  /**
   * Request code for the banner's CALL_PHONE request; onRequestPermissionsResult does nothing for
   * it, so the call starts only on a later tap.
   */
  private final int callPhoneRequestCode = 102;
  protected Toolbar toolbar;
  /**
   * Requests made while no service is bound, drained by callQueueRequest after onServiceConnected;
   * as a HashSet it holds the same request object once.
   */
  private final Set<Request> pendingRequests = new HashSet<>();
  /**
   * Assigned in onServiceConnected and set back to null in onServiceDisconnected.
   */
  private QUPService service;
  private final CompositeDisposable subscriptions = new CompositeDisposable();
  /**
   * Created in onCreate; runs the banner rotation, so addAdsView must come after onCreate.
   */
  private Handler handler;
  private Unbinder unbinder;

  /**
   * Initialization for header view
   */
  private TextView connectionView;
  /**
   * Non-null while a banner strip is attached; removeAdsView resets it so the next addAdsView
   * builds a new one.
   */
  private RelativeLayout adsView = null;
  /**
   * One instance is kept so removeCallbacks can cancel the delayed hide posted after a reconnect.
   */
  private Runnable hideConnectionViewRunnable = this::removeConnectionView;
  /**
   * True from onServiceConnected until onServiceDisconnected or the unbind in onStop.
   */
  private boolean serviceBound = false;
  /**
   * Records whether busSubscriber was registered in onCreate, so unregisterBus only unregisters
   * what was registered.
   */
  private boolean busRegistered = false;

  /**
   * Lifecycle marker: 1 after onCreate, 2 after onStart, 3 after onResume, 4 in onStop and 5 in
   * onDestroy, mirrored into the QUpImplement listener.
   */
  private int state;

  public int getState() {
    return this.state;
  }

  /**
   * Order matters: the layout must be set before ButterKnife binds and the toolbar is looked up,
   * and inject must run before bus, listener or lifecycleTracker are used below.
   */
  @Override
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    setContentView(getLayoutId());
    unbinder = ButterKnife.bind(this);
    toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      // Every screen with a toolbar except the main one shows an up arrow, handled in
      // onOptionsItemSelected.
      if (!(this instanceof QUpMainActivity)) {
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
      }
    }
    inject(this);
    // Splash, sign-in and fleet-code screens do not get connection, token or payment events; every
    // other screen handles them through busSubscriber.
    if (!(this instanceof SplashActivity)) {
      if (!(this instanceof SignInActivity) && !(this instanceof FleetCodeActivity)) {
        busRegistered = true;
        bus.register(busSubscriber);
      }
    }

    // Whenever location providers are switched on or off, re-checks that one is enabled using
    // request code 1170, whose result onActivityResult handles.
    providersChangedReceiver = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {
        LocationPermissionHelper.checkLocationSettings(
                BaseActivity.this, 1170, null);
      }
    };

    registerReceiver(providersChangedReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

    // The activity itself is registered separately from busSubscriber, so handlers a subclass
    // declares receive events on every screen.
    bus.register(this);
    state = 1;
    ((QUpImplement) listener).setState(1);
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    // Bound to the looper of the thread running onCreate, the main thread.
    handler = new Handler();

  }


  /**
   * Emits one item through SchedulerTransformer and calls callback in the subscriber, on whatever
   * thread that transformer selects; errors are printed, and the subscription stays in
   * subscriptions until clearSubscriptions runs in onDestroy.
   */
  protected void runInBackground(Runnable callback) {
    addSubscription(Observable.create(subscriber -> {
      // The value itself is ignored; it only triggers the callback once.
      subscriber.onNext("value");
      subscriber.onComplete();
    })
    .compose(SchedulerTransformer.apply())
    .subscribe(value -> {
      callback.run();
    }, Throwable::printStackTrace));
  }
  public <T extends View> T findById(int viewId) {
    return ButterKnife.findById(this, viewId);
  }

  @Override
  protected void onStart() {
    super.onStart();
    state = 2;
    ((QUpImplement) listener).setState(2);
    // BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
    // onServiceConnected, which also replays queued requests.
    Intent intent = new Intent(this, QUPService.class);
    bindService(intent, this, Context.BIND_AUTO_CREATE);
  }

  @Override
  protected void onResume() {
    super.onResume();
    state = 3;
    ((QUpImplement) listener).setState(3);

    // Runs on every resume, including returns from other screens, with the intent that started
    // this activity.
    lifecycleTracker.handleIntent(getIntent(), this);

    /** check location permission */
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      //request permission here
      LocationPermissionHelper.requestPermission(
              this,
              1180,
              Manifest.permission.ACCESS_FINE_LOCATION,
              true);
    } else if (!(this instanceof SplashActivity)) {
      // With permission already granted, every screen except splash checks that a location
      // provider is on.
      LocationPermissionHelper.checkLocationSettings(
              this, 1170, null);
    }

    // Re-applied on each resume so a locale chosen on another screen takes effect on return.
    applyLocale();

    // A notification intent held statically is started by whichever activity resumes first, then
    // cleared so it is launched once.
    if (QUpNotificationManager.currentIntent != null) {
      startActivity(QUpNotificationManager.currentIntent);
      QUpNotificationManager.currentIntent = null;
    }

    if (getApplication() != null) {
      Tracker t = ((PsgApplication) getApplication()).getTracker();
      // Reports the class name without "Activity": PaymentCompletedActivity is sent as
      // PaymentCompleted.
      t.setScreenName(TAG.replace("Activity",""));
      t.send(new HitBuilders.ScreenViewBuilder().build());
    }
    Analytics.register(this, DeviceDbHelper.getInstance(this).getServer());
  }

  private void applyLocale() {
    Resources resources = getResources();
    Configuration configuration = resources.getConfiguration();
    // Replaces the locale on the resources configuration; updateConfiguration then applies it to
    // this activity's resources.
    configuration.locale = CountryUtils.getSupportLocale(this);
    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
  }

  @Override
  protected void onStop() {
    state = 4;
    ((QUpImplement) listener).setState(4);

    // onStart always binds, so the binding is released even before its connection is reported.
    unbindService(this);
    serviceBound = false;

    super.onStop();
  }

  @Override
  protected void onDestroy() {

    // busSubscriber is unregistered before the activity itself, and state 5 is set before teardown
    // so the listener sees it first.
    unregisterBus();

    state = 5;
    ((QUpImplement) listener).setState(5);

    clearSubscriptions();
    // A screen destroyed without finishing (a rotation) ends its banner rotation too.
    handler.removeCallbacks(adsRotator);
    bus.unregister(this);
    if (unbinder != null) {
      unbinder.unbind();
    }
    // A later inject call would build a fresh graph from the application graph.
    objectGraph = null;

    try {
      // unregisterReceiver throws when the receiver is not registered, for example if onCreate
      // failed before registering it; the error is swallowed so super.onDestroy still runs.
      unregisterReceiver(providersChangedReceiver);
    } catch (Throwable ignored) {}

    super.onDestroy();
  }

  /**
   * Protected so subclasses can stop connection events early; a second call ends in Otto's
   * IllegalArgumentException for an unknown subscriber, which is ignored.
   */
  protected void unregisterBus() {
    try {
      if (busRegistered) {
        bus.unregister(busSubscriber);
      }
    } catch (IllegalArgumentException ignored) {}
  }

  protected void startServiceIfNeeded() {
    // Starts QUPService, with the startByUser extra set, only when the lifecycle tracker has no
    // context and the service is not already running.
    if (lifecycleTracker.getContext() == null) {
      if (!DeviceInfoUtils.isMyServiceRunning(this, QUPService.class)) {
        Intent intent = new Intent(this, QUPService.class);
        intent.putExtra("startByUser", true);
        startService(intent);
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up navigation goes to the parent activity declared for this screen.
        NavUtils.navigateUpFromSameTask(this);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    serviceBound = true;
    // The binder is cast to QUPService.LocalBinder to get the service instance directly.
    this.service = ((QUPService.LocalBinder) service).getService();
    // Sends requests that callSocket or getLastLocationWhenBound queued while unbound.
    callQueueRequest();
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    serviceBound = false;
    // Requests are queued until the service connects again.
    service = null;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 1170:
        // Result code 0 is RESULT_CANCELED: the user left location off, so the screen finishes,
        // the service stops and the process exits.
        if (resultCode == 0) {
          //quit application
          finish();
          stopService(new Intent(this, QUPService.class));
          System.runFinalization();
          System.exit(0);
        } else {
          // Location was enabled; the location request goes through callSocket and is queued if
          // the service is not yet bound.
          callSocket(new Request("location", 2));
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      // 1180 is the code of onResume's permission request; a refusal ends the process, as
      // declining in onActivityResult does.
      case 1180:
        if (LocationPermissionHelper.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
          callSocket(new Request("location", 2));
        } else {
          //quit application
          finish();
          stopService(new Intent(this, QUPService.class));
          System.runFinalization();
          System.exit(0);
        }
        break;
      default:
        break;
    }
  }

  public synchronized void callQueueRequest() {
    if (!pendingRequests.isEmpty()) {
      // Iterates over a copy while the filter removes each request from the live set and passes it
      // on only if it was still there, so each queued request is sent at most once; clear then
      // empties the set.
      addSubscription(Observable.fromIterable(new HashSet<>(pendingRequests))
              .filter(TargetRemovalPredicate.create(pendingRequests))
              .forEach(this::callSocket));
      pendingRequests.clear();
    }
  }

  /**
   * Injected in onCreate; the default listener for requests and cast to QUpImplement for state
   * updates, so the injected instance must be a QUpImplement.
   */
  @Inject public QUpListener listener;

  @Inject public Bus bus;

  public FirebaseAnalytics mFirebaseAnalytics;

  private BroadcastReceiver providersChangedReceiver;

  @Inject public LifecycleTracker lifecycleTracker;

  protected void getLastLocationWhenBound(LocationTracker.LocationListener listener) {
    if (service != null) {
      service.getLastLocation(listener);
    } else {
      // Any binding still on record is released before binding again.
      if (serviceBound) {
        unbindService(this);
      }

      // Here listener is the method parameter, which shadows the injected field; the callback asks
      // the service for the last location when invoked with type "location".
      pendingRequests.add(new Request("location", 4, (type, payload) -> {
        if (type.equals("location")) {
          service.getLastLocation(listener);
        }
      }));

      bindService(new Intent(this, QUPService.class), this, Context.BIND_AUTO_CREATE);
    }
  }

  public void getMapToken() {
    String deviceToken = DatabaseManager.getInstance(this).getDeviceToken();
    JSONObject jsonObject = JsonRequests.getTokenMap(deviceToken);
    Request request = new Request(jsonObject, "getTokenMapProvider");
    // No listener is set, so callSocket gives it the injected one.
    request.setMode(8);
    callSocket(request);
  }


  public void getAccessToken() {
    // Does nothing while unbound; unlike callSocket nothing is queued.
    if (service != null) {
      DeviceDbHelper deviceDbHelper = DeviceDbHelper.getInstance(this);
      String[] phoneAndCountry = deviceDbHelper.getPhoneNumberAndCountry();
      Gson gson = new Gson();
      // Element 0 is the phone number and element 1 the country as JSON, parsed with Gson for its
      // ISO code.
      Country country = gson.fromJson(phoneAndCountry[1], Country.class);
      service.getToken(phoneAndCountry[0], country.getCountryISO());
    }
  }

  public synchronized void callSocket(Request request) {
    if (service != null) {
      // Requests without their own listener get the injected one, so replies reach the shared
      // listener.
      if (request.getListener() == null) {
        request.setListener(listener);
      }

      service.callSocketAbstract(request);
    } else {
      // Unbound path: releases any binding on record, queues the request and binds again;
      // onServiceConnected then sends the queue.
      if (serviceBound) {
        unbindService(this);
      }

      pendingRequests.add(request);
      bindService(new Intent(this, QUPService.class), this, Context.BIND_AUTO_CREATE);
    }
  }

  /**
   * Turns server status strings into UI: reconnecting and disconnect show a lasting yellow or red
   * strip, reconnect shows green and schedules a hide, and account or server messages send the
   * user back to sign-in.
   */
  private void handleConnectionEvent(ServerMessage serverMessage) {
    switch (serverMessage.status) {
      case "reconnecting":
        addConnectionView(R.string.connecting, R.color.yellow);
        if (connectionView != null) {
          // Cancels any pending hide so the warning stays up until the next reconnect.
          connectionView.removeCallbacks(hideConnectionViewRunnable);
        }
        break;
      case "disconnect":
        addConnectionView(R.string.no_connection, R.color.red);
        if (connectionView != null) {
          connectionView.removeCallbacks(hideConnectionViewRunnable);
        }
        break;
      case "reconnect":
        // On reconnect the action picks the outcome: 3 shows the duplicated-account dialog, 6 a
        // maintenance message that exits the app when dismissed, 7 opens the update screen,
        // anything else shows the green strip.
        switch (serverMessage.action) {
          case 3:
            showDuplicatedAccountDialog();
            break;
          case 6:
            DialogUtils.showMessage(this, R.string.server_maintenance, () -> {
              finish();
              stopService(new Intent(this, QUPService.class));
              System.runFinalization();
              System.exit(0);
            });
            break;
          case 7:
            startActivity(new Intent(this, UpdateActivity.class));
            break;
          default:
            addConnectionView(R.string.connected, R.color.green);
            break;
        }

        if (connectionView != null) {
          // The 4-second hide is scheduled for every action whenever a strip exists.
          connectionView.postDelayed(hideConnectionViewRunnable, 4_000);
        }
        break;
      case "duplicatedAccount":
        showDuplicatedAccountDialog();
        break;
      case "doAnything":
        cancelNotifications();
        // Returns to sign-in with the server's data as the msg extra; CLEAR_TOP finishes
        // activities above an existing sign-in screen.
        Intent intentReset = new Intent(this, SignInActivity.class);
        intentReset.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentReset.putExtra("msg", serverMessage.data);
        startActivity(intentReset);
        finish();
        break;
      case "serverMsg":
        // The sign-out waits until the user dismisses the message.
        DialogUtils.showMessage(this, serverMessage.data, () -> {
          cancelNotifications();
          Intent intent = new Intent(this, SignInActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();
        });
        break;
    }
  }

  private void cancelNotifications() {
    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      notificationManager.cancelAll();
    }
  }

  private void showDuplicatedAccountDialog() {
    DialogUtils.showMessage(this, R.string.duplicated_account, () -> {
      cancelNotifications();
      Intent intent = new Intent(this, SignInActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      finish();
    });
  }

  /**
   * Registered in onCreate only on screens other than splash, sign-in and fleet code, separately
   * from the activity itself.
   */
  private Object busSubscriber = new Object() {
    @Subscribe
    public void onServerMessage(ServerMessage event) {
      //received server message
      handleConnectionEvent(event);
    }

    @Subscribe
    public void onTokenUpdate(AuthToken authToken) {
      sendDeviceToken(authToken);
    }

    @Subscribe
    public void onTipTaxUpdated(TipTaxUpdatedEvent event) {
      openPaymentScreen();
    }
  };

  private void sendDeviceToken(AuthToken authToken) {
    JSONObject object = new JSONObject();
    // If put fails the object stays empty and the request is still sent.
    try {
      object.put("deviceToken", authToken.getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    callSocket(new Request(object, "updateDeviceToken"));
  }

  private void openPaymentScreen() {
    startActivityClearTop(PaymentCompletedActivity.class);
  }

  private ObjectGraph objectGraph;

  /**
   * Subclasses may add modules; the list is read only when inject first builds the graph.
   */
  protected List<Object> getModules() {
    return Arrays.asList(new ActivityModule(this),
            new FragmentModule());
  }

  public void inject(Object object) {
    if (objectGraph == null) {
      // Built on first use by extending the application graph with getModules, then reused for
      // later inject calls.
      objectGraph = ((PsgApplication) getApplication()).getAppGraph().plus(getModules().toArray());
    }

    objectGraph.inject(object);
  }

  protected final void startActivityClearTop(Class<? extends BaseActivity> activityClass) {
    Intent intent = new Intent(this, activityClass);
    // If the target is already in the back stack, activities above it are finished and it is
    // brought forward.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  public void addConnectionView(int msg, int color) {
    // The strip is created once; later calls only change colour and text.
    if (connectionView == null) {
      LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      connectionView = new TextView(this);
      connectionView.setLayoutParams(params);
      connectionView.setPadding(0, 1, 0, 1);
      connectionView.setGravity(Gravity.CENTER);
      connectionView.setTextColor(Color.WHITE);
      connectionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
      // Laid over the window content rather than placed in the layout, so any screen gets it
      // without layout changes.
      getWindow().addContentView(connectionView, params);
    }

    connectionView.setBackgroundResource(color);
    connectionView.setText(msg);
    connectionView.setVisibility(View.VISIBLE);
  }

  protected final void addSubscription(Disposable subscription) {
    subscriptions.add(subscription);
  }

  protected final void clearSubscriptions() {
    subscriptions.clear();
  }

  /**
   * Static, so closing a banner stops new banner strips on every screen for the life of the
   * process.
   */
  private static boolean adsEnabled = true;
  /**
   * One rotator per attached strip; removeAdsView discards it.
   */
  private BannerRotator adsRotator;
  // handle user define ads
  public void setupAds(){
    String applyTo = DatabaseManager.getInstance(getApplicationContext()).getApplyTo();
    // Only the "other view" setting attaches the strip; any other value, or none, removes it.
    if (!TextUtils.isEmpty(applyTo) && applyTo.equalsIgnoreCase("other view")) {
      addAdsView();
    } else {
      removeAdsView();
    }
  }

  @SuppressLint("InflateParams")
  public void addAdsView()
  {
    // Nothing happens if a strip already exists, there are no banners or ads were closed earlier.
    if (adsView == null) {
      List<Banner> banners = DatabaseManager.getInstance(getApplicationContext()).getBanners();
      if (banners != null && banners.size() > 0) {
        if (!adsEnabled) {
          return;
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        String applyTo = DatabaseManager.getInstance(getApplicationContext()).getApplyTo();
        // Picks the layout by the same setting; when called from setupAds that setting has just
        // matched "other view".
        if (!TextUtils.isEmpty(applyTo) && applyTo.equalsIgnoreCase("other view")) {
          adsView = (RelativeLayout) getLayoutInflater().inflate(R.layout.ads_view,null,false);
        } else {
          adsView = (RelativeLayout) getLayoutInflater().inflate(R.layout.ads_home_view,null,false);
        }
        adsView.setLayoutParams(params);
        ImageView adsImageView = adsView.findViewById(R.id.imvAds);
        ImageButton btnClose = adsView.findViewById(R.id.btnClose);
        RelativeLayout llParent = adsView.findViewById(R.id.llParent);
        RelativeLayout.LayoutParams parents = (RelativeLayout.LayoutParams) llParent.getLayoutParams();
        // Pins the inner banner container to the bottom of the overlay.
        parents.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        getWindow().addContentView(adsView, params);

        if (adsRotator == null) {
          adsRotator = new BannerRotator(adsImageView, banners);
        }

        // Removing first keeps a single rotation loop on the handler.
        handler.removeCallbacks(adsRotator);
        handler.post(adsRotator);
        // The static flag is set before removal, so later addAdsView calls return early.
        btnClose.setOnClickListener(v -> {
          adsEnabled = false;
          removeAdsView();
        });
      }
    }
  }

  public void removeAdsView()
  {
    // The view is set GONE rather than removed; a strip already hidden by a failed image load is
    // taken off too, so its rotation stops.
    if (adsView != null) {
      adsView.setVisibility(View.GONE);

      if (adsRotator != null) {
        handler.removeCallbacks(adsRotator);
      }

      adsRotator = null;
      adsView = null;
    }
  }

  public void removeConnectionView()
  {
    // Hides and forgets the strip; the next addConnectionView adds a new TextView.
    if (connectionView != null && connectionView.getVisibility() == View.VISIBLE) {
      connectionView.setVisibility(View.GONE);
      connectionView = null;
    }
  }

  /**
   * Shows the banners in turn every 5 seconds on the activity's handler and opens a link, call or
   * email for the banner shown when the image is tapped.
   */
  class BannerRotator implements Runnable {
    private Banner currentBanner;
    private List<Banner> banners;
    private ImageView imageView;
    private int index = 0;
    /**
     * Hides the strip when an image fails to load and shows it again once one is ready while the
     * activity is not finishing.
     */
    private RequestListener<String, GlideDrawable> glideListener = new RequestListener<String, GlideDrawable>() {
      @Override
      public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        if (adsView != null) {
          adsView.setVisibility(View.GONE);
        }
        return false;
      }

      @Override
      public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (adsView != null && !isFinishing()) {
          adsView.setVisibility(View.VISIBLE);
        }
        return false;
      }
    };

    BannerRotator(ImageView imageView, List<Banner> banners) {
      this.banners = banners;
      this.imageView = imageView;

      // currentBanner is set by run, which addAdsView posts right after construction.
      this.imageView.setOnClickListener(v -> {
        switch (currentBanner.getAction()) {
          case "Link to website":
            try {
              Uri uri = Uri.parse(currentBanner.getTxtAction());
              startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception ignored) {

            }
            break;
          case "Make a call":
            // Without CALL_PHONE the permission is requested and the tap ends; ACTION_CALL starts
            // only once it is held.
            if (ActivityCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
              ActivityCompat.requestPermissions(BaseActivity.this,
                      new String[]{Manifest.permission.CALL_PHONE},
                      callPhoneRequestCode);
              return;
            }

            // The dial URI is "tel: " followed by the banner's text.
            String uri1 = "tel: " + currentBanner.getTxtAction();
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri1));
            startActivity(intent);
            break;
          case "Send an email":
            Intent intent1 = new Intent(Intent.ACTION_SEND);
            // The banner's text is the recipient; subject and body start empty and the user picks
            // a mail app.
            intent1.putExtra(Intent.EXTRA_EMAIL, new String[] {currentBanner.getTxtAction()});
            intent1.putExtra(Intent.EXTRA_SUBJECT, "");
            intent1.putExtra(Intent.EXTRA_TEXT, "");
            intent1.setType("message/rfc822");
            startActivity(Intent.createChooser(intent1,"Choose an Email client :"));
            break;
        }
      });
    }

    @Override
    public void run() {
      // Stops rescheduling once the activity is finishing, which ends the loop.
      if (!isFinishing()) {
        // The banner's relative URL is appended to the stored image base URL; addAdsView only
        // builds a rotator for a non-empty list.
        String url = DeviceDbHelper.getInstance(BaseActivity.this).getImageUrl() + banners.get(index).getUrl();
        Glide.with(BaseActivity.this)
                .load(url)
                .listener(glideListener)
                .transform(new FixDensityTransform(BaseActivity.this))
                .into(imageView);

        // The index advances and wraps, so with 3 banners it goes 0, 1, 2, 0, and currentBanner is
        // the one just loaded.
        currentBanner = banners.get(index);
        index++;
        if (index > banners.size() - 1) {
          index = 0;
        }
        handler.postDelayed(this, 5000L);
      }
    }

    // returns the loaded bitmap unchanged
    class FixDensityTransform extends BitmapTransformation {

      FixDensityTransform(Context context) {
        super(context);
      }

      @Override
      protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return toTransform;
      }

      @Override
      public String getId() {
        return "fixXHDPIDensity()";
      }
    }
  }
}
