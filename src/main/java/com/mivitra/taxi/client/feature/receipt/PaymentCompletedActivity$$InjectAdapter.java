package com.mivitra.taxi.client.feature.receipt;

import android.support.v7.app.ActionBar;

import dagger.internal.Linker;

import java.util.Set;

import unnamed.BaseActivity;
import dagger.internal.Binding;

/**
 * A binding to inject the members of {@link PaymentCompletedActivity}.
 */
public final class PaymentCompletedActivity$$InjectAdapter extends Binding<PaymentCompletedActivity> {
    /**
     * The binding for the ActionBar is injected into the activity's actionBar field.
     */
    private Binding<ActionBar> actionBarAdapter;
    /**
     * This binding covers the members of the PsgActivity supertype, which are injected after this
     * class's own fields.
     */
    private Binding<BaseActivity> activityAdapter;

    public PaymentCompletedActivity$$InjectAdapter() {
        super("com.mivitra.taxi.client.feature.receipt.PaymentCompletedActivity", "members/com.mivitra.taxi.client.feature.receipt.PaymentCompletedActivity", false, PaymentCompletedActivity.class);
    }

    /**
     * Requests the bindings this adapter depends on.
     *
     * @param linker linker
     */
    @Override
    public void attach(Linker linker) {
        actionBarAdapter = (Binding<ActionBar>) linker.requestBinding(
                "android.support.v7.app.ActionBar", PaymentCompletedActivity.class, getClass().getClassLoader());
        // The trailing flags request a members-only binding for the supertype, not a provider of
        // instances.
        activityAdapter = (Binding<BaseActivity>) linker.requestBinding(
                "members/com.mivitra.taxi.client.core.app.PsgActivity", PaymentCompletedActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Adds the member injection dependencies of this binding.
     *
     * @param injectables injectables
     * @param dependencies dependencies
     */
    @Override
    public void getDependencies(Set<Binding<?>> injectables, Set<Binding<?>> dependencies) {
        // Both bindings must be listed here so the graph links and validates them before
        // injection.
        dependencies.add(actionBarAdapter);
        dependencies.add(activityAdapter);
    }

    /**
     * Creates and injects a new instance.
     */
    @Override
    public PaymentCompletedActivity get() {
        PaymentCompletedActivity result = new PaymentCompletedActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Set fields.
     */
    @Override
    public void injectMembers(PaymentCompletedActivity object) {
        // Subclass fields are set first, then supertype members are delegated to the parent
        // binding.
        object.actionBar = actionBarAdapter.get();
        activityAdapter.injectMembers(object);
    }
}
