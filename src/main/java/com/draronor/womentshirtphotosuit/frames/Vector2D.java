package com.draronor.womentshirtphotosuit.frames;

/**
 * Simple two-dimensional vector.
 */
class Vector2D {

    private float x;
    private float y;

    /**
     * Creates a zero vector.
     */
    Vector2D() {
        x = 0.0f;
        y = 0.0f;
    }

    /**
     * Copy constructor.
     */
    Vector2D(Vector2D source) {
        x = source.x;
        y = source.y;
    }

    Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Returns the x component of this vector.*/
    float getX() {
        return x;
    }

    /** Returns the y component of this vector.*/
    float getY() {
        return y;
    }

    /** Returns the length of this vector.*/
    float length() {
        // Euclidean length: (3, 4) gives 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns a normalization of this vector.
     */
    private Vector2D normalize() {
        float len = length();
        // A zero vector has no direction, so it normalizes to zero rather than dividing by zero.
        if (len == 0f) {
            return new Vector2D();
        } else {
            return new Vector2D(x / len, y / len);
        }
    }

    /**
     * Copies the coordinates of another vector into this one.
     */
    public Vector2D copyFrom(Vector2D other) {
        this.x = other.getX();
        this.y = other.getY();
        return this;
    }

    public Vector2D setXY(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    /**
     * Adds another Vector2D to this Vector2D.
     *
     * @param vec Vector2D to add.
     * @return This object for chaining.
     */
    public Vector2D add(Vector2D vec) {
        x += vec.getX();
        y += vec.getY();
        return this;
    }

    /** A new vector representing first minus second. */
    static Vector2D subtract(Vector2D first, Vector2D second) {
        return new Vector2D(first.x - second.x, first.y - second.y);
    }

    /**
     * A signed angle in radians describing the direction between two vectors.
     */
    static float angleBetween(Vector2D from, Vector2D to) {
        // Difference between the angles of each normalized vector relative to the origin.
        from = from.normalize();
        to = to.normalize();
        // Result lies in (-2π, 2π) and is not wrapped: from (1,0) to (0,1) gives π/2.
        return (float) (Math.atan2(to.y, to.x) - Math.atan2(from.y, from.x));
    }

    /** A String representation of this vector. Four decimal places.*/
    @Override
    public String toString() {
        return String.format("(%.4f, %.4f)", x, y);
    }
}
