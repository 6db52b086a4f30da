package com.ralvivan.media.setcallertune.llc.SplashExit.Global;

/**
 * Values shared across screens. p picks the next row's colour pair in ListAdapter, starting at 1.
 */
public class Globals {
	public static int p = 1;
}
