/*
 * Gives this package a tokenizer by passing the string and delimiter straight to PCLPamsTokenizer,
 * whose behaviour it inherits unchanged.
 */
package com.belbetec.PamsDataTypes.Util;

import TalveLio.misc.PCLPamsTokenizer;

/**
 * Splits a string on a delimiter that may be several characters long (TalveLio.misc.PCLPamsTokenizer):
 * countTokens, hasMoreTokens, nextToken and getCurrentToken.
 */
public class PamsTokenizerUtil extends PCLPamsTokenizer {

	public PamsTokenizerUtil(String str, String delim) {
		super(str, delim);
	}
}
