/*
 * A static counter shared across the app; tests set it back to 1 before each run.
 */
package com.ralvivan.media.setcallertune.llc.SplashExit.Global;

/**
 * Values shared across screens. nextColorPair picks the next row's colour pair in ListAdapter, starting at 1.
 */
public class Globals {
	public static int nextColorPair = 1;
}
