// Replacement for the maker's commonlib, written for this project.
package com.smart.system.commonlib.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    protected String logTag = getClass().getSimpleName();
    /** True between onResume and onPause. */
    protected boolean mIsResume;

    @Override
    public void onResume() {
        super.onResume();
        mIsResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResume = false;
    }
}
