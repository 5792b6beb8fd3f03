/*
 * Turns a card encoded as a double, with the suit in the integer part and the rank in the
 * fraction, into two ints. It then builds a drawable for that card, scaled to fit the screen. The
 * constructor parses the value once. getCardImage then picks one of 52 drawable resources from
 * _Sign and _Point and shrinks the image so its width is at most the share of display width given
 * by widthDimension, computed by getScaleFactor. Each call reloads and rescales the bitmap, and
 * nothing is cached between calls.
 */
package com.velvatro.pokercast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.WindowManager;

public class ClassCard {
    /**
     * Fraction of the display width that a card image may take at most; getScaleFactor multiplies
     * the screen width in pixels by it.
     */
    private float widthDimension = 0.4f;
    /**
     * Suit code from the integer part; getCardImage draws only values 1 to 4.
     */
    public int _Sign;
    /**
     * Rank from the fraction digits; getCardImage draws only values 1 to 13.
     */
    public int _Point;

    /**
     * The value is formatted with String.valueOf and split at the dot, so 3.12 gives _Sign 3 and
     * _Point 12, and 2.1 gives _Sign 2 and _Point 10. A fraction part that is not a plain integer,
     * such as the exponent form printed for very large values, makes parseInt throw
     * NumberFormatException.
     */
    public ClassCard(double CardValue) {
        // The dot is escaped because split takes a regular expression, where a bare dot would
        // match every character.
        String[] fn = String.valueOf(CardValue).split("\\.");
        _Sign = Integer.parseInt(fn[0]);
        // a ten is encoded as x.10, which prints as x.1
        if (fn[1].equals("1")) {
            _Point = 10;
        } else {
            _Point = Integer.parseInt(fn[1]);
        }
    }

