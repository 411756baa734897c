/*
 * Three progress phases as plain constants: start, progress and end.
 */
package ch.abacus.hotdog.lib.ui.diff;

public enum ProgressType {
	Start,
	Progress,
	End;
}
