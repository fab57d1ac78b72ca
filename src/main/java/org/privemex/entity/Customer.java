/*
 * Customer is a mutable holder for a customer id and four text fields. None of the setters checks
 * its input, so any text field may be null. Equality compares all five fields null-safely, and the
 * hash code uses the same set.
 */
package org.privemex.entity;

import java.util.Objects;

public class Customer {
    /**
     * 0 until the customer is stored; the database then generates it.
     */
    private long idCustomer;
    private String name;
    private String adress;
    private String rodneCislo;
    private String eMail;

    public long getIdCustomer() {
        return idCustomer;
    }

    public void setIdCustomer(long idCustomer) {
        this.idCustomer = idCustomer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getRodneCislo() {
        return rodneCislo;
    }

    public void setRodneCislo(String rodneCislo) {
        this.rodneCislo = rodneCislo;
    }

    public String getEMail() {
        return eMail;
    }

    public void setEMail(String eMail) {
        this.eMail = eMail;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Customer))
            return false;
        Customer other = (Customer) o;
        // The id is included, so an unsaved customer (id 0) is unequal to a stored customer with
        // identical details. Two unsaved customers with the same text are equal.
        return idCustomer == other.idCustomer && Objects.equals(name, other.name)
                && Objects.equals(adress, other.adress) && Objects.equals(rodneCislo, other.rodneCislo)
                && Objects.equals(eMail, other.eMail);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so customers that are equal also hash alike.
        return Objects.hash(idCustomer, name, adress, rodneCislo, eMail);
    }

    @Override
    public String toString() {
        // Every field appears, including rodneCislo and eMail, so any text built from this carries
        // all of them.
        return "Customer{idCustomer=" + idCustomer + ", name=" + name + ", adress=" + adress
                + ", rodneCislo=" + rodneCislo + ", eMail=" + eMail + "}";
    }
}
