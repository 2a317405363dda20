package com.mivitra.taxi.client.core.service;

import dagger.internal.ModuleAdapter;

/**
 * Module adapter that lets QUPServiceModule inject QUPService members (the service's Bus and
 * QUpNotificationManager come from the application graph it is added to), with no static
 * injections or includes.
 */
public final class QUPService$QUPServiceModule$$ModuleAdapter extends ModuleAdapter<QUPService.QUPServiceModule> {
  private static final String[] INJECTS = new String[] { "members/com.mivitra.taxi.client.core.service.QUPService" };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {  };

  public QUPService$QUPServiceModule$$ModuleAdapter() {
    super(com.mivitra.taxi.client.core.service.QUPService.QUPServiceModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public QUPService.QUPServiceModule newModule() {
    return new QUPService.QUPServiceModule();
  }
}
