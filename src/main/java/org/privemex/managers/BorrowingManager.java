/*
 * Declares the borrowing operations: lending a book to a customer, returning it, updating a loan,
 * checking expirations, and looking up loans by customer or by book.
 */
package org.privemex.managers;

import java.util.List;

import org.privemex.entity.Book;
import org.privemex.entity.Borrowing;
import org.privemex.entity.Customer;

public interface BorrowingManager {

    List<Borrowing> checkExpiration();
    boolean returnBook(Book book );
    Borrowing borrowBook(Book book, Customer customer);
    boolean updateBorrowing(Borrowing borrowing);
    List<Borrowing> findBorrowingsOfCustomer(Customer customer);
    Borrowing findBorrowingWithBook(Book book);
}
