/*
 * Declares an empty main method and nothing else.
 */
package mpp.cx.library;

public class Snippet {
	
	public static void main(String[] args) {}

}
