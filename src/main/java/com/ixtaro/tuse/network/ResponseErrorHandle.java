/*
 * Supplies a function for Flowable.onErrorResumeNext that maps request failures to ErrorThrowable
 * values carrying a return code and a user-facing string resource. Every branch re-emits an error
 * through Flowable.error instead of recovering, so subscribers such as CSubscriber still reach
 * onError, but with one normalized type. An ErrorThrowable already in the chain passes through
 * unchanged.
 */
package com.ixtaro.tuse.network;

import com.google.gson.JsonParseException;
import com.ixtaro.tuse.R;
import com.ixtaro.tuse.app.App;
import com.ixtaro.tuse.app.ReturnCode;
import com.ixtaro.tuse.network.exception.ErrorThrowable;
import com.ixtaro.tuse.network.exception.NoNetworkException;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.reactivestreams.Publisher;

import retrofit2.HttpException;

public class ResponseErrorHandle {


    public static <T> Function<Throwable, ? extends Publisher<? extends T>> errorResumeFunc() {
        return throwable -> {
            // Gson's JsonSyntaxException extends JsonParseException, so syntax errors also land in
            // this branch.
            if (throwable instanceof JsonParseException
                    ) {
                // Malformed JSON is reported with CODE_FAIL and the network-loading message.
                return Flowable.error(new ErrorThrowable(ReturnCode.CODE_FAIL, App.getInstance().getString(R.string.loading_error_net)));
            } else if (throwable instanceof HttpException
                    || throwable instanceof UnknownHostException
                    || throwable instanceof ConnectException
                    || throwable instanceof SocketTimeoutException) {
                // HTTP error status, unknown host, refused connection and timeout all share
                // CODE_FAIL and the server message.
                return Flowable.error(new ErrorThrowable(ReturnCode.CODE_FAIL, App.getInstance().getString(R.string.error_server_unknown)));
            } else if (throwable instanceof NoNetworkException) {
                // Within this function, only NoNetworkException is given CODE_ERROR_NETWORK.
                return Flowable.error(new ErrorThrowable(ReturnCode.CODE_ERROR_NETWORK, App.getInstance().getString(R.string.error_no_network)));
            } else if (throwable instanceof ErrorThrowable) {
                // 回调给页面
                return Flowable.error(throwable);
            } else {
                // 无message 无错误码 直接写
                String message = throwable == null ? App.getInstance().getString(R.string.error_unknown) : throwable.toString();
                // For example, new IllegalStateException("x") yields the message
                // "java.lang.IllegalStateException: x", because toString prefixes the class name.
                return Flowable.error(new ErrorThrowable(ReturnCode.CODE_ERROR_UNKNOWN, message));
            }
        };
    }

}
