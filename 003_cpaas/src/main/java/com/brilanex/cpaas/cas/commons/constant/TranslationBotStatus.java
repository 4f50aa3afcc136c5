package com.brilanex.cpaas.cas.commons.constant;

/**
 *  Current Status of Configured Virtual bot 
 *
 */
public enum TranslationBotStatus {
	/**
	 * Reordering these constants changes their ordinal() values and compareTo order.
	 */
	NOT_APPLIED, AVAILABLE, FAILED
}
