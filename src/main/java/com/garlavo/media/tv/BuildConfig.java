package com.garlavo.media.tv;

public final class BuildConfig {
}