    /**
     * Precondition: _Sign is 1..4 and _Point is 1..13. Any other pair leaves cardImage null, and
     * the getIntrinsicWidth call below throws NullPointerException. Resources follow the pattern
     * c<sign>_<point>, so _Sign 4 with _Point 11 loads R.drawable.c4_11.
     */
    public Drawable getCardImage(Context _context) {
        Drawable cardImage = null;
        // The four suit blocks are separate ifs, but _Sign holds one value, so at most one of them
        // assigns cardImage.
        if (_Sign == 1) {
            switch (_Point) {
                case 1:
                    cardImage = _context.getResources().getDrawable(R.drawable.c1_1);
                    break;
                case 2:
                    cardImage = _context.getResources().getDrawable(R.drawable.c1_2);
                    break;
                case 3:
                    cardImage = _context.getResources().getDrawable(R.drawable.c1_3);
                    break;
                case 4:
                    cardImage = _context.getResources().getDrawable(R.drawable.c1_4);
                    break;
                case 5:
                    cardImage = _context.getResources().getDrawable(R.drawable.c1_5);
                    break;
                case 6:
                    cardImage = _context.getResources().getDrawable(R.drawable.c1_6);
                    break;
                case 7:
                    cardImage = _context.getResources().getDrawable(R.drawable.c1_7);
                    break;
                case 8:
                    cardImage = _context.getResources().getDrawable(R.drawable.c1_8);
                    break;
                case 9:
                    cardImage = _context.getResources().getDrawable(R.drawable.c1_9);
                    break;
                case 10:
                    cardImage = _context.getResources().getDrawable(R.drawable.c1_10);
                    break;
                case 11:
                    cardImage = _context.getResources().getDrawable(R.drawable.c1_11);
                    break;
                case 12:
                    cardImage = _context.getResources().getDrawable(R.drawable.c1_12);
                    break;
                case 13:
                    cardImage = _context.getResources().getDrawable(R.drawable.c1_13);
                    break;
                default:
                    break;
            }
        }
        if (_Sign == 2) {
            switch (_Point) {
                case 1:
                    cardImage = _context.getResources().getDrawable(R.drawable.c2_1);
                    break;
                case 2:
                    cardImage = _context.getResources().getDrawable(R.drawable.c2_2);
                    break;
                case 3:
                    cardImage = _context.getResources().getDrawable(R.drawable.c2_3);
                    break;
                case 4:
                    cardImage = _context.getResources().getDrawable(R.drawable.c2_4);
                    break;
                case 5:
                    cardImage = _context.getResources().getDrawable(R.drawable.c2_5);
                    break;
                case 6:
                    cardImage = _context.getResources().getDrawable(R.drawable.c2_6);
                    break;
                case 7:
                    cardImage = _context.getResources().getDrawable(R.drawable.c2_7);
                    break;
                case 8:
                    cardImage = _context.getResources().getDrawable(R.drawable.c2_8);
                    break;
                case 9:
                    cardImage = _context.getResources().getDrawable(R.drawable.c2_9);
                    break;
                case 10:
                    cardImage = _context.getResources().getDrawable(R.drawable.c2_10);
                    break;
                case 11:
                    cardImage = _context.getResources().getDrawable(R.drawable.c2_11);
                    break;
                case 12:
                    cardImage = _context.getResources().getDrawable(R.drawable.c2_12);
                    break;
                case 13:
                    cardImage = _context.getResources().getDrawable(R.drawable.c2_13);
                    break;
                default:
                    break;
            }
        }
        if (_Sign == 3) {
            switch (_Point) {
                case 1:
                    cardImage = _context.getResources().getDrawable(R.drawable.c3_1);
                    break;
                case 2:
                    cardImage = _context.getResources().getDrawable(R.drawable.c3_2);
                    break;
                case 3:
                    cardImage = _context.getResources().getDrawable(R.drawable.c3_3);
                    break;
                case 4:
                    cardImage = _context.getResources().getDrawable(R.drawable.c3_4);
                    break;
                case 5:
                    cardImage = _context.getResources().getDrawable(R.drawable.c3_5);
                    break;
                case 6:
                    cardImage = _context.getResources().getDrawable(R.drawable.c3_6);
                    break;
                case 7:
                    cardImage = _context.getResources().getDrawable(R.drawable.c3_7);
                    break;
                case 8:
                    cardImage = _context.getResources().getDrawable(R.drawable.c3_8);
                    break;
                case 9:
                    cardImage = _context.getResources().getDrawable(R.drawable.c3_9);
                    break;
                case 10:
                    cardImage = _context.getResources().getDrawable(R.drawable.c3_10);
                    break;
                case 11:
                    cardImage = _context.getResources().getDrawable(R.drawable.c3_11);
                    break;
                case 12:
                    cardImage = _context.getResources().getDrawable(R.drawable.c3_12);
                    break;
                case 13:
                    cardImage = _context.getResources().getDrawable(R.drawable.c3_13);
                    break;
                default:
                    break;
            }
        }
        if (_Sign == 4) {
            switch (_Point) {
                case 1:
                    cardImage = _context.getResources().getDrawable(R.drawable.c4_1);
                    break;
                case 2:
                    cardImage = _context.getResources().getDrawable(R.drawable.c4_2);
                    break;
                case 3:
                    cardImage = _context.getResources().getDrawable(R.drawable.c4_3);
                    break;
                case 4:
                    cardImage = _context.getResources().getDrawable(R.drawable.c4_4);
                    break;
                case 5:
                    cardImage = _context.getResources().getDrawable(R.drawable.c4_5);
                    break;
                case 6:
                    cardImage = _context.getResources().getDrawable(R.drawable.c4_6);
                    break;
                case 7:
                    cardImage = _context.getResources().getDrawable(R.drawable.c4_7);
                    break;
                case 8:
                    cardImage = _context.getResources().getDrawable(R.drawable.c4_8);
                    break;
                case 9:
                    cardImage = _context.getResources().getDrawable(R.drawable.c4_9);
                    break;
                case 10:
                    cardImage = _context.getResources().getDrawable(R.drawable.c4_10);
                    break;
                case 11:
                    cardImage = _context.getResources().getDrawable(R.drawable.c4_11);
                    break;
                case 12:
                    cardImage = _context.getResources().getDrawable(R.drawable.c4_12);
                    break;
                case 13:
                    cardImage = _context.getResources().getDrawable(R.drawable.c4_13);
                    break;
                default:
                    break;
            }
        }

        // Intrinsic size of the drawable as loaded for the device density, in pixels.
        int width = cardImage.getIntrinsicWidth();
        int height = cardImage.getIntrinsicHeight();

        // Divisor that maps the image width onto the target width. Example: a 1080-pixel-wide
        // display gives a target of 432, and a 500x700 image gives a scale of about 1.157.
        float scale = width / getScaleFactor(_context);

        // Clamping to 1 keeps images narrower than the target at their own size, so cards are only
        // ever shrunk, never enlarged.
        if (scale < 1) {
            scale = 1;
        }

        // The cast assumes the resource is a bitmap drawable; any other drawable type throws
        // ClassCastException here.
        Bitmap bitmapOrg = ((BitmapDrawable) cardImage).getBitmap();

        // Both sides are divided by the same scale, which keeps the aspect ratio. Continuing the
        // example, 500x700 becomes 432x605.
        int newWidth = Math.round(width / scale);
        int newHeight = Math.round(height / scale);

        // The true flag turns on filtering, which smooths the downscaled image.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrg, newWidth, newHeight, true);
        // Wrapping with the context's Resources gives the new drawable that context's display
        // density.
        cardImage = new BitmapDrawable(_context.getResources(),resizedBitmap);

        return cardImage;
    }

    /**
     * Returns the target card width in pixels: the default display's width times widthDimension,
     * e.g. 720 * 0.4 = 288. The width follows the current rotation, so the same card comes out at
     * different sizes in portrait and landscape.
     */
    private float getScaleFactor(Context _context) {
        int width;
        WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;

        return (width * widthDimension);
    }
}
