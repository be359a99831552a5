package app.text;

/**
 * 文本对齐方式 Text alignment
 */

public enum TextAlignment {

    LEFT,// 左对齐
    CENTER,// 水平居中
    RIGHT // 右对齐
}
