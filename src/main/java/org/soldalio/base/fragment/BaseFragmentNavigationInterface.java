package org.soldalio.base.fragment;

/**
 * Back stack callbacks that BaseActivity sends to the fragments it shows.
 */
public interface BaseFragmentNavigationInterface {
    void onClose();

    void onResumeFromBackStack();

    String getPopBakStackTag(String id);
}
