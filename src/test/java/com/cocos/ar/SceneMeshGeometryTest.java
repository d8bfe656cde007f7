/*
 * Tests the scene-mesh geometry helpers with plain JUnit, no Robolectric runner or backend. mesh()
 * builds a Mesh from xyz vertex triples and triangle indices, then feeds the same data through
 * updateVertices and updateTriangles; tests that query cells call updateGrids with cell size 1
 * first. The expected cells show that a coordinate maps to its nearest whole cell index, so cell 0
 * spans -0.5 to 0.5: x = 2.1 gives 2, 3.9 gives 4 and 5.1 gives 5, and an edge leaves cell 0 at x
 * = 0.5.
 */
package com.cocos.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cocos.arbase.GridUtils;
import com.cocos.arbase.Integer3;
import com.cocos.arbase.Mesh;
import com.cocos.arbase.Vector3;

import org.junit.Test;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * The scene-mesh geometry in com.cocos.arbase (Vector3, Mesh, GridUtils). No backend implements
 * the scene-mesh feature yet, so these drive the helpers directly.
 */
public class SceneMeshGeometryTest {
    @Test
    public void operationResultsHashAndListTheirOwnComponents() {
        Vector3 sum = new Vector3(1, 2, 3).add(new Vector3(1, 1, 1));
        // A result from add must hash like a vector built with the same components.
        assertEquals(new Vector3(2, 3, 4).hashCode(), sum.hashCode());
        assertArrayEquals(new Float[]{0f, 0f, 1f}, Vector3.Right.cross(Vector3.Up).toArray());
    }

    @Test
    public void segmentsAndLinesMeetPlanes() {
        // Both segments are tested against the plane through the origin with normal Up: (0, 1) to
        // (0, -1) crosses it, while (0, 1) to (0, 2) stays above it.
        assertTrue(Vector3.isSegmentIntersectWithPlane(new Vector3(0, 1, 0), new Vector3(0, -1, 0), Vector3.Zero, Vector3.Up));
        assertFalse(Vector3.isSegmentIntersectWithPlane(new Vector3(0, 1, 0), new Vector3(0, 2, 0), Vector3.Zero, Vector3.Up));
        // The second argument acts as a direction: (0, 1, 0) plus t times (2, -1, 0) reaches y = 0
        // at t = 1, giving (2, 0, 0).
        assertVector(2, 0, 0, Vector3.intersetOfLineAndPlane(new Vector3(0, 1, 0), new Vector3(2, -1, 0), Vector3.Zero, Vector3.Up));
    }

    @Test
    public void meshFindsWhereAnEdgeLeavesACell() {
        Mesh mesh = mesh(new float[]{0.1f, 0.2f, 0, 1.5f, 0.2f, 0, 0.1f, 0.3f, 0}, 0, 1, 2);
        mesh.updateGrids(1);
        Vector3 exit = new Vector3(0);
        // The edge from x = 0.1 to 1.5 at y = 0.2 leaves cell 0 through its right face at x = 0.5.
        assertTrue(mesh.tryGetIntersetPointOfGridAndSegment(new Vector3(0.1f, 0.2f, 0), new Vector3(1.5f, 0.2f, 0), new Integer3(0), exit));
        assertVector(0.5f, 0.2f, 0, exit);
    }

    @Test
    public void cellsFollowTheSegmentsAndTriangles() {
        Mesh mesh = mesh(new float[]{2.1f, 0.1f, 0, 3.9f, 0.1f, 0, 3.9f, 0.3f, 0}, 0, 1, 2);
        // At y = 5.1 the segment from x = 0.1 to 2.9 rounds to row 5 and passes cells 0 to 3, in
        // order.
        assertEquals(Arrays.asList(new Integer3(0, 5, 0), new Integer3(1, 5, 0), new Integer3(2, 5, 0), new Integer3(3, 5, 0)),
                mesh.getGridsOfSegment(new Vector3(0.1f, 5.1f, 0), new Vector3(2.9f, 5.1f, 0), 1));
        // The triangle spans x 2.1 to 3.9 near y = 0, so it touches cells 2, 3 and 4.
        assertEquals(Arrays.asList(new Integer3(2, 0, 0), new Integer3(3, 0, 0), new Integer3(4, 0, 0)),
                mesh.getTriangleAmongGridIndices(new Integer3(0, 1, 2), 1));
    }

    @Test
    public void pointsOutsideARectangleAreNotInIt() {
        Mesh mesh = mesh(new float[0]);
        Vector3 a = new Vector3(1, 1, 0), b = new Vector3(1, -1, 0), c = new Vector3(-1, -1, 0), d = new Vector3(-1, 1, 0);
        // The corners run around the square from -1 to 1; (0, 2) lies outside it in y only, and
        // (2, 2) outside it in both x and y.
        assertTrue(mesh.isPointInRectangle(new Vector3(0.5f, 0.5f, 0), a, b, c, d));
        assertFalse(mesh.isPointInRectangle(new Vector3(0, 2, 0), a, b, c, d));
        assertFalse(mesh.isPointInRectangle(new Vector3(2, 2, 0), a, b, c, d));
    }

    @Test
    public void gridUtilsFindsWhereASegmentLeavesACell() {
        Vector3 exit = new Vector3(0);
        assertTrue(GridUtils.tryGetIntersetPointOfGridAndSegment(new Vector3(0.1f, 0.2f, 0), new Vector3(1.5f, 0.2f, 0), new Integer3(0), 1, exit));
        assertVector(0.5f, 0.2f, 0, exit);
        // moving up too, but out through the right face
        assertTrue(GridUtils.tryGetIntersetPointOfGridAndSegment(new Vector3(0.1f, 0.1f, 0), new Vector3(1.1f, 0.3f, 0), new Integer3(0), 1, exit));
        // The slope is 0.2 in y per unit of x, so at x = 0.5 (t = 0.4) y is 0.1 + 0.08 = 0.18,
        // still inside the cell.
        assertVector(0.5f, 0.18f, 0, exit);
    }

    @Test
    public void removingACellKeepsTheOtherCellsTriangles() {
        // Two small triangles round to cell 0, one on each side of the origin, and a third lies in
        // cell (5, 0, 0).
        Mesh mesh = mesh(new float[]{0.1f, 0.1f, 0, 0.2f, 0.1f, 0, 0.1f, 0.2f, 0, -0.1f, -0.1f, 0, -0.2f, -0.1f, 0, -0.1f, -0.2f, 0,
                5.1f, 0.1f, 0, 5.2f, 0.1f, 0, 5.1f, 0.2f, 0}, 0, 1, 2, 3, 4, 5, 6, 7, 8);
        mesh.updateGrids(1);
        mesh.removeVerticesInGrid(new Integer3(0));
        // Both triangles near the origin go with cell 0, and only the far cell remains.
        assertEquals(Collections.singleton(new Integer3(5, 0, 0)), new HashSet<>(mesh.getGrids()));
    }

    private static Mesh mesh(float[] vertices, int... triangles) {
        // The third buffer is left empty.
        Mesh mesh = new Mesh(FloatBuffer.wrap(vertices), IntBuffer.wrap(triangles), FloatBuffer.wrap(new float[0]));
        mesh.updateVertices(FloatBuffer.wrap(vertices));
        mesh.updateTriangles(IntBuffer.wrap(triangles));
        return mesh;
    }

    private static void assertVector(float x, float y, float z, Vector3 v) {
        assertArrayEquals(new float[]{x, y, z}, new float[]{v.getX(), v.getY(), v.getZ()}, 1e-5f);
    }
}
