package com.garlavo.notification.impl.kahuna;

public final class BuildConfig {
}
