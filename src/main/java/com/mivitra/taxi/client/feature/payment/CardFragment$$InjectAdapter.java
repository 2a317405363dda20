/*
 * Dagger 1 binding that builds and injects CardFragment. attach must run before get or
 * injectMembers, because it resolves the two bindings they read. get creates a new fragment and
 * injects it. injectMembers sets the ActionBar field and then hands the supertype's members to the
 * PsgFragment members binding.
 */
package com.mivitra.taxi.client.feature.payment;

import android.support.v7.app.ActionBar;

import dagger.internal.Linker;

import java.util.Set;

import unnamed.BaseFragment;
import dagger.internal.Binding;

public final class CardFragment$$InjectAdapter extends Binding<CardFragment> {

  /**
   * Fields Injection
   **/
  private Binding<ActionBar> actionBarBinding;

  private Binding<BaseFragment> fragmentBinding;

  public CardFragment$$InjectAdapter() {
    // The arguments are the provider key, the members-injection key, false so that each get makes
    // a new fragment, and the class being bound.
    super("com.mivitra.taxi.client.feature.payment.CardFragment", "members/com.mivitra.taxi.client.feature.payment.CardFragment", false, CardFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    actionBarBinding = (Binding<ActionBar>)linker.requestBinding("android.support.v7.app.ActionBar", CardFragment.class, getClass().getClassLoader());
    // This members binding covers the fields declared on the supertype, so CardFragment only
    // injects its own actionBar.
    fragmentBinding = (Binding<BaseFragment>)linker.requestBinding("members/com.mivitra.taxi.client.core.app.PsgFragment", CardFragment.class, getClass().getClassLoader(), false, true);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectedBindings) {
    injectedBindings.add(actionBarBinding);
    injectedBindings.add(fragmentBinding);
  }

  @Override
  public CardFragment get() {
    CardFragment result = new CardFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CardFragment object) {
    object.actionBar = actionBarBinding.get();
    // The supertype's fields are injected after actionBar, on the same object.
    fragmentBinding.injectMembers(object);
  }
}
