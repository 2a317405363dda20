/*
 * Gives Dagger AppModule's only entry point, PsgApplication, and registers four singleton
 * bindings: the ForApp Context, the Bus, QUpNotificationManager and LifecycleTracker. The
 * notification manager binding resolves the Context and Bus bindings in attach and pulls both at
 * get time. The others call straight into the module.
 */
package com.mivitra.taxi.client.core.app;

import android.content.Context;

import com.mivitra.taxi.client.feature.notification.QUpNotificationManager;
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
public final class AppModule$$ModuleAdapter extends ModuleAdapter<AppModule> {
  private static final String[] INJECTS = new String[] {
      "members/com.mivitra.taxi.client.core.app.PsgApplication",
  };

  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };

  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public AppModule$$ModuleAdapter() {
    super(AppModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public void getBindings(BindingsGroup map, AppModule module) {
    // The key joins the ForApp qualifier and the type with a slash; attach below requests the
    // identical string, so both must change together.
    map.contributeProvidesBinding("@com.mivitra.taxi.library.anotation.ForApp()/android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
    map.contributeProvidesBinding("com.mivitra.taxi.client.feature.notification.QUpNotificationManager", new ProvideQUpNotificationManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.mivitra.taxi.client.core.app.LifecycleTracker", new ProvideLifecycleTrackerProvidesAdapter(module));
  }

  /**
   * A {@code @Provides} method's binding.
   */
  public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context>  {
    private final AppModule module;

    public ProvideApplicationContextProvidesAdapter(AppModule module) {
      // The true argument makes Dagger cache the first value, so each of these bindings reaches
      // AppModule once per graph.
      super("@com.mivitra.taxi.library.anotation.ForApp()/android.content.Context", true, "com.mivitra.taxi.client.core.app.AppModule", "provideApplicationContext");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Context get() {
      return module.getAppContext();
    }
  }

  /**
   * A {@code @Provides} method's binding.
   */
  public static final class ProvideBusProvidesAdapter extends ProvidesBinding<Bus>  {
    private final AppModule module;

    public ProvideBusProvidesAdapter(AppModule module) {
      super("com.squareup.otto.Bus", true, "com.mivitra.taxi.client.core.app.AppModule", "provideBus");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Bus get() {
      return module.getBus();
    }
  }

  /**
   * A {@code @Provides} method's binding.
   */
  public static final class ProvideQUpNotificationManagerProvidesAdapter extends ProvidesBinding<QUpNotificationManager>  {
    private final AppModule module;
    private Binding<Context> contextBinding;
    private Binding<Bus> busBinding;

    public ProvideQUpNotificationManagerProvidesAdapter(AppModule module) {
      super("com.mivitra.taxi.client.feature.notification.QUpNotificationManager", true, "com.mivitra.taxi.client.core.app.AppModule", "provideQUpNotificationManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Both dependencies come from this same module; AppModule is named as the module requiring
      // them.
      contextBinding = (Binding<Context>) linker.requestBinding("@com.mivitra.taxi.library.anotation.ForApp()/android.content.Context", AppModule.class, getClass().getClassLoader());
      busBinding = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AppModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Lists both so the graph links them before building the manager.
      getBindings.add(contextBinding);
      getBindings.add(busBinding);
    }

    @Override
    public QUpNotificationManager get() {
      // Takes context and bus at call time, so the manager gets the same application object and
      // Bus that every other consumer of those keys sees.
      return module.createNotificationManager(contextBinding.get(), busBinding.get());
    }
  }

  /**
   * A {@code @Provides} method's binding.
   */
  public static final class ProvideLifecycleTrackerProvidesAdapter extends ProvidesBinding<LifecycleTracker>  {
    private final AppModule module;

    public ProvideLifecycleTrackerProvidesAdapter(AppModule module) {
      super("com.mivitra.taxi.client.core.app.LifecycleTracker", true, "com.mivitra.taxi.client.core.app.AppModule", "provideLifecycleTracker");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public LifecycleTracker get() {
      return module.getLifecycleTracker();
    }
  }
}
