/*
 * Dagger binding that builds InboxFragment with its no-argument constructor and fills its injected
 * fields. attach resolves the ActionBar binding and the members binding of the parent type through
 * the Linker, and it must run before get or injectMembers, since both read those two fields.
 */
package com.mivitra.taxi.client.feature.inbox;

import android.support.v7.app.ActionBar;

import dagger.internal.Linker;

import java.util.Set;

import unnamed.BaseFragment;
import dagger.internal.Binding;

public final class InboxFragment$$InjectAdapter extends Binding<InboxFragment> {
  private Binding<ActionBar> actionBar;
  private Binding<BaseFragment> supertype;

  public InboxFragment$$InjectAdapter() {
    super("com.mivitra.taxi.client.feature.inbox.InboxFragment", "members/com.mivitra.taxi.client.feature.inbox.InboxFragment", false, InboxFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    actionBar = (Binding<ActionBar>) linker.requestBinding("android.support.v7.app.ActionBar", InboxFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.mivitra.taxi.client.core.app.PsgFragment", InboxFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are member dependencies only; nothing goes into getBindings because the constructor
    // takes no arguments.
    injectMembersBindings.add(actionBar);
    injectMembersBindings.add(supertype);
  }

  @Override
  public InboxFragment get() {
    InboxFragment result = new InboxFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(InboxFragment object) {
    object.actionBar = actionBar.get();
    // The parent type's members binding fills the inherited fields after actionBar is set.
    supertype.injectMembers(object);
  }
}
