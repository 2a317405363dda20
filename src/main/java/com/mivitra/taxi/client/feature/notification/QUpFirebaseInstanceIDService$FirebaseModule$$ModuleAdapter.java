/*
 * Describes FirebaseModule to the dependency graph: it can inject only the members of
 * QUpFirebaseInstanceIDService, declares no static injections and includes no other modules.
 * newModule creates a new FirebaseModule on each call.
 */
package com.mivitra.taxi.client.feature.notification;

import dagger.internal.ModuleAdapter;

public final class QUpFirebaseInstanceIDService$FirebaseModule$$ModuleAdapter extends ModuleAdapter<QUpFirebaseInstanceIDService.FirebaseModule> {
  private static final String[] INJECTS = new String[] { "members/com.mivitra.taxi.client.feature.notification.QUpFirebaseInstanceIDService" };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {  };

  public QUpFirebaseInstanceIDService$FirebaseModule$$ModuleAdapter() {
    super(com.mivitra.taxi.client.feature.notification.QUpFirebaseInstanceIDService.FirebaseModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true , false);
  }

  @Override
  public QUpFirebaseInstanceIDService.FirebaseModule newModule() {
    return new QUpFirebaseInstanceIDService.FirebaseModule();
  }
}
