package com.velvatro.pokercast;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
