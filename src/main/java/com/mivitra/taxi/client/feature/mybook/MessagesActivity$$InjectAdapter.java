package com.mivitra.taxi.client.feature.mybook;

import android.support.v7.app.ActionBar;

import dagger.internal.Linker;

import java.util.Set;

import unnamed.BaseActivity;
import dagger.internal.Binding;

/**
 * Dagger binding that creates MessagesActivity and fills its injected members.
 */
public final class MessagesActivity$$InjectAdapter extends Binding<MessagesActivity>  {

  private Binding<ActionBar> actionBar;
  private Binding<BaseActivity> activity;

  /**
   * Creates a binding for an injection.
   */
  public MessagesActivity$$InjectAdapter() {
    super("com.mivitra.taxi.client.feature.mybook.MessagesActivity", "members/com.mivitra.taxi.client.feature.mybook.MessagesActivity", false, MessagesActivity.class);
  }

  /**
   * Links requested bindings.
   */
  @Override
  public void attach(Linker linker) {
    actionBar = (Binding<ActionBar>) linker.requestBinding("android.support.v7.app.ActionBar", MessagesActivity.class, getClass().getClassLoader());
    // Supertype members come from the members-only binding keyed on PsgActivity. The trailing
    // flags mark it as not requiring injections and as a library binding.
    activity = (Binding<BaseActivity>) linker.requestBinding("members/com.mivitra.taxi.client.core.app.PsgActivity", MessagesActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Gets the set of all bindings that are required to create instances of the bound value.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(actionBar);
    injectMembersBindings.add(activity);
  }

  /**
   * Creates a new instance of an injectable type.
   */
  @Override
  public MessagesActivity get() {
    MessagesActivity result = new MessagesActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the injectable fields and methods of an instance of an injectable type.
   */
  @Override
  public void injectMembers(MessagesActivity object) {
    // The own field is set first, then the supertype's members are injected into the same object.
    object.actionBar = actionBar.get();
    activity.injectMembers(object);
  }
}
