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
	 * Get the change from vstart to vend per unit of the time t.
	 * 
	 * @return the rate of change
	 */
	public static float averageVelocity(float vstart, float vend, float t) {
		// For example, 2 to 8 over t=3 gives 2. A t of zero yields Infinity or NaN.
		return (vend - vstart) / t;
	}

	/**
	 * positionAfter = velocity * time + positionBefore
	 * 
	 * @return the position
	 */
	public static float positionAfter(float start, float v, float t) {
		return v * t + start;
	}
}
