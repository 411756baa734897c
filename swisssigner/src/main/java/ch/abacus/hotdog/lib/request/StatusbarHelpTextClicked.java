package ch.abacus.hotdog.lib.request;

/**
 * A link in the status bar's help text was clicked: the link's target and the object the help text
 * was shown for.
 */
public class StatusbarHelpTextClicked {
	private final String link;
	private final Object object;

	public StatusbarHelpTextClicked(String link, Object object) {
		this.link = link;
		this.object = object;
	}

	public String getLink() {
		return link;
	}

	public Object getObject() {
		return object;
	}
}
