// Stand-in for MSA OAID SDK's IIdentifierListener (result of MdidSdkHelper.InitSdk).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
