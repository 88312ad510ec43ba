/*
 * Contract for a request that exposes a cache key and a timeout value.
 */
package com.solbetra.remote.base;

public interface CachableRequest {
    String getKey();

    long getTimeout();
}
