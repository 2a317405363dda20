/*
 * Builds ProfileEditActivity instances and fills their injected members for the
 * dependency-injection runtime. attach has to run first, since both bindings stay null until the
 * Linker resolves them: the ActionBar goes into the actionBar field and the rest of injection is
 * delegated to the parent activity's members binding.
 */
package com.mivitra.taxi.client.feature.profile;

import android.support.v7.app.ActionBar;

import dagger.internal.Linker;

import java.util.Set;

import unnamed.BaseActivity;
import dagger.internal.Binding;

public final class ProfileEditActivity$$InjectAdapter extends Binding<ProfileEditActivity> {

  private Binding<ActionBar> actionBarBinding;
  private Binding<BaseActivity> activityBinding;
  
  public ProfileEditActivity$$InjectAdapter() {
    // The two keys name this binding as a provider of the class and as a members injector of it;
    // false means it is not a singleton.
    super("com.mivitra.taxi.client.feature.profile.ProfileEditActivity",
        "members/com.mivitra.taxi.client.feature.profile.ProfileEditActivity",
        false, ProfileEditActivity.class);
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public void attach(final Linker linker) {
    this.actionBarBinding = (Binding<ActionBar>) linker.requestBinding("android.support.v7.app.ActionBar", ProfileEditActivity.class, getClass().getClassLoader());
    // The "members/" key asks for the members injector of PsgActivity, which fills the inherited
    // fields.
    this.activityBinding = (Binding<BaseActivity>) linker.requestBinding("members/com.mivitra.taxi.client.core.app.PsgActivity", ProfileEditActivity.class, getClass().getClassLoader(), false, true);
  }
  
  @Override
  public void getDependencies(final Set<Binding<?>> getBindings, 
      final Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(this.actionBarBinding);
    injectMembersBindings.add(this.activityBinding);
  }
  
  @Override
  public ProfileEditActivity get() {
    // Creates the activity with its no-argument constructor and then injects it, as the runtime
    // does for a new instance.
    final ProfileEditActivity result = new ProfileEditActivity();
    injectMembers(result);
    return result;
  }
  
  @Override
  public void injectMembers(final ProfileEditActivity object) {
      object.actionBar = this.actionBarBinding.get();
    // The parent's members are injected after actionBar, on the same object.
    this.activityBinding.injectMembers(object);
  }
}
