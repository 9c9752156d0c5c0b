package com.zalvezo.aidoo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
