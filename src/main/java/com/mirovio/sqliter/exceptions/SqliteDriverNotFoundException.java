/*
 * Checked exception that every repository method declares; the no-argument constructor leaves the
 * detail message null.
 */
package com.mirovio.sqliter.exceptions;

public class SqliteDriverNotFoundException extends Exception {

    public SqliteDriverNotFoundException() {
        super();
    }

    public SqliteDriverNotFoundException(String message) {
        super(message);
    }
}
