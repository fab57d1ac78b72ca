package org.privemex.managers;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Hands out the JDBC connections the managers use. The URL comes from the system property db.url;
 * by default it is an embedded H2 database file in the working folder, in MySQL mode, comparing
 * text without regard to case as MySQL does.
 */
public class DatabaseManager {
    public static final String DEFAULT_URL = "jdbc:h2:./library;MODE=MySQL;IGNORECASE=TRUE";

    /**
     * Opens a new connection on each call; the caller closes it.
     */
    public static Connection getDbConnection() throws SQLException {
        return DriverManager.getConnection(System.getProperty("db.url", DEFAULT_URL));
    }
}
