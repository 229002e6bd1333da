package TalveLio.misc;

/**
 * Splits a string on a delimiter that may be several characters long. The count is fixed when the
 * tokenizer is built, and tokens are read in order with nextToken.
 */
public class PCLPamsTokenizer {

	int breakerlen = 0;
	int oldpos = 0;
	int currpos = 0;
	int tokencount = 0;
	int tokens = 0;
	String data = null;
	String breaker = null;

	public PCLPamsTokenizer(String str, String delim) {

		data = str;
		breaker = delim;
		// A null delimiter throws here.
		breakerlen = breaker.length();
		tokens = getTokenCount();

	}

	/** 
	 * Returns the total number of tokens in the string 
	 * @return number of tokens stored in the string
	 */
	public int countTokens() {

		return tokens;

	}

	/** 
	 * Returns the total number of tokens in the string by counting tokens 
	 * @return number of tokens stored in the string
	 */
	private int getTokenCount() {

		boolean ending = false;
		int currtokens = 0;
		int pos = 0;

		do {
			// The search starts at index 1 and moves one character at a time, so a delimiter at
			// index 0 is not counted. For example, "a,b,c" with "," gives 2.
			pos = data.indexOf(breaker, pos + 1);

			if (pos < 0) 
				ending = true;
			else 
				currtokens++; 

		} while (!ending);

		// This is the number of delimiters found, so the string holds one more token than this.
		return currtokens;
	}

	/** 
	 * Does the token array have any more tokens in it. 
	 * @return Whether more tokens can be fetched from the string
	 */
	public boolean hasMoreTokens() {

		// tokencount starts at 0, so this stays true for tokens + 1 calls. "a,b,c" gives three
		// calls, returning "a", "b" and "c".
		if (tokencount <= tokens)
			return true;
		else 
			return false;

	}

	/** 
	 * Returns the next token in the token list. 
	 * @return The next token in the string, you should check hasmoreTokens before calling this.
	 */
	public String nextToken() {

		String str = null;
		// The first search starts at index 1, matching getTokenCount.
		int from = (tokencount == 0) ? 1 : currpos + breakerlen;

		// When no delimiter follows, the rest of the string from oldpos is the last token. currpos
		// is left unchanged in that case.
		if (data.indexOf(breaker, from) < 0)
			str = data.substring(oldpos, data.length());
		else {
			currpos = data.indexOf(breaker, from);
			str = data.substring(oldpos, currpos);	
		}

		// Moves past the delimiter, so the next token does not begin with it. Two adjacent
		// delimiters give an empty token.
		oldpos = currpos + breakerlen;
		tokencount++;

		return str;
	}

	/**
	 * The number of tokens handed out so far.
	 */
	public int getCurrentToken(){
		return tokencount;
	}


}
