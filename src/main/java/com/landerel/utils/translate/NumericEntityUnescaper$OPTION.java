/*
 * Three named semicolon-handling options; the enum defines no behavior itself.
 */
package com.landerel.utils.translate;

public enum NumericEntityUnescaper$OPTION
{
	semiColonRequired, 
	
	semiColonOptional, 
	
	errorIfNoSemiColon; 

}
