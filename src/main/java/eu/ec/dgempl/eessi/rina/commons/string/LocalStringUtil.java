package eu.ec.dgempl.eessi.rina.commons.string;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class LocalStringUtil {

	public static final String NULL_STR = "NULL";

	private LocalStringUtil() {
		// private constructor
	}

	
	/**
	 * @param s
	 * @return true if the string contains at least one digit or at least one
	 *         character in the ranges A-Z and a-z.
	 */
	public static final boolean atLeastOneAlphaAndNumeric(String s) {
		return StringUtils.isEmpty(s) ? false : s.matches("^.*[0-9]+.*$") || s.matches("^.*[A-Za-z]+.*$");
	}

	
	/**
	 * Checks if the string contains 0 value
	 * 
	 * @param s
	 * @return true if at least one 0 value character
	 */
	public static final boolean atLeastOneZeroValue(String s) {
		return StringUtils.isEmpty(s) ? false : s.matches("^.*[0]+.*$");
	}

	
	/**
	 * Converts values to string using a list and the separator delimiter
	 * 
	 * @param delimiter
	 * @param valueList
	 *            the list of objects
	 * @return the string representation for the set of objects list
	 */
	public static final <T> String concatValuesToStr(String delimiter, List<T> valueList) {

		StringBuffer strBuffer = new StringBuffer();

		if (GenericUtils.containsSomething(valueList)) {
			int index = 0;
			for (T value : valueList) {
				if (index == 0) {
					strBuffer.append(value.toString());
				} else {
					strBuffer
							.append(delimiter + value.toString());
				}
				index++;
			}
		}

		return strBuffer.toString();
	}

	
	/**
	 * Converts values to string using a list and the separator delimiter
	 * 
	 * @param delimiter
	 * @param valueArray
	 *            the object array
	 * @return the string representation for the set of objects list
	 */
	@SafeVarargs
	public static final <T> String concatValuesToStr(String delimiter, T... valueArray) {

		String s = "";
		if (GenericUtils.containsSomething(valueArray)) {
			s = concatValuesToStr(delimiter, Arrays.asList(valueArray));
		}

		return s;
	}

	
	/**
	 * Makes sure a non null string is returned independent of the passed on
	 * parameter
	 * 
	 * @param o
	 *            instance of class to be converted to string
	 * @return a string representing the instance or empty string if the
	 *         instance is null
	 */
	public static final String forceNotNullString(Object o) {
		return o == null ? "" : o.toString();
	}

	
	/**
	 * Makes sure a non null string is returned independent of the passed on
	 * parameter
	 * 
	 * @param o
	 *            instance of class to be converted to string
	 * @return a string representing the instance or NULL_STR if the
	 *         instance is null
	 */
	public static final String toStringNullable(Serializable o) {
		return o == null ? NULL_STR : o.toString();
	}

	
	/**
	 * Gets a first letter index from a string
	 * 
	 * @param s
	 *            the string containing a letter
	 * @return -1 if can't be found or the index if found
	 */
	public static int getFirstLetterIndex(String s) {
		if (GenericUtils.containsSomething(s)) {
			for (int i = 0; i < s.length(); i++) {
				if (Character.isLetter(s.charAt(i)))
					return i;
			}
		}

		return -1;
	}

	
	/**
	 * Tokenizes a string using a delimiter
	 * 
	 * @param s
	 *            the string to tokenize
	 * @param delimiter
	 *            the delimiter
	 * @throws IllegalArgumentException
	 * @return the token list
	 */
	public static final List<String> getTokenList(String s, String delimiter) throws IllegalArgumentException {

		List<String> tokenList = new ArrayList<>();

		if (!GenericUtils.containsSomething(delimiter)) {
			throw new IllegalArgumentException("Delimiter cannot be empty");
		}

		if (GenericUtils.containsSomething(s)) {
			String token = null;

			int prevIndex = 0;

			while (true) {

				int index = s.indexOf(delimiter, prevIndex);
				if (index >= 0) {
					token = s.substring(prevIndex, index);
					tokenList.add(token);
					prevIndex = index + delimiter.length();
				}

				if (index == -1)
					break;
			}

			token = s.substring(prevIndex);
			tokenList.add(token);

		}

		return tokenList;
	}

	
	/**
	 * Checks if the string is a pure alphabetic string (without accents)
	 * 
	 * @param s
	 * @return true if the string is alphabetic
	 */
	public static final boolean isAlphabetic(String s) {
		return StringUtils.isEmpty(s) ? false : s.matches("^\\p{Alpha}+$");
	}

	
	/**
	 * Checks if the string is alpha numeric (without accents)
	 * 
	 * @param s
	 * @return true if the string is alphanumeric
	 */
	public static final boolean isAlphaNumeric(String s) {
		return StringUtils.isEmpty(s) ? false : s.matches("^\\p{Alnum}+$");
	}

	
	/**
	 * Checks if the string is a blank (contains only spaces or tabs)
	 * 
	 * @param s
	 * @return true if the string is blank
	 */
	public static final boolean isBlank(String s) {
		return StringUtils.isEmpty(s) ? false : s.matches("^\\p{Blank}+$");
	}

	
	/**
	 * Checks if the string is a positive/negative integer
	 * 
	 * @param s
	 * @return true if the string is positive/negative integer
	 */
	public static final boolean isInteger(String s) {

		return StringUtils.isEmpty(s) ? false : s.matches("^-?\\d+$");
	}

	
	/**
	 * Checks if the string is lower case
	 * 
	 * @param s
	 * @return true if the string is lower case
	 */
	public static final boolean isLowerCase(String s) {
		return StringUtils.isEmpty(s) ? false : s.matches("^\\p{Lower}+$");
	}

	
	/**
	 * Checks if the string is a negative real value
	 * 
	 * @param s
	 * @return true if the string is real
	 */
	public static final boolean isNegativeReal(String s) {
		return StringUtils.isEmpty(s) ? false : s.matches("^-\\d+\\.?\\d*$");
	}

	
	/**
	 * Checks if the string is numeric
	 * 
	 * @param s
	 * @return true if the string is numeric
	 */
	public static final boolean isNumeric(String s) {
		return StringUtils.isEmpty(s) ? false : s.matches("^\\p{Digit}+$");
	}

	
	/**
	 * Checks if the string is a positive real value
	 * 
	 * @param s
	 * @return true if the string is real
	 */
	public static final boolean isPositiveReal(String s) {
		return StringUtils.isEmpty(s) ? false : s.matches("^\\d+\\.?\\d*$");
	}

	
	/**
	 * Checks if the string is a punctuation
	 * 
	 * @param s
	 * @return true if the string is punctuation
	 */
	public static final boolean isPunctuation(String s) {
		return StringUtils.isEmpty(s) ? false : s.matches("^\\p{Punct}+$");
	}

	
	/**
	 * Checks if the string is a positive/negative real value
	 * 
	 * @param s
	 * @return true if the string is real
	 */
	public static final boolean isReal(String s) {

		return StringUtils.isEmpty(s) ? false : s.matches("^-?\\d+\\.?\\d*$");
	}

	
	/**
	 * Checks if the string is upper case
	 * 
	 * @param s
	 * @return true if the string is upper case
	 */
	public static final boolean isUpperCase(String s) {
		return StringUtils.isEmpty(s) ? false : s.matches("^\\p{Upper}+$");
	}

	
	/**
	 * Checks if the string is a white space (contains space, tab, newline,
	 * carriage return, form feed, vertical tab)
	 * 
	 * @param s
	 * @return true if the string is a white space
	 */
	public static final boolean isWhiteSpace(String s) {
		return StringUtils.isEmpty(s) ? false : s.matches("^\\p{Space}+$");
	}

	
	/**
	 * Pads on the left a number with specified length and using a padding
	 * symbol
	 * 
	 * @param a
	 *            the number to pad
	 * @param n
	 *            the length expected
	 * @param padSymbol
	 *            the padding character
	 * @return the padded number as a string
	 */
	public static final String lpad(Number a, int n, char padSymbol) {

		String s = (a == null) ? "" : a.toString();

		return lpad(s, n, padSymbol);
	}

	
	/**
	 * Pads on the left a string with specified length and using a padding
	 * symbol
	 * 
	 * @param a
	 *            the string to pad
	 * @param n
	 *            the length expected
	 * @param padSymbol
	 *            the padding character
	 * @return the padded string
	 */
	public static final String lpad(String a, int n, char padSymbol) {

		String s = null;

		int l = a.length();

		if (l < n) {

			StringBuffer sb;
			for (sb = new StringBuffer(a); sb.length() < n; sb = sb.insert(0, padSymbol))
				;
			s = sb.toString();

		} else {
			s = a.substring(l - n, l);
		}
		return s;
	}

	
	/**
	 * Pads on the right a number with specified length and using a padding
	 * symbol
	 * 
	 * @param a
	 *            the number to pad
	 * @param n
	 *            the length expected
	 * @param padSymbol
	 *            the padding character
	 * @return the padded number
	 */
	public static final String rpad(Number a, int n, char padSymbol) {

		String s = (a == null) ? "" : a.toString();

		return rpad(s, n, padSymbol);
	}

	
	/**
	 * Pads on the right a string with specified length and using a padding
	 * symbol
	 * 
	 * @param a
	 *            the string to pad
	 * @param n
	 *            the length expected
	 * @param padSymbol
	 *            the padding character
	 * @return the padded string
	 */
	public static final String rpad(String a, int n, char padSymbol) {

		String s = null;

		if (a.length() < n) {

			StringBuffer sb;
			for (sb = new StringBuffer(a); sb.length() < n; sb = sb.append(padSymbol))
				;
			s = sb.toString();
		} else {
			s = a.substring(0, n);
		}
		return s;
	}

	
	/**
	 * Sets the first letter to uppercase and the rest to lowercase
	 * 
	 * @param s
	 * @return converted string
	 */
	public static String toCamelCase(String s) {

		return StringUtils.isEmpty(s) ? "" : s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();

	}

	
	/**
	 * Sets the first letter to lowercase
	 * 
	 * @param s
	 * @return converted string
	 */
	public static final String toLowerFirstLetter(String s) {

		return StringUtils.isEmpty(s) ? "" : s.substring(0, 1).toLowerCase() + s.substring(1);
	}

	
	/**
	 * Sets the first letter to uppercase
	 * 
	 * @param s
	 * @return converted string
	 */
	public static final String toUpperFirstLetter(String s) {

		return StringUtils.isEmpty(s) ? "" : s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	
	/**
	 * Validates that the input String is a non-negative decimal number within
	 * the allowed total length and number of decimals
	 * 
	 * @param s
	 *            the string to validate
	 * @param maxTotalLength
	 *            the maximum total length
	 * @param maxDecimalLength
	 *            the maximum number of decimals
	 * @return true if the string is valid according to the maximum lengths
	 *         allowed
	 */
	public static final boolean validPatternNumericAttrLength(String s, int maxTotalLength, int maxDecimalLength) {

		String regExpr;

		if (StringUtils.isEmpty(s))
			return false;

		if ("".equals(s.trim()))
			return false;

		if (s.length() > maxTotalLength) {
			return false;
		}

		regExpr = "^\\d*\\.?\\d{0," + maxDecimalLength + "}$";

		return s.matches(regExpr);
	}

	
	/**
	 * Validates the input number checking the min and max values.
	 * 
	 * @param i
	 * @param min
	 * @param max
	 * @return true if the input number is valid according to the min and max
	 *         value
	 */
	public static final boolean validRangeInteger(int i, int min, int max) {

		return (i >= min && i <= max);
	}

	public static String deAccent(String str) {
		if (str == null) {
			return null;
		}

		String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
		Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
		return pattern.matcher(nfdNormalizedString).replaceAll("");
	}

	public static String toUpperCaseWithoutAcents(String str) {
		return str != null ? deAccent(str.toUpperCase()) : null;
	}

	public static String toUpperCaseWithoutAcents(Locale locale, String str) {
		if (locale == null) {
			return toUpperCaseWithoutAcents(str);
		}
		return str != null ? deAccent(str.toUpperCase(locale)) : null;
	}
	
	/**
	 * <b>!!!!!!!!!!!!!!!!! It only works for simple values e.g. : one=1,two=2</b> Loads arguments set in the format
	 * arg1=value1, arg2=value2 to a Properties object. This method performs a replace all on "," by "\n" after which it
	 * uses the property file loading method.
	 * 
	 * @param args followed by the arguments with the format arg1=value1,arg2=value2 without spaces Entering this
	 *        parameter is the same as having a java.util.properties file and using the Properties#load() method.
	 * @return a Properties instance with the arguments
	 * @throws IOException when the load method cannot be invoked successfully
	 */
	public static Properties extractPropertiesFromString(String args) throws IOException {
		String propertiesFormat = args.replaceAll(",", "\n");
		Properties properties = new Properties();
		properties.load(new StringReader(propertiesFormat));

		return properties;
	}
	
}
