// Stands in for the NetEase NIM client's SdkLifecycleObserver: the end of the client's initialisation.
package com.netease.nimlib.sdk.lifecycle;

import com.netease.nimlib.sdk.Observer;

public interface SdkLifecycleObserver {
    /** The observer is told true once init has completed, also when it registers after that. */
    void observeMainProcessInitCompleteResult(Observer<Boolean> observer, boolean register);
}
