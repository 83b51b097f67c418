// Stand-in for the ad SDK's vendor config (com.norrovex.adbase.builder.IVendor), which is not served.
package com.norrovex.adbase.builder;

import com.norrovex.adbase.type.ADVendorType;

/**
 * One configured ad vendor.
 */
public interface IVendor {
    ADVendorType getAdVendorType();
}
