/*
 * Host stand-in (Robolectric shadow) for android.media.FaceDetector, whose face finder is native
 * code of the device: finds the faces with OpenCV's Haar cascade (Debian's opencv-data).
 */
package app.dalverex.addfacetovideo.host;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import nu.pattern.OpenCV;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Comparator;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {

    private static final String CASCADE = "/usr/share/opencv4/haarcascades/haarcascade_frontalface_alt.xml";
    private static CascadeClassifier classifier;

    @RealObject
    FaceDetector realDetector;
    private int width, height, maxFaces;

    @Implementation
    protected void __constructor__(int width, int height, int maxFaces) {
        this.width = width;
        this.height = height;
        this.maxFaces = maxFaces;
    }

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            throw new IllegalArgumentException("bitmap size doesn't match initialization");
        }
        if (faces.length < maxFaces) {
            throw new IllegalArgumentException("faces[] smaller than maxFaces");
        }
        Rect[] found = detect(bitmap);
        int count = Math.min(found.length, maxFaces);
        for (int i = 0; i < count; i++) {
            if (faces[i] == null) {
                faces[i] = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                        ClassParameter.from(FaceDetector.class, realDetector));
            }
            // A frontal face box holds the eyes about two fifths down, some two fifths of its
            // width apart.
            ReflectionHelpers.setField(faces[i], "mConfidence", 0.55f);
            // Unlike Android's detector, which scores each face and places the eyes itself, this
            // stub sets a fixed confidence of 0.55 and takes the eye midpoint and distance from
            // the cascade box; a 100-pixel box at (40, 20) gives midpoint (90, 60) and eye
            // distance 40.
            ReflectionHelpers.setField(faces[i], "mMidPointX", found[i].x + found[i].width / 2f);
            ReflectionHelpers.setField(faces[i], "mMidPointY", found[i].y + found[i].height * 0.4f);
            ReflectionHelpers.setField(faces[i], "mEyesDist", found[i].width * 0.4f);
        }
        return count;
    }

    /**
     * The faces in the bitmap, largest first.
     */
    private static synchronized Rect[] detect(Bitmap bitmap) {
        if (classifier == null) {
            OpenCV.loadLocally();
            classifier = new CascadeClassifier(CASCADE);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] gray = new byte[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            gray[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
        Mat image = new Mat(h, w, CvType.CV_8UC1);
        image.put(0, 0, gray);
        Imgproc.equalizeHist(image, image);
        MatOfRect faces = new MatOfRect();
        classifier.detectMultiScale(image, faces);
        Rect[] found = faces.toArray();
        Arrays.sort(found, new Comparator<Rect>() {
            @Override
            public int compare(Rect a, Rect b) {
                return b.width * b.height - a.width * a.height;
            }
        });
        return found;
    }
}
