// Stands in for the NetEase NIM client's InvocationFuture: a request whose answer goes to a callback.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
