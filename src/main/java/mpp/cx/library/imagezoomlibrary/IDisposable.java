/*
 * Declares one method through which an object is asked to release its resources.
 */
package mpp.cx.library.imagezoomlibrary;

public interface IDisposable {
	void dispose();
}
