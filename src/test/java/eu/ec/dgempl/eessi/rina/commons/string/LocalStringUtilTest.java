/*
 * Checks LocalStringUtil's static helpers: character class tests, padding and cutting, tokenising,
 * case changes and accent removal, null-tolerant joining, parsing property pairs, and numeric
 * length and range validation. Each assertion pins one input and output pair, so the examples
 * double as the contract of each helper.
 */
package eu.ec.dgempl.eessi.rina.commons.string;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LocalStringUtilTest {

	@Test
	void checksCharacterClasses() {
		assertThat(LocalStringUtil.isAlphabetic("abc")).isTrue();
		// Accented letters fail isAlphabetic, so the check is narrower than Character.isLetter,
		// which accepts them.
		assertThat(LocalStringUtil.isAlphabetic("ação")).isFalse();
		assertThat(LocalStringUtil.isAlphaNumeric("ab1")).isTrue();
		assertThat(LocalStringUtil.isNumeric("123")).isTrue();
		// The empty string is not numeric.
		assertThat(LocalStringUtil.isNumeric("")).isFalse();
		// isInteger accepts a leading minus sign but no decimal point.
		assertThat(LocalStringUtil.isInteger("-12")).isTrue();
		assertThat(LocalStringUtil.isInteger("1.5")).isFalse();
		assertThat(LocalStringUtil.isReal("-1.5")).isTrue();
		assertThat(LocalStringUtil.isPositiveReal("-1.5")).isFalse();
		assertThat(LocalStringUtil.isNegativeReal("-1.5")).isTrue();
		assertThat(LocalStringUtil.isLowerCase("abc")).isTrue();
		// One lowercase letter is enough to make isUpperCase false.
		assertThat(LocalStringUtil.isUpperCase("aBC")).isFalse();
		assertThat(LocalStringUtil.isPunctuation("!?")).isTrue();
		assertThat(LocalStringUtil.isBlank(" \t")).isTrue();
		assertThat(LocalStringUtil.isWhiteSpace("\n")).isTrue();
		// A string with a digit and no letter passes.
		assertThat(LocalStringUtil.atLeastOneAlphaAndNumeric("--1")).isTrue();
		// 105 passes because one of its digits is 0.
		assertThat(LocalStringUtil.atLeastOneZeroValue("105")).isTrue();
	}

	@Test
	void padsOrCutsToTheLength() {
		assertThat(LocalStringUtil.lpad("7", 3, '0')).isEqualTo("007");
		// A value longer than the target length is cut from the left: 12345 cut to length 3 keeps
		// the last three characters, 345.
		assertThat(LocalStringUtil.lpad("12345", 3, '0')).isEqualTo("345");
		// A null number is padded entirely with the fill character.
		assertThat(LocalStringUtil.lpad((Number) null, 2, '0')).isEqualTo("00");
		assertThat(LocalStringUtil.rpad(5, 3, '*')).isEqualTo("5**");
		// rpad cuts from the right, keeping the first three characters, abc.
		assertThat(LocalStringUtil.rpad("abcdef", 3, '*')).isEqualTo("abc");
	}

	@Test
	void splitsIntoTokensAndFindsTheFirstLetter() {
		// Adjacent delimiters produce an empty token; they are not merged.
		assertThat(LocalStringUtil.getTokenList("a,,b", ",")).containsExactly("a", "", "b");
		assertThat(LocalStringUtil.getTokenList("ab", ",")).containsExactly("ab");
		// An empty input gives an empty list, not one empty token.
		assertThat(LocalStringUtil.getTokenList("", ",")).isEmpty();
		// An empty delimiter is refused with IllegalArgumentException.
		assertThatIllegalArgumentException().isThrownBy(() -> LocalStringUtil.getTokenList("a,b", ""));
		assertThat(LocalStringUtil.getFirstLetterIndex("12ab")).isEqualTo(2);
		// -1 means the string has no letter.
		assertThat(LocalStringUtil.getFirstLetterIndex("12")).isEqualTo(-1);
	}

	@Test
	void changesCaseAndRemovesAccents() {
		// The first letter is upper-cased and the rest lower-cased.
		assertThat(LocalStringUtil.toCamelCase("hELLO")).isEqualTo("Hello");
		assertThat(LocalStringUtil.toCamelCase("")).isEmpty();
		assertThat(LocalStringUtil.toLowerFirstLetter("ABC")).isEqualTo("aBC");
		assertThat(LocalStringUtil.toUpperFirstLetter("abc")).isEqualTo("Abc");
		// null gives an empty string instead of null.
		assertThat(LocalStringUtil.toUpperFirstLetter(null)).isEmpty();
		assertThat(LocalStringUtil.deAccent("Ação")).isEqualTo("Acao");
		// The first argument may be null; the result is upper-cased with its accents removed.
		assertThat(LocalStringUtil.toUpperCaseWithoutAcents(null, "ação")).isEqualTo("ACAO");
	}

	@Test
	void joinsValuesAndNeverGivesNull() {
		assertThat(LocalStringUtil.concatValuesToStr(",", List.of(1, 2))).isEqualTo("1,2");
		assertThat(LocalStringUtil.concatValuesToStr("-", "a", "b")).isEqualTo("a-b");
		// forceNotNullString maps null to the empty string, while toStringNullable maps it to the
		// text NULL.
		assertThat(LocalStringUtil.forceNotNullString(null)).isEmpty();
		assertThat(LocalStringUtil.toStringNullable(null)).isEqualTo("NULL");
	}

	@Test
	void extractsPropertiesFromCommaSeparatedPairs() throws IOException {
		// The input is split into pairs at commas and each pair at the equals sign.
		assertThat(LocalStringUtil.extractPropertiesFromString("one=1,two=2")).isEqualTo(Map.of("one", "1", "two", "2"));
	}

	@Test
	void validatesNumbersByLengthDecimalsAndRange() {
		// With limits 5 and 2, 12.34 fits, 1.345 has three decimals, 123456 exceeds the length and
		// a blank value fails.
		assertThat(LocalStringUtil.validPatternNumericAttrLength("12.34", 5, 2)).isTrue();
		assertThat(LocalStringUtil.validPatternNumericAttrLength("1.345", 5, 2)).isFalse();
		assertThat(LocalStringUtil.validPatternNumericAttrLength("123456", 5, 2)).isFalse();
		assertThat(LocalStringUtil.validPatternNumericAttrLength(" ", 5, 2)).isFalse();
		// Both range bounds are inclusive, so 10 is valid in the range 1 to 10 and 11 is not.
		assertThat(LocalStringUtil.validRangeInteger(10, 1, 10)).isTrue();
		assertThat(LocalStringUtil.validRangeInteger(11, 1, 10)).isFalse();
	}
}
