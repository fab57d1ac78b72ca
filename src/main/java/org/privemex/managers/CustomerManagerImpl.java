/*
 * Persists Customer objects in a customers SQL table through JDBC. The constructor creates the
 * table if it is absent and checks that it exists. Each other method opens its own connection from
 * DatabaseManager, runs one prepared statement built from the constants, and closes everything
 * through try-with-resources. Rows are mapped to Customer by column position, so the SELECT *
 * readers depend on the column order in CREATE_TABLE_CUSTOMERS. addCustomer rethrows SQLException,
 * while the finders and modifiers print it and return null or false.
 */
package org.privemex.managers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.privemex.entity.Customer;

public class CustomerManagerImpl implements CustomerManager {
    /**
     * The column order here (idCustomer, name, adress, rodneCislo, eMail) is the order the readers
     * below rely on with getLong(1) through getString(5). The CHECK keeps every stored id above
     * zero.
     */
    public static final String CREATE_TABLE_CUSTOMERS =
            "CREATE TABLE IF NOT EXISTS customers (idCustomer BIGINT NOT NULL AUTO_INCREMENT, " +
                    "name varchar(255), " +
                    "adress varchar(255), " +
                    "rodneCislo varchar(31), " +
                    "eMail varchar(255), " +
                    "PRIMARY KEY (idCustomer), " +
                    "CONSTRAINT idCustomerIsPositive CHECK (idCustomer > 0));";
    /**
     * idCustomer is left out so the database assigns it by AUTO_INCREMENT, and addCustomer then
     * reads it back as a generated key.
     */
    public static final String ADD_CUSTOMER =
            "INSERT INTO customers (name, adress, rodneCislo, eMail) VALUES (?,?,?,?);";
    public static final String FIND_CUSTOMER_BIRTHNUM =
            "Select * FROM customers WHERE rodneCislo LIKE ?;";
    public static final String FIND_CUSTOMER_EMAIL =
            "Select * FROM customers WHERE eMail LIKE ?;";
    /**
     * The id is bound with setLong, and a long has no % or _ characters, so this LIKE, like those
     * in UPDATE_CUSTOMER and DELETE_CUSTOMER, matches only the exact id.
     */
    public static final String FIND_CUSTOMER_ID =
            "Select * FROM customers WHERE idCustomer LIKE ?;";
    public static final String FIND_ALL_CUSTOMERS =
            "Select * FROM customers;";
    public static final String UPDATE_CUSTOMER =
            "UPDATE customers set name=?, adress=?, " +
                    "rodneCislo=?, eMail=? WHERE idCustomer LIKE ?;";
    public static final String DELETE_CUSTOMER =
            "DELETE FROM customers WHERE idCustomer LIKE ?;";

    /**
     * A missing table raises RuntimeException, which is not caught here and escapes the
     * constructor. An SQLException is only printed, and the object is still built.
     */
    public CustomerManagerImpl() {
        try (Connection connection = DatabaseManager.getDbConnection()){

            try (Statement stmt = connection.createStatement()) {
                stmt.execute(CREATE_TABLE_CUSTOMERS);

                // check if table was created
                //noinspection SqlDialectInspection,SqlNoDataSourceInspection
                ResultSet rs = stmt.executeQuery("SHOW TABLES LIKE 'customers'");
                // SHOW TABLES returns one row per matching table name, so an empty result means
                // the table is absent.
                if(!rs.next()) {
                    throw new RuntimeException("Table customers not created.");
                }
            }

        } catch (SQLException e) {
            e.printStackTrace(); // check what to do with exception
        }
    }


