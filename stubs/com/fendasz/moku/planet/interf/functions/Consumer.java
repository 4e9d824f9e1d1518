// Stand-in for the Moku offerwall SDK (com.fendasz.moku.planet), which no reachable registry serves:
// a callback that receives one value.
package com.fendasz.moku.planet.interf.functions;

public interface Consumer<T> {

    void accept(T t) throws Exception;
}
