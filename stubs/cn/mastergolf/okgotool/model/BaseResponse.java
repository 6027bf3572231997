// Stand-in for the HTTP library's JSON helpers: the backend's answer {"code":0,"msg":"...","data":...}.
package cn.mastergolf.okgotool.model;

public class BaseResponse<T> {

    /** 0 on success, 401 when the user must log in again, other codes on errors. */
    public int code;

    public String msg;

    public T data;
}
