package com.cocos.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.ar.core.ArCoreInput;
import com.huawei.hiar.AREngineInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J18: the 4x2 poster from the image library is added when the camera sees it, updated when it
 * moves, removed once when it leaves the view and added again when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageTrackingTest extends ARTestBase {
    static final String POSTER = "ar/poster.png";

    /** id, library index, extent X and Z of the single record. */
    static float[] brief(float[] info) {
        return info.length == 0 ? info : new float[]{info[0], info[1], info[3], info[4]};
    }

    @Test
    public void arCoreImages() {
        configure(0x20);
        CocosARImpl.addImageToLibWithSize(ar, POSTER, .4f);
        CocosARImpl.start(ar);
        CocosARImpl.enableImageTracking(ar, true);
        ArCoreInput.images.put(POSTER, new ArCoreInput.ImageSighting(pose(0, 0, -1, ID), .5f));
        update();
        float[] added = CocosARImpl.getAddedImagesInfo(ar);
        // the library's width wins over what the camera measures
        assertArrayEquals(new float[]{0, 0, .4f, .2f}, brief(added), 0);
        assertArrayEquals(new float[]{0, 0, -1, 0, 0, 0, 1}, java.util.Arrays.copyOfRange(added, 5, 12), 0);

        ArCoreInput.images.put(POSTER, new ArCoreInput.ImageSighting(pose(0, 0, -2, ID), .5f));
        update();
        assertEquals(-2, CocosARImpl.getUpdatedImagesInfo(ar)[7], 0);

        ArCoreInput.images.clear();
        update();
        assertArrayEquals(new float[]{0, 0, .4f, .2f}, brief(CocosARImpl.getRemovedImagesInfo(ar)), 0);
        update();
        assertEquals(0, CocosARImpl.getRemovedImagesInfo(ar).length);
        ArCoreInput.images.put(POSTER, new ArCoreInput.ImageSighting(pose(0, 0, -1, ID), .5f));
        update();
        assertArrayEquals(new float[]{0, 0, .4f, .2f}, brief(CocosARImpl.getAddedImagesInfo(ar)), 0);
    }

    @Test
    public void arEngineImages() {
        huawei("ELS-AN00");
        configure(0x20);
        CocosARImpl.addImageToLib(ar, POSTER);
        CocosARImpl.start(ar);
        CocosARImpl.enableImageTracking(ar, true);
        AREngineInput.images.put(POSTER, new AREngineInput.ImageSighting(arPose(1, 0, 0, ID), .3f));
        update();
        float[] added = CocosARImpl.getAddedImagesInfo(ar);
        // no width in the library: the camera's measure
        assertArrayEquals(new float[]{0, 0, .3f, .15f}, brief(added), 0);
        // (1, 0, 0) turned for display rotation 0
        assertArrayEquals(new float[]{0, 0, -1}, java.util.Arrays.copyOfRange(added, 5, 8), 0);

        AREngineInput.images.put(POSTER, new AREngineInput.ImageSighting(arPose(2, 0, 0, ID), .3f));
        update();
        assertEquals(-2, CocosARImpl.getUpdatedImagesInfo(ar)[7], 0);

        AREngineInput.images.clear();
        update();
        assertArrayEquals(new float[]{0, 0, .3f, .15f}, brief(CocosARImpl.getRemovedImagesInfo(ar)), 0);
        update();
        assertEquals(0, CocosARImpl.getRemovedImagesInfo(ar).length);
        AREngineInput.images.put(POSTER, new AREngineInput.ImageSighting(arPose(1, 0, 0, ID), .3f));
        update();
        assertArrayEquals(new float[]{0, 0, .3f, .15f}, brief(CocosARImpl.getAddedImagesInfo(ar)), 0);
    }
}
