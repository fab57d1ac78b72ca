/*
 * Stores book loans in a borrowings table through JDBC, opening a new connection from
 * DatabaseManager for every call. The constructor must run before the other methods on a fresh
 * database: it has the book and customer managers build their tables, then creates the borrowings
 * table that references them. Each row links one book to one customer with a start and end date,
 * and the unique idBook column allows at most one open loan per book. Most SQL errors are printed
 * and turned into null or false rather than thrown.
 */
package org.privemex.managers;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.privemex.entity.Book;
import org.privemex.entity.Borrowing;
import org.privemex.entity.Customer;

public class BorrowingManagerImpl implements BorrowingManager {
	/**
	 * The schema declares idBook UNIQUE, so inserting a loan for a book already on loan fails. It
	 * also declares that fromDate must be strictly before toDate, so a zero-day loan is rejected.
	 */
	public static final String CREATE_TABLE_BORROWINGS =
			"CREATE TABLE IF NOT EXISTS borrowings (idBorrowing BIGINT NOT NULL AUTO_INCREMENT UNIQUE,"
					+ "idBook BIGINT NOT NULL UNIQUE, idCustomer BIGINT NOT NULL, fromDate DATE, toDate DATE, "
					+ "PRIMARY KEY (idBorrowing), FOREIGN KEY (idBook) REFERENCES books(idBook), "
					+ "FOREIGN KEY (idCustomer) REFERENCES customers(idCustomer), "
					+ "CONSTRAINT idBorrowingIsPositive CHECK (idBorrowing > 0) , "
					+ "CONSTRAINT fromBeforeTo CHECK (fromDate < toDate)); ";
	public static final String ADD_BORROWING =
			"INSERT INTO borrowings (idBook, idCustomer, fromDate, toDate) VALUES (?,?,?,?);";
	public static final String FIND_BORROWING_EXPIRED =
			"Select * FROM borrowings WHERE toDate <= ?;";
	public static final String FIND_BORROWING_BOOK =
			"Select * FROM borrowings WHERE idBook LIKE ?;";
	public static final String FIND_BORROWING_CUSTOMER =
			"Select * FROM borrowings WHERE idCustomer LIKE ?;";
	public static final String DELETE_BORROWING =
			"DELETE FROM borrowings WHERE idBook LIKE ?;";
	public static final String FIND_ALL_BORROWINGS =
			"Select * FROM borrowings;";
	public static final String UPDATE_BORROWING =
			"UPDATE borrowings SET idBook=?, idCustomer=?, fromDate=?, toDate=?"
			+ " WHERE idBorrowing LIKE ?;";
	/**
	 * The two other managers are built first because the foreign keys name the books and customers
	 * tables. The SHOW TABLES probe confirms that borrowings exists and throws an unchecked
	 * exception if it does not, while SQL errors are only printed.
	 */
	public BorrowingManagerImpl() {
		// the referenced books and customers tables are created by these managers
		new BookManagerImpl();
		new CustomerManagerImpl();
		try (Connection con = DatabaseManager.getDbConnection();
				Statement st = con.createStatement();) {
			st.execute(CREATE_TABLE_BORROWINGS);
			ResultSet rs = st.executeQuery("SHOW TABLES LIKE 'borrowings'");
			if (!rs.next()) {
				throw new RuntimeException("Table borrowings not created.");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns each borrowing whose end date is today or earlier, compared against the current time
	 * bound as an SQL date. Rows whose end precedes their start are reported on stderr but still
	 * included. An SQL failure yields null rather than an empty list.
	 */
	@Override
	public List<Borrowing> checkExpiration() {
		List<Borrowing> result = new ArrayList<>();
		try (Connection con = DatabaseManager.getDbConnection();
				PreparedStatement findBorrowing = con.prepareStatement(FIND_BORROWING_EXPIRED);) {
			Date now =  new Date(Calendar.getInstance().getTimeInMillis());
			findBorrowing.setDate(1, now);
			ResultSet rs = findBorrowing.executeQuery();
			while (rs.next()) {
				Borrowing borrowing = new Borrowing();
				borrowing.setIdBorrowing(rs.getLong(1));
				borrowing.setIdBook(rs.getLong(2));
				borrowing.setIdCustomer(rs.getLong(3));
				borrowing.setFrom(rs.getDate(4));
				borrowing.setTo(rs.getDate(5));
				if(borrowing.getTo().before(borrowing.getFrom())) {
					System.err.println("to berofe from in: " + borrowing);
				}
				// Rechecks each row the query returned: one whose end date is still after now
				// aborts the whole scan, and the method then returns null.
				if (now.before(borrowing.getTo())) {
					throw new SQLException("Returned not expired borrowing: " + borrowing);
				}
				result.add(borrowing);
			} 
		}catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		
		return result;
	}

	/**
	 * Deletes the borrowing keyed by the book's id. Returns true only when exactly one row was
	 * removed; it returns false when the book was not on loan, on an SQL error, or when several
	 * rows were deleted.
	 */
	@Override
	public boolean returnBook(Book book) {
		try (Connection con = DatabaseManager.getDbConnection();
				PreparedStatement deleteBorrowing = con.prepareStatement(DELETE_BORROWING);) {
			deleteBorrowing.setLong(1, book.getIdBook());
			int numDeleted = deleteBorrowing.executeUpdate();
			if (numDeleted == 1) {
				return true;
			}
			else if (numDeleted > 1) {
				throw new SQLException("idBook supposed to be unique, but deleted " + numDeleted + " rows");
			}
		}catch (SQLException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * Defaults the loan length to 30 days.
	 */
	@Override
	public Borrowing borrowBook(Book book, Customer customer) {
		return borrowBook(book, customer, 30);
	}
	/**
	 * Inserts a loan that starts now and ends the given number of days later, with Calendar
	 * rolling the month over. For example, 30 days from the 10th of a 31-day month ends on the 9th
	 * of the next month. The returned Borrowing mirrors the bound values plus the generated key.
	 * Null means the insert failed, for instance when the book is already borrowed or when days is
	 * zero or negative under the date check.
	 */
	public Borrowing borrowBook(Book book, Customer customer, int days) {
		Borrowing borrowing = new Borrowing();
		try (Connection con = DatabaseManager.getDbConnection();
				PreparedStatement addBorrowing = con.prepareStatement(ADD_BORROWING, Statement.RETURN_GENERATED_KEYS);) {
			
			synchronized (con) {
				addBorrowing.setLong(1, book.getIdBook());
				borrowing.setIdBook(book.getIdBook());
				addBorrowing.setLong(2, customer.getIdCustomer());
				borrowing.setIdCustomer(customer.getIdCustomer());
				
				Calendar cal = Calendar.getInstance();
				Date now =  new Date(cal.getTimeInMillis());
				addBorrowing.setDate(3, now);
				borrowing.setFrom(now);
				
				cal.add(Calendar.DAY_OF_MONTH, days);
				Date inDays =  new Date(cal.getTimeInMillis());
				addBorrowing.setDate(4, inDays);
				borrowing.setTo(inDays);
			}
			addBorrowing.executeUpdate();
			
			// Exactly one generated key is expected, and it becomes the new idBorrowing.
			ResultSet key= addBorrowing.getGeneratedKeys();
			if (key==null || !key.next()){
			    throw new SQLException("keys not generated");
			}
			borrowing.setIdBorrowing(key.getLong(1));
			if (key.next()) {
				throw new SQLException("Multiple keys generated while adding book.");
			}
		}catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return borrowing;
	}
	/**
	 * Lists the customer's borrowings and skips rows whose end precedes their start. Each row's
	 * customer id is checked against the requested one; a mismatch or an SQL error returns null.
	 */
	@Override
	public List<Borrowing> findBorrowingsOfCustomer(Customer customer) {
		List<Borrowing> result = new ArrayList<>();
		try (Connection con = DatabaseManager.getDbConnection();
				PreparedStatement findCustomer = con.prepareStatement(FIND_BORROWING_CUSTOMER);) {
			Long idCustomer = customer.getIdCustomer();
			findCustomer.setLong(1, idCustomer);
			ResultSet rs = findCustomer.executeQuery();
			while(rs.next()) {
				if (idCustomer != rs.getLong(3)) {
					throw new SQLException("expected " + idCustomer + " but got " + rs.getString(3));
				}
				Borrowing borrowing = new Borrowing();
				borrowing.setIdBorrowing(rs.getLong(1));
				borrowing.setIdBook(rs.getLong(2));
				borrowing.setIdCustomer(rs.getLong(3));
				borrowing.setFrom(rs.getDate(4));
				borrowing.setTo(rs.getDate(5));
				if(borrowing.getTo().before(borrowing.getFrom())) {
					System.err.println("To berofe from in: " + borrowing);
				}
				else {
					result.add(borrowing);
				}
			}
		}catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * Returns the single loan of a book, or null when the book is not on loan, when the ids
	 * mismatch, when duplicates are found, or on error.
	 */
	@Override
	public Borrowing findBorrowingWithBook(Book book) {
		try (Connection con = DatabaseManager.getDbConnection();
				PreparedStatement findBook = con.prepareStatement(FIND_BORROWING_BOOK);) {
			Long idBook = book.getIdBook();
			findBook.setLong(1, idBook);
			ResultSet rs = findBook.executeQuery();
			Borrowing borrowing = new Borrowing();
			if(rs.next()) {
				if (idBook != rs.getLong(2)) {
					throw new SQLException("expected " + idBook + " but got " + rs.getString(2));
				}
				borrowing.setIdBorrowing(rs.getLong(1));
				borrowing.setIdBook(rs.getLong(2));
				borrowing.setIdCustomer(rs.getLong(3));
				borrowing.setFrom(rs.getDate(4));
				borrowing.setTo(rs.getDate(5));
				if(borrowing.getTo().before(borrowing.getFrom())) {
					System.err.println("To berofe from in: " + borrowing);
				}
			}
			else {
				return null;
			}
			if (rs.next()) {
				throw new SQLException("Multiple results found with the same id");
			}
			return borrowing;
		}catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Rewrites every column of the row selected by idBorrowing, converting each date through
	 * Calendar into an SQL date for the same instant. Returns true after exactly one update and
	 * false when no row matched or on error.
	 */
	@Override
	public boolean updateBorrowing(Borrowing borrowing) {
		try (Connection con = DatabaseManager.getDbConnection();
				PreparedStatement updateBorrowing = con.prepareStatement(UPDATE_BORROWING);) {
			
				updateBorrowing.setLong(1, borrowing.getIdBook());
				updateBorrowing.setLong(2, borrowing.getIdCustomer());
				Calendar cal  = Calendar.getInstance();
				cal.setTime(borrowing.getFrom());
				updateBorrowing.setDate(3, new Date(cal.getTimeInMillis()));
				cal.setTime(borrowing.getTo());
				updateBorrowing.setDate(4, new Date(cal.getTimeInMillis()));
				updateBorrowing.setLong(5, borrowing.getIdBorrowing());
				int numUpdates = updateBorrowing.executeUpdate();
				if (numUpdates < 1) {
					System.err.println("Number of updated borrowings = " + numUpdates);
					return false;
				}
				else if (numUpdates != 1) {
					throw new SQLException("Multiple (" + numUpdates + ") borrowings updated.");
				}
			}catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		return true;
	}

}
