package com.bririnex.mytnm.fm;

import android.support.v4.app.Fragment;

/**
 * Common base of the menu pages shown over the main screen.
 */
public class BaseFragment extends Fragment {
}
