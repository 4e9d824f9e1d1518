// Stand-in for the Moku offerwall SDK (com.fendasz.moku.planet), which no reachable registry serves:
// the answer of an OAID lookup.
package com.fendasz.moku.planet.utils;

public interface MoguOaidCallBack {

    void oaidSuccess(String oaid);

    void oaidError(Exception e);
}
