package com.cyvotec.PuppyPayDay;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
