/*
 * Immutable value holding a translation, a uniform scale, a rotation in radians and a physical
 * pivot; copy derives a new value from an old one under a bit mask, the second constructor builds
 * an identity transform around a pivot, and equals, hashCode and toString cover all six fields.
 */
package app.editable;

import app.compose.ComposeNodeHelper;

/**
 * 变换参数
 *
 */
public final class TransformParams {

    /** X 平移量 */
    public final float translateX;

    /** Y 平移量 */
    public final float translateY;

    /** 缩放系数 */
    public final float scaleFactor;

    /** 旋转角度（弧度） */
    public final float rotateRad;

    /** 旋转中心 X（物理坐标） */
    public final float pivotPhysX;

    /** 旋转中心 Y（物理坐标） */
    public final float pivotPhysY;

    public TransformParams(float translateX, float translateY, float scaleFactor, float rotateRad, float pivotPhysX, float pivotPhysY) {
        this.translateX = translateX;
        this.translateY = translateY;
        this.scaleFactor = scaleFactor;
        this.rotateRad = rotateRad;
        this.pivotPhysX = pivotPhysX;
        this.pivotPhysY = pivotPhysY;
    }

    /**
     * 复制；mask 中置位的项（1/2/4/8）取原值，旋转中心始终取原值
     */
    public static TransformParams copy(TransformParams params, float translateX, float translateY, float scaleFactor, float rotateRad, int mask) {
        // With mask 5 (bits 1 and 4) the result keeps the original translateX and scaleFactor and
        // takes the passed translateY and rotateRad; bits above 8 have no effect here.
        float newTranslateX = (mask & 1) != 0 ? params.translateX : translateX;
        float newTranslateY = (mask & 2) != 0 ? params.translateY : translateY;
        float newScaleFactor = (mask & 4) != 0 ? params.scaleFactor : scaleFactor;
        float newRotateRad = (mask & 8) != 0 ? params.rotateRad : rotateRad;
        float pivotPhysX = params.pivotPhysX;
        float pivotPhysY = params.pivotPhysY;
        return new TransformParams(newTranslateX, newTranslateY, newScaleFactor, newRotateRad, pivotPhysX, pivotPhysY);
    }

    /**
     * Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, so two NaN fields
     * match while 0.0f and -0.0f do not.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TransformParams)) {
            return false;
        }
        TransformParams other = (TransformParams) obj;
        if (Float.compare(translateX, other.translateX) != 0) {
            return false;
        }
        if (Float.compare(translateY, other.translateY) != 0) {
            return false;
        }
        if (Float.compare(scaleFactor, other.scaleFactor) != 0) {
            return false;
        }
        if (Float.compare(rotateRad, other.rotateRad) != 0) {
            return false;
        }
        if (Float.compare(pivotPhysX, other.pivotPhysX) != 0) {
            return false;
        }
        return Float.compare(pivotPhysY, other.pivotPhysY) == 0;
    }

    @Override
    public final int hashCode() {
        // Seeds the chain with translateX's hash times 31, passes each middle field through
        // ComposeNodeHelper.hashFloat with the running value and 31, then adds pivotPhysY's hash
        // unscaled.
        int hash = Float.hashCode(translateX) * 31;
        int hash1 = ComposeNodeHelper.hashFloat(translateY, hash, 31);
        int hash2 = ComposeNodeHelper.hashFloat(scaleFactor, hash1, 31);
        int hash3 = ComposeNodeHelper.hashFloat(rotateRad, hash2, 31);
        int hash4 = ComposeNodeHelper.hashFloat(pivotPhysX, hash3, 31);
        return Float.hashCode(pivotPhysY) + hash4;
    }

    @Override
    public final String toString() {
        return ComposeNodeHelper.appendAndClose(new StringBuilder("TransformParams(translateX=").append(translateX).append(", translateY=").append(translateY)
                .append(", scaleFactor=").append(scaleFactor).append(", rotateRad=").append(rotateRad).append(", pivotPhysX=").append(pivotPhysX)
                .append(", pivotPhysY="), pivotPhysY, ')');
    }

    /**
     * 无平移、缩放 1、无旋转；mask 中置位 0x10/0x20 时旋转中心对应分量取 0
     */
    public TransformParams(float pivotPhysX, float pivotPhysY, int mask) {
        // For TransformParams(40f, 60f, 0x10) the result is translate (0, 0), scale 1, rotation 0
        // and pivot (0, 60); other mask bits are ignored.
        this(0.0f, 0.0f, 1.0f, 0.0f, (mask & 0x10) != 0 ? 0.0f : pivotPhysX, (mask & 0x20) != 0 ? 0.0f : pivotPhysY);
    }
}
