/*
 * Borrowing records one loan as a book id, a customer id and a from/to period. The ids are plain
 * longs, not references to Book or Customer objects. Equality and hashing reduce both dates to
 * calendar days through day(), so times of day never make two loans differ.
 */
package org.privemex.entity;

import java.sql.Date;
import java.time.LocalDate;
import java.util.Objects;

public class Borrowing {
    private long idBorrowing;
    private long idBook;
    private long idCustomer;
    private Date from;
    private Date to;

    public long getIdBorrowing() {
        return idBorrowing;
    }

    public void setIdBorrowing(long idBorrowing) {
        this.idBorrowing = idBorrowing;
    }

    public long getIdBook() {
        return idBook;
    }

    public void setIdBook(long idBook) {
        this.idBook = idBook;
    }

    public long getIdCustomer() {
        return idCustomer;
    }

    public void setIdCustomer(long idCustomer) {
        this.idCustomer = idCustomer;
    }

    public Date getFrom() {
        return from;
    }

    public void setFrom(Date from) {
        this.from = from;
    }

    public Date getTo() {
        return to;
    }

    public void setTo(Date to) {
        this.to = to;
    }

    /**
     * The database keeps a DATE without a time of day, so from and to compare by calendar day.
     */
    private static LocalDate day(Date date) {
        // A null date stays null, so two loans whose to is null still match on that field. A Date
        // at 09:00 and one at 17:30 on the same day both map to the same LocalDate.
        return date == null ? null : date.toLocalDate();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Borrowing))
            return false;
        Borrowing other = (Borrowing) o;
        // All five fields must match. The two dates are compared only after day() reduces them.
        return idBorrowing == other.idBorrowing && idBook == other.idBook && idCustomer == other.idCustomer
                && Objects.equals(day(from), day(other.from)) && Objects.equals(day(to), day(other.to));
    }

    @Override
    public int hashCode() {
        // Hashes the day values rather than the raw Dates, so two loans that are equal here also
        // get equal hash codes.
        return Objects.hash(idBorrowing, idBook, idCustomer, day(from), day(to));
    }

    @Override
    public String toString() {
        return "Borrowing{idBorrowing=" + idBorrowing + ", idBook=" + idBook + ", idCustomer=" + idCustomer
                + ", from=" + from + ", to=" + to + "}";
    }
}
