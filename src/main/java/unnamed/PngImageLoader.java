/*
 * Rebuilds a PNG image from two resources. path.p holds a marker byte, a color count, a bit depth
 * and palette bytes; path.i holds width, height, a transparency flag and the pixel data.
 * readSourceFiles loads both into instance fields, then buildImage writes the signature and the
 * IHDR, PLTE, optional tRNS, IDAT and IEND chunks, computing the CRCs with Crc.checksum, and
 * passes the bytes to Image.createImage. When the first byte of path.p cannot be read, path.i is
 * loaded directly as an image instead. Each public call uses a new loader, so instance state
 * covers one image only.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class PngImageLoader {
    private static byte[] pngSignature;

    private static byte[] ihdrTag;

    private static byte[] ihdrTail;

    private static byte[] iendChunk;

    private byte[] width;

    private byte[] height;

    private byte bitDepth;

    private byte[] plteTag;

    private byte[] trnsChunk;

    private byte[] idatTag;

    private byte[] idatData;

    private byte[] paletteData;

    private boolean hasTransparency;

    private int colorCount;

    private int paletteLength;

    private int dataLength;

    private int ihdrCrc;

    private int plteCrc;

    private int idatCrc;

    private int marker;

    /**
     * Only IOException is caught: the result is then null, and the path is printed only when
     * Config.debug is set.
     */
    protected static Image loadImage(final String path) {
        try {
            return new PngImageLoader().buildImage(new StringBuffer().append(path).append(".p").toString(), new StringBuffer().append(path).append(".i").toString());
        }
        catch (IOException ex) {
            if (Config.debug) {
                System.out.println(new StringBuffer().append("error loading ").append(path).toString());
            }
            return null;
        }
    }

    /**
     * linkByte is unused, and the result is the same as loadImage.
     */
    protected static Image loadLinkedImage(final String path, final int linkByte) {
        try {
            return new PngImageLoader().buildImage(new StringBuffer().append(path).append(".p").toString(), new StringBuffer().append(path).append(".i").toString());
        }
        catch (IOException ex) {
            if (Config.debug) {
                System.out.println(new StringBuffer().append("error loading ").append(path).toString());
            }
            return null;
        }
    }

    private Image buildImage(final String palettePath, final String pixelPath) throws IOException {
        this.readSourceFiles(palettePath, 0, pixelPath);
        // readSourceFiles sets marker to -1 when the palette resource gave no readable first byte.
        if (this.marker == -1) {
            return Image.createImage(pixelPath);
        }
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        dataOutputStream.write(PngImageLoader.pngSignature);
        dataOutputStream.write(PngImageLoader.ihdrTag);
        dataOutputStream.write(this.width);
        dataOutputStream.write(this.height);
        dataOutputStream.writeByte(this.bitDepth);
        dataOutputStream.write(PngImageLoader.ihdrTail);
        // The CRC covers chunk type and data but not the length: 4 type bytes taken from ihdrTag
        // at offset 4, then 4 width, 4 height, 1 bit depth and 4 tail bytes, 17 in all.
        final byte[] ihdrCrcData = new byte[17];
        System.arraycopy(PngImageLoader.ihdrTag, 4, ihdrCrcData, 0, 4);
        System.arraycopy(this.width, 0, ihdrCrcData, 4, 4);
        System.arraycopy(this.height, 0, ihdrCrcData, 8, 4);
        ihdrCrcData[12] = this.bitDepth;
        System.arraycopy(PngImageLoader.ihdrTail, 0, ihdrCrcData, 13, 4);
        this.ihdrCrc = Crc.checksum(ihdrCrcData, 0, ihdrCrcData.length);
        dataOutputStream.writeInt(this.ihdrCrc);
        // The PLTE length is colorCount times 3, so 16 colors give 48 bytes.
        dataOutputStream.writeInt(this.paletteLength);
        dataOutputStream.write(this.plteTag);
        dataOutputStream.write(this.paletteData);
        final byte[] plteCrcData = new byte[4 + this.paletteData.length];
        System.arraycopy(this.plteTag, 0, plteCrcData, 0, 4);
        System.arraycopy(this.paletteData, 0, plteCrcData, 4, this.paletteData.length);
        this.plteCrc = Crc.checksum(plteCrcData, 0, plteCrcData.length);
        dataOutputStream.writeInt(this.plteCrc);
        // trnsChunk is written as one fixed byte array that does not depend on the image.
        if (this.hasTransparency) {
            dataOutputStream.write(this.trnsChunk);
        }
        dataOutputStream.writeInt(this.dataLength);
        dataOutputStream.write(this.idatTag);
        dataOutputStream.write(this.idatData);
        final byte[] idatCrcData = new byte[4 + this.idatData.length];
        System.arraycopy(this.idatTag, 0, idatCrcData, 0, 4);
        System.arraycopy(this.idatData, 0, idatCrcData, 4, this.idatData.length);
        this.idatCrc = Crc.checksum(idatCrcData, 0, idatCrcData.length);
        dataOutputStream.writeInt(this.idatCrc);
        dataOutputStream.write(PngImageLoader.iendChunk);
        dataOutputStream.flush();
        return Image.createImage(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
    }

    private void readSourceFiles(final String palettePath, final int n, final String pixelPath) throws IOException {
        final DataInputStream paletteStream = Resources.openStream(palettePath);
        try {
            // An exception on this first byte sets marker to -1 and returns early, which makes
            // buildImage fall back to loading the pixel resource as an image.
            this.marker = paletteStream.readByte();
        }
        catch (Exception ex) {
            this.marker = -1;
            Resources.close(paletteStream);
            return;
        }
        this.colorCount = paletteStream.readUnsignedByte();
        // A stored count of 0 means 256 colors, because one unsigned byte holds at most 255.
        this.colorCount = ((this.colorCount == 0) ? 256 : this.colorCount);
        this.bitDepth = paletteStream.readByte();
        this.paletteLength = this.colorCount * 3;
        paletteStream.skip(0);
        paletteStream.readFully(this.paletteData = new byte[this.paletteLength]);
        paletteStream.close();
        final DataInputStream pixelStream = Resources.openStream(pixelPath);
        // width and height stay as raw 4-byte values because buildImage copies them straight into
        // the IHDR data and its CRC input.
        pixelStream.readFully(this.width = new byte[4]);
        pixelStream.readFully(this.height = new byte[4]);
        this.hasTransparency = pixelStream.readBoolean();
        // dataLength is whatever available() reports for the rest of the stream after the 9 header
        // bytes, and that many bytes become the IDAT data.
        pixelStream.readFully(this.idatData = new byte[this.dataLength = pixelStream.available()]);
        pixelStream.close();
    }

    static {
        PngImageLoader.pngSignature = new byte[] { -119, 80, 78, 71, 13, 10, 26, 10 };
        PngImageLoader.ihdrTag = new byte[] { 0, 0, 0, 13, 73, 72, 68, 82 };
        PngImageLoader.ihdrTail = new byte[] { 3, 0, 0, 0 };
        PngImageLoader.iendChunk = new byte[] { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };
    }

    public PngImageLoader() {
        this.plteTag = new byte[] { 80, 76, 84, 69 };
        this.trnsChunk = new byte[] { 0, 0, 0, 1, 116, 82, 78, 83, 0, 64, -26, -40, 102 };
        this.idatTag = new byte[] { 73, 68, 65, 84 };
    }
}
