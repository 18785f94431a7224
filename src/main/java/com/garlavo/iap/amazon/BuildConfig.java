package com.garlavo.iap.amazon;

public final class BuildConfig {
}
