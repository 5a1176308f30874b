// Stand-in for MSA OAID SDK's IdSupplier (the device identifiers handed to IIdentifierListener).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();
}
