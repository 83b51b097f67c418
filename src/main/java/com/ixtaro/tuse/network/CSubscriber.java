/*
 * Base RxJava subscriber that forwards each item to onSuccess and converts every failure into an
 * ErrorThrowable for the abstract onError(ErrorThrowable), so subclasses handle a single error
 * type.
 */
package com.ixtaro.tuse.network;

import com.ixtaro.tuse.app.ReturnCode;
import com.ixtaro.tuse.network.exception.ErrorThrowable;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class CSubscriber<T> extends DisposableSubscriber<T> {

    @Override
    public void onNext(T data) {
        onSuccess(data);
    }

    @Override
    public void onError(Throwable e) {
        if (e == null) {
            // A null throwable gets CODE_ERROR_UNKNOWN and an empty message.
            onError(new ErrorThrowable(ReturnCode.CODE_ERROR_UNKNOWN, ""));
        } else if (e instanceof ErrorThrowable) {
            onError((ErrorThrowable) e);
        } else{
            // Other throwables are reported as network errors with their own message, which may be
            // null.
            onError(new ErrorThrowable(ReturnCode.CODE_ERROR_NETWORK, e.getMessage()));
        }
    }

    @Override
    public void onComplete() {

    }


    @Override
    public void onStart() {
        // DisposableSubscriber's onStart requests an unbounded number of items, so overrides
        // should keep this super call.
        super.onStart();
    }


    public abstract void onSuccess(T data);

    public abstract void onError(ErrorThrowable errorThrowable);


}
