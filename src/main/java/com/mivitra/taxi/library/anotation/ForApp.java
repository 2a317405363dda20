package com.mivitra.taxi.library.anotation;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Qualifier for the application-wide Context in the object graph. The package name (with its
 * spelling) is part of the binding key that AppModule$$ModuleAdapter writes out, so it must stay.
 */
@Qualifier
@Retention(RUNTIME)
public @interface ForApp {
}
