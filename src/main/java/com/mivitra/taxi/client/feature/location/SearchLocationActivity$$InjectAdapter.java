/*
 * Builds SearchLocationActivity instances through the no-argument constructor and fills in their
 * injected members. attach must run before get or injectMembers, because both binding fields stay
 * null until it does. The ActionBar binding sets the activity's actionBar field. Injection of the
 * inherited members is handed to a second binding, requested under the "members/" key for
 * PsgActivity.
 */
package com.mivitra.taxi.client.feature.location;

import android.support.v7.app.ActionBar;

import dagger.internal.Linker;

import java.util.Set;

import dagger.internal.Binding;
import unnamed.BaseActivity;

/**
 * Tells Dagger how to construct and inject instances of {@link SearchLocationActivity}.
 */
public final class SearchLocationActivity$$InjectAdapter extends Binding<SearchLocationActivity> {
  private Binding<ActionBar> actionBarBinding;

  private Binding<BaseActivity> activityBinding;

  public SearchLocationActivity$$InjectAdapter() {
    super("com.mivitra.taxi.client.feature.location.SearchLocationActivity", "members/com.mivitra.taxi.client.feature.location.SearchLocationActivity", false, SearchLocationActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    actionBarBinding = (Binding<ActionBar>) linker.requestBinding("android.support.v7.app.ActionBar", SearchLocationActivity.class, getClass().getClassLoader());
    // The trailing false, true arguments to requestBinding ask for a binding that is used for
    // member injection only.
    activityBinding = (Binding<BaseActivity>) linker.requestBinding("members/com.mivitra.taxi.client.core.app.PsgActivity", SearchLocationActivity.class, getClass().getClassLoader(),  false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are registered only as member-injection dependencies, since the constructor
    // itself takes no arguments.
    injectMembersBindings.add(actionBarBinding);
    injectMembersBindings.add(activityBinding);
  }

  @Override
  public SearchLocationActivity get() {
    SearchLocationActivity result = new SearchLocationActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SearchLocationActivity object) {
    object.actionBar = actionBarBinding.get();
    // The field is set first, and then the supertype's members are injected into the same object.
    activityBinding.injectMembers(object);
  }
}
