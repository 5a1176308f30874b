// Stands in for the NetEase NIM client's AbortableFuture: a request that can be called off before it is answered.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
