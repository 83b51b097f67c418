/*
 * A callback with one method that hands a single value of type T back to whoever requested it.
 */
package com.ixtaro.tuse.ui.web;

public interface IValueCallback<T> {
    void onReceiveValue(T t);
}
