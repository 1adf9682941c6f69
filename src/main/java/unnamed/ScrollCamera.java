/*
 * Keeps a view rectangle of fixed pixel size inside pixel bounds while its position, held in
 * 10-bit fixed point (1024 per pixel), chases a target. setTarget stores a clamped target, and
 * each update call steps the position toward it, adds any shake, and clamps again. setViewport
 * narrows the bounds within the construction limits and pins the camera, so setPositionIfFree is
 * ignored until reset restores the limits.
 */
package unnamed;

/**
 * Scrolling camera in 10-bit fixed point, clamped to an adjustable viewport,
 * with an optional shake effect.
 */
public final class ScrollCamera {
    public int posX;
    public int posY;
    public int targetX;
    public int targetY;
    public int width;
    public int height;
    public int velocityX;
    public int velocityY;
    public int minX;
    public int maxX;
    public int minY;
    public int maxY;
    public int limitMinX;
    public int limitMaxX;
    public int limitMinY;
    public int limitMaxY;
    public boolean pinned;
    private int mode;

    // Camera shake offsets per level, in fixed point
    private static final int[][] jitterOffsets = new int[][]{
            {1024, 1024}, {2048, 2048}, {4096, 4096}, {8192, 8192}, {12288, 12288}
    };
    public int jitterLevel;
    public boolean jitterEnabled;
    private boolean jitterFlip;

    /**
     * Width and height are the view size in pixels. The given bounds become both the current
     * bounds and the limits that setViewport can never exceed.
     */
    public ScrollCamera(int width, int height, int minX, int minY, int maxX, int maxY) {
        this.width = width;
        this.height = height;
        this.minX = minX;
        this.limitMinX = minX;
        this.minY = minY;
        this.limitMinY = minY;
        this.maxX = maxX;
        this.limitMaxX = maxX;
        this.maxY = maxY;
        this.limitMaxY = maxY;
        this.pinned = false;
    }

    /**
     * Example: with limits 0..480, setViewport(400, 0, 200, 100, m) gives minX 400 and maxX
     * min(480, 600) = 480. Mode 1 turns on the isOutside checks.
     */
    public final void setViewport(int left, int top, int viewWidth, int viewHeight, int mode) {
        this.minX = left;
        this.minY = top;
        this.maxX = left + viewWidth;
        this.maxY = top + viewHeight;
        this.minX = Math.max(this.limitMinX, this.minX);
        this.maxX = Math.min(this.limitMaxX, this.maxX);
        this.minY = Math.max(this.limitMinY, this.minY);
        this.maxY = Math.min(this.limitMaxY, this.maxY);
        this.pinned = true;
        this.mode = mode;
    }

    public final void reset() {
        this.minX = this.limitMinX;
        this.minY = this.limitMinY;
        this.maxX = this.limitMaxX;
        this.maxY = this.limitMaxY;
        this.pinned = false;
        this.mode = 0;
    }

    public final void setPosition(int newX, int newY) {
        this.posX = newX;
        this.posY = newY;
        this.clampPosition();
    }

    public final void setTarget(int targetX, int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.clampTarget();
    }

    public final void setPositionIfFree(int x, int y) {
        if (!this.pinned) {
            this.posX = x;
            this.posY = y;
            this.clampPosition();
        }
    }

    public final void startJitter(int level) {
        this.jitterEnabled = true;
        this.jitterLevel = level;
        // Level 4 is the last row of jitterOffsets, so higher levels are capped there.
        if (this.jitterLevel > 4) {
            this.jitterLevel = 4;
        }
    }

    public final void stopJitter() {
        this.jitterEnabled = false;
    }

