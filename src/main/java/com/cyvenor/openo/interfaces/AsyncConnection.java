package com.cyvenor.openo.interfaces;

import com.cyvenor.openo.activities.proxies.Proxy;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Callback that receives one page of loaded proxies at a time.
 */
public interface AsyncConnection {
    /**
     * Implementations may throw IOException while handling the delivered page.
     */
    void onDataLoaded(ArrayList<Proxy> newProxies, int pageNumber, boolean shouldContinue) throws IOException;
}
