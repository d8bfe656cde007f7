/*
 * Scene mesh contract with begin and end request calls, lists of added, updated and removed
 * meshes, and per-id vertex and triangle index arrays.
 */
package com.cocos.arbase;

public abstract class ARFeatureSceneMesh extends ARFeatureBase {
    public abstract int[] requireSceneMesh();
    public abstract void endRequireSceneMesh();
    public abstract float[] getAddedSceneMesh();
    public abstract float[] getUpdatedSceneMesh();
    public abstract float[] getRemovedSceneMesh();
    public abstract float[] getSceneMeshVertices(int id);
    public abstract int[] getSceneMeshTriangleIndices(int id);
}
