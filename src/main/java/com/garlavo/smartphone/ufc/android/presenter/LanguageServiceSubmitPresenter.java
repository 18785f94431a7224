package com.garlavo.smartphone.ufc.android.presenter;

public class LanguageServiceSubmitPresenter extends BasePresenter {

    /**
     * Package-private so LanguageServiceSubmitListener can read it; destroy sets it to null.
     */
    LocalPassiveView view;

    @Override
    public void destroy() {
        view = null;
        super.destroy();
    }

    public interface LocalPassiveView {

        void onSubmitted();

    }

}
