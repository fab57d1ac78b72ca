/*
 * Tests CustomerManagerImpl against the database. Before and after each test, the borrowings,
 * customers and books tables are dropped. setUp builds a fixture customer with address, e-mail,
 * name and birth number, and each test stores it only when it needs to. The tests cover null and
 * failed inserts, lookups by e-mail, birth number, pattern and id, unique ids, findAllCustomers,
 * update and delete. The e-mail lookups are expected to ignore case: the stored mixed-case address
 * is found by lower-case and upper-case queries.
 */
package org.privemex.test;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.privemex.entity.Book;
import org.privemex.entity.Customer;
import org.privemex.managers.CustomerManagerImpl;
import org.privemex.managers.DatabaseManager;

public class TestCustomerManager {
    /**
     * Built fresh in setUp for each test.
     */
    private CustomerManagerImpl custManager;
    private Book book;
    /**
     * Expected results that tests fill and compare with the manager's lists.
     */
    private List<Customer> customers;
    private Customer customer;

    @Before
    public void setUp() {
        //kazdy test zacina s prazdnou databazi
        try (Connection conn = DatabaseManager.getDbConnection()) {
            Statement st = conn.createStatement();
            String dropTableStr = "DROP TABLE IF EXISTS borrowings";
            st.executeUpdate(dropTableStr);
            dropTableStr = "DROP TABLE IF EXISTS customers";
            st.executeUpdate(dropTableStr);
            dropTableStr = "DROP TABLE IF EXISTS books";
            st.executeUpdate(dropTableStr);
        } catch (SQLException e) {
            // A failed drop is only printed and the test still runs.
            e.printStackTrace();
        }
        custManager = new CustomerManagerImpl();
        book = new Book();
        customers = new ArrayList<>();
        customer = new Customer();

        book.setEdition(1);
        book.setIso("123-AB");
        customer.setAdress("Testovaci 6, Mesto 100 00");
        customer.setEMail("KarelVzor@mail.example");
        customer.setName("Karel Vzorovy");
        // The birth number the lookup tests query, both in full and as the prefix "700101%".
        customer.setRodneCislo("7001011234");

    }
    @After
    public void cleanUp() throws SQLException {
        // Unlike setUp, cleanUp lets an SQLException through to fail the test.
        try (Connection conn = DatabaseManager.getDbConnection()) {
            Statement st = conn.createStatement();
            String dropTableStr = "DROP TABLE IF EXISTS borrowings";
            st.executeUpdate(dropTableStr);
            dropTableStr = "DROP TABLE IF EXISTS customers";
            st.executeUpdate(dropTableStr);
            dropTableStr = "DROP TABLE IF EXISTS books";
            st.executeUpdate(dropTableStr);
        }
    }
    @Test
    public void testCreateCustomerWithNull() throws Exception {
        try {
            // Only NullPointerException counts as a pass here.
            custManager.addCustomer(null);
            //part 1
            Assert.fail("nevyhodil NullPointerException pro prazdny vstup");
        } catch (NullPointerException ex) {
        }
    }
    @Test
    public void testAddCustomerWithoutTable() throws Exception {
        try (Connection conn = DatabaseManager.getDbConnection()) {
            // A plain DROP TABLE, without IF EXISTS, fails when the table is absent, so this
            // relies on customers existing after setUp.
            conn.createStatement().executeUpdate("DROP TABLE customers");
        }
        try {
            // A failed insert must reach the caller, as the interface declares.
            custManager.addCustomer(customer);
            // Reached only if addCustomer returned normally without the table.
            Assert.fail("addCustomer did not throw SQLException when the insert failed");
        } catch (SQLException ex) {
        }
    }
    @Test
    public void testFindCustomerWithNull() throws Exception {
        String eMail = null;
        try {
            // A null e-mail must give an empty list rather than an exception.
            Assert.assertEquals(custManager.findCustomerByEMail(eMail), Collections.EMPTY_LIST);
        } catch (Exception ex) {
            Assert.fail("Exception while finding customer with null: " + ex);
        }
    }
    @Test
    public void testFindCustomerByMail() throws Exception {
        custManager.addCustomer(customer);
        customers.add(customer);

        // A different address must match nothing.
        Assert.assertEquals(custManager.findCustomerByEMail("karelv@other.example"), Collections.EMPTY_LIST);
        // The lower-case query must still match the mixed-case stored e-mail.
        Assert.assertEquals(custManager.findCustomerByEMail("karelvzor@mail.example"), customers);
    }
    @Test
    public void testFindCustomerByBirthNumber() throws Exception {
        custManager.addCustomer(customer);
        customers.add(customer);

        //nemam vysledky
        Assert.assertEquals("",custManager.findCustomerByBirthNum("1111111111"),Collections.EMPTY_LIST);
        //mam 1 vysledek, zakaznika
        Assert.assertEquals(custManager.findCustomerByBirthNum("7001011234"),customers);
    }
    @Test
    public void testFindCustomerByPattern() throws Exception {
        custManager.addCustomer(customer);
        customers.add(customer);
        // Patterns find the customer carrying the stored e-mail and birth number.
        Assert.assertEquals(customers, custManager.findCustomerByEMail("%@MAIL.example"));
        Assert.assertEquals(customers, custManager.findCustomerByBirthNum("700101%"));
    }
    @Test
    public void testFindCustomerById() throws Exception {
        custManager.addCustomer(customer);
        // Only one customer exists, so the next id has no row.
        Assert.assertEquals(custManager.findCustomerById(customer.getIdCustomer()+1), null);
        Assert.assertEquals(custManager.findCustomerById(customer.getIdCustomer()),customer);
    }
    //vsechna id jsou unikatni
    @Test
    public void testUniqueIds() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Blank customers with no fields set, so each must still get a fresh id without any
            // data to tell them apart.
            customer = new Customer();
            custManager.addCustomer(customer);
            for (Customer c : customers) {
                // Ten customers give 45 pairwise id checks in all.
                Assert.assertNotEquals("", customer.getIdCustomer(), c.getIdCustomer());
            }
            customers.add(customer);
        }
    }
    @Test
    public void testFindAllCustomers() throws Exception {
        //na zacatku neni v databazi zadny zakaznik
        Assert.assertEquals("There are no customers", custManager.findAllCustomers(), customers);
        for (int i = 0; i < 3; i++) {
            // All three customers share every field, so the remove loop counts matches: each found
            // customer must take away one expected entry.
            customer = new Customer();
            customer.setName("Petr Ukazkovy");
            customer.setAdress("Vedlejsi 6");
            customer.setRodneCislo("80000000");
            customer.setEMail("PetrUkaz@mail.example");
            custManager.addCustomer(customer);
            customers.add(customer);
        }
        for (Customer foundCustomer : custManager.findAllCustomers()) {
            if (!customers.remove(foundCustomer)) {
                Assert.fail("Customer was found that wasn't added there: " + foundCustomer);
            }
        }
        // Leftover entries were added but not returned by findAllCustomers.
        Assert.assertEquals("Customer(s) was not found by findAll: " + customers, customers, Collections.EMPTY_LIST);
    }
    @Test
    public void testUpdateNonexistingCustomer() throws Exception {
        //update neexistujiciho zakaznika
        try {
            // Updating a customer that was never stored must not throw; its result is not checked.
            custManager.updateCustomer(customer);
        } catch (Exception ex) {
            Assert.fail("vyjimka pri uprave neexistujiciho zakaznika v databazi: " + ex);
        }
    }
    @Test
    public void testUpdateValidCustomer() throws Exception {
        custManager.addCustomer(customer);
        Customer customer2 = custManager.findCustomerById(customer.getIdCustomer());
        // The stored customer must read back equal before it is changed.
        Assert.assertEquals("zakaznik se do databaze nepridal spravne", customer2, customer);
        //validni update
        customer.setAdress("Testovaci 7, Mesto 100 00");
        customer.setEMail("KarelVzor@other.example");
        customer.setName("Karla Vzorova");
        try {
            custManager.updateCustomer(customer);
        } catch (Exception ex) {
            Assert.fail("vyjimka pri uprave zakaznika v databazi: " + ex);
        }
        // A fresh read shows whether all three changes were stored.
        customer2 = custManager.findCustomerById(customer.getIdCustomer());
        Assert.assertEquals("update neprobehl", customer2, customer);
    }
    @Test
    public void testDeleteCustomer() throws Exception {
        // Before the add, no row carries the fixture's id, so the delete must report false.
        Assert.assertEquals(custManager.findCustomerById(customer.getIdCustomer()),null);
        Assert.assertFalse(custManager.deleteCustomer(customer));
        custManager.addCustomer(customer);
        Assert.assertTrue(custManager.deleteCustomer(customer));
        // After a successful delete, the id no longer resolves.
        Assert.assertEquals(custManager.findCustomerById(customer.getIdCustomer()),null);
    }
}
