package com.mirovio.sqliter;

import com.mirovio.sqliter.exceptions.SqliteDriverNotFoundException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Every method declares SqliteDriverNotFoundException beside SQLException, and both are checked,
 * so each caller must catch or rethrow both.
 */
public interface SqliteRepositoryInterface {

    /**
     * Common method to retrieve the connection
     *
     * @return
     * @throws SQLException
     * @throws SqliteDriverNotFoundException
     */
    Connection getConnection() throws SQLException, SqliteDriverNotFoundException;

    /**
     * Get connection with spoofed autocommit property.
     *
     * @param spoofAutoCommit Spoof the autocommit
     * @return
     * @throws SQLException
     * @throws SqliteDriverNotFoundException
     */
    Connection getConnection(boolean spoofAutoCommit) throws SQLException, SqliteDriverNotFoundException;

    /**
     * Insert data
     *
     * @param sql
     * @param params
     * @return
     * @throws SQLException
     * @throws SqliteDriverNotFoundException
     */
    int insert(String sql, Map<Integer, Object> params) throws SQLException, SqliteDriverNotFoundException;

    /**
     * Update data
     *
     * @param sql
     * @param params
     * @return
     * @throws SQLException
     * @throws SqliteDriverNotFoundException
     */
    int update(String sql, Map<Integer, Object> params) throws SQLException, SqliteDriverNotFoundException;

    /**
     * Delete data
     *
     * @param sql
     * @param params
     * @return
     * @throws SQLException
     * @throws SqliteDriverNotFoundException
     */
    int delete(String sql, Map<Integer, Object> params) throws SQLException, SqliteDriverNotFoundException;

    /**
     * Get single object
     *
     * @param sql
     * @param assembler
     * @param <T>
     * @return
     * @throws SQLException
     * @throws SqliteDriverNotFoundException
     */
    <T> T getSingle(String sql, SqliteObjectAssembler assembler) throws SQLException, SqliteDriverNotFoundException;

    /**
     * Get single object with parameters
     *
     * @param sql
     * @param params
     * @param assembler
     * @param <T>
     * @return
     * @throws SQLException
     * @throws SqliteDriverNotFoundException
     */
    <T> T getSingle(String sql, Map<Integer, Object> params, SqliteObjectAssembler assembler) throws SQLException, SqliteDriverNotFoundException;

    /**
     * Get list of object
     *
     * @param sql
     * @param assembler
     * @param <T>
     * @return
     * @throws SQLException
     * @throws SqliteDriverNotFoundException
     */
    <T> List<T> getList(String sql, SqliteObjectAssembler assembler) throws SQLException, SqliteDriverNotFoundException;

    /**
     * Get list of object with parameters
     *
     * @param sql
     * @param params
     * @param assembler
     * @param <T>
     * @return
     * @throws SQLException
     * @throws SqliteDriverNotFoundException
     */
    <T> List<T> getList(String sql, Map<Integer, Object> params, SqliteObjectAssembler assembler) throws SQLException, SqliteDriverNotFoundException;

    /**
     * Create new table
     *
     * @param sql
     * @throws SQLException
     * @throws SqliteDriverNotFoundException
     */
    void createTable(String sql) throws SQLException, SqliteDriverNotFoundException;

    /**
     * Modify table
     *
     * @param sql
     * @throws SQLException
     * @throws SqliteDriverNotFoundException
     */
    void alterTable(String sql) throws SQLException, SqliteDriverNotFoundException;

    /**
     * Drop table
     *
     * @param sql
     * @throws SQLException
     * @throws SqliteDriverNotFoundException
     */
    void dropTable(String sql) throws SQLException, SqliteDriverNotFoundException;

    /**
     * Get tables
     *
     * @return
     * @throws SQLException
     * @throws SqliteDriverNotFoundException
     */
    List<String> getTables() throws SQLException, SqliteDriverNotFoundException;

    /**
     * Check if table exists
     *
     * @param tableName
     * @return
     * @throws SQLException
     * @throws SqliteDriverNotFoundException
     */
    boolean tableExists(String tableName) throws SQLException, SqliteDriverNotFoundException;
}
