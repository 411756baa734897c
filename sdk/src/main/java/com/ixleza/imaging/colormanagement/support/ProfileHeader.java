package com.ixleza.imaging.colormanagement.support;

/**
 * The 128-byte header of an ICC profile; signatures are kept as their four characters.
 */
class ProfileHeader {
	public int size;
	public String CmmId;
	public int version;
	public String deviceClass;
	public String colorSpace;
	public String pcs;
	public String platform;
	public int flags;
	public String manufacturer;
	public int model;
	public int renderingIntent;
	public String creator;
}
