package com.cyvenor.openo.interfaces;

import com.cyvenor.openo.activities.proxies.Proxy;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Callback that receives the proxies parsed from one request's reply.
 */
public interface AsyncConnection {
    /**
     * Implementations may throw IOException while handling the delivered proxies.
     */
    void onDataLoaded(ArrayList<Proxy> newProxies, int responseCode, boolean state) throws IOException;
}
