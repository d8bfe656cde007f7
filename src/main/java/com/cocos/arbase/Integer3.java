/*
 * Integer three-component vector built on Vec3Base. It supplies the Integer arithmetic and
 * comparison the base class calls, plus component-wise min and max and scaling to a float Vector3.
 */
package com.cocos.arbase;

public class Integer3 extends Vec3Base<Integer3, Integer> {

    public Integer3(int value) {
        super(value);
        // data is rebuilt from x, y and z after the superclass constructor runs.
        data = new Integer[]{x, y, z};
    }

    public Integer3(int _x, int _y, int _z) {
        super(_x, _y, _z);
        data = new Integer[]{x, y, z};
    }

    @Override
    public Integer3 clone() {
        return new Integer3(x, y, z);
    }

    /**
     * Scales into floats; for example, (1, 2, 3) times 0.5 gives (0.5, 1, 1.5). A null other
     * throws on unboxing.
     */
    public Vector3 multiply(Float other) {
        return new Vector3(x * other, y * other, z * other);
    }

    /**
     * Works component by component; for example, min of (1, 5, 2) and (3, 0, 2) is (1, 0, 2).
     */
    public static Integer3 min(Integer3 lhs, Integer3 rhs) {
        int x = Math.min(lhs.x, rhs.x);
        int y = Math.min(lhs.y, rhs.y);
        int z = Math.min(lhs.z, rhs.z);
        return new Integer3(x, y, z);
    }

    public static Integer3 max(Integer3 lhs, Integer3 rhs) {
        int x = Math.max(lhs.x, rhs.x);
        int y = Math.max(lhs.y, rhs.y);
        int z = Math.max(lhs.z, rhs.z);
        return new Integer3(x, y, z);
    }

    @Override
    protected Integer add(Integer x, Integer y) {
        return x + y;
    }

    @Override
    protected Integer add(Integer x, Integer y, Integer z) {
        return x + y + z;
    }

    @Override
    protected Integer subtract(Integer x, Integer y) {
        return x - y;
    }

    @Override
    protected Integer multiply(Integer x, Integer y) {
        return x * y;
    }

    @Override
    protected Integer multiply(Integer x, Integer y, Integer z) {
        return x * y * z;
    }

    /**
     * True when a is at least b, so equal components count as passing.
     */
    @Override
    protected boolean compare(Integer a, Integer b) {
        return a >= b;
    }
}
