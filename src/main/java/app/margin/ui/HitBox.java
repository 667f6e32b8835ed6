/*
 * Holds an integer rectangle and tests whether a point falls inside it, with left and top edges
 * inside and right and bottom edges outside.
 */
package app.margin.ui;

public class HitBox {
    public HitBox next = null;
    public int x;
    public int y;
    public int width;
    public int height;

    public HitBox() {
        this(0, 0, 0, 0);
    }

    public HitBox(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }

    public boolean hits(int tx, int ty) {
        return overlaps(tx, ty);
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public boolean overlaps(int rx, int ry) {
        int w = this.width;
        int h = this.height;
        // OR-ing the two values is negative when either is negative, so a negative size contains
        // no point.
        if ((w | h) < 0) {
            return false;
        }
        int left = this.x;
        int top = this.y;
        if (rx < left || ry < top) {
            return false;
        }
        int right = w + left;
        int bottom = h + top;
        // The right < left and bottom < top tests keep an overflowed edge counting as inside.
        // Example: box (10,10,5,5) contains (14,14) but not (15,10); zero width or height contains
        // nothing.
        if ((right < left || right > rx) && (bottom < top || bottom > ry)) {
            return true;
        }
        return false;
    }
}
