/*
 * Converts between institution ids and party ids, where the AT form adds the delimiter and country
 * code and the COLON form keeps the id unchanged.
 */
package eu.ec.dgempl.eessi.rina.commons.transformation;

import eu.ec.dgempl.eessi.rina.commons.domain.PartyDelimiterType;

import org.apache.commons.lang3.StringUtils;

public class PartyIdConverter {

    /**
     * partyDelimiterType must be non-null; any type other than AT or COLON returns null.
     */
    public static String toPartyId(String institutionId, String countryCode, PartyDelimiterType partyDelimiterType) {
        if (partyDelimiterType.equals(PartyDelimiterType.AT)) {
            return institutionId + partyDelimiterType.value() + countryCode;
        } else if (partyDelimiterType.equals(PartyDelimiterType.COLON)) {
            return institutionId;
        }
        return null;
    }

	public static String toInstitutionId(String partyId) {
        // AT is checked first, so an id containing both delimiters is cut before its first AT
        // delimiter.
        if (partyId.contains(PartyDelimiterType.AT.value())) {
            return StringUtils.substringBefore(partyId, PartyDelimiterType.AT.value());
        } else if (partyId.contains(PartyDelimiterType.COLON.value())) {
            return partyId;
        }
        return null;
    }
	
	public static String toInstitutionIdWithoutPrefix(String partyId) {
        if (partyId.contains(PartyDelimiterType.COLON.value())) {
        	// Only the first COLON delimiter splits; any later ones stay in the result.
        	int idx = partyId.indexOf(PartyDelimiterType.COLON.value());
        	return partyId.substring(idx + 1);
        } 
        return partyId;
    }
}
