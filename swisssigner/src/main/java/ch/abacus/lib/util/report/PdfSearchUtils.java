/*
 * Search helpers for PDF text: matches reports whether a string contains any search term, honoring
 * the case and whole-word options, and tokenizeSearchText splits user input into terms, keeping
 * quoted phrases whole.
 */
package ch.abacus.lib.util.report;

import ch.abacus.lib.util.report.preview.SearchOptions;

import java.util.ArrayList;

public class PdfSearchUtils {
	/**
	 * Characters that end a word for whole-word matching; the start and end of the text also count
	 * as boundaries.
	 */
	public static final String punctuation=" ;:,";

	public static boolean matches(SearchOptions searchOptions, String text) {
		boolean result=false;
		String[] terms=searchOptions.getText();
		for (String term:terms) {
			int pos;
			if (searchOptions.isIgnoreCase()) {
				pos=text.toLowerCase().indexOf(term.toLowerCase());
			} else {
				pos=text.indexOf(term);
			}

			boolean ok=pos!=-1;

			if (ok&&searchOptions.isWholeWords()) {
				// Each occurrence is checked in turn. In "cart, car" the whole-word term "car"
				// matches the second occurrence after "cart" is rejected.
				ok=false;
				while (pos!=-1&&!ok) {
					ok=(pos==0||punctuation.indexOf(text.charAt(pos-1))!=-1);
					ok&=(pos+term.length()==text.length()||punctuation.indexOf(text.charAt(pos+term.length()))!=-1);
					if (!ok) {
						pos=searchOptions.isIgnoreCase()?text.toLowerCase().indexOf(term.toLowerCase(),pos+1):text.indexOf(term,pos+1);
					}
				}
			}
			// Terms are ORed, so one matching term is enough; an empty term array gives false.
			result|=ok;
		}
		return result;
	}

	public static String[] tokenizeSearchText(String text, boolean makeLowercase, boolean removeWildcards) {
		// For example, a "b c" d* with removeWildcards gives the terms a, b c and d; an unclosed
		// quote keeps the rest of the input as one term.
		StringBuffer sb=new StringBuffer(makeLowercase?text.toLowerCase():text);
		ArrayList<String> tokens=new ArrayList<String>();
		StringBuffer token=new StringBuffer();
		boolean isInQuote=false;
		for (int i=0; i<sb.length(); i++) {
			char c=sb.charAt(i);
			switch (c) {
				case '"':
					isInQuote=!isInQuote;
					if (!isInQuote) {
						String t=token.toString().trim();
						if (t.length()>0) {
							tokens.add(t);
						}
						token=new StringBuffer();
					}
					break;
				case ' ':
					if (!isInQuote) {
						String t=token.toString().trim();
						if (t.length()>0) {
							tokens.add(t);
						}
						token=new StringBuffer();
					} else {
						token.append(c);
					}
					break;
				// Without removeWildcards this falls through to default, keeping the wildcard as
				// text.
				case '*':
				case '?':
					if (removeWildcards) {
						break;
					}
				default:
					token.append(c);
					break;
			}
		}
		String t=token.toString().trim();
		if (t.length()>0) {
			tokens.add(t);
		}
		return tokens.toArray(new String[tokens.size()]);
	}

}
