package com.example.administrator.emu_fba.net;

/**
 * The answer of one back end request, called on the main thread.
 */
public abstract class ResponseCallback<T> {
    /**
     * ApiClient calls this only with a non-null result; a null parse goes to onFailure.
     */
    public abstract void onSuccess(T response);

    public abstract void onFailure(String error);
}
