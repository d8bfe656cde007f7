/*
 * Stand-in for AR Engine's ARAugmentedImageDatabase (com.huawei.hiar, Huawei's AR SDK, not on Maven
 * Central): the reference images a session looks for, by name, with their aspect and optional
 * physical width.
 */
package com.huawei.hiar;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ARAugmentedImageDatabase {
    final List<String> names = new ArrayList<>();
    final List<Float> widths = new ArrayList<>();
    final List<Float> aspects = new ArrayList<>();

    public ARAugmentedImageDatabase(ARSession session) {
    }

    public int addImage(String name, Bitmap bitmap) {
        return addImage(name, bitmap, 0);
    }

    public int addImage(String name, Bitmap bitmap, float widthInMeters) {
        names.add(name);
        widths.add(widthInMeters);
        aspects.add((float) bitmap.getHeight() / bitmap.getWidth());
        return names.size() - 1;
    }

    public int getNumImages() {
        return names.size();
    }
}
