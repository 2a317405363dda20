package com.mivitra.taxi.client.feature.trip;

import android.support.v7.app.ActionBar;

import dagger.internal.Linker;

import java.util.Set;

import dagger.internal.Binding;
import unnamed.BaseFragment;

/**
 * Injector for Fragment NewBookFragment
 *
 */
public final class NewBookFragment$$InjectAdapter extends Binding<NewBookFragment> {

    private Binding<ActionBar> actionBarBinding;
    private Binding<BaseFragment> baseFragmentBinding;

    /**
     * Constructs the binding
     *
     */
    public NewBookFragment$$InjectAdapter() {
        // The members key lets this adapter also inject an existing instance; false marks it as
        // not a singleton.
        super("com.mivitra.taxi.client.feature.trip.NewBookFragment", "members/com.mivitra.taxi.client.feature.trip.NewBookFragment", false, NewBookFragment.class);
    }

    /**
     * Links and resolve all required bindings for this class.
     *
     * @param linker
     */
    @Override
    public void attach(Linker linker) {
        actionBarBinding = (Binding<ActionBar>) linker.requestBinding("android.support.v7.app.ActionBar", NewBookFragment.class, getClass().getClassLoader());
        // The last two arguments are passed as false and true. The key names PsgFragment, though
        // the binding is typed as BaseFragment.
        baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding("members/com.mivitra.taxi.client.core.app.PsgFragment", NewBookFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Add all required bindings that will be need later.
     *
     * @param getBindings    list of binding needed to be get
     * @param injectBindings list of binding needed to be injected
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectBindings) {
        // Both bindings go into the inject set because both are used by injectMembers, not by
        // construction.
        injectBindings.add(actionBarBinding);
        injectBindings.add(baseFragmentBinding);
    }

    /**
     * Returns the fully constructed instance.
     */
    @Override
    public NewBookFragment get() {
        NewBookFragment result = new NewBookFragment();
        // A new fragment is built with no constructor arguments, then all members are filled
        // before it is returned.
        injectMembers(result);
        return result;
    }

    /**
     * Injects any members that should be injected into {@code fragment}.
     *
     * @param fragment
     */
    @Override
    public void injectMembers(NewBookFragment fragment) {
        fragment.actionBar = actionBarBinding.get();
        // The supertype's members are injected after actionBar, delegating the inherited fields to
        // the parent adapter.
        baseFragmentBinding.injectMembers(fragment);
    }
}
