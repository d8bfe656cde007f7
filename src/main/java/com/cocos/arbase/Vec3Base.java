/*
 * Base class for three-component vectors with generic component arithmetic. Arithmetic methods
 * copy the receiver with clone, overwrite the copy's components through the abstract hooks, and
 * return a further clone. Equality goes by component values, but the hash is fixed once in the
 * constructor. Mesh reads the data array directly and uses set to fill out parameters.
 */
package com.cocos.arbase;

import java.util.Iterator;
import java.util.Objects;

/**
 * T is the concrete subtype, so operations can return it; E is the component type, with arithmetic
 * supplied by subclasses. Operations work on a clone and never change the receiver; they return
 * a clone of that clone, so the result's data and hashCode are built from its new components.
 */
public abstract class Vec3Base<T extends Vec3Base<T, E>, E extends Number> implements Iterable<E>
{
    protected E x, y, z;
    /**
     * The constructors here do not assign data; the iterator and set depend on it.
     */
    protected E[] data;

    /**
     * Computed once from the components; set changes the components but not this value, so a
     * vector used as a hash key must not be set afterwards.
     */
    protected final int hashCode;

    protected abstract E add(E n1, E n2);
    protected abstract E add(E n1, E n2, E n3);
    protected abstract E multiply(E n1, E n2);
    protected abstract E multiply(E n1, E n2, E n3);
    protected abstract E subtract(E n1, E n2);
    /**
     * compareTo uses this per axis, so its meaning depends on the subclass.
     */
    protected abstract boolean compare(E n1, E n2);

    @Override
    public abstract T clone();

    public Vec3Base(E s)
    {
        x = s;
        y = s;
        z = s;

        hashCode = Objects.hash(x, y, z);
    }

    public Vec3Base(E x, E y, E z)
    {
        this.x = x;
        this.y = y;
        this.z = z;

        hashCode = Objects.hash(x, y, z);
    }

    @Override
    public Iterator<E> iterator()
    {
        return new Iterator<E>()
        {
            private int cursor = 0;

            @Override
            public boolean hasNext()
            {
                return cursor < 3;
            }

            @Override
            public E next()
            {
                return data[cursor++];
            }
        };
    }

    /** Takes v's components; out parameters are filled in place this way. */
    void set(T v)
    {
        x = v.x;
        y = v.y;
        z = v.z;
        data = v.data;
    }

    public E getX()
    {
        return x;
    }

    public E getY()
    {
        return y;
    }

    public E getZ()
    {
        return z;
    }

    public T add(E n)
    {
        T temp = clone();

        temp.x = add(x, n);
        temp.y = add(y, n);
        temp.z = add(z, n);

        return temp.clone();
    }

    public T add(T vec)
    {
        T temp = clone();

        temp.x = add(x, vec.x);
        temp.y = add(y, vec.y);
        temp.z = add(z, vec.z);

        return temp.clone();
    }

    public T subtract(E n)
    {
        T temp = clone();

        temp.x = subtract(x, n);
        temp.y = subtract(y, n);
        temp.z = subtract(z, n);

        return temp.clone();
    }

    public T subtract(T vec)
    {
        T temp = clone();

        temp.x = subtract(x, vec.x);
        temp.y = subtract(y, vec.y);
        temp.z = subtract(z, vec.z);

        return temp.clone();
    }

    public T multiply(E n)
    {
        T temp = clone();

        temp.x = multiply(x, n);
        temp.y = multiply(y, n);
        temp.z = multiply(z, n);

        return temp.clone();
    }

    /**
     * True only when compare holds on all three axes, so two vectors can each fail against the
     * other.
     */
    public boolean compareTo(T vec)
    {
        return compare(x, vec.x) && compare(y, vec.y) && compare(z, vec.z);
    }

    public E volume()
    {
        return multiply(x, y, z);
    }

    @Override
    public  boolean equals(Object o)
    {
        if(this == o)
            return true;

        if(o == null || getClass() != o.getClass())
            return false;

        Vec3Base<?, ?> temp = (Vec3Base<?,?>) o;

        // Compares components only, and requires the exact same class.
        return Objects.equals(x, temp.x) && Objects.equals(y, temp.y) && Objects.equals(z, temp.z);
    }

    @Override
    public int hashCode()
    {
        return hashCode;
    }

    public E dot(T vec)
    {
        return add(multiply(this.x, vec.x), multiply(this.y, vec.y), multiply(this.z, vec.z));
    }

    public T cross(T vec)
    {
        T temp = clone();

        // Standard cross product; e.g. (1,0,0) × (0,1,0) gives (0,0,1).
        temp.x = subtract(multiply(this.y, vec.z), multiply(this.z, vec.y));
        temp.y = subtract(multiply(this.z, vec.x), multiply(this.x, vec.z));
        temp.z = subtract(multiply(this.x, vec.y), multiply(this.y, vec.x));

        return temp.clone();
    }

    /**
     * Scales vec by the dot product, which is the orthogonal projection only when vec has unit
     * length; e.g. (2,3,0) onto (1,0,0) gives (2,0,0).
     */
    public T project(T vec)
    {
        E dp = this.dot(vec);

        return vec.multiply(dp);
    }


}
