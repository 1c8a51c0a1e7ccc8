/*
 * Holds one JPEG image as an in-memory byte array, together with a file name. Bytes come in by
 * encoding a BufferedImage at the current quality or by copying a file or stream unchanged. They
 * go out by decoding into a new BufferedImage or by copying to a file or stream. Width and height
 * are cached: setImage sets them, reading decodes the bytes to find them, and the getters decode
 * on demand while they are 0. Quality must be set before setImage to take effect.
 */
package jp.garsaza.celldesigner;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * JPEG画像を表す。<br>
 * JPEG画像のデータを、ファイル名も含めて保持する。<br>
 * <br>
 * 特別なコンストラクタは用意しない(デフォルトを使えばいいだけなので)。
 */
public class JPEGBytes implements Serializable {

    public final static String SUFFIX[] ={"jpg", "jpeg", "JPG", "JPEG"};


    private String filename; //ファイル名 絶対pathでもOKとする。
    private int w, h;
    private float quality; // JPEGの品質(0.0～1.0)
    private byte[] jpegStream;

    {
        // jpegStream is not initialized here, so setImage, readStream or readFile must supply
        // bytes before any decode or write.
        filename = "";
        w = 0;
        h = 0;
        quality = 0.75f;
    }

    /** ファイル名を設定する。（特に意味はないが）*/
    public void setFilename(String fname) {
        filename = fname;
    }

    /**
     * JPEGの品質を設定する。
     * @param quality 初期値は0.75f
     */
    public void setQuality(float quality) {
        this.quality = quality;
    }

    /** ファイル名を読み出す */
    public String getFilename() {
        return this.filename;
    }

    /** 画像の幅を得る*/
    public int getWidth() {
        // 0 means not yet known; if decoding fails the value stays 0 and the next call tries
        // again.
        if (w == 0) {
            makeSize();
        }
        return this.w;
    }

    /** 画像の高さを得る**/
    public int getHeight() {
        if (h == 0) {
            makeSize();
        }
        return this.h;
    }

    /** 画像サイズを決定する */
    private void makeSize() {
        // Decodes the whole image just to read its dimensions.
        BufferedImage tmpImg = createImage();
        if (tmpImg != null) {
            w = tmpImg.getWidth();
            h = tmpImg.getHeight();
        }
    }

    /** Javaの画像オブジェクトからJPEG形式に変換する**/
    public void setImage(BufferedImage image) {
        ByteArrayOutputStream baout = new ByteArrayOutputStream();
        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(baout);
        JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(image);
        // Quality is applied only here, so a later setQuality call does not change bytes already
        // stored.
        param.setQuality(quality, false);
        encoder.setJPEGEncodeParam(param);
        try {
            encoder.encode(image);
        } catch (Exception e) {}

        // Replaces any earlier bytes; the size comes from the source image, so no decode is
        // needed.
        jpegStream = baout.toByteArray(); // これで読み書き準備
        w = image.getWidth();
        h = image.getHeight();
    }

    /** 画像データからBuffredImageを作成する */
    public BufferedImage createImage() {
        // Each call decodes afresh and returns a new image, or null when the bytes cannot be
        // decoded.
        java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(jpegStream);
        JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(bais);
        try {
            BufferedImage image = decoder.decodeAsBufferedImage();
            return image;
        } catch (Exception e) {
            return null; //エラーの場合はnullを返す
        }
    }


    /***************************** ファイル入力 / 出力 ****************************/

    /**
     * JPEGファイルを読み出す
     * @param filepath 読み出すファイルの絶対パス
     */
    public void readFile(String filepath) throws Exception {

        if (filepath == null) {
            throw new IOException("No Image path");
        }
        try {
            FileInputStream fin = new FileInputStream(filepath);

            // Bytes are copied unchanged and not re-encoded, so the quality setting has no effect
            // on read data.
            readStream(fin);
            fin.close();
        } catch (Exception e) {

            throw e; //再度投げる
        }
    }


    /**
     * 外部からストリームを読み込む。<br>
     * なお、例外は各自catchしにいく。
     */
    public void readStream(InputStream in) throws Exception {
        BufferedInputStream bis = new BufferedInputStream(in);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int c;

        while (true) {
            // Copies one byte at a time through the buffer until end of stream, keeping the whole
            // file in memory.
            if ((c = bis.read()) == -1) {
                break;
            }
            baos.write(c);
        }
        jpegStream = baos.toByteArray();
        // A stream that does not decode leaves the size fields as they were.
        makeSize();
    }


    /**
     * JPEGファイルを書き込む <br>
     * なお、JPEGファイルの書き込み時のエラーは常に例外を投げる。
     * @param filepath 書き出すファイルの絶対パス
     */
    public void writeFile(String filepath) throws Exception {

        // With no bytes nothing is written and no file is created.
        if (jpegStream.length == 0) {
            return;
        }
        try {
            File file = new File(filepath);
            FileOutputStream fos = new FileOutputStream(file);

            writeStream(fos);
            fos.close();
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * 外部へストリームから書き出す。<br>
     * なお、例外は各自catchしにいく。
     */
    public void writeStream(OutputStream out) throws Exception {
        BufferedOutputStream bos = new BufferedOutputStream(out);
        ByteArrayInputStream bais = new ByteArrayInputStream(jpegStream);
        int c;
        while (true) {
            if ((c = bais.read()) == -1) {
                break;
            }
            bos.write(c);
        }
        bais.close();
        // Closing the buffered wrapper flushes it and also closes the caller's stream.
        bos.close();
    }
    /******************************End of 外部との入出力**********************************/

}
