/*
 * Builds the injection binding for the receipt activity. attach asks the linker for the ActionBar
 * binding and for the members binding keyed to PsgActivity, and getDependencies reports both as
 * member dependencies. injectMembers sets actionBar and then lets the parent binding fill the
 * inherited fields; get creates a new activity and injects it the same way.
 */
package com.mivitra.taxi.client.feature.receipt;

import android.support.v7.app.ActionBar;

import dagger.internal.Linker;

import java.util.Set;

import unnamed.BaseActivity;
import dagger.internal.Binding;

public final class ReceiptDetailActivity$$InjectAdapter extends Binding<ReceiptDetailActivity> {
    private Binding<ActionBar> actionBarBinding;
    private Binding<BaseActivity> activityBinding;

    public ReceiptDetailActivity$$InjectAdapter() {
        super("com.mivitra.taxi.client.feature.receipt.ReceiptDetailActivity", "members/com.mivitra.taxi.client.feature.receipt.ReceiptDetailActivity", false,
                ReceiptDetailActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        actionBarBinding = (Binding<ActionBar>) linker.requestBinding("android.support.v7.app.ActionBar", ReceiptDetailActivity.class, getClass().getClassLoader());
        // The members key names PsgActivity, not BaseActivity, so inherited fields are injected by
        // that class's members binding.
        activityBinding = (Binding<BaseActivity>) linker.requestBinding("members/com.mivitra.taxi.client.core.app.PsgActivity", ReceiptDetailActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(actionBarBinding);
        injectMembersBindings.add(activityBinding);
    }

    @Override
    public ReceiptDetailActivity get() {
        ReceiptDetailActivity result = new ReceiptDetailActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ReceiptDetailActivity object) {
        // Sets this class's own field before delegating, so the parent injection sees actionBar
        // already assigned.
        object.actionBar = actionBarBinding.get();
        activityBinding.injectMembers(object);
    }

}
