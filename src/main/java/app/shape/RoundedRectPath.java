/*
 * Static helpers for rounded-rectangle paths. parseCorners turns corner names into the mask (1
 * top-left, 2 top-right, 4 bottom-left, 8 bottom-right). addRoundRect traces the outline
 * clockwise, using a quarter arc for each enabled corner and two straight segments meeting at the
 * corner for each disabled one.
 */
package app.shape;

import android.graphics.Path;
import android.graphics.RectF;

public abstract class RoundedRectPath {
    static final String CORNER_TL = "tl";
    static final String CORNER_TR = "tr";
    static final String CORNER_BL = "bl";
    static final String CORNER_BR = "br";

    /**
     * Scratch oval shared by every addRoundRect call and reset before each arc.
     */
    private final static RectF tempRect = new RectF();

    /**
     * edges must be non-null. Tokens are trimmed, and unknown or blank ones are ignored, so ""
     * gives 0.
     */
    public static int parseCorners(String edges) {
        var cornerBased = 0;

        // 支持以逗号分隔的多个标识（例如 "tl,br"）。
        var list = edges.split(",");
        if (list != null && list.length > 0) {
            for (var item : list) {
                item = item.trim();
                if (item.equals(CORNER_TL)) {
                    cornerBased |= 1;
                } else if (item.equals(CORNER_TR)) {
                    cornerBased |= 2;
                } else if (item.equals(CORNER_BL)) {
                    cornerBased |= 4;
                } else if (item.equals(CORNER_BR)) {
                    cornerBased |= 8;
                }
            }
        }
        return cornerBased;
    }

    /**
     * 使用位掩码圆角的矩形与圆角的实现方法。
     */
    public static void addRoundRect(Path path, RectF bounds, int radiusPercent, int corner) {
        // 计算实际半径
        float radius = Math.min(bounds.width(), bounds.height()) * radiusPercent / 200f;
        var diameter = 2 * radius;
        if (radius <= 0f) {
            // 所有角都是直角
            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return;
        }

        boolean enableTl = (corner & 1) != 0;
        boolean enableTr = (corner & 2) != 0;
        boolean enableBl = (corner & 4) != 0;
        boolean enableBr = (corner & 8) != 0;

        // 从左上起绘制（顺时针）
        if (enableTl) {
            // 左上点，顺势向右拉一点，让 path 起点可稳定 close。
            path.moveTo(bounds.left + radius, bounds.top);
        } else {
            path.moveTo(bounds.left, bounds.top);
        }

        path.lineTo(bounds.right - radius, bounds.top);

        // 右上 (from topRight to right side)
        if (enableTr) {
            tempRect.set(bounds.right - diameter, bounds.top, bounds.right, bounds.top + diameter);
            path.arcTo(tempRect, -90f, 90f);
        } else {
            // 直接连到右上角绘制直角形状
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.top + radius);
        }

        // right side down to bottom-right
        path.lineTo(bounds.right, bounds.bottom - radius);

        // 右下
        if (enableBr) {
            tempRect.set(bounds.right - diameter, bounds.bottom - diameter, bounds.right, bounds.bottom);
            path.arcTo(tempRect, 0f, 90f);
        } else {
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.right - radius, bounds.bottom);
        }

        // 底边向左移动到 bottom-left
        path.lineTo(bounds.left + radius, bounds.bottom);

        // 左下
        if (enableBl) {
            tempRect.set(bounds.left, bounds.bottom - diameter, bounds.left + diameter, bounds.bottom);
            path.arcTo(tempRect, 90f, 90f);
        } else {
            path.lineTo(bounds.left, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom - radius);
        }

        // 左侧向上直到左上角
        path.lineTo(bounds.left, bounds.top + radius);

        // 左上
        if (enableTl) {
            tempRect.set(bounds.left, bounds.top, bounds.left + diameter, bounds.top + diameter);
            path.arcTo(tempRect, 180f, 90f);
        }

        path.close();
    }
}
