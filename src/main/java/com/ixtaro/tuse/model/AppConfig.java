/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.ixtaro.tuse.model;

public class AppConfig {
}
