/*
 * A plain holder whose fields are filled in by the code that parses a response.
 */
package com.dorridor.gysdk.api.result;

/**
 * 接口返回结果：响应信封中的 code、msg，以及由调用方解析器得到的业务数据。
 */
public class ApiResult {

    /**
     * 业务成功码。
     */
    public static final int CODE_SUCCESS = 0;

    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isSuccess() {
        // code defaults to 0, so a result whose code was never set counts as success.
        return code == CODE_SUCCESS;
    }
}
