/*
 * Runs each test against a fresh database file in a JUnit temporary folder, seeded with a person
 * table holding ann, bob and cid under ids 1 to 3. The tests check generated keys, update and
 * delete counts, row order, rollback on a manually managed connection, table creation through
 * drop, and that SQL errors propagate unchanged.
 */
package com.mirovio.sqliter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class SqliteRepositoryTest {

    private static final String INSERT = "INSERT INTO person (name) VALUES (?)";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reads the column by its label, so every query using it must select a column named name.
     */
    private final SqliteObjectAssembler<String> name = rs -> rs.getString("name");

    private SqliteRepository repository;

    @Before
    public void setUp() throws Exception {
        repository = new SqliteRepository(folder.newFile().getPath());
        repository.createTable("CREATE TABLE person (id INTEGER PRIMARY KEY, name TEXT)");
        for (String each : Arrays.asList("ann", "bob", "cid")) {
            repository.insert(INSERT, params(each));
        }
    }

    /**
     * Turns values into 1-based parameter indexes, e.g. params("x", 3) gives {1="x", 2=3}.
     */
    private static Map<Integer, Object> params(Object... values) {
        Map<Integer, Object> params = new HashMap<>();
        for (int i = 0; i < values.length; i++) {
            params.put(i + 1, values[i]);
        }
        return params;
    }

    @Test
    public void rollbackUndoesChangeWithoutAutoCommit() throws Exception {
        // Auto-commit is off, so the DELETE stays in an open transaction that rollback discards;
        // the later read on a new connection still sees all three rows.
        try (Connection connection = repository.getConnection(false)) {
            connection.createStatement().executeUpdate("DELETE FROM person");
            connection.rollback();
        }
        assertEquals(3, repository.getList("SELECT name FROM person", name).size());
    }

    @Test
    public void insertReturnsTheNewKey() throws Exception {
        // setUp already assigned ids 1 to 3, so the next integer primary key is 4.
        assertEquals(4, repository.insert(INSERT, params("dan")));
    }

    @Test
    public void updateAndDeleteReturnTheirCounts() throws Exception {
        // id < 3 matches ids 1 and 2 (count 2); deleting id 3 leaves those two rows, both renamed
        // x.
        assertEquals(2, repository.update("UPDATE person SET name = ? WHERE id < ?", params("x", 3)));
        assertEquals(1, repository.delete("DELETE FROM person WHERE id = ?", params(3)));
        assertEquals(Arrays.asList("x", "x"), repository.getList("SELECT name FROM person", name));
    }

    @Test
    public void getSingleReturnsFirstRowOrNull() throws Exception {
        assertEquals("bob", repository.getSingle("SELECT name FROM person WHERE id = ?", params(2), name));
        // No row has id 9, so getList is empty and getSingle yields null.
        assertNull(repository.getSingle("SELECT name FROM person WHERE id = ?", params(9), name));
    }

    @Test
    public void getListReturnsRowsInOrder() throws Exception {
        assertEquals(Arrays.asList("ann", "bob", "cid"), repository.getList("SELECT name FROM person", name));
    }

    @Test
    public void tablesAreCreatedAlteredAndDropped() throws Exception {
        repository.createTable("CREATE TABLE pet (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        repository.alterTable("ALTER TABLE pet RENAME TO animal");
        // sqlite_sequence, created by the AUTOINCREMENT column, is filtered out by getTables,
        // leaving only the two user tables.
        assertEquals(Arrays.asList("person", "animal"), repository.getTables());
        assertTrue(repository.tableExists("animal"));
        repository.dropTable("DROP TABLE animal");
        assertFalse(repository.tableExists("animal"));
    }

    @Test(expected = SQLException.class)
    public void sqlErrorReachesTheCaller() throws Exception {
        // The missing table makes the statement fail, and the SQLException reaches the caller
        // unwrapped.
        repository.getList("SELECT name FROM missing", name);
    }
}
