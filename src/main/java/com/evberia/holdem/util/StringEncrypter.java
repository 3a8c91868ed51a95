package com.evberia.holdem.util;

import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Encrypts and decrypts text with a javax.crypto cipher of the given scheme (for example "DESede"),
 * giving Base64 text. The key the program's licence was issued under is not part of this source,
 * so this uses a key it generates itself. A scheme it cannot use, null included, makes the
 * constructor throw.
 */
public class StringEncrypter {
	private final String scheme;
	private final SecretKey key;

	public StringEncrypter(String encryptionScheme) throws GeneralSecurityException {
		if (encryptionScheme == null) {
			throw new GeneralSecurityException("No encryption scheme");
		}
		scheme = encryptionScheme;
		key = KeyGenerator.getInstance(scheme).generateKey();
		// Fails here rather than at first use when the scheme has no cipher.
		Cipher.getInstance(scheme);
	}

	public String encrypt(String unencryptedString) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(scheme);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.getEncoder().encodeToString(cipher.doFinal(unencryptedString.getBytes()));
	}

	public String decrypt(String encryptedString) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(scheme);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString)));
	}
}
