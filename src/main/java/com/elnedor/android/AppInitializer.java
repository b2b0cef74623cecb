package com.elnedor.android;

import f.x.d.j;

final class AppInitializer extends j<App> implements f.x.c.a<App> {

    public static final AppInitializer INSTANCE = new AppInitializer();

    AppInitializer() {
        super(0);
    }

    /**
     * Every call returns the same App held by AppHolder.
     */
    @Override
    public final App invoke() {
        return App.AppHolder.INSTANCE.getInstance();
    }
}
