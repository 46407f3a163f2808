/*
 * Wraps one SQLite file behind per-call JDBC connections: each public operation calls
 * getConnection, which loads the driver class by name and then asks DriverManager for a connection
 * to the stored URL. Writes and DDL all funnel into execute, which binds positional parameters and
 * either returns the affected-row count or the first generated key. Reads funnel into getList,
 * which maps each result row through the caller's assembler; getSingle, getTables and tableExists
 * are built on top of it. No state is shared between calls beyond the URL, so each operation
 * commits under the connection's default auto-commit.
 */
package com.mirovio.sqliter;

import com.mirovio.sqliter.exceptions.SqliteDriverNotFoundException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Repository over one SQLite database file; each call opens and closes its own connection.
 */
public class SqliteRepository implements SqliteRepositoryInterface {

    private final String url;

    public SqliteRepository(String path) {
        this.url = "jdbc:sqlite:" + path;
    }

    @Override
    public Connection getConnection() throws SQLException, SqliteDriverNotFoundException {
        try {
            Class.forName("org.sqlite.JDBC");
        } catch (ClassNotFoundException e) {
            throw new SqliteDriverNotFoundException("SQLite JDBC driver org.sqlite.JDBC not found");
        }
        // Every call returns a new connection; the caller owns it and must close it.
        return DriverManager.getConnection(url);
    }

    @Override
    public Connection getConnection(boolean spoofAutoCommit) throws SQLException, SqliteDriverNotFoundException {
        Connection connection = getConnection();
        // Passing false opens a transaction the caller must commit or roll back before closing the
        // connection, or the changes are not kept.
        connection.setAutoCommit(spoofAutoCommit);
        return connection;
    }

    @Override
    public int insert(String sql, Map<Integer, Object> params) throws SQLException, SqliteDriverNotFoundException {
        // With returnKey true the row count is dropped and the first generated key is returned
        // instead.
        return execute(sql, params, true);
    }

    @Override
    public int update(String sql, Map<Integer, Object> params) throws SQLException, SqliteDriverNotFoundException {
        return execute(sql, params, false);
    }

    @Override
    public int delete(String sql, Map<Integer, Object> params) throws SQLException, SqliteDriverNotFoundException {
        return execute(sql, params, false);
    }

    @Override
    public <T> T getSingle(String sql, SqliteObjectAssembler assembler) throws SQLException, SqliteDriverNotFoundException {
        return getSingle(sql, Collections.emptyMap(), assembler);
    }

    @Override
    public <T> T getSingle(String sql, Map<Integer, Object> params, SqliteObjectAssembler assembler) throws SQLException, SqliteDriverNotFoundException {
        List<T> list = getList(sql, params, assembler);
        // All rows are read and assembled before the first is taken; null means no rows, but also
        // results when the assembler itself returned null for row one.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public <T> List<T> getList(String sql, SqliteObjectAssembler assembler) throws SQLException, SqliteDriverNotFoundException {
        return getList(sql, Collections.emptyMap(), assembler);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String sql, Map<Integer, Object> params, SqliteObjectAssembler assembler) throws SQLException, SqliteDriverNotFoundException {
        List<T> list = new ArrayList<>();
        try (Connection connection = getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            bind(statement, params);
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    // The assembler is a raw type, so this cast is unchecked; a mismatched element
                    // type only fails later with a ClassCastException where the caller reads the
                    // list.
                    list.add((T) assembler.assemble(rs));
                }
            }
        }
        return list;
    }

    @Override
    public void createTable(String sql) throws SQLException, SqliteDriverNotFoundException {
        execute(sql, Collections.emptyMap(), false);
    }

    @Override
    public void alterTable(String sql) throws SQLException, SqliteDriverNotFoundException {
        execute(sql, Collections.emptyMap(), false);
    }

    @Override
    public void dropTable(String sql) throws SQLException, SqliteDriverNotFoundException {
        execute(sql, Collections.emptyMap(), false);
    }

    @Override
    public List<String> getTables() throws SQLException, SqliteDriverNotFoundException {
        // The name filter drops SQLite's internal tables, such as the sqlite_sequence table that
        // an AUTOINCREMENT column creates.
        return getList("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%'",
                rs -> rs.getString(1));
    }

    @Override
    public boolean tableExists(String tableName) throws SQLException, SqliteDriverNotFoundException {
        // Re-reads the full table list on every call and compares names with exact, case-sensitive
        // String equality.
        return getTables().contains(tableName);
    }

    /**
     * Map keys are 1-based JDBC parameter indexes; an empty map binds nothing.
     */
    private void bind(PreparedStatement statement, Map<Integer, Object> params) throws SQLException {
        for (Map.Entry<Integer, Object> param : params.entrySet()) {
            statement.setObject(param.getKey(), param.getValue());
        }
    }

    private int execute(String sql, Map<Integer, Object> params, boolean returnKey) throws SQLException, SqliteDriverNotFoundException {
        try (Connection connection = getConnection();
             PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            bind(statement, params);
            int count = statement.executeUpdate();
            if (!returnKey) {
                return count;
            }
            try (ResultSet keys = statement.getGeneratedKeys()) {
                // Only the first key is read, as an int; 0 is returned when the statement produced
                // none.
                return keys.next() ? keys.getInt(1) : 0;
            }
        }
    }
}
