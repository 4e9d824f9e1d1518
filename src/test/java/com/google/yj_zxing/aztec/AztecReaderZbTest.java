/*
 * Round-trips a short text through ZXing's AztecWriter and AztecReaderZb. The written BitMatrix is
 * drawn into ARGB pixels and binarized again. The test expects the same text and the AZTEC format
 * back.
 */
package com.google.yj_zxing.aztec;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

public class AztecReaderZbTest {

    @Test
    public void decodesASymbolThatZxingsWriterMade() throws Exception {
        BitMatrix symbol = new AztecWriter().encode("yyt.v1 aztec 171", BarcodeFormat.AZTEC, 120, 120);
        int[] pixels = new int[symbol.getWidth() * symbol.getHeight()];
        for (int y = 0; y < symbol.getHeight(); y++) {
            for (int x = 0; x < symbol.getWidth(); x++) {
                // Set bits become opaque black and clear bits opaque white, stored row-major at y
                // * width + x, so dark modules stay dark once luminance is computed.
                pixels[y * symbol.getWidth() + x] = symbol.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(symbol.getWidth(), symbol.getHeight(), pixels)));

        Result result = new AztecReaderZb().decode(image);

        assertEquals("yyt.v1 aztec 171", result.getText());
        assertEquals(BarcodeFormat.AZTEC, result.getBarcodeFormat());
    }
}
