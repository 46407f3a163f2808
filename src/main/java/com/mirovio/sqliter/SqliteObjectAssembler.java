/*
 * Callback interface that builds one object of type T from a ResultSet.
 */
package com.mirovio.sqliter;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface SqliteObjectAssembler<T> {

    T assemble(ResultSet rs) throws SQLException;
}
