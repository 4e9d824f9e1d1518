// Stand-in for the Moku offerwall SDK (com.fendasz.moku.planet), which no reachable registry serves:
// the SDK's checked exception, thrown when a call can't be carried out (e.g. the SDK is not started).
package com.fendasz.moku.planet.exception;

public class MokuException extends Exception {

    public MokuException(String message) {
        super(message);
    }

    public MokuException(String message, Throwable cause) {
        super(message, cause);
    }
}