    /**
     * Inserts the four fields and writes the database-assigned id back into the given customer.
     * For example, if the database assigns 7, then customer.getIdCustomer() returns 7 after the
     * call.
     */
    @Override
    public void addCustomer(Customer customer) throws SQLException {
        try (Connection connection = DatabaseManager.getDbConnection()){

            try (PreparedStatement pstmt = connection.prepareStatement(ADD_CUSTOMER, Statement.RETURN_GENERATED_KEYS)) {
                // no need to set idCustomer
                pstmt.setString(1, customer.getName());
                pstmt.setString(2, customer.getAdress());
                pstmt.setString(3, customer.getRodneCislo());
                pstmt.setString(4, customer.getEMail());
                pstmt.executeUpdate();

                ResultSet key = pstmt.getGeneratedKeys();
                // Exactly one key row is expected. A second row raises SQLException, which the
                // outer catch prints and rethrows. No key row leaves the customer's id unchanged
                // and only prints a message.
                if (key != null && key.next()) {
                    customer.setIdCustomer(key.getLong(1));
                    if (key.next()) {
                        throw new SQLException("Multiple keys generated while adding customer.");
                    }
                } else {
                    System.err.println("keys not generated");  // check what to do
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            // Unlike the other methods, the exception reaches the caller after being printed.
            throw e;
        }
    }

    /**
     * Returns every row whose eMail matches the argument as a LIKE pattern. An empty list means no
     * match, and null means an SQLException occurred.
     */
    @Override
    public List<Customer> findCustomerByEMail(String eMail) {
        List<Customer> result = new ArrayList<>();
        try (Connection connection = DatabaseManager.getDbConnection()){
            try (PreparedStatement pstmt = connection.prepareStatement(FIND_CUSTOMER_EMAIL)) {
                pstmt.setString(1, eMail);
                ResultSet rs = pstmt.executeQuery();

                while (rs.next()) {
                    Customer customer = new Customer();
                    customer.setIdCustomer(rs.getLong(1));
                    customer.setName(rs.getString(2));
                    customer.setAdress(rs.getString(3));
                    customer.setRodneCislo(rs.getString(4));
                    // LIKE treats % and _ in eMail as wildcards, so a matched row's address can
                    // differ from the argument. A mismatch is only logged. The row is still
                    // returned, carrying its stored value.
                    if(!eMail.equals(rs.getString(5))) {
                        System.err.println("expected " + eMail + " but got " + rs.getString(5)); // TODO: check what to do
                    }
                    customer.setEMail(rs.getString(5));
                    result.add(customer);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Uses the same positional mapping as the finders, with no filter. The list follows whatever
     * order the database returns, since the query has no ORDER BY.
     */
    @Override
    public List<Customer> findAllCustomers() {
        List<Customer> result = new ArrayList<>();

        try (Connection connection = DatabaseManager.getDbConnection()){

            try (PreparedStatement pstmt = connection.prepareStatement(FIND_ALL_CUSTOMERS)) {
                ResultSet rs = pstmt.executeQuery();

                while (rs.next()) {
                    Customer customer = new Customer();
                    customer.setIdCustomer(rs.getLong(1));
                    customer.setName(rs.getString(2));
                    customer.setAdress(rs.getString(3));
                    customer.setRodneCislo(rs.getString(4));
                    customer.setEMail(rs.getString(5));
                    result.add(customer);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    /**
     * Overwrites all four fields of the row whose id equals customer.getIdCustomer(). It returns
     * true only when the update count is exactly one. A count of 0 gives false with a message. A
     * count above one throws inside the try, and the catch turns that into false after the
     * statement has already run.
     */
    @Override
    public boolean updateCustomer(Customer customer) {
        try (Connection connection = DatabaseManager.getDbConnection()){
            try (PreparedStatement pstmt = connection.prepareStatement(UPDATE_CUSTOMER)) {
                pstmt.setString(1, customer.getName());
                pstmt.setString(2, customer.getAdress());
                pstmt.setString(3, customer.getRodneCislo());
                pstmt.setString(4, customer.getEMail());
                pstmt.setLong(5, customer.getIdCustomer());
                int numUpdates = pstmt.executeUpdate();
                if (numUpdates < 1) {
                    System.err.println("Number of updated customers = " + numUpdates);
                    // TODO: check what to do
                    return false;
                } else if (numUpdates != 1) {
                    throw new SQLException("Multiple customers updated.");
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns the row with that id. It returns null both when no row exists and when an
     * SQLException occurs, including those thrown by the two checks below.
     */
    @Override
    public Customer findCustomerById(long idCustomer) {
        Customer result;

        try (Connection connection = DatabaseManager.getDbConnection()){
            try (PreparedStatement pstmt = connection.prepareStatement(FIND_CUSTOMER_ID)) {
                pstmt.setLong(1, idCustomer);
                ResultSet rs = pstmt.executeQuery();

                if (rs.next()) {
                    result = new Customer();
                    // Confirms the row read carries the requested id. A mismatch is thrown and
                    // then caught, so the caller gets null rather than a different customer.
                    if (idCustomer != rs.getLong(1)) {
                        throw new SQLException("expected " + idCustomer + " but got " + rs.getLong(1));
                    }
                    result.setIdCustomer(idCustomer);
                    result.setName(rs.getString(2));
                    result.setAdress(rs.getString(3));
                    result.setRodneCislo(rs.getString(4));
                    result.setEMail(rs.getString(5));

                    // idCustomer is the primary key, so at most one row is expected. A second row
                    // makes the method return null instead of picking the first.
                    if(rs.next()) {
                        throw new SQLException("Multiple keys found.");
                    }
                } else {
                    result = null; // TODO: what to do
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Mirrors findCustomerByEMail for rodneCislo: it matches with LIKE, returns an empty list on
     * no match, and returns null on SQLException.
     */
    @Override
    public List<Customer> findCustomerByBirthNum(String birthNum) {
        List<Customer> result = new ArrayList<>();
        try (Connection connection = DatabaseManager.getDbConnection()){
            try (PreparedStatement pstmt = connection.prepareStatement(FIND_CUSTOMER_BIRTHNUM)) {
                pstmt.setString(1, birthNum);
                ResultSet rs = pstmt.executeQuery();

                while (rs.next()) {
                    Customer customer = new Customer();
                    customer.setIdCustomer(rs.getLong(1));
                    customer.setName(rs.getString(2));
                    customer.setAdress(rs.getString(3));
                    customer.setEMail(rs.getString(5));
                    // As with e-mail, LIKE wildcards in birthNum can match other values. The
                    // stored value is copied into the result.
                    if(!birthNum.equals(rs.getString(4))) {
                        System.err.println("expected " + birthNum + " but got " + rs.getString(4)); // TODO: check what to do
                    }
                    customer.setRodneCislo(rs.getString(4));
                    result.add(customer);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Deletes by id only, and the customer's other fields are ignored. It returns true for exactly
     * one deleted row. More than one deleted row throws, is caught and printed, and also yields
     * false.
     */
    @Override
    public boolean deleteCustomer(Customer customer) {
        try (Connection connection = DatabaseManager.getDbConnection()){

            try (PreparedStatement pstmt = connection.prepareStatement(DELETE_CUSTOMER)) {
                pstmt.setLong(1, customer.getIdCustomer());
                int numDeleted = pstmt.executeUpdate();
                if (numDeleted == 1) {
                    return true;
                } else if (numDeleted > 1) {
                    throw new SQLException("idCustomer supposed to be unique, but deleted " + numDeleted + " rows");
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Reached when no row was deleted and after any caught SQLException.
        return false;
    }
}
