/*
 * Contract for a two-way converter: write sends an object out, read rebuilds one from a
 * ByteArrayUtil, and getKind names the kind handled.
 */
package crypto.codec;

import canvas.CanvasBodyContent;

import util.ByteArrayUtil;

import viewmodel.BleScanViewModel;

public interface Codec {
    void write(BleScanViewModel bleScanViewModel, Object obj);

    Object read(ByteArrayUtil byteArrayUtil);

    CanvasBodyContent getKind();
}
