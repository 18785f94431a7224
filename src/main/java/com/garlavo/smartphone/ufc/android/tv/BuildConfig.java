package com.garlavo.smartphone.ufc.android.tv;

public final class BuildConfig {
}
