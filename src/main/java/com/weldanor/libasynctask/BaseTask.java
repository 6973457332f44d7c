package com.weldanor.libasynctask;

import java.util.concurrent.Callable;

/**
 * Base class for asynchronous tasks.
 *
 * @param <T> Type of data returned by this method.
 */
public abstract class BaseTask<T> implements Callable<T> {

    /**
     * Stores the resource path to which the request should be sent.
     */
    public String urlString;
}
