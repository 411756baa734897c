package com.ixleza.imaging.colormanagement.support;

import com.ixleza.io.ByteArrayImageInputStream;

import java.io.IOException;
import java.util.EnumSet;

public class ICCProfileInfo {
	private static final String[] STRINGS;

	static {
		// Encoded string table: each entry is XOR-encoded with a repeating five-value key
		String[] encoded = { "", "", "" };
		int[] key = { 26, 58, 2, 63, 58 };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ key[i % key.length]);
			}
			STRINGS[n] = new String(chars).intern();
		}
	}

	private ICCProfileInfo() { }
	
	/**
	 * Extracts the ICC info from an ICC profile.
	 * 
	 * @param profileData The profile data
	 * @throws IOException If there is a read error.
	 */
	public static ICCProfileInfo fromBytes(byte[] profileData) throws IOException {
		if (profileData == null) {
			throw new IllegalArgumentException(STRINGS[2]);
		}
		
		ByteArrayImageInputStream stream = new ByteArrayImageInputStream(profileData);
		try {
			ProfileParser loader = new ProfileParser();
			
			if (!loader.parse(stream)) {
				// Not a parsable profile
				return null;
			}
	
			ProfileHeader header = loader.getHeader();
			if( header == null ) {
				// This means that we couldn't get the profile's header
				return null;
			}
			
			// Extract the info from the header
			ICCProfileInfo info = new ICCProfileInfo();
			info.setProfileClass(ProfileClass.fromString(header.deviceClass));
			info.setColorSpace(ColorSpace.fromString(header.colorSpace));
			info.setPlatform(Platform.fromString(header.platform));
			info.setRenderingIntent(RenderingIntent.fromInt(header.renderingIntent));
			info.setVersion(formatVersion(header.version));
			info.setConnectionColorSpace(ColorSpace.fromString(header.pcs));
			info.setManufacturer(header.manufacturer);
			info.setModel(header.model);
			info.setCreator(header.creator);
			
			EnumSet<ProfileFlags> infoFlags = EnumSet.noneOf(ProfileFlags.class);
			if ((header.flags & 1) != 0) {
				infoFlags.add(ProfileFlags.EMBEDDED_PROFILE);
			}
			if ((header.flags & 2) != 0) {
				infoFlags.add(ProfileFlags.DEPENDENT_ON_DATA);
			}
			info.setFlags(infoFlags);
			
			info.setCmmType(header.CmmId);
			
			DescriptionTag descTag = loader.getTagTable().get(STRINGS[1], stream, DescriptionTag.class);
			if (descTag != null) {
				if (descTag.description != null) {
					info.setDescription(descTag.description);
				} else {
					if (descTag.fallbackDescription != null) {
						// Fall back to the alternative description text
						info.setDescription(descTag.fallbackDescription);
					}
				}
			}
			
			return info;
		} finally {
			stream.close();
		}
	}
	
	private static String formatVersion(int version) {
		return String.format(STRINGS[0], (version & 0xff000000) >> 24, (version & 0x00f00000) >> 20, (version & 0x000f0000) >> 16);
	}

	/**
	 * Gets the profile class of this profile.
	 * @return The profile class of this profile.
	 */
	public final ProfileClass getProfileClass() {
		return profileClass;
	}
	
	private final void setProfileClass(ProfileClass profileClass) {
		this.profileClass = profileClass;
	}
	
	/**
	 * Gets the color space of this profile.
	 * @return The color space of this profile.
	 */
	public final ColorSpace getColorSpace() {
		return colorSpace;
	}
	
	private final void setColorSpace(ColorSpace colorSpace) {
		this.colorSpace = colorSpace;
	}
	
	/**
	 * Gets the platform this profile was designed for.
	 * 
	 * @return The platform this profile was designed for.
	 */
	public final Platform getPlatform() {
		return platform;
	}
	
	private final void setPlatform(Platform platform) {
		this.platform = platform;
	}
	
	/**
	 * Gets the rendering intent of this profile.
	 * @return The rendering intent of this profile.
	 */
	public final RenderingIntent getRenderingIntent() {
		return renderingIntent;
	}
	
	private final void setRenderingIntent(RenderingIntent renderingIntent) {
		this.renderingIntent = renderingIntent;
	}
	
	/**
	 * Gets the profile version as a string.
	 * 
	 * @return The profile vesion as a string.
	 */
	public final String getVersion() {
		return version;
	}
	
	private final void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * Gets the color space that this color space connects to.
	 * 
	 * @return The color space that the this color space connects to.
	 */
	public final ColorSpace getConnectionColorSpace() {
		return connectionColorSpace;
	}
	
	private final void setConnectionColorSpace(ColorSpace connectionColorSpace) {
		this.connectionColorSpace = connectionColorSpace;
	}
	
	public final String getManufacturer() {
		return manufacturer;
	}
	
	private final void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	
	public final int getModel() {
		return model;
	}
	
	private final void setModel(int model) {
		this.model = model;
	}
	
	public final String getCreator() {
		return creator;
	}
	
	private final void setCreator(String creator) {
		this.creator = creator;
	}
	
	public final EnumSet<ProfileFlags> getFlags() {
		return flags;
	}
	
	private final void setFlags(EnumSet<ProfileFlags> flags) {
		this.flags = flags;
	}
	
	public final String getCmmType() {
		return cmmType;
	}
	
	private final void setCmmType(String cmmType) {
		this.cmmType = cmmType;
	}
	
	public final String getDescription() {
		return description;
	}
	
	private final void setDescription(String description) {
		this.description = description;
	}
	
	private ProfileClass profileClass;
	private ColorSpace colorSpace;
	private Platform platform;
	private RenderingIntent renderingIntent;
	private String version;
	private ColorSpace connectionColorSpace;
	private String manufacturer;
	private int model;
	private String creator;
	private EnumSet<ProfileFlags> flags;
	private String cmmType;
	private String description;
}
