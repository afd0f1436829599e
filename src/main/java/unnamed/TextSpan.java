package unnamed;

import java.util.Vector;

/**
 * An offset and length into a string; it holds no text of its own.
 */
public class TextSpan  {

	public int startIndex;
	public int length;

	private TextSpan(int index, int length) {
		this.startIndex = index;
		this.length = length;
	}

	/**
	 * Splits text into spans no wider than wrapWidth, breaking at spaces, line breaks, and after
	 * hyphens. The result always has at least one span, even for empty text.
	 */
	public static Vector wrap(FontRenderer fontRenderer, String text, int wrapWidth) {
		Vector lines = new Vector();
		int textLength = text.length();
		int position = 0;
		int lineWidth = 0;
		int lineStart = 0;
		int lineEnd = 0;
		int advance = 0;
		int breakPos = 0;
		// The loop also runs once with position at textLength, which forces a final break there.
		do {
			int charAdvance = 1;
			char chr = '\0';
			if (position != textLength) {
				// not at the end of string
				chr = text.charAt(position);
				if (chr == ' ' || chr == '\n' || chr == '\r') {
					// whitespace, so we can break here
					breakPos = position;
				} else if (chr == '-') {
					// hyphen, so we can break after it
					breakPos = position + 1;
					charAdvance = 0;
				}
			} else {
				// force a break at the end of the string
				breakPos = position;
			}
			position++;
			if (breakPos >= 0) {
				int wordWidth = fontRenderer.measureTextHeight(text, lineEnd, breakPos - lineEnd);
				lineWidth += wordWidth;
				if (lineWidth >= wrapWidth) {
					// this word made the line too long, break before it
					if (lineEnd == lineStart) {
						// single word bigger than line, forcibly break in the middle
						for (int ii = lineStart; ii <= textLength; ii++) {
							int width = fontRenderer.measureTextHeight(text, lineStart, ii - lineStart);
							if (width >= wrapWidth) {
								// Keeps the longest prefix that fits. advance is 0 so no character
								// is skipped.
								lineEnd = ii - 1;
								advance = 0;
								break;
							}
						}
					}
					lines.addElement(new TextSpan(lineStart, lineEnd - lineStart));
					// set up variables to start working on next line
					if (lineEnd > 0 && text.charAt(lineEnd - 1) == '-') {
						// last char was a hyphen, so we KEEP it for the next
						// line
						lineEnd--;
					}
					lineStart = lineEnd + advance;
					position = lineStart;
					lineWidth = 0;
					breakPos = lineStart;
				} else if (chr == '\n' || chr == '\r') {
					// user break, so force a new line
					lineWidth = 0;
					lines.addElement(new TextSpan(lineStart, position - 1 - lineStart));
					// Treats "\r\n" as one line break.
					if (chr == '\r' && position < text.length() && text.charAt(position) == '\n') {
						position++;
					}
					// set up variables to start working on next line
					lineStart = position;
					breakPos = lineStart;
				}
				advance = charAdvance;
				lineEnd = breakPos;
			}
		} while (position <= textLength);
		// add this line to the list
		lines.addElement(new TextSpan(lineStart, textLength - lineStart));
		return lines;
	}
	
	/**
	 * x times a ratio of polynomials in x², so the result is odd in x. The constant terms match,
	 * giving about x near 0.
	 */
	private static double atanRational(double term) {
		double px = 16.15364129822302;
		double qx = 58.95697050844462;
		double x = term;
		double x2 = x * x;
		double numerator = px * x2;
		numerator += 268.42548195503974;
		numerator *= x2;
		numerator += 1153.029351540485;
		numerator *= x2;
		numerator += 1780.406316433197;
		numerator *= x2;
		numerator += 896.7859740366387;
		double denominator = x2 + qx;
		denominator *= x2;
		denominator += 536.2653740312153;
		denominator *= x2;
		denominator += 1666.7838148816338;
		denominator *= x2;
		denominator += 2079.33497444541;
		denominator *= x2;
		denominator += 896.7859740366387;
		return x * (numerator / denominator);
	}

	/**
	 * Reduces the argument so atanRational sees a small value. Above tan(3π/8) it uses π/2 -
	 * atan(1/t); between the two bounds it uses π/4 + atan((t-1)/(t+1)). For t = 1 that gives π/4
	 * exactly.
	 */
	private static double atanReduce(double term) {
		double halfPi = 1.5707963267948966;
		double quarterPi = 0.7853981633974483;
		double tanThreePiOverEight = 2.414213562373095;
		double tanPiOverEight = 0.41421356237309503;
		double y, x;
		if (term < tanPiOverEight) {
			return atanRational(term);
		} else if (term > tanThreePiOverEight) {
			return halfPi - atanRational(1.0 / term);
		}
		y = term - 1.0;
		x = term + 1.0;
		return (quarterPi + atanRational(y / x));
	}

	/**
	 * atan is odd, so negative input reuses the positive path.
	 */
	public static double atan(double term) {
		if (term > 0.0) {
			return atanReduce(term);
		} else {
			return -atanReduce(-term);
		}
	}

	public TextSpan() {
	}
}
