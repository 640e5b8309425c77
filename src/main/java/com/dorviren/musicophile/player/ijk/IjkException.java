/*
 * Wraps a player error code in an exception, keeping the code for callers and putting it in the
 * message, such as "IjkPlayer error -1004".
 */
package com.dorviren.musicophile.player.ijk;

/**
 * An error the ijk player reported, with its "what" code (-1004 I/O, -1007 malformed, -1010
 * unsupported, ...).
 */
public class IjkException extends Exception {
    private final int errorCode;

    public IjkException(int errorCode) {
        super("IjkPlayer error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
