/*
 * Builds one AffineTransform that flips, rotates, inverts and scales a decoded image so it lands
 * upright in SVG output, then applies it with AffineTransformOp. applyTransformToImage starts from
 * createTransform, which is driven by the options value, then adds corrections chosen from the
 * page rotation and from the signs and zero pattern of the CTM. These pass the transform through
 * rotateImage, invertImage and flipImage in turn. Each helper creates the transform when given
 * null and returns it, so every call site reassigns the result. The working width and height are
 * swapped whenever a step turns the image a quarter turn.
 */
package org.jpedal.render.output;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.jpedal.color.ColorSpaces;
import org.jpedal.gui.ShowGUIMessage;
import org.jpedal.io.ColorSpaceConvertor;
import org.jpedal.objects.GraphicsState;
import org.jpedal.objects.PdfPageData;

class SVGImageUtilitiesOLD {

    private final static boolean debugClip = false;
    /**
     * Folder where debug runs write each transformed image as a PNG named after fileName.
     */
    private static final String imageDir = "/Users/sampleuser/desktop/imgs/";

    /**
     * Returns the input image unchanged when no step creates a transform; otherwise it returns a
     * new image from AffineTransformOp. Steps are concatenated onto one transform, so their order
     * decides the result.
     */
    public static BufferedImage applyTransformToImage(float incrementor, int main_rotation, boolean useHiResImageForDisplay, BufferedImage image, int options,
                                               String fileName, GraphicsState gs, boolean debug, float pageH, float imgH, PdfPageData pageData, int pageNumber) {

        // w and h are working sizes that the swaps below keep in step with the turns added so far;
        // the final scaling reads the image's own sizes instead.
        int w = image.getWidth(), h = image.getHeight();

        //flip and invert (rotation to be dealt with later)
        AffineTransform at= createTransform(w,h, imgH, options, useHiResImageForDisplay, debug, gs.CTM, main_rotation);
        
        if(debug){
            System.out.println(fileName+" optionsApplied= "+options+" rot="+main_rotation+" "+at+" useHiResImageForDisplay="+useHiResImageForDisplay);
            System.out.println("sizes=  "+gs.CTM[0][0]+" "+gs.CTM[0][1]+" "+gs.CTM[1][0]+" "+gs.CTM[1][1]+" x="+gs.CTM[2][0]+" y="+gs.CTM[2][1]);
            System.out.println("scaled sizes=  "+gs.CTM[0][0] *incrementor+" "+gs.CTM[0][1]*incrementor+" "+gs.CTM[1][0]*incrementor+" "+gs.CTM[1][1]*incrementor+" x="+gs.CTM[2][0]*incrementor+" y="+gs.CTM[2][1]*incrementor);
            if(at!=null)
                System.out.println("svg_image_at= "+at);
        }

        // Bit 2 of options means the source is stored a quarter turn off, so width and height
        // trade places; options of 2 or 3 both set it, while createTransform reacts only to
        // exactly 1 or 2.
        boolean jpegRotationApplied=(options&2)==2;
        if(jpegRotationApplied){
            int tmp=h; //swap
            h=w; w=tmp;

            // On an unrotated page with an unsheared CTM, the hi-res image still needs an extra
            // 90-degree turn.
            if(useHiResImageForDisplay && main_rotation==0 && gs.CTM[1][0]==0 && gs.CTM[0][1]==0){
                at= rotateImage(w, h, at, 90, gs.CTM, main_rotation, useHiResImageForDisplay);
            }
            if(debug){
                System.out.println("rotation swap w and h "+w+" "+h);
            }
        }

        if(main_rotation!=0){

            at=rotateImage(w, h, at, main_rotation, gs.CTM, main_rotation, useHiResImageForDisplay);

            // A quarter-turn page rotation swaps the working sizes again, so a stored rotation
            // plus a 90-degree page rotation ends with w and h in their first order.
            if(main_rotation==90 || main_rotation==270){
                int tmp=h; //swap
                h=w; w=tmp;
                if(debug){
                    System.out.println("Rotate swap w and h "+w+" "+h+" isRotated="+jpegRotationApplied);
                }

                if(jpegRotationApplied ){
                    // A negative x scale is undone by turning back by the complement (270 for a
                    // page at 90); otherwise the turn is repeated and the result mirrored
                    // vertically.
                    if(gs.CTM[0][0]<0){
                        at=rotateImage(w,h, at, 360-main_rotation, gs.CTM, main_rotation, useHiResImageForDisplay);
                    }else{
                        at=invertImage(w,h,rotateImage(w,h, at, main_rotation, gs.CTM, main_rotation, useHiResImageForDisplay));
                    }
                }
            }

        }else if(at==null ){
            // Reached only with no page rotation and no transform: RGB images are converted to
            // ARGB so the returned image carries an alpha channel.
            if(image.getType()==BufferedImage.TYPE_INT_RGB){
                image= ColorSpaceConvertor.convertColorspace(image,BufferedImage.TYPE_INT_ARGB);
            }
        }

        //see if inverted and invert if needed
        boolean isNeedInvert=gs.CTM[0][0]>0 && gs.CTM[1][1]<0 && gs.CTM[1][0]==0 && gs.CTM[0][1]==0;
        if(isNeedInvert){
            at=invertImage(w, h, at);
            if(debug)
                System.out.println("invert");
        }


        /**
         * redo the skewed and rotated images we used hi-res version on
         */

        if(useHiResImageForDisplay){

            // CTMs with a zero diagonal pick the quarter turn from the signs of the off-diagonal
            // terms; for example CTM[1][0]=1 and CTM[0][1]=-1 gives a 90-degree turn.
            if(gs.CTM[1][0]>0 && gs.CTM[0][1]<0 && gs.CTM[0][0]==0 && gs.CTM[1][1]==0){
                at=rotateImage(w, h, at, 90, gs.CTM, main_rotation, useHiResImageForDisplay);
                if(debug){
                    System.out.println("skew rotate 90");
                }
            }else if(gs.CTM[1][0]>0 && gs.CTM[0][1]>0 && gs.CTM[0][0]==0 && gs.CTM[1][1]==0){
                at=rotateImage(w, h, at, 270, gs.CTM, main_rotation, useHiResImageForDisplay);
                // The sizes are passed swapped because the 270-degree turn has just exchanged the
                // axes.
                at=invertImage(h,w, at);

                if(debug)
                    System.out.println("skew rotate 270");

            } else if(gs.CTM[1][0]<0 && gs.CTM[0][1]>0 && gs.CTM[0][0]==0 && gs.CTM[1][1]==0){
                at=rotateImage(w, h, at, 270, gs.CTM, main_rotation, useHiResImageForDisplay);
                if(debug)
                    System.out.println("rotate 270");
            }else if(gs.CTM[0][0]<0 && gs.CTM[1][1]<0 && gs.CTM[1][0]==0 && gs.CTM[0][1]==0){
                at=rotateImage(w, h, at, 180, gs.CTM, main_rotation, useHiResImageForDisplay);
                if(debug)
                    System.out.println("rotate 180");
            } else if(gs.CTM[0][0]<0 && gs.CTM[1][1]>0 && gs.CTM[1][0]>=0 && gs.CTM[0][1]>=0 ){
                at=flipImage(w, h, at);
                if(debug)
                    System.out.println(" xxx flip image");
            }
        }

        if(gs.getClippingShape()!=null ){
        }

        if(main_rotation==0){

            int iw=image.getWidth();
            int ih=image.getHeight();

            //get percentage and factor back in
            float displayScaling = pageH / iw;
            float hratio = imgH / ih;
            double convertTextClipToMask=0;
            boolean useTransformComponentOfCTM= Math.abs(convertTextClipToMask)>0.5;
            // With convertTextClipToMask fixed at 0 the flag is false, so this scaling is added
            // only when the hi-res image is not used.
            if(!useHiResImageForDisplay || useTransformComponentOfCTM){

                    if(at==null)
                        at=new AffineTransform();
                    double[] matrix = new double[6];
                    at.getMatrix(matrix);
                    // scale concatenates on the right, so it acts on source pixels before the
                    // flips and turns already held in the transform.
                    at.scale(displayScaling, hratio);
                    if(debug)
                        System.out.println("factor in scaling="+displayScaling+" "+hratio+" "+at);
            }
        }
        if(debug){
            System.out.println("svg_image_at="+at);
        }

        if(at!=null) {

            // A null destination makes AffineTransformOp create a new image sized to hold the
            // transformed bounds, using the shared ColorSpaces rendering hints.
            image = new AffineTransformOp(at, ColorSpaces.hints).filter(image, null);

            //for testing
            if (debug) {
                try {
                    // mkdir creates only the last folder level; a write failure is printed and
                    // ignored, so debugging never stops the conversion.
                    new File(imageDir).mkdir();
                    ImageIO.write(image, "PNG", new File(imageDir + fileName + ".png"));
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }
        }
        return image;
    }

    /**
     * pageH receives imgH from the caller. An options value of 1 mirrors vertically, shifting by
     * pageH for low-res output or by the pixel height h for hi-res; a value of 2 starts with a
     * 270-degree turn; any other value returns null.
     */
    private static AffineTransform createTransform(int w, int h, float pageH, int options, boolean useHiResImageForDisplay, boolean debug, float[][] CTM, int main_rotation) {
        AffineTransform at=null;
        // A height of 1 means the image is empty, so no flip is built.
        if(options==1 && h>1){
            if(at==null)              //If Height ==1 then image is empty
                at = new AffineTransform();

            if(!useHiResImageForDisplay){
                at.scale(1, -1);
                at.translate(0, -pageH);
            }else{
                at.scale(1, -1);
                at.translate(0, -h);
            }

            if(debug){
                System.out.println("Invert main image");
            }
        }

        if(options==2) {
            if (at == null)
                at = new AffineTransform();

            at=rotateImage(w, h, at, 270, CTM, main_rotation, useHiResImageForDisplay);

            if(debug){
                System.out.println("Rotate main image");
            }
        }

        return at;
    }

    /**
     * workout and apply rotation for images and shape
     */
    private static AffineTransform rotateImage(int w, int h, AffineTransform at,int rotate, float[][] CTM, int main_rotation, boolean useHiResImageForDisplay) {
        // A 180-degree turn maps (x, y) to (w-x, h-y). Other angles turn about (h/2, w/2) with
        // integer halves, then shift by dif; for w=200 and h=100 that is a turn about (50, 100)
        // and a shift of (-50, 50). Sizes of 1 or less leave at unchanged, possibly null.
        if(rotate==180){

            if(h>1){
                if(at==null)
                    at = new AffineTransform();

                //flip around point
                at.scale(-1, -1);//swaps axis
                at.translate(-w, -h); //translate by same value
            }
        }else{
            if(w>1){ //If width ==1 then image is empty
                if(at==null)
                    at = new AffineTransform();

                //rotate around point
                int dif=(w-h)/2;
                at.rotate(Math.toRadians(rotate), h/2, w/2);

                at.translate(-dif, dif); //translate by same value
            }
        }
        return at;
    }

    /** workout and apply flip for images and shape**/
    private static AffineTransform flipImage(int w, int h, AffineTransform at) {
        if(at==null )
            at = new AffineTransform();

        // Mirrors x within the width, so x becomes w - x.
        at.scale(-1, 1);//swaps axis
        at.translate(-w, 0); //translate by same value

        return at;
    }

    /** workout and apply inversion for images and shape**/
    private static AffineTransform invertImage(int w, int h, AffineTransform at) {

        if(at==null )
            at = new AffineTransform();

        // Mirrors y within the height, so y becomes h - y; w is not read.
        at.scale(1, -1);//swaps axis
        //change y
        at.translate(0, -h); //translate by same value

        return at;
    }

    /**
     * Draws the shape outline in red at one fifth scale on a 1000-by-1000 image with a green
     * border and shows it in a GUI window, so shapes up to 5000 units across fit.
     */
    private static void showClip(Area shape, String label) {
        BufferedImage test=new BufferedImage(1000,1000,BufferedImage.TYPE_INT_ARGB);
        Graphics2D g1=(Graphics2D)test.createGraphics();
        g1.setPaint(Color.GREEN);
        g1.drawRect(0,0,1000,1000);
        g1.scale(.2, .2);
        g1.setPaint(Color.RED);
        g1.draw(shape);
        ShowGUIMessage.showGUIMessage("",test,label);
    }
}
