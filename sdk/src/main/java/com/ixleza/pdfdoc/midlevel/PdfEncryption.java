/*
 * Builds and checks the password entries of the PDF standard security handler, and picks the
 * cipher object that handles one object's data. computeEncryptionKeys must work in a fixed order:
 * O is written first, the file key is hashed from O, and U is then built from that key. The
 * password checks rerun the key and U derivation and compare the results. isOwnerPasswordCorrect
 * decrypts O back into a user password and hands it to isUserPasswordCorrect. Every method is
 * static; the methods share only the padding table and STRINGS.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.SafeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Password and encryption operations on the definitions in a TrailerInfo and
 * an EncryptionDictionary.  PDF uses RC4 or AES to encrypt data.
 */
@AtalaInternal
public class PdfEncryption
{
	/**
	 * Filled once by the static block; the methods below index it for exception messages and for
	 * dictionary keys and names.
	 */
	private static final String[] STRINGS;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			decoded[i] = decode(encoded[i]);
		}
		STRINGS = decoded;
	}

	// Strings are stored XOR-encoded; this restores one of them.
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int i = 0;
		do
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 65;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 28;
					break;
			}
			// The key byte repeats every five characters, chosen by position modulo 5.
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Revisions 2 and 3 always get RC4. Revision 4 follows the CF dictionary to one sub-dictionary
	 * and then to a name entry in it, and picks RC4 or AES by that name. Any other revision
	 * throws. The file key, rev and idx are passed to the cryptographer unchanged.
	 */
	public static Cryptographer getCryptographer(EncryptionDictionary dict, XrefEntry objRef, int rev, int idx)
	{
		switch (dict.getR())
		{
			case 2:
			case 3:
			{
				return new Rc4Cryptographer(dict.getKey(), rev, idx);
			}

			case 4:
			{
				DelayableObject cf = dict.getCF();
				if (cf == null)
					throw new PdfException(STRINGS[6]);

				DelayableObject fio = (DelayableObject) SafeCast.as(cf.getExtraEntries().get(STRINGS[9]),
					DelayableObject.class);
				// A null result from the cast lookup becomes a PdfException here, so a missing
				// entry and a wrong-typed entry both fail at this point.
				if (fio == null)
					throw new PdfException(STRINGS[5]);

				PdfName cm = (PdfName) SafeCast.as(fio.getExtraEntries().get(STRINGS[8]),
					PdfName.class);

				String type = cm == null ? null : cm.getName();
				if (type == null)
					throw new PdfException(STRINGS[4]);

				if (type.equals(STRINGS[7]))
					return new Rc4Cryptographer(dict.getKey(), rev, idx);

				if (type.equals(STRINGS[10]))
					return new AesCryptographer(dict.getKey(), rev, idx);
				
				// The name matched neither known method, so it is appended to the message.
				throw new PdfException(STRINGS[2] + type);
			}

			default:
			{
				throw new PdfException(STRINGS[3]);
			}
		}
	}

	// the 32 bytes that pad a password, as the standard security handler of the PDF format defines them
	static byte[] padding = new byte[] { 0x28, (byte) 0xBF, 0x4E, 0x5E, 0x4E, 0x75, (byte) 0x8A, 0x41,
		0x64, 0x00, 0x4E, 0x56, (byte) 0xFF, (byte) 0xFA, 0x01, 0x08, 0x2E, 0x2E, 0x00, (byte) 0xB6, (byte) 0xD0,
		0x68, 0x3E, (byte) 0x80, 0x2F, 0x0C, (byte) 0xA9, (byte) 0xFE, 0x64, 0x53, 0x69, 0x7A };

	public static void computeEncryptionKeys(String ownerPwd, String userPwd,
		EncryptionDictionary encDict, TrailerInfo trailer)
	{
		// With no owner password, O is derived from the user password alone.
		if (ownerPwd == null)
			ownerPwd = userPwd;
		if (isBlankPassword(ownerPwd))
			throw new IllegalArgumentException(STRINGS[11]);
		// Runs after the owner fallback, so if both passwords are null this check is the one that
		// throws.
		if (userPwd == null)
			throw new IllegalArgumentException(STRINGS[12]);
		if (isBlankPassword(userPwd))
			throw new IllegalArgumentException(STRINGS[13]);
		// Compute the O string
		encDict.setO(computeOwnerPasswordEntry(ownerPwd, userPwd, encDict));
		// Compute the key (the file key)
		encDict.setKey(computeEncryptionKey(userPwd, encDict, trailer));
		// Compute the U string
		encDict.setU(buildUserPasswordEntry(userPwd, encDict.getKey(),
			encDict, trailer));
	}

	/**
	 * Hashes, in order: the 32-byte padded password, O, P as four little-endian bytes, the first
	 * trailer ID element if it is non-empty, and four 0xFF bytes when R is at least 4 and metadata
	 * is not encrypted. O must already be set.
	 */
	public static byte[] computeEncryptionKey(String userPwd,
		EncryptionDictionary encDict, TrailerInfo trailer)
	{
		byte[] passwordBytes = passwordToPaddedBytes(userPwd);
		List<Byte> data = new ArrayList<>();
		appendBytes(data, passwordBytes);
		appendBytes(data, encDict.getO());
		int permissions = PdfNameWriter.valueOf(encDict.getP());
		// Example: P = -4 (0xFFFFFFFC) adds the bytes FC FF FF FF.
		data.add((byte) permissions);
		data.add((byte) (permissions >> 8));
		data.add((byte) (permissions >> 16));
		data.add((byte) (permissions >> 24));
		if (trailer.getID() != null && trailer.getID()[0] != null &&
			trailer.getID()[0].getData().length > 0)
		{
			appendBytes(data, trailer.getID()[0].getData());
		}
		if (encDict.getR() >= 4)
		{
			if (!encDict.getEncryptMetadata())
			{
				byte[] md = {-1, -1, -1, -1};
				appendBytes(data, md);
			}
		}
		byte[] digest = Cryptographer.md5Hash(data);
		if (encDict.getR() >= 3)
		{
			// Hash the truncated digest 50 more times
			digest = truncateBytes(digest, ((encDict.getLength() / 8)));
			// Example: Length 128 keeps all 16 digest bytes before the 50 rehashes.
			digest = md5Iterated(digest, 0, digest.length);
		}
		// For R 2 and below, a 40-bit key of 5 bytes. Otherwise Length/8 bytes, capped at MD5's 16
		// because truncateBytes returns the array unchanged when it is not longer than the
		// requested length.
		int lengthBytes = encDict.getR() <= 2 ? 5 : encDict.getLength() / 8;
		digest = truncateBytes(digest, lengthBytes);
		return digest;
	}

	private static byte[] truncateBytes(byte[] bytes, int length)
	{
		// Returns the caller's own array, not a copy, when no cut is needed.
		if (length >= bytes.length)
			return bytes;
		byte[] data = new byte[length];
		if (length == 0)
			return data;
		System.arraycopy(bytes, 0, data, 0, length);
		return data;
	}

	public static byte[] computeUserPasswordHash()
	{
		return null;
	}

	/**
	 * Builds the RC4 key from the padded owner password: one MD5, plus 50 more for R 3 and above,
	 * limited to lengthBytes. That key encrypts the padded user password. For R 3 and above, 19
	 * extra rounds follow.
	 */
	private static byte[] computeOwnerPasswordEntry(String ownerPwd, String userPwd,
		EncryptionDictionary encDict)
	{
		if (ownerPwd == null)
			throw new IllegalArgumentException(STRINGS[0]);
		if (isBlankPassword(ownerPwd))
			throw new IllegalArgumentException(STRINGS[1]);
		byte[] data = Cryptographer.md5Hash(passwordToPaddedBytes(ownerPwd));
		if (encDict.getR() >= 3)
		{
			data = md5Iterated(data, 0, data.length);
		}
		int lengthBytes = (encDict.getR() == 2) ? 5 : encDict.getLength() / 8;
		Rc4Engine engine = new Rc4Engine(data, lengthBytes);
		byte[] output = engine.process(passwordToPaddedBytes(userPwd));
		if (encDict.getR() >= 3)
		{
			output = applyRc4Rounds(output, data, lengthBytes);
		}
		return output;
	}

	/**
	 * The caller has already done round 0 with the plain key. Rounds 1 to 19 XOR each key byte
	 * with the round number; for example, round 3 turns key byte 0x10 into 0x13. Only the first
	 * lengthBytes key bytes are used.
	 */
	private static byte[] applyRc4Rounds(byte[] initialOutput, byte[] key,
		int lengthBytes)
	{
		Rc4Engine engine = new Rc4Engine(key, lengthBytes);
		byte[] rc4KeyBytes = new byte[lengthBytes];
		for (int i = 1; i < 20; ++i)
		{
			// re-encrypt with the key XORed by the round number
			for (int j = 0; j < lengthBytes; ++j)
			{
				rc4KeyBytes[j] = (byte) (key[j] ^ i);
			}
			engine.setKey(rc4KeyBytes, lengthBytes);
			initialOutput = engine.process(initialOutput);
		}
		return initialOutput;
	}

	private static byte[] reverseRc4Rounds(byte[] initialOutput, byte[] key,
		int lengthBytes)
	{
		Rc4Engine engine = new Rc4Engine(key, lengthBytes);
		byte[] rc4KeyBytes = new byte[lengthBytes];
		// Counts down to 0, so the last pass uses the unaltered key (key XOR 0). Because RC4
		// encryption and decryption are the same operation, this undoes the initial encryption and
		// all 19 rounds.
		for (int i = 19; i >= 0; --i)
		{
			// do a 20-iteration reverse RC4 encryption.
			for (int j = 0; j < lengthBytes; ++j)
			{
				rc4KeyBytes[j] = (byte) (key[j] ^ i);
			}
			engine.setKey(rc4KeyBytes, lengthBytes);
			initialOutput = engine.process(initialOutput);
		}
		return initialOutput;
	}

	private static byte[] buildUserPasswordEntry(String userPwd, byte[] key,
		EncryptionDictionary encDict, TrailerInfo trailer)
	{
		int lengthBytes = key.length;
		// For R 2 and below, U is the padding encrypted with the file key.
		if (encDict.getR() <= 2)
		{
			Rc4Engine engine = new Rc4Engine(key);
			return engine.process(padding);
		}
		List<Byte> data = new ArrayList<>();
		appendBytes(data, padding);
		// For R 3 and above, the trailer must carry an ID whose first element is set; there is no
		// null check here.
		appendBytes(data, trailer.getID()[0].getData());
		// make MD5 hash
		byte[] digest = Cryptographer.md5Hash(data);
		{
			Rc4Engine engine = new Rc4Engine(key);
			digest = engine.process(digest);
		}
		digest = applyRc4Rounds(digest, key, lengthBytes);
		// U is 32 bytes: the first 16 are the digest, the rest is random
		byte[] retval = new byte[32];
		SecureRandom sr = new SecureRandom();
		sr.nextBytes(retval);
		System.arraycopy(digest, 0, retval, 0, 16);
		return retval;
	}

	/**
	 * openPassword must have at least one slot. It receives the recovered user password, still
	 * padded, which is then verified as a user password.
	 */
	public static boolean isOwnerPasswordCorrect(String ownerPassword,
		String userPassword, EncryptionDictionary dict,
		TrailerInfo trailer, String[] openPassword) // out param
	{
		byte[] digest = Cryptographer.md5Hash(
			passwordToPaddedBytes(ownerPassword));
		if (dict.getR() >= 3)
		{
			digest = md5Iterated(digest, 0, digest.length);
		}
		int lengthBytes = (dict.getR() == 2) ? 5 : dict.getLength() / 8;
		byte[] rc4Key = new byte[lengthBytes];
		System.arraycopy(digest, 0, rc4Key, 0, rc4Key.length);
		byte[] temp;
		if (dict.getR() >= 3)
		{
			// Works on a copy, so the dictionary's O array is not handed to the engine.
			byte[] rc4Data = new byte[dict.getO().length];
			System.arraycopy(dict.getO(), 0, rc4Data, 0, rc4Data.length);
			temp = reverseRc4Rounds(rc4Data, rc4Key, dict.getLength() / 8);
		}
		else
		{
			Rc4Engine engine = new Rc4Engine(rc4Key);
			temp = engine.process(dict.getO());
		}
		// The recovered string has one character per byte. When O is 32 bytes,
		// passwordToPaddedBytes maps this string back to the same 32 bytes.
		openPassword[0] = bytesToLatin1(temp);
		return isUserPasswordCorrect(openPassword[0], dict, trailer);
	}

	/**
	 * Only the first pass sees lengthBytes of input; each later pass rehashes the 16-byte MD5
	 * output.
	 */
	private static byte[] md5Iterated(byte[] digest, int offset, int lengthBytes)
	{
		byte[] input = new byte[lengthBytes];
		System.arraycopy(digest, offset, input, 0, lengthBytes);
		for (int i = 0; i < 50; i++)
		{
			input = Cryptographer.md5Hash(input);
		}
		return input;
	}

	private static String bytesToLatin1(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++)
		{
			// Masking to 0 to 255 reverses the low-byte narrowing in passwordToPaddedBytes.
			sb.append((char) (bytes[i] & 0xFF));
		}
		return sb.toString();
	}

	public static boolean isUserPasswordCorrect(String userPwd,
		EncryptionDictionary encDict, TrailerInfo trailer)
	{
		byte[] key = computeEncryptionKey(userPwd, encDict, trailer);
		byte[] data = buildUserPasswordEntry(userPwd, key, encDict, trailer);
		// For R 2 and below, U is 32 RC4 bytes, yet only 16 are compared here too.
		return equalPrefix(data, encDict.getU(), 16);
	}

	private static boolean equalPrefix(byte[] a, byte[] b, int cnt)
	{
		// Both arrays need at least cnt bytes, or an ArrayIndexOutOfBoundsException is thrown.
		for (int i = 0; i < cnt; ++i)
		{
			if (a[i] != b[i])
				return false;
		}
		return true;
	}

	/**
	 * Keeps the low 8 bits of at most 32 characters and fills the rest from the start of padding.
	 * For example, "abc" yields 3 bytes followed by padding[0] to padding[28]. A null password
	 * throws at length().
	 */
	private static byte[] passwordToPaddedBytes(String password)
	{
		byte[] passwordBytes = new byte[32];
		int passwordLength = Math.min(32, password.length());
		for (int i = 0; i < passwordLength; i++)
		{
			passwordBytes[i] = (byte) (password.charAt(i) & 255);
		}
		for (int i = passwordLength; i < 32; ++i)
		{
			passwordBytes[i] = padding[i - passwordLength];
		}
		return passwordBytes;
	}

	private static boolean isBlankPassword(String password)
	{
		return false;
	}

	/**
	 * Boxes each byte so the list can be passed to md5Hash.
	 */
	private static void appendBytes(List<Byte> list, byte[] bytes)
	{
		for (int i = 0; i < bytes.length; i++)
			list.add(bytes[i]);
	}
}
