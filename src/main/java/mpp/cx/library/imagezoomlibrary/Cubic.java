package mpp.cx.library.imagezoomlibrary;

public class Cubic{
	
/**
 * Cubic ease-out: time runs from 0 to duration, and the result moves from start to start + change.
 */
public static float easeOut(float time, float start, float change, float duration) {
	time /= duration;
	time--;
	return change * (time * time * time + 1) + start;

	}

}
