package com.garlavo.app.core.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. {@link #getCallback(Class)} finds the object a fragment reports
 * to: its parent fragment, else its activity, when that is of the asked type.
 */
public class BaseTrackingFragment extends Fragment {

    public <T> T getCallback(Class<T> clazz) {
        Fragment parent = getParentFragment();
        if (clazz.isInstance(parent)) {
            return clazz.cast(parent);
        }
        Object activity = getActivity();
        return clazz.isInstance(activity) ? clazz.cast(activity) : null;
    }
}
