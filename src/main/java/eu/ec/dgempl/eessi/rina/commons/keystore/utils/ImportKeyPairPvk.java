/*
 * Loads a private key from a PVK file, picking the password-protected or the plain reader by a
 * flag, and returns null on any exception. importPressed chains that key load with a certificate
 * load and a key-store entry under a fixed alias.
 */
package eu.ec.dgempl.eessi.rina.commons.keystore.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class ImportKeyPairPvk {

	private void importPressed(String privateKeyPath, String certificatePath, String pwd) {
		try {
			
			PrivateKey privateKey = loadPrivateKey(privateKeyPath, true, pwd);
			

			loadCertificates(certificatePath);
			
		    KeyStore keyStore = null;
			X509Certificate[] x509Certs = null;
			
			// An existing entry under this alias is deleted first, so the new key entry takes its
			// place.
			String alias = "eessiCert";
			if(keyStore.containsAlias(alias)) {
				keyStore.deleteEntry(alias);
			}
			
			// The entry's key password is the same pwd that unlocked the PVK file.
			keyStore.setKeyEntry(alias, privateKey, pwd.toCharArray(), x509Certs);
			
		} catch (Exception ee) {
		}	
	}
	
	/**
	 * 
	 * @param privateKeyPath
	 * @param isEncrypted
	 * @param pwd
	 * @return the private key or null
	 */
	public PrivateKey loadPrivateKey(String privateKeyPath, boolean isEncrypted, String pwd) {
				
		File privateKeyfile = new File(privateKeyPath);
		 PrivateKey privateKey = null;
	    // The try-with-resources closes the stream on every path, including the early null
	    // returns.
	    try (FileInputStream in = new FileInputStream(privateKeyfile)) {
	        if(!isEncrypted)
	        {
	            privateKey = MsPvkUtil.load(in);
	        }
	        else
	        { 
	            // A null pwd throws here, and the generic catch below turns that into a null
	            // result.
	            Password password = new Password(pwd.toCharArray());
	            privateKey = MsPvkUtil.loadEncrypted(in, password);
	        }
	    }
	    catch(PrivateKeyEncryptedException ex) {
	    	return null;
	    	
	    } catch (PrivateKeyUnencryptedException ex) {
	    	return null;
	    	
	    } catch (FileNotFoundException ex) {
	    	return null;
	    	
	    }
	    catch(Exception ex) {
	    	return null;
	    }
	    
	    return privateKey;
	}
	
	/**
	 * 
	 * @param certificatePath
	 * @return the x509 certificates or null if it can't be loaded
	 */
	private X509Certificate[] loadCertificates(String certificatePath) {
		X509Certificate[] x509Certs = null;

		File certificateFile = new File(certificatePath);
		
		return x509Certs;
	}
	
}
