/*
 * Gathers library-wide constants: the resource bundle base name, the current version label,
 * earlier version labels, and a marker string meaning no value.
 */
package com.quasalio.shared;


abstract public class Shared {

	public static final String f_s_strBundleDir		=	"com.quasalio.shared._res.bundle"	;
	public static final String f_s_strVersion		=	"1.0.4-beta"						;
	public static final String[] f_s_strsVersionOld						=	{
																					"1.01b"			,	
																					"1.0.2-beta"	,
																					"1.0.3-beta"
																				}						;
	public static final String f_s_strValueNil		=	"_void_"							;

}
