/*
 * Collects java.time patterns for dates, times and combined date-times. Each constant keeps its
 * pattern string and a DateTimeFormatter built once from it in the constructor. Callers format any
 * TemporalAccessor through format, or parse text into LocalDate, LocalDateTime or ZonedDateTime.
 * Every parse method returns null for null, empty or whitespace-only text, and otherwise delegates
 * to java.time, which throws DateTimeParseException when the text does not match.
 */
package eu.ec.dgempl.eessi.rina.commons.enums;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

import org.apache.commons.lang3.StringUtils;

/**
 * Basic formats for Dates and Times.
 */
public enum EDateTimeFormat {
    //<editor-fold defaultstate="collapsed" desc="dates">
    DATE_FORMAT_1("yyMMdd"),
    /**
     * The yy field reads a two-digit year within 2000 to 2099, so "31/12/99" parses to year 2099.
     */
    DATE_FORMAT_2("dd/MM/yy"),
    DATE_FORMAT_3("yyyyMMdd"),
    DATE_FORMAT_4("dd/MM/yyyy"),
    DATE_FORMAT_5("yyyy-MM-dd"),
    DATE_FORMAT_6("dd-MM-yyyy"),
    DATE_FORMAT_7("ddMMyyyy"),
    DATE_FORMAT_8("yyyy-MM"),
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="times">
    TIME_FORMAT_1("HHmm"),
    TIME_FORMAT_2("HH:mm"),
    TIME_FORMAT_3("HHmmss"),
    TIME_FORMAT_4("HH:mm:ss"),
    TIME_FORMAT_5("HHmmssSSS"),
    TIME_FORMAT_6("HH:mm:ss.SSS"),
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="dates and times">
    DATE_FORMAT_1_TIME_FORMAT_1("yyMMddHHmm"),
    DATE_FORMAT_1_TIME_FORMAT_3("yyMMddHHmmss"),
    DATE_FORMAT_1_TIME_FORMAT_5("yyMMddHHmmssSSS"),

    DATE_FORMAT_2_TIME_FORMAT_2("dd/MM/yy HH:mm"),
    DATE_FORMAT_2_TIME_FORMAT_4("dd/MM/yy HH:mm:ss"),
    DATE_FORMAT_2_TIME_FORMAT_6("dd/MM/yy HH:mm:ss.SSS"),

    DATE_FORMAT_3_TIME_FORMAT_1("yyyyMMddHHmm"),
    DATE_FORMAT_3_TIME_FORMAT_3("yyyyMMddHHmmss"),
    DATE_FORMAT_3_TIME_FORMAT_5("yyyyMMddHHmmssSSS"),

    DATE_FORMAT_3_TIME_FORMAT_1_WITH_T("yyyyMMdd'T'HHmm"),
    DATE_FORMAT_3_TIME_FORMAT_3_WITH_T("yyyyMMdd'T'HHmmss"),
    DATE_FORMAT_3_TIME_FORMAT_5_WITH_T("yyyyMMdd'T'HHmmssSSS"),
    DATE_FORMAT_3_TIME_FORMAT_2_WITH_T("yyyyMMdd'T'HH:mm"),
    DATE_FORMAT_3_TIME_FORMAT_4_WITH_T("yyyyMMdd'T'HH:mm:ss"),
    DATE_FORMAT_3_TIME_FORMAT_6_WITH_T("yyyyMMdd'T'HH:mm:ss.SSS"),

    /**
     * Z prints and reads the offset as hours and minutes without a colon, such as +0100.
     */
    DATE_FORMAT_3_TIME_FORMAT_1_WITH_T_Z("yyyyMMdd'T'HHmmZ"),
    DATE_FORMAT_3_TIME_FORMAT_3_WITH_T_Z("yyyyMMdd'T'HHmmssZ"),
    DATE_FORMAT_3_TIME_FORMAT_5_WITH_T_Z("yyyyMMdd'T'HHmmssSSSZ"),
    DATE_FORMAT_3_TIME_FORMAT_2_WITH_T_Z("yyyyMMdd'T'HH:mmZ"),
    DATE_FORMAT_3_TIME_FORMAT_4_WITH_T_Z("yyyyMMdd'T'HH:mm:ssZ"),
    DATE_FORMAT_3_TIME_FORMAT_6_WITH_T_Z("yyyyMMdd'T'HH:mm:ss.SSSZ"),

