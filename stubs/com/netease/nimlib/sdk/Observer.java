// Stands in for the NetEase NIM client's Observer: receives the events of an observed service.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
