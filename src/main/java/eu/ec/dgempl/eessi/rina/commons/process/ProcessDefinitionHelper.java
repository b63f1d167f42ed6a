package eu.ec.dgempl.eessi.rina.commons.process;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ProcessDefinitionHelper {

	/**
	 * Gets the filter IDs for a given prefixed process name.
	 * An example is as follows:
	 * For PoUt_11.1 it will take the task IDs for the following process
	 * definition Ids: PoUt, PoUt_11.1, PO_PoUt_11.1
	 * @param name
	 * @return A list with the task IDs required
	 */
	public static List<String> getPoTargetIdsFromProcessName(String name) throws IllegalArgumentException {
		if(StringUtils.isBlank(name))
			throw new IllegalArgumentException("The process definition name cannot be empty");
		
		List<String> targetIds = new ArrayList<>();
		
		targetIds.add(name.split("_")[0]);
		targetIds.add(name);
		targetIds.add("PO_" + name);
		
		return targetIds;
	}

}
