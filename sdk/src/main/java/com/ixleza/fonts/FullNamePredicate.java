package com.ixleza.fonts;

/** Accepts the fonts of a full name. */
class FullNamePredicate implements FontInfoPredicate {
	private final String fullName;

	FullNamePredicate(String fullName) {
		this.fullName = fullName;
	}

	public boolean matches(FontInfo info) {
		return info.getFullName().equals(fullName);
	}
}
