/*
 * Splits a triangle mesh into cubic grid cells and trims triangles against a chosen cell. It holds
 * two separate copies of the geometry. The flat arrays, normals and bound are set by the
 * constructors and returned by the getters. The lists are filled by updateVertices and then
 * updateTriangles, which checks indices against the list size, so that order matters. updateGrids
 * then buckets triangle positions by the cell of each vertex. Cell queries, mesh-to-mesh cell
 * overlap and removeVerticesInGrid all read that table and mGridSize, so they expect updateGrids
 * to have run first; none of the list methods touch the flat arrays.
 */
package com.cocos.arbase;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

public class Mesh
{
    /**
     * Vertex positions in object form; updateVertices and the clipping in removeVerticesInGrid
     * append to it, and entries are never removed.
     */
    List<Vector3> mVerticesList = new ArrayList<>();

    /**
     * Index triples into mVerticesList; removeVerticesInGrid rewrites entries in place, appends
     * new ones and deletes others, which shifts later positions.
     */
    List<Integer3> mTrianglesList = new ArrayList<>();

    /**
     * Cell index to the positions in mTrianglesList of triangles with a vertex in that cell; a
     * triangle with two vertices in one cell is listed twice under it.
     */
    Hashtable<Integer3, List<Integer>> mGridTriangleIndicesTable = new Hashtable<>();

    /**
     * Cell edge length from the last updateGrids call, read by the clipping methods; it stays 0
     * until updateGrids runs.
     */
    float mGridSize;

    float[] mVertices;
    int[] mTriangles;
    FloatBuffer mVertexNormals;

    Bound mBound;

    public Mesh(FloatBuffer vertices, IntBuffer triangleIndices, FloatBuffer normals)
    {
        // array() needs a buffer backed by an accessible array and returns the whole backing
        // array, ignoring position and limit.
        mVertexNormals = FloatBuffer.wrap(normals.array());
        mBound = Bound.getBoundFrom(vertices);

        // Both arrays are the buffers' own backing arrays, so later writes to those buffers show
        // through mVertices and mTriangles.
        mVertices = vertices.array();
        mTriangles = triangleIndices.array();
    }

    /**
     * Keeps only whole triangles whose three indices are all below the vertex count, a third of
     * mVertices.length, so the kept indices stay grouped in threes. Trailing indices past a
     * multiple of three are ignored, e.g. 10 indices give 3 triangles.
     */
    public Mesh(FloatBuffer vertices, IntBuffer triangleIndices, FloatBuffer normals, Bound bound)
    {
        this.mVertexNormals = FloatBuffer.wrap(normals.array());

        this.mBound = bound;

        this.mVertices = vertices.array();

        //update triangle indices
        int[] triangleIndicesArray = triangleIndices.array();
        int trianglesCount = triangleIndicesArray.length / 3;
        List<Integer> triangleIndicesList = new ArrayList<>();
        for(int t = 0; t < trianglesCount; t++)
        {
            int p1 = 3 * t, p2 = 3 * t + 1, p3 = 3 * t + 2;

            int index1 = triangleIndicesArray[p1];
            int index2 = triangleIndicesArray[p2];
            int index3 = triangleIndicesArray[p3];

            if(index1 < mVertices.length / 3 && index2 < mVertices.length / 3 && index3 < mVertices.length / 3)
            {
                triangleIndicesList.add(index1);
                triangleIndicesList.add(index2);
                triangleIndicesList.add(index3);
            }
        }

        // Unboxes the kept indices into a new array, so unlike the other constructor mTriangles
        // does not share the buffer's array.
        mTriangles = triangleIndicesList.stream().mapToInt(i -> i).toArray();
    }

    public float[] getVertices()
    {
        return mVertices;
    }

    public int[] getTriangleIndices()
    {
        return mTriangles;
    }

    public Bound getBound()
    {
        return mBound;
    }

    /**
     * Appends to mVerticesList rather than replacing it, so a second call adds the same vertices
     * again; e.g. 10 floats give 3 vertices and the last float is ignored.
     */
    public void updateVertices(FloatBuffer vertices)
    {
        float[] verticesData = vertices.array();
        int vertexCount = verticesData.length / 3;

        for (int v = 0; v < vertexCount; v++)
        {
            int p1 = 3 * v, p2 = 3 * v + 1, p3 = 3 * v + 2;
            Vector3 vertex = new Vector3(verticesData[p1], verticesData[p2], verticesData[p3]);
            mVerticesList.add(vertex);
        }
    }

