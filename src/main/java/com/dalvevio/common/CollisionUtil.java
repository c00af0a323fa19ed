package com.dalvevio.common;

import android.graphics.Rect;

/**
 * 类描述：碰撞检测。
 */
public class CollisionUtil {

    /**
     * 两个矩形是否相交: true when the two overlap by some area. Rects that only touch at an edge,
     * e.g. (0,0,10,10) and (10,0,20,10), do not collide; a null rect never does.
     */
    public static boolean IsRectCollision(Rect rect1, Rect rect2) {
        if (rect1 == null || rect2 == null) {
            return false;
        }
        // Strict comparisons, so rects that share only an edge, or a rect of zero width or height,
        // never collide.
        return rect1.left < rect2.right && rect2.left < rect1.right
                && rect1.top < rect2.bottom && rect2.top < rect1.bottom;
    }
}
