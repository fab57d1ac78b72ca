/*
 * Book is a mutable value holding a book's id, edition and iso text. Equality and hashing use all
 * three fields, so an unsaved book (id 0) is not equal to the same book once it has an id.
 */
package org.privemex.entity;

import java.util.Objects;

public class Book {
    /**
     * 0 until the book is stored; the database then generates it.
     */
    private long idBook;
    private int edition;
    private String iso;

    public long getIdBook() {
        return idBook;
    }

    public void setIdBook(long idBook) {
        this.idBook = idBook;
    }

    public int getEdition() {
        return edition;
    }

    /**
     * @throws IllegalArgumentException for a negative edition; 0 means unset
     */
    public void setEdition(int edition) {
        // A rejected value leaves the field as it was. For example, -1 throws, while 0 is
        // accepted.
        if (edition < 0)
            throw new IllegalArgumentException("edition must not be negative: " + edition);
        this.edition = edition;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Book))
            return false;
        Book other = (Book) o;
        // The id takes part in equality, so two books with the same edition and iso but ids 3 and
        // 4 are unequal. A null iso matches only another null iso.
        return idBook == other.idBook && edition == other.edition && Objects.equals(iso, other.iso);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. A book whose fields change while it sits in a HashSet
        // may no longer be found there.
        return Objects.hash(idBook, edition, iso);
    }

    @Override
    public String toString() {
        return "Book{idBook=" + idBook + ", edition=" + edition + ", iso=" + iso + "}";
    }
}
