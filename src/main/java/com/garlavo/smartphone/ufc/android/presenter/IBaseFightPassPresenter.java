package com.garlavo.smartphone.ufc.android.presenter;

/**
 * This interface has no members and requires nothing of implementers.
 */
public interface IBaseFightPassPresenter {
}
