/*
 * Evaluates quadratic and cubic Bezier curves in 2D. The static factories build a curve from
 * control points, and pointAt(t) blends those points with Bernstein weights into one output vector
 * that belongs to the curve. The next pointAt call on the same curve overwrites the returned
 * vector, so a caller must copy it to keep it.
 */
package com.prileren.jewels.bezier;

import com.badlogic.gdx.math.Vector2;

public abstract class Bezier {
	protected Vector2 point;

	public Bezier() {
		this.point = new Vector2();
	}

	public static Bezier cubic(float p0x, float p0y, float p1x, float p1y,
			float p2x, float p2y, float p3x, float p3y) {
		return cubic(new Vector2(p0x, p0y), new Vector2(p1x, p1y), new Vector2(
				p2x, p2y), new Vector2(p3x, p3y));
	}

	/**
	 * The curve keeps these vector references, so changing them later moves the curve.
	 */
	public static Bezier cubic(Vector2 p0, Vector2 p1, Vector2 p2, Vector2 p3) {
		return new CubicBezier(p0, p1, p2, p3);
	}

	public static Bezier quadratic(float p0x, float p0y, float p1x, float p1y,
			float p2x, float p2y) {
		return quadratic(new Vector2(p0x, p0y), new Vector2(p1x, p1y),
				new Vector2(p2x, p2y));
	}

	public static Bezier quadratic(Vector2 p0, Vector2 p1, Vector2 p2) {
		return new QuadraticBezier(p0, p1, p2);
	}

	public abstract Vector2 pointAt(float t);

	public static class CubicBezier extends Bezier {
		public Vector2 p0, p1, p2, p3;

		public CubicBezier(Vector2 p0, Vector2 p1, Vector2 p2, Vector2 p3) {
			super();
			this.p0 = p0;
			this.p1 = p1;
			this.p2 = p2;
			this.p3 = p3;
		}

		@Override
		public Vector2 pointAt(float t) {
			// Cubic Bernstein weights, which sum to 1; t=0.5 gives 0.125, 0.375, 0.375 and 0.125.
			// t is not clamped, so values outside 0..1 extrapolate past the end points.
			float u = 1 - t;
			float tt = t * t;
			float uu = u * u;
			float uuu = uu * u;
			float ttt = tt * t;
			float par1 = uuu;
			float par2 = 3 * uu * t;
			float par3 = 3 * u * tt;
			float par4 = ttt;

			point.x = par1 * p0.x + par2 * p1.x + par3 * p2.x + par4 * p3.x;
			point.y = par1 * p0.y + par2 * p1.y + par3 * p2.y + par4 * p3.y;
			return point;
		}
	}

	public static class QuadraticBezier extends Bezier {
		public Vector2 p0, p1, p2;

		public QuadraticBezier(Vector2 p0, Vector2 p1, Vector2 p2) {
			super();
			this.p0 = p0;
			this.p1 = p1;
			this.p2 = p2;
		}

		@Override
		public Vector2 pointAt(float t) {
			// Quadratic weights: t=0 gives p0, t=1 gives p2, and t=0.5 gives 0.25, 0.5 and 0.25.
			float u = 1 - t;
			float tt = t * t;
			float uu = u * u;
			float par1 = uu;
			float par2 = 2 * u * t;
			float par3 = tt;

			point.x = par1 * p0.x + par2 * p1.x + par3 * p2.x;
			point.y = par1 * p0.y + par2 * p1.y + par3 * p2.y;
			return point;
		}
	}
}
