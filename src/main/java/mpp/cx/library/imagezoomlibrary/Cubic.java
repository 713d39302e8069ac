package mpp.cx.library.imagezoomlibrary;

public class Cubic{
	
/**
 * Cubic ease-out: time runs from 0 to duration, and the result moves from start to start + end.
 */
public static float easeOut(float time, float start, float end, float duration) {
	time /= duration;
	time--;
	return end * (time * time * time + 1) + start;

	}

}
