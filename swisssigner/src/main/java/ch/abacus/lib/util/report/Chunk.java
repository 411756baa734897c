package ch.abacus.lib.util.report;

import java.util.ArrayList;
import java.util.List;

/**
 * One labelled entry of the certificate details. Its string form is HTML: the bold label with its
 * value, followed by the child chunks, indented.
 */
public class Chunk {
	private final String label;
	private final String value;
	private final List<Chunk> chunks = new ArrayList<Chunk>();

	public Chunk(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public List<Chunk> getChunks() {
		return chunks;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<b>").append(label).append("</b> ").append(value == null ? "" : value).append("<br>");
		if (!chunks.isEmpty()) {
			sb.append("<div style=\"margin-left:10px\">");
			for (Chunk chunk : chunks)
				sb.append(chunk);
			sb.append("</div>");
		}
		return sb.toString();
	}
}
