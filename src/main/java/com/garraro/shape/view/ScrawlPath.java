/*
 * Represents one pen stroke: a start point, an end point and the points in between. Its text form
 * is "FIHPATH" followed by "x:y" segments joined by '|'. toPath turns the points into a smoothed
 * android Path. The empty flag is true until any point is set or parsed.
 */
package com.garraro.shape.view;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScrawlPath {

	private float[] start;
	private float[] end;

	private List points;

	private boolean empty;

	public ScrawlPath() {
		this.start = new float[2];
		this.end = new float[2];
		this.points = new ArrayList();
		this.empty = true;
	}

	public ScrawlPath(String encodedPath) {
		this();
		// Set to false even when the text is null or lacks the marker. In that case all
		// coordinates stay at 0.
		empty = false;
		if (encodedPath != null && encodedPath.contains("FIHPATH")) {
			encodedPath = encodedPath.replace("FIHPATH", "");
			// segments are "x:y", the first one is the start point and the last one the end point
			String[] pathPoints = encodedPath.split("\\|");
			String[] zoomStart = pathPoints[0].split("\\:");
			start[0] = Float.valueOf(zoomStart[0]);
			start[1] = Float.valueOf(zoomStart[1]);
			String[] zoomEnd = pathPoints[pathPoints.length - 1].split("\\:");
			end[0] = Float.valueOf(zoomEnd[0]);
			end[1] = Float.valueOf(zoomEnd[1]);

			// For example, "FIHPATH1.0:2.0|5.0:6.0|9.0:9.0" gives start (1, 2), one point (5, 6)
			// and end (9, 9). With a single segment, start and end are the same and there are no
			// middle points.
			for (int i = 1, szieI = pathPoints.length - 1; i < szieI; i++) {
				String[] zoomXY = pathPoints[i].split("\\:");
				addPoint(Float.valueOf(zoomXY[0]), Float.valueOf(zoomXY[1]));
			}
		}
	}

	public ScrawlPath(ScrawlPath copyFrom) {
		// The start and end arrays are the source's own arrays, not copies. Only the point list is
		// new.
		this.start = copyFrom.getStart();
		this.end = copyFrom.getEnd();
		this.points = new ArrayList(copyFrom.getPoints());
		this.empty = copyFrom.isEmpty();
	}

	public void setStart(float x, float y) {
		start[0] = x;
		start[1] = y;
		empty = false;
		// A new start discards the old points, so each stroke begins fresh.
		points.clear();
	}

	public float[] getStart() {
		return start;
	}

	public void setEnd(float x, float y) {
		end[0] = x;
		end[1] = y;
		empty = false;
	}

	public float[] getEnd() {
		return end;
	}

	public void addPoint(float x, float y) {
		float[] point = new float[2];
		point[0] = x;
		point[1] = y;
		points.add(point);
		empty = false;
	}

	public List getPoints() {
		return points;
	}

	/**
	 * Keeps the start and end values. It only marks the stroke empty and drops its points.
	 */
	public void reset() {
		empty = true;
		points.clear();
	}

	public boolean isEmpty() {
		return empty;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		String pre = "FIHPATH";
		sb.append(pre);
		// Coordinates use Java's float formatting, so 1 becomes "1.0". This matches what the
		// parser reads back.
		String sd = start[0] + ":" + start[1];
		sb.append(sd);
		for (Iterator it = points.iterator(); it.hasNext();) {
			float[] xy = (float[]) it.next();
			String pd = "|" + xy[0] + ":" + xy[1];
			sb.append(pd);
		}
		String ed = "|" + end[0] + ":" + end[1];
		sb.append(ed);

		return sb.toString();
	}

	/**
	 * An empty stroke yields an empty Path. Otherwise each kept point is connected by a quadratic
	 * curve whose control point is the previous kept point and whose end is the midpoint between
	 * them. Finally a line is drawn to the end point, and the matrix is applied last.
	 */
	public Path toPath(Matrix m) {
		Path path = new Path();
		if (!isEmpty()) {
			float[] start = getStart();
			float startX = start[0];
			float startY = start[1];
			path.reset();
			path.moveTo(startX, startY);
			// A short diagonal of 3 in each direction from the start point.
			path.lineTo(startX + 3, startY + 3);
			List points = getPoints();
			float x = startX;
			float y = startY;
			for (Iterator it = points.iterator(); it.hasNext();) {
				float[] xy = (float[]) it.next();
				float ex = xy[0];
				float ey = xy[1];
				float dx = Math.abs(ex - x);
				float dy = Math.abs(ey - y);
				// points closer than 4 in both directions are skipped
				if (dx < 4 && dy < 4) {
				} else {
					// For example, previous point (0, 0) and next point (10, 0) curve to (5, 0). A
					// following point (12, 1) is skipped because dx = 2 and dy = 1.
					float cX = (ex + x) / 2;
					float cY = (ey + y) / 2;
					path.quadTo(x, y, cX, cY);
					y = ey;
					x = ex;
				}
			}

			float[] end = getEnd();
			path.lineTo(end[0], end[1]);
			path.transform(m);
		}
		return path;
	}
}
