/*
 * Declares the customer store operations: adding a customer, looking customers up by id, e-mail or
 * birth number, listing all, and update and delete, which report success as a boolean.
 */
package org.privemex.managers;

import java.sql.SQLException;
import java.util.List;

import org.privemex.entity.Customer;

public interface CustomerManager {
	public void addCustomer(Customer customer) throws SQLException;
	public Customer findCustomerById(long id);
	public List<Customer> findCustomerByEMail(String eMail);
	public List<Customer> findCustomerByBirthNum(String birthNum);
	public List<Customer> findAllCustomers();
	public boolean updateCustomer(Customer customer);
	public boolean deleteCustomer(Customer customer);
}
