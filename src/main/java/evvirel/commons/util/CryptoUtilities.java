/*
 * Encrypts and decrypts byte arrays with DES through the JCE, building a new key and cipher on
 * each call, so no state is shared between calls.
 */
package evvirel.commons.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加解密工具：DES（ECB模式，PKCS5填充），密钥取key的前8个字节。
 */
public final class CryptoUtilities
{
	private static final String DES_TRANSFORMATION = "DES/ECB/PKCS5Padding";

	private CryptoUtilities()
	{
	}

	public static byte[] encryptByDES(byte[] data, byte[] key) throws GeneralSecurityException
	{
		return des(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decryptByDES(byte[] data, byte[] key) throws GeneralSecurityException
	{
		return des(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] des(int mode, byte[] data, byte[] key) throws GeneralSecurityException
	{
		// DESKeySpec throws InvalidKeyException for keys shorter than 8 bytes.
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
		Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
		cipher.init(mode, secretKey);
		// PKCS5 always pads, so 5 bytes encrypt to 8 and 8 bytes to 16; a wrong key on decrypt
		// usually throws BadPaddingException.
		return cipher.doFinal(data);
	}
}
