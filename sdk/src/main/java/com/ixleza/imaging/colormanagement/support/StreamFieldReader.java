/*
 * Fills the public fields of an object from big-endian bytes in an ImageInputStream, using
 * reflection. readType resolves each name through NameResolver and then reads it. A scalar field
 * is read through readPrimitive into a one-element array. An array field has each element of its
 * existing array filled the same way. The order of the names fixes the byte layout. Running out of
 * data returns false. A missing or inaccessible field raises IllegalArgumentException.
 */
package com.ixleza.imaging.colormanagement.support;

import com.ixleza.pdfdoc.midlevel.NameResolver;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import javax.imageio.stream.ImageInputStream;

class StreamFieldReader {
	private static final String[] STRINGS;

	static {
		// Encoded string table: each entry is XOR-encoded with a repeating five-value key
		String[] encoded = { "", "", "", "" };
		int[] key = { 34, 51, 72, 75, 55 };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ key[i % key.length]);
			}
			STRINGS[n] = new String(chars).intern();
		}
	}

	/**
	 * Asks for all 8 bytes in one call. If the stream returns fewer, the method returns false and
	 * output[0] stays 0.
	 */
	public static boolean read(ImageInputStream reader, long output[]) throws IOException {
		byte[] data = new byte[8];
		int count = reader.read(data, 0, data.length);
		
		output[0] = 0;
		
		if (count != data.length) {
			return false;
		}
		
		for (int i = 0; i < data.length; ++i) {
			// The mask stops sign extension, so a byte of 0xFF adds 255 rather than -1 to the
			// big-endian value.
			output[0] = (output[0] << 8) | (((long)data[i]) & 0xffL);
		}
		
		return true;
	}

	public static boolean read(ImageInputStream reader, int output[]) throws IOException {
		output[0] = 0;
		
		int b0 = reader.read();
		if (b0 == -1) {
			return false;
		}
		
		int b1 = reader.read();
		if (b1 == -1) {
			return false;
		}
		
		int b2 = reader.read();
		if (b2 == -1) {
			return false;
		}
		
		int b3 = reader.read();
		if (b3 == -1) {
			return false;
		}
		
		// The value is assembled big-endian. A first byte above 0x7F makes it negative, so FF FF
		// FF FE gives -2.
		output[0] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
		
		return true;
	}

	public static boolean read(ImageInputStream reader, char output[]) throws IOException {
		output[0] = 0;
		
		int b0 = reader.read();
		if (b0 == -1) {
			return false;
		}
		int b1 = reader.read();
		if (b1 == -1) {
			return false;
		}
		
		// A char is unsigned, so 0x12 followed by 0x34 gives 0x1234. The same bytes go into a
		// signed value in the short overload.
		output[0] = (char)(((((int)b0) << 8) | (int)b1) & 0xffff);
		return true;
	}
	
	public static boolean read(ImageInputStream reader, short output[]) throws IOException {
		output[0] = 0;
		
		int b0 = reader.read();
		if (b0 == -1) {
			return false;
		}
		
		int b1 = reader.read();
		if (b1 == -1) {
			return false;
		}
		
		// The cast wraps to a signed value, so 0xFF followed by 0xFE gives -2.
		output[0] = (short)(((((int)b0) << 8) | (int)b1) & 0xffff);
		return true;
	}
	
	/**
	 * dest must be a one-element array of fieldType. For any type other than the five handled
	 * here, nothing is read and true is returned.
	 */
	private static boolean readPrimitive(ImageInputStream reader, Class<?> fieldType, Object dest) throws IOException {
		if (fieldType == byte.class) {
			int value = reader.read();
			if (value < 0) {
				return false;
			}
			
			Array.setByte(dest, 0, (byte)value);
		} else if (fieldType == int.class) {
			int[] value = new int[1];
			if (!read(reader, value)) {
				return false;
			}
			
			Array.setInt(dest, 0, value[0]);
		} else if (fieldType == char.class) {
			char[] value = new char[1];
			if (!read(reader, value)) {
				return false;
			}
			
			Array.setChar(dest, 0, value[0]);
		} else if (fieldType == short.class) {
			short[] value = new short[1];
			if (!read(reader, value)) {
				return false;
			}
			
			Array.setShort(dest, 0, value[0]);
		} else if (fieldType == long.class) {
			long[] value = new long[1];
			
			if (!read(reader, value)) {
				return false;
			}
			
			Array.setLong(dest, 0, value[0]);
		}
		
		return true;
	}
	
	/**
	 * Only byte, short, char, int and long count as scalars, because those are the only types
	 * readPrimitive can fill. Boolean, float and double are excluded.
	 */
	private static boolean isScalarType(Class<?> fieldType) {
		if (fieldType == byte.class 
			|| fieldType == short.class 
			|| fieldType == char.class
			) {
			return true;
		} else if (
			fieldType == int.class 
			|| fieldType == long.class 
			) {
			return true;
		}
		
		return false;
	}
	
	private static boolean isArrayType(Class<?> fieldType) {
		return fieldType.isArray();
	}
	
	private static boolean readArrayField(ImageInputStream reader, Class<?> fieldType, Field field, Object target) throws IOException {
		try {
			// The field must already hold an array. Its length decides how many elements are read.
			Object array = field.get(target);
			final Class<?> componentType = array.getClass().getComponentType();
			
			if (!isScalarType(componentType)) {
				return false;
			}
	
			Object temp = Array.newInstance(componentType, 1);
			
			for (int i = 0; i < Array.getLength(array); ++i) {
				if (!readPrimitive(reader, componentType, temp)) {
					return false;
				}
				
				// If a later element fails, the elements already written keep their new values.
				Array.set(array, i, Array.get(temp, 0));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(STRINGS[3] + field.getName());
		}
		
		return true;
	}
	
	/**
	 * With an int field a and a short[2] field b, readType(r, h, "a", "b") reads 4 + 2×2 = 8 bytes
	 * in that order. A field that is neither scalar nor array reads nothing.
	 */
	public static boolean readType(ImageInputStream reader, Object target, String ...fieldNames) throws IOException {
		Class<?> tType = target.getClass();
		
		for(String name : fieldNames)
		{
			try {
				// getField only finds public fields, including inherited ones. An unknown name
				// ends up in the NoSuchFieldException handler below.
				Field field = tType.getField(NameResolver.resolveFieldName(tType, name));
				if (field == null) {
					throw new IllegalArgumentException(STRINGS[1] + name);
				}
				
				Class<?> fieldType = field.getType();
				
				if (isScalarType(fieldType)) {
					Object temp = Array.newInstance(fieldType, 1);
					if (!readPrimitive(reader, fieldType, temp)) {
						
						return false;
					}
					
					field.set(target, Array.get(temp, 0));
				} else if (isArrayType(fieldType)) {
					if (!readArrayField(reader, fieldType, field, target)) {
						return false;
					}
				}
			} catch (NoSuchFieldException e) {
				throw new IllegalArgumentException(STRINGS[0] + name);
			} catch (IllegalAccessException e) {
				throw new IllegalArgumentException(STRINGS[2] + name);
			}
		}
		
		return true;
	}
	
}
