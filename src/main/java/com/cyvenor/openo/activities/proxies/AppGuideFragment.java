package com.cyvenor.openo.activities.proxies;

import android.support.v4.app.Fragment;

/**
 * An empty support Fragment subclass with no state or behaviour of its own.
 */
public class AppGuideFragment extends Fragment {
}
