// Stand-in for the GMT box SDK's init listener (com.ssy185), which no registry serves.
package com.ssy185.sdk.common.base.inerface;

public interface GmtInitListener {

    void onSuccess();

    void onFail(int status);
}
