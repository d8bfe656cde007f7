package com.cocos.arbase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GridUtils {
    /**
     * The cell is centered at index times size and reaches half a size each way. Example: index
     * (1,0,0), size 2 gives x from 1 to 3.
     */
    public static boolean isPointInGrid(Vector3 point, Integer3 index, float size) {
        Vector3 center = index.multiply(size);
        float radius = size * 0.5f;
        Vector3 min = center.subtract(radius);
        Vector3 max = center.add(radius);
        return point.compareTo(min) && max.compareTo(point);
    }

    // p0 in, p1 out
    public static boolean tryGetIntersetPointOfGridAndSegment(Vector3 p0, Vector3 p1, Integer3 index, float size, Vector3 result) {
        Vector3 center = index.multiply(size);
        Vector3 direction = p1.subtract(p0);
        // keep only the face normals pointing along the segment direction
        List<Vector3> directionSet = new ArrayList<Vector3>(Arrays.asList(Vector3.Up, Vector3.Down, Vector3.Left, Vector3.Right, Vector3.Forward, Vector3.Back));
        // Drops faces the segment moves away from or runs parallel to.
        directionSet.removeIf(dirctionInSet -> direction.dot(dirctionInSet) <= 0);
        for(Vector3 dirctionInSet : directionSet) {
            // Face center lies half a cell from the cell center along the face normal.
            Vector3 center2 = center.add(dirctionInSet.multiply(size * 0.5f));
            Vector3 pInPlane =  Vector3.intersetOfLineAndPlane(p0, direction, center2, dirctionInSet);
            Vector3 centerOfPlane = pInPlane.subtract(center2).normalized();
            // The hit must also lie on the face: within half a cell of the face center on each axis.
            if(Math.abs(centerOfPlane.dot(dirctionInSet)) < 0.0001f && isPointInGrid(pInPlane.subtract(center2), new Integer3(0), size)) {
                result.set(pInPlane);
                return true;
            }
        }
        return false;
    }
}
