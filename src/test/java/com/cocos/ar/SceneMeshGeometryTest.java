package com.cocos.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cocos.arbase.Vector3;

import org.junit.Test;

/**
 * The scene-mesh geometry in com.cocos.arbase (Vector3, Mesh, GridUtils). No backend implements
 * the scene-mesh feature yet, so these drive the helpers directly.
 */
public class SceneMeshGeometryTest {
    @Test
    public void operationResultsHashAndListTheirOwnComponents() {
        Vector3 sum = new Vector3(1, 2, 3).add(new Vector3(1, 1, 1));
        assertEquals(new Vector3(2, 3, 4).hashCode(), sum.hashCode());
        assertArrayEquals(new Float[]{0f, 0f, 1f}, Vector3.Right.cross(Vector3.Up).toArray());
    }
}