    /**
     * Appends triangles whose indices are below the current vertex list size, so it only keeps
     * triangles after updateVertices has run; a dropped triangle shifts the positions of those
     * after it.
     */
    public void updateTriangles(IntBuffer triangleIndices)
    {
        int[] triangles = triangleIndices.array();
        int trianglesCount = triangles.length / 3;
        for (int t = 0; t < trianglesCount; t++)
        {
            int p1 = 3 * t, p2 = 3 * t + 1, p3 = 3 * t + 2;

            int index1 = triangles[p1];
            int index2 = triangles[p2];
            int index3 = triangles[p3];

            if(index1 < mVerticesList.size() && index2 < mVerticesList.size() && index3 < mVerticesList.size())
            {
                Integer3 tri = new Integer3(index1, index2, index3);
                mTrianglesList.add(tri);
            }
        }
    }

    /**
     * Rebuilds the table from scratch: each vertex of each triangle puts that triangle's position
     * under the vertex's cell. A triangle can therefore land in up to three cells, and a cell
     * between its vertices gets no entry for it.
     */
    public void updateGrids(float gridSize)
    {
        mGridTriangleIndicesTable.clear();

        mGridSize = gridSize;

        for(int t = 0; t < mTrianglesList.size(); t++)
        {
            Integer3 tri = mTrianglesList.get(t);
            for (Integer index : tri)
            {
                if(index >= mVerticesList.size())
                    continue;

                Integer3 inGridIndices = getPointInGridIndices(mVerticesList.get(index), gridSize);
                if (mGridTriangleIndicesTable.containsKey(inGridIndices))
                {
                    // containsKey has just found the key, so get returns the stored list and the
                    // triangle position is appended to it.
                    Objects.requireNonNull(mGridTriangleIndicesTable.get(inGridIndices)).add(t);
                } else
                {
                    List<Integer> triIndices = new ArrayList<>();
                    triIndices.add(t);
                    mGridTriangleIndicesTable.put(inGridIndices, triIndices);
                }
            }
        }
    }

    public boolean isAmongGrid(Integer3 grid)
    {
        return mGridTriangleIndicesTable.containsKey(grid);
    }

    public int getGridsCount()
    {
        return mGridTriangleIndicesTable.size();
    }

    public Set<Integer3> getGrids()
    {
        // Hashtable.keySet returns a live view, so a later updateGrids or removeVerticesInGrid
        // changes what a caller holding it sees.
        return mGridTriangleIndicesTable.keySet();
    }

    /**
     * Clears the out list, then collects the cells both meshes occupy. The indices only match up
     * when both meshes were gridded with the same size.
     */
    public boolean tryGetIntersectingGrids(Mesh other, List<Integer3> outIntersectionGrids)
    {
        int thisGridsCount = this.getGridsCount();
        int otherGridsCount = other.getGridsCount();

        outIntersectionGrids.clear();

        // Loops over the smaller key set and probes the larger table; e.g. 10 cells here and 3 in
        // other gives 3 lookups.
        if(thisGridsCount >= otherGridsCount)
        {
            for (Integer3 otherGrid : other.getGrids())
            {
                if(this.isAmongGrid(otherGrid))
                {
                    outIntersectionGrids.add(otherGrid);
                }
            }
        }else
        {
            for (Integer3 thisGrid : this.getGrids())
            {
                if(other.isAmongGrid(thisGrid))
                {
                    outIntersectionGrids.add(thisGrid);
                }
            }
        }

        return outIntersectionGrids.size() > 0;
    }

    /**
     * The cell box has center index times gridSize and reaches half a cell each way. Each bound is
     * checked with compareTo, which applies the subclass compare on every axis.
     */
    public boolean isPointInGrid(Vector3 point, Integer3 gridIndices, float gridSize)
    {
        Vector3 gridCenter = gridIndices.multiply(gridSize);
        float halfGridSize = gridSize * 0.5f;
        Vector3 gridMin = gridCenter.subtract(halfGridSize);
        Vector3 gridMax = gridCenter.add(halfGridSize);

        return point.compareTo(gridMin) && gridMax.compareTo(point);
    }

