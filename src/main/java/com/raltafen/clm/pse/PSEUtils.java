package com.raltafen.clm.pse;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe utilitaire pour la gestion des dates et chaines
 *
 */
@SuppressWarnings("WeakerAccess")
public class PSEUtils {

	// SimpleDateFormat is not thread-safe: the formats below are used through the methods of this
	// class, which hold the format's lock while parsing or formatting.
	/** US format */
	public static final DateFormat US_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	/** FR format */
	public static final DateFormat FR_FORMAT = new SimpleDateFormat("dd/MM/yyyy");
	/** TZ format */
	public static final DateFormat TZ_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
	/** FR/TIME format */
	public static final DateFormat FR_DASH_TIME_FORMAT = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
	
	/**
	 * Convert a date string to a XMLGregorianCalendar
	 * 
	 * @param sDate
	 * 						- a String of a date
	 * @param format
	 * 						- the format of this date
	 * @throws ParseException
	 * @throws DatatypeConfigurationException
	 */
	public static XMLGregorianCalendar parseToXmlGregorian(String sDate, DateFormat format) throws ParseException, DatatypeConfigurationException {
		// DateFormat.parse reads from the start of the string and ignores trailing text. It throws
		// ParseException when the start does not match the pattern.
		Date date = parseStringToDate(sDate, format);
	    // The calendar uses the JVM default time zone, so the XML value carries that zone's
	    // offset. With date-only formats the time fields are zero.
	    GregorianCalendar cal = new GregorianCalendar();
	    cal.setTime(date);
	    // A new DatatypeFactory is looked up on each call. DatatypeConfigurationException is
	    // raised if no implementation can be created.
	    return DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
	}
	
	/**
	 * Convert a XMLGregorianCalendar to a string (year-month-day)
	 * @param gregorianCalendar - gregorian calendar
	 */
	public static String parseXmlGregorianToString(XMLGregorianCalendar gregorianCalendar) {
		// Fields are zero-padded, as US_FORMAT: month 3 and day 7 produce a string ending in "-03-07".
		return String.format("%04d-%02d-%02d", gregorianCalendar.getYear(), gregorianCalendar.getMonth(), gregorianCalendar.getDay());
	}

	/**
	 * Format a Date to a String
	 * @param date
	 * @param format
	 */
	public static String parseDateToString(Date date, DateFormat format) {
		synchronized (format) {
			return format.format(date);
		}
	}

	/**
	 * Parse a String to a Date
	 * @param date
	 * @param format
	 * @throws ParseException
	 */
	public static Date parseStringToDate(String date, DateFormat format) throws ParseException {
		synchronized (format) {
			return format.parse(date);
		}
	}

	/**
	 * @param date1 - a string of date [A]
	 * @param date2 - a string of date [B]
	 * @param format	- the date format of both dates
	 * @return the most recent date (if [A] > [B], return [A], else [B])
	 * @throws ParseException
	 */
	public static String mostRecentDate(String date1, String date2, DateFormat format) throws ParseException {
		// Both strings are parsed, and either one failing throws. When the dates are equal, date2
		// is returned.
		if(parseStringToDate(date1, format).compareTo(parseStringToDate(date2, format)) > 0) {
			return date1;
		}
		return date2;
	}

	/**
	 * Change the format of a date
	 * @param sDate					- a string of date
	 * @param actualFormat	- the format needed for the string passed in first parameter
	 * @param expectedFormat- the awaiting format
	 * @throws ParseException
	 */
	public static String changeDateFormat(String sDate, DateFormat actualFormat, DateFormat expectedFormat) throws ParseException {
		// For example, with US_FORMAT then FR_FORMAT, a "yyyy-MM-dd" string is rewritten as
		// "dd/MM/yyyy".
		Date date = parseStringToDate(sDate, actualFormat);
		return parseDateToString(date, expectedFormat);
	}

	/**
	 * Join Strings with white spaces between them (wrapper)
	 * @param args  - list of strings
	 * @return joined string
	 */
	public static String joinWithWhiteSpace(String... args) {
		// Null elements are joined as empty strings, and a null array gives null.
		return StringUtils.join(args, " ");
	}

}
