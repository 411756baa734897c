package com.ixleza.fonts;

/** Accepts the fonts of a file path, compared in lower case if so made. */
class PathPredicate implements FontInfoPredicate {
	private final boolean caseInsensitive;
	private final String path;

	PathPredicate(boolean caseInsensitive, String path) {
		this.caseInsensitive = caseInsensitive;
		this.path = path;
	}

	public boolean matches(FontInfo info) {
		String value = info.getPath();
		return (caseInsensitive ? value.toLowerCase() : value).equals(path);
	}
}