    /**
     * Rounding maps a point to the nearest cell center, so cell n spans about (n - 0.5) to (n +
     * 0.5) cells. Math.round rounds halves up: with size 0.5, x = 0.25 gives 1 and x = -0.25 gives
     * 0.
     */
    public static Integer3 getPointInGridIndices(Vector3 point, float gridSize)
    {
        int x = Math.round(point.getX().floatValue() / gridSize);
        int y = Math.round(point.getY().floatValue() / gridSize);
        int z = Math.round(point.getZ().floatValue() / gridSize);
        return new Integer3(x, y, z);
    }

    /**
     * Returns the cells crossed by any of the three edges, limited to the box spanned by the
     * vertex cells and listed in x, then y, then z order without repeats. Cells touched only by
     * the triangle's interior are not included.
     */
    public List<Integer3> getTriangleAmongGridIndices(Integer3 triangle, float gridSize)
    {
        List<Integer3> amongGridIndices = new ArrayList<>();

        Vector3 v1 = mVerticesList.get(triangle.x), v2 = mVerticesList.get(triangle.y), v3 = mVerticesList.get(triangle.z);

        Integer3 v1GridIndices = getPointInGridIndices(v1, gridSize);
        Integer3 v2GridIndices = getPointInGridIndices(v2, gridSize);
        Integer3 v3GridIndices = getPointInGridIndices(v3, gridSize);

        List<Integer3> amongGridIndices1 = getGridsOfSegment(v1, v2, gridSize);
        List<Integer3> amongGridIndices2 = getGridsOfSegment(v2, v3, gridSize);
        List<Integer3> amongGridIndices3 = getGridsOfSegment(v3, v1, gridSize);

        List<Integer3> vGrids = Arrays.asList(v1GridIndices, v2GridIndices, v3GridIndices);

        Integer3 gridMin = new Integer3(0), gridMax = new Integer3(0);
        // gridMin and gridMax are filled in place, giving the per-axis low and high cell of the
        // three vertices.
        getGridSetsMinMax(vGrids, gridMin, gridMax);

        for(int x = gridMin.x; x <= gridMax.x; x++)
            for(int y = gridMin.y; y <= gridMax.y; y++)
                for(int z = gridMin.z; z <= gridMax.z; z++)
                {
                    Integer3 gridIndices = new Integer3(x,y,z);
                    // contains on lists is a linear scan and relies on Integer3 equals, which
                    // compares components.
                    if(amongGridIndices1.contains(gridIndices) || amongGridIndices2.contains(gridIndices) || amongGridIndices3.contains(gridIndices))
                    {
                        amongGridIndices.add(gridIndices);
                    }
                }


        return amongGridIndices;
    }

    /**
     * Tests each cell in the box between the start and end cells. A cell is kept when the
     * projection of its center onto the line through startPoint falls inside it, or else when the
     * projection of any of its eight corners does. The projection is onto the whole line, not
     * clipped to the segment.
     */
    public List<Integer3> getGridsOfSegment(Vector3 startPoint, Vector3 endPoint, float gridSize)
    {
        Integer3 startGridIndices = Mesh.getPointInGridIndices(startPoint, gridSize);
        Integer3 endGridIndices = Mesh.getPointInGridIndices(endPoint, gridSize);

        List<Integer3> amongGridIndices = new ArrayList<>();

        int xCountOnSegment = endGridIndices.x - startGridIndices.x;
        int yCountOnSegment = endGridIndices.y - startGridIndices.y;
        int zCountOnSegment = endGridIndices.z - startGridIndices.z;

        Vector3 segmentDirection = endPoint.subtract(startPoint).normalized();
        Vector3 segmentGridCenter = startGridIndices.multiply(1.0f).add(segmentDirection.multiply(gridSize));

        // Cells per axis, counting both ends; e.g. start x cell 2 and end x cell -1 gives 4
        // columns.
        xCountOnSegment = Math.abs(xCountOnSegment) + 1;
        yCountOnSegment = Math.abs(yCountOnSegment) + 1;
        zCountOnSegment = Math.abs(zCountOnSegment) + 1;

        float halfGridSize = gridSize * 0.5f;
        for (int x = 0; x < xCountOnSegment; x++) {
            for (int y = 0; y < yCountOnSegment; y++) {
                for (int z = 0; z < zCountOnSegment; z++) {
                    // Counted from the box's low corner, which the start and end cells span.
                    Integer3 current = Integer3.min(startGridIndices, endGridIndices).add(new Integer3(x, y, z));
                    Vector3 gridCenter = current.multiply(gridSize);
                    // segmentDirection is unit length, so project yields the orthogonal projection
                    // of the offset onto the line.
                    Vector3 projectPoint = startPoint.add(gridCenter.subtract(startPoint).project(segmentDirection));
                    if(!isPointInGrid(projectPoint,  current, gridSize))
                    {
                        // corners of the grid cell
                        List<Vector3> gridEdges = new ArrayList<>();
                        for(int g = 0; g < 8; g++)
                        {
                            // The bits of g pick the corner's sign per axis; e.g. g = 5 (binary
                            // 101) gives xg = 1, yg = -1, zg = 1.
                            int xg = (g >> 2) * 2 - 1;
                            int yg = (g % 4 >> 1) * 2 - 1;
                            int zg = (g % 2) * 2 - 1;
                            Vector3 gridEdge = gridCenter.add(new Vector3( xg * halfGridSize, yg * halfGridSize, zg * halfGridSize));
                            gridEdges.add(gridEdge);
                        }

                        for (Vector3 gridEdge : gridEdges) {
                            Vector3 segmentProjectPoint = startPoint.add(gridEdge.subtract(startPoint).project(segmentDirection));
                            if (isPointInGrid(segmentProjectPoint, current, gridSize)) {
                                amongGridIndices.add(current);
                                break;
                            }
                        }
                    } else
                    {
                        amongGridIndices.add(current);
                    }
                }
            }
        }

        return amongGridIndices;
    }

