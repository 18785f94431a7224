package com.garlavo.smartphone.ufc.android.presenter.fightpass;

/**
 * Hands the upcoming program on through notifyNextEpg.
 */
class EpgPresenter$3 implements Runnable {
    EpgPresenter presenter;

    @Override
    public void run() {
        presenter.notifyNextEpg();
    }
}
