package com.application.golffrontier.lite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
