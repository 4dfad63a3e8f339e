package com.lanrato.sylador.core.callback;

/**
 *
 * 请求结果的回调接口
 *
 * @param <T>
 */
public interface RequestCallback<T> {
	
	/**
	 * 请求成功的回调
	 * @param code 状态码
	 * @param object 数据
	 */
	void onSuccess(int code, T object);
	
	/**
	 * 请求失败的回调
	 * @param code 错误码
	 * @param msg 错误信息
	 */
	void onError(int code, String msg);

	/**
	 * The request did not get through (no answer, or an answer that could not be read); a callback
	 * that tells no such case apart takes it as an error.
	 */
	default void onFailure(int code, String msg) {
		onError(code, msg);
	}

}
