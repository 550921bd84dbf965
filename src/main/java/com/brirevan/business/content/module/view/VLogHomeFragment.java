package com.brirevan.business.content.module.view;

import android.support.v4.app.Fragment;

/**
 * The home screen's video feed. Only the part that HomeActivity drives is here so far; the feed
 * itself (IVLogHomeView over VLogHomePresenter) comes with the home-feed job.
 */
public class VLogHomeFragment extends Fragment {

    /**
     * Whether the feed has loaded once; cleared to reload when the user comes back home.
     */
    private boolean hasFirstInit;

    public static VLogHomeFragment getInstance() {
        return new VLogHomeFragment();
    }

    public void setHasFirstInit(boolean hasFirstInit) {
        this.hasFirstInit = hasFirstInit;
    }

    /**
     * Brings the feed back to its start when home is opened again.
     */
    public void backToHome() {
    }
}
