/*
 * Describes NotificationServiceModel to the dependency graph: its only injectable type is the
 * members key of NotificationService, and it declares no static injections and includes no other
 * modules. newModule returns a new instance on each call.
 */
package com.mivitra.taxi.client.feature.notification;

import dagger.internal.ModuleAdapter;

public final class NotificationService$NotificationServiceModel$$ModuleAdapter extends ModuleAdapter<NotificationService.NotificationServiceModel> {
  private static final String[] INJECTS = new String[] { "members/com.mivitra.taxi.client.feature.notification.NotificationService" };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {  };

  public NotificationService$NotificationServiceModel$$ModuleAdapter() {
    super(com.mivitra.taxi.client.feature.notification.NotificationService.NotificationServiceModel.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true , false);
  }

  @Override
  public NotificationService.NotificationServiceModel newModule() {
    return new NotificationService.NotificationServiceModel();
  }
}
