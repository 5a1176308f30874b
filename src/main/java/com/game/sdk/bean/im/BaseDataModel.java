/*
 * Generic response wrapper that Gson fills from server JSON: the payload comes from whichever of
 * "data", "dataPage" or "dataList" is present, alongside a code, a message and popup fields. A
 * code of 0 means success and any other value means failure. The static factories build local
 * results without a server round trip.
 */
package com.game.sdk.bean.im;

import com.google.gson.annotations.SerializedName;

public class BaseDataModel<T> {
	/**
	 * Gson accepts any of the three keys for this one field, so list, paged and single-object
	 * payloads all end up in data.
	 */
	@SerializedName(value = "data", alternate = { "dataPage", "dataList" })
	private T data;
	private int code;
	private String message;
	private String popupWindow; // 弹出窗口
	private int popupWindowType; // 弹框类型

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPopupWindow() {
		return popupWindow;
	}

	public void setPopupWindow(String popupWindow) {
		this.popupWindow = popupWindow;
	}

	public int getPopupWindowType() {
		return popupWindowType;
	}

	public void setPopupWindowType(int popupWindowType) {
		this.popupWindowType = popupWindowType;
	}

	/**
	 * Success is exactly code 0, and 0 is also the int default, so a model whose JSON lacked
	 * "code" reports success.
	 */
	public boolean isSuccess() {
		return getCode() == 0;
	}

	public boolean isFail() {
		return !isSuccess();
	}

	/**
	 * Uses code -1 so that isFail is true; data stays null.
	 */
	public static <V> BaseDataModel<V> onFail(String msg) {
		BaseDataModel<V> baseDataModel = new BaseDataModel<>();
		baseDataModel.setCode(-1);
		baseDataModel.setMessage(msg);
		return baseDataModel;
	}

	public static <V> BaseDataModel<V> onFail(String msg, int code) {
		BaseDataModel<V> baseDataModel = new BaseDataModel<>();
		baseDataModel.setCode(code);
		baseDataModel.setMessage(msg);
		return baseDataModel;
	}

	/**
	 * Leaves message null, so callers should not rely on it for successful results.
	 */
	public static <V> BaseDataModel<V> onSuccess(V data) {
		BaseDataModel<V> dataModel = new BaseDataModel<>();
		dataModel.setCode(0);
		dataModel.setData(data);
		return dataModel;
	}

}
