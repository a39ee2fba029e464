/*
 * Generic response envelope holding an error code, an error message, an int success flag and a
 * payload whose type the caller picks through T. All of it is read and written only through plain
 * accessors.
 */
package com.melnovan.bean;

import java.io.Serializable;

/**
 * @Description 接口请求数据实体基类
 */
public class BaseModel<T> implements Serializable {
    /** 接口请求结果 */
    private String ErrorCode;
    private String ErrorMsg;
    /**
     * Success is a primitive int, so it reads 0 when it was never set.
     */
    private int Success;
    /**
     * Serializing an instance with Java serialization fails with NotSerializableException if the
     * payload object is not itself Serializable.
     */
    private T CallInfo;

    public T getCallInfo() {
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

    public void setCallInfo(T callInfo) {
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
