// NPC 路径行走与对话触发
public class PathWalker extends Actor implements Dialogues {

  /**
   * Index of the waypoint just left. Segment k walks toward point k+1, and the last segment walks
   * back to point 0.
   */
  private int segment; // 路径段索引

  // 预定义巡逻路径坐标
  private static int[][][] pathPoints = new int[][][] {
      { { 288, 496 }, { 416, 496 }, { 416, 593 }, { 288, 593 } },
      { { 477, 416 }, { 624, 416 } }
  };

  public PathWalker() {
    looping = true; // 序列帧循环
  }

  /**
   * Priority 10 sets visible to false on every update, whatever set it earlier.
   */
  private void resetFlag() {
    switch (priority) {
      case 10:
        visible = false;
        break;
    }
  }

  // 每帧更新路径移动和交互检测
  public void updatePath() {
    // An inactive actor neither moves nor reacts to the player.
    if (!active) return;

    resetFlag();

    // 按优先级执行巡逻路径
    switch (-priority) {
      // A priority of -11 walks route 0 and -12 walks route 1; any other priority leaves the actor
      // where it is.
      case 11:
        switch (segment) {
          case 0:
            // Direction follows the move: 3 with rising x, 1 with rising y, 2 with falling x and 0
            // with falling y. When moveToward returns true, the next segment begins.
            super.direction = 3;
            if (moveToward(pathPoints[0][1][0], pathPoints[0][1][1])) {
              segment = 1;
            }
            break;
          case 1:
            super.direction = 1;
            if (moveToward(pathPoints[0][2][0], pathPoints[0][2][1])) {
              segment = 2;
            }
            break;
          case 2:
            super.direction = 2;
            if (moveToward(pathPoints[0][3][0], pathPoints[0][3][1])) {
              segment = 3;
            }
            break;
          case 3:
            super.direction = 0;
            if (moveToward(pathPoints[0][0][0], pathPoints[0][0][1])) {
              segment = 0;
            }
            break;
        }
        break;
      case 12:
        // Route 1 has two points, so segment only toggles between 0 and 1.
        switch (segment) {
          case 0:
            super.direction = 3;
            if (moveToward(pathPoints[1][1][0], pathPoints[1][1][1])) {
              segment = 1;
            }
            break;
          case 1:
            super.direction = 2;
            if (moveToward(pathPoints[1][0][0], pathPoints[1][0][1])) {
              segment = 0;
            }
            break;
        }
        break;
    }

    // 面向检测
    int facingThis = 0;
    int diffX = Math.abs(posX - GameScreen2.player.posX);
    int diffY = Math.abs(posY - GameScreen2.player.posY);

    // The player faces this actor when it looks along the axis with the larger gap, toward the
    // actor. For example, with the actor at (100,50), the player at (100,80) and direction 0, 50 <
    // 80 and diffY 30 > diffX 0, so facingThis becomes 1.
    switch (priority) {
      case 5:
      case 15:
      case 16:
      case 17:
        // 主角朝向此Actor时才检测交互
        switch (GameScreen2.player.direction) {
          case 0:
            if (posY < GameScreen2.player.posY && diffY > diffX) facingThis = 1;
            break;
          case 1:
            if (posY > GameScreen2.player.posY && diffY > diffX) facingThis = 1;
            break;
          case 2:
            if (posX < GameScreen2.player.posX && diffY < diffX) facingThis = 1;
            break;
          case 3:
            if (posX > GameScreen2.player.posX && diffY < diffX) facingThis = 1;
            break;
        }
        // Besides facing, the two must collide, key 4112 must be pressed and the line must be
        // non-empty. popupAction then records the priority whose line opened the popup.
        if (facingThis != 0
            && collidesWith(GameScreen2.player)
            && GameScreen.wasPressed(4112)
            && !Dialogues.lines[priority].equals("")) {
          GameScreen2.showPopup(zOrder, Dialogues.lines[priority]);
          GameScreen2.popupAction = priority;
        }
        break;
      case 23:
        // 靠近时触发脚本
        if (isNearTarget()) {
          GameScreen2.setScript("yewai_shengbei");
        }
        break;
      default:
        // A patrolling actor has the negated priority and says the line at its route number.
        if (isNearTarget()
            && GameScreen.wasPressed(4112)
            && !Dialogues.lines[Math.abs(priority)].equals("")) {
          GameScreen2.showPopup(zOrder, Dialogues.lines[Math.abs(priority)]);
        }
        break;
    }
  }

  // 检测主角是否在交互范围内
  private boolean isNearTarget() {
    // Both bounds are strict: a gap of 19 by 29 counts as near, but a horizontal gap of 20 does
    // not.
    boolean ok = false;
    if (Math.abs(posX - GameScreen2.player.posX) < 20
        && Math.abs(posY - GameScreen2.player.posY) < 30) {
      ok = true;
    }
    return ok;
  }
}
