/*
 * Tests BookManagerImpl against the database reached through DatabaseManager.getDbConnection.
 * Before and after each test, the borrowings, customers and books tables are dropped in that
 * order. setUp then builds a fixture book with edition 1 and iso "123-AB", and the tests add,
 * find, update and delete it. Tests store books right after the drops, so they rely on the manager
 * working when its tables are missing. Results are checked with equals on Book and on lists, so
 * every assertion depends on how Book compares.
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
import org.privemex.managers.BookManager;
import org.privemex.managers.BookManagerImpl;
import org.privemex.managers.DatabaseManager;

public class TestBookManager {
    /**
     * Built fresh in setUp, so no state carries over between tests.
     */
    private BookManager bookManager;
    private Book book;
    /**
     * Expected results that a test fills and then compares with what the manager returns.
     */
    private List<Book> books;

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
            // A failed drop is only printed, so setUp still builds the fixture and the test goes
            // on.
            e.printStackTrace();
        }
        bookManager = new BookManagerImpl();
        book = new Book();
        books = new ArrayList<>();
        book.setEdition(1);
        book.setIso("123-AB");
    }

    @Test
    public void testDeleteBook() {
        // The fixture is not stored yet, so a lookup by its id must find nothing and a delete must
        // report false.
        Assert.assertEquals(bookManager.findBookById(book.getIdBook()),null);
        Assert.assertFalse(bookManager.deleteBook(book));
        bookManager.addBook(book);
        // After a successful delete, the same id must no longer resolve to a row.
        Assert.assertTrue(bookManager.deleteBook(book));
        Assert.assertEquals(bookManager.findBookById(book.getIdBook()),null);
    }
    @After
    public void cleanUp() throws SQLException {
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
    public void testCreateBookWithNull() throws Exception {
        try {
            // Only NullPointerException passes; any other exception leaves the method and errors
            // the test.
            bookManager.addBook(null);
            //part 1
            Assert.fail("nevyhodil NullPointerException pro prazdny vstup");
        } catch (NullPointerException ex) {
        }
        try {
            // A negative edition must be rejected with IllegalArgumentException before anything is
            // stored.
            book.setEdition(-1);
            bookManager.addBook(book);
            //part 2
            Assert.fail("nevyhodil IllegalArgumetException pro nevalidni vstup");
        } catch (IllegalArgumentException ex) {
            book.setEdition(1);
        }
    }
    @Test
    public void testCreateValidBook() throws Exception {
        //validni vstup
        try {
            bookManager.addBook(book);
        } catch (Exception ex) {
            Assert.fail("vyjimka pri ukladani knihy do databaze: " + ex);
        }
    }
    @Test
    public void testFindBookWithNull() throws Exception {
        String iso = null;
        try {
            // A null iso must give an empty list rather than throw; Collections.EMPTY_LIST equals
            // any empty List.
            Assert.assertEquals(bookManager.findBookByIso(iso), Collections.EMPTY_LIST);
        } catch (Exception ex) {
            Assert.fail("Exception while finding book with null: " + ex);
        }
    }
    @Test
    public void testFindBookWithId() throws Exception {
        bookManager.addBook(book);
        Assert.assertEquals("result different from expected", bookManager.findBookById(book.getIdBook()), book);
        // Only one book exists, so the next id has no row: if the book got id 5, id 6 must return
        // null.
        Assert.assertEquals("result finds non existing book", bookManager.findBookById(book.getIdBook() + 1), null);
    }
    @Test
    public void testFindBookWithIso() throws Exception {
        book.setIso("123-AB");
        bookManager.addBook(book);
        books.add(book);
        // List equality compares elements in order, so exactly one matching book must come back.
        Assert.assertEquals(bookManager.findBookByIso("123-AB"), books);
        Assert.assertEquals(bookManager.findBookByIso("132-AC"), Collections.EMPTY_LIST);
    }
    @Test
    public void testFindBookWithPartialIso() {
        // The query "123%" must match the stored "123-AB", so the manager is expected to treat %
        // as a wildcard.
        bookManager.addBook(book);
        books.add(book);
        // A pattern finds the book carrying its stored iso, not the pattern.
        Assert.assertEquals(books, bookManager.findBookByIso("123%"));
    }

    //vsechna id jsou unikatni
    @Test
    public void testUniqueIds() throws Exception {
        for (int i = 0; i < 10; i++) {
            // A new Book each round, all with the same iso, so a repeated iso must not stop the
            // insert or reuse an id.
            Book book = new Book();
            book.setEdition(1);
            book.setIso("123-AB");
            bookManager.addBook(book);
            for (Book b : books) {
                // Each new id is checked against every earlier one: 0+1+...+9 = 45 comparisons
                // over 10 books.
                Assert.assertNotEquals("books=" + books + " book=" + book, book.getIdBook(), b.getIdBook());
            }
            books.add(book);
        }
    }
    @Test
    public void testFindAllBooks() throws Exception {
        //na zacatku neni v databazi zadna kniha
        Assert.assertEquals("There are no books", bookManager.findAllBooks(), books);
        for (int i = 0; i < 10; i++) {
            book = new Book();
            // Editions alternate 1, 2, 1, 2 as i goes 0, 1, 2, 3.
            book.setEdition((i % 2 + 1));
            // The isos come out as 0AB, 2AB, 4AB, 3AB, 5AB, 7AB, 6AB, 8AB, 10AB, 9AB, for example
            // i=2 gives 8%3+2 = 4, so no two are equal.
            book.setIso((Integer.toString((i * 4) % 3 + i)) + "AB");
            bookManager.addBook(book);
            books.add(book);
        }
        for (Book foundBook : bookManager.findAllBooks()) {
            // Each found book removes its expected twin. An unknown book, or one returned twice,
            // makes remove return false.
            if (!books.remove(foundBook)) {
                Assert.fail("Book was found that wasn't added there: " + foundBook);
            }
        }
        // Anything left over was added but not returned by findAllBooks.
        Assert.assertEquals("Book was not found by findAll: " + books, books, Collections.EMPTY_LIST);
    }
    @Test
    public void testUpdateNonexistingBook() throws Exception {
        //update neexistujici knihy
        try {
            // Returning false or throwing both pass; the catch below accepts either outcome.
            Assert.assertFalse("update neexistujici knihy", bookManager.updateBook(book));
        } catch (Exception ex) {
            //podle logiky aplikace
        }
    }
    @Test
    public void testUpdateValidBook() throws Exception {
        bookManager.addBook(book);
        Book book2 = bookManager.findBookById(book.getIdBook());
        // The stored book must read back equal before the update is tested.
        Assert.assertEquals("kniha se do databaze nepridala spravne", book2, book);
        //validni update
        book.setEdition(2);
        book.setIso("123-BA");
        try {
            Assert.assertTrue(bookManager.updateBook(book));
        } catch (Exception ex) {
            Assert.fail("vyjimka pri ukladani knihy do databaze: " + ex);
        }
        // A fresh read shows whether both the edition and the iso change reached the database.
        book2 = bookManager.findBookById(book.getIdBook());
        Assert.assertEquals("update neprobehl uspesne", book2, book);
    }
}
