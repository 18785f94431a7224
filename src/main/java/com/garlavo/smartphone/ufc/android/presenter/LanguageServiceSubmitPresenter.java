package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.smartphone.ufc.android.request.LanguageServiceRequest;

public class LanguageServiceSubmitPresenter extends BasePresenter {

    /**
     * Package-private so LanguageServiceSubmitListener can read it; destroy sets it to null.
     */
    LocalPassiveView view;

    public LanguageServiceSubmitPresenter(LocalPassiveView view) {
        this.view = view;
    }

    /** Tells the service the language the user picked; the view (if any) hears when it is done. */
    public void submitLanguage(String language) {
        LanguageServiceSubmitListener listener = new LanguageServiceSubmitListener();
        listener.presenter = this;
        executeRequest(new LanguageServiceRequest(language, listener));
    }

    @Override
    public void destroy() {
        view = null;
        super.destroy();
    }

    public interface LocalPassiveView {

        void onSubmitted();

    }

}
