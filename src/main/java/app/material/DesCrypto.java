/*
 * Decrypts DES-encrypted files, either into another file or into a byte array. Both entry points
 * check the key and build the IV from the IV constant. They get the key through createKey and
 * stream the source through a CipherOutputStream. Any failure inside that work is printed and
 * returned as null.
 */
package app.material;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * des解密实现类
 */
public class DesCrypto {

	public static final String IV = "12345678";
	// DES(Data Encryption Standard)是一种对称加密的算法
	public static final String ALGORITHM = "DES";
	/**
	 * CBC with PKCS5 padding means ciphertext lengths are multiples of 8 bytes, and the padding is
	 * stripped only when the cipher stream is closed.
	 */
	public static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

	public static final String CHARSET = "utf-8";

	/**
	 * 解密一个文件 key：字节数不小于8
	 * */
	public static String decryptFile(String key, String srcFilePath,String destFilePath) {
		// Counts characters, not bytes; each character takes at least one UTF-8 byte, so a key
		// that passes always yields the 8 bytes DESKeySpec needs. The throw sits outside the try,
		// so callers get the exception rather than null.
		if (key == null || key.length() < 8) {
			throw new RuntimeException("加密失败，key不能小于8位");
		}
		try {
			File destFile = new File(destFilePath);
			if(!destFile.exists()){
				destFile.getParentFile().mkdirs();
				destFile.createNewFile();
			}
			// DES in CBC mode needs an 8-byte IV, and decryption only succeeds with the same IV
			// used to encrypt.
			IvParameterSpec iv = new IvParameterSpec(IV.getBytes(CHARSET));

			// 创建Cipher对象
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, createKey(key), iv);
			try (InputStream is = new FileInputStream(srcFilePath);
					OutputStream out = new FileOutputStream(destFilePath)) {
				CipherOutputStream cos = new CipherOutputStream(out, cipher);
				byte[] buffer = new byte[1024];
				int r;
				while ((r = is.read(buffer)) >= 0) {
					cos.write(buffer, 0, r);
				}
				// Closing runs the cipher's final step, which writes the last block and strips
				// padding; without it the tail of the plaintext would be missing.
				cos.close();
			}
			
			return destFilePath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解密一个文件为二进制数组
	 * */
	public static byte[] decryptToBytes(String key, String srcFilePath) {
		if (key == null || key.length() < 8) {
			throw new RuntimeException("加密失败，key不能小于8位");
		}
		try {
			IvParameterSpec iv = new IvParameterSpec(IV.getBytes(CHARSET));

			// 创建Cipher对象
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, createKey(key), iv);
			try (InputStream is = new FileInputStream(srcFilePath)) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				CipherOutputStream cos = new CipherOutputStream(baos, cipher);
				byte[] buffer = new byte[1024];
				int r;
				while ((r = is.read(buffer)) >= 0) {
					cos.write(buffer, 0, r);
				}
				cos.close();
				// Read only after cos.close(), so the final block is included; the whole plaintext
				// is held in memory.
				byte [] resultArray = baos.toByteArray();
				baos.close();
				return resultArray;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 生成Key
	public static Key createKey(String password) throws Exception {
		// DESKeySpec reads only the first 8 bytes, so "abcdefgh" and "abcdefghXYZ" give the same
		// key.
		DESKeySpec dks = new DESKeySpec(password.getBytes(CHARSET));

		// 创建一个密匙工厂，然后用它把DESKeySpec对象转换成一个SecretKey对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		Key key = keyFactory.generateSecret(dks);
		return key;
	}
}
