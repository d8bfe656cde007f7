/*
 * Stand-in for ARCore's AugmentedImageDatabase (com.google.ar.core, Google's AR SDK, not on Maven
 * Central): the reference images a session looks for, by name, with their aspect and optional
 * physical width.
 */
package com.google.ar.core;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class AugmentedImageDatabase {
    final List<String> names = new ArrayList<>();
    final List<Float> widths = new ArrayList<>();
    final List<Float> aspects = new ArrayList<>();

    public AugmentedImageDatabase(Session session) {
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
}
