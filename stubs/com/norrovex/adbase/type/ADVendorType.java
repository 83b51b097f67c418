// Stand-in for the ad SDK's vendor type (com.norrovex.adbase.type.ADVendorType), which is not served.
package com.norrovex.adbase.type;

/**
 * The ad vendors the app configures.
 */
public enum ADVendorType {
    CSJ,
    GDT
}