    DATE_FORMAT_4_TIME_FORMAT_2("dd/MM/yyyy HH:mm"),
    DATE_FORMAT_4_TIME_FORMAT_4("dd/MM/yyyy HH:mm:ss"),
    DATE_FORMAT_4_TIME_FORMAT_6("dd/MM/yyyy HH:mm:ss.SSS"),

    DATE_FORMAT_5_TIME_FORMAT_2("yyyy-MM-dd HH:mm"),
    DATE_FORMAT_5_TIME_FORMAT_4("yyyy-MM-dd HH:mm:ss"),
    DATE_FORMAT_5_TIME_FORMAT_6("yyyy-MM-dd HH:mm:ss.SSS"),
    DATE_FORMAT_5_TIME_FORMAT_6_WITH_Z("yyyy-MM-dd HH:mm:ss.SSSZ"),

    DATE_FORMAT_5_TIME_FORMAT_2_WITH_T("yyyy-MM-dd'T'HH:mm"),
    DATE_FORMAT_5_TIME_FORMAT_4_WITH_T("yyyy-MM-dd'T'HH:mm:ss"),
    DATE_FORMAT_5_TIME_FORMAT_6_WITH_T("yyyy-MM-dd'T'HH:mm:ss.SSS"),
    DATE_FORMAT_5_TIME_FORMAT_6_WITH_T_Z("yyyy-MM-dd'T'HH:mm:ss.SSSZ"),

    DATE_FORMAT_6_TIME_FORMAT_2("dd-MM-yyyy HH:mm"),
    DATE_FORMAT_6_TIME_FORMAT_4("dd-MM-yyyy HH:mm:ss"),
    DATE_FORMAT_6_TIME_FORMAT_6("dd-MM-yyyy HH:mm:ss.SSS"),
    DATE_FORMAT_6_TIME_FORMAT_6_WITH_Z("dd-MM-yyyy HH:mm:ss.SSSZ");
    //</editor-fold>

    private final String property;
    private final DateTimeFormatter formatter;

    private EDateTimeFormat(String property) {
        this.property = property;
        // ofPattern throws IllegalArgumentException for a malformed pattern, so such an error
        // surfaces when the enum is first initialised. Each constant then shares one immutable
        // formatter.
        this.formatter = DateTimeFormatter.ofPattern(this.property);
    }

    public String getProperty() {
        return property;
    }

    /**
     *
     * @param o
     * @return <code>true</code> if the objects are value equal.<br>
     * <code>o.getProperty().equals(this.property)</code>
     */
    public boolean isEqualTo(final Object o) {
        boolean f;
        if (this == o) {
            f = true;
        } else if (o == null) {
            f = false;
        } else if (EDateTimeFormat.class.isAssignableFrom(o.getClass())) {
            f = this.getProperty().equals(((EDateTimeFormat) o).getProperty());
        } else {
            f = false;
        }
        return f;
    }

    /**
     * @return {@link EDateTimeFormat#property}.{@link String#length()}
     */
    public int length() {
        // Counts pattern characters, not output characters. "yyyyMMdd'T'HHmm" has 15, while its
        // formatted text has 13 because the quotes are not printed.
        return this.property.length();
    }

    /**
     * @return {@link EDateTimeFormat#property}
     */
    @Override
    public String toString() {
        return this.getProperty();
    }

    public DateTimeFormatter getFormatter() {
        return formatter;
    }

    public String format(TemporalAccessor temporal) {
        // Throws UnsupportedTemporalTypeException when the temporal lacks a field the pattern
        // needs, such as a LocalDate passed to a pattern with hours.
        return formatter.format(temporal);
    }

    public LocalDate parseLocalDate(String s) {
        // Blank text yields null instead of an exception, so callers must handle a null date.
        return StringUtils.isNotBlank(s) ? LocalDate.parse(s, formatter) : null;
    }

    public LocalDateTime parseLocalDateTime(String s) {
        // A date-only pattern fails here with DateTimeParseException, because LocalDateTime also
        // needs the time fields.
        return StringUtils.isNotBlank(s) ? LocalDateTime.parse(s, formatter) : null;
    }

    public ZonedDateTime parseZonedDateTime(String s) {
        // Only the patterns ending in Z carry the offset that ZonedDateTime needs. Any other
        // pattern throws DateTimeParseException here.
        return StringUtils.isNotBlank(s) ? ZonedDateTime.parse(s, formatter) : null;
    }
}
