package org.privemex.managers;

import java.util.List;

import org.privemex.entity.Book;

/*
- shows all books managed by library
- finds a (several) book(s) based on its (partial) ISO
- updates a book in the list
- removes a book from the list
 */
public interface BookManager {
    void addBook(Book book);
    Book findBookById(long idBook);
    /**
     * Returns every book whose iso matches the given pattern; may return several.
     */
    List<Book> findBookByIso(String iso);
    List<Book> findAllBooks();
    boolean updateBook(Book book);
    boolean deleteBook(Book book);
}
