package com.garlavo.smartphone.ufc.android.presenter.fightpass;

/**
 * Re-runs scheduling against the server time at the moment it fires.
 */
class EpgPresenter$2 implements Runnable {
    EpgPresenter presenter;

    @Override
    public void run() {
        presenter.scheduleNotifications();
    }
}
