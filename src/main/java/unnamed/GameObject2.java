/*
 * Scene sprite driven by an AnimatedObject resource. It keeps position in fixed point with 10
 * fractional bits, the current frame with its timing and flip flags, and per-frame hit and attack
 * boxes as pixel offsets. load reads placement from a stream and goes through initAt, reset and
 * setFrame. For collision, collidesWith picks one of its own boxes and lets the other object test
 * it through hitsRect.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public abstract class GameObject2 {
  public GameObject2(AnimatedObject resource) {
    this.resource = resource;
    type = this.resource.type;
  }

  // Positions are kept in fixed point, shifted left by 10 bits
  public void initAt(int frameIndex, int x, int y) {
    reset();
    startX = posX = x << 10;
    startY = posY = y << 10;
    setFrame(frameIndex);
  }

  public void reset() {
    animation = resource.animations[0];
    renderFlags = frameCounter = 0;
    age = 0;
    looping = true;
    active = updatable = drawable = true;
    hidden = removable = false;
    accelX = velX = stateB = accelY = stateA = velY = 0;
    maxSpeed = 0x3c00;
    maxFixed = 0x4000;
    // frameCount is set before setFrame(0), which rejects any frame not below it; onInit comes
    // last so subclasses see the defaults.
    frameCount = animation.getFrameCount();
    setFrame(0);
    onInit();
  }

  public void onInit() {
  }

  public void load(DataInputStream stream, SpriteScene scene)
      throws IOException {
    int val = 0;
    id = stream.readInt();
    stream.readUTF();
    int x = stream.readShort();
    int y = stream.readShort();
    // The frame byte fills the low bits and the two flags set bits 31 and 30, which setFrame reads
    // as horizontal and vertical flip, so byte 3 with only the first flag gives 0x80000003, frame
    // 3 mirrored horizontally.
    val |= stream.readByte();
    if(stream.readBoolean())
      val |= 0x80000000;
    if(stream.readBoolean())
      val |= 0x40000000;
    persistent = stream.readBoolean();
    stream.readByte();
    this.scene = scene;
    initAt(val, x, y);
  }

  /**
   * When frameTick reaches frameTicks, a looping animation wraps to 0 and a non-looping one holds
   * at frameTicks - 1; animEnded is set in both cases, so with frameTicks 3 the third call ends
   * the frame.
   */
  public final void advanceFrame() {
    frameTick++;
    if(frameTick >= frameTicks) {
      if(looping)
        frameTick = 0;
      else
        frameTick--;
      animEnded = true;
    }
  }

  /**
   * The low 16 bits select the frame and bits 31 and 30 the flips; an out-of-range frame leaves
   * all state untouched. Boxes are refreshed only when the animation provides them; otherwise the
   * previous values stay.
   */
  public final void setFrame(int rawFrameValue) {
    int frame = rawFrameValue & 0xffff;
    if(frame < 0 || frame >= frameCount)
      return;
    flags = rawFrameValue;
    flipX = (flags & 0x80000000) != 0;
    flipY = (flags & 0x40000000) != 0;
    frameIndex = frame;
    if(animation == null)
      return;
    frameTicks = animation.getFrameLength(frameIndex);
    frameTick = 0;
    animEnded = false;
    if(animation.hasBounds) {
      // A flip mirrors the box about the origin by swapping and negating the two edges: boxLeft -4
      // and boxTop 6 become hitLeft -6 and hitRight 4.
      hitLeft = flipX ? -animation.boxTop[frame] : animation.boxLeft[frame];
      hitRight = flipX ? -animation.boxLeft[frame] : animation.boxTop[frame];
      hitTop = flipY ? -animation.boxBottom[frame] : animation.boxRight[frame];
      hitBottom = flipY ? -animation.boxRight[frame]
          : animation.boxBottom[frame];
    }
    if(animation.hasCollision) {
      attackLeft = flipX ? -animation.collisionTop[frame]
          : animation.collisionLeft[frame];
      attackRight = flipX ? -animation.collisionLeft[frame]
          : animation.collisionTop[frame];
      attackTop = flipY ? -animation.collisionBottom[frame]
          : animation.collisionRight[frame];
      attackBottom = flipY ? -animation.collisionRight[frame]
          : animation.collisionBottom[frame];
    }
    if(frameData == null)
      frameData = new int[4];
    animation.computeBounds(flags, frameData);
  }

  public void updatePosition() {
    velX = accelX;
    velY = accelY;
    accelX = accelX;
    accelY = accelY;
    posX += velX;
    posY += velY;
  }

  public void onUpdate() {
  }

  public int getLeft(int width) {
    return posX - width / 2;
  }

  public int getTop(int height) {
    return posY - height / 2;
  }

  /**
   * Edges are inclusive, so boxes that only touch count as overlapping: posX 10240 with hitLeft -4
   * and hitRight 4 spans pixels 6 to 14, which meets a rectangle whose left edge is 14.
   */
  public final boolean collidesWithRect(int left, int top, int right,
      int bottom) {
    int curLeft = (posX >> 10) + hitLeft;
    int curRight = (posX >> 10) + hitRight;
    int curTop = (posY >> 10) + hitTop;
    int curBottom = (posY >> 10) + hitBottom;
    if(curRight < left || curLeft > right || curBottom < top || curTop > bottom)
      return false;
    return true;
  }

  public final boolean hitsRect(int left, int top, int right, int bottom) {
    if(!usesBodyBox())
      return collidesWithRect(left, top, right, bottom);
    int curLeft = (posX >> 10) + bodyLeft;
    int curRight = (posX >> 10) + bodyRight;
    int curTop = (posY >> 10) + bodyTop;
    int curBottom = (posY >> 10) + bodyBottom;
    if(curRight < left || curLeft > right || curBottom < top || curTop > bottom)
      return false;
    return true;
  }

  public boolean usesBodyBox() {
    return false;
  }

  /**
   * Type 0 uses the hit box and type 1 the attack box; any other type leaves a zero box, and a box
   * with no width or height never collides. The other object decides the overlap against its own
   * box.
   */
  public final boolean collidesWith(GameObject2 other, int collisionType) {
    int bLeft = 0;
    int bRight = 0;
    int bTop = 0;
    int bBottom = 0;
    if(collisionType == 0) {
      bLeft = hitLeft;
      bRight = hitRight;
      bTop = hitTop;
      bBottom = hitBottom;
    } else if(collisionType == 1) {
      bLeft = attackLeft;
      bRight = attackRight;
      bTop = attackTop;
      bBottom = attackBottom;
    }
    if(bLeft == bRight || bTop == bBottom)
      return false;
    int x1 = (posX >> 10) + bLeft;
    int x2 = (posX >> 10) + bRight;
    int y1 = (posY >> 10) + bTop;
    int y2 = (posY >> 10) + bBottom;
    return other.hitsRect(x1, y1, x2, y2);
  }

  public void onUnload() {
  }

  public void render(Graphics g, int viewX, int viewY) {
    if(!drawable)
      return;
    // A zero frameCounter always draws; otherwise it counts down on each call and draws only on
    // odd values above zero, so starting at 4 the calls draw, skip, draw, skip, then draw every
    // time.
    if(frameCounter == 0 || --frameCounter > 0 && (frameCounter & 1) != 0) {
      int x = (posX >> 10) - viewX;
      int y = (posY >> 10) - viewY;
      animation.paintFrame(g, x, y, flags, frameTick, renderFlags);
    }
  }

  public void setScene(SpriteScene owner) {
    attached = true;
    scene = owner;
  }

  public void commitLayer() {
    scene.releaseSprite(layerIndex, dead);
  }

  public boolean isSolid() {
    return false;
  }

  /**
   * Tests against the tile map's pixel size with a 10-pixel margin, not against the view: for a
   * map 320 wide, x from -9 to 329 passes.
   */
  public boolean isOnScreen() {
    int x = posX >> 10;
    int y = posY >> 10;
    int width = scene.getTileMap().getMapPixelWidth();
    int height = scene.getTileMap().getMapPixelHeight();
    return x < width + 10 && y < height + 10 && x > -10 && y > -10;
  }

  /**
   * After this the resource is null, so reset and disposeAnims can no longer be called.
   */
  public void release() {
    resource.release();
    resource = null;
  }

  public void detach() {
    attached = false;
  }

  public boolean isUpdatable() {
    return updatable;
  }

  public boolean isRemovable() {
    return removable;
  }

  public boolean keepAlive() {
    return true;
  }

  public final void disposeAnims() {
    AnimatedObject res = resource;
    if(res.animations == null)
      return;
    for(int i = 0; i < res.animations.length; i++) {
      AnimationData a = res.animations[i];
      a.sprite.releaseCache();
    }

  }

  public int id;
  public int type;
  public int age;
  public int layerIndex;
  public int stateA;
  public int stateB;
  public int startX;
  public int startY;
  public boolean updatable;
  public boolean active;
  public boolean removable;
  public boolean hidden;
  public boolean drawable;
  public boolean dead;
  public AnimatedObject resource;
  public int depth;
  public int accelX;
  public int accelY;
  public int velX;
  public int velY;
  private int maxSpeed;
  private int maxFixed;
  public AnimationData animation;
  public int flags;
  public int frameIndex;
  private int frameCount;
  public int frameTick;
  public int frameTicks;
  public boolean animEnded;
  public boolean flipX;
  public boolean flipY;
  public int renderFlags;
  private boolean looping;
  public int hitLeft;
  public int hitRight;
  public int hitTop;
  public int hitBottom;
  public int attackLeft;
  public int attackRight;
  public int attackTop;
  public int attackBottom;
  public int bodyLeft;
  public int bodyRight;
  public int bodyTop;
  public int bodyBottom;
  public int[] frameData;
  private int frameCounter;
  public boolean persistent;
  public boolean attached;
  public SpriteScene scene;
  public int gravity;
  public int spawnFlags;
  public int tag;
  public int posX;
  public int posY;
}
