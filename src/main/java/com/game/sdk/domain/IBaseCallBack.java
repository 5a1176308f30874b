/*
 * Callback contract that reports either a typed result or an error message.
 */
package com.game.sdk.domain;

public interface IBaseCallBack<T> {
	void onSuccess(T object);
	void onFail(String error);
	default void onFail(int code, String error){
	}
}