    /**
     * Starts from the sentinel values, so an empty list leaves min above max and loops over that
     * range run zero times. The results are copied into the out parameters with set.
     */
    public void getGridSetsMinMax(List<Integer3> gridSets, Integer3 outMin, Integer3 outMax)
    {
        Integer3 min = new Integer3(9999999), max = new Integer3(-9999999);

        for(Integer3 grid : gridSets)
        {
            min = Integer3.min(grid, min);
            max = Integer3.max(grid, max);
        }
        outMin.set(min);
        outMax.set(max);
    }

    /**
     * Clips triangles listed under one cell. A triangle with all three vertices inside is deleted.
     * With one vertex inside, that vertex moves to the crossing on its first edge, and a new
     * triangle using both crossings fills the rest of the strip. With two inside, both move to
     * their edge crossings. Edits happen only when both crossings are found.
     */
    public void removeVerticesInGrid(Integer3 gridIndices)
    {
        if(mGridTriangleIndicesTable.containsKey(gridIndices))
        {
            List<Integer> triangleIndices = mGridTriangleIndicesTable.get(gridIndices);

            // Each position once and highest first, so a removal shifts none still to come.
            Set<Integer> removeIndices = new TreeSet<>(Collections.reverseOrder());

            for(int triangleIndex : triangleIndices)
            {
                // Table entries can point past the end of the list after earlier removals without
                // a rebuild, so such positions are skipped.
                if(triangleIndex >= mTrianglesList.size())
                    continue;

                Integer3 triangle = mTrianglesList.get(triangleIndex);

                List<Integer> vInGridIndices = new ArrayList<>();
                List<Integer> vNotInGridIndices = new ArrayList<>();
                for(int v = 0; v < 3; v++)
                {
                    int vIndex = triangle.data[v];
                    Vector3 vPos = mVerticesList.get(vIndex);

                    // Uses mGridSize rather than a parameter, so the cell must come from the grid
                    // built by updateGrids.
                    if(isPointInGrid(vPos, gridIndices, mGridSize))
                    {
                        vInGridIndices.add(v);
                    }else
                    {
                        vNotInGridIndices.add(v);
                    }
                }


                if(vInGridIndices.size() == 1 && vNotInGridIndices.size() == 2)
                {
                    int v1Index = triangle.data[vInGridIndices.get(0)];
                    int v2Index = triangle.data[vNotInGridIndices.get(0)];
                    int v3Index = triangle.data[vNotInGridIndices.get(1)];

                    Vector3 v1Pos = mVerticesList.get(v1Index), v2Pos = mVerticesList.get(v2Index), v3Pos = mVerticesList.get(v3Index);

                    Vector3 intersetPoint12 = new Vector3(0.0f), intersectPoint13 = new Vector3(0.0f);
                    boolean isIntersect12 = tryGetIntersetPointOfGridAndSegment(v1Pos, v2Pos, gridIndices, intersetPoint12);
                    boolean isIntersect13 = tryGetIntersetPointOfGridAndSegment(v1Pos, v3Pos, gridIndices, intersectPoint13);
                    if(isIntersect12 && isIntersect13)
                    {
                        mVerticesList.add(intersetPoint12);
                        // The new point is the last element, so its index is size - 1.
                        int intersectIndex12 = mVerticesList.size() - 1;
                        mVerticesList.add(intersectPoint13);
                        int intersectIndex13 = mVerticesList.size() - 1;

                        triangle.data[vInGridIndices.get(0)] = intersectIndex12;

                        // For a triangle (a, b, c) with a inside, the edited triangle is (p12, b,
                        // c). The added one (p13, p12, c) covers the rest of the part outside the
                        // cell.
                        mTrianglesList.add(new Integer3(intersectIndex13, intersectIndex12, v3Index));
                    }

                }else if(vInGridIndices.size() == 2 && vNotInGridIndices.size() == 1)
                {
                    int v1Index = triangle.data[vInGridIndices.get(0)];
                    int v2Index = triangle.data[vInGridIndices.get(1)];
                    int v3Index = triangle.data[vNotInGridIndices.get(0)];

                    Vector3 v1Pos = mVerticesList.get(v1Index), v2Pos = mVerticesList.get(v2Index), v3Pos = mVerticesList.get(v3Index);

                    Vector3 intersetPoint13 = new Vector3(0.0f), intersectPoint23 = new Vector3(0.0f);

                    boolean isIntersect13 = tryGetIntersetPointOfGridAndSegment(v1Pos, v3Pos, gridIndices, intersetPoint13);
                    boolean isIntersect23 = tryGetIntersetPointOfGridAndSegment(v2Pos, v3Pos, gridIndices, intersectPoint23);
                    if(isIntersect13 && isIntersect23)
                    {
                        mVerticesList.add(intersetPoint13);
                        int intersectIndex13 = mVerticesList.size() - 1;
                        mVerticesList.add(intersectPoint23);
                        int intersectIndex23 = mVerticesList.size() - 1;

                        triangle.data[vInGridIndices.get(0)] = intersectIndex13;
                        triangle.data[vInGridIndices.get(1)] = intersectIndex23;
                    }



                }else if(vInGridIndices.size() == 3)
                {
                    removeIndices.add(triangleIndex);
                }
            }

            for(int removeIndex : removeIndices)
            {
                if(removeIndex >= mTrianglesList.size())
                    continue;

                // removeIndex is a primitive int, so this calls List.remove by position, not by
                // value.
                mTrianglesList.remove(removeIndex);
            }

            // Deletion shifts later triangle positions, so the whole table is rebuilt. Otherwise
            // only this cell's entry is dropped, and triangles appended above get no entry until
            // updateGrids runs.
            if(removeIndices.size() > 0)
            {
                updateGrids(mGridSize);
            }else
            {
                mGridTriangleIndicesTable.remove(gridIndices);
            }
        }
    }

