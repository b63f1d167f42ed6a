package eu.ec.dgempl.eessi.rina.commons.keystore.utils;

public enum EncryptionType {

	/**
	 * The PVK has it encrypted with a password
	 */
	ENCRYPTED,
	
	/**
	 * The PVK isn't encrypted with a password
	 */
	UNENCRYPTED;		
	
}
