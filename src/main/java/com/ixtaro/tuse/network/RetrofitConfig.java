/*
 * Options for RetrofitDao; setBasicBuild, true unless changed, decides whether common parameters
 * are added.
 */
package com.ixtaro.tuse.network;

public class RetrofitConfig {
    public boolean setBasicBuild=true;

    public RetrofitConfig(){
        setBasicBuild=true;
    }

}
