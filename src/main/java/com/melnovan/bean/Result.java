/*
 * Untyped counterpart of BaseModel, with the same four fields but the payload held as Object, so
 * callers cast it to the type they expect.
 */
package com.melnovan.bean;

public class Result {
	/** 接口请求结果 */
	private String ErrorCode;
	private String ErrorMsg;
	private int Success;
	/**
	 * Any value can be stored here, and a wrong cast on read fails with ClassCastException at the
	 * caller.
	 */
	private Object CallInfo;

	public Object getCallInfo() {
		return CallInfo;
	}

	public String getErrorCode() {
		return ErrorCode;
	}

	public String getErrorMsg() {
		return ErrorMsg;
	}

	public int getSuccess() {
		return Success;
	}

	public void setCallInfo(Object callInfo) {
		CallInfo = callInfo;
	}

	public void setErrorCode(String errorCode) {
		ErrorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		ErrorMsg = errorMsg;
	}

	public void setSuccess(int success) {
		Success = success;
	}

}
