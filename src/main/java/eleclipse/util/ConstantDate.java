package eleclipse.util;

import java.util.Date;

/**
 * Marker dates: a bean holding DB_DATE is written as the database's current time.
 */
public class ConstantDate {
	public static final Date DB_DATE = new Date(0);
}
