/*
 * Creates a new UFCProcessorDialog on every call to serve as UFCReceiptProcessorHelper's loading
 * view.
 */
package com.garlavo.smartphone.ufc.android.iap;

public class LoadingViewFactory implements UFCReceiptProcessorHelper.ILoadingViewFactory {
    @Override
    public UFCReceiptProcessorHelper.ILoadingView createLoadingView() {
        return new UFCProcessorDialog();
    }
}
