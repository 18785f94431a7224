/*
 * Declares two callbacks a listener implements: home press and recent-apps press.
 */
package com.telrorix.video;

public interface OnHomePressedListener {

  void onHomePressed();

  void onRecentAppsPressed();
}
