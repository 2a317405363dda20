/*
 * Tells the dependency graph how to build and fill a NotificationService: attach looks up the
 * bindings it needs, getDependencies reports them as member-injection dependencies, and get
 * creates a service and fills it through injectMembers. attach must run before get or
 * injectMembers, as both read the bindings it stores.
 */
package com.mivitra.taxi.client.feature.notification;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.internal.Linker;

import java.util.Set;

import dagger.internal.Binding;

public final class NotificationService$$InjectAdapter extends Binding<NotificationService> {
  private Binding<QUpNotificationManager> notificationManagerBinding;
  private Binding<FirebaseMessagingService> serviceBinding;

  public NotificationService$$InjectAdapter() {
    super("com.mivitra.taxi.client.feature.notification.NotificationService", "members/com.mivitra.taxi.client.feature.notification.NotificationService", false, com.mivitra.taxi.client.feature.notification.NotificationService.class);
  }

  @Override
  public void attach(Linker linker) {
    notificationManagerBinding = (Binding<QUpNotificationManager>) linker.requestBinding("com.mivitra.taxi.client.feature.notification.QUpNotificationManager", com.mivitra.taxi.client.feature.notification.NotificationService.class, getClass().getClassLoader());
    // The supertype's members binding is requested too, so any injectable members declared by
    // FirebaseMessagingService are filled; the two flags mark it as not required to have
    // injections and as a library binding.
    serviceBinding = (Binding<FirebaseMessagingService>) linker.requestBinding("members/com.google.firebase.messaging.FirebaseMessagingService", com.mivitra.taxi.client.feature.notification.NotificationService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(notificationManagerBinding);
    injectMembersBindings.add(serviceBinding);
  }

  @Override
  public NotificationService get() {
    NotificationService result = new NotificationService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NotificationService object) {
    object.notificationManager = notificationManagerBinding.get();
    // The own field is assigned first, then the supertype's members are injected.
    serviceBinding.injectMembers(object);
  }
}
