/*
 * Receives each socket reply as an action name and its Result.
 */
package com.mivitra.taxi.client.core.service;

import com.mivitra.taxi.client.core.app.BaseModule;

import unnamed.Result;

public interface QUpListener extends BaseModule {
    void onSocketResponse(String action, Result result);
}
