/*
 * Provides FleetCodeActivity for the dependency graph and fills in its injected members. attach
 * must run first, because it looks up the ActionBar binding and the members binding stored under
 * the supertype key; get and injectMembers use both of them. injectMembers sets the actionBar
 * field and then lets the supertype binding inject the fields declared higher in the class chain.
 * getDependencies reports both bindings in the second set, which lists members-injection
 * dependencies.
 */
package com.mivitra.taxi.client.feature.signin;

import android.support.v7.app.ActionBar;

import dagger.internal.Linker;

import java.util.Set;

import dagger.internal.Binding;
import unnamed.BaseActivity;

/**
 * A binding representing a DI type: members injection of {@code com.mivitra.taxi.client.feature.signin.FleetCodeActivity}
 */
public final class FleetCodeActivity$$InjectAdapter extends Binding<FleetCodeActivity> {
	private Binding<ActionBar> actionBarBinding;
	private Binding<BaseActivity> supertypeBinding;

	public FleetCodeActivity$$InjectAdapter() {
		super("com.mivitra.taxi.client.feature.signin.FleetCodeActivity", "members/com.mivitra.taxi.client.feature.signin.FleetCodeActivity", false, FleetCodeActivity.class);
	}

	@Override
	public void attach(Linker linker) {
		actionBarBinding = (Binding<ActionBar>) linker.requestBinding("android.support.v7.app.ActionBar", FleetCodeActivity.class, getClass().getClassLoader());

		supertypeBinding = (Binding<BaseActivity>) linker.requestBinding("members/com.mivitra.taxi.client.core.app.PsgActivity", FleetCodeActivity.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
		set2.add(actionBarBinding);
		set2.add(supertypeBinding);
	}

	/**
	 * Returns a new instance with injected members
	 */
	@Override
	public FleetCodeActivity get() {
		// The activity is created with its no-argument constructor and then filled in, so callers
		// receive an instance that is already injected.
		FleetCodeActivity object = new FleetCodeActivity();
		injectMembers(object);
		return object;
	}

	@Override
	public void injectMembers(FleetCodeActivity emitter) {
		emitter.actionBar = actionBarBinding.get();
		supertypeBinding.injectMembers(emitter);
	}
}
