/*
 * Maps the two party delimiter characters, colon and at sign, to constants. fromValue finds a
 * constant by exact match and throws IllegalArgumentException for any other input, null included.
 */
package eu.ec.dgempl.eessi.rina.commons.domain;

/**
 * <p>
 * Java class for PartyDelimiterType
 *
 */
public enum PartyDelimiterType {

    COLON(":"),
    AT("@");
    private final String value;

    PartyDelimiterType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static PartyDelimiterType fromValue(String v) {
        for (PartyDelimiterType c : PartyDelimiterType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
