/*
 * Tests BorrowingManagerImpl, with BookManagerImpl and CustomerManagerImpl supplying the book and
 * customer that a borrowing refers to. setUp drops the three tables, then stores one book and one
 * customer so that each test can borrow straight away. cleanUp drops the tables again. The tests
 * expect borrowBook to return a Borrowing when the loan is accepted and null when it is refused.
 * They also expect findBorrowingWithBook to return null when the book has no open borrowing.
 */
package org.privemex.test;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.privemex.entity.Book;
import org.privemex.entity.Borrowing;
import org.privemex.entity.Customer;
import org.privemex.managers.BookManagerImpl;
import org.privemex.managers.BorrowingManagerImpl;
import org.privemex.managers.CustomerManagerImpl;
import org.privemex.managers.DatabaseManager;

public class TestBorrowingManager {
    private BorrowingManagerImpl borrowManager;
    private Book book;
    private Customer customer;
    private Borrowing borrowing;
    private List<Borrowing> borrowings;
    private CustomerManagerImpl custManager;
    private BookManagerImpl bookManager;
    /**
     * Shared by setUp and cleanUp; borrowings is always dropped first.
     */
    public static final String dropTableBorrowings = "DROP TABLE IF EXISTS borrowings";
    public static final String dropTableCustomers = "DROP TABLE IF EXISTS customers";
    public static final String dropTableBooks = "DROP TABLE IF EXISTS books";
    @Before
    public void setUp() throws SQLException {
        //kazdy test zacina s prazdnou databazi
        try (Connection conn = DatabaseManager.getDbConnection()) {
            Statement st = conn.createStatement();

            st.executeUpdate(dropTableBorrowings);

            st.executeUpdate(dropTableCustomers);

            st.executeUpdate(dropTableBooks);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        borrowManager = new BorrowingManagerImpl();
        custManager = new CustomerManagerImpl();
        bookManager = new BookManagerImpl();
        book = new Book();
        borrowing = new Borrowing();
        customer = new Customer();
        borrowings = new ArrayList<>();

        book.setEdition(1);
        book.setIso("123-AB");
        customer.setAdress("Testovaci 6, Mesto 100 00");
        customer.setEMail("KarelVzor@mail.example");
        customer.setName("Karel Vzorovy");
        // Storing both here gives the fixture book and customer their ids before any borrowing
        // refers to them.
        bookManager.addBook(book);
        custManager.addCustomer(customer);
    }

    @After
    public void cleanUp() throws SQLException {
        try (Connection conn = DatabaseManager.getDbConnection()) {
            Statement st = conn.createStatement();

            st.executeUpdate(dropTableBorrowings);

            st.executeUpdate(dropTableCustomers);

            st.executeUpdate(dropTableBooks);
        }
    }
    @Test
    public void testFindBorrowingsOfCustomer() throws Exception {
        borrowings = borrowManager.findBorrowingsOfCustomer(customer);
        //nema zadnou vypujcku
        Assert.assertEquals("expected " + Collections.EMPTY_LIST + " but got "
                + borrowManager.findBorrowingsOfCustomer(customer), borrowManager.findBorrowingsOfCustomer(customer), Collections.EMPTY_LIST);
        //vrati seznam obsahujici svou vypujcku
        borrowing = borrowManager.borrowBook(book, customer);
        // The Borrowing returned by borrowBook must equal the one read back for the customer.
        borrowings = borrowManager.findBorrowingsOfCustomer(customer);
        Assert.assertTrue("Borrowing not found, borrowings = " + borrowings + " borrowing=" + borrowing,
                borrowings.contains(borrowing));
    }
    @Test
    public void testFindBorrowingWithBook() {
        borrowing = borrowManager.findBorrowingWithBook(book);
        // Nothing is borrowed yet, so no borrowing is found for the fixture book.
        Assert.assertEquals(borrowManager.findBorrowingWithBook(book), null);
        borrowing = borrowManager.borrowBook(book, customer);
        Assert.assertNotNull(borrowing);
        Borrowing borrowing2 = borrowManager.findBorrowingWithBook(book);
        Assert.assertEquals("Borrowing not found", borrowing, borrowing2);
    }
    //vsechna id jsou unikatni
    @Test
    public void testUniqueIds() throws Exception {
        for (int i = 0; i < 10; i++) {
            bookManager.addBook(book);
            borrowing = borrowManager.borrowBook(book, customer);
            // Each new borrowing id is compared with every earlier one, as in the other managers'
            // tests.
            for (Borrowing b : borrowings) {
                Assert.assertNotEquals("", borrowing.getIdBorrowing(), b.getIdBorrowing());
            }
            borrowings.add(borrowing);
        }
    }
    @Test
    public void testReturnBook() {
        Assert.assertEquals(borrowManager.findBorrowingWithBook(book),null);
        // A book with no open borrowing cannot be returned, which is reported as false.
        Assert.assertFalse(borrowManager.returnBook(book));
        borrowing = borrowManager.borrowBook(book,customer);
        Assert.assertTrue(borrowManager.returnBook(book));
        // After the return, no open borrowing is left for the book.
        Assert.assertEquals(borrowManager.findBorrowingWithBook(book),null);
    }
    @Test
    public void testBorrowBookRefused() {
        Assert.assertNotNull(borrowManager.borrowBook(book, customer));
        // The book is already borrowed.
        Assert.assertNull(borrowManager.borrowBook(book, customer));
        // A second book is needed because the fixture book is already out, so the zero-day refusal
        // is tested on its own.
        Book other = new Book();
        bookManager.addBook(other);
        // A loan of 0 days breaks fromBeforeTo.
        Assert.assertNull(borrowManager.borrowBook(other, customer, 0));
    }
    @Test
    public void testUpdateBorrowing() {
        borrowing = borrowManager.borrowBook(book,customer);
        // A new stored book replaces the fixture, and the borrowing is moved onto its id.
        book = new Book();
        book.setEdition(3);
        book.setIso("456");
        bookManager.addBook(book);
        borrowing.setIdBook(book.getIdBook());
        Calendar cal = Calendar.getInstance();
        // The new due date is the current moment.
        borrowing.setTo(new Date(cal.getTimeInMillis()));
        // fromBeforeTo needs the start a day before the new due date.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        borrowing.setFrom(new Date(cal.getTimeInMillis()));
        Assert.assertTrue(borrowManager.updateBorrowing(borrowing));

        // Finding the borrowing by the new book shows that the change of book was stored.
        Assert.assertEquals(borrowing,borrowManager.findBorrowingWithBook(book));
        // No row has the next id, so the update must report false.
        borrowing.setIdBorrowing(borrowing.getIdBorrowing()+1);
        Assert.assertFalse(borrowManager.updateBorrowing(borrowing));
    }
    @Test
    public void testCheckExpiration() {
        borrowings = borrowManager.checkExpiration();
        // With no borrowings at all, none can be overdue.
        Assert.assertEquals(Collections.EMPTY_LIST,borrowings);
        borrowing = borrowManager.borrowBook(book,customer);
        Calendar cal = Calendar.getInstance();
        // The due date becomes now, and the test expects checkExpiration to report a borrowing due
        // at this moment.
        borrowing.setTo(new Date(cal.getTimeInMillis()));
        // fromBeforeTo needs the start a day before the due date.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        borrowing.setFrom(new Date(cal.getTimeInMillis()));
        borrowManager.updateBorrowing(borrowing);
        borrowings = borrowManager.checkExpiration();
        // It is the only borrowing, so it must be the first element.
        Assert.assertEquals("borrowing=" + borrowing + " borrowings=" + borrowings, borrowing, borrowings.get(0));
    }
}
