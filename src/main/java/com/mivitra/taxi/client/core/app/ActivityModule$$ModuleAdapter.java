/*
 * Gives Dagger ActivityModule's entry points and bindings as tables. INJECTS names every class the
 * module may member-inject, and getBindings registers one ProvidesBinding per provides method
 * under its type key. Each binding calls straight into the ActivityModule instance it was built
 * with. The listener binding first resolves the Bus through the Linker in attach, so its get works
 * only after the graph has been linked.
 */
package com.mivitra.taxi.client.core.app;

import android.app.Activity;
import android.support.v7.app.ActionBar;

import com.mivitra.taxi.client.core.service.QUpListener;
import com.squareup.otto.Bus;

import dagger.internal.Linker;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import dagger.internal.BindingsGroup;
import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@code @Module}s in our object to facilitate reflection.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActivityModule$$ModuleAdapter extends ModuleAdapter<ActivityModule> {
  // Each key is "members/" plus a class name and must match the injects list on ActivityModule's
  // annotation, or that class cannot be injected through this graph.
  private static final String[] INJECTS = new String[] {
      "members/com.mivitra.taxi.client.feature.signin.SignInActivity",
      "members/com.mivitra.taxi.client.feature.intro.IntroActivity",
      "members/com.mivitra.taxi.client.core.app.QUpMainActivity",
      "members/com.mivitra.taxi.client.feature.profile.ProfileEditActivity",
      "members/com.mivitra.taxi.client.feature.payment.CardEditActivity",
      "members/com.mivitra.taxi.client.feature.mybook.MyBookPagerFragment",
      "members/com.mivitra.taxi.client.feature.mybook.MyBookDetailActivity",
      "members/com.mivitra.taxi.client.feature.receipt.ReceiptDetailActivity",
      "members/com.mivitra.taxi.client.feature.inbox.InboxFragment",
      "members/com.mivitra.taxi.client.feature.about.TermOfUseActivity",
      "members/com.mivitra.taxi.client.feature.about.AboutFragment",
      "members/com.mivitra.taxi.client.feature.location.SearchLocationActivity",
      "members/com.mivitra.taxi.client.feature.launch.SplashActivity",
      "members/com.mivitra.taxi.client.feature.receipt.PaymentCompletedActivity",
      "members/com.mivitra.taxi.client.feature.mybook.MessagesActivity",
      "members/com.mivitra.taxi.client.feature.update.UpdateActivity",
      "members/com.mivitra.taxi.client.feature.signin.FleetCodeActivity",
      "members/com.mivitra.taxi.client.feature.profile.AddCorporateActivity",
      "members/com.mivitra.taxi.client.feature.profile.CorporateDetailActivity",
  };

  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };

  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public ActivityModule$$ModuleAdapter() {
    // Passes the module class, its entry points, no static injections or includes, overrides off,
    // and the last two flags on.
    super(ActivityModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public void getBindings(BindingsGroup map, ActivityModule module) {
    // Keys are bare type names because none of these provides methods has a qualifier; a request
    // for Activity, ActionBar or QUpListener is matched by exactly these strings.
    map.contributeProvidesBinding("android.app.Activity", new ProvideActivityContextProvidesAdapter(module));
    map.contributeProvidesBinding("android.support.v7.app.ActionBar", new ProvideActionBarProvidesAdapter(module));
    map.contributeProvidesBinding("com.mivitra.taxi.client.core.service.QUpListener", new ListenerProvidesAdapter(module));
  }

  /**
   * A {@code @Provides} method's binding.
   */
  public static final class ProvideActivityContextProvidesAdapter extends ProvidesBinding<Activity>  {
    private final ActivityModule module;

    public ProvideActivityContextProvidesAdapter(ActivityModule module) {
      // The true argument marks this binding as a singleton, so Dagger keeps the first Activity
      // returned for the graph.
      super("android.app.Activity", true, "com.mivitra.taxi.client.core.app.ActivityModule", "provideActivityContext");
      this.module = module;
      // Library bindings are not reported as unused when no entry point consumes them.
      setLibrary(true);
    }

    @Override
    public Activity get() {
      return module.getActivity();
    }
  }

  /**
   * A {@code @Provides} method's binding.
   */
  public static final class ProvideActionBarProvidesAdapter extends ProvidesBinding<ActionBar>  {
    private final ActivityModule module;

    public ProvideActionBarProvidesAdapter(ActivityModule module) {
      super("android.support.v7.app.ActionBar", true, "com.mivitra.taxi.client.core.app.ActivityModule", "provideActionBar");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ActionBar get() {
      return module.getActionBar();
    }
  }

  /**
   * A {@code @Provides} method's binding.
   */
  public static final class ListenerProvidesAdapter extends ProvidesBinding<QUpListener>  {
    private final ActivityModule module;
    private Binding<Bus> busBinding;

    public ListenerProvidesAdapter(ActivityModule module) {
      // Passed false, unlike the other two, so every injection of QUpListener calls createListener
      // again and gets a new instance.
      super("com.mivitra.taxi.client.core.service.QUpListener", false, "com.mivitra.taxi.client.core.app.ActivityModule", "listener");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Resolves the Bus from the graph this module adds to; busBinding stays null until the
      // linker calls attach, so get must not run before linking.
      busBinding = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ActivityModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the Bus binding lets the graph validate and link it before this one.
      getBindings.add(busBinding);
    }

    @Override
    public QUpListener get() {
      // Example: two injections of QUpListener produce two QUpImplement objects that share one
      // Bus, because the Bus binding is a singleton.
      return module.createListener(busBinding.get());
    }
  }
}
