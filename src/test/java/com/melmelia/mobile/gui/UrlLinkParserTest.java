package com.melmelia.mobile.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Links found in a chat line: web addresses end at a terminator, long digit runs are phone numbers. */
public class UrlLinkParserTest {

	private final UrlLinkParser parser = new UrlLinkParser();

	private String link(String text, int from) {
		LinkableIndicies found = parser.nextLink(text, from);
		return found == null ? null : text.substring(found.getStart(), found.getEnd());
	}

	@Test
	public void findsWebAddressUpToTheFirstTerminator() {
		assertEquals("www.example.com/a", link("see www.example.com/a now", 0));
		assertEquals("http://x.example/p", link("go http://x.example/p<b>", 0));
		assertEquals("www.end.example", link("at www.end.example", 0));
	}

	@Test
	public void findsPhoneNumbersOfSixDigitsOrMore() {
		assertEquals("+62 812345", link("call +62 812345 today", 0));
		assertNull(link("only 12345 here", 0));
	}

	@Test
	public void searchesOnFromTheGivenIndex() {
		String text = "www.a.example and www.b.example";
		LinkableIndicies first = parser.nextLink(text, 0);
		assertEquals("www.b.example", link(text, first.getEnd()));
		assertNull(parser.nextLink(text, text.length()));
	}
}
