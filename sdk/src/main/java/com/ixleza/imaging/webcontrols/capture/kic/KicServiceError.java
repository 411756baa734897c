/*
 * Checked exception whose message is always a fixed prefix, decoded once at class load, followed
 * by the caller's text. It has one constructor and carries no cause.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

public class KicServiceError extends Exception {
	public KicServiceError(String message) {
		super(messagePrefix + message);
	}

	private static final long serialVersionUID = 1L;
	private static final String messagePrefix = decode("");

 private static String decode(String input) {
 char[] pool = input.toCharArray();
 for (int i = 0; i < pool.length; i++) {
  int mask;
  switch (i % 5) {
  case 0: mask = 111; break;
  case 1: mask = 127; break;
  case 2: mask = 125; break;
  case 3: mask = 25; break;
  default: mask = 35; break;
  }
  pool[i] = (char) (pool[i] ^ mask);
 }
 return new String(pool).intern();
 }}
