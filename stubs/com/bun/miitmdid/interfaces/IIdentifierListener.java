// Stand-in for the MSA device-identifier SDK's listener (com.bun.miitmdid.interfaces), which is
// not served.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
