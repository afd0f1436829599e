package com.melmelia.mobile.gui;

/**
 * Parses urls and phone numbers in text.
 * 
 */
final class UrlLinkParser implements LinkableParser {
	
	private String[] linkPrefixes = {
		"www.", "http://", "https://", "mailto://", "ftp://", "file://"
	};
	
	private static char[] linkTerminators = new char[]{
		' ', '<', '>', '#', '%', '"', '{', '}', '|', '\\', '^', '[', ']', '`', '\n', '\t', '\r'
	};
	
	UrlLinkParser() {}
	
	/**
	 * Finds the next link in some text from start index.
	 * @param text the text to search for a domain in.
	 * @param startIndex the index in the text to search from.
	 * @return indicies to the domain name, or null if no more domains found.
	 */
	public final LinkableIndicies nextLink(String text, int startIndex) {
		
		//which link prefix occured first index
		int firstPrefixIndex = -1;
		// Keeps the smallest index among all prefixes found at or after startIndex. -1 means no
		// prefix was found.
		for (int i = 0; i < linkPrefixes.length; i++) {
			
			
			int index = text.indexOf(linkPrefixes[i], startIndex);
			if (index != -1) {
				if (firstPrefixIndex == -1) {
					
					firstPrefixIndex = index;
				} else {
					
					firstPrefixIndex = Math.min(firstPrefixIndex, index);
				}
			}
		}
		
		//create link from first occuring prefix.
		LinkableIndicies prefixLink = null;
		if (firstPrefixIndex != -1) {
			
			//find first link terminator after link prefix
			int firstTerminatorIndex = -1;
			for (int i = 0; i < linkTerminators.length; i++) {
				
				// Terminators are searched from the prefix start, so the link ends at the first
				// terminator at or after it. If none is found, the link runs to the end of the
				// text.
				int index = text.indexOf(linkTerminators[i], firstPrefixIndex);
				if (index != -1) {
				
					if (firstTerminatorIndex == -1) {
					
						firstTerminatorIndex = index;
					} else {
					
						firstTerminatorIndex = Math.min(firstTerminatorIndex, index);
					}
				}
			}
			
			if (firstTerminatorIndex == -1) {
				
				//link extends to end of text block
				firstTerminatorIndex = text.length();
			}
			
			//create new link
			prefixLink = new LinkableIndicies(firstPrefixIndex, firstTerminatorIndex);
		}
		
		//complexity: O(N) where N is the length of the text.
		
		//////////////follow on from phone number (continue)//////////////////////
		int numberLinkStart = startIndex;
		int numberLinkEnd = -1;
		// Spaces, parentheses and '+' keep the digit count, and any other character resets it.
		// "+44 (0) 1234" holds 7 digits, enough for a link.
		int numberCount = 0;//a number link needs more than 5 digits
		int numberSequenceStart = -1;
		int lastNumberIndex = 0;
		for (int i = numberLinkStart; i < text.length(); i++) {
			
			boolean isLinkCharacter = false;
			char character = text.charAt(i);
			if (Character.isDigit(character) || character == '(' || character == ')' || character == ' ' || character == '+') {
				
				isLinkCharacter = true;
			}
			
			//keep track of last number for inclusion in link
			if (Character.isDigit(character)) {

				lastNumberIndex = i;
			}
			
			//if a link end is found
			if ((! isLinkCharacter || i == text.length() - 1)  && (Character.isDigit(character) ? numberCount + 1 : numberCount) > 5) {
				
				//include up to and ending in last digit
				numberLinkEnd = lastNumberIndex;
				break;
			} else if (isLinkCharacter && character != ' '&& numberSequenceStart == -1) {
				
				numberSequenceStart = i;
			} else if (!isLinkCharacter) {
				
				numberSequenceStart = -1;
			}
			
			//increase number count.
			if (Character.isDigit(character)) {
				
				numberCount = numberCount + 1;
			} else if (!isLinkCharacter) {
				
				numberCount = 0;
			}
		}

		//create number link
		LinkableIndicies numberLink = null;		
		if (numberLinkEnd != -1) {
			//create it link
			numberLink = new LinkableIndicies(numberSequenceStart, lastNumberIndex + 1);
		}
		
		///////////////find which link is first
		if (prefixLink != null && numberLink != null) {
			
			//compare domainLink and numberLink and return to first in text
			if (prefixLink.getStart() < numberLink.getStart()) {
				
				return prefixLink;
			} else {
				
				return numberLink;
			}
		} 
		
		//return whichever is not null.
		if (prefixLink != null) {
			
			return prefixLink;
		} else if (numberLink != null) {
			
			return numberLink;
		} else {
			
			return null;
		}
	}
}
