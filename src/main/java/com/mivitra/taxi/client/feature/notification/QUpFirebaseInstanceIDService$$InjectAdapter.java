/*
 * Tells the dependency graph how to build and fill a QUpFirebaseInstanceIDService, whose only own
 * injected field is the event bus. attach resolves the bus binding and the supertype's members
 * binding, getDependencies reports both as member-injection dependencies, and get creates a
 * service and fills it through injectMembers. attach must run first, as the other methods read the
 * bindings it stores.
 */
package com.mivitra.taxi.client.feature.notification;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.squareup.otto.Bus;

import dagger.internal.Linker;

import java.util.Set;

import dagger.internal.Binding;

public final class QUpFirebaseInstanceIDService$$InjectAdapter extends Binding<QUpFirebaseInstanceIDService> {
  private Binding<Bus> busBinding;
  private Binding<FirebaseInstanceIdService> superBinding;

  public QUpFirebaseInstanceIDService$$InjectAdapter() {
    super("com.mivitra.taxi.client.feature.notification.QUpFirebaseInstanceIDService", "members/com.mivitra.taxi.client.feature.notification.QUpFirebaseInstanceIDService", false, com.mivitra.taxi.client.feature.notification.QUpFirebaseInstanceIDService.class);
  }

  @Override
  public void attach(Linker linker) {
    busBinding = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", com.mivitra.taxi.client.feature.notification.QUpFirebaseInstanceIDService.class, getClass().getClassLoader());
    superBinding = (Binding<FirebaseInstanceIdService>) linker.requestBinding("members/com.google.firebase.iid.FirebaseInstanceIdService", com.mivitra.taxi.client.feature.notification.QUpFirebaseInstanceIDService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(busBinding);
    injectMembersBindings.add(superBinding);
  }

  @Override
  public QUpFirebaseInstanceIDService get() {
    QUpFirebaseInstanceIDService result = new QUpFirebaseInstanceIDService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(QUpFirebaseInstanceIDService object) {
    object.bus = busBinding.get();
    // The bus field is assigned before the supertype's members are injected; that supertype
    // binding is requested in attach as not required to have injections.
    superBinding.injectMembers(object);
  }
}
