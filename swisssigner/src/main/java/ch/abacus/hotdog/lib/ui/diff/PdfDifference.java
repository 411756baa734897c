/*
 * Three comparison outcomes that PdfFile attaches to an image or file.
 */
package ch.abacus.hotdog.lib.ui.diff;

public enum PdfDifference {
	Equal,
	Different,
	DoesNotExist;
}
