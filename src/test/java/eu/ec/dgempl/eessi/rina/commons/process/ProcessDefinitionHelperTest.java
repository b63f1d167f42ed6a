/*
 * Checks that getPoTargetIdsFromProcessName turns PoUt_11.1 into PoUt, the name itself and
 * PO_PoUt_11.1, in that order, and refuses a blank name with IllegalArgumentException.
 */
package eu.ec.dgempl.eessi.rina.commons.process;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;

import org.junit.jupiter.api.Test;

class ProcessDefinitionHelperTest {

	@Test
	void givesTheProcessItsPrefixAndItsPoForm() {
		assertThat(ProcessDefinitionHelper.getPoTargetIdsFromProcessName("PoUt_11.1")).containsExactly("PoUt", "PoUt_11.1", "PO_PoUt_11.1");
		assertThatIllegalArgumentException().isThrownBy(() -> ProcessDefinitionHelper.getPoTargetIdsFromProcessName(" "));
	}
}
