package com.prileren.jewels.motion;

public class Kinematics {

	/**
	 * Speed * Time = Distance.
	 * 
	 * @return the distance
	 */
	public static float distance(float speed, float time) {
		return speed * time;
	}

	/**
	 * Get the distance of accelerating from the initial velocity to the given
	 * time.
	 * 
	 * @return the distance
	 */
	public static float travelDistance(float v, float a, float t) {
		// For example v=2, a=4, t=3 gives 6 + 18 = 24.
		return v * t + 0.5f * a * t * t;
	}

	/**
	 * Get the time it takes to change from vstart to vend under the acceleration a.
	 * 
	 * @return the time
	 */
	public static float timeToReach(float vstart, float vend, float a) {
		// For example, 2 to 8 with a=3 gives 2. An a of zero yields Infinity or NaN.
		return (vend - vstart) / a;
	}

	/**
	 * velocityAfter = acceleration * time + velocityBefore
	 * 
	 * @return the velocity
	 */
	public static float velocityAfter(float v, float a, float t) {
		return a * t + v;
	}
}
