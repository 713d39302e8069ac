/*
 * Subclass of CXLibrary whose onCreate adds nothing beyond calling the base implementation.
 */
package mpp.cx.cyclecrunch;

import mpp.cx.library.CXLibrary;

public class CycleCrunch  extends CXLibrary
{
    @Override
    public void onCreate()
    {
        super.onCreate();
    }
}
