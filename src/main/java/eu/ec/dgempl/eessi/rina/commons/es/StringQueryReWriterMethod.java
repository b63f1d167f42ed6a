package eu.ec.dgempl.eessi.rina.commons.es;

/**
 * 
 * E - Enumeration for rewriting rules.
 *
 */
public enum StringQueryReWriterMethod {
	/**
	 * OR-operator rewriter.
	 */
	OR,
	/**
	 * Dictionary mapping rewriter.
	 */
	DICTIONARY,
}
