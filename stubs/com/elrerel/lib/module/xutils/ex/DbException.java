// Stand-in for xUtils3's org.xutils.ex.DbException: the error the database manager throws.
package com.elrerel.lib.module.xutils.ex;

import java.io.IOException;

public class DbException extends IOException {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * xUtils3 also has no-arg and (message, cause) constructors, which are absent here.
     */
    public DbException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