    public final void update() {
        int stepX;
        // update zeroes both velocities before returning, so unless a velocity is set between
        // calls the step is 10240, which is 10 pixels. Example: posX 0 with targetX 25600 moves to
        // 10240, then to 20480, then snaps to 25600 because the remaining 5120 is within one step.
        if ((stepX = this.velocityX) == 0) {
            stepX = 10240;
        }

        int stepY;
        if ((stepY = this.velocityY) == 0) {
            stepY = 10240;
        }

        if (this.posX < this.targetX) {
            if (this.targetX - this.posX > stepX) {
                this.velocityX = stepX;
            } else {
                this.posX = this.targetX;
                this.velocityX = 0;
            }
        } else if (this.posX > this.targetX) {
            if (this.posX - this.targetX > stepX) {
                this.velocityX = -stepX;
            } else {
                this.posX = this.targetX;
                this.velocityX = 0;
            }
        }

        if (this.posY < this.targetY) {
            if (this.targetY - this.posY > stepY) {
                this.velocityY = stepY;
            } else {
                this.posY = this.targetY;
                this.velocityY = 0;
            }
        } else if (this.posY > this.targetY) {
            if (this.posY - this.targetY > stepY) {
                this.velocityY = -stepY;
            } else {
                this.posY = this.targetY;
                this.velocityY = 0;
            }
        }

        this.posX += this.velocityX;
        this.posY += this.velocityY;
        this.velocityY = 0;
        this.velocityX = 0;
        // Shake alternates between subtracting and adding the level's offset, starting with
        // subtraction. At rest, the next update snaps the position back to the target, so it
        // swings between target minus and target plus the offset, subject to the clamp below.
        if (this.jitterEnabled) {
            if (this.jitterFlip) {
                this.posX += jitterOffsets[this.jitterLevel][0];
                this.posY += jitterOffsets[this.jitterLevel][1];
            } else {
                this.posX -= jitterOffsets[this.jitterLevel][0];
                this.posY -= jitterOffsets[this.jitterLevel][1];
            }
            this.jitterFlip = !this.jitterFlip;
        }
        this.clampPosition();
    }

    public final void clampPosition() {
        int px = this.posX >> 10;
        int py = this.posY >> 10;
        if (px < this.minX) this.posX = this.minX << 10;
        if (py < this.minY) this.posY = this.minY << 10;
        // The max check runs after the min check, so when the view is wider than the bounds the
        // max side wins. The shift binds after the subtraction: with maxX 240 and width 176, the
        // pixel position is held at 63, which is posX 64512. Within range, the fractional bits are
        // kept.
        if (px + this.width >= this.maxX) this.posX = this.maxX - this.width - 1 << 10;
        if (py + this.height >= this.maxY) this.posY = this.maxY - this.height - 1 << 10;
    }

    public final void clampTarget() {
        int tx = this.targetX >> 10;
        int ty = this.targetY >> 10;
        if (tx < this.minX) this.targetX = this.minX << 10;
        if (ty < this.minY) this.targetY = this.minY << 10;
        if (tx + this.width >= this.maxX) this.targetX = this.maxX - this.width - 1 << 10;
        if (ty + this.height >= this.maxY) this.targetY = this.maxY - this.height - 1 << 10;
    }

    public final boolean isOutside(int left, int top, int right, int bottom) {
        // Only mode 1 from setViewport reports anything. Construction and reset leave mode 0, and
        // then the result is false.
        return this.mode == 1 && (left < this.minX || right > this.maxX || top < this.minY || bottom > this.maxY);
    }

    /**
     * Clamps the target to the current bounds first, the max bound last as clampPosition does,
     * and ignores the fractional bits on both sides.
     */
    public final boolean isAtTarget() {
        int tx = this.targetX >> 10;
        int ty = this.targetY >> 10;
        tx = Math.max(this.minX, tx);
        tx = Math.min(this.maxX - this.width - 1, tx);
        ty = Math.max(this.minY, ty);
        ty = Math.min(this.maxY - this.height - 1, ty);
        int px = this.posX >> 10;
        int py = this.posY >> 10;
        return px == tx && py == ty;
    }
}
