// Stand-in for the Moku offerwall SDK (com.fendasz.moku.planet), which no reachable registry serves:
// the answer of a data call: success with the server's code and data, or error with a code and message.
package com.fendasz.moku.planet.entity;

public interface ApiDataCallBack<T> {

    void success(int code, T data) throws Exception;

    void error(int code, String msg) throws Exception;
}
