/*
 * Declares an empty public class that has no fields and no methods.
 */
package com.ixtaro.tuse.model;

public class LoginResponse {
}
