/*
 * Supplies the zero-argument initializer for App's Lazy, returning the App that AppHolder
 * constructs on first evaluation.
 */
package com.elnedor.android;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AppInitializer extends Lambda<App> implements Function0<App> {

    public static final AppInitializer INSTANCE = new AppInitializer();

    AppInitializer() {
        super(0);
    }

    @Override
    public final App invoke() {
        return App.AppHolder.INSTANCE.getInstance();
    }
}