    /**
     * Looks for where the segment leaves the cell, trying only the faces it heads toward. For each
     * face plane it crosses, it computes the crossing point and returns true once that point lies
     * on the face square. Each branch builds the square's four corners in order around the face by
     * offsetting the plane center half a cell in the two nonzero offset components.
     */
    public boolean tryGetIntersetPointOfGridAndSegment(Vector3 v1, Vector3 v2, Integer3 gridIndices, Vector3 outIntersectionPoint)
    {
        float halfGridSize = mGridSize * 0.5f;
        Vector3 gridCenter = gridIndices.multiply(mGridSize);
        Vector3 direction = v2.subtract(v1);

        List<Vector3> faceNormals = new ArrayList<Vector3>(Arrays.asList(Vector3.Up, Vector3.Down, Vector3.Left, Vector3.Right, Vector3.Forward, Vector3.Back));
        // Faces whose normal points away from or across the direction (dot at most 0) are dropped.
        faceNormals.removeIf(n -> direction.dot(n) <= 0);

        for (Vector3 normal : faceNormals)
        {
            // The face plane passes half a cell out from the center along that face's normal.
            Vector3 planeCenter = gridCenter.add(normal.multiply(halfGridSize));
            if(!Vector3.isSegmentIntersectWithPlane(v1, v2, planeCenter, normal))
                continue;

            Vector3 intersect = Vector3.intersetOfLineAndPlane(v1, direction, planeCenter, normal);
            // Filled for each face tried, so it holds the crossing once true is returned.
            outIntersectionPoint.set(intersect);
            Vector3 diff = intersect.subtract(planeCenter);
            // A near-zero dot means the crossing lies in the face plane.
            if(Math.abs(diff.normalized().dot(normal).floatValue()) < 0.0001)
            {
                if(Math.abs(normal.dot(Vector3.Left).floatValue()) > 0.9999)
                {
                    Vector3 v1Offset = new Vector3(0.0f, halfGridSize, halfGridSize);
                    Vector3 v2Offset = new Vector3(0.0f, halfGridSize, -halfGridSize);
                    Vector3 v3Offset = new Vector3(0.0f, -halfGridSize, -halfGridSize);
                    Vector3 v4Offset = new Vector3(0.0f, -halfGridSize, halfGridSize);
                    if(isPointInRectangle(intersect, planeCenter.add(v1Offset), planeCenter.add(v2Offset), planeCenter.add(v3Offset), planeCenter.add(v4Offset)))
                    {
                        return true;
                    }
                }else if(Math.abs(normal.dot(Vector3.Up).floatValue()) > 0.9999)
                {
                    Vector3 v1Offset = new Vector3(halfGridSize, 0.0f, halfGridSize);
                    Vector3 v2Offset = new Vector3(halfGridSize, 0.0f, -halfGridSize);
                    Vector3 v3Offset = new Vector3(-halfGridSize, 0.0f, -halfGridSize);
                    Vector3 v4Offset = new Vector3(-halfGridSize, 0.0f, halfGridSize);
                    if(isPointInRectangle(intersect, planeCenter.add(v1Offset), planeCenter.add(v2Offset), planeCenter.add(v3Offset), planeCenter.add(v4Offset)))
                    {
                        return true;
                    }
                }else if(Math.abs(normal.dot(Vector3.Back).floatValue()) > 0.9999)
                {
                    Vector3 v1Offset = new Vector3(halfGridSize, halfGridSize, 0.0f);
                    Vector3 v2Offset = new Vector3(halfGridSize, -halfGridSize, 0.0f);
                    Vector3 v3Offset = new Vector3(-halfGridSize, -halfGridSize, 0.0f);
                    Vector3 v4Offset = new Vector3(-halfGridSize, halfGridSize, 0.0f);
                    if(isPointInRectangle(intersect, planeCenter.add(v1Offset), planeCenter.add(v2Offset), planeCenter.add(v3Offset), planeCenter.add(v4Offset)))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Corners must be given in order around the rectangle. Each corner-to-point vector is crossed
     * with its edge; the point is inside when none of the pairwise dots is negative, as then it lies
     * on the same side of every edge.
     */
    public boolean isPointInRectangle(Vector3 intersectionPoint, Vector3 v1, Vector3 v2, Vector3 v3, Vector3 v4)
    {
        Vector3 p1 = v1.subtract(intersectionPoint), p2 = v2.subtract(intersectionPoint), p3 = v3.subtract(intersectionPoint), p4 = v4.subtract(intersectionPoint);
        Vector3 n1 = v2.subtract(v1), n2 = v3.subtract(v2), n3 = v4.subtract(v3), n4 = v1.subtract(v4);

        Vector3  sc1 = p1.cross(n1), sc2 = p2.cross(n2), sc3 = p3.cross(n3), sc4 = p4.cross(n4);

        List<Float> dots = new ArrayList<>();
        dots.add(sc1.dot(sc2));
        dots.add(sc1.dot(sc3));
        dots.add(sc1.dot(sc4));
        dots.add(sc2.dot(sc3));
        dots.add(sc2.dot(sc4));
        dots.add(sc3.dot(sc4));

        // A point on an edge gives zero dots, so zeros are dropped. If every dot is zero, the
        // smallest stays 1 and the point counts as inside.
        dots.removeIf(value -> value == 0);


        float result = 1.0f;
        for (float v : dots)
            result = Math.min(result, v);

        return result > 0.0f;
    }
}
